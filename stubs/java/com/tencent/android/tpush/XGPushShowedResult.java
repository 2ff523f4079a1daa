// Stand-in for the XG push service's "notification shown" result (a stand-in, not the vendor's
// code): the custom content (a JSON text) that came with the push.
package com.tencent.android.tpush;

public class XGPushShowedResult {
	private final String customContent;

	XGPushShowedResult(String customContent) {
		this.customContent = customContent;
	}

	public String getCustomContent() {
		return customContent;
	}
}
