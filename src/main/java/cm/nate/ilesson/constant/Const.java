package cm.nate.ilesson.constant;

public class Const {

	/** Indexed by grade id: id 2 is the first school year. */
	public static final String[] grades = { "", "学前", "一年级", "二年级", "三年级", "四年级", "五年级", "六年级",
			"初一", "初二", "初三", "高一", "高二", "高三" };

	/** Indexed by subject id: 1 English, 2 Chinese, 3 maths. */
	public static final String[] subjects = { "", "英语", "语文", "数学" };

	/** The levels that voice-reader names start with. */
	public static final String[] reader_voice_grades = { "一级", "二级", "三级", "四级", "五级", "六级" };
}
