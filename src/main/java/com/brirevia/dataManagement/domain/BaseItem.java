/*
 * Base for stored items: a long id that is 0 until it is set.
 */
package com.brirevia.dataManagement.domain;

public class BaseItem {

	private long id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
