/*
 * Profile details the caller sets for upload: a long birthday and text for education, annual
 * income, job and honor. No getters are provided.
 */
package com.evdarex.datacenter.http.modules.business.world.user.certify.beans;

public class UploadUserInfoBean {
    /**
     * A long, unlike the other String fields; it reads 0 when unset.
     */
    private long birthday;
    private String education;
    private String annualIncome;
    private String job;
    private String honor;

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setAnnualIncome(String annualIncome) {
        this.annualIncome = annualIncome;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setHonor(String honor) {
        this.honor = honor;
    }
}
