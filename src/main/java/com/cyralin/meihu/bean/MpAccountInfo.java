/*
 * Holds a user's account data: identity, contact, profile, VIP state, coin balances per channel,
 * location codes, token and session values and an unread-message counter. Most members only store
 * and return a field. A few derive values: getBalance defaults to "0", isRegister and isNeedProfit
 * compare flags, and isUnRead and setUnRead work on the nested UnreadCoundBean. getLatest_ts reads
 * the last message timestamp from SettingManager, but only when an unread counter is present.
 */
package com.cyralin.meihu.bean;

import android.text.TextUtils;

import com.cyralin.meihu.manager.SettingManager;

import java.io.Serializable;

/**
 * Description : 用户信息
 */

public class MpAccountInfo implements Serializable {

    public static final String SAVE_KEY = "mp_account";
    /**
     * Changing this value makes previously serialized accounts fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1111111111111911L;

    /**
     * 1：很穷   2：不算富有 3：小康 4：小富翁 5：有钱
     */
    private String userTag;

    /**
     * 用户注册手机号
     */
    private String save_mobile;

    private boolean isLogin;

    /**
     * 用户设备推荐id，返回给客户端作为推荐曝光的参数
     */
    private String openId;

    /**
     * 用户登录时用户输入的手机号
     */
    private String mobile;

    private String booller_android; //用户已购买未使用的android渠道书币

    private String users_id; //用户id
    private String plantforms_id; //渠道id
    private String nick; //用户昵称
    private String headpic; //用户头像
    private String sex; //用户性别
    private String birthday; //用户生日
    private String id;
    private String vip_point;
    private String vip_endtime; //vip到期时间

    /**
     * vip会员类型
     */
    private String vip_type;
    private String account_status;  //账户状态
    private int login_count; //登录次数

    private String booller_ios;//用户已购买未使用的ios渠道书币

    /**
     * 系统赠送的android渠道书币
     */
    private String sys_booler_android;

    /**
     * 系统赠送的ios渠道书币
     */
    private String sys_booller_ios;

    private String phpsessid;
    private String uuid;

    private int vipLv;

    public int getVipLv() {
        return vipLv;
    }

    public void setVipLv(int vipLv) {
        this.vipLv = vipLv;
    }

    /**
     * 0:普通用户 1:补偿用户
     */
    private int isProfit;

    /**
     * 用户余额
     */
    private String balance;

    //是否签到了
    private boolean isSign;

    /**
     * 用户优惠券数量
     */
    private int couponNum;

    private String isReg;

    /**
     * May be null. isUnRead, setUnRead and getLatest_ts each check for null before using it, and
     * getUnreadCound/setUnreadCound read and replace it under a differently spelled name.
     */
    private UnreadCoundBean unreadCount;

    public int getIsReceived() {
        return isReceived;
    }

    public void setIsReceived(int isReceived) {
        this.isReceived = isReceived;
    }

    /**
     * Starts at 2 rather than 0, so an instance whose value is never set reports 2 from
     * getIsReceived.
     */
    private int isReceived = 2;

    public int getCouponNum() {
        return couponNum;
    }

    public void setCouponNum(int couponNum) {
        this.couponNum = couponNum;
    }

    public String getUserTag() {
        return userTag;
    }

    public void setUserTag(String userTag) {
        this.userTag = userTag;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    private String userName;

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    private String provinceCode;
    private String cityCode;
    private String provinceName;
    private String cityName;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * 服务器返回的验证信息
     */
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setIsReg(String isReg) {
        this.isReg = isReg;
    }

    public String getIsReg() {
        return isReg;
    }

    /**
     * True only for the exact string "1"; null or any other text gives false.
     */
    public boolean isRegister() {
        return "1".equals(isReg);
    }

    public int getIsProfit() {
        return isProfit;
    }


    /**
     * True only when isProfit is exactly 1; the default 0 gives false.
     */
    public boolean isNeedProfit() {
        return isProfit == 1;
    }

    public void setIsProfit(int isProfit) {
        this.isProfit = isProfit;
    }

    /**
     * A null or empty balance reads as "0", so callers always get a string; setBalance stores its
     * argument unchanged, including null.
     */
    public String getBalance() {
        return TextUtils.isEmpty(balance) ? "0" : balance;
    }

    public boolean isSign() {
        return isSign;
    }

    /**
     * True only when a counter exists and its count is above 0.
     */
    public boolean isUnRead() {
        return unreadCount != null && unreadCount.getCnt() > 0;
    }

    /**
     * Whatever the argument, the call sets a positive count to 0 and leaves a null counter, or a
     * count of 0 or less, as it is.
     */
    public void setUnRead( boolean unRead) {
        if (unreadCount == null)
            return;

        if (unreadCount.getCnt() > 0) {
            unreadCount.setCnt(0);
        }
    }

    public void setSign(boolean sign) {
        isSign = sign;
    }

    public void setBalance(String blance) {
        this.balance = blance;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlantforms_id() {
        return plantforms_id;
    }

    public void setPlantforms_id(String plantforms_id) {
        this.plantforms_id = plantforms_id;
    }

    public String getAccount_status() {
        return account_status;
    }

    public void setAccount_status(String account_status) {
        this.account_status = account_status;
    }

    public int getLogin_count() {
        return login_count;
    }

    public void setLogin_count(int login_count) {
        this.login_count = login_count;
    }

    public String getBooller_ios() {
        return booller_ios;
    }

    public void setBooller_ios(String booller_ios) {
        this.booller_ios = booller_ios;
    }

    public String getBooller_android() {
        return booller_android;
    }

    public void setBooller_android(String booller_android) {
        this.booller_android = booller_android;
    }

    public String getSys_booller_ios() {
        return sys_booller_ios;
    }

    public void setSys_booller_ios(String sys_booller_ios) {
        this.sys_booller_ios = sys_booller_ios;
    }

    public String getSys_booler_android() {
        return sys_booler_android;
    }

    public void setSys_booler_android(String sys_booler_android) {
        this.sys_booler_android = sys_booler_android;
    }

    public String getSys_booller_all() {
        return sys_booller_all;
    }

    public void setSys_booller_all(String sys_booller_all) {
        this.sys_booller_all = sys_booller_all;
    }

    private String sys_booller_all;

    public String getVip_point() {
        return vip_point;
    }

    public void setVip_point(String vip_point) {
        this.vip_point = vip_point;
    }

    public String getVip_endtime() {
        return vip_endtime;
    }

    public void setVip_endtime(String vip_endtime) {
        this.vip_endtime = vip_endtime;
    }

    public String getVip_type() {
        return vip_type;
    }

    public void setVip_type(String vip_type) {
        this.vip_type = vip_type;
    }

    public String getUsers_id() {
        return users_id;
    }

    public void setUsers_id(String users_id) {
        this.users_id = users_id;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSave_mobile() {
        return save_mobile;
    }

    public void setSave_mobile(String save_mobile) {
        this.save_mobile = save_mobile;
    }

    /**
     * Returns the id field, the same value as getId.
     */
    public String getUid() {
        return id;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public UnreadCoundBean getUnreadCound() {
        return unreadCount;
    }

    public void setUnreadCound(UnreadCoundBean unreadCound) {
        this.unreadCount = unreadCound;
    }

    /**
     * With a counter present, returns SettingManager's last message timestamp as a decimal string;
     * without one, returns "0" and does not query SettingManager.
     */
    public String getLatest_ts() {

        if (unreadCount != null) {
            return String.valueOf(SettingManager.getInstance().getMessageLastTs());
        }

        return "0";
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

	/**
	 * A long that is 0 until set; it is kept apart from the string field vip_endtime.
	 */
	public long getVipExpiryTime()
	{
		return vipExpiryTime;
	}

	public void setVipExpiryTime(long vipExpiryTime)
	{
		this.vipExpiryTime = vipExpiryTime;
	}

	private long vipExpiryTime;
}
