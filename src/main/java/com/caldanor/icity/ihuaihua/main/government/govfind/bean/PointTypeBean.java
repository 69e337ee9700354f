/*
 * Pairs a netpointType value with its content text; both are plain Strings with no checks.
 */
package com.caldanor.icity.ihuaihua.main.government.govfind.bean;

public class PointTypeBean {
    private String netpointType;
    private String content;

    public String getNetpointType() {
        return netpointType;
    }

    public void setNetpointType(String netpointType) {
        this.netpointType = netpointType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
