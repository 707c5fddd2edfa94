/*
 * Record of seven public String fields, each null until assigned directly.
 */
package com.org.adscash.pojo;

public class UserDetail {

    public String id;
    public String time;
    public String response;
    public String comments;
    public String name;
    public String date;
    public String mobile;
}
