/*
 * Creates an RSA key pair in a PKCS12 keystore with the JDK's keytool, then starts a StockHandler
 * server set to use that keystore through useSSL. It connects a TLS client that takes the same
 * keystore as its trust store, so the server's certificate is accepted. A stockLevel enquiry then
 * goes over object streams.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import obdeTor.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SslServerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void stockLevelOverTls() throws Exception {
      File keyStore = new File(folder.getRoot(), "server.p12");
      // keytool runs as a separate process and writes into the rule's temporary folder.
      Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
          "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-dname", "CN=localhost",
          "-keystore", keyStore.getPath(), "-storepass", "secret123").inheritIO().start();
      // Exit code 0 means the keystore was written; any other code fails the test here.
      assertEquals(0, keytool.waitFor());

      Server server = new Server();
      server.put("1", new StockItem("1","Red teapot",55,"Warehouse 1"));
      server.useSSL(keyStore.getPath(), "secret123");
      int port = StockServerTest.start(server, "StockHandler");

      // A TLS client that trusts the server's keystore
      KeyStore trusted = KeyStore.getInstance("PKCS12");
      // The keystore holds the server's self-signed certificate, which the client then trusts.
      try(FileInputStream in = new FileInputStream(keyStore)) {
        trusted.load(in, "secret123".toCharArray());
      }
      TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      tmf.init(trusted);
      SSLContext tls = SSLContext.getInstance("TLS");
      // No key managers, so the client presents no certificate of its own.
      tls.init(null, tmf.getTrustManagers(), null);
      try(SSLSocket socket = (SSLSocket)tls.getSocketFactory().createSocket("127.0.0.1", port)) {
        // Output is created and flushed before input, because the ObjectInputStream constructor
        // waits for the stream header from the other side.
        ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
        out.flush();
        ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
        out.writeObject("stockLevel");
        out.writeObject("1");
        out.flush();
        assertEquals("Serial 1, Red teapot, level 55, location Warehouse 1", in.readObject());
      }
    }
}
