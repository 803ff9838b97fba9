/*
 * Builds an analytics tracking URL from name/value parameters held in two parallel vectors in
 * insertion order. The constructor seeds defaults, setParameter replaces or appends, and
 * buildQuery joins the pairs as name=value with '&'. Equality and hashing both compare the built
 * URL.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

final class AnalyticsRequest {

	/**
	 * Shared by all requests and seeded once from the clock; it supplies each utmn value.
	 */
	private static final Random random = new Random(System.currentTimeMillis());
	private Vector keys = new Vector();
	private Vector values = new Vector();
 
	public AnalyticsRequest() {
		keys = new Vector(15);
		values = new Vector(15);

		setParameter("utmwv", "1");
		setParameter("utmn", String.valueOf(Math.abs(random.nextInt())));
		setParameter("utmcs", System.getProperty("microedition.encoding"));
			
		String locale = System.getProperty("microedition.locale"); 

		setParameter("utmul", locale);
		setParameter("utmje", "1");
		setParameter("utmdt", "");
		setParameter("utmhn", "localhost");
		setParameter("utmr", "");
		setParameter("utmt", "");
		setParameter("utme", "");
		setParameter("utmp", "");
	}
 
	/**
	 * A known name keeps its position and only its value changes; a new name is appended to both
	 * vectors.
	 */
	public final void setParameter(String name, String value) {
		if (keys.contains(name)) {
			values.setElementAt(value, keys.indexOf(name));
		} else {
			keys.addElement(name);
			values.addElement(value);
		}
	}
 
	public final String buildUrl() {
		return "http://www.google-analytics.com/__utm.gif?" + buildQuery();
	}
 
	public final boolean equals(Object compare) {
		if (this == compare) {
			return true;
		} else if (compare != null && compare instanceof AnalyticsRequest) {
			AnalyticsRequest compRequest = (AnalyticsRequest) compare;
			return toString().equals(compRequest.toString());
		} else {
			return false;
		}
	}
 
	public final int hashCode() {
		return buildUrl().hashCode();
	}
 
	public final String toString() {
		return buildUrl();
	}
 
	private String buildQuery() {
		StringBuffer query = new StringBuffer();
		int n = keys.size();
 
		for (int i = 0; i < n; i++) {
			String name = (String) keys.elementAt(i);
			String value = (String)values.elementAt(i);
 
			// Pairs that StringUtil.isEmpty flags on either side are left out, which is why the
			// trailing '&' is trimmed after the loop.
			if (!StringUtil.isEmpty(name) && !StringUtil.isEmpty(value)) {
				query.append(name);
				query.append("=");
				query.append(value);
				query.append("&");
			}
		}
 
		String result = query.toString();
 
		if (result.endsWith("&")) {
			result = result.substring(0, result.length() - 1);
		}
 
		return result;
	}
}
