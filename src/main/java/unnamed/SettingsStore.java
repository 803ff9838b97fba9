package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Key/value settings kept in memory and saved as a single record of a record store; values are
 * String, Integer or Long.
 */
public class SettingsStore {

	private String storeName;
	private Vector keys;
	private Vector values;

	/**
	 * Creates a new SettingsStore with the specified name. If the name refers
	 * to a record store that does not exist, it is created. If the record store
	 * does exist, it is loaded.
	 * 
	 * @param name the record store name
	 */
	public SettingsStore(String name) {
		storeName = name;
		keys = new Vector(5);
		values = new Vector(5);
		load();
	}

	/**
	 * Save all settings.
	 */
	public final void save() {
		RecordStore rs = null;

		ByteArrayOutputStream baos = new ByteArrayOutputStream(2048);
		DataOutputStream daos = new DataOutputStream(baos);

		// Any I/O or record store failure is swallowed, so a failed save is silent.
		try {
			// Written from last to first, and load appends in read order, so each save/load round
			// trip reverses key order; lookups are unaffected.
			for (int i = keys.size() - 1; i >= 0; i--) {
				String k = keys.elementAt(i).toString();
				Object v = values.elementAt(i);

				daos.writeUTF(k);
				if (v instanceof String) {
					daos.writeUTF("string");
					daos.writeUTF(v.toString());
				} else if (v instanceof Integer) {
					daos.writeUTF("integer");
					daos.writeInt(((Integer) v).intValue());
				} else if (v instanceof Long) {
					daos.writeUTF("long");
					daos.writeLong(((Long) v).longValue());
				}
			}

			// End marker: a setting named "eof" would stop load there, dropping the entries
			// written after it.
			daos.writeUTF("eof");

			rs = RecordStore.openRecordStore(storeName, true);
			byte[] buffer = baos.toByteArray();
			// The store keeps one record: the first save adds it, later saves overwrite the first
			// enumerated record.
			if (rs.getNumRecords() == 0) {
				rs.addRecord(buffer, 0, buffer.length);
			} else {
				rs.setRecord(rs.enumerateRecords(null,null,false).nextRecordId(), buffer, 0, buffer.length);
			}
		} catch (IOException e) {
		} catch (RecordStoreException e) {
		} finally {
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (RecordStoreException e) {
				}
			}
		}
	}
	
	/**
	 * Set an integer.
	 * 
	 * @param name the name
	 * @param value the value
	 */
	public final void putInt(String name, int value) {
		put(name, new Integer(value));
	}

	/**
	 * Set a long.
	 * 
	 * @param name the name
	 * @param value the value
	 */	
	public final void putLong(String name, long value) {
		put(name, new Long(value));
	}
	
	/**
	 * Read a int
	 * 
	 * @param name the name
	 * @return the value
	 */
	public final int getInt(String name) {
		Object tmp = get(name);
		if (tmp != null) {
			return ((Integer)tmp).intValue();
		}
		// Integer.MIN_VALUE stands for a missing name; a name stored as another type throws
		// ClassCastException.
		return Integer.MIN_VALUE;
	}	
	
	/**
	 * Read a long
	 * 
	 * @param name the name
	 * @return the value
	 */
	public final long getLong(String name) {
		Object tmp = get(name);
		if (tmp != null) {
			return ((Long)tmp).longValue();
		}
		return Long.MIN_VALUE;
	}
	
	public final int size() {
		return keys.size();
	}

	private void load() {
		RecordStore rs = null;

		try {
			rs = RecordStore.openRecordStore(storeName, true);

			// Loads only when exactly one record exists; otherwise the settings start empty. A
			// read error keeps whatever entries were parsed before it.
			if (rs.getNumRecords() == 1) {
				RecordEnumeration re = rs.enumerateRecords(null,null,false);
				byte[] buffer = rs.getRecord(re.nextRecordId());

				DataInputStream dais = new DataInputStream(new ByteArrayInputStream(buffer));

				String k;
				while (!(k = dais.readUTF()).equals("eof")) {
					String type = dais.readUTF();

					if (type.equals("string")) {
						keys.addElement(k);
						values.addElement(dais.readUTF());
					} else if (type.equals("integer")) {
						keys.addElement(k);
						values.addElement(new Integer(dais.readInt()));
					} else if (type.equals("long")) {
						keys.addElement(k);
						values.addElement(new Long(dais.readLong()));
					}
				}
			}
		} catch (IOException e) {
		} catch (RecordStoreException e) {
		} finally {
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (RecordStoreException e) {
				}
			}
		}
	}

	public final void put(String name, Object value) {
		int index = keys.indexOf(name);
		if (index != -1) {
			values.setElementAt(value, index);
		} else {
			keys.addElement(name);
			values.addElement(value);
		}
	}
	
	public final Object get(String name) {
		int index = keys.indexOf(name);
		if (index != -1) {
			return values.elementAt(index);
		}
		return null;
		
	}

	/**
	 * Convert a string to a URL encoded ASCII string. All non-ASCII characters
	 * and spaces are converted to their hex code preceded by a percent sign (%).
	 * If the string is to be used as a query string in an http request
	 * it should be UTF-8 encoded prior to calling this method.
	 * 
	 * @param source the string to encode
	 * @return the encoded string
	 */
	public static String encode(String source) {
		// Encodes with the platform's microedition.encoding; when that property is null, urlEncode
		// uses UTF-8.
		String charenc = System.getProperty("microedition.encoding");
		return urlEncode(source, charenc);
	}

	/*
	 * URL-encodes the bytes of the string in the given encoding
	 * (UTF-8 if none is given, the platform default if it is unsupported).
	 */
	public static String urlEncode(String s, String enc) {
		if (s == null) {
			throw new IllegalArgumentException("String must not be null");
		} else {
			if (enc == null) {
				enc = "UTF-8";
			}
			ByteArrayInputStream bais;
			try {
				bais = new ByteArrayInputStream(s.getBytes(enc));
			} catch (UnsupportedEncodingException e) {
				bais = new ByteArrayInputStream(s.getBytes());
			}
			int c = bais.read();
			StringBuffer buf = new StringBuffer();

			while (c >= 0) {
				if (((c >= 'a') && (c <= 'z')) || ((c >= 'A') && (c <= 'Z')) || ((c >= '0') && (c <= '9'))
						|| (c == '.') || (c == '-') || (c == '*') || (c == '_')) {
					buf.append((char) c);
				} else if (c == ' ') {
					buf.append("%20");
				} else {
					// every other byte, alone or within a multi-byte character, on its own
					buf.append(urlEncodeByte(c));
				}
				c = bais.read();
			}
			return buf.toString();
		}
	}

	private static String urlEncodeByte(int i) {
		String hex = Integer.toHexString(i);
		// Pads to two hex digits: 10 gives "%0A", 200 gives "%C8".
		if (i < 16) {
			hex = "%0" + hex;
		} else {
			hex = "%" + hex;
		}
		return hex.toUpperCase();
	}

	private SettingsStore() {
	}

}
