/*
 * Collects the multi-run settings and, on Start, checks them and hands them to the thread
 * control's launchMultiRun. The number fields go through PresetTimeDialog.readField, and a
 * negative result counts as refused. The name must be non-empty and the directory must exist. Any
 * failure leaves the dialog open for correction; Cancel just disposes it and returns focus to the
 * window.
 */
package galnevia;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * A series of runs, each saved to its own file name_1, name_2, ...: run time (live or real), wait
 * between runs, number of runs, file name, directory and format.
 */
public class MultiRunSetupDialog extends JDialog {
  SpectrumMVC spectrum_mvc;
  JRadioButton live_button, real_button;
  JTextField time_field, wait_field, runs_field, name_field, dir_field;
  JComboBox<String> format_box;
  JButton browse, start, cancel;

  public MultiRunSetupDialog(SpectrumMVC mvc){
    super(mvc.gui, "Multi-Run Setup");
    spectrum_mvc = mvc;
    live_button = new JRadioButton("Live", true);
    real_button = new JRadioButton("Real");
    ButtonGroup group = new ButtonGroup();
    group.add(live_button);
    group.add(real_button);
    time_field = new JTextField("60", 6);
    wait_field = new JTextField("0", 6);
    runs_field = new JTextField("3", 6);
    name_field = new JTextField("run", 12);
    dir_field = new JTextField(System.getProperty("user.home"), 20);
    // Index 0 is .spu and any other is .tsv; startRuns maps them to 10 and 11.
    format_box = new JComboBox<String>(new String[]{".spu", ".tsv"});
    browse = new JButton("Browse...");
    browse.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        // The chooser opens at whatever path is typed in the field.
        JFileChooser fc = new JFileChooser(dir_field.getText());
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if(fc.showOpenDialog(MultiRunSetupDialog.this) == JFileChooser.APPROVE_OPTION)
          dir_field.setText(fc.getSelectedFile().getPath());
      }
    });
    start = new JButton("Start");
    start.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){ startRuns(); }
    });
    cancel = new JButton("Cancel");
    cancel.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        dispose();
        spectrum_mvc.gui.regainFocus();
      }
    });
    getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));
    getContentPane().add(line(new JLabel("Run time (s)"), time_field, live_button, real_button));
    getContentPane().add(line(new JLabel("Wait between runs (s)"), wait_field));
    getContentPane().add(line(new JLabel("Number of runs"), runs_field));
    getContentPane().add(line(new JLabel("File name"), name_field, format_box));
    getContentPane().add(line(new JLabel("Directory"), dir_field, browse));
    getContentPane().add(line(start, cancel));
    pack();
    setLocationRelativeTo(spectrum_mvc.gui);
    setVisible(true);
  }

  /**
   * One row, a flow of the given components in order.
   */
  JPanel line(JComponent... parts){
    JPanel p = new JPanel();
    for(JComponent c : parts)
      p.add(c);
    return p;
  }

  /** Launches the runs; a refused field is marked red and nothing starts */
  public void startRuns(){
    // readField gets 1 for time and runs and 0 for wait; each result is tested below.
    int time = PresetTimeDialog.readField(time_field, 1);
    int wait = PresetTimeDialog.readField(wait_field, 0);
    int runs = PresetTimeDialog.readField(runs_field, 1);
    String name = name_field.getText().trim();
    // Red when the name is empty, otherwise the look-and-feel border, so a corrected field loses
    // its red on the next try.
    name_field.setBorder(name.isEmpty() ? BorderFactory.createLineBorder(Color.RED) : UIManager.getBorder("TextField.border"));
    boolean dir_ok = new File(dir_field.getText()).isDirectory();
    dir_field.setBorder(dir_ok ? UIManager.getBorder("TextField.border") : BorderFactory.createLineBorder(Color.RED));
    // Every field is checked before this test, so all bad fields are marked at once rather than
    // one per click.
    if(time < 0 || wait < 0 || runs < 0 || name.isEmpty() || !dir_ok)
      return;
    dispose();
    // Live is passed as 1 and real as 2, the format as 10 for .spu and 11 for .tsv; the directory
    // is passed as typed, untrimmed.
    spectrum_mvc.actions.thread_control.launchMultiRun(time, live_button.isSelected() ? 1 : 2, wait, runs, name,
        dir_field.getText(), format_box.getSelectedIndex() == 0 ? 10 : 11);
  }
}
