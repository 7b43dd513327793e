// Stand-in for the Google Fit field value (play-services-fitness, not served here): one int or
// float value of a data point field; unset until a setter is called.
package com.google.android.gms.fitness.data;

public final class Value {

    private final int format;
    private boolean isSet;
    private float value;

    Value(int format) {
        this.format = format;
    }

    public int getFormat() {
        return format;
    }

    public boolean isSet() {
        return isSet;
    }

    public int asInt() {
        if (format != Field.FORMAT_INT32) {
            throw new IllegalStateException("Value is not in int format");
        }
        return (int) value;
    }

    public float asFloat() {
        if (format != Field.FORMAT_FLOAT) {
            throw new IllegalStateException("Value is not in float format");
        }
        return value;
    }

    public void setInt(int value) {
        if (format != Field.FORMAT_INT32) {
            throw new IllegalStateException("Value is not in int format");
        }
        this.value = value;
        this.isSet = true;
    }

    public void setFloat(float value) {
        if (format != Field.FORMAT_FLOAT) {
            throw new IllegalStateException("Value is not in float format");
        }
        this.value = value;
        this.isSet = true;
    }

    /** The number as text, "123" for an int and "1.5" for a float; "unset" before a setter ran. */
    @Override
    public String toString() {
        if (!isSet) {
            return "unset";
        }
        return format == Field.FORMAT_INT32 ? String.valueOf((int) value) : String.valueOf(value);
    }
}
