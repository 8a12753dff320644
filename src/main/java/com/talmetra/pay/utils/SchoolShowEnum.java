package com.talmetra.pay.utils;

public enum SchoolShowEnum {
	/**
	 * 省
	 */
	SHOWPROVICE, 
	/**
	 * 市
	 */
	SHOWCITY, 
	/**
	 * 区县
	 */
	SHOWDIST, 
	/**
	 * 学校
	 */
	SHOWSCHOOL
}
