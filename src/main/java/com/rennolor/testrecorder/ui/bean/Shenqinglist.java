/*
 * Maps the outing-request list into Serializable rows, so a row with its nested user and customer
 * objects can be passed whole as an Intent extra. Each nested class must stay Serializable, or
 * writing the extra fails at run time.
 */
package com.rennolor.testrecorder.ui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Outing requests: {msg, rows: [{id, customerId, audUserId, status 0 pending/1 passed/-1 refused,
 * sTime, eTime, outTime, outAddress, latitude, longitude, matter, remark,
 * sysUser: {nickName}, audUser: {nickName}, customer: {name, companyName}}]}.
 */
public class Shenqinglist {

    private String msg;
    private List<RowsBean> rows;

    public String getMsg() {
        return msg;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean implements Serializable {

        private int id;
        /**
         * Primitive ids read as 0 when the reply omits them, so 0 cannot be told apart from an
         * absent value.
         */
        private int customerId;
        private int audUserId;
        /**
         * setStatus lets a held row be updated in place, for example to 1 or -1, without fetching
         * the list again.
         */
        private int status;
        private String sTime;
        private String eTime;
        private String outTime;
        private String outAddress;
        /**
         * Coordinates arrive as text, so they must be parsed before placing a map point, and they
         * are null when absent.
         */
        private String latitude;
        private String longitude;
        private String matter;
        private String remark;
        /**
         * The applicant and the approver have separate classes with the same single nickName
         * field; each is null when its key is absent.
         */
        private SysUserBean sysUser;
        private AudUserBean audUser;
        private CustomerBean customer;

        public int getId() {
            return id;
        }

        public int getCustomerId() {
            return customerId;
        }

        public int getAudUserId() {
            return audUserId;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * getSTime and getETime capitalise the S and E, unlike Recordlist's getsTime.
         */
        public String getSTime() {
            return sTime;
        }

        public String getETime() {
            return eTime;
        }

        public String getOutTime() {
            return outTime;
        }

        public String getOutAddress() {
            return outAddress;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getMatter() {
            return matter;
        }

        public String getRemark() {
            return remark;
        }

        public SysUserBean getSysUser() {
            return sysUser;
        }

        public AudUserBean getAudUser() {
            return audUser;
        }

        public CustomerBean getCustomer() {
            return customer;
        }

        public static class SysUserBean implements Serializable {

            private String nickName;

            public String getNickName() {
                return nickName;
            }
        }

        public static class AudUserBean implements Serializable {

            private String nickName;

            public String getNickName() {
                return nickName;
            }
        }

        public static class CustomerBean implements Serializable {

            private String name;
            private String companyName;

            public String getName() {
                return name;
            }

            public String getCompanyName() {
                return companyName;
            }
        }
    }
}
