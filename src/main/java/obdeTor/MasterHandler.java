/*
 * Serves one client of the master in a loop. It reads a command string, then that command's
 * arguments, calls the matching Server method and sends one reply back. The loop ends when receive
 * gives null.
 */
package obdeTor;

// The master's handler: clients keep and share objects in the server's repository
public class MasterHandler extends Handler {

    public void run() {
        // The empty string matches no command, so the first pass only reads the first command.
        String command = "";

        while(command != null) {
            // Java evaluates arguments left to right, so the key is read before the object.
            if(command.equals("put")) {server.put(receive(), receive()); send("Object stored");}
            if(command.equals("get")) {send(server.get(receive()));}
            if(command.equals("del")) {server.del(receive()); send("Object deleted");}
            if(command.equals("exists")) {send(server.exists(receive()));}
            if(command.equals("lock")) {send(server.lock(receive()));}
            if(command.equals("unlock")) {server.unlock(receive()); send("Object unlocked");}
            if(command.equals("isLocked")) {send(server.isLocked(receive()));}
            if(command.equals("size")) {send(server.getReposSize());}
            command = (String)receive();
        }
        // Disconnect the client
        server.disconnect(this);
    }
}
