/*
 * Exercises temperature stabilization on a live window. It covers the setup offered when a device
 * opens, the parameters dialog with its range checks and register encoding, and stopping a running
 * calibration. It also checks the arithmetic of calculateCoefficient on hand-made run results.
 * Dialogs are found with showing, which polls for up to 5 s. The coefficient checks need no
 * window: they build TemperatureCalibrate with a null MVC and fill run_result directly.
 */
package galnevia;

import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.geom.Point2D;
import java.util.concurrent.Callable;

import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Test;

/**
 * Temperature calibration and stabilization on the device stand-ins, and the rules of
 * TemperatureCalibrate.calculateCoefficient.
 */
public class TemperatureTest {
  SpectrumMVC mvc;

  @After
  public void closeWindow(){
    // Resets the static reply that aDeviceWithATemperatureIsOfferedCalibrationWhichNeedsAnROI sets
    // to Yes.
    Harness.answer = JOptionPane.NO_OPTION;
    if(mvc != null && mvc.gui != null && mvc.gui.isDisplayable())
      Harness.close(mvc);
  }

  String register(String key){
    return mvc.actions.mca_control.strip(mvc.model.device.issueQuery(key + "?"));
  }

  /**
   * Polls for up to 5 s and returns the last matching showing window in list order. It returns
   * null if none appears in time, because waitFor's result is ignored.
   */
  static <T> T showing(final Class<T> c) throws Exception {
    final Object[] found = new Object[1];
    Harness.waitFor(new Callable<Boolean>(){
      public Boolean call(){
        for(Window w : Window.getWindows())
          if(c.isInstance(w) && w.isShowing())
            found[0] = w;
        return found[0] != null;
      }
    }, 5000);
    return c.cast(found[0]);
  }

  @Test
  public void aDeviceWithATemperatureIsOfferedCalibrationWhichNeedsAnROI() throws Exception {
    // The reply is set to Yes before opening, so the offer made as the device opens is accepted
    // and the setup dialog follows.
    Harness.answer = JOptionPane.YES_OPTION;
    mvc = Harness.open("UCS30 7111");
    assertTrue(mvc.model.temp_stabilization);
    TemperatureStabilizationSetupDialog setup = showing(TemperatureStabilizationSetupDialog.class);
    assertNotNull(setup);
    setup.run_time.setValue(2);
    setup.interval.setValue(30);
    setup.start.doClick();
    assertEquals(2, mvc.model.getStablizationRunTime());
    assertEquals(30, mvc.model.getStablizationInterval());
    // With no ROI set, the calibration is refused with a message: no thread is created and the
    // device never starts acquiring.
    assertTrue(Harness.messages.contains("Temperature Calibration requires a set ROI"));
    assertNull(mvc.model.getTemperatureCalibrationThread());
    assertEquals("0", register("ACQU"));
  }

  @Test
  public void parametersAreReadFromAndSentToTheDevice() throws Exception {
    mvc = Harness.open("UCS30 7112");
    mvc.dialogs.temperatureStabilizationParametersDialog();
    TemperatureStabilizationParametersDialog d = showing(TemperatureStabilizationParametersDialog.class);
    // The dialog opens with the device's starting values. STAB 0 leaves the box unchecked, SFAC 50
    // shows as 0.5 (hundredths) and SCOE 0 shows as 0.0.
    assertFalse(d.stabilization.isSelected());
    assertEquals("0.5", d.factor.getText());
    assertEquals("0.0", d.coefficient.getText());
    assertEquals("80", d.roi_width.getText());
    // MCAController refuses a factor above 2.55, the dialog a coefficient the device can't give
    // back: each is said and nothing is sent
    d.factor.setText("2.56");
    // The factor 2.56 is refused first; on the second click, the factor 0.29 passes but the
    // coefficient 15 is refused.
    d.coefficient.setText("-1.5");
    d.set.doClick();
    assertTrue(Harness.messages.contains("The factor must be from 0.01 to 2.55"));
    d.factor.setText("0.29");
    d.coefficient.setText("15");
    d.set.doClick();
    assertTrue(Harness.messages.contains("The coefficient must be from -12.7 to 12.7"));
    // After both refusals the registers still hold their starting values, and the dialog stays
    // open.
    assertEquals("50", register("SFAC"));
    assertEquals("0", register("SCOE"));
    assertTrue(d.isDisplayable());
    d.coefficient.setText("-1.5");
    d.roi_width.setText("60");
    d.roi_amp.setText("70");
    d.stabilization.setSelected(true);
    d.set.doClick();
    assertFalse(d.isDisplayable());
    // The factor 0.29 goes to the device as 29 hundredths.
    assertEquals("29", register("SFAC"));
    // negative tenths wrap by 255
    assertEquals("240", register("SCOE"));
    // −1.5 is −15 tenths, and 255 − 15 gives 240. The limit −12.7 would give 128, just above
    // +12.7's 127.
    assertEquals("60", register("ROIW"));
    assertEquals("70", register("ROIA"));
    assertEquals("1", register("STAB"));
    mvc.dialogs.temperatureStabilizationParametersDialog();
    d = showing(TemperatureStabilizationParametersDialog.class);
    assertTrue(d.stabilization.isSelected());
    // On reopening, 240 is read back from the device as −1.5.
    assertEquals("-1.5", d.coefficient.getText());
    d.dispose();
  }

  @Test
  public void stopEndsTheCalibrationWithTheFineVoltageBack() throws Exception {
    mvc = Harness.open("UCS30 7113");
    // Sets channels 300 to 360 as ROI 1 and refreshes the spectrum; without an ROI the calibration
    // would not start.
    mvc.actions.mca_control.setROI(300, 360, 1);
    mvc.actions.updateSpectrum();
    mvc.actions.thread_control.tempCalibrate();
    TemperatureCalibrate t = mvc.model.getTemperatureCalibrationThread();
    // chosen again while it runs: it goes on alone
    mvc.actions.thread_control.tempCalibrate();
    // The second tempCalibrate must neither replace nor add a thread.
    assertSame(t, mvc.model.getTemperatureCalibrationThread());
    assertTrue(Harness.waitFor(new Callable<Boolean>(){
      // The calibration is running once the fine voltage reads 561, which is 50 above the starting
      // 511.
      public Boolean call(){ return register("DETF").equals("561"); }
    }, 10000));
    mvc.dialogs.temp_cal_dialog.stop.doClick();
    t.join(5000);
    assertFalse(t.isAlive());
    // After Stop, the fine voltage returns to 511 and stabilization is left off.
    assertEquals("511", register("DETF"));
    assertEquals("0", register("STAB"));
  }

  @Test
  public void stopWhileWaitingForATimedRunWritesNothing() throws Exception {
    mvc = Harness.open("UCS30 7114");
    // straight to the wait before the first timed run
    TemperatureCalibrate t = new TemperatureCalibrate(mvc){
      // The thread is registered in the model before it starts, so stopTempCalibrate finds it.
      protected double fineVoltage(){ return 0.2; }
    };
    mvc.model.setTemperatureCalibrationThread(t);
    t.start();
    Thread.sleep(500);
    mvc.actions.thread_control.stopTempCalibrate();
    t.join(2000);
    assertFalse(t.isAlive());
    // SFAC and STAB keep their starting values, so the stop wrote no result.
    assertEquals("50", register("SFAC"));
    assertEquals("0", register("STAB"));
  }

  static Point2D.Double p(double centroid, double temp){
    return new Point2D.Double(centroid, temp);
  }

  /** calculateCoefficient over these (centroid, temperature) results of the timed runs */
  static double coefficient(int runs, Point2D.Double... results){
    TemperatureCalibrate t = new TemperatureCalibrate(null);
    t.run_result = results;
    return t.calculateCoefficient(runs);
  }

  /**
   * The coldest run (500, 20) and the hottest (520, 30) give (520 − 500) / (30 − 20) = 2.0, and
   * the run at 25 °C changes nothing. In the second case, the null ends the results, so (510 −
   * 500) / (30 − 20) = 1.0.
   */
  @Test
  public void coefficientIsTheSlopeFromTheColdestToTheHottestRun(){
    // in any order, and a run between them does not count
    assertEquals(2.0, coefficient(3, p(505, 25), p(520, 30), p(500, 20)), 1e-9);
    // a halted calibration's runs end at the first empty result
    assertEquals(1.0, coefficient(3, p(500, 20), p(510, 30), null), 1e-9);
  }

  @Test
  public void coefficientIsZeroWithoutTwoDifferingRuns(){
    assertEquals(0.0, coefficient(1, p(500, 20)), 0);
    // The null at index 1 ends the results before (600, 40), so only one run counts and the
    // coefficient is 0.
    assertEquals(0.0, coefficient(3, p(500, 20), null, p(600, 40)), 0);
  }
}
