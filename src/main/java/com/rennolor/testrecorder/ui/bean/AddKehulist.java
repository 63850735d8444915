/*
 * Carries one lead for a batch request. It has setters and no getters, so outside code can set the
 * five fields but can read them back only through field access, such as serialization.
 */
package com.rennolor.testrecorder.ui.bean;

/**
 * One lead row for customer/customer/addCustomerBatch:
 * {name, phone, address, userId, deptId}.
 */
public class AddKehulist {

    private String address;
    private String name;
    private String phone;
    private String userId;
    private String deptId;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }
}
