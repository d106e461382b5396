/*
 * Holds one chapter's reading data: identifiers, title, price and purchase fields, the encoded
 * body text and a nested BookBean with book-level pricing and state. getContent turns the stored
 * body into readable text through two rounds of Base64 decoding and writes each step back into the
 * field. Price, balance and have_payed are kept as strings but read and written as ints, while the
 * single isvip flag backs getIspay, isVip and isPay alike. Both classes are Serializable, so a
 * ChapterRead can be passed or stored in serialized form together with its book.
 */
package com.cyralin.meihu.bean;

import android.util.Base64;

import com.cyralin.novellibrary.utils.text.StringUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class ChapterRead implements Serializable
{
	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize with
	 * InvalidClassException.
	 */
	public static final long serialVersionUID = 20171111145L;
	private String isupload;
	private String vipPrice;//当前阅读章节vip价
	private String vipDiscount;//当前阅读章节vip折扣信息
	private String price;
	/**
	 * Int flag shared by getIspay/setIspay, isVip and isPay; only the value 1 counts as true for
	 * the two boolean readers, and the default is 0.
	 */
	private int isvip;
	private String title;
	private String status;//章节购买状态（0、未购买1、已购买2、免费读取）
	/**
	 * Stored as text: getHave_payed parses it to an int, while havePayed compares the raw string
	 * with "1".
	 */
	private String have_payed;//是否已购买(0未购买1已购买)
	private String keys;
	private String level;
	private String balance;
	/**
	 * Holds the encoded body until getContent runs; after that it holds the decoded text, because
	 * getContent assigns its intermediate and final results here.
	 */
	private String content;
	private List<String> contentArry;
	private String htmlname;
	private String pushtpid;
	private String readnum;
	private String replynum;
	private String seodesc;
	private String seokeyword;
	private String seotitle;
	private String url;
	private String chapterlength;
	private String bookid;
	private String chapterno;
	private String chapter_id;
	private boolean limitFree; //是否是活动限免书籍
	/**
	 * Book-level data from the same payload; null until setBook is called.
	 */
	private BookBean book;

	public String getChapter_id()
	{
		return chapter_id;
	}

	public void setChapter_id(String chapter_id)
	{
		this.chapter_id = chapter_id;
	}

	public String getChapterno()
	{
		return chapterno;
	}

	public void setChapterno(String chapterno)
	{
		this.chapterno = chapterno;
	}

	public String getVipPrice()
	{
		return vipPrice;
	}

	public void setVipPrice(String vipPrice)
	{
		this.vipPrice = vipPrice;
	}

	public String getVipDiscount()
	{
		return vipDiscount;
	}

	public void setVipDiscount(String vipDiscount)
	{
		this.vipDiscount = vipDiscount;
	}

	public boolean isLimitFree()
	{
		return limitFree;
	}

	public void setLimitFree(boolean limitFree)
	{
		this.limitFree = limitFree;
	}

	public String getBookid()
	{
		return bookid;
	}

	public void setBookid(String bookid)
	{
		this.bookid = bookid;
	}

	// 正文经过两层Base64编码，外层解码后去掉首尾填充字符再解内层
	public String getContent()
	{

		try
		{
			// Android's Base64.decode throws IllegalArgumentException on malformed input; the
			// catch below does not handle it, so it reaches the caller.
			byte[] encryptedBytes = Base64.decode(content, Base64.DEFAULT);
			// The decoded UTF-8 text replaces the encoded value in the field itself.
			content = new String(encryptedBytes, "UTF-8");
			// Drops the first 3 and last 4 characters: a 20-character string keeps indices 3 to
			// 15, 13 characters; a string of 7 becomes empty, and one shorter than 7 makes
			// substring throw StringIndexOutOfBoundsException.
			content = content.substring(3, content.length() - 4);

			byte[] encryptedBytes_two = Base64.decode(content, Base64.DEFAULT);
			content = new String(encryptedBytes_two, "UTF-8");
			// Every occurrence of the marker becomes a newline followed by a tab, which breaks the
			// text into indented paragraphs.
			content = content.replaceAll("!@#!@","\n\t");
		}
		catch (UnsupportedEncodingException e)
		{
			// Java always supports UTF-8, so this branch is not reached in practice; if it were,
			// the method would return whatever value was last assigned.
			e.printStackTrace();
		}
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public String getHtmlname()
	{
		return htmlname;
	}

	public void setHtmlname(String htmlname)
	{
		this.htmlname = htmlname;
	}

	public String getKeys()
	{
		return keys;
	}

	public void setKeys(String keys)
	{
		this.keys = keys;
	}

	public String getPushtpid()
	{
		return pushtpid;
	}

	public void setPushtpid(String pushtpid)
	{
		this.pushtpid = pushtpid;
	}

	public String getReadnum()
	{
		return readnum;
	}

	public void setReadnum(String readnum)
	{
		this.readnum = readnum;
	}

	public String getReplynum()
	{
		return replynum;
	}

	public void setReplynum(String replynum)
	{
		this.replynum = replynum;
	}

	public String getSeodesc()
	{
		return seodesc;
	}

	public void setSeodesc(String seodesc)
	{
		this.seodesc = seodesc;
	}

	public String getSeokeyword()
	{
		return seokeyword;
	}

	public void setSeokeyword(String seokeyword)
	{
		this.seokeyword = seokeyword;
	}

	public String getSeotitle()
	{
		return seotitle;
	}

	public void setSeotitle(String seotitle)
	{
		this.seotitle = seotitle;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getChapterlength()
	{
		return chapterlength;
	}

	public void setChapterlength(String chapterlength)
	{
		this.chapterlength = chapterlength;
	}

	/**
	 * Despite the name, reads the isvip field and returns its raw int.
	 */
	public int getIspay()
	{
		return isvip;
	}

	public void setIspay(int ispay)
	{
		this.isvip = ispay;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getLevel()
	{
		return level;
	}

	public void setLevel(String level)
	{
		this.level = level;
	}

	public String getIsupload()
	{
		return isupload;
	}

	public void setIsupload(String isupload)
	{
		this.isupload = isupload;
	}

	/**
	 * Parsed from the stored text with StringUtils.toInt; setPrice stores the int as its decimal
	 * string, e.g. 15 becomes "15". getBalance and setBalance below work the same way.
	 */
	public int getPrice()
	{
		return StringUtils.toInt(price);
	}

	public void setPrice(int price)
	{
		this.price = price + "";
	}

	public int getBalance()
	{
		return StringUtils.toInt(balance);
	}

	public void setBalance(int blance)
	{
		this.balance = blance + "";
	}

	public int getHave_payed()
	{
		return StringUtils.toInt(have_payed);
	}

	public void setHave_payed(int have_payed)
	{
		this.have_payed = have_payed + "";
	}

	/**
	 * Gives the same answer as isPay: true only when isvip is 1; any other value, including the
	 * default 0, gives false.
	 */
	public boolean isVip()
	{
		return isvip == 1 ? true : false;
	}


	public boolean isPay()
	{
		return isvip == 1 ? true : false;
	}

	/**
	 * Compares the raw string, so null, "0" or " 1" all give false; setHave_payed(1) stores "1"
	 * and makes this true.
	 */
	public boolean havePayed(){
		return "1".equals(have_payed);
	}

	public BookBean getBook()
	{
		return book;
	}

	public void setBook(BookBean book)
	{
		this.book = book;
	}

	/**
	 * Needs Serializable because ChapterRead holds a BookBean field; without it, serializing a
	 * chapter with a book attached fails with NotSerializableException. Every member only stores
	 * and returns a value.
	 */
	public static class BookBean implements Serializable{
		private String rowkey;
		private String booktype;


		private String originalPrice;//原价格
		private String currentPrice;//活动价
		private String vipDiscount;//vip折扣信息
		private String virtualOriginalPrice;//虚拟币原价
		private String virtualCurrentPrice;//虚拟币现价
		private String isdeleted;//0未删除，1已删除 ,2准备上架的作品，3已完结下架的作品(则需要从书架和书架历史移除并提示)
		private String paylevel;
		private String jsonurl;
		private String endkey;//1连载/0完结
		private String tipsFlag;//无/0付费后加固定的尾巴章节，不下载 1真尾章，都要下载

		private String virtualVipDiscountPrice;
		private String activityType;  //活动类型
		private int maxVip;  //折扣等级


		private boolean buyFlag;

		public String getRowkey()
		{
			return rowkey;
		}

		public void setRowkey(String rowkey)
		{
			this.rowkey = rowkey;
		}

		public String getIsdeleted()
		{
			return isdeleted;
		}

		public void setIsdeleted(String isdeleted)
		{
			this.isdeleted = isdeleted;
		}

		public String getPaylevel()
		{
			return paylevel;
		}

		public void setPaylevel(String paylevel)
		{
			this.paylevel = paylevel;
		}

		public String getJsonurl()
		{
			return jsonurl;
		}

		public void setJsonurl(String jsonurl)
		{
			this.jsonurl = jsonurl;
		}

		public String getEndkey()
		{
			return endkey;
		}

		public void setEndkey(String endkey)
		{
			this.endkey = endkey;
		}

		public String getTipsFlag()
		{
			return tipsFlag;
		}

		public void setTipsFlag(String tipsFlag)
		{
			this.tipsFlag = tipsFlag;
		}

		public String getActivityType() {
			return activityType;
		}

		public void setActivityType(String activityType) {
			this.activityType = activityType;
		}

		public int getMaxVip() {
			return maxVip;
		}

		public void setMaxVip(int maxVip) {
			this.maxVip = maxVip;
		}

		public String getVirtualVipDiscountPrice() {
			return virtualVipDiscountPrice;
		}

		public void setVirtualVipDiscountPrice(String virtualVipDiscountPrice) {
			this.virtualVipDiscountPrice = virtualVipDiscountPrice;
		}

		public boolean isBuyFlag()
		{
			return buyFlag;
		}

		public void setBuyFlag(boolean buyFlag)
		{
			this.buyFlag = buyFlag;
		}

		public String getBooktype()
		{
			return booktype;
		}

		public void setBooktype(String booktype)
		{
			this.booktype = booktype;
		}

		public String getOriginalPrice() {
			return originalPrice;
		}

		public void setOriginalPrice(String originalPrice) {
			this.originalPrice = originalPrice;
		}

		public String getCurrentPrice() {
			return currentPrice;
		}

		public void setCurrentPrice(String currentPrice) {
			this.currentPrice = currentPrice;
		}

		public String getVipDiscount() {
			return vipDiscount;
		}

		public void setVipDiscount(String vipDiscount) {
			this.vipDiscount = vipDiscount;
		}

		public String getVirtualOriginalPrice() {
			return virtualOriginalPrice;
		}

		public void setVirtualOriginalPrice(String virtualOriginalPrice) {
			this.virtualOriginalPrice = virtualOriginalPrice;
		}

		public String getVirtualCurrentPrice() {
			return virtualCurrentPrice;
		}

		public void setVirtualCurrentPrice(String virtualCurrentPrice) {
			this.virtualCurrentPrice = virtualCurrentPrice;
		}
	}

}
