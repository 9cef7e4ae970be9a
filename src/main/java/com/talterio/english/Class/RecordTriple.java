/*
 * Three string slots, filled by the constructor in argument order, each with a getter and a
 * setter. Unlike RecordQuad, it is not Serializable.
 */
package com.talterio.english.Class;

public class RecordTriple {

    private String first, second, third;

    public RecordTriple(String f, String s, String t) {
        setFirst(f);
        setSecond(s);
        setThird(t);
    }

    public String getThird() {
        return third;
    }

    public void setThird(String third) {
        this.third = third;
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }
}
