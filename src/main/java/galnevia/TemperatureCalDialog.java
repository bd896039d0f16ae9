package galnevia;

import javax.swing.JDialog;

public class TemperatureCalDialog extends JDialog {
  SpectrumMVC spectrum_mvc;

  public TemperatureCalDialog(SpectrumMVC mvc){
    spectrum_mvc = mvc;
  }

  public void incrementRunNumber(double temp){
  }
}
