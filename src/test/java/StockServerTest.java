/*
 * Runs one shared Server holding two items behind StockHandler for the whole class, and connects
 * obdeTor.Client before each test and disconnects after. The static helpers are reused by the
 * other test classes. They start a server on a free port, send a command and read one reply, and
 * read the lists in the server's Swing window. Tests cover enquiry, sale, adding stock, history,
 * new items, listing, locking, and clients that leave mid-command.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.net.ServerSocket;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListModel;

import obdeTor.Client;
import obdeTor.FrmServer;
import obdeTor.Server;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// Drives a StockHandler server through obdeTor.Client with StockClient's sends
public class StockServerTest {
    static Server server;
    static int port;

    // Starts the server in the background on a free port; gives the port once it listens
    static int start(Server s, String handlerCls) throws Exception {
      // Port 0 lets the system pick a free port; the probe is closed so the server can bind it.
      ServerSocket probe = new ServerSocket(0);
      int p = probe.getLocalPort();
      probe.close();
      // A daemon thread, so the test goes on while the server runs and the JVM can still exit.
      Thread t = new Thread(() -> s.start(p, handlerCls));
      t.setDaemon(true);
      t.start();
      // The window shows the port once the server socket is open
      for(int tries = 0; window(p) == null; tries++) {
        assertTrue("server on " + p + " did not start", tries < 100);
        Thread.sleep(50);
      }
      return p;
    }

    static Object ask(Object... sends) throws Exception {
      // Each argument goes as its own object, then exactly one reply is read. ask("sale", "12", 2,
      // time) sends four objects, with 2 boxed as an Integer.
      for(Object o : sends) {Client.send(o);}
      return Client.receive();
    }

    static FrmServer window(int p) {
      for(Frame f : Frame.getFrames()) {
        // Other frames and hidden ones are skipped, and the server is matched by a label whose
        // text is its port.
        if(!(f instanceof FrmServer) || !f.isShowing()) {continue;}
        for(Component c : ((FrmServer)f).getContentPane().getComponents()) {
          if(c instanceof JLabel && ((JLabel)c).getText().equals("" + p)) {return (FrmServer)f;}
        }
      }
      return null;
    }

    // The window's lists in the order it adds them: clients, objects, locked
    static ArrayList<JList> lists(int p) {
      ArrayList<JList> lists = new ArrayList<>();
      for(Component c : window(p).getContentPane().getComponents()) {
        // getComponents keeps the order the window added them, so index 0 is clients, 1 objects
        // and 2 locked.
        if(c instanceof JList) {lists.add((JList)c);}
      }
      return lists;
    }

    static String shown(JList list) {
      ListModel m = list.getModel();
      String text = "";
      // Each element ends with a newline, so an empty list gives "" and a single key gives "2\n".
      for(int i = 0; i < m.getSize(); i++) {text += m.getElementAt(i) + "\n";}
      return text;
    }

    // Gives the clients the window lists once they have gone, or after 5 seconds
    static String clientsLeft(int p) throws InterruptedException {
      JList clients = lists(p).get(0);
      // At most 50 waits of 100 ms, about 5 seconds; the list is returned as it stands then.
      for(int tries = 0; tries < 50 && clients.getModel().getSize() > 0; tries++) {
        Thread.sleep(100);
      }
      return shown(clients);
    }

    @BeforeClass
    public static void startServer() throws Exception {
      // As StockServer.main builds it
      server = new Server();
      // Keys match the serial numbers, as the enquiries below expect.
      server.put("1", new StockItem("1","Red teapot",55,"Warehouse 1"));
      server.put("2", new StockItem("2","Blue teapot",600,"Warehouse 2"));
      port = start(server, "StockHandler");
    }

    @Before
    public void connectClient() throws Exception {
      Client.connect("127.0.0.1", port);
    }

    @After
    public void disconnectClient() {
      Client.disconnect();
    }

    @Test
    public void windowShowsServer() {
      ArrayList<JList> lists = lists(port);
      String objects = shown(lists.get(1));
      assertTrue(objects, objects.contains("1=Serial 1, Red teapot, level 55, location Warehouse 1"));
      assertTrue(objects, objects.contains("2=Serial 2, Blue teapot, level 600, location Warehouse 2"));
      // Locking straight on the server shows the key in the third list, and unlocking empties it
      // again.
      server.lock("2");
      assertEquals("2\n", shown(lists.get(2)));
      server.unlock("2");
      assertEquals("", shown(lists.get(2)));
    }

    @Test
    public void enquiry() throws Exception {
      assertEquals("Serial 1, Red teapot, level 55, location Warehouse 1", ask("stockLevel", "1"));
      assertEquals("Item does not exist", ask("stockLevel", "9"));
    }

    @Test
    public void history() throws Exception {
      server.put("12", new StockItem("12","Cup",5,"Shelf"));
      // Level 5 less 2 is 3, then 3 plus 4 is 7, matching the two history lines.
      assertEquals("Sale successful", ask("sale", "12", 2, "9:30 1/2/2026"));
      assertEquals("Stock Added", ask("addStock", "12", 4, "9:45 1/2/2026"));
      assertEquals("9:30 1/2/2026\tsold 2\tlevel 3\n9:45 1/2/2026\tadded 4\tlevel 7",
                   ask("stockHistory", "12"));
      assertEquals("Item does not exist", ask("stockHistory", "9"));
    }

    @Test
    public void addStock() throws Exception {
      server.put("10", new StockItem("10","Cup",5,"Shelf"));
      assertEquals("Stock Added", ask("addStock", "10", 10, "9:30 1/2/2026"));
      assertEquals("Serial 10, Cup, level 15, location Shelf", ask("stockLevel", "10"));
      // A zero quantity is refused by addStock, so the level stays 15.
      assertEquals("Failed to add new stock", ask("addStock", "10", 0, "9:30 1/2/2026"));
      assertEquals("Item does not exist", ask("addStock", "9", 1, "9:30 1/2/2026"));
      server.lock("10");
      // A locked item refuses an add, with a message that differs from the one a sale gets.
      assertEquals("Error: stock locked", ask("addStock", "10", 1, "9:30 1/2/2026"));
      server.unlock("10");
      assertEquals("Serial 10, Cup, level 15, location Shelf", ask("stockLevel", "10"));
    }

    @Test
    public void sale() throws Exception {
      server.put("11", new StockItem("11","Cup",5,"Shelf"));
      assertEquals("Sale successful", ask("sale", "11", 2, "9:30 1/2/2026"));
      assertEquals("Serial 11, Cup, level 3, location Shelf", ask("stockLevel", "11"));
      // Level 3 is below 4, so debitStock refuses and the level stays 3.
      assertEquals("Sale failed", ask("sale", "11", 4, "9:30 1/2/2026"));
      assertEquals("Item does not exist", ask("sale", "9", 1, "9:30 1/2/2026"));
      server.lock("11");
      assertEquals("Error: item locked", ask("sale", "11", 1, "9:30 1/2/2026"));
      server.unlock("11");
      assertEquals("Serial 11, Cup, level 3, location Shelf", ask("stockLevel", "11"));
      // A client gone mid-sale leaves the item unlocked
      Client.send("sale");
      Client.send("11");
      Client.disconnect();
      assertEquals("", clientsLeft(port));
      assertEquals(false, server.isLocked("11"));
    }

    @Test
    public void newItem() throws Exception {
      StockItem item = new StockItem("20","Jug",3,"Warehouse 3");
      assertEquals(item.toString(), ask("newitem", item));
      assertEquals(item.toString(), ask("stockLevel", "20"));
      // A duplicate serial is refused and the stored item is unchanged.
      assertEquals("Serial number already exists",
                   ask("newitem", new StockItem("20","Mug",1,"Shelf")));
      assertEquals(item.toString(), ask("stockLevel", "20"));
    }

    @Test
    public void list() throws Exception {
      String list = (String)ask("list");
      // The leading newline checks that each entry starts on its own line.
      assertTrue(list, list.contains("\n1 : Serial 1, Red teapot, level 55, location Warehouse 1\n"));
      assertTrue(list, list.contains("\n2 : Serial 2, Blue teapot, level 600, location Warehouse 2"));
    }

    @Test
    public void disconnectLeavesWindow() throws Exception {
      ask("stockLevel", "1");
      // The clients list shows each connected client's remote socket address.
      assertTrue(shown(lists(port).get(0)).contains("/127.0.0.1:"));
      Client.disconnect();
      assertEquals("", clientsLeft(port));
      // A client that leaves in the middle of an enquiry is dropped too
      Client.connect("127.0.0.1", port);
      // The command is sent without its serial, so the handler is left waiting for input when the
      // client goes.
      Client.send("stockLevel");
      Client.disconnect();
      assertEquals("", clientsLeft(port));
    }
}
