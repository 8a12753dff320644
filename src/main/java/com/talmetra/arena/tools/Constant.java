/*
 * Shared constants for the arena screens: result codes, numeric subject ids, a download folder on
 * external storage, and server endpoint URLs built by appending servlet paths to one base address.
 * Everything is static final, so callers read these values directly and never create an instance.
 */
package com.talmetra.arena.tools;

import android.os.Environment;

public class Constant {

	public static final int SUCCESS = 0;
	public static final int ERROR = 1;
	
	/**
	 * Default grade id, used when no grade has been chosen.
	 */
	public static final int PRE_GRADEID=1;//默认赋值
	/** 科目 */
	public static final int HISTORY_SUBJECT_ID=1;//历史
	/**
	 * Subject ids run from 1 to 14 without gaps, one value per subject.
	 */
	public static final int ENGLISH_SUBJECT_ID=2;//英语
	public static final int DILI_SUBJECT_ID=3;//地理
	public static final int ZHENGZHI_SUBJECT_ID=4;//政治
	public static final int SHENGWU_SUBJECT_ID=5;//生物
	public static final int WULI_SUBJECT_ID=6;//物理
	public static final int HUAXUE_SUBJECT_ID=7;//化学
	public static final int CHINESE_SUBJECT_ID=8;//语文
	public static final int MATH_SUBJECT_ID=9;//数学
	public static final int POEM_SUBJECT_ID=10;//唐诗赏析
	public static final int CHENGYU_SUBJECT_ID=11;//成语与歇后语
	public static final int HANZI_SUBJECT_ID=12;//汉字学 
	public static final int GUOXUE_SUBJECT_ID=13;//国学
	public static final int SECURITY_AQ_ID=14;//安全AQ
	
	// 下载存放的目录
	public static final String DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/ilesson/poem/";
	
	/** ######注册的url###### */
	public static final String BASE_SERVER_IP="http://api.quizserver.example:8080";
	
	/**
	 * Endpoints are formed by concatenating onto BASE_SERVER_IP, so changing the base moves all of
	 * them except MUSIC_BASE_SERVER_IP.
	 */
	public static final String USER_REG=BASE_SERVER_IP+"/ilesson-lei/servlet/UserRegServlet";//lei用户注册
	public static final String CHECK_USER_REG=BASE_SERVER_IP+"/ilesson-lei/servlet/CheckUserRegServlet";//检查注册用户是否已存在
	
	/** ######获取topic的url###### */
	public static final String FETCH_QUESTIONS=BASE_SERVER_IP+"/ilesson-lei/servlet/GetCDayServlet";
	public static final String GET_CANDO_LIST=BASE_SERVER_IP+"/ilesson-lei/servlet/GetAllCanDoServlet";
	/**
	 * Ranking lookup and score upload share the exact same URL, so the URL alone does not say
	 * which action a request performs.
	 */
	public static final String GETUER_TOP_ORDER=BASE_SERVER_IP+"/ilesson-service/TopServlet";//获取用户排名
	public static final String SUBMIT_USER_SCORE=BASE_SERVER_IP+"/ilesson-service/TopServlet";//上传用户分数
	public static final String GET_QUESTION_BY_PARAMS=BASE_SERVER_IP+"/ilesson-service/QuestionServlet";//根据参数获取题目
	public static final String GET_TODAY_POEM=BASE_SERVER_IP+"/ilesson-service/PoemServlet";//获取今日诗词
	/**
	 * The host is written out here again instead of reusing BASE_SERVER_IP, so this value has to
	 * be edited separately.
	 */
	public static final String MUSIC_BASE_SERVER_IP="http://api.quizserver.example:8080/ilesson-service";//服务器地址
}
