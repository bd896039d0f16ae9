package galnevia;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Loading lib/MCA.hex into a device that opens without its program in RAM. */
public class HexLoadTest {

  // the messages shown since the given count
  static List<String> since(int count){
    // A synchronized list must be locked by hand while a sub-list is copied, or an add from the
    // answering thread can break the copy.
    synchronized(Harness.messages){
      return new ArrayList<String>(Harness.messages.subList(count, Harness.messages.size()));
    }
  }

  /** A fresh UCS30 (LDOC), UCS20 (LDFW) and ICSPCI (header, then hex) each get the program. */
  @Test
  public void freshDeviceGetsTheHexFile() throws Exception {
    for(String device : new String[]{"UCS30 9101", "UCS20 9102", "ICSPCI 9103"}){
      // Messages are counted before the window opens, so only this device's messages are checked.
      int count = Harness.messages.size();
      SpectrumMVC mvc = Harness.open(device);
      try{
        assertEquals(device, 1, mvc.actions.mca_control.inRam());
        assertFalse(mvc.model.loading_hex);
        assertFalse(mvc.dialogs.oc_dialog.isShowing());
        assertEquals("MCA - " + device, mvc.gui.getTitle());
        assertFalse(since(count).toString(), since(count).toString().contains("HEX"));
      }finally{
        Harness.close(mvc);
      }
    }
  }

  /** Without the HEX file the window still opens, with the warning. */
  @Test
  public void missingHexFileWarns() throws Exception {
    File hex = new File("lib/MCA.hex"), moved = new File("lib/MCA.hex.moved");
    // The file is moved away and put back in finally, so the other tests still find it.
    assertTrue(hex.renameTo(moved));
    SpectrumMVC mvc = null;
    try{
      int count = Harness.messages.size();
      mvc = Harness.open("UCS30 9104");
      assertEquals(0, mvc.actions.mca_control.inRam());
      assertTrue(since(count).toString(), since(count).toString().contains("Failed to load the HEX file"));
      assertTrue(mvc.gui.isShowing());
    }finally{
      moved.renameTo(hex);
      if(mvc != null)
        Harness.close(mvc);
    }
  }
}
