/*
 * A console client for stock control. It connects to a server on this machine at port 1001, then
 * loops: it shows a menu, reads one letter, and for each known letter sends a command word, then
 * that command's arguments in a fixed order. It then prints the one reply. StockHandler reads
 * those values in the same order and casts each to a fixed type, so adding, reordering or changing
 * the type of any sent value has to be matched on the server side.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.GregorianCalendar;

import obdeTor.Client;

public class StockClient extends Client {

    public static void main (String args[]) throws Exception {
        // Connect to the server
        connect("127.0.0.1",1001);

         // Starting from an empty string makes the loop run at least once. A letter that matches
         // no branch sends nothing, and the menu is shown again.
         String input = "";
        // Loop until a q is encountered
        while(!input.equals("q")) {
          // Show the menu and get the input
          showMenu();
          input = getString();

          // The server replies with the item's text, or "Item does not exist" when no item has
          // that serial.
          if(input.equals("e")) {
            send("stockLevel");
            System.out.print("Enter Serial number\t");
            send(getString());
            System.out.println(receive());
          }

          if(input.equals("h")) {
            send("stockHistory");
            System.out.print("Enter Serial number\t");
            send(getString());
            System.out.println(receive());
          }

          // Values go out as command, serial, quantity, timestamp, which is the order addStock
          // receives them in.
          if(input.equals("a")) {
            send("addStock");
            // Get the serial number
            System.out.print("Enter serial number\t");
            String serialNumber = getString();
            send(serialNumber);
            // Get the qty to add
            System.out.println("Qty to add");
            String input2 = getString();
            // The quantity is sent as an Integer object, not as the typed text, because the
            // handler casts it straight to Integer.
            send(getNumber(input2));

            // The timestamp comes from this client's clock, not the server's, and is passed to the
            // stock item along with the change.
            send(getDateTime());
            System.out.println(receive());
          }

          if(input.equals("s")) {
            send("sale");
            // Get the serial number
            System.out.print("Enter serial number\t");
            String serialNumber = getString();
            send(serialNumber);
            // Get the qty sold
            System.out.println("Qty sold");
            String input2 = getString();
            send(getNumber(input2));

            send(getDateTime());
            System.out.println(receive());
          }

          if(input.equals("l")) {
            send("list");
            System.out.println(receive());
          }

          // Every field is gathered locally first, so the server gets the command word followed by
          // one StockItem object rather than four separate values.
          if(input.equals("n")) {
            send("newitem");
            // Get the serial number
            System.out.print("Enter new item serial number\t");
            String serialNumber = getString();
            // Get the item description
            System.out.print("Enter new item description\t");
            String description  = getString();
            // Get the item location
            System.out.print("Enter new item location\t");
            String location = getString();
            // Get the initial stock level
            System.out.print("Enter initial stock level\t");
            String input2 = getString();
            int level = getNumber(input2);

            // Create a StockItem object and send it
            StockItem aNewItem = new StockItem(serialNumber,
                                               description,
                                               level,
                                               location);
            send(aNewItem);
            // The reply is the stored item's text, or "Serial number already exists".
            System.out.println(receive());
          }
        }
        System.exit(0);
    }

  /**
   * Reads one line from standard input. It returns null at end of input, or an empty string after
   * printing the trace of an IOException.
   */
  public static String getString() {
    String line = "";
    try {
      InputStreamReader converter = new InputStreamReader(System.in);
      BufferedReader in = new BufferedReader(converter);
      line = in.readLine();
    } catch(IOException ioe) {
      ioe.printStackTrace();
    }
    return line;
  }

  // The typed number, asked for again until it is a whole number
  public static Integer getNumber(String input) {
    while(true) {
      try {
        // For example, "3x" fails to parse, so the user is prompted and reads "7", and 7 is
        // returned. Surrounding spaces are not trimmed, so " 7" is also rejected.
        return new Integer(input);
      } catch(NumberFormatException e) {
        // No more input: the client ends as before
        if(input == null) {throw e;}
        System.out.print("Enter a whole number\t");
        input = getString();
      }
    }
  }

  public static void showMenu() {
    System.out.println("Stock Control Menu\n");
    System.out.println(getDateTime() + "\n\n");
    System.out.println("\t e - stock level enquiry");
    System.out.println("\t h - item history");
    System.out.println("\t a - add new stock");
    System.out.println("\t n - new stock line");
    System.out.println("\t s - sale");
    System.out.println("\t l - stocklist\n");
    System.out.println("\t q - disconnect");
  }

  /**
   * Hour, minute, day and month are not zero-padded. At 9:05 the time part is "9:5".
   */
  public static String getDateTime() {
    Calendar dateTime = new GregorianCalendar();
    // Calendar months are zero-based
    return dateTime.get(Calendar.HOUR_OF_DAY) +
           ":"+
           dateTime.get(Calendar.MINUTE) + " " +
           dateTime.get(Calendar.DAY_OF_MONTH) +
           "/" +
           (dateTime.get(Calendar.MONTH) + 1) +
           "/" +
           dateTime.get(Calendar.YEAR);
  }

}
