/*
 * Keeps one stock line's serial number, description, level and location, and changes the level
 * only through addStock and debitStock. Both refuse a null or non-positive quantity, and
 * debitStock also refuses more than the current level. On success each appends a tab-separated
 * line to the history, which getHistory joins with newlines. clone gives a copy with its own
 * history list.
 */
import java.io.Serializable;
import java.util.ArrayList;

public class StockItem implements Serializable, Cloneable {
    private String serialNo;
    private String description;
    private int level;
    private String location;
    // Stock movements made, one line each with its date/time
    private ArrayList history = new ArrayList();

    public StockItem(String serialNo, String description, int level, String location) {
      this.serialNo = serialNo;
      this.description = description;
      this.level = level;
      this.location = location;
    }

    public String getSerialNo() {
      return serialNo;
    }

    // A null quantity, from a client gone mid-way, is refused
    public boolean addStock(Integer qty, String dateTime) {
      // A refusal returns false before anything changes, so a zero or negative quantity leaves
      // both the level and the history as they were.
      if(qty == null || qty.intValue() <= 0) {return false;}
      level = level + qty.intValue();
      history.add(dateTime + "\tadded " + qty + "\tlevel " + level);
      return true;
    }

    public boolean debitStock(Integer qty, String dateTime) {
      // With level 5, a quantity of 6 is refused and 5 leaves level 0, so this method never takes
      // the level below zero.
      if(qty == null || qty.intValue() <= 0 || qty.intValue() > level) {return false;}
      level = level - qty.intValue();
      history.add(dateTime + "\tsold " + qty + "\tlevel " + level);
      return true;
    }

    public String getHistory() {
      if(history.isEmpty()) {return "No stock movements";}
      // Lines come in the order the movements were made, with no trailing newline.
      return String.join("\n", history);
    }

    public String toString() {
      return "Serial " + serialNo + ", " + description +
             ", level " + level + ", location " + location;
    }

    //Public so that Server.get can copy the item through reflection
    public Object clone() {
      try {
        StockItem copy = (StockItem)super.clone();
        // A new list, so movements recorded on the copy do not reach the original's history.
        copy.history = new ArrayList(history);
        return copy;
      } catch(CloneNotSupportedException e) {
        return null;
      }
    }
}
