package galnevia;

import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * ROIs and energy calibration: auto calibration on an ROI dragged on the spectrum, then the fit
 * and the ROI count and centroid rules on known channel data.
 */
public class CalibrationTest {
  SpectrumMVC mvc;

  @After
  public void closeWindow(){
    if(mvc != null && mvc.gui != null && mvc.gui.isDisplayable())
      Harness.close(mvc);
  }

  /**
   * Events are sent on the event thread at a fixed height, so only x chooses the channel.
   */
  void mouse(final int id, final int x, final int mask, final int button) throws Exception {
    final MCAPanel panel = mvc.gui.mca_panel;
    SwingUtilities.invokeAndWait(new Runnable(){
      public void run(){
        panel.dispatchEvent(new MouseEvent(panel, id, System.currentTimeMillis(), mask, x, 200, 1, false, button));
      }
    });
  }

  /** Clicks Calibration > Auto Calibrate and waits for the calibration to end */
  void autoCalibrate() throws Exception {
    SwingUtilities.invokeAndWait(new Runnable(){
      public void run(){ mvc.gui.menu.auto_cal_item.doClick(); }
    });
    assertTrue(Harness.waitFor(new Callable<Boolean>(){
      // Both must hold: the calibration thread has ended and its dialog is gone.
      public Boolean call(){ return !mvc.actions.isAutoCalibrateRunning() && mvc.dialogs.auto_cal_dialog == null; }
    }, 20000));
  }

  @Test
  public void autoCalibratesOnADraggedROI() throws Exception {
    mvc = Harness.open("UCS30 4102");
    MCAPanel panel = mvc.gui.mca_panel;
    // drag over the peak near channel 661
    int x1 = panel.toX(635), x2 = panel.toX(690);
    mouse(MouseEvent.MOUSE_PRESSED, x1, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
    mouse(MouseEvent.MOUSE_DRAGGED, x2, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.NOBUTTON);
    mouse(MouseEvent.MOUSE_RELEASED, x2, 0, MouseEvent.BUTTON1);
    // The drag from x1 to x2 makes ROI 1, covering exactly the channels under those points.
    assertEquals(new Point(panel.toChannel(x1), panel.toChannel(x2)), mvc.actions.getROIRange(1));

    // no isotope chosen: it says so and stops
    Harness.messages.clear();
    autoCalibrate();
    assertTrue(Harness.messages.toString().contains("isotope"));
    assertFalse(mvc.model.calibrated);

    // the strongest peak is the second one
    IsotopeData iso = new IsotopeData("Test");
    // Peaks and abundances are parallel lists, and abundances are kept as text.
    iso.peaks.add(100.0);
    iso.abundances.add("5.0");
    iso.peaks.add(661.657);
    iso.abundances.add("85.1");
    mvc.model.marked_isotopes.add(iso);
    SwingUtilities.invokeAndWait(new Runnable(){
      public void run(){ mvc.gui.menu.auto_cal_item.doClick(); }
    });
    // chosen again while it runs: it goes on alone
    AutoCalibrate running = mvc.model.getAutoCalibrate();
    mvc.actions.thread_control.autoCalibrate();
    assertSame(running, mvc.model.getAutoCalibrate());
    autoCalibrate();
    assertTrue(mvc.model.calibrated);
    assertTrue(mvc.spectrum_model.isShowingCalibration());
    double centroid = mvc.actions.getCentroid(1);
    assertEquals(661, centroid, 3);
    // One peak fixes a line through energy 0 at channel 0, so the centroid maps back to exactly
    // 661.657.
    assertEquals(661.657, mvc.model.getEnergy(centroid), 1e-6);
    assertEquals(0, mvc.model.getEnergy(0), 1e-9);
    assertTrue(mvc.actions.roi_input);
  }

  /** Fills the open point dialog of Calibrate (2 Points) and presses Set, on the event thread */
  EnergyCalDialog setPoint(final String channel, final String energy) throws Exception {
    final EnergyCalDialog d = mvc.dialogs.energy;
    SwingUtilities.invokeAndWait(new Runnable(){
      public void run(){
        d.channel_field.setText(channel);
        d.energy_field.setText(energy);
        d.set.doClick();
      }
    });
    return d;
  }

  @Test
  public void calibratesThroughTwoPointsSetInTheDialog() throws Exception {
    mvc = Harness.open("UCS30 4103");
    StateValues sv = mvc.model;
    final JMenuItem item = mvc.gui.menu.calibration_menu.getItem(0);
    Runnable open = new Runnable(){
      public void run(){ item.doClick(); }
    };
    // points on one channel give no line
    Harness.messages.clear();
    SwingUtilities.invokeAndWait(open);
    setPoint("100", "250");
    setPoint("100", "650");
    assertTrue(Harness.messages.toString().contains("calibration point"));
    assertFalse(sv.calibrated);
    assertFalse(mvc.gui.menu.show_energy_item.isEnabled());

    SwingUtilities.invokeAndWait(open);
    // a channel outside the 1024 of the spectrum is refused and the dialog stays
    EnergyCalDialog first = setPoint("2000", "250");
    assertTrue(first.energy_calibration_dialog.isShowing());
    assertSame(first, mvc.dialogs.energy);
    // The points (100, 250) and (300, 650) give 2 keV per channel and 50 keV at channel 0. So
    // channel 200 is 450 keV and 650 keV is channel 300.
    setPoint("100", "250");
    setPoint("300", "650");
    assertTrue(sv.calibrated);
    assertEquals(50, sv.getEnergy(0), 1e-9);
    assertEquals(450, sv.getEnergy(200), 1e-9);
    assertEquals(300, sv.getChannelOfEnergy(650), 1e-9);
    assertTrue(mvc.gui.menu.show_energy_item.isSelected());
    // 50.00 keV is the energy of channel 0, shown with two decimals.
    assertEquals("Energy: 50.00 keV", mvc.gui.bottom_info.energy_label.getText());

    mvc.actions.toggleCalibration(false);
    assertFalse(mvc.gui.menu.show_energy_item.isSelected());
    assertEquals("", mvc.gui.bottom_info.energy_label.getText());
  }

  @Test
  public void roiCountsAndCentroids() throws Exception {
    mvc = Harness.open("UCS30 4104");
    // Two longs per channel for 1024 channels: the count, then the ROI number, with 0 meaning no
    // ROI.
    long[] data = new long[2 * 1024];
    // ROI 3 on channels 10..14, ROI 4 right after it on 15..16
    long[] counts = {10, 30, 50, 20, 20, 1000, 1000};
    for(int i = 0; i < counts.length; i++){
      data[2 * (10 + i)] = counts[i];
      data[2 * (10 + i) + 1] = i < 5 ? 3 : 4;
    }
    mvc.model.channel_data = data;
    assertEquals(new Point(10, 14), mvc.actions.getROIRange(3));
    // An ROI with no channels reports x = -1.
    assertEquals(-1, mvc.actions.getROIRange(1).x);

    ROIOutputDialog d = new ROIOutputDialog(mvc);
    // gross 130; background from the end channels (10 + 20) * 5 / 2 = 75; centroid 1570 / 130
    assertArrayEquals(new Object[]{"3", "10", "14", "130", "55", "12.08"}, row(d, 0));
    // ROI 4 has gross 2000 and background (1000 + 1000) * 2 / 2 = 2000, so net 0. Its centroid is
    // 31000 / 2000 = 15.5.
    assertArrayEquals(new Object[]{"4", "15", "16", "2000", "0", "15.50"}, row(d, 1));
    d.dispose();

    // an ROI with no counts centres on its middle
    data[2 * 15] = data[2 * 16] = 0;
    assertEquals(15.5, mvc.actions.getCentroid(4), 1e-9);
  }

  Object[] row(ROIOutputDialog d, int r){
    Object[] row = new Object[d.table.getColumnCount()];
    for(int c = 0; c < row.length; c++)
      row[c] = d.table.getValueAt(r, c);
    return row;
  }
}
