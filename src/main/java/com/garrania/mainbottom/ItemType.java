package com.garrania.mainbottom;

/**
 * Numeric tab codes come from BottomItem.setType, not from the order of these constants.
 */
public enum ItemType {
	/**
	 * 首页
	 */
	HOME, 
	/**
	 * 我的
	 */
	ME, 
	/**
	 * 动态
	 */
	DONG, 
	/**
	 * CHAT
	 */
	CHAT,
	
	WORK,
	NOTIFY,
	/**
	 * 推荐
	 */
	ASSIST,
	/**
	 * 最新
	 */
	NEWEST,
	/**
	 * 品牌
	 */
	BRANCH, 
	/**
	 * 购物车
	 */
	SHOPPING,
	/**
	 * 更多
	 */
	MORE,

	RECENT, //store 最近使用
	COMPANY,
	SETUP,

	STORE,
	ACTIVE,
	FAVORITE,
	TODO
	
}
