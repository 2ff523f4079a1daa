package com.fendatec.haowai.android.entity;

/**
 * Only created empty (Caches.getTuijian when nothing is stored) and cached.
 */
public class TuiJian extends BaseEntity {

	private static final long serialVersionUID = 1L;
}
