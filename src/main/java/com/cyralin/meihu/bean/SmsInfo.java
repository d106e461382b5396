package com.cyralin.meihu.bean;

/**
 * Reply to an SMS code request; only code and msg are read.
 */
public class SmsInfo extends BaseInfo {
}
