package galnevia;

import java.util.ArrayList;

/**
 * Calibrates the spectrum from the centroid of the fixed ROI 1: a run, then a line through
 * channel 0 at 0 keV and the centroid at the energy of the strongest peak of the first isotope
 * chosen from the library. haltCalibration stops it.
 */
public class AutoCalibrate extends Thread {
  SpectrumMVC spectrum_mvc;
  boolean halt_calibration = false;
  // live time of the run, in seconds
  static final int RUN_TIME = 30;

  public AutoCalibrate(SpectrumMVC mvc){
    spectrum_mvc = mvc;
  }

  public void run(){
    // ThreadControl opens the dialog just after starting this thread
    while(spectrum_mvc.dialogs.auto_cal_dialog == null && !halt_calibration){
      try{
        sleep(50);
      }catch(Exception e){}
    }
    ArrayList<IsotopeData> isotopes = spectrum_mvc.model.marked_isotopes;
    // ROI 1 is checked in the spectrum as it is before the run erases the counts.
    if(spectrum_mvc.actions.getROIRange(1).x == -1)
      spectrum_mvc.dialogs.infoDialog("Auto Calibration requires ROI 1 set on a peak", "Error");
    else if(isotopes.isEmpty())
      spectrum_mvc.dialogs.infoDialog("Auto Calibration requires an isotope chosen from the isotope library", "Error");
    else{
      // Only the first marked isotope is used.
      calibrate(isotopes.get(0));
      // clears the preset of the run, as Stop does
      spectrum_mvc.actions.setPresetLiveTime(0);
    }
    spectrum_mvc.dialogs.killAutoCalDialog();
    spectrum_mvc.actions.toggleROIInput(true);
  }

  protected void calibrate(IsotopeData iso){
    spectrum_mvc.dialogs.updateAutoCalStep(1);
    spectrum_mvc.actions.erase();
    // With no real preset the run ends on the 30 s live time alone.
    spectrum_mvc.actions.mca_control.setPresetRealTime(0);
    spectrum_mvc.actions.mca_control.setPresetLiveTime(RUN_TIME);
    issueRun();
    // A halted run skips the calibration, but the preset is still cleared and the dialog closed.
    if(halt_calibration)
      return;
    spectrum_mvc.dialogs.updateAutoCalStep(2);
    // the strongest peak: the one of highest abundance
    double energy = 0, abundance = -1;
    // Strict > keeps the first of equal abundances. An isotope with no peaks leaves 0 keV, so
    // calibrateSpectrum warns.
    for(int i = 0; i < iso.peaks.size(); i++)
      if(Double.parseDouble(iso.abundances.get(i)) > abundance){
        abundance = Double.parseDouble(iso.abundances.get(i));
        energy = iso.peaks.get(i);
      }
    // Point 1 is pinned at channel 0, 0 keV: a centroid of 500 at 662 keV gives a slope of 1.324
    // keV a channel and offset 0.
    spectrum_mvc.model.setCalPoint(1, 0, 0);
    spectrum_mvc.model.setCalPoint(2, spectrum_mvc.actions.getCentroid(1), energy);
    spectrum_mvc.actions.calibrateSpectrum();
  }

  /** A single run, like TemperatureCalibrate.issueRun; blocks until it ends or is halted */
  protected void issueRun(){
    spectrum_mvc.actions.mca_control.setAcquireState(true);
    // Polls every 150 ms until the device stops acquiring or the calibration is halted.
    while(spectrum_mvc.actions.isAcquiring() && !halt_calibration){
      spectrum_mvc.actions.updateGUIData();
      try{
        sleep(150);
      }catch(Exception e){}
    }
    // One last read after the run ends, so the centroid uses the final counts.
    spectrum_mvc.actions.updateGUIData();
    spectrum_mvc.actions.stopRun();
  }

  public void haltCalibration(){
    halt_calibration = true;
  }
}
