/*
 * A Properties table whose get returns an empty string instead of null for a missing key, and
 * which keeps a reference to the UserProperties that owns it.
 */
package com.pelvodex.paymentmain.dao;

import java.util.Properties;

class DefaultValueProperties extends Properties {

    final UserProperties owner;

    DefaultValueProperties(UserProperties owner) {
		super();
		this.owner = owner;
	}

	@Override
	public synchronized Object get(Object key) {
		// A key that is absent and a key stored with an empty value both come back as "" here.
		Object value = super.get(key);
		return (value == null) ? "" : value;
	}

}
