// TLS for the stand-ins that serve HTTPS, the API stand-in and the Facebook stand-in: one key and
// certificate for both their hosts, so that this machine trusts both at once.
package com.norrovel.dating.stub;

import com.norrovel.dating.stub.api.ApiServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The key and certificate are made by the JDK's keytool at the first use, for the hosts of the app's
 * setting res/values/server.xml (server_host and Facebook's Graph API host). The store holding them
 * becomes this machine's trust store (the JVM's default one), so the app's HTTPS clients trust the
 * stand-ins' certificate and check it and the host with their usual checks.
 */
public final class StandInTls {
    private static SSLContext tls;

    private StandInTls() {
    }

    /** The stand-ins' TLS, the same for the rest of the process. */
    public static synchronized SSLContext context() throws IOException {
        if (tls == null) {
            String graph = URI.create("https://graph." + ApiServer.setting("string", "server_facebook_domain")).getHost();
            List<String> hosts = Stream.of(ApiServer.setting("string", "server_host"), graph).distinct()
                    .collect(Collectors.toList());
            File store = File.createTempFile("stand-ins", ".p12");
            store.delete();
            store.deleteOnExit();
            String password = UUID.randomUUID().toString();
            List<String> keytool = Arrays.asList(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-keyalg", "RSA", "-alias", "stand-ins", "-dname", "CN=" + hosts.get(0),
                    "-ext", "SAN=" + hosts.stream().map(h -> "dns:" + h).collect(Collectors.joining(",")),
                    "-validity", "30", "-storetype", "PKCS12", "-keystore", store.getPath(),
                    "-storepass", password, "-keypass", password);
            try {
                if (new ProcessBuilder(keytool).inheritIO().start().waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
                System.setProperty("javax.net.ssl.trustStore", store.getPath());
                System.setProperty("javax.net.ssl.trustStorePassword", password);
                System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
                KeyStore keys = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(store)) {
                    keys.load(in, password.toCharArray());
                }
                KeyManagerFactory mine = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                mine.init(keys, password.toCharArray());
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(mine.getKeyManagers(), null, null);
                // The JDK's TLS classes start now, on the JDK's own providers: Robolectric later puts
                // Conscrypt first, whose EC parameters they can't start on.
                context.createSSLEngine();
                tls = context;
            } catch (InterruptedException | GeneralSecurityException e) {
                throw new IOException(e);
            }
        }
        return tls;
    }
}
