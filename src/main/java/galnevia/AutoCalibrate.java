package galnevia;

/**
 * Calibrates the spectrum from the centroid of the fixed ROI 1.
 */
public class AutoCalibrate extends Thread {
  SpectrumMVC spectrum_mvc;
  boolean halt_calibration = false;

  public AutoCalibrate(SpectrumMVC mvc){
    spectrum_mvc = mvc;
  }

  public void run(){
  }

  public void haltCalibration(){
    halt_calibration = true;
  }
}
