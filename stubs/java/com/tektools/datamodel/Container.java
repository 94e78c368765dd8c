// Stand-in for the agent framework (not served): keeps the data objects a repository hands it and
// writes rows for its subclasses. The device licence check always refuses, like the server's.
package com.tektools.datamodel;

import com.tektools.utils.Collectible;
import com.tektools.utils.DataManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class Container implements Collectible {

	private Map m_Definition = Collections.emptyMap();
	private final List m_DataObjects = Collections.synchronizedList(new ArrayList());
	private String m_DeviceIdent;

	/** DataModel class -> array of the TekObject classes it is made from. */
	public void useDefinition(Map definition) {
		m_Definition = definition;
	}

	public Map getDefinition() {
		return m_Definition;
	}

	protected void handleNewDataObject(DataModel dm) {
		m_DataObjects.add(dm);
	}

	/** Entry point of the repository. */
	public final void addDataObject(DataModel dm) {
		handleNewDataObject(dm);
	}

	/** Removes just these objects; those added since they were read stay. */
	public final void removeDataObjects(List objects) {
		m_DataObjects.removeAll(objects);
	}

	/**
	 * A fresh container of this class for one persist, holding just these objects: same device ident
	 * and definition, and the settings its constructor leaves unset (such as an archive prefix).
	 */
	public Container copyWith(List objects) {
		Container copy;
		try {
			copy = getClass().getDeclaredConstructor().newInstance();
			for (Class k = getClass(); k != Container.class; k = k.getSuperclass()) {
				for (Field f : k.getDeclaredFields()) {
					if (!Modifier.isStatic(f.getModifiers()) && f.trySetAccessible() && f.get(copy) == null) {
						f.set(copy, f.get(this));
					}
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("copying " + getClass().getName(), e);
		}
		copy.m_Definition = m_Definition;
		copy.m_DeviceIdent = m_DeviceIdent;
		copy.m_DataObjects.addAll(objects);
		return copy;
	}

	public List getAllDataObjects() {
		synchronized (m_DataObjects) {
			return new ArrayList(m_DataObjects);
		}
	}

	public List getAllDataObjects(Class c) {
		return getAllDataObjects(c, null, null, false);
	}

	/** Objects of class c with the given agg type and, when name is given, that data model name. */
	public List getAllDataObjects(Class c, String aggType, String name, boolean ignoreCase) {
		List result = new ArrayList();
		for (Object o : getAllDataObjects()) {
			if (!c.isInstance(o) || (aggType != null && !aggType.equals(((DataModel) o).getAggType()))) {
				continue;
			}
			String dmName = o instanceof GenericDataModel ? ((GenericDataModel) o).getDataModelName() : null;
			if (name == null || (ignoreCase ? name.equalsIgnoreCase(dmName) : name.equals(dmName))) {
				result.add(o);
			}
		}
		return result;
	}

	public String getDeviceIdent() {
		return m_DeviceIdent;
	}

	public void setDeviceIdent(String deviceIdent) {
		m_DeviceIdent = deviceIdent;
	}

	public boolean checkIfDeviceIsLicensed(String deviceIdent) {
		return false;
	}

	protected void updateDbInsert(String table, Map fields) {
		DataManager.getInstance().write("INSERT", table, fields);
	}

	protected void updateDbReplace(String table, Map fields) {
		DataManager.getInstance().write("REPLACE", table, fields);
	}

	protected void updateDbDelete(String table, Map keys) {
		DataManager.getInstance().delete(table, keys);
	}
}
