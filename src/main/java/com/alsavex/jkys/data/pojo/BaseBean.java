package com.alsavex.jkys.data.pojo;

import java.io.Serializable;

/**
 * Common part of every bean: the server id, the local row id (oid) and the created and updated
 * times in milliseconds. Serializable, so beans travel as Intent extras.
 */
public class BaseBean implements Serializable {

	/**
	 * Held at 1 so that adding a field does not by itself stop an older serialized bean from being
	 * read.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * id is the server's key and oid the local row's; both stay 0 until set.
	 */
	private long id;
	private long oid;
	private long created;
	private long updated;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getOid() {
		return oid;
	}

	public void setOid(long oid) {
		this.oid = oid;
	}

	public long getCreated() {
		return created;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	public long getUpdated() {
		return updated;
	}

	public void setUpdated(long updated) {
		this.updated = updated;
	}

}
