import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import obdeTor.Client;
import obdeTor.Server;
import org.junit.BeforeClass;
import org.junit.Test;

// The master server as MasterServer.main starts it, used through obdeTor.Client
public class MasterServerTest {

    /**
     * Client is static, so both test classes use one connection at a time.
     */
    static Object ask(Object... sends) throws Exception {
      return StockServerTest.ask(sends);
    }

    /**
     * One master serves both tests.
     */
    static Server master = new Server();
    static int port;

    @BeforeClass
    public static void startMaster() throws Exception {
      port = StockServerTest.start(master, "obdeTor.MasterHandler");
    }

    @Test
    public void clientKeepsObjectsOnMaster() throws Exception {
      Client.connect("127.0.0.1", port);
      StockItem red = new StockItem("1","Red teapot",55,"Warehouse 1");
      // The reply comes only after both key and object have been read.
      assertEquals("Object stored", ask("put", "1", red));
      assertEquals("Object stored", ask("put", "2", new StockItem("2","Blue teapot",600,"Warehouse 2")));
      // The Integer reply compares with 2 through autoboxing.
      assertEquals(2, ask("size"));
      assertEquals(true, ask("exists", "1"));
      StockItem copy = (StockItem)ask("get", "1");
      assertEquals(red.toString(), copy.toString());
      // The first lock gives the object; a second lock while held gives null.
      assertEquals(red.toString(), ask("lock", "1").toString());
      assertNull(ask("lock", "1"));
      assertEquals(true, ask("isLocked", "1"));
      // Locked, it is out of reach; what is put meanwhile outlasts the unlock
      assertNull(ask("get", "1"));
      StockItem sold = new StockItem("1","Red teapot",54,"Warehouse 1");
      ask("put", "1", sold);
      // List 2 is the locked list, so "1" is still shown locked.
      assertEquals("1\n", StockServerTest.shown(StockServerTest.lists(port).get(2)));
      assertEquals("Object unlocked", ask("unlock", "1"));
      assertEquals(false, ask("isLocked", "1"));
      // The put made while locked is what get gives after the unlock.
      assertEquals(sold.toString(), ask("get", "1").toString());
      assertEquals("Object deleted", ask("del", "2"));
      assertEquals(false, ask("exists", "2"));
      assertNull(ask("get", "2"));
      assertEquals(1, ask("size"));
      // A string has no public clone: nothing comes back, and the master goes on
      ask("put", "s", "hello");
      assertNull(ask("get", "s"));
      assertEquals(2, ask("size"));
      // Of the JDK's classes outside java.lang and java.util none is read
      ask("put", "f", new java.io.File("stock"));
      // The key arrived but the File did not, so nothing is stored under "f".
      assertNull(master.getRepository().get("f"));
      Client.disconnect();
    }

    @Test
    public void serverLeavesMaster() throws Exception {
      Server server = new Server();
      // Harmless before its program has connected
      server.masterDisconnect();
      // The server's program is a client of the master
      Client.connect("127.0.0.1", port);
      ask("size");
      // Afterwards the master's client list must empty.
      server.masterDisconnect();
      assertEquals("", StockServerTest.clientsLeft(port));
    }
}
