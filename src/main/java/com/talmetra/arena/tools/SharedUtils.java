/*
 * Keeps the arena's user id, per-subject grade and semester in a private preference file named by
 * NAME, and writes each value with a synchronous commit. Every int getter returns -1 when nothing
 * has been saved.
 */
package com.talmetra.arena.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The arena's stored choices. The registration number is the one the main app keeps in "config".
 */
public class SharedUtils {

	private static final String NAME = "arena";

	private static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getUserRegNumber(Context ctx) {
		// The other file is opened with MODE_MULTI_PROCESS so that a value written by another
		// process is picked up. An absent number gives an empty string.
		return ctx.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString(
				"register_number", "");
	}

	public static void saveUserID(Context ctx, int userId) {
		prefs(ctx).edit().putInt("USER_ID", userId).commit();
	}

	public static int getUserID(Context ctx) {
		return prefs(ctx).getInt("USER_ID", -1);
	}

	/** The grade is kept per subject name. */
	public static void saveUserGrade(Context ctx, int gradeId, String subjectName) {
		// The subject name is appended with no separator, so subject "math" uses the key
		// CLASS_CACHEmath.
		prefs(ctx).edit().putInt("CLASS_CACHE" + subjectName, gradeId).commit();
	}

	public static int getUserGradeID(Context ctx, String subjectName) {
		return prefs(ctx).getInt("CLASS_CACHE" + subjectName, -1);
	}

	public static void saveUserSemester(Context ctx, int semester) {
		prefs(ctx).edit().putInt("SEMESTER_CACHE", semester).commit();
	}

	public static int getUserSemester(Context ctx) {
		return prefs(ctx).getInt("SEMESTER_CACHE", -1);
	}
}
