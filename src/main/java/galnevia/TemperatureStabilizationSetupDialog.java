/*
 * Lets the user choose the run time and interval of a temperature calibration with bounded
 * spinners, starting from the values held in the model. Start writes both back into the model's
 * fields, closes the dialog and asks the thread controller to begin the calibration; Cancel only
 * closes it. Rows use TemperatureStabilizationParametersDialog.line.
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
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * How long the temperature calibration measures (hours) and how often (minutes); Start keeps
 * both in the model and starts it.
 */
public class TemperatureStabilizationSetupDialog extends JDialog {
  SpectrumMVC spectrum_mvc;
  // an interval of at most an hour gives at least one timed run
  JSpinner run_time = new JSpinner(new SpinnerNumberModel(1, 1, 99, 1));
  /**
   * Both models hold Integers in steps of 1, from 1 to 99 hours and from 1 to 60 minutes, which is
   * why getValue can be cast to Integer.
   */
  JSpinner interval = new JSpinner(new SpinnerNumberModel(10, 1, 60, 1));
  JButton start = new JButton("Start"), cancel = new JButton("Cancel");

  public TemperatureStabilizationSetupDialog(SpectrumMVC mvc){
    super(mvc.gui, "Temperature Calibration");
    spectrum_mvc = mvc;
    run_time.setValue(mvc.model.getStablizationRunTime());
    interval.setValue(mvc.model.getStablizationInterval());
    start.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        // The model is updated before tempCalibrate runs, so the calibration and the progress
        // dialog, which counts its runs from these fields, see the new values. For example, 2
        // hours every 15 minutes gives 8 runs.
        spectrum_mvc.model.stabilization_run_time = (Integer)run_time.getValue();
        spectrum_mvc.model.stabilization_interval = (Integer)interval.getValue();
        dispose();
        spectrum_mvc.actions.thread_control.tempCalibrate();
      }
    });
    // Cancel leaves the model's run time and interval as they were.
    cancel.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){ dispose(); }
    });
    JPanel p = new JPanel();
    p.setLayout(new BoxLayout(p, BoxLayout.PAGE_AXIS));
    p.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    p.add(TemperatureStabilizationParametersDialog.line(new JLabel("Run time (hours)"), run_time));
    p.add(Box.createVerticalStrut(5));
    p.add(TemperatureStabilizationParametersDialog.line(new JLabel("Interval (minutes)"), interval));
    p.add(Box.createVerticalStrut(10));
    p.add(TemperatureStabilizationParametersDialog.line(start, cancel));
    getContentPane().add(p);
    pack();
    setLocationRelativeTo(mvc.gui);
    setVisible(true);
  }
}
