package com.pelvodex.paymentmain.dao;

import java.util.Properties;

class DefaultValueProperties extends Properties {

    final UserDao2 owner;

    DefaultValueProperties(UserDao2 owner) {
		super();
		this.owner = owner;
	}

	@Override
	public synchronized Object get(Object key) {
		Object value = super.get(key);
		return (value == null) ? "" : value;
	}

}
