/*
 * Shared constants: a text encoding name, and action types whose get returns the numeric code.
 */
package com.belnenex.chargingstation;

public class Const {
    public static final String ENCODING_TYPE = "UTF-8";

    public enum ACTION_TYPE {
        ACTION_TYPE_INSTALLED_APP(1);

        private int m_value;
        ACTION_TYPE(int value) { m_value = value; }
        public int get() { return m_value; }
    }
}
