/*
 * Starts the stand-ins for the outside servers (see BackendServer) on this machine, for the tests and the
 * start command: a loopback address of its own, port 443, a certificate for the served host names made
 * with the JDK's keytool, the trust store named by javax.net.ssl.trustStore and the hosts file named by
 * jdk.net.hosts.file, which maps those names to the address.
 */
package stub.backend;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.List;
import java.util.Random;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.quanelix.sba.BuildConfig;

public final class StubNetwork {
    /** The host of the sign-in service, as the app's string com_auth0_domain names it. */
    public static final String SIGN_IN_HOST = "login.sba-connect.example";
    /** The host the app pings to learn whether the internet works (answered by stubs/bin/ping). */
    public static final String PING_HOST = "www.google.com";
    private static final String PASSWORD = "stand-in";
    private static BackendServer backend;
    private static String address;

    private StubNetwork() {
    }

    /** The running backend, started on first use; the hosts file points at it on every call. */
    public static synchronized BackendServer backend() throws Exception {
        if (backend == null) {
            Path dir = Paths.get(System.getProperty("stub.dir", "target/stub"));
            Files.createDirectories(dir);
            List<String> hosts = List.of(URI.create(BuildConfig.BASE_URL).getHost(), SIGN_IN_HOST);
            SSLContext tls = tls(dir, hosts);
            Random random = new Random();
            for (int attempt = 0; backend == null; attempt++) {
                address = "127." + (1 + random.nextInt(250)) + "." + random.nextInt(250) + "." + (2 + random.nextInt(250));
                try {
                    backend = new BackendServer(new InetSocketAddress(address, 443), tls, Paths.get("stubs/server/stub/backend/sites.json"));
                } catch (java.net.BindException e) {
                    if (attempt > 20) throw e;
                }
            }
            backend.start();
        }
        StringBuilder lines = new StringBuilder("127.0.0.1 localhost\n");
        lines.append(address).append(' ').append(URI.create(BuildConfig.BASE_URL).getHost()).append(' ').append(SIGN_IN_HOST).append(' ').append(PING_HOST).append('\n');
        Files.writeString(Paths.get(System.getProperty("jdk.net.hosts.file")), lines);
        return backend;
    }

    /** A key pair for the host names, made by keytool, and its certificate in the trust store. */
    private static SSLContext tls(Path dir, List<String> hosts) throws Exception {
        Path keys = dir.resolve("stub-keys.p12");
        Path trust = Paths.get(System.getProperty("javax.net.ssl.trustStore"));
        Path cert = dir.resolve("stub.cer");
        if (!Files.exists(trust)) {
            Files.deleteIfExists(keys);
            String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
            run(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=" + hosts.get(0), "-ext", "SAN=dns:" + String.join(",dns:", hosts),
                    "-keystore", keys.toString(), "-storetype", "PKCS12", "-storepass", PASSWORD);
            run(keytool, "-exportcert", "-alias", "stub", "-keystore", keys.toString(), "-storepass", PASSWORD, "-file", cert.toString());
            run(keytool, "-importcert", "-noprompt", "-alias", "stub", "-file", cert.toString(), "-keystore", trust.toString(),
                    "-storetype", "PKCS12", "-storepass", System.getProperty("javax.net.ssl.trustStorePassword", PASSWORD));
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keys.toFile())) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(store, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    private static void run(String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        if (process.waitFor() != 0) throw new IOException(String.join(" ", command) + ": " + output);
    }
}
