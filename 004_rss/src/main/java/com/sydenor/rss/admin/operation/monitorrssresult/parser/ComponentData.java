package com.sydenor.rss.admin.operation.monitorrssresult.parser;

/**
 * Plain holder of the state of one server component, copied into a component of the monitor
 * report by MonitorRSSResultParser.
 */
public final class ComponentData {
	private String name = null;
	/**
	 * There is no no-arg constructor, so available is always set explicitly by the constructor.
	 */
	private boolean available;
	private String info = null;

	/**
	 * @param name nombre del componente
	 * @param available indica si el componente esta disponible
	 * @param info informacion adicional
	 */
	public ComponentData(String name, boolean available, String info) {
		// name and info are stored as given, null included; nothing is checked.
		this.name = name;
		this.available = available;
		this.info = info;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
