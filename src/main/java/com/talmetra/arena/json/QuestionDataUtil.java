package com.talmetra.arena.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmetra.arena.module.ListQuestionModule;
import com.talmetra.arena.module.ListTopModel;
import com.talmetra.arena.module.Question;
import com.talmetra.arena.module.UserRegModule;

import java.util.List;

/**
 * Reads the quiz server's JSON replies; each method gives null when the text does not parse.
 */
public class QuestionDataUtil {

	private static final Gson gson = new Gson();

	public static UserRegModule parseUserRegModule(String content) {
		return parse(content, UserRegModule.class);
	}

	public static ListTopModel parseListTopModel(String content) {
		return parse(content, ListTopModel.class);
	}

	public static ListQuestionModule parseListQuestionModule(String content) {
		return parse(content, ListQuestionModule.class);
	}

	public static List<Question> parseQuestionList(String content) {
		try {
			return gson.fromJson(content, new TypeToken<List<Question>>() {
			}.getType());
		} catch (Exception e) {
			return null;
		}
	}

	static <T> T parse(String content, Class<T> type) {
		try {
			return gson.fromJson(content, type);
		} catch (Exception e) {
			return null;
		}
	}
}
