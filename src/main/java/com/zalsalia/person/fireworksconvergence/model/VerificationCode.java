/*
 * Read-only result of a code check: the status, the message and the member_id returned with them.
 */
package com.zalsalia.person.fireworksconvergence.model;

/**
 * 短信验证结果：status为1时成功，ms为服务器返回的提示信息
 */
public class VerificationCode {
    int status;
    String ms;
    int member_id;

    public int getStatus() {
        return status;
    }

    public String getMs() {
        return ms;
    }

    public int getMember_id() {
        return member_id;
    }
}
