// Stand-in for the shell of a Quantum DXi over SSH (a device, not served): password login, a pty
// and a shell that runs each line with /bin/sh, a reports folder standing in for /data/hurricane.
package devices;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Collections;

import org.apache.log4j.Logger;
import org.apache.sshd.common.NamedFactory;
import org.apache.sshd.common.cipher.BuiltinCiphers;
import org.apache.sshd.common.kex.BuiltinDHFactories;
import org.apache.sshd.common.mac.BuiltinMacs;
import org.apache.sshd.common.signature.BuiltinSignatures;
import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.ServerBuilder;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;

public class DxiShellDevice {

	private static final Logger LOG = Logger.getLogger(DxiShellDevice.class);
	private static final String REPORTS_PATH = "/data/hurricane";

	/** Serves SSH on address:22 with the algorithms j2ssh 0.2.9 speaks; only user/password log in. */
	public static SshServer start(File folder, String address, String user, String password) throws IOException {
		final String reports = folder.getAbsolutePath();
		SshServer sshd = SshServer.setUpDefaultServer();
		sshd.setHost(address);
		sshd.setPort(22);
		SimpleGeneratorHostKeyProvider keys = new SimpleGeneratorHostKeyProvider();
		keys.setAlgorithm("RSA");
		sshd.setKeyPairProvider(keys);
		sshd.setKeyExchangeFactories(NamedFactory.setUpTransformedFactories(false,
				Collections.singletonList(BuiltinDHFactories.dhg1), ServerBuilder.DH2KEX));
		sshd.setCipherFactories(Collections.singletonList(BuiltinCiphers.tripledescbc));
		sshd.setMacFactories(Collections.singletonList(BuiltinMacs.hmacsha1));
		sshd.setSignatureFactories(Collections.singletonList(BuiltinSignatures.rsa));
		sshd.setPasswordAuthenticator((u, p, session) -> user.equals(u) && password.equals(p));
		sshd.setShellFactory(channel -> new Shell(reports));
		sshd.start();
		LOG.warn("DXi shell serving " + reports + " as " + REPORTS_PATH + " at ssh://" + address + ":22");
		return sshd;
	}

	public static void stop(SshServer sshd) throws IOException {
		sshd.stop(true);
	}

	/** Usage: DxiShellDevice <reports folder> <address> <cli user> <cli password> */
	public static void main(String[] args) throws Exception {
		if (args.length != 4) {
			System.out.println("Usage: java " + DxiShellDevice.class.getName() + " <folder> <address> <user> <password>");
			System.exit(1);
		}
		org.apache.log4j.BasicConfigurator.configure();
		Logger.getRootLogger().setLevel(org.apache.log4j.Level.INFO);
		SshServer sshd = start(new File(args[0]), args[1], args[2], args[3]);
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try {
				stop(sshd);
			} catch (IOException e) {
				LOG.error("stopping", e);
			}
		}));
		Thread.currentThread().join();
	}

	/** Reads the lines the client sends and runs each with /bin/sh -c, writing its output back. */
	private static class Shell implements Command, Runnable {

		private final String m_Reports;
		private InputStream m_In;
		private OutputStream m_Out;
		private ExitCallback m_Exit;
		private Thread m_Thread;

		Shell(String reports) {
			m_Reports = reports;
		}

		public void setInputStream(InputStream in) {
			m_In = in;
		}

		public void setOutputStream(OutputStream out) {
			m_Out = out;
		}

		/**
		 * Standard error from the session is dropped here; each command's errors still reach the
		 * client mixed into its output, through redirectErrorStream below.
		 */
		public void setErrorStream(OutputStream err) {
		}

		public void setExitCallback(ExitCallback callback) {
			m_Exit = callback;
		}

		public void start(ChannelSession channel, Environment env) {
			m_Thread = new Thread(this, "DxiShell-" + channel.getSession().getIoSession().getRemoteAddress());
			m_Thread.start();
		}

		public void destroy(ChannelSession channel) {
			m_Thread.interrupt();
		}

		public void run() {
			int rc = 0;
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(m_In));
				String line;
				while ((line = in.readLine()) != null && !Thread.currentThread().isInterrupted()) {
					LOG.info("DXi shell runs-->" + line);
					// Each line runs in a new /bin/sh process, so a cd or a variable set on one
					// line is gone on the next, unlike a single long-lived login shell; any
					// /data/hurricane in the line is first rewritten to the local reports folder.
					ProcessBuilder pb = new ProcessBuilder("/bin/sh", "-c", line.replace(REPORTS_PATH, m_Reports));
					pb.environment().put("PATH", m_Reports + File.pathSeparator + System.getenv("PATH"));
					Process p = pb.directory(new File(m_Reports)).redirectErrorStream(true).start();
					p.getInputStream().transferTo(m_Out);
					m_Out.flush();
					p.waitFor();
				}
			} catch (Exception e) {
				LOG.info("DXi shell ends: " + e);
				rc = 1;
			}
			m_Exit.onExit(rc);
		}
	}
}
