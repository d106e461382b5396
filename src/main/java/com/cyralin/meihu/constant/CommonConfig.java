package com.cyralin.meihu.constant;

public class CommonConfig {

	public static boolean TEST_SERVER = true;
	public static boolean DEBUG = true;

	/**
	 * 测试/正式服务器
	 * @param b true 测试，输出LOG，false 正式，即不输出LOG
	 */
	public static void setServer(boolean b) {
		// One flag drives both the server choice and logging, so the test server always logs and
		// production never does. Both default to true until this runs.
		TEST_SERVER = b;
		DEBUG = b;
	}

}
