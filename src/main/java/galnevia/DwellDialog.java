package galnevia;

import javax.swing.JDialog;

public class DwellDialog extends JDialog {
  SpectrumMVC spectrum_mvc;

  public DwellDialog(int type, SpectrumMVC mvc){
    spectrum_mvc = mvc;
  }
}
