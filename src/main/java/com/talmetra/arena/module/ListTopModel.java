package com.talmetra.arena.module;

import java.io.Serializable;
import java.util.List;

/**
 * The ranking servlet's reply: errorCode 0 and the rows in rank order.
 */
public class ListTopModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public int errorCode;

	private List<UserTopModel> mList;

	public List<UserTopModel> getmList() {
		return mList;
	}
}
