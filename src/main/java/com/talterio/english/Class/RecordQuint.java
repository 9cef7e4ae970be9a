/*
 * Five string slots with setters; only the first four have getters, so fifth can't be read back
 * from outside.
 */
package com.talterio.english.Class;

public class RecordQuint {

    private String first, second, third, fourth, fifth;

    /**
     * The third argument fr fills fourth and the fourth argument t fills third, so callers must
     * pass those two in that swapped order.
     */
    public RecordQuint(String f, String s, String fr, String t, String fi) {
        setFirst(f);
        setSecond(s);
        setFourth(fr);
        setThird(t);
        setFifth(fi);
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

    public String getFourth() {
        return fourth;
    }

    public void setFourth(String fourth) {
        this.fourth = fourth;
    }

    public void setFifth(String fifth) {
        this.fifth = fifth;
    }
}
