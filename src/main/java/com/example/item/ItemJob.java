/*
 * Holds one job's fields as plain strings. MainActivity.parseJobs fills one for each job entry,
 * and the lists of them go to the job adapters. Nothing here parses or checks a value, so dates
 * and salaries stay exactly as the server wrote them.
 */
package com.example.item;

public class ItemJob {

    private String id;
    private String jobName;
    private String jobCompanyName;
    /**
     * Kept as text, and nothing sorts by it, so the list order is the order that the server sent.
     */
    private String jobDate;
    private String jobDesignation;
    private String jobSalary;
    private String jobCategory;
    private String jobCity;
    private String jobAddress;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getJobCompanyName() {
        return jobCompanyName;
    }

    public void setJobCompanyName(String jobCompanyName) {
        this.jobCompanyName = jobCompanyName;
    }

    public String getJobDate() {
        return jobDate;
    }

    public void setJobDate(String jobDate) {
        this.jobDate = jobDate;
    }

    public String getJobDesignation() {
        return jobDesignation;
    }

    public void setJobDesignation(String jobDesignation) {
        this.jobDesignation = jobDesignation;
    }

    public String getJobSalary() {
        return jobSalary;
    }

    public void setJobSalary(String jobSalary) {
        this.jobSalary = jobSalary;
    }

    public void setJobCategory(String jobCategory) {
        this.jobCategory = jobCategory;
    }

    public String getJobCity() {
        return jobCity;
    }

    public void setJobCity(String jobCity) {
        this.jobCity = jobCity;
    }

    public String getJobAddress() {
        return jobAddress;
    }
}
