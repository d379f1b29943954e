package nl.ralraro.jazz.i18n;

import java.text.ChoiceFormat;
import java.text.Format;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import nl.ralraro.jazz.util.JazzUtil;

/**
 * A text resource, might contain choices or parameters, based on the {@link java.text.MessageFormat}
 */
public class Message {

    private String pattern;
    private ArrayList<Param> params;

    /**
     * Returns a parameered message that can be addressed by outputting it's toString() method.
     * 
     * @param pattern
     *            the pattern to use in {@link java.text.MessageFormat}
     * @param params
     *            fields to map to the placeholders in the pattern
     */
    public Message(String pattern, Param... params) {
        this(pattern);
        for (Param param : params) {
            addParam(param);
        }
    }

    /**
     * Returns a parameered message that can be addressed by outputting it's toString() method.
     * 
     * @param pattern
     *            the pattern to use in {@link java.text.MessageFormat}
     */
    public Message(String pattern) {
        // The pattern is translated once at construction, so a later change of bundle does not
        // affect it.
        this.pattern = JazzUtil.translate(pattern);
        this.params = new ArrayList<Param>();
    }

    /**
     * Adds a parameter to this message.
     * 
     * @param param
     *            the parameter
     */
    public void addParam(Param param) {
        params.add(param);
    }

    @Override
    public String toString() {
        // Without parameters the pattern is returned as is, and MessageFormat quoting is not
        // applied. With one parameter added, "it''s" becomes "it's".
        if (params.isEmpty()) {
            return pattern;
        }
        MessageFormat form = new MessageFormat(pattern);
        Object[] paramArray = new Object[params.size()];
        for (int i = 0; i < params.size(); i++) {
            paramArray[i] = params.get(i).getValue();
            if (params.get(i).getFormat() != null) {
                // Argument index i follows the order in which params were added, so the first
                // Param fills {0}.
                form.setFormatByArgumentIndex(i, params.get(i).getFormat());
            }
        }
        return form.format(paramArray);
    }

    /**
     * A {@link Choice} to create a {@link java.text.ChoiceFormat}.
     */
    public static class Choice {
        private double value;
        private String key;

        /**
         * Constructs a new choice.
         * 
         * @param value
         *            input as numeric value
         * @param key
         *            choice to evaluate if value is equal to this
         */
        public Choice(double value, String key) {
            this.value = value;
            this.key = JazzUtil.translate(key);
        }

        /**
         * @return input as numeric value
         */
        public double getValue() {
            return value;
        }

        /**
         * @return choice to evaluate if value is equal to this
         */
        public String getKey() {
            return key;
        }
    }

    /**
     * A parameter to map to the placeholders in the pattern.
     */
    public static class Param {
        private Object value;
        private Format format;

        /**
         * Creates a parameter without a specific format. The value will be formatted according to {@link Object#toString()}
         * or {@link java.text.MessageFormat#format(Object[] arguments)}
         * 
         * @param value
         *            the value to be represented by the placeholders
         */
        public Param(Object value) {
            if (value instanceof String) {
                // Only String values are translated. Numbers and dates reach the format unchanged.
                value = JazzUtil.translate((String) value);
            }
            this.value = value;
        }

        /**
         * Creates a parameter that is formated according to the {@link Format} argument presented.
         * 
         * @param value
         *            the value to be represented by the placeholders
         * @param format
         *            the format to be used for this value
         */
        public Param(Object value, Format format) {
            this(value);
            // The format is set after this(value), which leaves it null.
            this.format = format;
        }

        /**
         * Creates a parameter that is formated according to the {@link ChoiceFormat} that will be set up using the <m>choices</m>
         * argument.
         * 
         * @param value
         *            the value to be represented by the placeholders
         * @param choices
         *            a complete {@link ChoiceFormat} specified as a list of {@link Choice}s
         */
        public Param(Object value, List<Choice> choices) {
            this(value);
            // ChoiceFormat expects the limits in ascending order, so choices must be sorted by
            // value. Take limits 0, 1, 2 with "none", "one", "many": 5 gives "many", 1.5 gives
            // "one", and a value below 0 gives "none".
            double[] limits = new double[choices.size()];
            String[] formats = new String[choices.size()];
            for (int i = 0; i < choices.size(); i++) {
                limits[i] = choices.get(i).getValue();
                formats[i] = choices.get(i).getKey();
            }
            this.format = new ChoiceFormat(limits, formats);
        }

        /**
         * @return the value to be represented by the placeholders
         */
        public Object getValue() {
            return value;
        }

        /**
         * @return the format to be used for this value (if present)
         */
        public Format getFormat() {
            return format;
        }
    }

}
