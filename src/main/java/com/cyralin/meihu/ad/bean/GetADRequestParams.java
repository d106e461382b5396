/*
 * Collects the device, app and slot values sent with an ad request. Every field is private and has
 * only a setter, so the class offers no way to read values back. Unset String fields stay null and
 * unset sizes stay 0.
 */
package com.cyralin.meihu.ad.bean;

public class GetADRequestParams {

    private String slotid;
    private String typeid;
    private String qid;
    private String softname;
    private String softtype;
    private String devicetype;
    private String mac;
    private String osver;
    private String os;
    private String imei;
    /**
     * Screen size in whatever unit the caller supplies; it is 0 until set.
     */
    private int deviceheight;
    private int devicewidth;
    private String model;
    private String vendor;
    private String deviceid;
    private String useragent;
    private String appver;

    /**
     * Each setter stores its argument as is, with no trimming, validation or null check.
     */
    public void setUseragent(String useragent) {
        this.useragent = useragent;
    }

    public void setSlotid(String slotid) {
        this.slotid = slotid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * Width and height have separate setters, so setting one leaves the other at its previous
     * value.
     */
    public void setDevicewidth(int devicewidth) {
        this.devicewidth = devicewidth;
    }

    public void setDeviceheight(int deviceheight) {
        this.deviceheight = deviceheight;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsver(String osver) {
        this.osver = osver;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setSofttype(String softtype) {
        this.softtype = softtype;
    }

    public void setSoftname(String softname) {
        this.softname = softname;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public void setAppver(String appver) {
        this.appver = appver;
    }
}
