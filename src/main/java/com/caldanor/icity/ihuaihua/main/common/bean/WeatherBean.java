/*
 * Bean holding a temperature range and a weather type, both as display text.
 */
package com.caldanor.icity.ihuaihua.main.common.bean;

public class WeatherBean {
    private String tempRange;
    private String weatherType;

    public String getTempRange() {
        return tempRange;
    }

    public void setTempRange(String tempRange) {
        this.tempRange = tempRange;
    }

    public String getWeatherType() {
        return weatherType;
    }

    public void setWeatherType(String weatherType) {
        this.weatherType = weatherType;
    }
}
