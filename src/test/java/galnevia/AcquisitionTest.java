package galnevia;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.Callable;

import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Test;

/**
 * The core jobs of a spectrum window on the device stand-ins, and MCAController's rules.
 */
public class AcquisitionTest {
  SpectrumMVC mvc;

  /**
   * Resets the pane answer to No, so each test starts declining prompts. A window that a test has
   * already closed is left alone.
   */
  @After
  public void closeWindow(){
    System.clearProperty("mca.devices.file");
    Harness.answer = JOptionPane.NO_OPTION;
    if(mvc != null && mvc.gui != null && mvc.gui.isDisplayable())
      Harness.close(mvc);
  }

  /**
   * Asks the device for a register with "KEY?" and strips the key and the newline from the reply,
   * so "DETV 400\n" gives "400".
   */
  String register(String key){
    return mvc.actions.mca_control.strip(mvc.model.device.issueQuery(key + "?"));
  }

  @Test
  public void opensTheDeviceAndShowsItsSettings(){
    mvc = Harness.open("UCS30 2101");
    assertEquals("MCA - UCS30 2101", mvc.gui.getTitle());
    assertTrue(mvc.gui.complex_bar.top_tool.start.isEnabled());
    // DETV 300 device units are 600 V on a UCS30
    assertEquals(600, mvc.gui.complex_bar.sup_tool.volts.voltage_spinner.getValue());
    assertEquals(20, mvc.gui.mca_panel.lldr);
    assertEquals(1000, mvc.gui.mca_panel.uldr);
    // shown, not switched on
    assertEquals("0", register("VOLT"));
    assertEquals("Off", mvc.gui.complex_bar.sup_tool.volts.toggle_button.getText());
    // a lost link answers nothing: the voltage reads as off
    mvc.model.device.closeComm();
    assertFalse(mvc.actions.isVoltageOn());
  }

  @Test
  public void noDeviceUntilOneIsPluggedIn() throws Exception {
    final File devices = File.createTempFile("devices", ".txt");
    devices.deleteOnExit();
    // The devices file is empty, so the window opens with no device and Start is disabled.
    System.setProperty("mca.devices.file", devices.getPath());
    mvc = Harness.open("");
    assertEquals("No Device Connected", mvc.gui.getTitle());
    assertFalse(mvc.gui.complex_bar.top_tool.start.isEnabled());
    assertFalse(mvc.actions.openDevice("UCS30 2102"));
    FileWriter w = new FileWriter(devices);
    w.write("UCS30 2102\n");
    w.close();
    // waitFor polls every 50 ms for up to 10 s. The window has to notice the line written to the
    // file and open that device.
    assertTrue(Harness.waitFor(new Callable<Boolean>(){
      public Boolean call(){ return mvc.gui.getTitle().equals("MCA - UCS30 2102"); }
    }, 10000));
    assertTrue(mvc.gui.complex_bar.top_tool.start.isEnabled());
    assertTrue(mvc.gui.menu.acquire_menu.isEnabled());
  }

  @Test
  public void acquiresUntilThePresetThenErases() throws Exception {
    mvc = Harness.open("UCS30 2103");
    // The run ends by itself at 10 s of live time. Start is disabled while it runs and enabled
    // again when it ends.
    mvc.actions.setPresetLiveTime(10);
    mvc.gui.complex_bar.top_tool.start.doClick();
    assertFalse(mvc.gui.complex_bar.top_tool.start.isEnabled());
    assertTrue(Harness.waitFor(new Callable<Boolean>(){
      public Boolean call(){ return mvc.gui.complex_bar.top_tool.start.isEnabled(); }
    }, 10000));
    assertEquals(10.0, mvc.actions.mca_control.getLiveTime(), 0.01);
    assertTrue(mvc.gui.complex_bar.sup_tool.time.live_label.getText().startsWith("Live: 10.00"));
    assertTrue(mvc.model.getChannel(331)[0] > 0);
    // Erase asks first: No keeps the counts, Yes clears counts and times
    mvc.gui.complex_bar.top_tool.erase.doClick();
    // The answer is still No here, so this first Erase keeps the counts.
    assertTrue(mvc.model.getChannel(331)[0] > 0);
    Harness.answer = JOptionPane.YES_OPTION;
    mvc.gui.complex_bar.top_tool.erase.doClick();
    assertEquals(0, mvc.model.getChannel(331)[0]);
    assertEquals(0.0, mvc.actions.mca_control.getRealTime(), 0.0);
  }

  @Test
  public void stopEndsARun() throws Exception {
    mvc = Harness.open("UCS30 2104");
    // A zero preset gives a run that only Stop ends.
    mvc.actions.setPresetLiveTime(0);
    mvc.actions.startRun();
    assertTrue(Harness.waitFor(new Callable<Boolean>(){
      public Boolean call(){ return mvc.actions.isAcquiring(); }
    }, 5000));
    mvc.gui.complex_bar.top_tool.stop.doClick();
    // isAcquiring is false as soon as the click returns, with no wait.
    assertFalse(mvc.actions.isAcquiring());
    assertTrue(mvc.gui.complex_bar.top_tool.start.isEnabled());
    // Start while the last run's thread is still ending makes a new thread
    RunThread ending = new RunThread(mvc){
      public void run(){ try{ sleep(1000); }catch(InterruptedException e){} }
    };
    // The thread is marked finished while it is still sleeping, so it is alive but done. startRun
    // must make a new thread rather than reuse or join this one.
    ending.run_finished = true;
    ending.start();
    mvc.model.run = ending;
    mvc.actions.startRun();
    assertNotSame(ending, mvc.model.run);
    // Stops the new run so that closing the window is not refused by the halt prompt.
    mvc.gui.complex_bar.top_tool.stop.doClick();
  }

  @Test
  public void toolBarAndPopupReachTheDevice(){
    mvc = Harness.open("UCS30 2105");
    VoltageToolBarAdd volts = mvc.gui.complex_bar.sup_tool.volts;
    // On a UCS30 the device holds half the volts: 800 V goes out as DETV 400. Setting the spinner
    // also switches the voltage on.
    volts.voltage_spinner.setValue(800);
    assertEquals("400", register("DETV"));
    assertEquals("1", register("VOLT"));
    // Off, then On applies the spinner's value
    volts.toggle_button.doClick();
    assertEquals("0", register("VOLT"));
    volts.toggle_button.doClick();
    assertEquals("400", register("DETV"));
    assertEquals("1", register("VOLT"));
    // The coarse gain is not sent as shown: a spinner value of 8 reads back as CSGN 3.
    mvc.gui.complex_bar.sup_tool.gains.coarse_spinner.setValue(8);
    assertEquals("3", register("CSGN"));
    mvc.gui.complex_bar.sup_tool.gains.fine_slider.setValue(128);
    assertEquals("128", register("FNGN"));
    // Sets the popup's channel as a right-click at channel 55 would. The item then sends LLDR 55
    // and moves the panel's marker.
    mvc.gui.popup_menu.channel = 55;
    mvc.gui.popup_menu.lld_item.doClick();
    assertEquals("55", register("LLDR"));
    assertEquals(55, mvc.gui.mca_panel.lldr);
  }

  @Test
  public void modesSwitchTheDeviceAndTheToolBar(){
    mvc = Harness.open("UCS30 2106");
    // The mode register reads 1 for MCS, 5 for MOSS and 0 for PHA. Each mode shows its own part of
    // the tool bar. postActionEvent acts as Enter in the field.
    mvc.gui.menu.mcs_item.doClick();
    assertEquals("1", register("MODE"));
    assertTrue(mvc.gui.complex_bar.sup_tool.mcs.isVisible());
    assertFalse(mvc.gui.complex_bar.sup_tool.time.isVisible());
    mvc.gui.complex_bar.sup_tool.mcs.dwell_input.setText("25");
    mvc.gui.complex_bar.sup_tool.mcs.dwell_input.postActionEvent();
    assertEquals("25", register("DWLL"));
    mvc.gui.menu.moss_item.doClick();
    assertEquals("5", register("MODE"));
    assertTrue(mvc.gui.complex_bar.sup_tool.moss.isVisible());
    mvc.gui.complex_bar.sup_tool.moss.passes_input.setText("7");
    mvc.gui.complex_bar.sup_tool.moss.passes_input.postActionEvent();
    assertEquals("7", register("PPAS"));
    mvc.gui.menu.pha_item.doClick();
    assertEquals("0", register("MODE"));
    assertTrue(mvc.gui.complex_bar.sup_tool.time.isVisible());
  }

  @Test
  public void closingAsksToHaltAndToTurnOffTheVoltage() throws Exception {
    mvc = Harness.open("UCS30 2107");
    // The voltage is on and the run has no preset, so closing must ask both questions.
    mvc.actions.toggleHighVoltage(true);
    mvc.actions.setPresetLiveTime(0);
    mvc.actions.startRun();
    assertTrue(Harness.waitFor(new Callable<Boolean>(){
      public Boolean call(){ return mvc.actions.isAcquiring(); }
    }, 5000));
    Harness.messages.clear();
    // No: the window stays and the run goes on
    Harness.close(mvc);
    assertTrue(mvc.gui.isDisplayable());
    assertTrue(mvc.actions.isAcquiring());
    Harness.answer = JOptionPane.YES_OPTION;
    Harness.close(mvc);
    assertFalse(mvc.gui.isDisplayable());
    assertTrue(Harness.messages.contains("Device is still aquiring data, halt?"));
    assertTrue(Harness.messages.contains("Turn off High Voltage?"));
  }

  /** A controller on an open stand-in, with no window */
  MCAController controller(String device){
    System.setProperty("mca.devices", device);
    Harness.startAnswering();
    // Builds a controller with no window: the model and dialogs are made by hand. The window count
    // is lowered by one, the opposite of what Harness.close does.
    SpectrumMVC m = new SpectrumMVC((MultiDeviceMVC)null);
    Main.active_window_count--;
    m.model = new StateValues(m);
    m.dialogs = new DialogView(m);
    assertTrue(m.actions.openDevice(device));
    return m.actions.mca_control;
  }

  @Test
  public void stripDropsTheKeyAndTheNewline(){
    // strip needs no spectrum. A reply too short to hold a value, or null, gives null.
    MCAController c = new MCAController(null);
    assertEquals("512", c.strip("DETV 512\n"));
    assertEquals("512", c.strip("DETV 512"));
    assertNull(c.strip("DET"));
    assertNull(c.strip(null));
  }

  @Test
  public void voltageIsScaledPerDevice(){
    MCAController ucs30 = controller("UCS30 2110");
    // The UCS30 halves and rounds down: 801 V is 400.5 units, sent as 400, and read back as 800 V.
    ucs30.setVoltageValue(801);
    assertEquals("DETV 400", ucs30.spectrum_mvc.model.device.issueQuery("DETV?").trim());
    assertEquals(800, ucs30.getVoltageValue());
    MCAController ucs20 = controller("UCS20 2111");
    ucs20.setVoltageValue(805);
    assertEquals(800, ucs20.getVoltageValue());
    MCAController pci = controller("ICSPCI 2112");
    pci.setVoltageValue(502);
    // 401 device units are 501.25 V, rounded up
    assertEquals(502, pci.getVoltageValue());
  }

  @Test
  public void lowerDiscriminatorIsClamped(){
    MCAController ucs30 = controller("UCS30 2113");
    // On a UCS30 the lower discriminator is kept within 13..767. A UCS20 takes 5 as it is.
    ucs30.setLLDR(5);
    assertEquals(13, ucs30.getLLDR());
    ucs30.setLLDR(900);
    assertEquals(767, ucs30.getLLDR());
    MCAController ucs20 = controller("UCS20 2114");
    ucs20.setLLDR(5);
    assertEquals(5, ucs20.getLLDR());
  }

  @Test
  public void ucs20ConversionGainIsOneEntryLower(){
    MCAController ucs20 = controller("UCS20 2115");
    // A UCS20 sends index 3 as CVGN 2, yet reads back conversion_gain[3], so the shift is undone
    // on reading.
    ucs20.setConversionGain(3);
    assertEquals("CVGN 2", ucs20.spectrum_mvc.model.device.issueQuery("CVGN?").trim());
    assertEquals(StateValues.conversion_gain[3], ucs20.getConversionGain());
    MCAController ucs30 = controller("UCS30 2116");
    ucs30.setConversionGain(3);
    assertEquals(StateValues.conversion_gain[3], ucs30.getConversionGain());
  }
}
