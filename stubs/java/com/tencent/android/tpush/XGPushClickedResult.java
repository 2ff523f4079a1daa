// Stand-in for the XG push service's the notification the user tapped (a stand-in, not the vendor's code). The app reads
// nothing from it.
package com.tencent.android.tpush;

public class XGPushClickedResult {
	XGPushClickedResult() {
	}
}
