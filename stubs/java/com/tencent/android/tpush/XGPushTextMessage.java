// Stand-in for the XG push service's pushed message without a notification (a stand-in, not the
// vendor's code). The app reads nothing from it.
package com.tencent.android.tpush;

public class XGPushTextMessage {
	XGPushTextMessage() {
	}
}
