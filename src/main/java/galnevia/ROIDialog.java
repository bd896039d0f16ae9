/*
 * Lists each ROI of the spectrum with its channel range, and clears either the selected ROI or all
 * of them on the device. fillList reads the ROI numbers from the actions object, keeps them in
 * rois in the same order as the list lines, and refills the list model. clearROI writes ROI number
 * 0 over the ROI's range, refreshes the spectrum and calls fillList again, so rois and the shown
 * lines match after each change.
 */
package galnevia;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The ROIs of the spectrum with their channel ranges; clears the selected ROI or all of them.
 */
public class ROIDialog extends JDialog {
  SpectrumMVC spectrum_mvc;
  DefaultListModel<String> roi_list = new DefaultListModel<String>();
  JList<String> list = new JList<String>(roi_list);
  // the ROI number of each line of the list
  Integer[] rois;

  public ROIDialog(SpectrumMVC mvc){
    super(mvc.gui, "ROIs");
    spectrum_mvc = mvc;
    JPanel p = new JPanel();
    p.setLayout(new BoxLayout(p, BoxLayout.PAGE_AXIS));
    p.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    JScrollPane scroll = new JScrollPane(list);
    // A fixed preferred size keeps the dialog the same size however many ROIs are listed.
    scroll.setPreferredSize(new Dimension(220, 150));
    p.add(scroll);
    p.add(Box.createVerticalStrut(10));
    JPanel buttons = new JPanel();
    buttons.setLayout(new BoxLayout(buttons, BoxLayout.LINE_AXIS));
    JButton clear = new JButton("Clear");
    clear.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        int i = list.getSelectedIndex();
        // With no selection, getSelectedIndex gives -1, and nothing is cleared.
        if(i >= 0)
          clearROI(rois[i]);
      }
    });
    JButton clear_all = new JButton("Clear All");
    clear_all.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        // The for-each loop walks the array it read at the start. Each clearROI call puts a fresh
        // array in rois, but that does not change which ROIs this loop clears.
        for(Integer roi : rois)
          clearROI(roi);
      }
    });
    JButton close = new JButton("Close");
    close.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){ dispose(); }
    });
    buttons.add(clear);
    buttons.add(Box.createHorizontalStrut(5));
    buttons.add(clear_all);
    buttons.add(Box.createHorizontalStrut(5));
    buttons.add(close);
    p.add(buttons);
    getContentPane().add(p);
    fillList();
    pack();
    setLocationRelativeTo(mvc.gui);
    setVisible(true);
  }

  protected void fillList(){
    roi_list.clear();
    rois = spectrum_mvc.actions.getROINumbers().toArray(new Integer[0]);
    for(Integer roi : rois){
      Point p = spectrum_mvc.actions.getROIRange(roi);
      roi_list.addElement("ROI " + roi + ":  channels " + p.x + " - " + p.y);
    }
  }

  protected void clearROI(int roi){
    Point p = spectrum_mvc.actions.getROIRange(roi);
    // ROI number 0 over the range returns those channels to no ROI, which is how getActiveCentroid
    // in StateValues tells a channel outside any ROI.
    spectrum_mvc.actions.mca_control.setROI(p.x, p.y, 0);
    spectrum_mvc.actions.updateSpectrum();
    fillList();
  }
}
