/*
 * A non-modal progress window for a multi-run, showing the run number, the wait and the save
 * directory. updateRunCount relabels it as the runs advance; Stop asks the thread control to stop
 * the multi-run and disposes the window.
 */
package galnevia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Progress of a multi-run; Stop halts it. The multi-run thread closes it when the runs end.
 */
public class MultiRunDialog extends JDialog {
  SpectrumMVC spectrum_mvc;
  /**
   * The total, repeated in every run label.
   */
  int number_of_runs;
  JLabel run_label;
  JButton stop;

  public MultiRunDialog(SpectrumMVC mvc, int runs, int wait, String dir){
    super(mvc.gui, "Multi-Run");
    spectrum_mvc = mvc;
    number_of_runs = runs;
    // the thread is already on its first run when this opens
    run_label = new JLabel("Run 1 of " + runs);
    stop = new JButton("Stop");
    stop.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        // The stop is requested and then the window closes at once, without waiting for the
        // current run to end.
        spectrum_mvc.actions.thread_control.stopMultiRun();
        dispose();
      }
    });
    getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));
    JPanel p = new JPanel();
    p.add(run_label);
    getContentPane().add(p);
    p = new JPanel();
    p.add(new JLabel("Wait between runs: " + wait + " s"));
    getContentPane().add(p);
    p = new JPanel();
    p.add(new JLabel("Saving to " + dir));
    getContentPane().add(p);
    p = new JPanel();
    p.add(stop);
    getContentPane().add(p);
    pack();
    setLocationRelativeTo(spectrum_mvc.gui);
    // The dialog is not modal, so the constructor returns while it is still showing.
    setVisible(true);
  }

  public void updateRunCount(int run){
    // For example, run 2 of 5 shows "Run 2 of 5".
    run_label.setText("Run " + run + " of " + number_of_runs);
  }
}
