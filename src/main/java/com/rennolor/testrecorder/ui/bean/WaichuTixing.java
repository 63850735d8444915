/*
 * Declares private fields for a record with no constructor, getters or setters, so only reflection
 * can read or set them.
 */
package com.rennolor.testrecorder.ui.bean;

public class WaichuTixing {

    private String searchValue;
    private String createBy;
    private String createTime;
    private String updateBy;
    private String updateTime;
    private String remark;
    private ParamsBean params;

    private String address;
    private String staTime;
    private String stopTime;
    private Integer id;
    private Integer customerId;
    private Integer userId;
    private Integer deptId;

    private String title;
    /**
     * minite is an Integer, so it can be null.
     */
    private Integer minite;
    private String reRealTime;

    public static class ParamsBean {
    }
}
