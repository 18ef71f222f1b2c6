/*
 * Reports a hit only where the host finds text at the point, and only for a null item or an
 * allowed type id that is not the target itself.
 */
package cn.melberix.android.sketch.view.selection;

import cn.melberix.android.sketch.view.edit.BaseTool;
import cn.melberix.android.sketch.view.edit.SketchHost;

public class RectHitSelector extends SelectorBase {

	public RectHitSelector(BaseTool data) {
		super(data);
	}

	@Override
	public boolean hitTest(BaseTool item, float x, float y) {
		if (this.getTarget() == item)
			return false;
		SketchHost host = this.getTarget().getHost();
		// Ids 6, 7 and 10 are the triangle, star and trapezoid shapes; any other non-null type
		// returns false before the text check runs.
		if (!(item == null || item.getType() == 0 || item
				.getType() == 10
				|| item.getType() == 7
				|| item.getType() == 8
				|| item.getType() == 9
				|| item.getType() == 6)) {
			return false;
		}
		return host.getRectHelper().hasTextAt(x, y, host.getmTextList());
	}
}
