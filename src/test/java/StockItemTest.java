/*
 * Checks that refused movements change neither the level nor the history: a negative add, a zero
 * debit and a debit above the level. Debiting the whole level down to 0 is accepted and recorded.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class StockItemTest {

    @Test
    public void refusedMovementsLeaveLevelAndHistory() {
      StockItem item = new StockItem("1","Cup",5,"Shelf");
      assertFalse(item.addStock(-1, "9:30 1/2/2026"));
      assertFalse(item.debitStock(0, "9:30 1/2/2026"));
      assertFalse(item.debitStock(6, "9:30 1/2/2026"));
      assertEquals("Serial 1, Cup, level 5, location Shelf", item.toString());
      assertEquals("No stock movements", item.getHistory());
      item.debitStock(5, "9:45 1/2/2026");
      assertEquals("9:45 1/2/2026\tsold 5\tlevel 0", item.getHistory());
    }
}
