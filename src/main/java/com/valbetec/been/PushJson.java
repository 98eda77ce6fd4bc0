/*
 * Push message body with template id, recipient, link, colour, and a map of named Items, each a
 * value and colour.
 */
package com.valbetec.been;

import java.util.Map;

public class PushJson {
	public String template_id;
	public String touser;
	public String url;
	public String topcolor;
	public Map<String,Item> data;
	public static class Item{
		public String value;
		public String color;

		@Override
		public String toString() {
			return "Item{" +
					"value='" + value + '\'' +
					", color='" + color + '\'' +
					'}';
		}
	}

}
