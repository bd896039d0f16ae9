package galnevia;

import javax.swing.JDialog;

public class LabelDialog extends JDialog {
  SpectrumMVC spectrum_mvc;

  public LabelDialog(SpectrumMVC mvc){
    spectrum_mvc = mvc;
  }
}
