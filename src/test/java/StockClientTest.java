/*
 * Starts StockServer.main on a daemon thread and waits until its window shows port 1001. It then
 * runs StockClient as a separate JVM from target/classes and drives its console. answer reads
 * output one character at a time until the expected prompt appears, then types a line.
 */
import static org.junit.Assert.assertTrue;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

import org.junit.Test;

// StockClient as its user runs it, against StockServer on port 1001
public class StockClientTest {
    Reader out;
    Writer in;

    // Reads the client's output up to the prompt, then types the line
    String answer(String prompt, String line) throws Exception {
      String text = "";
      while(!text.contains(prompt)) {
        int c = out.read();
        // read gives -1 at end of stream, so the test fails and shows the text so far instead of
        // looping forever.
        assertTrue(text, c >= 0);
        text += (char)c;
      }
      in.write(line + "\n");
      in.flush();
      return text;
    }

    @Test
    public void quantityAskedAgainUntilNumber() throws Exception {
      Thread server = new Thread(() -> StockServer.main(new String[0]));
      server.setDaemon(true);
      server.start();
      // 100 tries of 50 ms each allow about 5 seconds.
      for(int tries = 0; StockServerTest.window(1001) == null; tries++) {
        assertTrue("StockServer did not start", tries < 100);
        Thread.sleep(50);
      }
      Process client = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
          "-cp", "target/classes", "StockClient").redirectErrorStream(true).start();
      out = new InputStreamReader(client.getInputStream());
      in = new OutputStreamWriter(client.getOutputStream());
      answer("disconnect", "a");
      answer("serial number", "1");
      // "x" is not a number, so the client asks again with a prompt containing "whole number".
      answer("Qty to add", "x");
      answer("whole number", "5");
      assertTrue(answer("disconnect", "e").contains("Stock Added"));
      answer("Serial number", "1");
      // Item 1 starts at 55, and adding 5 gives 60.
      assertTrue(answer("disconnect", "q").contains("level 60"));
      client.waitFor();
    }
}
