/*
 * Operation record with ids, link name, element and play percentage. getTime returns the stored
 * time divided by 1000 with truncation, so 12345 reads as 12. Every other getter returns its
 * stored value unchanged.
 */
package cn.melberix.android.kids.lite.module.ide.data;

public class OperationTimeBean {
    private long time,user_id,term_id,course_id;
	private String linkName,element;
	private int playPercent;

	public int getPlayPercent() {
		return playPercent;
	}

	public void setPlayPercent(int playPercent) {
		this.playPercent = playPercent;
	}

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


}
