package galnevia;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The line below the spectrum: the cursor's channel, energy and counts.
 */
public class BottomInfoPanel extends JPanel {
  SpectrumMVC spectrum_mvc;
  JLabel channel_label, energy_label, count_label;

  public BottomInfoPanel(SpectrumMVC mvc){
    spectrum_mvc = mvc;
    setBackground(Color.LIGHT_GRAY);
    setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
    // A fixed height of 24 pixels; the width follows the window.
    setMaximumSize(new Dimension(10000, 24));
    channel_label = new JLabel("Channel: 0");
    energy_label = new JLabel("");
    count_label = new JLabel("Counts: 0");
    add(Box.createHorizontalStrut(5));
    add(channel_label);
    add(Box.createHorizontalStrut(20));
    add(energy_label);
    add(Box.createHorizontalStrut(20));
    add(count_label);
    add(Box.createHorizontalGlue());
  }

  /** Shows the cursor channel, its counts, and its energy when the spectrum shows energy */
  public void updateCursor(int channel){
    long[] c = spectrum_mvc.model.getChannel(channel);
    channel_label.setText("Channel: " + channel);
    // A null channel, one the model does not return, shows 0 counts.
    count_label.setText("Counts: " + (c == null ? 0 : c[0]));
    if(spectrum_mvc.spectrum_model.isShowingCalibration())
      energy_label.setText(String.format("Energy: %.2f keV", spectrum_mvc.model.getEnergy(channel)));
    else
      energy_label.setText("");
  }

  /** Energy applies only to a PHA spectrum */
  public void setPHAState(boolean b){
    // Only hides the label; updateCursor still sets its text.
    energy_label.setVisible(b);
  }
}
