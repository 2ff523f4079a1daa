// Stand-in for the XG push service's result of a tapped notification (a stand-in, not the vendor's
// code). The app reads nothing from it.
package com.tencent.android.tpush;

public class XGPushClickedResult {
	XGPushClickedResult() {
	}
}
