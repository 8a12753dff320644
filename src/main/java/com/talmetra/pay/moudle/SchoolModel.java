/*
 * One row of the place and school lists, holding the ids and names of a province, city, district
 * and school. It is Serializable, so instances can travel in Intent extras.
 */
package com.talmetra.pay.moudle;

import java.io.Serializable;

public class SchoolModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private int proviceID;
	private int cityID;
	private int distID;
	private int schoolId;
	private String province;
	private String city;
	private String dist;
	private String schoolName;

	public int getProviceID() {
		return proviceID;
	}
	public int getCityID() {
		return cityID;
	}
	public int getDistID() {
		return distID;
	}
	public int getSchoolId() {
		return schoolId;
	}
	public String getProvince() {
		return province;
	}
	public String getCity() {
		return city;
	}
	public String getDist() {
		return dist;
	}
	public String getSchoolName() {
		return schoolName;
	}
}
