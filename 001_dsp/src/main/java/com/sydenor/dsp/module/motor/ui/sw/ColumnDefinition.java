package com.sydenor.dsp.module.motor.ui.sw;

import javax.swing.SwingConstants;

/**
 * Column of a selection table: its name (shown in the header), its width in pixels and the
 * horizontal alignment of its cells (a SwingConstants value).
 */
public class ColumnDefinition {

	private String name = null;
	/**
	 * The only constructor always overwrites these defaults (75 pixels, LEFT).
	 */
	private int width = 75;
	private int alignment = SwingConstants.LEFT;

	public ColumnDefinition(String name, int width, int alignment) {
		this.name = name;
		this.width = width;
		this.alignment = alignment;
	}

	public String getName() {
		return name;
	}

	public int getWidth() {
		return width;
	}

	public int getAlignment() {
		return alignment;
	}
}
