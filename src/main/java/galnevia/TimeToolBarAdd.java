/*
 * Shows the active preset and the elapsed live, real and dead time as a row of labels in a
 * fixed-height section of the tool bar. The owner pushes values in through the set and update
 * methods; the section reads nothing by itself.
 */
package galnevia;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JLabel;

/**
 * PHA section: the preset and the elapsed live, real and dead time.
 */
public class TimeToolBarAdd extends ToolBarAdd {
  JLabel preset_label, live_label, real_label, dead_label;

  public TimeToolBarAdd(SpectrumMVC mvc){
    super(mvc);
    // 330 replaces the base class's 100 as the width this section needs before the gain section is
    // hidden.
    minimum_width = 330;
    setMinimumSize(new Dimension(minimum_width, 30));
    setPreferredSize(new Dimension(420, 30));
    setMaximumSize(new Dimension(480, 30));
    preset_label = new JLabel("Preset: none");
    live_label = new JLabel("Live: 0.00 s");
    real_label = new JLabel("Real: 0.00 s");
    dead_label = new JLabel("Dead: 0.0 %");
    add(Box.createHorizontalStrut(5));
    add(preset_label);
    // The glue keeps the preset at the left and pushes the three times to the right end.
    add(Box.createHorizontalGlue());
    add(live_label);
    add(Box.createHorizontalStrut(10));
    add(real_label);
    add(Box.createHorizontalStrut(10));
    add(dead_label);
    add(Box.createHorizontalStrut(5));
  }

  /** Shows the active preset, type "Live" or "Real"; 0 or less is no preset */
  public void setPresetValue(int value, String type){
    // For example, (120, "Live") shows "Preset Live: 120 s", and (0, "Real") shows "Preset: none".
    if(value <= 0)
      preset_label.setText("Preset: none");
    else
      preset_label.setText("Preset " + type + ": " + value + " s");
  }

  public void updateLiveTime(double t){ live_label.setText(String.format("Live: %.2f s", t)); }
  public void updateRealTime(double t){ real_label.setText(String.format("Real: %.2f s", t)); }
  /**
   * %% prints a literal percent sign: 12.345 shows as "Dead: 12.3 %".
   */
  public void updateDeadTime(double d){ dead_label.setText(String.format("Dead: %.1f %%", d)); }
}
