/*
 * Edits the device's temperature stabilization settings through the MCA controller. The
 * constructor fills the check box and the four fields from the controller's current values. Set
 * parses all four fields, checks the coefficient range and then the factor, and only then sends
 * the coefficient, ROI width, amplitude and on/off mode, closing the dialog when nothing was
 * refused. line, which the setup dialog also uses, puts one component at the left of a row and a
 * fixed-size one at the right.
 */
package galnevia;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The device's temperature stabilization: on or off, factor, coefficient, ROI width and
 * amplitude, read when the dialog opens; Set sends them back.
 */
public class TemperatureStabilizationParametersDialog extends JDialog {
  SpectrumMVC spectrum_mvc;
  JCheckBox stabilization = new JCheckBox("Stabilization on");
  JTextField factor = new JTextField(6), coefficient = new JTextField(6);
  JTextField roi_width = new JTextField(6), roi_amp = new JTextField(6);
  JButton set = new JButton("Set"), cancel = new JButton("Cancel");

  public TemperatureStabilizationParametersDialog(SpectrumMVC mvc){
    super(mvc.gui, "Temperature Stabilization");
    spectrum_mvc = mvc;
    MCAController mca = mvc.actions.mca_control;
    stabilization.setSelected(mca.isTemperatureStabilizationSet());
    // Joining with "" turns each value into its default string form, so a factor of 0.5 shows as
    // "0.5".
    factor.setText("" + mca.getStabilizationFactor());
    coefficient.setText("" + mca.getStabilizationCoefficient());
    roi_width.setText("" + mca.getROIWidth());
    roi_amp.setText("" + mca.getROIAmp());
    set.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){ setParameters(); }
    });
    cancel.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){ dispose(); }
    });
    JPanel p = new JPanel();
    p.setLayout(new BoxLayout(p, BoxLayout.PAGE_AXIS));
    p.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    p.add(line(stabilization, Box.createHorizontalGlue()));
    p.add(line(new JLabel("Factor"), factor));
    p.add(line(new JLabel("Coefficient"), coefficient));
    p.add(line(new JLabel("ROI width"), roi_width));
    p.add(line(new JLabel("ROI amplitude"), roi_amp));
    p.add(Box.createVerticalStrut(10));
    p.add(line(set, cancel));
    getContentPane().add(p);
    pack();
    setLocationRelativeTo(mvc.gui);
    setVisible(true);
  }

  /** Sends the values; a refused one is said and the dialog stays */
  protected void setParameters(){
    MCAController mca = spectrum_mvc.actions.mca_control;
    double f, c;
    int w, a;
    // All four fields are parsed before anything is sent, so a single bad field leaves the device
    // unchanged.
    try{
      f = Double.parseDouble(factor.getText().trim());
      c = Double.parseDouble(coefficient.getText().trim());
      w = Integer.parseInt(roi_width.getText().trim());
      a = Integer.parseInt(roi_amp.getText().trim());
    }catch(NumberFormatException e){
      spectrum_mvc.dialogs.warningDialog("Enter numbers, whole ones for the ROI width and amplitude", "Temperature Stabilization");
      return;
    }
    // the device gives back a coefficient from -12.7 to 12.7
    if(Math.abs(c) > 12.7){
      spectrum_mvc.dialogs.warningDialog("The coefficient must be from -12.7 to 12.7", "Temperature Stabilization");
      return;
    }
    // The factor goes to setStabilizationFactor first, and a false return stops here. The
    // coefficient, ROI width, amplitude and mode are set only once the factor is accepted.
    if(!mca.setStabilizationFactor(f)){
      spectrum_mvc.dialogs.warningDialog("The factor must be from 0.01 to 2.55", "Temperature Stabilization");
      return;
    }
    mca.setStabilizationCoefficient(c);
    mca.setROIWidth(w);
    mca.setROIAMP(a);
    // The on/off mode is set last, after the values it works with.
    mca.setStabilizationMode(stabilization.isSelected());
    dispose();
  }

  /** A line of the temperature dialogs: a at the left, b at the right */
  static JPanel line(Component a, Component b){
    JPanel l = new JPanel();
    l.setLayout(new BoxLayout(l, BoxLayout.LINE_AXIS));
    l.add(a);
    // The glue takes the spare width and pushes b to the right edge; the strut keeps at least 10
    // pixels between a and b.
    l.add(Box.createHorizontalGlue());
    l.add(Box.createHorizontalStrut(10));
    // Capping b at its preferred size stops BoxLayout from stretching a text field or spinner
    // across the row, so a 6-column field stays 6 columns wide.
    b.setMaximumSize(b.getPreferredSize());
    l.add(b);
    return l;
  }
}
