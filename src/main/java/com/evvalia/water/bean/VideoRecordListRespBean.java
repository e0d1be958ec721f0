package com.evvalia.water.bean;

/**
 * Holds one row of a video record list. The id is an Integer and is null when absent. The query,
 * result and cover fields are plain strings, and createTime is kept unparsed, so sorting by time
 * would need parsing elsewhere.
 */
public class VideoRecordListRespBean {

    private Integer id;
    private String queryContent;
    private String queryContentUrl;
    private String resultContentCoverurl;
    private String resultLocalUrl;
    private String createTime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getQueryContent() {
        return queryContent;
    }

    public void setQueryContent(String queryContent) {
        this.queryContent = queryContent;
    }

    public String getQueryContentUrl() {
        return queryContentUrl;
    }

    public void setQueryContentUrl(String queryContentUrl) {
        this.queryContentUrl = queryContentUrl;
    }

    public String getResultContentCoverurl() {
        return resultContentCoverurl;
    }

    public void setResultContentCoverurl(String resultContentCoverurl) {
        this.resultContentCoverurl = resultContentCoverurl;
    }

    public String getResultLocalUrl() {
        return resultLocalUrl;
    }

    public void setResultLocalUrl(String resultLocalUrl) {
        this.resultLocalUrl = resultLocalUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
