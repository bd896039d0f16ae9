package galnevia;

import javax.swing.JDialog;

public class PresetTimeDialog extends JDialog {
  SpectrumMVC spectrum_mvc;

  public PresetTimeDialog(SpectrumMVC mvc){
    spectrum_mvc = mvc;
  }
}
