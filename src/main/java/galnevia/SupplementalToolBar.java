/*
 * Builds a light-gray horizontal strip holding the voltage and gain add-ons, plus one of the time,
 * MCS or Moss add-ons chosen by the device mode read from spectrum_mvc.actions. Key presses on the
 * strip go to actions.processKeyPress. Each resize checks whether the gain add-on still fits,
 * hiding it when the strip is too narrow and showing it again once there is room.
 */
package galnevia;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class SupplementalToolBar extends JPanel implements KeyListener, ComponentListener{

  SpectrumMVC spectrum_mvc;
  Dimension tool_bar_size;
  VoltageToolBarAdd volts;
  GainToolBarAdd gains;
  TimeToolBarAdd time;
  MCSToolBarAdd mcs;
  MossToolBarAdd moss;
  
  public SupplementalToolBar(SpectrumMVC mvc){
    spectrum_mvc = mvc;
    setOpaque(true);
    setBackground(Color.LIGHT_GRAY);
    // The height stays at 30 pixels; the width comes from the parent layout, with 800 as the
    // minimum.
    setPreferredSize(new Dimension(0, 30));
    setMinimumSize(new Dimension(800, 30));
    addComponentListener(this);
    
    volts = new VoltageToolBarAdd(spectrum_mvc);
    gains = new GainToolBarAdd(spectrum_mvc);
    time = new TimeToolBarAdd(spectrum_mvc);
    mcs = new MCSToolBarAdd(spectrum_mvc);
    moss = new MossToolBarAdd(spectrum_mvc);
    
    setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
    add(volts);
    add(Box.createHorizontalStrut(5));
    add(gains);
    add(Box.createHorizontalStrut(5));
    add(time);
    add(mcs);
    add(moss);
    
    addKeyListener(this);
    // This runs only after all add-ons exist, since updateAdds calls showToolBarAdd on time, mcs
    // and moss.
    updateAdds();
  }
  
  public void keyTyped(KeyEvent e){}
  public void keyPressed(KeyEvent e){
    System.out.println("Key press from Sup Tool Bar");
    spectrum_mvc.actions.processKeyPress(e);
  }
  public void keyReleased(KeyEvent e){}
  
  /**Update adds to the current mode*/
  public void updateAdds(){
    // Modes outside 0 to 6 match no branch and leave the three add-ons as they were; setAddsByMode
    // applies the same mapping to a mode passed in rather than the current one.
    int mode = spectrum_mvc.actions.getMode();
    if((mode == 0) || (mode == 3) || (mode == 4)){ //PHA
      time.showToolBarAdd(true);
      mcs.showToolBarAdd(false);
      moss.showToolBarAdd(false);
    }
    else if((mode == 1) || (mode == 2)){ //MCS
      time.showToolBarAdd(false);
      mcs.showToolBarAdd(true);
      moss.showToolBarAdd(false);
    }
    else if((mode == 5) || (mode == 6)){  //Moss
      time.showToolBarAdd(false);
      mcs.showToolBarAdd(false);
      moss.showToolBarAdd(true);
    }
  }
  
  /**Set adds visible or not visible by mode*/
  public void setAddsByMode(int mode){
    if((mode == 0) || (mode == 3) || (mode == 4)){ //PHA
      time.showToolBarAdd(true);
      mcs.showToolBarAdd(false);
      moss.showToolBarAdd(false);
    }
    else if((mode == 1) || (mode == 2)){ //MCS
      time.showToolBarAdd(false);
      mcs.showToolBarAdd(true);
      moss.showToolBarAdd(false);
    }
    else if((mode == 5) || (mode == 6)){  //Moss
      time.showToolBarAdd(false);
      mcs.showToolBarAdd(false);
      moss.showToolBarAdd(true);
    }
  }  
  
  public void componentHidden(ComponentEvent e){}
  public void componentMoved(ComponentEvent e){}
  /**
   * Only the first visible of time, mcs and moss is counted. While gains is hidden, the sum is
   * rebuilt from minimum widths instead of current sizes. For example, volts 200 + gains 150 +
   * time 250 = 600, so gains comes back once the strip is at least 600 wide. It hides again when
   * the visible widths exceed the strip.
   */
  public void componentResized(ComponentEvent e){
    int width = (e.getComponent().getSize()).width;
    Dimension d;
    int add_size = 0;
    
    d = volts.getSize();
    add_size = d.width;
    
    if(time.isVisible()){
      d = time.getSize();
      add_size += d.width;
    }  
    else if(mcs.isVisible()){
      d = mcs.getSize();
      add_size += d.width;
    }  
    else if(moss.isVisible()){
      d = moss.getSize();
      add_size += d.width;
    }  
    
    if(gains.isVisible()){
      d = gains.getSize();
      add_size += d.width;
    }  
    else{
      add_size = volts.minimum_width;
      add_size += gains.minimum_width;
      if(time.isVisible())
        add_size += time.minimum_width;
      else if(mcs.isVisible())
        add_size += mcs.minimum_width;
      else if(moss.isVisible())
        add_size += moss.minimum_width;
    } 
      
    if(add_size > width){
      if(gains.isVisible())
        gains.setVisible(false);
    }    
    else if(!gains.isVisible())
      gains.setVisible(true);
  }

  public void componentShown(ComponentEvent e){}
}
