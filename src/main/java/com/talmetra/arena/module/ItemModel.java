package com.talmetra.arena.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One tile of a subject menu: the subject, its name and icon, and for the safety topics the class.
 */
public class ItemModel implements Parcelable {

	private int subjectID;
	private String subjectName;
	private int icon;
	private int classID;

	public ItemModel() {
	}

	public int getSubjectID() {
		return subjectID;
	}

	public void setSubjectID(int subjectID) {
		this.subjectID = subjectID;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public int getClassID() {
		return classID;
	}

	public void setClassID(int classID) {
		this.classID = classID;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(subjectID);
		dest.writeString(subjectName);
		dest.writeInt(icon);
		dest.writeInt(classID);
	}

	public static final Parcelable.Creator<ItemModel> CREATOR = new Parcelable.Creator<ItemModel>() {
		@Override
		public ItemModel createFromParcel(Parcel source) {
			ItemModel model = new ItemModel();
			model.subjectID = source.readInt();
			model.subjectName = source.readString();
			model.icon = source.readInt();
			model.classID = source.readInt();
			return model;
		}

		@Override
		public ItemModel[] newArray(int size) {
			return new ItemModel[size];
		}
	};
}
