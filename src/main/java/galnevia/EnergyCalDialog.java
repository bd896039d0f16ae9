/*
 * Shows the entry window for one point of a multi-point energy calibration, where the user types a
 * channel and an energy. Every edit in either field runs validData, which enables Set and moves
 * this point's marker on the spectrum panel. Set stores the point in the model, then either opens
 * the next point through DialogView.calibratePoints or, after the last point, runs the
 * calibration, clears the marks and leaves calibration mode. Cancel disposes the window, clears
 * the marks and leaves calibration mode. setChannel lets the spectrum view fill in the channel
 * field.
 */
package galnevia;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class EnergyCalDialog implements DocumentListener{
    SpectrumMVC spectrum_mvc;
    JDialog energy_calibration_dialog;
    Dimension dialog_size, line_size, channel_box_size;
    JTextField channel_field, energy_field;
    JButton set, cancel;
    /**
     * Dialog width: 150, widened to 175 on Mac; it sets the dialog and button-row widths and is
     * used to centre the dialog.
     */
    int length = 150;
    /**
     * current_point counts up to point_count, one dialog per point.
     */
    int point_count, current_point;
    /**
     * natural_border is copied from the channel field in createPanel and restored on both fields
     * whenever their text parses.
     */
    Border natural_border, invalid_border = BorderFactory.createLineBorder(Color.RED);

    public EnergyCalDialog(int current, int max, SpectrumMVC mvc){
        spectrum_mvc = mvc;
        if ( System.getProperty("os.name").startsWith("Mac")){
            length += 25;
        }
        dialog_size = new Dimension(length, 190);
        line_size = new Dimension(length, 30);
        channel_box_size = new Dimension(130, 110);
        point_count = max;
        current_point = current;
        energy_calibration_dialog = new JDialog(spectrum_mvc.gui, "Set Energy");
        energy_calibration_dialog.setMaximumSize(dialog_size);
        energy_calibration_dialog.setPreferredSize(dialog_size);
        energy_calibration_dialog.setMinimumSize(dialog_size);
        energy_calibration_dialog.getContentPane().add(createPanel());
        // Centres the dialog horizontally and puts it 100 pixels below the frame's top. For
        // example, a frame at x 100 and 800 wide with length 150 gives x = 100 + 400 - 75 = 425.
        energy_calibration_dialog.setLocation(spectrum_mvc.gui.getLocation().x + (spectrum_mvc.gui.getBounds().width / 2) - (length / 2), spectrum_mvc.gui.getLocation().y + 100);
        energy_calibration_dialog.pack();
        energy_calibration_dialog.setVisible(true);
    }

    protected JPanel createPanel(){
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.PAGE_AXIS));
        p.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        p.setBackground(Color.LIGHT_GRAY);
        Dimension channel_line_size = new Dimension(channel_box_size.width, 30);
        Dimension label_size = new Dimension(50, 28);
        Dimension field_size;
        JPanel box;
        if ( System.getProperty("os.name").startsWith("Mac")){
            box = makeChannelBox(new Dimension(channel_box_size.width + 10, channel_box_size.height));
            field_size = new Dimension(60, 28);
        }else{
            box = makeChannelBox(channel_box_size);
            field_size = new Dimension(50, 28);
        }
        JPanel button_line = makeLine(line_size);
        energy_field = makeTextField(field_size);
        channel_field = makeTextField(field_size);
        // Captured before validData runs, so it is the field's default border and not the red one.
        natural_border = channel_field.getBorder();
        JPanel channel_line = makeLine(channel_line_size);
        JPanel energy_line = makeLine(channel_line_size);
        channel_line.add(Box.createHorizontalStrut(5));
        channel_line.add(makeLabel(label_size, "Channel"));
        channel_line.add(Box.createHorizontalStrut(5));
        channel_line.add(channel_field);
        energy_line.add(Box.createHorizontalStrut(5));
        energy_line.add(makeLabel(label_size, "Energy"));
        energy_line.add(Box.createHorizontalStrut(5));
        energy_line.add(energy_field);
        box.add(Box.createVerticalGlue());
        box.add(channel_line);
        box.add(Box.createVerticalGlue());
        box.add(energy_line);
        box.add(Box.createVerticalGlue());
        set = new JButton("Set");
        set.addActionListener( new ActionListener(){
            public void actionPerformed(ActionEvent e){
                setCalibrationChannel();
            }
        } );
        cancel = new JButton("Cancel");
        cancel.addActionListener( new ActionListener(){
            public void actionPerformed(ActionEvent e){
                energy_calibration_dialog.dispose();
                spectrum_mvc.gui.mca_panel.clearMarks();
                spectrum_mvc.model.setEnergyCalibrationMode(false);
            }
        } );
        button_line.add(Box.createHorizontalGlue());
        button_line.add(set);
        button_line.add(Box.createHorizontalStrut(10));
        button_line.add(cancel);
        button_line.add(Box.createHorizontalGlue());

        p.add(box);
        p.add(Box.createVerticalStrut(5));
        p.add(button_line);
        // This must come after the Set button is created, because validData enables or disables
        // it. With both fields empty, both parses fail, so Set starts disabled and the marker is
        // placed at channel 0 with no label.
        validData();
        return p;
    }

    protected JPanel makeLine(Dimension d){
        JPanel p = new JPanel();
        p.setOpaque(false);
        p.setLayout(new BoxLayout(p, BoxLayout.LINE_AXIS));
        p.setMinimumSize(d);
        p.setMaximumSize(d);
        p.setPreferredSize(d);
        return p;
    }

    protected JLabel makeLabel(Dimension d, String s){
        JLabel l = new JLabel(s);
        l.setMinimumSize(d);
        l.setMaximumSize(d);
        l.setPreferredSize(d);
        return l;
    }

    protected JTextField makeTextField(Dimension d){
        JTextField jtf = new JTextField();
        jtf.setMinimumSize(d);
        jtf.setMaximumSize(d);
        jtf.setPreferredSize(d);
        // The dialog listens to both fields, so any insert, removal or change in either one
        // revalidates.
        jtf.getDocument().addDocumentListener(this);
        jtf.setHorizontalAlignment(SwingConstants.RIGHT);
        return jtf;
    }

    protected JPanel makeChannelBox(Dimension d){
        JPanel p = new JPanel();
        p.setOpaque(false);
        p.setLayout(new BoxLayout(p, BoxLayout.PAGE_AXIS));
        p.setMinimumSize(d);
        p.setMaximumSize(d);
        p.setPreferredSize(d);
        // The titled border shows which point of the sequence this dialog sets.
        p.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Point " + current_point));
        return p;
    }

    /**
     * Enables Set only when both fields parse as integers and the energy is not negative. It also
     * moves the marker for this point, clamping the channel: below 0 goes to 0, the conversion
     * gain or above goes to gain minus one.
     */
    protected void validData(){
        boolean valid = true;
        int mark = 0;
        String string_mark = null;
        Integer value;
        try{
            // The marker channel is clamped while typing. With a conversion gain of 1024, an entry
            // of 2000 marks 1023 and -5 marks 0. Set still rejects such values in
            // setCalibrationChannel.
            value = new Integer(channel_field.getText());
            channel_field.setBorder(natural_border);
            if(value.intValue() < 0)
                mark = 0;
            else if(value.intValue() >= spectrum_mvc.model.getCurrentConversionGain())
                mark = spectrum_mvc.model.getCurrentConversionGain() - 1;
            else
                mark = value.intValue();
        }catch(Exception e){
            valid = false;
            channel_field.setBorder(invalid_border);
        }
        try{
            value = new Integer(energy_field.getText());
            energy_field.setBorder(natural_border);
            if(value.intValue() < 0){
                valid = false;
                energy_field.setBorder(invalid_border);
            }else
                string_mark = energy_field.getText();
        }catch(Exception e){
            valid = false;
            energy_field.setBorder(invalid_border);

        }
        set.setEnabled(valid);
        // The marker is updated even when the data is invalid, using the clamped channel (or 0)
        // and a null label if the energy failed.
        spectrum_mvc.gui.mca_panel.setMark(current_point, mark, string_mark);
    }

    public void setCalibrationChannel(){
        int channel;
        try{
            channel = new Integer(channel_field.getText());
            channel_field.setBorder(natural_border);
            // An out-of-range channel turns the border red and keeps the dialog open.
            if(channel < 0 || channel >= spectrum_mvc.model.getCurrentConversionGain()){
                channel_field.setBorder(invalid_border);
                return;
            }
        }catch(Exception e){
            channel_field.setBorder(invalid_border);
            return;
        }
         int energy;
        try{
            energy = new Integer(energy_field.getText());
            energy_field.setBorder(natural_border);
            if(channel < 0)
                energy_field.setBorder(invalid_border);
        }catch(Exception e){
            energy_field.setBorder(invalid_border);
            return;
        }

        // The current dialog is disposed before the next one opens, so only one point dialog is on
        // screen at a time.
        energy_calibration_dialog.dispose();
        spectrum_mvc.model.setCalPoint(current_point, channel, energy);
        // With point_count 3 and the first call at point 1, points 1 and 2 open the next dialog,
        // and point 3 runs calibrateSpectrum.
        if(current_point < point_count)
            spectrum_mvc.dialogs.calibratePoints(current_point + 1, point_count);
        else{
            System.out.println("Calibrate!");
            spectrum_mvc.actions.calibrateSpectrum();
            spectrum_mvc.gui.mca_panel.clearMarks();
            spectrum_mvc.model.setEnergyCalibrationMode(false);
        }
    }

    public void setChannel(int c){
        long[] channel = spectrum_mvc.model.getChannel(c);
        // When the model has no data for the channel, or channel[1] is nonzero while ROIs are
        // shown, the active centroid is used instead and the field is locked; otherwise the
        // clicked channel is shown and stays editable.
        if(channel == null || (channel[1] != 0 && spectrum_mvc.spectrum_model.isShowingROIs())){
            channel_field.setText(Integer.toString((int)spectrum_mvc.model.getActiveCentroid()));
            channel_field.setEditable(false);
        }else{
            channel_field.setText(Integer.toString(c));
            channel_field.setEditable(true);
        }
    }

    /**
     * All three document events run the same validation.
     */
    public void changedUpdate(DocumentEvent e){
        validData();
    }

    public void insertUpdate(DocumentEvent e){
        validData();
    }

    public void removeUpdate(DocumentEvent e){
        validData();
    }
}
