/*
 * Wraps a DiscoveryStepFragment as a Kotlin no-argument function that calls the fragment's
 * onTransitionComplete and returns null.
 */
package cn.melberix.android.kids.lite.module.math.view;

import kotlin.jvm.functions.Function0;

public final class DiscoveryStepCallback implements Function0 {
	public final DiscoveryStepFragment fragment;

	public DiscoveryStepCallback(DiscoveryStepFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final Object invoke() {
	    fragment.onTransitionComplete();
	    return null;
	}

}
