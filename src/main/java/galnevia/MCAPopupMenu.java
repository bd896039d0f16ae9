/*
 * The spectrum's right-click menu. MCAPanel stores the clicked channel in channel before showing
 * the menu, and each item sends that channel to the actions as the LLD or the ULD.
 * setPopupEnableState greys both items together.
 */
package galnevia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The spectrum's popup menu: sets the discriminators at the clicked channel.
 */
public class MCAPopupMenu extends JPopupMenu {
  SpectrumMVC spectrum_mvc;
  JMenuItem lld_item, uld_item;
  /**
   * Written by MCAPanel.pressed, and read only when an item is clicked.
   */
  int channel = 0;

  public MCAPopupMenu(SpectrumMVC mvc){
    spectrum_mvc = mvc;
    lld_item = new JMenuItem("Set LLD Here");
    uld_item = new JMenuItem("Set ULD Here");
    lld_item.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){ spectrum_mvc.actions.setLLDR(channel); }
    });
    uld_item.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){ spectrum_mvc.actions.setULDR(channel); }
    });
    add(lld_item);
    add(uld_item);
  }

  public void setPopupEnableState(boolean b){
    lld_item.setEnabled(b);
    uld_item.setEnabled(b);
  }
}
