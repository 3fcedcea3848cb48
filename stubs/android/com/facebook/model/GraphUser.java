// Stand-in for the Facebook SDK's GraphUser: the profile of the signed-in account, holding the
// properties "id", "first_name", "last_name" and "email".
package com.facebook.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class GraphUser {

	private final Map<String, Object> properties = new LinkedHashMap<String, Object>();

	/** Null values are left out. */
	public GraphUser(String id, String firstName, String lastName, String email) {
		put("id", id);
		put("first_name", firstName);
		put("last_name", lastName);
		put("email", email);
	}

	private void put(String name, String value) {
		if (value != null)
			properties.put(name, value);
	}

	public String getId() {
		return (String) properties.get("id");
	}

	public String getFirstName() {
		return (String) properties.get("first_name");
	}

	public String getLastName() {
		return (String) properties.get("last_name");
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}

	@Override
	public String toString() {
		return "GraphUser" + properties;
	}
}
