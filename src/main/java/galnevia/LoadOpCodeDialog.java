package galnevia;

import javax.swing.JDialog;

public class LoadOpCodeDialog extends JDialog {
  SpectrumMVC spectrum_mvc;

  public LoadOpCodeDialog(SpectrumMVC mvc){
    spectrum_mvc = mvc;
  }
}
