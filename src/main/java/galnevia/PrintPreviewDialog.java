/*
 * Shows each page image, resized to a fixed preview size, in a scrolling column, and prints the
 * full-size images. The constructors build and show the dialog at once. Print opens the printer
 * dialog, and the PrinterJob then calls print for page indexes in turn until it gets NO_SUCH_PAGE.
 * Preview and printing read the same pages array, but only the preview uses resized copies.
 */
package galnevia;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Shows the page images, each at width x height, and prints them a page each, scaled to fit.
 */
public class PrintPreviewDialog extends JDialog implements Printable {
  SpectrumMVC spectrum_mvc;
  Image[] pages;
  JButton print, close;

  /**
   * A single image becomes a one-page array, so preview and printing take the same path as for
   * several pages.
   */
  public PrintPreviewDialog(SpectrumMVC mvc, Image image, int width, int height){
    this(mvc, new Image[]{image}, width, height);
  }

  public PrintPreviewDialog(SpectrumMVC mvc, Image[] images, int width, int height){
    super(mvc.gui, "Print Preview");
    spectrum_mvc = mvc;
    pages = images;
    JPanel page_panel = new JPanel();
    page_panel.setLayout(new BoxLayout(page_panel, BoxLayout.PAGE_AXIS));
    for(Image i : images){
      // getScaledInstance stretches each page to exactly width × height, so the preview keeps the
      // page's shape only when the caller passes matching proportions.
      JLabel l = new JLabel(new ImageIcon(i.getScaledInstance(width, height, Image.SCALE_SMOOTH)));
      l.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      page_panel.add(l);
    }
    print = new JButton("Print...");
    print.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){ printPages(); }
    });
    close = new JButton("Close");
    close.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){ dispose(); }
    });
    JPanel button_line = new JPanel();
    button_line.add(print);
    button_line.add(close);
    getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));
    getContentPane().add(new JScrollPane(page_panel));
    getContentPane().add(button_line);
    pack();
    setLocationRelativeTo(spectrum_mvc.gui);
    setVisible(true);
  }

  /** Asks for a printer, then prints the pages */
  public void printPages(){
    PrinterJob job = PrinterJob.getPrinterJob();
    job.setPrintable(this);
    try{
      // printDialog returns false when the user cancels, and then nothing is printed.
      if(job.printDialog())
        job.print();
    }catch(PrinterException e){
      spectrum_mvc.dialogs.warningDialog("Printing failed:\n" + e.getMessage(), "Print");
    }
  }

  public int print(Graphics g, PageFormat pf, int page){
    // An index past the last image ends the job: with two images, indexes 0 and 1 print and 2
    // stops it.
    if(page >= pages.length)
      return NO_SUCH_PAGE;
    Image i = pages[page];
    // The smaller of the two ratios fits the whole image inside the printable area without
    // distortion: a 936 × 648 image on a 468 × 648 area gives min(0.5, 1.0) = 0.5.
    double scale = Math.min(pf.getImageableWidth() / i.getWidth(null), pf.getImageableHeight() / i.getHeight(null));
    Graphics2D g2 = (Graphics2D)g;
    // Translating before scaling keeps the margin offset in page units; in the other order the
    // offset would be scaled as well.
    g2.translate(pf.getImageableX(), pf.getImageableY());
    g2.scale(scale, scale);
    g2.drawImage(i, 0, 0, null);
    return PAGE_EXISTS;
  }
}
