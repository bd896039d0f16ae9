/*
 * Drives the settings dialogs and the tool bar keys of a live window, and checks each result where
 * it lands: in the device's registers (read back through register), in the supplemental tool bar's
 * labels, and in the pixels MCAPanel paints. Each test opens a device name of its own through
 * Harness. It then finds the dialog it just asked for with shown, fills the fields and clicks Set,
 * so the dialog must already be showing when shown is called. After every test, closeWindow resets
 * the harness's reply and closes the window.
 */
package galnevia;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.Callable;

import javax.swing.JOptionPane;
import javax.swing.border.LineBorder;

import org.junit.After;
import org.junit.Test;

/**
 * The settings dialogs of the menus and the window's keys, on the device stand-in.
 */
public class SettingsDialogsTest {
  /**
   * Null until a test's Harness.open returns, which is why closeWindow checks it before closing.
   */
  SpectrumMVC mvc;

  @After
  public void closeWindow(){
    // The reply is static and keysDoWhatTheMenuDoes sets Yes, so putting No back keeps a later
    // test's confirmations from being answered Yes.
    Harness.answer = JOptionPane.NO_OPTION;
    // the window takes its open dialogs with it
    if(mvc != null && mvc.gui != null && mvc.gui.isDisplayable())
      Harness.close(mvc);
  }

  /**
   * Sends the query "KEY?" to the device and returns what strip makes of the answer, so assertions
   * compare the register's value alone.
   */
  String register(String key){
    return mvc.actions.mca_control.strip(mvc.model.device.issueQuery(key + "?"));
  }

  <T> T shown(Class<T> c){
    // Returns the first showing window of that class in Window.getWindows order, or null. It does
    // not wait, unlike TemperatureTest.showing.
    for(Window w : Window.getWindows())
      if(c.isInstance(w) && w.isShowing())
        return c.cast(w);
    return null;
  }

  /**
   * Sends a KEY_PRESSED event with no modifiers straight to the supplemental tool bar.
   * dispatchEvent handles it before returning, so the next assertion sees its effect.
   */
  void press(int key){
    SupplementalToolBar sup = mvc.gui.complex_bar.sup_tool;
    sup.dispatchEvent(new KeyEvent(sup, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, key, KeyEvent.CHAR_UNDEFINED));
  }

  @Test
  public void presetTimeKeepsOnePresetAndShowsIt(){
    mvc = Harness.open("UCS30 3101");
    // Each row holds the button, the typed seconds, the expected PSLT, the expected PSRT and the
    // label. Setting Real 30 after Live 20 leaves PSLT at 0, so only one preset is kept. A Real
    // time of 0 clears both and shows none.
    String[][] steps = {{"Live", "20", "20", "0", "Preset Live: 20 s"},
                        {"Real", "30", "0", "30", "Preset Real: 30 s"},
                        {"Real", "0", "0", "0", "Preset: none"}};
    for(String[] s : steps){
      mvc.dialogs.presetTimeDialog();
      PresetTimeDialog d = shown(PresetTimeDialog.class);
      (s[0].equals("Live") ? d.live_button : d.real_button).setSelected(true);
      d.time_field.setText(s[1]);
      d.set.doClick();
      // Accepted input closes the dialog; refusedInputSendsNothing checks that refused input keeps
      // it open.
      assertFalse(d.isShowing());
      assertEquals(s[2], register("PSLT"));
      assertEquals(s[3], register("PSRT"));
      assertEquals(s[4], mvc.gui.complex_bar.sup_tool.time.preset_label.getText());
    }
  }

  @Test
  public void settingsReachTheDeviceAndTheToolBar(){
    mvc = Harness.open("UCS30 3102");
    mvc.dialogs.integralDialog();
    IntegralDialog i = shown(IntegralDialog.class);
    i.roi_field.setText("2");
    i.integral_field.setText("500");
    i.set.doClick();
    // The ROI and the integral travel together in one register as "roi,integral", so 2 and 500
    // read back as "2,500".
    assertEquals("2,500", register("PINT"));

    // The window is put in the Mossbauer state before the dialog opens; the dwell then shows in
    // the tool bar's Mossbauer dwell label.
    mvc.actions.setMossbauerState();
    mvc.dialogs.dwellDialog(DwellDialog.MOSSBAUER);
    DwellDialog d = shown(DwellDialog.class);
    d.dwell_field.setText("40");
    d.passes_field.setText("12");
    d.set.doClick();
    assertEquals("40", register("DWLL"));
    assertEquals("12", register("PPAS"));
    assertEquals("Dwell: 40", mvc.gui.complex_bar.sup_tool.moss.dwell_label.getText());

    // opens with the device's settings
    mvc.dialogs.voltageSettingsDialog();
    // The device starts with VPOL 1 and SHAP 1, which is why the polarity box opens on index 1 and
    // the shaping field on "1".
    VoltageDialog v = shown(VoltageDialog.class);
    assertEquals(1, v.polarity_box.getSelectedIndex());
    assertEquals("1", v.shaping_field.getText());
    v.polarity_box.setSelectedIndex(0);
    v.input_box.setSelectedIndex(1);
    v.shaping_field.setText("3");
    v.set.doClick();
    // Box indices go to the registers as they are: polarity index 0 gives VPOL 0, and input index
    // 1 gives IPOL 1.
    assertEquals("0", register("VPOL"));
    assertEquals("1", register("IPOL"));
    assertEquals("3", register("SHAP"));
  }

  @Test
  public void refusedInputSendsNothing(){
    mvc = Harness.open("UCS30 3103");
    // a good dwell with a bad passes field in the Mossbauer dialog: neither value is sent
    mvc.dialogs.dwellDialog(DwellDialog.MOSSBAUER);
    DwellDialog d = shown(DwellDialog.class);
    d.dwell_field.setText("40");
    d.passes_field.setText("x");
    d.set.doClick();
    assertTrue(d.isShowing());
    // DWLL keeps the device's starting 10, so the valid dwell of 40 was not sent on its own.
    assertEquals("10", register("DWLL"));
    // The refused field is marked with a red line border.
    assertEquals(Color.RED, ((LineBorder)d.passes_field.getBorder()).getLineColor());
  }

  @Test
  public void labelAndColoursAreDrawn(){
    mvc = Harness.open("UCS30 3104");
    mvc.dialogs.labelDialog();
    LabelDialog l = shown(LabelDialog.class);
    l.label_field.setText("Cs-137");
    l.set.doClick();
    mvc.dialogs.ColorDialog();
    ColorDialog c = shown(ColorDialog.class);
    c.first_box.setSelectedItem("White");
    c.set.doClick();
    mvc.dialogs.spectrumColorDialog();
    SpectrumColorDialog s = shown(SpectrumColorDialog.class);
    s.first_box.setSelectedItem("Blue");
    s.set.doClick();
    MCAPanel panel = mvc.gui.mca_panel;
    // The panel is painted into an offscreen image of its own size. The pixel two in from the top
    // right corner must be the White chosen in ColorDialog's first box.
    BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
    panel.paint(image.getGraphics());
    assertEquals(Color.WHITE.getRGB(), image.getRGB(panel.getWidth() - 2, 2));
    // the label, in the spectrum's colour above the plot
    int label = 0;
    // Counts blue pixels in an 80 pixel strip from LEFT across the margin above the plot. More
    // than 20 means the label text was drawn there in the spectrum colour.
    for(int x = MCAPanel.LEFT; x < MCAPanel.LEFT + 80; x++)
      for(int y = 0; y < MCAPanel.TOP; y++)
        if(image.getRGB(x, y) == Color.BLUE.getRGB())
          label++;
    assertTrue(label > 20);
  }

  @Test
  public void keysDoWhatTheMenuDoes() throws Exception {
    mvc = Harness.open("UCS30 3105");
    mvc.gui.mca_panel.setCursorChannel(100);
    press(KeyEvent.VK_RIGHT);
    press(KeyEvent.VK_RIGHT);
    press(KeyEvent.VK_LEFT);
    // Starting from channel 100, two Rights and a Left leave the cursor at 101, one channel per
    // press.
    assertEquals(101, mvc.gui.mca_panel.cursor_channel);
    press(KeyEvent.VK_F2);
    // F2 starts a run at once, so the Start button is already disabled when press returns.
    assertFalse(mvc.gui.complex_bar.top_tool.start.isEnabled());
    // The run must report acquiring and a positive live time within 5 seconds.
    assertTrue(Harness.waitFor(new Callable<Boolean>(){
      public Boolean call(){ return mvc.actions.isAcquiring() && mvc.actions.mca_control.getLiveTime() > 0; }
    }, 5000));
    // F2 again during the run starts no second run
    RunThread run = mvc.model.run;
    press(KeyEvent.VK_F2);
    assertSame(run, mvc.model.run);
    press(KeyEvent.VK_F3);
    assertFalse(mvc.actions.isAcquiring());
    // Erase asks once (the menu's accelerator does not act again), and clears on Yes
    int asked = Harness.messages.size();
    Harness.answer = JOptionPane.YES_OPTION;
    press(KeyEvent.VK_F4);
    assertEquals(1, java.util.Collections.frequency(Harness.messages.subList(asked, Harness.messages.size()), "Confirm Erase"));
    // With Yes as the reply, the erase clears the live time back to 0.
    assertEquals(0.0, mvc.actions.mca_control.getLiveTime(), 0.0);
  }
}
