package com.sydenor.dsp.module.motor.xml;

import org.apache.xml.security.signature.XMLSignature;

/**
 * Collects the XAdES levels found while a signature's unsigned properties are read: 3 XAdES-T,
 * 4 XAdES-C, 5 XAdES-X, 6 XAdES-X-L, 7 XAdES-A.
 */
public class LevelListener {

	/** Highest level that can be reported. */
	public static final int MAX_LEVEL = 7;

	/**
	 * Signature at the root of the tree being processed. XPointers of time-stamp includes that
	 * climb out of a counter signature are resolved from its element.
	 */
	public static XMLSignature signatureRoot = null;

	/**
	 * Indexed by the level number itself, so the size is MAX_LEVEL + 1. Slot 0 can be set, but
	 * getLevel never returns it as found.
	 */
	private final boolean[] levels = new boolean[MAX_LEVEL + 1];

	/**
	 * Marks a level as present (or absent). Levels outside 0..MAX_LEVEL are ignored.
	 */
	public void setLevel(int level, boolean present) {
		if (level >= 0 && level <= MAX_LEVEL)
			levels[level] = present;
	}

	public boolean hasLevel(int level) {
		// Levels outside the range read as absent rather than throwing.
		return level >= 0 && level <= MAX_LEVEL && levels[level];
	}

	/**
	 * The highest level marked as present, 0 when none is.
	 */
	public int getLevel() {
		// Scans down from MAX_LEVEL and stops at 1. For example, with 3 and 5 marked it returns 5.
		for (int i = MAX_LEVEL; i > 0; i--) {
			if (levels[i])
				return i;
		}
		return 0;
	}
}
