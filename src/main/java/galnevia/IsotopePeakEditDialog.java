package galnevia;

import javax.swing.JDialog;

public class IsotopePeakEditDialog extends JDialog {
  SpectrumMVC spectrum_mvc;

  public IsotopePeakEditDialog(SpectrumMVC mvc, int mode, IsotopeData iso, IsotopeSelectionDialog isd){
    spectrum_mvc = mvc;
  }
}
