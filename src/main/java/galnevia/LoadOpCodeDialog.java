package galnevia;

import java.awt.Graphics;
import java.awt.SecondaryLoop;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Shown while the HEX file is sent to the device; DialogView.killOCLoadDialog closes it. The
 * window may not be built yet, so its parent may be null.
 */
public class LoadOpCodeDialog extends JDialog {
  SpectrumMVC spectrum_mvc;

  public LoadOpCodeDialog(SpectrumMVC mvc){
    super(mvc.gui, "Loading");
    spectrum_mvc = mvc;
    // opened on the event thread (a device tile), which then waits for the load: its events go
    // on until the dialog is painted or closed
    final SecondaryLoop loop = getToolkit().getSystemEventQueue().createSecondaryLoop();
    JPanel p = new JPanel(){
      protected void paintComponent(Graphics g){
        super.paintComponent(g);
        // The first paint ends the wait, so the constructor returns only after the text is shown.
        loop.exit();
      }
    };
    addWindowListener(new WindowAdapter(){
      // Closing also ends the wait, in case the dialog closes before it paints.
      public void windowClosed(WindowEvent e){ loop.exit(); }
    });
    p.setLayout(new BoxLayout(p, BoxLayout.PAGE_AXIS));
    p.setBorder(BorderFactory.createEmptyBorder(20, 30, 20, 30));
    p.add(new JLabel("Loading the HEX file to the device..."));
    getContentPane().add(p);
    pack();
    setLocationRelativeTo(mvc.gui);
    setVisible(true);
    // Off the event thread there is no loop to wait in, and the constructor returns at once.
    if(SwingUtilities.isEventDispatchThread())
      loop.enter();
  }
}
