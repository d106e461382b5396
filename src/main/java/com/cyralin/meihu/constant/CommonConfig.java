package com.cyralin.meihu.constant;

public class CommonConfig {

	public static boolean TEST_SERVER = true;
	public static boolean DEBUG = true;
	/** Base of a stand-in server, e.g. "http://127.0.0.1:8080/"; empty keeps the built-in hosts. */
	public static String SERVER = System.getProperty("meihu.server", "");

	/**
	 * With SERVER set, the host of url becomes a path prefix on it: "http://user.example/a" gives SERVER + "user.example/a".
	 */
	public static String host(String url) {
		return SERVER.isEmpty() ? url : SERVER + url.substring(url.indexOf("//") + 2);
	}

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
