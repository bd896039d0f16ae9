/*
 * Toolbar strip holding a coarse gain spinner and a fine gain slider; user changes are sent
 * through spectrum_mvc.actions. setFineGain and setCoarseGain(int) let other code push values into
 * the controls. Because these set the component value, the change listeners fire when the value
 * differs and send the value back through actions as well.
 */
package galnevia;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** GainToolBarAdd
 *  Provides the coarse gain spinner and the fine gain slider
 */
public class GainToolBarAdd extends ToolBarAdd implements ChangeListener{

    JSpinner coarse_spinner;
    SpinnerListModel  coarse_model;
    JLabel coarse_label, fine_label, fine_amount;
    JPanel slider_panel;
    JSlider fine_slider;
    JSeparator split;


    /**Constructor
     *  @param mvc SpectrumMVC
     */
    public GainToolBarAdd(SpectrumMVC mvc){
        super(mvc);
        minimum_width = 250;
        coarse_label = new JLabel("Coarse Gain");
        coarse_model = new SpinnerListModel(spectrum_mvc.model.getCoarseGainModel());
        coarse_spinner = new JSpinner(coarse_model);
        coarse_spinner.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        coarse_spinner.addChangeListener(new ChangeListener(){
            public void stateChanged(ChangeEvent e){setCoarseGain();}
        });

        split = new JSeparator(SwingConstants.VERTICAL);
        split.setMaximumSize(new Dimension(4, 30));
        slider_panel = new JPanel();
        slider_panel.setOpaque(false);
        slider_panel.setLayout(new BoxLayout(slider_panel, BoxLayout.PAGE_AXIS));

        fine_label = new JLabel("Fine Gain: x 1.00");
        // Raw fine gain 0 to 255, starting at 0 to match the "x 1.00" label.
        fine_slider  = new JSlider(JSlider.HORIZONTAL, 0, 255, 0);
        fine_slider.setOpaque(false);
        fine_slider.addChangeListener(this);

        if ( System.getProperty("os.name").startsWith("Mac")){
            setMinimumSize(new Dimension(minimum_width + 50, 30));
            setPreferredSize(new Dimension(400, 30));
            setMaximumSize(new Dimension(400, 30));
            coarse_spinner.setMinimumSize(new Dimension(40, 20));
            coarse_spinner.setPreferredSize(new Dimension(50, 20));
            coarse_spinner.setMaximumSize(new Dimension(50, 20));
            fine_slider.setMaximumSize(new Dimension(175, 20));
            slider_panel.setMaximumSize(new Dimension(175, 35));
        }else{
            setMinimumSize(new Dimension(minimum_width, 30));
            setPreferredSize(new Dimension(350, 30));
            setMaximumSize(new Dimension(350, 30));
            coarse_spinner.setMinimumSize(new Dimension(33, 20));
            coarse_spinner.setPreferredSize(new Dimension(40, 20));
            coarse_spinner.setMaximumSize(new Dimension(40, 20));
            fine_slider.setMaximumSize(new Dimension(150, 20));
            slider_panel.setMaximumSize(new Dimension(200, 35));
        }

        add(Box.createHorizontalStrut(2));
        add(coarse_label);
        add(Box.createHorizontalStrut(2));
        add(coarse_spinner);
        add(Box.createHorizontalStrut(2));
        add(split);
        add(Box.createHorizontalStrut(2));
        add(fine_label);
        add(Box.createHorizontalStrut(5));
        add(fine_slider);
        add(Box.createHorizontalStrut(2));
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /////  Gain Methods Here!  ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public void stateChanged(ChangeEvent e){
        // The label shows the factor truncated to two decimals: "1.5" is padded to "1.500" and cut
        // to "1.50", and "1.2345" becomes "1.23" without rounding.
        int fine_gain = fine_slider.getValue();
        Double d = spectrum_mvc.actions.calculateFineGainValue(fine_gain);
        String s = d.toString();
        while(s.length() < 5)
            s = s.concat("0");
        s = s.substring(0,4);
        fine_label.setText("Fine Gain: x " + s);
        // Converts the factor back into the value sent to the device, e.g. 1.75 gives (int)(256 *
        // 0.75 / 1.5) = 128.
        int fngn = (int)(256.0 * (d.doubleValue() - 1.0) / 1.5);
        // While the slider is being dragged only the label changes; the gain is sent once the drag
        // ends.
        if(!fine_slider.getValueIsAdjusting())
          spectrum_mvc.actions.setFineGain(fngn);
        spectrum_mvc.gui.regainFocus();
    }

    public void setFineGain(int gain){
        fine_slider.setValue(gain);
        // Formats the label the same way stateChanged does.
        Double d = spectrum_mvc.actions.calculateFineGainValue(gain);
        String s = d.toString();
        while(s.length() < 5)
            s = s.concat("0");
        s = s.substring(0,4);
        fine_label.setText("Fine Gain: x " + s);
    }

    public void setCoarseGain(int index){
        // index is a position in the spinner's list, not a gain value; an index outside the list
        // throws.
        Object v = coarse_model.getList().get(index);
        coarse_spinner.setValue(v);
        spectrum_mvc.gui.regainFocus();
    }

    public void setCoarseGain(){
        try{
            // Spinner values 1, 2, 4, ... 64 are mapped to their power of two, 0 to 6 (e.g. 8
            // becomes 3). Any other Integer is passed on unchanged, and a non-Integer value fails
            // the cast and only prints a message.
            Integer gain = (Integer)coarse_spinner.getValue();
            if(gain.intValue() == 1)
                gain = 0;
            else if(gain.intValue() == 2)
                gain = 1;
            else if(gain.intValue() == 4)
                gain = 2;
            else if(gain.intValue() == 8)
                gain = 3;
            else if(gain.intValue() == 16)
                gain = 4;
            else if(gain.intValue() == 32)
                gain = 5;
            else if(gain.intValue() == 64)
                gain = 6;
            spectrum_mvc.actions.setCoarseGain(gain.intValue());
        }catch(Exception e){
        	System.out.println("Coarse Gain Set failed!");
        }
        spectrum_mvc.gui.regainFocus();
    }

    /* Sets coarse gain and fine gain buttons enable state
     *
     */
    public void setEnableState(boolean state){
        // Both controls are always enabled or disabled together.
        fine_slider.setEnabled(state);
        coarse_spinner.setEnabled(state);
    }


}
