/*
 * Keeps three integers in one process-wide instance, so code can store them and read them back
 * elsewhere. Each is 0 until set, and the getters and setters only read and write the public
 * fields.
 */
package com.ixsanex.sdk.utils;

public class ValueHolder {

    public static ValueHolder instance = new ValueHolder();

    public int valueOne;
    public int valueTwo;
    public int valueThree;

    public static ValueHolder getInstance() {
        return instance;
    }

    public void setValueOne(int valueOne) {
        this.valueOne = valueOne;
    }
    public int getValueOne() {
        return valueOne;
    }

    public void setValueTwo(int valueTwo) {
        this.valueTwo = valueTwo;
    }
    public int getValueTwo() {
        return valueTwo;
    }

    public void setValueThree(int valueThree) {
        this.valueThree = valueThree;
    }
    public int getValueThree() {
        return valueThree;
    }

}
