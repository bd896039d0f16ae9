/*
 * Holds the Start, Stop and Erase buttons, which hand acquisition commands to the actions object.
 * The buttons do not change their own enabled state; the owner calls the three state methods, and
 * the bar starts in the stopped state.
 */
package galnevia;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Start, Stop and Erase of an acquisition.
 */
public class TopToolBar extends JPanel {
  SpectrumMVC spectrum_mvc;
  JButton start, stop, erase;

  public TopToolBar(SpectrumMVC mvc){
    spectrum_mvc = mvc;
    setBackground(Color.LIGHT_GRAY);
    setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
    // The height cap stops a parent BoxLayout from stretching the bar vertically, while the width
    // is left free.
    setMaximumSize(new Dimension(10000, 32));
    start = new JButton("Start");
    stop = new JButton("Stop");
    erase = new JButton("Erase");
    start.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){ spectrum_mvc.actions.startRun(); }
    });
    stop.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){ spectrum_mvc.actions.stopRun(); }
    });
    erase.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){ spectrum_mvc.actions.confirmErase(); }
    });
    add(Box.createHorizontalStrut(5));
    add(start);
    add(Box.createHorizontalStrut(5));
    add(stop);
    add(Box.createHorizontalStrut(5));
    add(erase);
    add(Box.createHorizontalGlue());
    // The bar starts with Start enabled and Stop disabled, as when no run is going.
    setStopState();
  }

  /** Acquiring: only Stop */
  public void setStartState(){
    start.setEnabled(false);
    stop.setEnabled(true);
  }

  public void setStopState(){
    start.setEnabled(true);
    stop.setEnabled(false);
  }

  /**
   * Stop is disabled either way, so the bar offers Start and Erase or nothing. Only this method
   * switches Erase; the start and stop states leave it as it is.
   */
  public void setEnableState(boolean b){
    start.setEnabled(b);
    stop.setEnabled(false);
    erase.setEnabled(b);
  }
}
