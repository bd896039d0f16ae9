package galnevia;

import javax.swing.JDialog;

public class IntegralDialog extends JDialog {
  SpectrumMVC spectrum_mvc;

  public IntegralDialog(SpectrumMVC mvc){
    spectrum_mvc = mvc;
  }
}
