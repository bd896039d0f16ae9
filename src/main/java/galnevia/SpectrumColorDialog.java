package galnevia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The colours of the counts and of the counts inside an ROI, chosen from ColorDialog's colours.
 */
public class SpectrumColorDialog extends JDialog {
  SpectrumMVC spectrum_mvc;
  JComboBox<String> spectrum_box, roi_box;
  JButton set, cancel;

  public SpectrumColorDialog(SpectrumMVC mvc){
    super(mvc.gui, "Spectrum Colors");
    spectrum_mvc = mvc;
    spectrum_box = ColorDialog.colorBox(spectrum_mvc.spectrum_model.spectrum_color);
    roi_box = ColorDialog.colorBox(spectrum_mvc.spectrum_model.roi_color);
    set = new JButton("Set");
    set.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        spectrum_mvc.spectrum_model.spectrum_color = ColorDialog.COLORS[spectrum_box.getSelectedIndex()];
        spectrum_mvc.spectrum_model.roi_color = ColorDialog.COLORS[roi_box.getSelectedIndex()];
        spectrum_mvc.gui.mca_panel.repaint();
        dispose();
        spectrum_mvc.gui.regainFocus();
      }
    });
    cancel = new JButton("Cancel");
    cancel.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        dispose();
        spectrum_mvc.gui.regainFocus();
      }
    });
    JPanel spectrum_line = new JPanel(), roi_line = new JPanel(), button_line = new JPanel();
    spectrum_line.add(new JLabel("Spectrum"));
    spectrum_line.add(spectrum_box);
    roi_line.add(new JLabel("ROI"));
    roi_line.add(roi_box);
    button_line.add(set);
    button_line.add(cancel);
    getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));
    getContentPane().add(spectrum_line);
    getContentPane().add(roi_line);
    getContentPane().add(button_line);
    pack();
    setLocationRelativeTo(spectrum_mvc.gui);
    setVisible(true);
  }
}
