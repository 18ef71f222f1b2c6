/*
 * Holds play-time record fields with plain setters. getTime and getCourse_length return the stored
 * value divided by 1000 with truncation, so 90500 reads back as 90. toString prints the raw stored
 * values and leaves out element.
 */
package cn.melberix.android.kids.lite.module.ide.data;

public class CoursePlayTimeBean {
    private long time,user_id,term_id,course_id,course_length;
	private String linkName,element;

	public void setElement(String element) {
		this.element = element;
	}

	public String getElement() {
		return element;
	}

	public long getCourse_id() {
		return course_id;
	}

	public String getLinkName() {
		return linkName;
	}

	public long getCourse_length() {
		// Integer division drops the remainder: a stored 1999 gives 1, and 999 gives 0.
		return course_length/1000L;
	}

	public long getTerm_id() {
		return term_id;
	}

	public long getTime() {
		return time/1000L;
	}

	public long getUser_id() {
		return user_id;
	}

	public void setCourse_id(long course_id) {
		this.course_id = course_id;
	}

	public void setCourse_length(long course_length) {
		this.course_length = course_length;
	}

	public void setLinkName(String linkName) {
		this.linkName = linkName;
	}

	public void setTerm_id(long term_id) {
		this.term_id = term_id;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	@Override
	public String toString() {
		return "CoursePlayTimeBean{" +
				"time=" + time +
				", user_id=" + user_id +
				", term_id=" + term_id +
				", course_id=" + course_id +
				", course_length=" + course_length +
				", linkName='" + linkName + '\'' +
				'}';
	}
}
