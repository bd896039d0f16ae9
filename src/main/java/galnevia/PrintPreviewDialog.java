package galnevia;

import java.awt.Image;

import javax.swing.JDialog;

public class PrintPreviewDialog extends JDialog {
  SpectrumMVC spectrum_mvc;

  public PrintPreviewDialog(SpectrumMVC mvc, Image image, int width, int height){
    spectrum_mvc = mvc;
  }

  public PrintPreviewDialog(SpectrumMVC mvc, Image[] images, int width, int height){
    spectrum_mvc = mvc;
  }
}
