/*
 * Holds one city's name and its job count, both kept as the strings the server sent; HomeMain
 * fills one per entry.
 */
package com.example.item;

public class ItemCity {

    private String cityName;
    private String cityJobsNum;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityJobsNum() {
        return cityJobsNum;
    }

    public void setCityJobsNum(String cityJobsNum) {
        this.cityJobsNum = cityJobsNum;
    }
}
