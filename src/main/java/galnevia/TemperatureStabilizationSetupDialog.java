package galnevia;

import javax.swing.JDialog;

public class TemperatureStabilizationSetupDialog extends JDialog {
  SpectrumMVC spectrum_mvc;

  public TemperatureStabilizationSetupDialog(SpectrumMVC mvc){
    spectrum_mvc = mvc;
  }
}
