/*
 * Adds to the common reply a log flag, a task id and COS upload settings. It is a plain holder,
 * and none of its values is interpreted here.
 */
package com.bridetra.platform.netresponse;

/**
 * Reply of the log switch request (tag 604, also used for tag 605): whether the SDK log must be
 * uploaded, the task id and the Tencent COS credentials to upload it with.
 */
public class LogSwitchResult extends BaseResult {

    private int log_flag;
    private String task_id;
    private String appid;
    private String secretId;
    /**
     * The credentials never appear in toString, because the inherited one prints only the code and
     * the message.
     */
    private String secretKey;
    private String bucket;

    public int getLog_flag() {
        return log_flag;
    }

    public void setLog_flag(int log_flag) {
        this.log_flag = log_flag;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getSecretId() {
        return secretId;
    }

    public void setSecretId(String secretId) {
        this.secretId = secretId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }
}
