package com.talmetra.entry;

/**
 * A subject of the online-class title menu.
 */
public class SubjectEntry {
	private String subjectName;

	public SubjectEntry(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getSubjectName() {
		return subjectName;
	}
}
