// Stand-in for the XG push service's registration result (a stand-in, not the vendor's code). The
// app reads nothing from it.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
	XGPushRegisterResult() {
	}
}
