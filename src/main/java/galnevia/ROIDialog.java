package galnevia;

import javax.swing.JDialog;

public class ROIDialog extends JDialog {
  SpectrumMVC spectrum_mvc;

  public ROIDialog(SpectrumMVC mvc){
    spectrum_mvc = mvc;
  }
}
