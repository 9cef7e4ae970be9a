/*
 * Six string slots with setters; only the first five have getters, so sixth can't be read back
 * from outside.
 */
package com.talterio.english.Class;

public class RecordSextet {

    private String first, second, third, fourth, fifth, sixth;

    /**
     * As in RecordQuint, the third argument fr fills fourth and the fourth argument t fills third;
     * the fifth and sixth arguments go to the matching slots.
     */
    public RecordSextet(String f, String s, String fr, String t, String fi, String si) {
        setFirst(f);
        setSecond(s);
        setFourth(fr);
        setThird(t);
        setFifth(fi);
        setSixth(si);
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

    public String getFifth() {
        return fifth;
    }

    public void setFifth(String fifth) {
        this.fifth = fifth;
    }

    public void setSixth(String sixth) {
        this.sixth = sixth;
    }
}
