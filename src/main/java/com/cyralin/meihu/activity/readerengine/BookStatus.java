package com.cyralin.meihu.activity.readerengine;

/**
 * 书的状态
 *
 */

public enum BookStatus {
	/**
	 * 第一页。
	 */
	NO_PRE_PAGE,

	/**
	 * 最后一页。
	 */

	NO_NEXT_PAGE,

	/**
	 * 装载前一章失败
	 */

	PRE_CHAPTER_LOAD_FAILURE,

	/**
	 * 装载后一章失败
	 */

	NEXT_CHAPTER_LOAD_FAILURE,

	/**
	 *审核
	 */

	NOT_AUDITED,

	/**
	 * 装载成功。
	 */

	LOAD_SUCCESS,
	/**
	 * 书籍打开的最后一页。
	 */
	END_PAGE,
	/**
	 * 普通状态。
	 */
	NROMAL_PAGE;
}
