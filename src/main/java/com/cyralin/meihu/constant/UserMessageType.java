/*
 * Message-type bit flags, plus masks that split a combined type value into its parts.
 */
package com.cyralin.meihu.constant;

public class UserMessageType {
	public static final  int NOVEL_MSG = 0x1000000;

	public static final  int MSG_NOVEL_ID = 0x1;
	public static final  int MSG_NOVEL_CHAPTER_ID = 0x2;
	public static final  int MSG_NOVEL_H5_URL = 0x4;

	public static final  int MSG_MSG_ID = 0x8;
	public static final  int MSG_MSG_DETAIL = 0x10;
	public static final  int MSG_MSG_H5 = 0x20;

	public static final  int MSG_COMMENT = 0x40;
	public static final  int MSG_STORY = 0x80;
	public static final  int MSG_TASKCENTER = 0x100;
	public static final  int MSG_MEMBER = 0x200;
	public static final  int MSG_SYSTEM = 0x1000;
	public static final  int MSG_ACTIVITY = 0x2000;

	/**
	 * Keeps the low 12 bits, so flags 0x1 to 0x200 survive while MSG_SYSTEM, MSG_ACTIVITY and
	 * NOVEL_MSG drop; for example, 0x1004 gives 0x4. turnBig2MsgType uses the same mask.
	 */
	public static int turnMsgType(int msgType){
		int judge = msgType&0xFFF;
		return judge;
	}
	/**
	 * Keeps bits 12 to 19: 0x1004 gives 0x1000, and NOVEL_MSG alone gives 0.
	 */
	public static int turnBigMsgType(int msgType){
		int judge = msgType&0xFF000;
		return judge;
	}
	public static int turnBig2MsgType(int msgType){
		int judge = msgType&0x000FFF;
		return judge;
	}
}
