package galnevia;

import javax.swing.JDialog;

public class ColorDialog extends JDialog {
  SpectrumMVC spectrum_mvc;

  public ColorDialog(SpectrumMVC mvc){
    spectrum_mvc = mvc;
  }
}
