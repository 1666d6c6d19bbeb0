package com.selratra.vcardsupplier.message;

/**
 * 全局Message Type
 * 
 */
public interface GlobalMessageType {
	/**
	 * Home Message
	 * 
	 */
	public interface HomeMessageType {
		/**
		 * 首页 - BASE
		 */
		public static final int BASE = 0x10000000;

		/**
		 * 首页 - 登陆信息
		 */
		public static final int MSG_LOGIN_INFO = BASE + 1;
	}

}
