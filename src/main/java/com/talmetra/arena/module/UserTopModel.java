package com.talmetra.arena.module;

import java.io.Serializable;

/**
 * One ranking row: the user, the score, the rank and the time used in milliseconds.
 */
public class UserTopModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int userID;
	private String name;
	private int userScore;
	private int top;
	private long userTime;

	public int getUserID() {
		return userID;
	}

	public String getName() {
		return name;
	}

	public int getUserScore() {
		return userScore;
	}

	public int getTop() {
		return top;
	}

	public long getUserTime() {
		return userTime;
	}
}
