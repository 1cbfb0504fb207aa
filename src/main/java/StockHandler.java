import java.util.Iterator;

import obdeTor.Handler;

/**
 * One instance per client connection. Server creates it by class name, so it needs a public
 * no-argument constructor.
 */
public class StockHandler extends Handler {

    public void run() {
        // Starts empty so the first pass dispatches nothing and only reads the first command. The
        // loop ends when receive yields null.
        String stockCode = "";

        while(stockCode != null) {
            if(stockCode.equals("stockLevel")) {send(getStock());}
            if (stockCode.equals("stockHistory")) {send(getHistory());}
            if (stockCode.equals("addStock")) {send(addStock());}
            if (stockCode.equals("sale")) {send(sale());}
            if (stockCode.equals("list")) {send(list());}
            if (stockCode.equals("newitem")) {send(newItem());}
            stockCode = (String)receive();
        }
        // Disconnect the client
        server.disconnect(this);

    }

    public String addStock() {
      // Get the serial number
      String serialNo = (String)receive();
      // Get qty to add and convert to an Integer
      Integer addQty= (Integer)receive();
      // Get the date time string
      String dateTime = (String)receive();

      // All three values are already read, so the stream stays aligned for the next command even
      // when the item is missing.
      if(!server.exists(serialNo)){
        return "Item does not exist";
      }
      else {
        StockItem asi = null;
        // Attempt to lock the stock item and get reference to it
        asi = (StockItem)server.lock(serialNo);
        String msg="";
        if(asi != null) {
          // Add the stock
          if (asi.addStock(addQty,dateTime)) {
            msg = "Stock Added";
          }
          else {
            msg = "Failed to add new stock";
          }
          // Unlock the stock
          server.unlock(serialNo);
        }
        else {
          // Not possible to get a lock
          msg = "Error: stock locked";
        }
        return msg;
      }
    }

    public String sale() {
      // Get the serial number
      String serialNo = (String)receive();
      // Get qty sold and convert to an Integer
      Integer debitQty= (Integer)receive();
      // Get the date time string
      String dateTime = (String)receive();

      if(!server.exists(serialNo)){
        return "Item does not exist";
      }
      else {
        StockItem asi = null;
        // Attempt to lock the stock item and get reference to it
        asi = (StockItem)server.lock(serialNo);
        String msg="";

        if(asi != null) {
          // Debit the stock
          if (asi.debitStock(debitQty,dateTime)) {
            msg = "Sale successful";
          }
          else {
            msg = "Sale failed";
          }
          // Unlock the stock
          server.unlock(serialNo);
        }
        else {
          // Not possible to get a lock
          msg = "Error: item locked";
        }
        return msg;
      }
    }

 	public String getHistory() {
      // Get the serial number
      String serialNo = (String)receive();
      // Get the stock item
      StockItem aStockItem = (StockItem)server.getRepository().get(serialNo);
      // Return the item history or a message if not found
      if(aStockItem == null) {
        return "Item does not exist";
      }
      else {
        return aStockItem.getHistory();
      }
    }

    public String getStock() {
      // Get the serial number
      String serialNo = (String)receive();
      // Get the stock item
      StockItem aStockItem = (StockItem)server.getRepository().get(serialNo);
      // Return the stock item text or a message if not found
      if(aStockItem == null) {
        return "Item does not exist";
      }
      else {
        return aStockItem.toString();
      }
    }

    public String list() {
      // Build the listing
      String result = "";

      // Get an iterator for the values in the repository map
      Iterator objRep = server.getRepository().values().iterator();
      // Get an iterator for the keys in the repository
      Iterator keyRep = server.getRepository().keySet().iterator();

	  StockItem currItem = null;
      String currItemKey = "";
      while(objRep.hasNext()) {
        currItemKey = (String)keyRep.next();
        currItem = (StockItem)objRep.next();
        // TreeMap keys and values both iterate in key order, which keeps each key paired with its
        // item. An empty repository returns "".
        result = result + "\n" + currItemKey + " : " + currItem;
      }
      return result;
    }

    public String newItem() {
    	// Get the item from the client
      StockItem anItem = (StockItem)receive();

      // Check if the serial number already exists
      // - if so return an error message and stop
      if(server.exists(anItem.getSerialNo())) {
        return "Serial number already exists";
      }
      else {
        // Add the item to the repository
        server.put(anItem.getSerialNo(),anItem);
      }
    	// Return the updated object to the client for reassurance
      return anItem.toString();
    }

}
