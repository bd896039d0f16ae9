/*
 * Builds a read-only table with one row per ROI, read once when the dialog opens. Each row holds
 * the ROI's number, start and end, gross and net counts, and centroid. The spectrum model's
 * calibration flag decides both whether positions are channels or keV and whether the headings
 * carry the unit, so headings and values agree.
 */
package galnevia;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Each ROI's range, gross and net counts and centroid, in keV when the spectrum shows energy.
 */
public class ROIOutputDialog extends JDialog {
  SpectrumMVC spectrum_mvc;
  JTable table;

  public ROIOutputDialog(SpectrumMVC mvc){
    super(mvc.gui, "ROI Output");
    spectrum_mvc = mvc;
    ActionControl actions = mvc.actions;
    boolean energy = mvc.spectrum_model.isShowingCalibration();
    Integer[] rois = actions.getROINumbers().toArray(new Integer[0]);
    String[][] rows = new String[rois.length][];
    for(int i = 0; i < rois.length; i++){
      Point p = actions.getROIRange(rois[i]);
      // counts[0] fills the Gross column and counts[1] the Net column.
      double[] counts = actions.getROICounts(rois[i]);
      // Start and end are whole channels shown with no decimals; the centroid can be fractional
      // and keeps two, for example 101.37.
      rows[i] = new String[]{rois[i].toString(), value(p.x, energy, "%.0f"), value(p.y, energy, "%.0f"),
          String.format("%.0f", counts[0]), String.format("%.0f", counts[1]), value(actions.getCentroid(rois[i]), energy, "%.2f")};
    }
    String unit = energy ? " (keV)" : "";
    table = new JTable(rows, new String[]{"ROI", "Start" + unit, "End" + unit, "Gross", "Net", "Centroid" + unit});
    // A disabled table blocks editing and selecting its cells.
    table.setEnabled(false);
    JPanel p = new JPanel();
    p.setLayout(new BoxLayout(p, BoxLayout.PAGE_AXIS));
    p.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    JScrollPane scroll = new JScrollPane(table);
    scroll.setPreferredSize(new Dimension(600, 150));
    p.add(scroll);
    p.add(Box.createVerticalStrut(10));
    JButton close = new JButton("Close");
    close.setAlignmentX(CENTER_ALIGNMENT);
    close.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){ dispose(); }
    });
    p.add(close);
    getContentPane().add(p);
    pack();
    setLocationRelativeTo(mvc.gui);
    setVisible(true);
  }

  /** A channel in the given format, or its energy in keV */
  protected String value(double channel, boolean energy, String channel_format){
    // In energy mode every position, start and end included, gets two decimals, because an energy
    // worked out from a channel is seldom whole. channel_format applies only to channel output.
    if(energy)
      return String.format("%.2f", spectrum_mvc.model.getEnergy(channel));
    return String.format(channel_format, channel);
  }
}
