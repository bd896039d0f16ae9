package galnevia;

import javax.swing.JDialog;

public class SpectrumColorDialog extends JDialog {
  SpectrumMVC spectrum_mvc;

  public SpectrumColorDialog(SpectrumMVC mvc){
    spectrum_mvc = mvc;
  }
}
