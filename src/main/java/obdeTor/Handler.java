package obdeTor;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

/**
 * Base for command handlers, which supply run; init must be called before start.
 */
public class Handler extends Thread {
    protected Server server;
    private Socket socket;
    private ObjectOutputStream out;
    private ObjectInputStream in;

    public void init(Socket sock, Server serv) {
      socket = sock;
      server = serv;
      // A handler that fails, as on a client gone mid-command, still leaves the server's list
      setUncaughtExceptionHandler((t, e) -> {e.printStackTrace(); server.disconnect(this);});
      try {
        // Output first and flushed, so the client's input stream gets its header
        out = new ObjectOutputStream(socket.getOutputStream());
        out.flush();
        in = new ObjectInputStream(socket.getInputStream());
        // Of the JDK only java.lang and java.util classes are read; the program's own pass
        in.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
            "java.lang.*;java.util.*;!java.**;!javax.**;!jdk.**;!sun.**;!com.sun.**"));
      } catch(IOException e) {
        System.out.println("Error " + e);
      }
    }

    public void send(Object item) {
      try {
        // Reset so a changed object is sent whole again
        out.reset();
        out.writeObject(item);
        out.flush();
      } catch(IOException e) {
        System.out.println("Error " + e);
      }
    }

    //Returns null once the client has gone
    public Object receive() {
      try {
        // End of stream, a closed socket and a class refused by the filter all give null.
        return in.readObject();
      } catch(Exception e) {
        return null;
      }
    }

    public void disconnect() {
      try {
        // Closing the socket makes a readObject blocked in this handler's thread throw, so receive
        // returns null.
        socket.close();
      } catch(IOException e) {
        System.out.println("Error " + e);
      }
    }

    public String toString() {
      return socket.getRemoteSocketAddress().toString();
    }
}
