package galnevia;

import javax.swing.JDialog;

public class VoltageDialog extends JDialog {
  SpectrumMVC spectrum_mvc;

  public VoltageDialog(SpectrumMVC mvc){
    spectrum_mvc = mvc;
  }
}
