package galnevia;

import javax.swing.JDialog;

public class IsotopeSelectionDialog extends JDialog {
  SpectrumMVC spectrum_mvc;

  public IsotopeSelectionDialog(SpectrumMVC mvc, boolean edit){
    spectrum_mvc = mvc;
  }
}
