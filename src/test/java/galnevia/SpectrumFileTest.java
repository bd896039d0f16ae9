/*
 * Covers the file side of a live window: saving, exporting and reopening spectra, settings
 * restored on the next opening of a device, timed multi-runs written to a directory, and a
 * calibrated export. Each file chooser is answered by choose. It starts a thread that polls the
 * showing windows for a dialog holding a JFileChooser, then approves the given file on the event
 * thread. The thread starts before the click because the click may not return until the chooser
 * closes. Files opened this way get windows of their own, found by title with fileView.
 */
package galnevia;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** Spectrum files, exports, saved device settings and multi-runs */
public class SpectrumFileTest {
  /**
   * The windows of spectra opened from files, next to the live window mvc.
   */
  SpectrumMVC mvc, view, view2;
  /**
   * JUnit builds a new instance for each test, so each test writes into a fresh temporary
   * directory.
   */
  File dir = Files.createTempDirectory("spu").toFile();

  /**
   * Exists only to declare the checked exception that the createTempDirectory field initialiser
   * can throw; Java requires every constructor to declare it.
   */
  public SpectrumFileTest() throws Exception {}

  @After
  public void closeWindows(){
    Harness.answer = JOptionPane.NO_OPTION;
    // Closes the file views first, then the live window, skipping any that were never opened or
    // are already gone.
    for(SpectrumMVC m : new SpectrumMVC[]{view2, view, mvc})
      if(m != null && m.gui != null && m.gui.isDisplayable())
        Harness.close(m);
    // Deletes the .cfg file under ~/.mca for each device name these tests open, so settings stored
    // by one run don't turn up in the next.
    for(String device : new String[]{"UCS20 5111", "UCS30 5112", "UCS30 5113"})
      new File(System.getProperty("user.home") + "/.mca/" + device + ".cfg").delete();
  }

  /** Clicks a menu item whose file chooser is answered with f */
  static void choose(AbstractButton item, final File f){
    // Polls every 50 ms until a showing JDialog contains a JFileChooser, then answers it once and
    // ends.
    new Thread(){
      public void run(){
        try{
          while(true){
            for(Window w : Window.getWindows())
              if(w instanceof JDialog && w.isShowing() && Harness.find((JDialog)w, JFileChooser.class, null) != null){
                final JFileChooser fc = Harness.find((JDialog)w, JFileChooser.class, null);
                // The selection and approval run on the event thread, where the chooser lives.
                SwingUtilities.invokeLater(new Runnable(){
                  public void run(){ fc.setSelectedFile(f); fc.approveSelection(); }
                });
                return;
              }
            sleep(50);
          }
        }catch(InterruptedException e){}
      }
    }.start();
    item.doClick();
  }

  static AbstractButton openItem(SpectrumMVC m){
    // Takes the first component of the file menu as the Open item.
    return (AbstractButton)m.gui.menu.file_menu.getMenuComponent(0);
  }

  /** The file view window of that title */
  static SpectrumMVC fileView(String title){
    for(Window w : Window.getWindows())
      if(w instanceof MCAGui && w.isShowing() && ((MCAGui)w).getTitle().equals(title))
        return ((MCAGui)w).spectrum_mvc;
    return null;
  }

  @Test
  public void savesOpensAndExportsASpectrum() throws Exception {
    mvc = Harness.open("UCS20 5111");
    mvc.gui.complex_bar.sup_tool.volts.voltage_spinner.setValue(1000);
    mvc.gui.complex_bar.sup_tool.gains.setCoarseGain(2);
    mvc.gui.complex_bar.sup_tool.gains.setFineGain(100);
    // HV 1000, coarse step 2, fine 100 and a 10 s live preset, so the run ends by itself.
    mvc.actions.setPresetLiveTime(10);
    mvc.gui.complex_bar.top_tool.start.doClick();
    // Start becomes enabled again once the preset ends the run; the test allows up to 10 s.
    assertTrue(Harness.waitFor(new Callable<Boolean>(){
      public Boolean call(){ return mvc.gui.complex_bar.top_tool.start.isEnabled(); }
    }, 10000));
    File spu = new File(dir, "a.spu"), tsv = new File(dir, "a.tsv"), text = new File(dir, "b.spu"), other = new File(dir, "c.spu");
    // Saved as "a" without an extension, yet opened later as a.spu, so saving adds ".spu".
    choose(mvc.gui.menu.save_item, new File(dir, "a"));
    choose(mvc.gui.menu.export_item, tsv);
    // The voltage changes to 800 before c.spu is saved, so the two saved files differ only in
    // their high voltage.
    mvc.gui.complex_bar.sup_tool.volts.voltage_spinner.setValue(800);
    choose(mvc.gui.menu.save_item, other);
    int windows = Main.active_window_count;
    choose(openItem(mvc), spu);
    view = fileView("a.spu");
    // Opening a spectrum adds exactly one window.
    assertEquals(windows + 1, Main.active_window_count);
    assertArrayEquals(mvc.model.channel_data, view.model.channel_data);
    SupplementalToolBar live = mvc.gui.complex_bar.sup_tool, saved = view.gui.complex_bar.sup_tool;
    assertEquals(live.time.live_label.getText() + live.time.real_label.getText(),
        saved.time.live_label.getText() + saved.time.real_label.getText());
    // the high voltage as the live window showed it
    assertEquals(1000, saved.volts.voltage_spinner.getValue());
    // The spinner does not show the step that was set: 2 shows 4 here, and 3 shows 8 in
    // settingsComeBackOnTheNextOpening.
    assertEquals(4, saved.gains.coarse_spinner.getValue());
    assertEquals(100, saved.gains.fine_slider.getValue());
    assertTrue(saved.time.isVisible());
    // A window showing a saved spectrum does not offer Start.
    assertFalse(view.gui.complex_bar.top_tool.start.isEnabled());
    // the export: a header, then channel and counts a row
    java.util.List<String> rows = Files.readAllLines(tsv.toPath());
    // 1025 rows are one header plus 1024 channels, so row 332 is channel 331.
    assertEquals(1025, rows.size());
    assertEquals("331\t" + mvc.model.getChannel(331)[0], rows.get(332));
    // a file that is not a spectrum is refused and opens nothing
    Files.write(text.toPath(), "Channel\tCounts\n".getBytes());
    // The file ends in .spu but holds only an export header; it is refused with a message naming
    // the file, and the window count stays unchanged.
    choose(openItem(mvc), text);
    assertTrue(Harness.messages.contains("b.spu is not a spectrum file."));
    assertEquals(windows + 1, Main.active_window_count);
    // a file opened from a file view gets a window of its own, with its own values
    choose(openItem(view), other);
    // The second view shows c.spu's 800 while the first keeps 1000, so the two views hold separate
    // values.
    view2 = fileView("c.spu");
    assertEquals(windows + 2, Main.active_window_count);
    assertEquals(800, view2.gui.complex_bar.sup_tool.volts.voltage_spinner.getValue());
    assertEquals(1000, saved.volts.voltage_spinner.getValue());
  }

  @Test
  public void settingsComeBackOnTheNextOpening() throws Exception {
    mvc = Harness.open("UCS30 5112");
    mvc.gui.complex_bar.sup_tool.volts.voltage_spinner.setValue(1000);
    mvc.gui.complex_bar.sup_tool.gains.setCoarseGain(3);
    mvc.gui.complex_bar.sup_tool.gains.setFineGain(50);
    mvc.actions.setLLDR(30);
    mvc.actions.setPresetRealTime(7);
    // The live window closes after the settings change; the next Harness.open must find them
    // again.
    Harness.close(mvc);
    // the device as a restart finds it
    ucs30interface.Main d = new ucs30interface.Main();
    // Writes the device's starting values (HV 300, gains 0, LLD 20, no real preset) straight
    // through the driver, so any restored value can only come from what the program stored.
    d.openMCA("UCS30 5112");
    for(String c : "DETV 300;CSGN 0;FNGN 0;LLDR 20;PSRT 0".split(";"))
      d.issueCommand(c);
    d.closeMCA();
    mvc = Harness.open("UCS30 5112");
    assertEquals(1000, mvc.actions.getHighVoltage());
    assertEquals(3, mvc.actions.getCoarseGain());
    assertEquals(50, mvc.actions.getFineGain());
    assertEquals(30, mvc.actions.getLLDR());
    assertEquals(7, mvc.actions.getPresetRealTime());
    assertEquals(1000, mvc.gui.complex_bar.sup_tool.volts.voltage_spinner.getValue());
    // Coarse step 3 shows as 8 on the spinner, just as step 2 showed as 4 in
    // savesOpensAndExportsASpectrum.
    assertEquals(8, mvc.gui.complex_bar.sup_tool.gains.coarse_spinner.getValue());
    assertEquals(50, mvc.gui.complex_bar.sup_tool.gains.fine_slider.getValue());
    assertEquals(30, mvc.gui.mca_panel.lldr);
  }

  @Test
  public void multiRunWritesEachRunAndAStopWritesNoPartialFile() throws Exception {
    mvc = Harness.open("UCS30 5113");
    mvc.gui.menu.multi_run_item.doClick();
    MultiRunSetupDialog setup = null;
    for(Window w : Window.getWindows())
      if(w instanceof MultiRunSetupDialog && w.isShowing())
        setup = (MultiRunSetupDialog)w;
    setup.time_field.setText("10");
    setup.name_field.setText("m");
    setup.wait_field.setText("1");
    // Each run lasts 10 s, is named m, and waits 1 between runs. The directory does not exist, so
    // Start must launch nothing.
    setup.dir_field.setText(new File(dir, "none").getPath());
    setup.start.doClick();
    assertNull(mvc.model.getMultiRunThread());
    setup.dir_field.setText(dir.getPath());
    setup.start.doClick();
    // Waits up to 20 s for the multi-run thread to finish; getMultiRunThread is not null here
    // because the directory now exists.
    mvc.model.getMultiRunThread().join(20000);
    long[] peak = new long[3];
    java.util.Set<String> starts = new java.util.HashSet<String>();
    for(int run = 1; run <= 3; run++){
      // Each file is read into a fresh model pair, so no value carries over from the live window
      // or from the previous file.
      SpectrumModel sm = new SpectrumModel(mvc);
      StateValues sv = new StateValues(mvc);
      mvc.actions.file_control.readSpectrum(new File(dir, "m_" + run + ".spu"), sv, sm);
      // Every file holds 10 s of live time, not a running total.
      assertEquals(10.0, sm.getSavedElapsedLiveTime(), 0.01);
      peak[run - 1] = sv.getChannel(331)[0];
      starts.add(sv.getRunStartTime());
    }
    // each run carries its own start time
    assertEquals(3, starts.size());
    // each file holds its own run: the third is not the sum of three
    assertTrue(peak[2] < 1.5 * peak[0]);
    // A second multi-run named s is launched directly and stopped through the dialog's Stop a
    // second later; no s_1.tsv may be left behind.
    mvc.actions.thread_control.launchMultiRun(1000, 2, 0, 3, "s", dir.getPath(), 11);
    Thread.sleep(1000);
    mvc.dialogs.multi_run_dialog.stop.doClick();
    mvc.model.getMultiRunThread().join(5000);
    assertFalse(new File(dir, "s_1.tsv").exists());
  }

  @Test
  public void aCalibratedExportHasTheEnergyColumn() throws Exception {
    SpectrumMVC m = new SpectrumMVC((MultiDeviceMVC)null);
    // Lowers Main.active_window_count again after constructing an MVC that shows no window.
    Main.active_window_count--;
    m.model = new StateValues(m);
    m.model.calibrated = true;
    m.model.cal_slope = 1.5;
    m.model.cal_offset = -2.25;
    // Index 200 is exported as channel 100, so channel_data holds two entries per channel with the
    // counts at 2c. The value is beyond int range, so the count must be written as a long.
    m.model.channel_data[200] = 123456789012L;
    File f = new File(dir, "r.tsv");
    m.actions.file_control.separatedFile(20, f);
    // Row 101 is channel 100 after the header, and its energy is 1.5 × 100 − 2.25 = 147.75.
    assertEquals("100\t147.75\t123456789012", Files.readAllLines(f.toPath()).get(101));
  }
}
