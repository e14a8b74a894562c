/*
 * Serializable holder for the list of MainTab items that MainTabRepository reads from a tabs
 * response and caches.
 */
package com.taldatec.readerclub.main;

import java.io.Serializable;
import java.util.List;

public class MainTabData implements Serializable {

	private static final long serialVersionUID = -7099801691635166785L;
	private List<MainTab> items;

	public List<MainTab> getItems() {
		return items;
	}

	public void setItems(List<MainTab> items) {
		this.items = items;
	}

}
