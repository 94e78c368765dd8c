// Stand-in for the data-collection agent (the host program, not served). It reads a properties
// file, creates the module it names and that module's devices ("<section>.<device>.<key>", with
// type, ip, ident and status as the Device fields and every other key through the device's
// setter), starts the module, serves XML-RPC at http://<rpcHost>:<rpcPort>/RPC2 (handler = module
// class name, method m calls the module's REMOTE_m) and stops the module at shutdown.
package com.tektools.agent;

import com.tektools.agent.parser.GenericParserModule;
import com.tektools.kernel.Device;
import com.tektools.kernel.Module;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.apache.xmlrpc.WebServer;
import org.apache.xmlrpc.XmlRpcHandler;

public class Agent {

	private static final Logger LOG = Logger.getLogger(Agent.class);
	private final GenericParserModule m_Module;
	private final WebServer m_WebServer;

	private Agent(GenericParserModule module, WebServer webServer) {
		m_Module = module;
		m_WebServer = webServer;
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.out.println("Usage: java " + Agent.class.getName() + " <agent.properties>");
			System.exit(1);
		}
		Properties settings = new Properties();
		try (InputStream in = new FileInputStream(args[0])) {
			settings.load(in);
		}
		Agent agent = start(settings);
		Runtime.getRuntime().addShutdownHook(new Thread(agent::stop));
	}

	public static Agent start(Properties settings) throws Exception {
		if (settings.getProperty("log4j.rootLogger") != null) {
			PropertyConfigurator.configure(settings);
		}
		Module.configure(settings);
		GenericParserModule module = (GenericParserModule) Class.forName(settings.getProperty("module"))
				.getDeclaredConstructor().newInstance();
		String prefix = module.getDeviceSectionName() + ".";
		Map<String, Map<String, String>> devices = new TreeMap<String, Map<String, String>>();
		for (String key : settings.stringPropertyNames()) {
			int dot = key.indexOf('.', prefix.length());
			if (key.startsWith(prefix) && dot > 0) {
				devices.computeIfAbsent(key.substring(prefix.length(), dot), d -> new TreeMap<String, String>())
						.put(key.substring(dot + 1), settings.getProperty(key).trim());
			}
		}
		for (Map.Entry<String, Map<String, String>> d : devices.entrySet()) {
			try {
				Device device = createDevice(module, d.getValue());
				if (device == null) {
					LOG.error("device " + d.getKey() + ": unknown type (" + d.getValue().get("type") + "), not started");
				} else {
					module.addDevice(d.getKey(), device);
				}
			} catch (Exception e) {
				LOG.error("device " + d.getKey() + ": invalid configuration, not started: " + cause(e).getMessage());
			}
		}
		module.startModule();
		int port = Integer.parseInt(settings.getProperty("rpcPort", "9090"));
		WebServer webServer = new WebServer(port, InetAddress.getByName(settings.getProperty("rpcHost", "127.0.0.1")));
		webServer.addHandler(module.getClass().getName(), new RemoteHandler(module));
		webServer.start();
		LOG.warn("agent serving XML-RPC at http://" + settings.getProperty("rpcHost", "127.0.0.1") + ":" + port + "/RPC2");
		return new Agent(module, webServer);
	}

	private static Device createDevice(GenericParserModule module, Map<String, String> keys) throws Exception {
		Device device = module.createDevice(keys.get("type"));
		if (device == null) {
			return null;
		}
		device.setDeviceType(keys.get("type"));
		device.setDeviceIP(keys.get("ip"));
		device.setDeviceIdent(Integer.valueOf(keys.get("ident")));
		for (Map.Entry<String, String> e : keys.entrySet()) {
			if (!e.getKey().equals("type") && !e.getKey().equals("ident")) {
				set(device, e.getKey(), e.getValue());
			}
		}
		return device;
	}

	private static void set(Device device, String key, String value) throws Exception {
		String name = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
		for (Method m : device.getClass().getMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == 1) {
				Class<?> t = m.getParameterTypes()[0];
				Object arg = t == String.class ? value
						: t == Long.class || t == long.class ? Long.valueOf(value)
						: t == Integer.class || t == int.class ? Integer.valueOf(value)
						: t == Boolean.class || t == boolean.class ? Boolean.valueOf(value) : null;
				m.invoke(device, arg);
				return;
			}
		}
		if (!key.equals("ip")) {
			LOG.warn(device.getDeviceType() + ": no setter for key " + key + ", ignored");
		}
	}

	private static Throwable cause(Throwable t) {
		return t instanceof InvocationTargetException ? ((InvocationTargetException) t).getTargetException() : t;
	}

	public GenericParserModule getModule() {
		return m_Module;
	}

	public void stop() {
		m_WebServer.shutdown();
		try {
			m_Module.stopModule();
		} catch (Exception e) {
			LOG.error("stopping module", e);
		}
	}

	/** Calls REMOTE_<method> of the module with the request's parameters. */
	private static class RemoteHandler implements XmlRpcHandler {

		private final GenericParserModule m_Module;

		RemoteHandler(GenericParserModule module) {
			m_Module = module;
		}

		public Object execute(String method, Vector params) throws Exception {
			method = method.substring(method.lastIndexOf('.') + 1);
			for (Method m : m_Module.getClass().getMethods()) {
				if (m.getName().equals("REMOTE_" + method) && m.getParameterCount() == params.size()) {
					try {
						return m.invoke(m_Module, params.toArray());
					} catch (InvocationTargetException e) {
						throw (Exception) cause(e);
					}
				}
			}
			throw new NoSuchMethodException("REMOTE_" + method);
		}
	}
}
