package obdeTor;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

/**
 * All methods share one static connection; connect must come before send or receive.
 */
public class Client {
    private static Socket socket;
    private static ObjectOutputStream out;
    private static ObjectInputStream in;

    public static void connect(String host, int port) throws IOException {
      socket = new Socket(host, port);
      // Streams in the Handler's order: output first and flushed, then input
      out = new ObjectOutputStream(socket.getOutputStream());
      out.flush();
      in = new ObjectInputStream(socket.getInputStream());
    }

    public static void send(Object item) throws IOException {
      // Reset so a changed object is sent whole again
      out.reset();
      out.writeObject(item);
      out.flush();
    }

    public static Object receive() throws IOException, ClassNotFoundException {
      // Blocks until the next whole object arrives.
      return in.readObject();
    }

    //Harmless when never connected
    public static void disconnect() {
      if(socket == null) {return;}
      try {
        // Closing the socket also closes both streams.
        socket.close();
      } catch(IOException e) {
        System.out.println("Error " + e);
      }
    }
}
