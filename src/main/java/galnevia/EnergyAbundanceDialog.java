package galnevia;

import javax.swing.JDialog;

public class EnergyAbundanceDialog extends JDialog {
  SpectrumMVC spectrum_mvc;

  public EnergyAbundanceDialog(SpectrumMVC mvc, int mode, IsotopePeakEditDialog iso_edit, Double peak, String abundance, IsotopeData iso){
    spectrum_mvc = mvc;
  }
}
