package nl.ralraro.jazz.util;

import java.lang.reflect.Method;

import nl.ralraro.jazz.form.binding.DataBindingException;

/**
 * Utility class for JavaBeans.
 */
public final class JavaBean
{
    /**
     * Method type
     */
    private final static int GET = 1;
    /**
     * Method type
     */
    private final static int IS = 2;
    /**
     * Method type
     */
    private final static int SET = 3;

    /**
     * Set a bean property.
     *
     * @param object Bean object whose property must be set.
     * @param property Property name.
     * @param value Property value.
     * @throws DataBindingException When a problem occurs in setting the property
     */
    public static void setValue(Object object, String property, Object value)
        throws DataBindingException
    {
        Method method;
        Object obj = object;

        if(obj != null)
        {
            if(property != null)
            {
                // Is the property a path?
                String[] argPath = property.split("\\.");

                // Walk the path with getters, then execute the setter of the last property.
                if(argPath.length > 1)
                {
                    // Execute getters to get value of level 0..n-1 of property path
                    for(int x = 0; x < argPath.length - 1; x++)
                    {
                        String level = argPath[x];
                        method = findMethod(object, level, GET);

                        if(method != null)
                        {
                            try
                            {
                                object = method.invoke(object);
                            }
                            catch(Exception e)
                            {
                                throwPropertyException(object, level);
                            }
                        }
                        else
                        {
                            throwPropertyException(null, level);
                        }
                    }

                    // Set property of level n
                    property = argPath[argPath.length - 1];
                    obj = object;
                }
                else
                {
                    obj = object;
                }
                if(obj != null)
                {
                    method = findMethod(object, property, SET);

                    if(method != null)
                    {
                        try
                        {
                            method.invoke(object, value);
                        }
                        catch(Exception e)
                        {
                            throwPropertyException(object, property);
                        }
                    }
                    else
                    {
                        throwPropertyException(null, property);
                    }
                }
                else
                {
                    throwPropertyException(object, property);
                }
            }
        }
        else
        {
            throwPropertyException(object, property);
        }
    }

    /**
     * Get a bean property.
     *
     * @param object Bean object whose property must be read.
     * @param property Property name.
     * @return Property value.
     * @throws DataBindingException When a problem occurs in getting the property
     */
    public static Object getValue(Object object, String property)
        throws DataBindingException
    {
        Object value = null;
        Method method;
        Object obj = object;

        if(obj != null)
        {
            if(property != null)
            {
                // Is the property a path?
                String[] argPath = property.split("\\.");

                // Find getter of last property in the path. Then execute getter to get value.
                if(argPath.length > 1)
                {
                    // Execute getters to get value of level 0..n-1 of property path
                    for(int x = 0; x < argPath.length - 1; x++)
                    {
                        String level = argPath[x];
                        method = findMethod(object, level, GET);

                        if(method != null)
                        {
                            try
                            {
                                object = method.invoke(object);
                            }
                            catch(Exception e)
                            {
                                throwPropertyException(object, level);
                            }
                        }
                        else
                        {
                            throwPropertyException(null, level);
                        }
                    }

                    // Get property of level n
                    property = argPath[argPath.length - 1];
                    obj = object;
                }
                else
                {
                    obj = object;
                }
                if(obj != null)
                {
                    method = findMethod(object, property, GET);

                    if(method != null)
                    {
                        try
                        {
                            value = method.invoke(object);
                        }
                        catch(Exception e)
                        {
                            throwPropertyException(object, property);
                        }
                    }
                    else
                    {
                        throwPropertyException(null, property);
                    }
                }
                else
                {
                    throwPropertyException(object, property);
                }
            }
        }
        else
        {
            throwPropertyException(object, property);
        }
        return value;
    }

    /**
     * Method name by property name and method type.
     *
     * @param property Property name without get, is or set extension
     * @param type Method type (GET, IS or SET)
     * @return Name of pojo method
     */
    private static String methodName(String property, int type)
    {

        StringBuffer methodName = new StringBuffer();
        if(property.endsWith("()"))
        {
            methodName.append(property.substring(0, property.length() - 2));
        }
        else
        {
            // Build method name
            if(type != GET)
            {
                switch(type)
                {
                    case IS:
                        methodName.append("is");
                        break;
                    case SET:
                        methodName.append("set");
                        break;
                }
            }
            else
            {
                methodName.append("get");
            }
            methodName.append(property.substring(0, 1).toUpperCase());
            methodName.append(property.substring(1));
        }
        return methodName.toString();
    }

    /**
     * Find a specific method of a bean object.
     *
     * @param bean Bean object
     * @param property Property of bean object
     * @param type Method type (GET or SET)
     * @return A method when found (else null)
     */
    private static Method findMethod(Object bean, String property, int type)
    {

        Method method = null;
        if(type == SET)
        {
            Method getterMethod = findMethod(bean, property, GET);
            if(getterMethod != null)
            {
                Class returnType = getterMethod.getReturnType();
                method = lookupMethod(bean, property, SET, returnType);
            }
        }
        else
        {
            method = lookupMethod(bean, property, GET, null);
            //Is
            if(method == null)
            {
                method = lookupMethod(bean, property, IS, null);
            }
        }
        return method;
    }

    /**
     * Method lookup by property and method type.
     * @param bean Bean object
     * @param property Property of bean object
     * @param type Method type (GET or SET)
     * @param argClass Argument classes
     * @return Bean method.
     */
    private static Method lookupMethod(Object bean, String property, int type, Class argClass)
    {

        Method method = null;
        String methodName = methodName(property, type);

        try
        {
            if(argClass == null)
            {
                method = bean.getClass().getMethod(methodName);
            }
            else
            {
                method = bean.getClass().getMethod(methodName, new Class[] { argClass });
            }
        }
        catch(Exception e)
        {
            /*this is not an exception...may be try for isXXX method*/
        }

        return method;
    }

    /**
     * Throw data binding exception for property path.
     *
     * @param bean The bean with the problem
     * @param property The property that can not be found
     * @throws DataBindingException
     */
    private static void throwPropertyException(Object bean, String property)
        throws DataBindingException
    {

        DataBindingException exception;

        if(bean != null)
        {
            StringBuffer message = new StringBuffer("Cannot access property of ");
            message.append(bean.getClass());
            message.append(", property: ");
            message.append(property);
            exception = new DataBindingException(message.toString());
            exception.setBean(bean);
            exception.setProperty(property);
            throw exception;
        }
        else
        {
            StringBuffer message = new StringBuffer("No method found for property ");
            message.append(property);
            message.append(" of the bean");
            exception = new DataBindingException(message.toString());
            exception.setBean(bean);
            exception.setProperty(property);
            throw exception;
        }
    }
}
