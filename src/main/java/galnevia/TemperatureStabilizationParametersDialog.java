package galnevia;

import javax.swing.JDialog;

public class TemperatureStabilizationParametersDialog extends JDialog {
  SpectrumMVC spectrum_mvc;

  public TemperatureStabilizationParametersDialog(SpectrumMVC mvc){
    spectrum_mvc = mvc;
  }
}
