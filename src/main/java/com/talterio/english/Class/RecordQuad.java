/*
 * Four string slots with getters and setters, Serializable so an instance can travel in an Intent
 * or Bundle.
 */
package com.talterio.english.Class;

import java.io.Serializable;

public class RecordQuad implements Serializable {

    private String first = "", second = "", third = "", fourth = "";

    /**
     * Arguments are not in slot order: s goes to second, t to third, f to first and fh to fourth.
     * Each setter writes a different field, so their order doesn't matter.
     */
    public RecordQuad(String s, String t, String f, String fh) {
        setSecond(s);
        setThird(t);
        setFirst(f);
        setFourth(fh);
    }

    public String getFourth() {
        return fourth;
    }

    public void setFourth(String fourth) {
        this.fourth = fourth;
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

    public String getThird() {
        return third;
    }

    public void setThird(String third) {
        this.third = third;
    }
}
