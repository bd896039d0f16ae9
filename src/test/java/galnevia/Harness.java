package galnevia;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: opens spectrum windows on the device stand-ins, and answers the program's modal
 * option panes from a daemon thread, keeping their messages.
 */
class Harness extends Thread {
  /**
   * Synchronized because the answering thread adds while tests read. Copying or iterating the list
   * still needs a lock on the list itself.
   */
  static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
  // YES_OPTION (or the first of custom options) or NO_OPTION; message panes are closed either way
  static volatile int answer = JOptionPane.NO_OPTION;
  static Harness answerer;
  /**
   * Keyed by identity so each pane is counted once, whatever its equals does.
   */
  static final Map<JOptionPane, Boolean> seen = Collections.synchronizedMap(new IdentityHashMap<JOptionPane, Boolean>());

  static synchronized void startAnswering(){
    System.setProperty("mca.clock", "50");
    if(answerer == null){
      // the settings kept for each device go to a fresh folder
      System.setProperty("user.home", new java.io.File(System.getProperty("java.io.tmpdir"), "mca-test-" + System.nanoTime()).getPath());
      answerer = new Harness();
      // A daemon thread, so it never keeps the JVM from exiting.
      answerer.setDaemon(true);
      answerer.start();
    }
  }

  /** A window as the program's start opens it, with the given devices (comma separated) */
  static SpectrumMVC open(String devices){
    System.setProperty("mca.devices", devices);
    startAnswering();
    return new SpectrumMVC(true, true, null, null);
  }

  /** Closes a window without ending the test JVM with it */
  static void close(SpectrumMVC mvc){
    Main.active_window_count++;
    mvc.actions.closeWindow();
  }

  static boolean waitFor(java.util.concurrent.Callable<Boolean> done, long ms) throws Exception {
    long end = System.currentTimeMillis() + ms;
    while(System.currentTimeMillis() < end){
      if(done.call())
        return true;
      Thread.sleep(50);
    }
    // One last check, so a condition met during the final sleep still counts.
    return done.call();
  }

  public void run(){
    while(true){
      for(Window w : Window.getWindows()){
        if(!(w instanceof JDialog) || !w.isShowing())
          continue;
        final JOptionPane p = find((JDialog)w, JOptionPane.class, null);
        if(p == null)
          continue;
        // answered from its second sighting on, once its dialog is surely up, and again while it shows
        if(seen.put(p, true) == null){
          messages.add(String.valueOf(p.getMessage()));
          continue;
        }
        final Object[] o = p.getOptions();
        SwingUtilities.invokeLater(new Runnable(){
          public void run(){
            // Reset first, because setting the same value again fires no property change and the
            // pane would stay open.
            p.setValue(JOptionPane.UNINITIALIZED_VALUE);
            // With custom options, YES picks the first option and anything else picks the second.
            p.setValue(o != null ? o[answer == JOptionPane.YES_OPTION ? 0 : 1] : Integer.valueOf(answer));
          }
        });
      }
      try{
        sleep(100);
      }catch(InterruptedException e){ return; }
    }
  }

  /** The first component of a type inside c (a menu's items too), with that text when text is not null (a button) */
  static <T> T find(Container c, Class<T> type, String text){
    // A JMenu keeps its items in its popup, so getComponents alone would not find them.
    for(Component k : c instanceof JMenu ? ((JMenu)c).getMenuComponents() : c.getComponents()){
      // When text is given, the matching component must be an AbstractButton, or the cast throws.
      if(type.isInstance(k) && (text == null || text.equals(((AbstractButton)k).getText())))
        return type.cast(k);
      T found = k instanceof Container ? find((Container)k, type, text) : null;
      if(found != null)
        return found;
    }
    return null;
  }
}
