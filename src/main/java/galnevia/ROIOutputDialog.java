package galnevia;

import javax.swing.JDialog;

public class ROIOutputDialog extends JDialog {
  SpectrumMVC spectrum_mvc;

  public ROIOutputDialog(SpectrumMVC mvc){
    spectrum_mvc = mvc;
  }
}
