package com.mileren.cli.commands;

import static org.junit.Assert.assertEquals;

import com.mileren.standin.manager.ManagerStandIn;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Paths;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The --server forms (host:port is used by every other test, the bare host and
 * GS_MANAGER_SERVERS by AgentAndDemoTest), credentials, and the connection error exit codes.
 */
public class ConnectionTest extends CliTestSupport {
    /**
     * Holds the generated keystore for the whole class.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void serverUrls() throws Exception {
        // Only this test uses the class manager, so it is started here; the inherited @AfterClass
        // stops it.
        startManager();
        run(new XapPremiumMainCommand(), "--server=http://localhost:" + manager.getPort(), "info").expect(0, "Managers");

        File keystore = new File(folder.getRoot(), "manager.p12");
        // keytool from the running JDK writes a one-day self-signed RSA key for CN=localhost, with
        // SAN dns:localhost, into a PKCS12 store. Its merged output is discarded, so waitFor
        // cannot stall on a full pipe.
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
                "-alias", "manager", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-validity", "1", "-storetype", "PKCS12",
                "-keystore", keystore.getPath(), "-storepass", "changeit").redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        assertEquals(0, keytool.waitFor());
        // This manager serves TLS with the generated keystore and password.
        ManagerStandIn tls = ManagerStandIn.start(0, null, null, keystore.toPath(), "changeit");
        try {
            // With no trust store set, the self-signed certificate fails path validation and the
            // command exits 5.
            run(new XapPremiumMainCommand(), "--server=https://localhost:" + tls.getPort(), "info").expect(5, "PKIX path building failed");
            // These JVM-wide properties make the generated keystore the trust store for the later
            // connections.
            System.setProperty("javax.net.ssl.trustStore", keystore.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            run(new XapPremiumMainCommand(), "--server=https://localhost:" + tls.getPort(), "info").expect(0, "Managers");
            run(new XapPremiumMainCommand(), "--server=https://127.0.0.1:" + tls.getPort(), "info").expect(5, "Hostname 127.0.0.1 not verified");
        } finally {
            tls.stop();
            // Cleared in finally because system properties outlive this test and would affect
            // later tests in the same JVM.
            System.clearProperty("com.gs.manager.rest.ssl.enabled");
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
        }
    }

    @Test
    public void credentials() throws Exception {
        // This manager accepts only the user admin with the password secret.
        ManagerStandIn secured = ManagerStandIn.start(0, "admin", "secret", null, null);
        String server = "--server=localhost:" + secured.getPort();
        try {
            run(new XapPremiumMainCommand(), server, "--username", "admin", "--password", "secret", "host", "list").expect(0, "HOST NAME");
            // A wrong password gets the manager's 401 message and exit 5.
            run(new XapPremiumMainCommand(), server, "--username", "admin", "--password", "wrong", "host", "list")
                    .expect(5, "Unauthorized#401 · Unauthorized: missing or wrong credentials");
        } finally {
            secured.stop();
        }
    }

    @Test
    public void connectionRefused() throws Exception {
        int port;
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening on it,
        // so the connection is refused and gs exits 3.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        run(new XapPremiumMainCommand(), "--server=localhost:" + port, "space", "list").expect(3, "Failed to connect to localhost");
    }
}
