package mod.sys.backup.tl.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

/**
 * Socket factory for the https protocol that QuantumClient registers, so that a device's
 * self-signed certificate is accepted. It hands every socket to the library's accept-all factory;
 * that factory's constructor declares checked exceptions, which QuantumClient does not handle, so a
 * failure to set up SSL is rethrown unchecked.
 */
public class EasySSLProtocolSocketFactory implements SecureProtocolSocketFactory {

	private final org.apache.commons.httpclient.contrib.ssl.EasySSLProtocolSocketFactory m_Factory;

	public EasySSLProtocolSocketFactory() {
		try {
			m_Factory = new org.apache.commons.httpclient.contrib.ssl.EasySSLProtocolSocketFactory();
		} catch (Exception e) {
			throw new IllegalStateException("unable to set up SSL: " + e.getMessage(), e);
		}
	}

	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
		return m_Factory.createSocket(host, port, localAddress, localPort);
	}

	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort,
			HttpConnectionParams params) throws IOException {
		return m_Factory.createSocket(host, port, localAddress, localPort, params);
	}

	public Socket createSocket(String host, int port) throws IOException {
		return m_Factory.createSocket(host, port);
	}

	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		return m_Factory.createSocket(socket, host, port, autoClose);
	}
}
