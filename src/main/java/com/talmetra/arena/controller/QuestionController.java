package com.talmetra.arena.controller;

import com.loopj.android.http.RequestParams;
import com.talmetra.arena.net.BaseHttp;
import com.talmetra.arena.net.async.AsyncHttpResponseHandler;
import com.talmetra.arena.tools.Constant;

public class QuestionController {

	/**
	 * 根据科目、年级和学期获取题目
	 */
	public void loadQuestionByParams(AsyncHttpResponseHandler handler, int subjectId, int gradeId,
			int semesterId) {
		RequestParams params = new RequestParams();
		params.put("subjectId", subjectId);
		params.put("gradeId", gradeId);
		params.put("semesterId", semesterId);
		BaseHttp.client().get(Constant.GET_QUESTION_BY_PARAMS, params, handler);
	}

	/**
	 * 上传用户分数，返回该科目的排名
	 */
	public void submitUserScore(AsyncHttpResponseHandler handler, int subjectId, int gradeId,
			int semesterId, int userId, long useTime, int score) {
		RequestParams params = new RequestParams();
		params.put("subjectId", subjectId);
		params.put("gradeId", gradeId);
		params.put("semesterId", semesterId);
		params.put("userId", userId);
		params.put("useTime", useTime);
		params.put("score", score);
		BaseHttp.client().post(Constant.SUBMIT_USER_SCORE, params, handler);
	}

	/**
	 * 获取某科目的题目
	 */
	public void fetchCDayQuestions(AsyncHttpResponseHandler handler, int subjectId) {
		RequestParams params = new RequestParams();
		params.put("subjectId", subjectId);
		BaseHttp.client().get(Constant.FETCH_QUESTIONS, params, handler);
	}
}
