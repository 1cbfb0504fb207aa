/*
 * Runs a Server on port 1234 with obdeTor.MasterHandler clients.
 */
package obdeTor;

public class MasterServer {
    public static void main(String arg[]){
        Server m = new Server();
        m.start(1234, "obdeTor.MasterHandler");
    }
}
