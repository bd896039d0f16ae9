package galnevia;

import java.io.File;

/**
 * Spectrum files, exports and the settings kept for each device.
 */
public class FileControl {
  SpectrumMVC spectrum_mvc;

  public FileControl(SpectrumMVC mvc){
    spectrum_mvc = mvc;
  }

  /** Applies the settings saved for the open device; false when it has none */
  public boolean loadConfigFile(){
    return false;
  }

  /** Keeps the open device's settings for its next opening */
  public void saveConfigFile(){
  }

  public void saveSpectrum(File f){
  }

  public void separatedFile(int type, File f){
  }
}
