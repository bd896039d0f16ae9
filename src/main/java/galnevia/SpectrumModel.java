package galnevia;

import java.awt.Color;

/**
 * How a spectrum is shown, and the device values saved with a spectrum file, which a file view
 * window shows in its controls.
 */
public class SpectrumModel {
  SpectrumMVC spectrum_mvc;
  /**
   * Starts on channels; ROIOutputDialog reads this to choose keV.
   */
  boolean showing_calibration = false;
  boolean showing_rois = true;
  String start_time = "";
  String label = "";
  /**
   * SpectrumColorDialog replaces spectrum_color and roi_color.
   */
  Color background_color = Color.BLACK, grid_color = Color.DARK_GRAY;
  Color spectrum_color = Color.GREEN, roi_color = Color.RED;

  // the values saved with a spectrum file
  Integer saved_high_voltage = 0, saved_coarse_gain = 0;
  /**
   * All stay 0 until a spectrum file's values are stored; the getters hand them back unchanged.
   */
  int saved_fine_gain = 0, saved_dwell_time = 0, saved_elapsed_passes = 0, saved_acquisition_mode = 0;
  double saved_elapsed_live_time = 0, saved_elapsed_real_time = 0;
  String saved_start_time = "";

  public SpectrumModel(SpectrumMVC mvc){
    spectrum_mvc = mvc;
  }

  public boolean isShowingCalibration(){ return showing_calibration; }
  public boolean isShowingROIs(){ return showing_rois; }
  // a saved dwell time is read from the device
  public void setDwellTime(int d){}
  public void setStartTime(String s){ start_time = s; }

  public Integer getSavedHighVoltage(){ return saved_high_voltage; }
  public Integer getSavedCoarseGain(){ return saved_coarse_gain; }
  public int getSavedFineGain(){ return saved_fine_gain; }
  public double getSavedElapsedLiveTime(){ return saved_elapsed_live_time; }
  public double getSavedElapsedRealTime(){ return saved_elapsed_real_time; }
  public String getSavedStartTime(){ return saved_start_time; }
  public int getSavedDwellTime(){ return saved_dwell_time; }
  public int getSavedElapsedPasses(){ return saved_elapsed_passes; }
  public int getSavedAcquisitionMode(){ return saved_acquisition_mode; }
}
