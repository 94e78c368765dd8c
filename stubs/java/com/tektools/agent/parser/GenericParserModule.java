// Stand-in for the agent framework (not served): a module with devices, sub-modules and
// repositories. A repository turns a callback's records into TekObjects, and those into the data
// objects of the containers registered on it; persisting hands each container to the archive
// processor.
package com.tektools.agent.parser;

import com.tektools.datamodel.Container;
import com.tektools.datamodel.DataModel;
import com.tektools.datamodel.GenericTekObject;
import com.tektools.datamodel.TekObject;
import com.tektools.datamodel.utils.DataModelArchiveProcessor;
import com.tektools.kernel.Device;
import com.tektools.kernel.Module;
import com.tektools.utils.BeanUtils;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

public abstract class GenericParserModule extends Module implements GenericParserCallback {

	private final Logger m_Logger = Logger.getLogger(GenericParserModule.class);
	protected ParserMgr m_ParserMgr = new ParserMgr();
	private final String m_DeviceSectionName;
	private final Map<String, Device> m_Devices = new TreeMap<String, Device>();
	private final List<GenericParserSubModule> m_SubModules = new CopyOnWriteArrayList<GenericParserSubModule>();
	private final Map<String, List<Container>> m_Repositories = new TreeMap<String, List<Container>>();

	protected GenericParserModule(String deviceSectionName) {
		m_DeviceSectionName = deviceSectionName;
	}

	protected abstract String getDeviceClass(String type);

	protected abstract void startGenericParserModule() throws Exception;

	protected abstract void stopGenericParserModule() throws Exception;

	public String getDeviceSectionName() {
		return m_DeviceSectionName;
	}

	/** Makes a device of the class the module names for the type; null for an unknown type. */
	public Device createDevice(String type) throws Exception {
		String className = getDeviceClass(type);
		return className == null ? null : (Device) Class.forName(className).getDeclaredConstructor().newInstance();
	}

	public void addDevice(String name, Device device) {
		m_Devices.put(name, device);
	}

	public Set getDeviceNames() {
		return m_Devices.keySet();
	}

	public Device getDevice(String name) {
		return m_Devices.get(name);
	}

	public void startModule() throws Exception {
		startGenericParserModule();
	}

	public void stopModule() throws Exception {
		stopGenericParserModule();
	}

	void registerSubModule(GenericParserSubModule subModule) {
		m_SubModules.add(subModule);
	}

	public void handleParsedData(Callback cb, String[] recordNames) {
		for (GenericParserSubModule sm : m_SubModules) {
			sm.handleParsedData(cb, recordNames, cb.getParser().isParserFinished());
		}
	}

	public void handleUnparsedData(Callback cb, String line, boolean result) {
		for (GenericParserSubModule sm : m_SubModules) {
			sm.handleUnparsedData(cb, line, result);
		}
	}

	public void handleErrorData(Callback cb, String data, Exception e) {
		for (GenericParserSubModule sm : m_SubModules) {
			sm.handleErrorData(cb, data, e);
		}
	}

	/** One repository per name; the name is its id and the device ident of its data. */
	public synchronized String createRepository(String name) {
		m_Repositories.computeIfAbsent(name, n -> new CopyOnWriteArrayList<Container>());
		return name;
	}

	public synchronized void registerContainer(Container container, String repositoryId) {
		container.setDeviceIdent(repositoryId);
		m_Repositories.get(repositoryId).add(container);
	}

	public void refreshRepository(Callback cb, String repositoryId) {
		refreshRepository(cb, false, repositoryId);
	}

	public void refreshRepository(Callback cb, boolean flag, String repositoryId) {
		Parser p = cb.getParser();
		long time = cb.getTime() > 0 ? cb.getTime() : System.currentTimeMillis();
		List<TekObject> tekObjects = new ArrayList<TekObject>();
		for (String rec : p.getRecordNames()) {
			for (Map<String, String> row : p.getRows(rec).values()) {
				tekObjects.add(toTekObject(rec, p.getObjectDefinitionForRecord(rec), row));
			}
		}
		for (Container c : repository(repositoryId)) {
			for (Object o : c.getDefinition().entrySet()) {
				Map.Entry entry = (Map.Entry) o;
				for (TekObject t : tekObjects) {
					for (Class accepted : (Class[]) entry.getValue()) {
						if (accepted.isInstance(t)) {
							DataModel dm = toDataModel((Class) entry.getKey(), t, repositoryId, time);
							m_Logger.debug(c.getArchiveName() + " new data object-->" + dm);
							c.addDataObject(dm);
							break;
						}
					}
				}
			}
		}
	}

	/** Each container's objects so far go to the archive processor in a copy of the container of their own. */
	public void persistRepository(String repositoryId) {
		DataModelArchiveProcessor processor = DataModelArchiveProcessor.getConfigured();
		for (Container c : repository(repositoryId)) {
			List objects = c.getAllDataObjects();
			m_Logger.info("persisting " + c.getArchiveName() + " with " + objects.size() + " data object(s)");
			for (Object o : objects) {
				m_Logger.info("   " + c.getArchiveName() + " data object-->" + o);
			}
			processor.archive(c.copyWith(objects), this);
			c.removeDataObjects(objects);
		}
	}

	private synchronized List<Container> repository(String repositoryId) {
		List<Container> containers = m_Repositories.get(repositoryId);
		return containers == null ? new ArrayList<Container>() : containers;
	}

	private TekObject toTekObject(String rec, String definition, Map<String, String> row) {
		if (definition == null || definition.equals(GenericTekObject.class.getName())) {
			return new GenericTekObject(rec, row);
		}
		try {
			TekObject t = (TekObject) Class.forName(definition).getDeclaredConstructor().newInstance();
			for (PropertyDescriptor pd : Introspector.getBeanInfo(t.getClass()).getPropertyDescriptors()) {
				Method setter = pd.getWriteMethod();
				if (setter != null && row.containsKey(pd.getName())) {
					Class type = setter.getParameterTypes()[0];
					String value = row.get(pd.getName());
					setter.invoke(t, type == String.class ? value : BeanUtils.convertStringToClassVal(value, type.getName()));
				}
			}
			return t;
		} catch (Exception e) {
			throw new IllegalStateException("making " + definition + " from record " + rec, e);
		}
	}

	private DataModel toDataModel(Class dmClass, TekObject t, String deviceIdent, long time) {
		try {
			DataModel dm = ((DataModel) dmClass.getDeclaredConstructor().newInstance()).populateFrom(t);
			dm.setDeviceIdent(deviceIdent);
			dm.setAggTime(Long.valueOf(time));
			dm.setAggType("raw");
			return dm;
		} catch (Exception e) {
			throw new IllegalStateException("making " + dmClass.getName(), e);
		}
	}
}
