/*
 * Shows how far a temperature calibration has got and lets the user stop it. The number of timed
 * runs is worked out once from the model's run time and interval. After each run the calibration
 * calls incrementRunNumber, which advances the count and shows the temperature read. Stop halts
 * the calibration through the thread controller and has the dialog manager close this dialog.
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
 * Progress of a temperature calibration: the timed run reached and the temperature it read.
 */
public class TemperatureCalDialog extends JDialog {
  SpectrumMVC spectrum_mvc;
  int run_number = 0, total_runs;
  JLabel run_label = new JLabel(), temp_label = new JLabel("Temperature: -");
  JButton stop = new JButton("Stop");

  public TemperatureCalDialog(SpectrumMVC mvc){
    super(mvc.gui, "Temperature Calibration");
    spectrum_mvc = mvc;
    // counted as TemperatureCalibrate counts them; the fine-voltage runs come first
    total_runs = mvc.model.getStablizationRunTime() * 60 / mvc.model.getStablizationInterval();
    // total_runs uses whole-number division: 1 hour every 10 minutes gives 6 runs, and every 7
    // minutes gives 60 / 7 = 8.
    run_label.setText("Run 0 of " + total_runs + ", every " + mvc.model.getStablizationInterval() + " min");
    stop.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        // The calibration is stopped before the dialog goes, so no more progress calls arrive for
        // a closed dialog.
        spectrum_mvc.actions.thread_control.stopTempCalibrate();
        spectrum_mvc.dialogs.killTempCalDialog();
      }
    });
    JPanel p = new JPanel();
    p.setLayout(new BoxLayout(p, BoxLayout.PAGE_AXIS));
    p.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    p.add(run_label);
    p.add(Box.createVerticalStrut(5));
    p.add(temp_label);
    p.add(Box.createVerticalStrut(10));
    p.add(stop);
    getContentPane().add(p);
    pack();
    setLocationRelativeTo(mvc.gui);
    setVisible(true);
  }

  /** A timed run is done; temp in degrees */
  public void incrementRunNumber(double temp){
    run_number++;
    // The interval is read from the model again on each call, so the label follows the model's
    // current value.
    run_label.setText("Run " + run_number + " of " + total_runs + ", every " + spectrum_mvc.model.getStablizationInterval() + " min");
    temp_label.setText("Temperature: " + temp + " \u00b0C");
    // pack resizes the dialog to fit the longer texts, for example once the run count reaches two
    // digits.
    pack();
  }
}
