/*
 * A multi-client object server. It keeps available objects and locked objects in two separate
 * TreeMaps. Locking moves an entry into the locked map, and unlocking moves it back. Its
 * synchronized methods serialize access across handler threads, and each change is copied into a
 * FrmServer window. start accepts plain or SSL connections and creates one Handler per client, by
 * class name. useSSL has to be called before start.
 */
package obdeTor;

import java.io.InterruptedIOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Properties;
import java.util.TreeMap;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocket;

public class Server {
    private ArrayList handlers = new ArrayList();
    /**
     * Only unlocked items are kept here. A locked item exists only in the locked map.
     */
    private TreeMap repos = new TreeMap();
    private TreeMap locked = new TreeMap();
    private FrmServer hci;

    //Use SSL Sockets (private members)
    private boolean useSSL = false;
    private String keyStore;
    private String password;

    private Client master = new Client();
    private boolean useMaster = false;

    public void masterDisconnect(){
      master.disconnect();
    }

    public void useSSL(String key, String pword) {
      useSSL = true;
      keyStore = key;
      password = pword;
    }

    /**
     * Get the CURRENT number of objects in the repository by returning the size
     * @return int
     */
    public synchronized int getReposSize() {
      // Locked items are outside this map, so they are not counted.
      return repos.entrySet().size();
    }

    public synchronized TreeMap getRepository() {
      try {
        // The copy is shallow: callers can iterate it without holding the server lock, but the
        // items themselves are shared.
        return (TreeMap)repos.clone();
      } catch (Exception e) {
        System.out.println(e);
        return null;
      }
    }
    //Put an object on the server
    public synchronized void put(Object key, Object item) {
      repos.put(key, item);
      hci.updateObjects(repos, locked);
    }

    public synchronized boolean exists(Object key) {
      hci.updateObjects(repos, locked);
      // Checks both maps, so a serial that is currently locked still counts as taken.
      return repos.containsKey(key) || locked.containsKey(key);
    }

    //Delete an object
    public synchronized void del(Object key) {
      repos.remove(key);
      hci.updateObjects(repos, locked);
    }

    public synchronized Object get(Object key) {
    	//Note the use of reflection to create a clone of an
    	//object that has been requested by a client

      try {
  	     Object item  = repos.get(key);

        if(item == null) {return null;}
       	Class c = item.getClass();
      	Class[] parameterTypes = new Class[0];
  	  	// getMethod finds only public methods. An item without a public no-argument clone ends in
  	  	// the catch, and the call returns null.
  	  	Method m = c.getMethod("clone",parameterTypes);
  	 	  Object copy  = m.invoke(item,(Object [])null);
  	 	  return copy;
  	  }
  	  catch(Exception e) {
  	    System.out.println("Error " + e);
  		  hci.updateObjects(repos, locked);
  		  return null;
  	  }
    }

    public synchronized boolean isLocked(Object key) {
      return locked.containsKey(key);
    }

    public synchronized Object lock(Object key) {
      // Null comes back either when the key is already locked or when it is missing, so callers
      // check exists first to tell the two apart.
      if(locked.containsKey(key)) {return null;}
      Object item = repos.remove(key);
      if(item != null) {
        locked.put(key,item);
        hci.updateObjects(repos, locked);
      }
      return item;
    }

    public synchronized void disconnect(Handler h) {
        h.disconnect();
        handlers.remove(h);
        hci.updateUsers(handlers);
    }

    public synchronized void unlock(Object key) {
      Object item = locked.remove(key);
      if(item != null) {
        // If the same key was put again while locked, the newer item is kept and the locked one is
        // dropped.
        repos.putIfAbsent(key,item);
        hci.updateObjects(repos, locked);
      }
    }

    public Server() {
      hci = new FrmServer();
      hci.show();
    }

    public void start(int servPort,String handlerCls) {
  	try {
  	  hci.updateObjects(repos, locked);
      // Create a server socket to accept client connection requests
      ServerSocket servSock = null;
      if(!useSSL) {
        // The backlog of 1 lets the system queue at most about one pending connection.
        servSock = new ServerSocket(servPort,1);
      }
      else {
        System.setProperty("javax.net.ssl.keyStore",keyStore);
        System.setProperty("javax.net.ssl.keyStorePassword",password);
        SSLServerSocketFactory sslserversocketfactory =
          (SSLServerSocketFactory)SSLServerSocketFactory.getDefault();
        servSock =
          (SSLServerSocket)sslserversocketfactory.createServerSocket(servPort);
      }

	  //Makes accept() return within 1 second
      servSock.setSoTimeout(1000);
      hci.setTitle("Server ");
      InetAddress me = InetAddress.getLocalHost();
      hci.updateStatus(me.toString(),
                       "" + servSock.getLocalPort(), handlerCls);

	  // alive counts passes through the accept loop and wraps to 0 at Integer.MAX_VALUE. The
	  // timeout message prints it, so a rising value shows the loop is still running.
	  int alive=0;
	  int maxClients=10;
	  for (;;) {
	    // Handler threads change the lists meanwhile, under this server's lock
	    synchronized(this) {hci.updateObjects(repos, locked);}
	    boolean accepted = false;
	    Socket clntSock = null;
	    while(!accepted) {
		  if (++alive == Integer.MAX_VALUE) {
		    alive=0;
		  }
	       try {
		     // With 10 handlers registered, the listening socket is closed and the loop keeps
		     // yielding. Once a client disconnects and the count falls below 10, a new socket is
		     // opened on the same port.
		     if(handlers.size() == maxClients) {
	           Thread.yield();
	           // Stop listening while the client limit is reached
	           servSock.close();
	           continue;
	         }

	         if(servSock.isClosed()) {
	           if(!useSSL) {
                 servSock = new ServerSocket(servPort);
               }
               else {
                 SSLServerSocketFactory sslserversocketfactory =
                   (SSLServerSocketFactory)SSLServerSocketFactory.getDefault();
                 servSock =
                   (SSLServerSocket)sslserversocketfactory.createServerSocket(servPort,1);
               }
	         }

             if(!useSSL) {
               clntSock = servSock.accept();
             }
             else {
               clntSock = (SSLSocket)servSock.accept();
             }

             accepted = true;
        } catch (InterruptedIOException e) {
          synchronized(this) {System.out.println("V1.1 "+alive+ "Waiting \n"+handlers);}
        }
      }
      Handler h = null;
      try {
        // The named class must be a Handler with a public no-argument constructor. Any failure
        // ends the process with status -1.
        Class c = Class.forName(handlerCls);
        h = (Handler) c.newInstance();
      }
      catch(Exception e) {
        System.out.println("Error \n" + e);
        System.exit(-1);
      }

      // The handler is given its socket and this server before it is registered and its thread
      // started, so it can call back into the server as soon as it runs.
      h.init(clntSock,this);
      synchronized(this) {
        handlers.add(h);
        hci.updateUsers(handlers);
        hci.updateObjects(repos, locked);
      }
      h.start();
      }
    }
    catch(Exception e) {
      // Any failure while setting up or accepting ends the whole server.
      System.out.println("Error \n" + e);
      // Keep the keystore password out of the output
      Properties props = (Properties)System.getProperties().clone();
      props.remove("javax.net.ssl.keyStorePassword");
      System.out.println("Properties " + props);
      System.exit(-1);
    }
  }
}
