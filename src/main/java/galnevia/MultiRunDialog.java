package galnevia;

import javax.swing.JDialog;

public class MultiRunDialog extends JDialog {
  SpectrumMVC spectrum_mvc;

  public MultiRunDialog(SpectrumMVC mvc, int runs, int wait, String dir){
    spectrum_mvc = mvc;
  }

  public void updateRunCount(int run){
  }
}
