package galnevia;

import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The multi-device window driving several stand-in devices, its slot rules, and the device list.
 */
public class MultiDeviceTest {
  MultiDeviceMVC md;

  /** The multi-device window as the launch dialog opens it; its count is the launch window's */
  MultiDeviceMVC openMulti(String devices){
    System.setProperty("mca.devices", devices);
    Harness.startAnswering();
    Main.active_window_count++;
    md = new MultiDeviceMVC();
    // the test calls updateDevices itself
    md.md_gui.device_timer.stop();
    return md;
  }

  @After
  public void closeAll(){
    if(md == null)
      return;
    // Hidden first, because while the multi-device window shows, closing a device window only
    // hides it.
    md.md_gui.setVisible(false);
    for(SpectrumMVC s : md.md_model.getSpectrumDevices())
      if(s != null)
        Harness.close(s);
    md.md_gui.dispose();
    // Gives back the count that openMulti added.
    Main.active_window_count--;
  }

  void uncheckAll(){
    for(javax.swing.JCheckBox c : md.md_gui.selection_panel.device_checks)
      c.setSelected(false);
  }

  static long counts(SpectrumMVC s){
    // Pulls the device's current data into the model before the counts are read.
    s.actions.updateGUIData();
    return s.model.getChannel(331)[0] + s.model.getChannel(661)[0];
  }

  static boolean stopped(SpectrumMVC... all){
    for(SpectrumMVC s : all)
      if(s.actions.isAcquiring() || !s.gui.complex_bar.top_tool.start.isEnabled())
        return false;
    return true;
  }

  @Test
  public void startsStopsAndErasesTheCheckedDevices() throws Exception {
    openMulti("UCS30 8121,UCS20 8122,ICSPCI 8123");
    final MultiDeviceGui g = md.md_gui;
    assertEquals(3, g.selection_panel.device_buttons.length);
    // a tile opens its device's window and checks it
    final SpectrumMVC a = md.md_actions.openSpectrumDevice("UCS30 8121");
    final SpectrumMVC b = md.md_actions.openSpectrumDevice("UCS20 8122");
    // The device panel shows in a window opened from the multi-device window.
    assertTrue(a.gui.device_panel.isVisible());
    assertArrayEquals(new String[]{"UCS30 8121", "UCS20 8122"}, g.selection_panel.getSelectedDevices());

    g.start.doClick();
    assertTrue(Harness.waitFor(new Callable<Boolean>(){
      public Boolean call(){ return counts(a) > 0 && counts(b) > 0; }
    }, 10000));
    assertTrue(a.actions.isAcquiring() && b.actions.isAcquiring());
    g.stop.doClick();
    assertTrue(stopped(a, b));
    g.erase.doClick();
    assertEquals(0, counts(a) + counts(b));

    // a refused preset sends nothing; a live time preset stops both by itself
    g.preset_time.setText("ten");
    // "ten" is refused, so the preset stays 0.
    g.set_preset.doClick();
    assertEquals(0, a.actions.getPresetLiveTime());
    g.preset_time.setText("20");
    // The 20 s live time preset reaches every checked device and ends both runs by itself.
    g.set_preset.doClick();
    g.start.doClick();
    assertTrue(Harness.waitFor(new Callable<Boolean>(){
      public Boolean call(){ return stopped(a, b); }
    }, 10000));
    assertEquals(20.0, a.actions.mca_control.getLiveTime(), 0.01);
    assertEquals(20.0, b.actions.mca_control.getLiveTime(), 0.01);

    // nothing checked: Start starts nothing
    g.erase.doClick();
    uncheckAll();
    g.start.doClick();
    // A short wait is enough, since nothing should start at all.
    Thread.sleep(300);
    assertTrue(stopped(a, b));
    assertEquals(0, counts(a) + counts(b));

    // a fourth device plugged in: a fourth tile, here and in each device window
    System.setProperty("mca.devices", "UCS30 8121,UCS20 8122,ICSPCI 8123,UCS30 8124");
    // The timer is stopped, so the new list is read only here.
    md.md_actions.updateDevices();
    assertEquals(4, g.selection_panel.device_buttons.length);
    assertEquals(4, b.gui.device_panel.device_buttons.length);
  }

  @Test
  public void slotsHoldOneWindowPerDevice() throws Exception {
    openMulti("UCS30 8131,UCS30 8132,UCS30 8133");
    SpectrumMVC[] slots = md.md_model.getSpectrumDevices();
    int asked = Harness.messages.size();
    SpectrumMVC a = md.md_actions.openSpectrumDevice("UCS30 8131");
    // A name with the leading * of an in-use device still takes the next free slot.
    SpectrumMVC b = md.md_actions.openSpectrumDevice("*UCS30 8132");
    // their temperature prompts answered first: a window hidden with its prompt up shows it again
    answered(asked, 2);
    assertSame(a, slots[0]);
    assertSame(b, slots[1]);
    // a device already open toggles its window, in its slot
    assertSame(a, md.md_actions.openSpectrumDevice("UCS30 8131"));
    assertFalse(a.gui.isVisible());
    assertSame(a, md.md_actions.setSpectrumVisible("UCS30 8131"));
    assertTrue(a.gui.isVisible());
    assertNull(slots[2]);

    // closing a device window hides it while the multi-device window is shown
    a.actions.closeWindow();
    assertFalse(a.gui.isVisible());
    assertTrue(a.gui.isDisplayable());
    assertSame(a, slots[0]);

    // another window taking the device over (a dialog label) frees the slot and the link
    b.actions.removeAllInstancesOfDevice("*UCS30 - Serial: 8131");
    assertNull(slots[0]);
    assertFalse(a.actions.mca_control.isConnected());
    assertSame(b, slots[1]);
    // the controls find b past the gap, and leave its window as it is
    MultiDeviceGui g = md.md_gui;
    uncheckAll();
    g.selection_panel.setSelectedDeviceState("UCS30 8132", true);
    g.preset_time.setText("20");
    g.set_preset.doClick();
    assertTrue(b.gui.isVisible());
    assertEquals(20, b.actions.getPresetLiveTime());
    // every slot taken: a checked device that gets no window is passed over
    for(int i = 0; i < slots.length; i++)
      if(slots[i] == null)
        slots[i] = b;
    g.selection_panel.setSelectedDeviceState("UCS30 8133", true);
    g.preset_time.setText("30");
    g.set_preset.doClick();
    g.start.doClick();
    g.stop.doClick();
    g.erase.doClick();
    assertEquals(30, b.actions.getPresetLiveTime());
    // The slots other than b's are emptied again, so slot 0 is the first free one.
    for(int i = 0; i < slots.length; i++)
      if(i != 1)
        slots[i] = null;
    // the free slot takes the next window
    SpectrumMVC c = md.md_actions.openSpectrumDevice("UCS30 8131");
    assertSame(c, slots[0]);
    // a was dropped from its slot, so it is closed here by hand.
    Harness.close(a);
  }

  /** Waits until n more option panes have shown since the count before, and none shows */
  static void answered(final int before, final int n) throws Exception {
    assertTrue(Harness.waitFor(new Callable<Boolean>(){
      public Boolean call(){
        // Enough messages alone is not enough: a pane still on screen means an answer is still
        // pending.
        if(Harness.messages.size() < before + n)
          return false;
        for(Window w : Window.getWindows())
          if(w instanceof JDialog && w.isShowing() && Harness.find((JDialog)w, JOptionPane.class, null) != null)
            return false;
        return true;
      }
    }, 10000));
  }

  /** The stand-in's lock file of a device, holding the ID of the process that has it open */
  static File lockFile(String device){
    File dir = new File(System.getProperty("java.io.tmpdir"), "mca-sim");
    dir.mkdirs();
    return new File(dir, device);
  }

  /** Marks a device as held by another running program (process 1) */
  static void lockedElsewhere(String device) throws Exception {
    Files.write(lockFile(device).toPath(), "1".getBytes());
  }

  @Test
  public void anInUseDeviceCheckedThereStartsWithTheOthers() throws Exception {
    lockedElsewhere("UCS30 8152");
    openMulti("UCS30 8151,UCS30 8152,UCS30 8153");
    for(javax.swing.JCheckBox c : md.md_gui.selection_panel.device_checks)
      c.setSelected(true);
    assertEquals("*UCS30 8152", md.md_gui.selection_panel.device_checks[1].getText());
    md.md_gui.start.doClick();
    final SpectrumMVC[] slots = md.md_model.getSpectrumDevices();
    assertTrue(Harness.waitFor(new Callable<Boolean>(){
      public Boolean call(){ return slots[2] != null && slots[0].actions.isAcquiring() && slots[1].actions.isAcquiring() && slots[2].actions.isAcquiring(); }
    }, 10000));
    // The in-use device's window is named without the *.
    assertEquals("UCS30 8152", slots[1].model.getDeviceName());
    md.md_gui.stop.doClick();
    assertTrue(stopped(slots[0], slots[1], slots[2]));
  }

  /** Answers the device selection dialog when it shows: picks the entry and presses the button */
  static void pick(final String entry, final String button){
    // Runs on its own thread, because the dialog is modal and blocks its caller until it is
    // answered.
    new Thread(){
      public void run(){
        try{
          Harness.waitFor(new Callable<Boolean>(){
            public Boolean call(){
              JDialog d = dialog();
              if(d == null)
                return false;
              final JList list = Harness.find(d, JList.class, null);
              final AbstractButton b = Harness.find(d, AbstractButton.class, button);
              SwingUtilities.invokeLater(new Runnable(){
                // The entry is selected and the button pressed on the event thread.
                public void run(){ list.setSelectedValue(entry, false); b.doClick(); }
              });
              return true;
            }
          }, 10000);
        }catch(Exception e){}
      }
    }.start();
  }

  @Test
  public void aDeviceInUseIsTakenOverAtLaunchAndSelectDeviceSwitches() throws Exception {
    lockedElsewhere("UCS30 8161");
    // "Open" the locked device
    Harness.answer = JOptionPane.YES_OPTION;
    pick("*UCS30 - Serial: 8161", "Start");
    SpectrumMVC s = Harness.open("UCS30 8161,UCS30 8162");
    Harness.answer = JOptionPane.NO_OPTION;
    try{
      assertEquals("MCA - UCS30 8161", s.gui.getTitle());
      assertTrue(s.actions.mca_control.isConnected());
      // held by this program now
      assertEquals("" + mcasim.Analyzer.processId(), new String(Files.readAllBytes(lockFile("UCS30 8161").toPath())));
      pick("UCS30 - Serial: 8162", "Select");
      s.gui.menu.select_device_item.doClick();
      assertEquals("MCA - UCS30 8162", s.gui.getTitle());
    }finally{
      Harness.close(s);
    }
  }

  @Test
  public void launchDialogClosedWithNoDeviceOpenedIsCancelled() throws Exception {
    lockedElsewhere("UCS30 8172");
    openMulti("UCS30 8171,UCS30 8172");
    SpectrumMVC a = md.md_actions.openSpectrumDevice("UCS30 8171");
    final boolean[] shown = new boolean[1];
    new Thread(){
      public void run(){
        try{
          Harness.waitFor(new Callable<Boolean>(){
            public Boolean call(){ return dialog() != null; }
          }, 10000);
          final JDialog d = dialog();
          final JList list = Harness.find(d, JList.class, null);
          final AbstractButton start = Harness.find(d, AbstractButton.class, "Start");
          // the in-use device declined, then Start with no row, then the window's close button
          SwingUtilities.invokeAndWait(new Runnable(){
            public void run(){ list.setSelectedValue("*UCS30 - Serial: 8172", false); start.doClick(); }
          });
          // Read after the declined Start, when the dialog must still be up.
          shown[0] = d.isShowing();
          SwingUtilities.invokeAndWait(new Runnable(){
            public void run(){
              list.clearSelection();
              start.doClick();
              // With no row chosen, Start leaves the dialog open, so the close button is what ends
              // it.
              d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
            }
          });
        }catch(Exception e){}
      }
    }.start();
    // the launch mode, in a window of the multi-device window, so that the cancel exits nothing
    assertTrue(a.dialogs.deviceSelectionDialog(md.md_actions.getAllDevices(), DialogView.LAUNCH_MODE));
    assertTrue(shown[0]);
  }

  /** The device selection dialog on screen, or null */
  static JDialog dialog(){
    for(Window w : Window.getWindows())
      if(w instanceof JDialog && w.isShowing() && ((JDialog)w).getTitle().equals("Select USB Device"))
        return (JDialog)w;
    return null;
  }

  @Test
  public void devicesListUCS30sThenUCS20sThenPCICards(){
    openMulti("ICSPCI 8143,UCS20 8142,UCS30 8141,CW100 8144,UCS30 8145");
    // UCS30s come first in the order given, then UCS20s, then ICSPCI cards, and other kinds last.
    String[] all = {"UCS30 8141", "UCS30 8145", "UCS20 8142", "ICSPCI 8143", "CW100 8144"};
    assertArrayEquals(all, md.md_actions.getAllDevices());
    assertArrayEquals(all, md.md_actions.updateDeviceState());
    assertEquals(5, md.md_model.getKnownDeviceCount());
    boolean ucs20 = Main.allow_UCS20;
    // Without UCS20 support those devices are left out of the list. The flag is restored in
    // finally for the other tests.
    Main.allow_UCS20 = false;
    try{
      assertArrayEquals(new String[]{"UCS30 8141", "UCS30 8145", "ICSPCI 8143", "CW100 8144"},
          md.md_actions.getAllDevices());
    }finally{
      Main.allow_UCS20 = ucs20;
    }
  }
}
