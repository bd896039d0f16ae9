/*
 * Draws the spectrum inside margins of LEFT, TOP and BOTTOM pixels, plus 10 on the right, and
 * turns mouse input into channel actions. paintComponent reads the model's channel_data as two
 * longs per channel, counts then ROI flag, scales them to the largest count, and then overlays the
 * discriminators, calibration marks, isotope peaks, the ROI being dragged, the cursor and the
 * label. A left press moves the cursor and, with ROI input on, starts a drag that released turns
 * into a new ROI; a right press hands the channel to the popup menu. toChannel and toX convert
 * between pixels and channels, using the current conversion gain as the channel count.
 */
package galnevia;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JPanel;

/**
 * Draws the spectrum: counts per channel, ROIs, the LLD and ULD, calibration marks and the cursor.
 */
public class MCAPanel extends JPanel {
  SpectrumMVC spectrum_mvc;
  /**
   * -1 means the line is not drawn; updateLLDR and updateULDR set the values.
   */
  int lldr = -1, uldr = -1;
  int cursor_channel = 0;
  // calibration point -> {channel}, with its label
  TreeMap<Integer, Integer> mark_channels = new TreeMap<Integer, Integer>();
  TreeMap<Integer, String> mark_labels = new TreeMap<Integer, String>();
  // channels of the ROI being dragged; drag_start is -1 when none is
  int drag_start = -1, drag_end = -1;
  /**
   * Plot margins in pixels. The right margin of 10 is written out in toChannel, toX and the grid.
   */
  static final int LEFT = 60, BOTTOM = 25, TOP = 20;

  public MCAPanel(SpectrumMVC mvc){
    spectrum_mvc = mvc;
    MouseAdapter mouse = new MouseAdapter(){
      public void mousePressed(MouseEvent e){ pressed(e); }
      public void mouseDragged(MouseEvent e){
        // Only a drag whose press started an ROI, meaning ROI input was on, moves its end.
        if(drag_start >= 0){
          drag_end = toChannel(e.getX());
          repaint();
        }
      }
      public void mouseReleased(MouseEvent e){ released(); }
    };
    addMouseListener(mouse);
    addMouseMotionListener(mouse);
  }

  protected void pressed(MouseEvent e){
    int c = toChannel(e.getX());
    // Returns early, so a right press moves neither the cursor nor any drag.
    if(e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3){
      spectrum_mvc.gui.popup_menu.channel = c;
      spectrum_mvc.gui.popup_menu.show(this, e.getX(), e.getY());
      return;
    }
    setCursorChannel(c);
    // -1 when ROI input is off, so mouseDragged and released ignore the gesture.
    drag_start = spectrum_mvc.actions.roi_input ? c : -1;
    drag_end = c;
    // In energy calibration mode, the clicked channel is also passed to the calibration dialog.
    if(spectrum_mvc.model.isEnergyCalibrationMode())
      spectrum_mvc.dialogs.setEnergyCalChannel(c);
    spectrum_mvc.gui.regainFocus();
  }

  /** Marks the channels dragged over as an ROI with the next free ROI number */
  protected void released(){
    // drag_end changes only on a drag, so a plain click leaves it equal to drag_start and makes no
    // ROI.
    if(drag_start >= 0 && drag_end != drag_start){
      TreeSet<Integer> rois = spectrum_mvc.actions.getROINumbers();
      // The lowest free number from 1; for example, with ROIs {1, 2, 4} the new one is 3.
      int roi = 1;
      while(rois.contains(roi))
        roi++;
      // min and max let a right-to-left drag work; dragging from 300 to 120 sets channels 120 to
      // 300.
      spectrum_mvc.actions.mca_control.setROI(Math.min(drag_start, drag_end), Math.max(drag_start, drag_end), roi);
      spectrum_mvc.actions.updateSpectrum();
    }
    // Always reset, which also removes the drag overlay on the repaint.
    drag_start = -1;
    repaint();
  }

  public void setCursorChannel(int c){
    int chans = spectrum_mvc.model.getCurrentConversionGain();
    // Clamped to 0 to chans-1; with 1024 channels, 1500 becomes 1023 and -5 becomes 0.
    cursor_channel = Math.max(0, Math.min(chans - 1, c));
    spectrum_mvc.model.active_channel = cursor_channel;
    spectrum_mvc.gui.bottom_info.updateCursor(cursor_channel);
    repaint();
  }

  /** Channel under an x position of the panel */
  public int toChannel(int x){
    int chans = spectrum_mvc.model.getCurrentConversionGain();
    // The plot width, at least 1 so that a very narrow panel doesn't divide by zero.
    int w = Math.max(1, getWidth() - LEFT - 10);
    // The product is taken as a long to avoid int overflow. For example, with w of 1000 and 1024
    // channels, x=560 gives (500*1024)/1000 = 512; a click in the left margin clamps to 0.
    return Math.max(0, Math.min(chans - 1, (int)((long)(x - LEFT) * chans / w)));
  }

  protected int toX(double channel){
    int chans = spectrum_mvc.model.getCurrentConversionGain();
    // The inverse of toChannel. Taking a double lets grid positions such as 1024*3/8 fall between
    // channels.
    return LEFT + (int)(channel * (getWidth() - LEFT - 10) / chans);
  }

  public void updateLLDR(int i){ lldr = i; repaint(); }
  public void updateULDR(int i){ uldr = i; repaint(); }

  public void setMark(int point, int channel, String label){
    mark_channels.put(point, channel);
    mark_labels.put(point, label);
    repaint();
  }

  public void clearMarks(){
    mark_channels.clear();
    mark_labels.clear();
    repaint();
  }

  protected void paintComponent(Graphics g){
    SpectrumModel sm = spectrum_mvc.spectrum_model;
    StateValues sv = spectrum_mvc.model;
    int w = getWidth(), h = getHeight(), plot_h = h - BOTTOM - TOP;
    g.setColor(sm.background_color);
    g.fillRect(0, 0, w, h);
    long[] data = sv.channel_data;
    int chans = sv.getCurrentConversionGain();
    // Starting at 10 gives an empty spectrum a usable scale. The next step adds 10% headroom, so a
    // peak of 2000 gives an axis top of 2200.
    long max = 10;
    for(int c = 0; c < chans; c++)
      max = Math.max(max, data[2 * c]);
    max = max * 11 / 10;
    // grid and axis labels: channels, or energy when calibrated and shown
    g.setColor(sm.grid_color);
    for(int i = 0; i <= 8; i++){
      // Nine vertical lines at eighths of the range; 1024 channels give 0, 128, ..., 1024.
      int x = toX(chans * i / 8.0);
      g.drawLine(x, TOP, x, TOP + plot_h);
      double c = chans * i / 8.0;
      String s = sm.isShowingCalibration() ? String.format("%.0f keV", sv.getEnergy(c)) : Integer.toString((int)c);
      // the last label ends inside the panel
      g.drawString(s, Math.min(x - 10, w - 2 - g.getFontMetrics().stringWidth(s)), h - 8);
      // With an axis top of 2200, the middle line (i=4) is labelled 1100.
      int y = TOP + plot_h - plot_h * i / 8;
      g.drawLine(LEFT, y, w - 10, y);
      g.drawString(Long.toString(max * i / 8), 2, y + 4);
    }
    // counts, in the ROI colour inside an ROI
    int last_y = TOP + plot_h;
    for(int c = 0; c < chans; c++){
      // A nonzero odd-index value marks the channel as inside an ROI.
      boolean roi = sm.isShowingROIs() && data[2 * c + 1] != 0;
      g.setColor(roi ? sm.roi_color : sm.spectrum_color);
      // At least one pixel wide, even when several channels share a pixel.
      int x = toX(c), x2 = Math.max(x + 1, toX(c + 1));
      // For example, a count of 1100 with a max of 2200 and plot_h of 400 lands 200 pixels above
      // the base.
      int y = TOP + plot_h - (int)(data[2 * c] * plot_h / max);
      if(roi)
        g.fillRect(x, y, x2 - x, TOP + plot_h - y);
      else{
        // joined to the channel before
        g.drawLine(x, last_y, x, y);
        g.drawLine(x, y, x2 - 1, y);
      }
      // Carried through ROI channels too, so the step after an ROI bar starts from its top.
      last_y = y;
    }
    Graphics2D g2 = (Graphics2D)g;
    Stroke solid = g2.getStroke();
    // A dashed stroke, 4 on and 4 off, for the discriminators; it is restored after them so the
    // later lines are solid.
    g2.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[]{4, 4}, 0));
    g.setColor(Color.YELLOW);
    if(lldr >= 0)
      g.drawLine(toX(lldr), TOP, toX(lldr), TOP + plot_h);
    if(uldr >= 0)
      g.drawLine(toX(uldr), TOP, toX(uldr), TOP + plot_h);
    g2.setStroke(solid);
    g.setColor(Color.CYAN);
    for(Integer p : mark_channels.keySet()){
      int x = toX(mark_channels.get(p));
      g.drawLine(x, TOP, x, TOP + plot_h);
      String label = mark_labels.get(p);
      if(label != null)
        g.drawString(label, x + 2, TOP + 12);
    }
    // the peaks of the marked isotopes, at their energies on a calibrated spectrum
    if(sv.calibrated){
      g.setColor(Color.MAGENTA);
      // labels a line apart, so those of near peaks stay readable
      int line = 0;
      for(IsotopeData iso : sv.marked_isotopes)
        for(Double e : iso.peaks){
          double c = sv.getChannelOfEnergy(e);
          // Peaks outside the shown channels are skipped and don't use up a label row.
          if(c < 0 || c >= chans)
            continue;
          int px = toX(c);
          g.drawLine(px, TOP, px, TOP + plot_h);
          // Labels cycle through 12 rows starting 26 pixels below the top, so the 13th label goes
          // back to the first row.
          g.drawString(iso.name + " " + e, px + 2, TOP + 26 + 12 * (line++ % 12));
        }
    }
    if(drag_start >= 0 && drag_end != drag_start){
      // An alpha of 80 keeps the counts visible under the dragged range.
      g.setColor(new Color(sm.roi_color.getRed(), sm.roi_color.getGreen(), sm.roi_color.getBlue(), 80));
      int x1 = toX(Math.min(drag_start, drag_end));
      // The +1 includes the end channel's full width.
      g.fillRect(x1, TOP, toX(Math.max(drag_start, drag_end) + 1) - x1, plot_h);
    }
    g.setColor(Color.WHITE);
    // Drawn after the overlays so the cursor stays on top of them.
    int x = toX(cursor_channel);
    g.drawLine(x, TOP, x, TOP + plot_h);
    // the label in the spectrum's colour, which shows on any background
    g.setColor(sm.spectrum_color);
    if(sm.label != null && sm.label.length() > 0)
      g.drawString(sm.label, LEFT + 10, TOP - 5);
  }
}
