<?xml version="1.0" encoding="ISO-8859-1" ?>
<!DOCTYPE helpset
  PUBLIC "-//Sun Microsystems Inc.//DTD JavaHelp HelpSet Version 2.0//EN"
         "http://java.sun.com/products/javahelp/helpset_2_0.dtd">

<!-- The help set of the help annotation test. -->
<helpset version="2.0">
  <title>Test Help</title>
  <maps>
    <homeID>home</homeID>
    <mapref location="Test.jhm"/>
  </maps>
</helpset>
