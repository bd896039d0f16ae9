package galnevia;

import javax.swing.JDialog;

public class MultiRunSetupDialog extends JDialog {
  SpectrumMVC spectrum_mvc;

  public MultiRunSetupDialog(SpectrumMVC mvc){
    spectrum_mvc = mvc;
  }
}
