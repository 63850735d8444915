/*
 * Models a customer list reply and the customer row type. The outer class reads only code, msg and
 * rows. RowsBean carries every customer field, each mapped to a column of the same name through
 * xUtils annotations, so one row type serves this list, the single-customer reply in Kehuone and
 * the local table.
 */
package com.rennolor.testrecorder.ui.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import java.io.Serializable;
import java.util.List;

/**
 * Customers: {code, msg, rows: [RowsBean]}.
 */
public class Kehulist {

    private int code;
    private String msg;
    /**
     * Stays null if it was never filled, so check it before looping.
     */
    private List<RowsBean> rows;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    /**
     * One customer. Also the local table of the customer being called, so every field is a column;
     * id is the server's (-1 marks a number that is no customer yet). level 1..5, sex "0"/"1",
     * placement "1" = pinned; dealPro, source, trades and closeReason are dictionary values.
     */
    @Table(name = "kehu")
    public static class RowsBean implements Serializable {

        /**
         * With autoGen = false the table does not generate ids. A row is stored under the id it
         * carries, so saves with the same id address the same row, and an unset id of 0 is also a
         * real key.
         */
        @Column(name = "id", isId = true, autoGen = false)
        private int id;
        @Column(name = "name")
        private String name;
        @Column(name = "companyName")
        private String companyName;
        @Column(name = "phone")
        private String phone;
        /**
         * A String holding "0" or "1", not an int, so compare it with equals; == on Strings tests
         * identity.
         */
        @Column(name = "sex")
        private String sex;
        /**
         * level, dealPro, source, trades and closeReason are ints, so an unset value reads as 0,
         * which is outside level's range of 1 to 5.
         */
        @Column(name = "level")
        private int level;
        @Column(name = "dealPro")
        private int dealPro;
        @Column(name = "source")
        private int source;
        @Column(name = "trades")
        private int trades;
        @Column(name = "logoUrl")
        private String logoUrl;
        @Column(name = "email")
        private String email;
        @Column(name = "wechatNo")
        private String wechatNo;
        @Column(name = "nickname")
        private String nickname;
        @Column(name = "phoneAddress")
        private String phoneAddress;
        @Column(name = "position")
        private String position;
        @Column(name = "address")
        private String address;
        @Column(name = "birth")
        private String birth;
        @Column(name = "remark")
        private String remark;
        @Column(name = "conclusion")
        private String conclusion;
        /**
         * Stored as a String, not a boolean, so a pinned test must compare with "1" and allow for
         * null.
         */
        @Column(name = "placement")
        private String placement;
        /**
         * lastdate, birth, firstTime, updateTime and createTime are all kept as text. Nothing here
         * parses them, so their format is whatever was loaded.
         */
        @Column(name = "lastdate")
        private String lastdate;
        @Column(name = "content")
        private String content;
        @Column(name = "logBook")
        private String logBook;
        /**
         * Has no setter, so userId holds only what loading put there.
         */
        @Column(name = "userId")
        private int userId;
        /**
         * An int, while Closereson gives dictValue as a String, so comparing the two needs a
         * conversion on one side.
         */
        @Column(name = "closeReason")
        private int closeReason;
        @Column(name = "firstTime")
        private String firstTime;
        @Column(name = "updateTime")
        private String updateTime;
        @Column(name = "createTime")
        private String createTime;
        @Column(name = "createBy")
        private String createBy;

        public int getId() {
            return id;
        }

        /**
         * For example, setting -1 marks a number that is not yet a customer. Because id is the
         * table key, only one row with -1 can exist in the local table at a time.
         */
        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getDealPro() {
            return dealPro;
        }

        /**
         * Takes an int dictionary value, while DealPro holds dictValue as a String, so the caller
         * converts it first.
         */
        public void setDealPro(int dealPro) {
            this.dealPro = dealPro;
        }

        public int getSource() {
            return source;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public int getTrades() {
            return trades;
        }

        public void setTrades(int trades) {
            this.trades = trades;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getWechatNo() {
            return wechatNo;
        }

        public void setWechatNo(String wechatNo) {
            this.wechatNo = wechatNo;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPhoneAddress() {
            return phoneAddress;
        }

        public void setPhoneAddress(String phoneAddress) {
            this.phoneAddress = phoneAddress;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getBirth() {
            return birth;
        }

        public void setBirth(String birth) {
            this.birth = birth;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getConclusion() {
            return conclusion;
        }

        public void setConclusion(String conclusion) {
            this.conclusion = conclusion;
        }

        /**
         * placement, content, logBook, userId, firstTime and createBy have getters only, so code
         * cannot change them after loading.
         */
        public String getPlacement() {
            return placement;
        }

        public String getLastdate() {
            return lastdate;
        }

        /**
         * setLastdate and setUpdateTime let a local row take the two times returned when a
         * customer is closed.
         */
        public void setLastdate(String lastdate) {
            this.lastdate = lastdate;
        }

        public String getContent() {
            return content;
        }

        public String getLogBook() {
            return logBook;
        }

        public int getUserId() {
            return userId;
        }

        public int getCloseReason() {
            return closeReason;
        }

        public void setCloseReason(int closeReason) {
            this.closeReason = closeReason;
        }

        public String getFirstTime() {
            return firstTime;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getCreateTime() {
            return createTime;
        }

        /**
         * createTime has a setter, but createBy does not, so only the time can be filled in
         * locally.
         */
        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getCreateBy() {
            return createBy;
        }
    }
}
