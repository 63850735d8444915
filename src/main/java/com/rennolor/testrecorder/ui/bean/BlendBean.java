package com.rennolor.testrecorder.ui.bean;

/**
 * One deregistration reason and whether its box is ticked (local only).
 */
public class BlendBean {

    private String name;
    private boolean checkBox;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCheckBox() {
        return checkBox;
    }

    public void setCheckBox(boolean checkBox) {
        this.checkBox = checkBox;
    }
}
