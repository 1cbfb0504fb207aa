import obdeTor.Server;

public class StockServer {
    public static void main (String args[]){
        Server server = new Server();
        // Stock item objects to be placed the server repository
        StockItem tpot = null;
        tpot = new StockItem("1","Red teapot",55,"Warehouse 1");
        // Add the teapot to the repository with the serial number as the key
        server.put("1",tpot);

        // Add another stock item
        tpot = new StockItem("2","Blue teapot",600,"Warehouse 2");
        server.put("2",tpot);

        // Create and start the server
        server.start(1001,"StockHandler");
    }
}
