package anl.util.collections;

/**
 * Stores a key, value pair in an association
 */
public class Association implements Comparable {
	/**
	 * The key (usually used to store or represent a label)
	 */
	private Object key;

	/**
	 * The association (usually used to store or represent the actual object)
	 */
	private Object value;

	public Association(Object key, Object value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * Returns the key/label of this association
	 * @return
	 */
	public Object getLabel() {
		return key;
	}
	
	/**
	 * Returns the key/label of this association
	 * @return
	 */
	public Object getKey() {
		return key;
	}

	public Object getObject() {
		return value;
	}
	
	public Object getValue() {
		return value;
	}

	/**
	 * The key's text wins whenever a key is present; the value's text is used only for a null key,
	 * and "null" when both are null.
	 */
	public String toString() {
		if (key == null) {
			if (value == null) {
				return "null";
			} else
				return value.toString();
		} else
			return key.toString();
	}

	/**
	 * Orders by text alone, so associations with the same label compare as equal whatever their
	 * values. A null argument throws NullPointerException.
	 */
	public int compareTo(Object o) {
		return toString().compareTo(o.toString());
	}
}
