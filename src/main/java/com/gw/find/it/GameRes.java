/*
 * A serializable level entry whose identity is its resource name alone; lists of these are written
 * to the save file and later matched against the current resources through equals.
 */
package com.gw.find.it;

import java.io.Serializable;

public class GameRes implements Serializable {

	private static final long serialVersionUID = -8041430915700795285L;
	public int xmlResId;
	public int firstRawResId;
	public String resName;

	/**
	 * Hashes only resName, to stay consistent with equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((resName == null) ? 0 : resName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		GameRes other = (GameRes) obj;
		if (resName == null) {
			if (other.resName != null)
				return false;
		} else if (!resName.equals(other.resName))
			return false;
		return true;
	}

}
