/*
 * Base for hit selectors: it keeps the tool given at construction, and subclasses read it as the
 * target in hitTest.
 */
package cn.melberix.android.sketch.view.selection;

import cn.melberix.android.sketch.view.edit.BaseTool;

public abstract class SelectorBase {

	private BaseTool target;

	public SelectorBase(BaseTool target) {
		this.target = target;
	}

	public BaseTool getTarget() {
		return target;
	}

	public abstract boolean hitTest(BaseTool item, float x, float y);
}
