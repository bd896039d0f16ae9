package galnevia;

import javax.swing.JDialog;

public class AutoCalDialog extends JDialog {
  SpectrumMVC spectrum_mvc;

  public AutoCalDialog(SpectrumMVC mvc){
    spectrum_mvc = mvc;
  }

  public void displayStep(int step){
  }
}
