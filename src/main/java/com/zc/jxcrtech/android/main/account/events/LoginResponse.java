/*
 * Carries the result of a login: a status code, a session token and a UserInfo record describing
 * the account. UserInfo gathers identity fields (account id and number, names, mobile, email,
 * address, birth date, sex), three head image strings, an invitation code and the score, currency,
 * grade and growth figures. Every accessor copies one field in or out with no checks or
 * conversions. UserInfo keeps its own status field, separate from the response's status.
 */
package com.zc.jxcrtech.android.main.account.events;

import com.zc.jxcrtech.android.entries.BaseResp;

import java.io.Serializable;

public class LoginResponse extends BaseResp {
    private int status;
    private UserInfo data;
    /** Session token the server issued with this login (also sent as response header "token"). */
    private String token;

    /**
     * Returns the stored token; this class declares no setter for it, so no code in this file ever
     * assigns it.
     */
    public String getToken() {
        return token;
    }
    
    /**
     * Non-static inner class, so creating a UserInfo with new requires an enclosing LoginResponse
     * instance, and it keeps a reference to that instance.
     */
    public class UserInfo implements Serializable {

        private int accountId;
        private String accountNum;
        private String address;
        /**
         * Kept as a raw string; nothing here parses or validates it.
         */
        private String birthDate;
        private String email;
        /**
         * Stored as an int, so leading zeros are not kept and values above Integer.MAX_VALUE
         * cannot be held.
         */
        private int invitaCode;
        private String headImage;
        private String headMedium;
        private String headSmall;
        private String mobile;
        private String nickName;
        private String realName;
        private int sex;
        /**
         * Separate from LoginResponse.status: UserInfo.getStatus reads this field, while the outer
         * getStatus reads the response's own field.
         */
        private int status;
        private int score;
        private int scoreSum;
        /**
         * Capitalised name, unlike the lowercase jxcurrency fields in the other classes; the
         * getter and setter below are its only accessors.
         */
        private int JXCurrency;
        private int grade;
        private String gradeImage;
        private int growthValue;

        public int getAccountId() {
            return accountId;
        }
        public String getAccountNum() {
            return accountNum;
        }
        public String getAddress() {
            return address;
        }
        public String getBirthDate() {
            return birthDate;
        }
        public String getEmail() {
            return email;
        }
        public int getGrade() {
            return grade;
        }
        public String getGradeImage() {
            return gradeImage;
        }
        public int getGrowthValue() {
            return growthValue;
        }
        public String getHeadImage() {
            return headImage;
        }
        public String getHeadMedium() {
            return headMedium;
        }
        public String getHeadSmall() {
            return headSmall;
        }
        public int getInvitaCode() {
            return invitaCode;
        }
        public int getJXCurrency() {
            return JXCurrency;
        }
        public String getMobile() {
            return mobile;
        }
        public String getNickName() {
            return nickName;
        }
        public String getRealName() {
            return realName;
        }
        public int getScore() {
            return score;
        }
        public int getScoreSum() {
            return scoreSum;
        }
        public int getSex() {
            return sex;
        }
        public int getStatus() {
            return status;
        }
        public void setAccountId(int accountId) {
            this.accountId = accountId;
        }
        public void setAccountNum(String accountNum) {
            this.accountNum = accountNum;
        }
        public void setAddress(String address) {
            this.address = address;
        }
        public void setBirthDate(String birthDate) {
            this.birthDate = birthDate;
        }
        public void setEmail(String email) {
            this.email = email;
        }
        public void setGrade(int grade) {
            this.grade = grade;
        }
        public void setGradeImage(String gradeImage) {
            this.gradeImage = gradeImage;
        }
        public void setGrowthValue(int growthValue) {
            this.growthValue = growthValue;
        }
        public void setHeadImage(String headImage) {
            this.headImage = headImage;
        }
        public void setHeadMedium(String headMedium) {
            this.headMedium = headMedium;
        }
        public void setHeadSmall(String headSmall) {
            this.headSmall = headSmall;
        }
        public void setInvitaCode(int invitaCode) {
            this.invitaCode = invitaCode;
        }
        /**
         * The parameter jXCurrency differs from the field JXCurrency only in the case of its first
         * letter, so the bare assignment writes the field without this. Renaming either one to
         * match the other would make it assign the parameter to itself.
         */
        public void setJXCurrency(int jXCurrency) {
            JXCurrency = jXCurrency;
        }
        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
        public void setNickName(String nickName) {
            this.nickName = nickName;
        }
        public void setRealName(String realName) {
            this.realName = realName;
        }
        public void setScore(int score) {
            this.score = score;
        }
        public void setScoreSum(int scoreSum) {
            this.scoreSum = scoreSum;
        }
        public void setSex(int sex) {
            this.sex = sex;
        }
        public void setStatus(int status) {
            this.status = status;
        }
    }

    public int getStatus() {
        return status;
    }

    /**
     * Returns the UserInfo object itself, or null before setData is called.
     */
    public UserInfo getData() {
        return data;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
