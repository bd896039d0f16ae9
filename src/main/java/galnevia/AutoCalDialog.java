/*
 * Shows which step of an auto calibration is under way, in a non-modal dialog over the spectrum
 * window. Its Stop button asks the window's ThreadControl to halt the calibration. The constructor
 * builds, sizes and shows the dialog at once, starting at step 0.
 */
package galnevia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the step an auto calibration is at; Stop halts it.
 */
public class AutoCalDialog extends JDialog {
  SpectrumMVC spectrum_mvc;
  /**
   * Indexed by displayStep, so a step must be 0, 1 or 2; any other value throws
   * ArrayIndexOutOfBoundsException.
   */
  static final String[] steps = {"Starting...", "Step 1 of 2: acquiring a run on ROI 1",
      "Step 2 of 2: calibrating from the centroid of ROI 1"};
  JLabel step_label = new JLabel();

  public AutoCalDialog(SpectrumMVC mvc){
    super(mvc.gui, "Auto Calibration");
    spectrum_mvc = mvc;
    JPanel p = new JPanel();
    p.setLayout(new BoxLayout(p, BoxLayout.PAGE_AXIS));
    p.setBorder(BorderFactory.createEmptyBorder(15, 20, 15, 20));
    step_label.setAlignmentX(CENTER_ALIGNMENT);
    p.add(step_label);
    p.add(Box.createVerticalStrut(15));
    JButton stop = new JButton("Stop");
    stop.setAlignmentX(CENTER_ALIGNMENT);
    stop.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){ spectrum_mvc.actions.thread_control.stopAutoCalibrate(); }
    });
    p.add(stop);
    getContentPane().add(p);
    displayStep(0);
    setSize(320, 120);
    setLocationRelativeTo(mvc.gui);
    setVisible(true);
  }

  public void displayStep(int step){
    step_label.setText(steps[step]);
  }
}
