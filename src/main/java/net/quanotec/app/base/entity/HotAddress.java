package net.quanotec.app.base.entity;

import java.io.Serializable;

/**
 * A hot city of the location picker (Constants.CACHES.HOT_ADDRESSES).
 */
public class HotAddress implements Serializable {

	private static final long serialVersionUID = 1L;
}
