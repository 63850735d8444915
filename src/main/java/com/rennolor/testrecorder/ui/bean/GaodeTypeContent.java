/*
 * Carries one record through plain getters and setters. The record has eight strings, an Integer
 * id and a ParamsBean. toString prints all ten fields.
 */
package com.rennolor.testrecorder.ui.bean;

public class GaodeTypeContent {

    private String n03;
    private String n02;
    private String n05;
    private String n04;
    private String n07;
    private String n06;
    private String n08;
    /**
     * An Integer rather than an int, so an id that was never set stays null.
     */
    private Integer id;
    private ParamsBean params;
    private String n01;

    public String getN03() {
        return n03;
    }

    public void setN03(String n03) {
        this.n03 = n03;
    }

    public String getN02() {
        return n02;
    }

    public void setN02(String n02) {
        this.n02 = n02;
    }

    public String getN05() {
        return n05;
    }

    public void setN05(String n05) {
        this.n05 = n05;
    }

    public String getN04() {
        return n04;
    }

    public void setN04(String n04) {
        this.n04 = n04;
    }

    public String getN07() {
        return n07;
    }

    public void setN07(String n07) {
        this.n07 = n07;
    }

    public String getN06() {
        return n06;
    }

    public void setN06(String n06) {
        this.n06 = n06;
    }

    public String getN08() {
        return n08;
    }

    public void setN08(String n08) {
        this.n08 = n08;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public ParamsBean getParams() {
        return params;
    }

    public void setParams(ParamsBean params) {
        this.params = params;
    }

    public String getN01() {
        return n01;
    }

    public void setN01(String n01) {
        this.n01 = n01;
    }

    /**
     * Lists the fields in declaration order and quotes the strings. With only n01 = a and id = 5
     * set, it gives GaodeTypeContent{n03='null', n02='null', ..., id=5, params=null, n01='a'}.
     */
    @Override
    public String toString() {
        return "GaodeTypeContent{" +
                "n03='" + n03 + '\'' +
                ", n02='" + n02 + '\'' +
                ", n05='" + n05 + '\'' +
                ", n04='" + n04 + '\'' +
                ", n07='" + n07 + '\'' +
                ", n06='" + n06 + '\'' +
                ", n08='" + n08 + '\'' +
                ", id=" + id +
                ", params=" + params +
                ", n01='" + n01 + '\'' +
                '}';
    }

    /**
     * Declares no members, so it holds nothing and prints with Object's default toString.
     */
    public static class ParamsBean {
    }
}
