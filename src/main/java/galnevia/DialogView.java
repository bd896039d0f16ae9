/*
 * Central point through which the program opens its dialogs and asks its yes/no questions; each
 * method either constructs a dialog object around the shared SpectrumMVC or shows a JOptionPane
 * over spectrum_mvc.gui. The temperature calibration, auto calibration, multi run, op code load
 * and energy calibration dialogs are kept in fields so that later calls can update or close them.
 * The update and kill methods for temperature, auto calibration and multi run do nothing while
 * their field is null, so calling them before the open method or twice in a row is a no-op. The
 * confirmation methods set the global UIManager option-pane and panel backgrounds before each
 * prompt and return true only for the first (Yes or Open) button.
 */
package galnevia;

import java.awt.Color;
import java.awt.Image;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

public class DialogView{
    /**
     * Shared hub handed to every dialog constructed here; its gui field is also the parent frame
     * of every option pane.
     */
    SpectrumMVC spectrum_mvc;
    JDialog device_select, voltage_settings;
    VoltageDialog volt_dialog;
    /**
     * Dialog for the energy calibration point in progress; replaced on each calibratePoints call
     * and the target of setEnergyCalChannel.
     */
    EnergyCalDialog energy;
    /**
     * These three start null and are set back to null by their kill methods, which is the state
     * the update and kill guards test.
     */
    AutoCalDialog auto_cal_dialog = null;
    MultiRunDialog multi_run_dialog = null;
    TemperatureCalDialog temp_cal_dialog = null;
    LoadOpCodeDialog oc_dialog;

    static final int LAUNCH_MODE = 1;
    static final int POST_LAUNCH_SELECT_MODE = 2;

    /**Constructor
     * @param mvc spectrum_mvc
     */

    public DialogView(SpectrumMVC mvc){
        spectrum_mvc = mvc;
    }


    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /////   Dialog  Methods  //////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * creates a new VoltageDialog
     */
    public void voltageSettingsDialog(){
        volt_dialog = new VoltageDialog(spectrum_mvc);
    }

    public void isotopeSelectionDialog(){
        // The boolean is the only difference from isotopeEditDialog, which passes true.
        new IsotopeSelectionDialog(spectrum_mvc, false);
    }

    public void isotopeEditDialog(){
        new IsotopeSelectionDialog(spectrum_mvc, true);
    }

    public void isotopePeakEditDialog(IsotopeData iso, IsotopeSelectionDialog isd){
        // The only difference from newIsotopeDialog is the number 2 and a real isotope, where that
        // method passes 1 and a null isotope.
        new IsotopePeakEditDialog(spectrum_mvc, 2, iso, isd);
    }

    public void newIsotopeDialog(IsotopeSelectionDialog isd){
        new IsotopePeakEditDialog(spectrum_mvc, 1, null, isd);
    }

    public void EditPeakAbundanceDialog(IsotopeData iso, Double peak, String abundance, IsotopePeakEditDialog iso_edit){
        // Identical to AddPeakAbundanceDialog apart from the number 1, where that method passes 2.
        new EnergyAbundanceDialog(spectrum_mvc, 1, iso_edit, peak, abundance, iso);
    }

    public void AddPeakAbundanceDialog(IsotopeData iso, Double peak, String abundance, IsotopePeakEditDialog iso_edit){
        new EnergyAbundanceDialog(spectrum_mvc, 2, iso_edit, peak, abundance, iso);
    }

    public void roiDialog(){
        new ROIDialog(spectrum_mvc);
    }

    public void temperatureStabilizationSetupDialog(){
        new TemperatureStabilizationSetupDialog(spectrum_mvc);
    }

    public void temperatureStabilizationParametersDialog(){
        new TemperatureStabilizationParametersDialog(spectrum_mvc);
    }

    public void presetTimeDialog(){
        new PresetTimeDialog(spectrum_mvc);
    }

   public void integralDialog(){
        new IntegralDialog(spectrum_mvc);
    }

    public void calibratePoints(int current, int points){
        // Calibration mode is switched on before the dialog is built, because the EnergyCalDialog
        // constructor already places a mark on the spectrum panel.
        // EnergyCalDialog.setCalibrationChannel calls this method again with current + 1 until the
        // last point, so energy always holds the newest point dialog.
        spectrum_mvc.model.setEnergyCalibrationMode(true);
        energy = new EnergyCalDialog(current, points, spectrum_mvc);
        spectrum_mvc.gui.regainFocus();
    }

    public void setEnergyCalChannel(int channel){
        // energy is null until calibratePoints has run, so this may only be called once a
        // calibration has started.
        energy.setChannel(channel);
    }

    public void tempCalDialog(){
        temp_cal_dialog = new TemperatureCalDialog(spectrum_mvc);
    }

    public void spectrumColorDialog(){
         new SpectrumColorDialog(spectrum_mvc);
    }

    public void killTempCalDialog(){
        if(temp_cal_dialog != null){
            temp_cal_dialog.dispose();
            // Clearing the field makes incrementTempDialog ignore later run updates.
            temp_cal_dialog = null;
            spectrum_mvc.gui.regainFocus();
        }
    }

    public void incrementTempDialog(double temp){
        if(temp_cal_dialog != null){
            // A temperature reported while no calibration dialog is open is dropped.
            temp_cal_dialog.incrementRunNumber(temp);
        }
    }

    public void autoCalDialog(){
        // The field is overwritten without disposing any dialog it already held.
        auto_cal_dialog = new AutoCalDialog(spectrum_mvc);
    }

    public void killAutoCalDialog(){
        if(auto_cal_dialog != null){
            auto_cal_dialog.dispose();
            // Cleared so that updateAutoCalStep ignores steps that arrive after the dialog has
            // closed.
            auto_cal_dialog = null;
            spectrum_mvc.gui.regainFocus();
        }
    }

    public void updateAutoCalStep(int step){
        if(auto_cal_dialog != null){
            auto_cal_dialog.displayStep(step);
        }
    }

    public void multRunDialog(int runs, int wait, String dir){
        multi_run_dialog = new MultiRunDialog(spectrum_mvc, runs, wait, dir);
    }

    public void killMultiRunDialog(){
        if(multi_run_dialog != null){
            multi_run_dialog.dispose();
            multi_run_dialog = null;
            spectrum_mvc.gui.regainFocus();
        }
    }

    public void updateMultiRunDialog(int run){
        if(multi_run_dialog != null){
            // Run counts that arrive with no dialog open are dropped.
            multi_run_dialog.updateRunCount(run);
        }
    }

    public void ocLoadDialog(){
        oc_dialog = new LoadOpCodeDialog(spectrum_mvc);
    }

    public void killOCLoadDialog(){
        // Unlike the other kill methods, the field stays set after a successful dispose and focus
        // is not handed back; it is cleared only when dispose throws.
        try{
            if(oc_dialog != null)
                 oc_dialog.dispose();
        }catch(Exception e){
            // the dialog that failed is let go rather than disposed again
            oc_dialog = null;
            System.out.println("killOCLoadDialog:  " + e.getMessage());
        }
    }

    /**
     * Opens the dwell dialog of the given type
     */
    public void dwellDialog(int type){
        new DwellDialog(type, spectrum_mvc);
    }

    public void labelDialog(){
        new LabelDialog(spectrum_mvc);
    }

    /**
     * Opens the print preview dialog
     */
    public void printPreviewDialog(Image image, int width, int height){
        new PrintPreviewDialog(spectrum_mvc, image, width, height);
    }

    public void printPreviewDialog(Image[] images, int width, int height){
        new PrintPreviewDialog(spectrum_mvc, images, width, height);
    }

    public void ColorDialog(){
        new ColorDialog(spectrum_mvc);
    }

    /**
     * creates the device selection Dialog
     */
    public boolean deviceSelectionDialog(String[] devices, int mode){
        // Returns the dialog's canceled flag, read after getSelectionScreen has returned.
        DeviceSelectionDialog dsd = new DeviceSelectionDialog(spectrum_mvc);
        dsd.getSelectionScreen(devices, mode);
        return dsd.isCanceled();
    }

    public boolean beginTemperatureCalibration(){
        // Sets the grey option-pane background for this and later dialogs.
        UIManager.put("OptionPane.background", new ColorUIResource(192, 192, 192));
        UIManager.put("Panel.background", new ColorUIResource(192, 192, 192));
        // Any answer other than Yes, including closing the window (CLOSED_OPTION), yields false.
        int result = JOptionPane.showConfirmDialog(spectrum_mvc.gui,
            "Begin temperature calibration immediately?\n\nNote: To begin later, select Temperature Calibrate\n" +
            "under the Settings->Temperature Compensation menu.",
            "Begin Temperature Calibration", JOptionPane.YES_NO_OPTION);
        if(result == JOptionPane.YES_OPTION)
            return true;
        else
            return false;
    }

    public boolean haltActiveRun(){
        // UIManager settings are global, so this grey (the same RGB as Color.LIGHT_GRAY) also
        // applies to every option pane shown afterwards.
        UIManager.put("OptionPane.background", new ColorUIResource(192, 192, 192));
        UIManager.put("Panel.background", new ColorUIResource(192, 192, 192));
        int result = JOptionPane.showConfirmDialog(spectrum_mvc.gui, "Device is still aquiring data, halt?", "Aquiring Data", JOptionPane.YES_NO_OPTION);
        if(result == JOptionPane.YES_OPTION)
            return true;
        else
            return false;
    }

    public boolean useDevice(){
        UIManager.put("OptionPane.background", new ColorUIResource(192, 192, 192));
        UIManager.put("Panel.background", new ColorUIResource(192, 192, 192));
        Object[] buttons = {"Open","Select Different Device"};
        // showOptionDialog returns the index of the chosen button, so "Open" (index 0) equals
        // YES_OPTION and gives true, while "Select Different Device" (1) or closing the window
        // (-1) gives false.
        int result = JOptionPane.showOptionDialog(spectrum_mvc.gui, "Device is locked and may alredy be in use.\nIf the device is not in use and this message\nwas reached in error, select 'open'", "Use Device", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, buttons, buttons[0]);
        if(result == JOptionPane.YES_OPTION)
            return true;
        else
            return false;
    }

    public boolean turnOffVoltageDialog(){
        UIManager.put("OptionPane.background", new ColorUIResource(192, 192, 192));
        UIManager.put("Panel.background", new ColorUIResource(192, 192, 192));
        int result = JOptionPane.showConfirmDialog(spectrum_mvc.gui, "Turn off High Voltage?", "Voltage", JOptionPane.YES_NO_OPTION);
        if(result == JOptionPane.YES_OPTION)
            return true;
        else
            return false;
    }

    public boolean clearData(){
        UIManager.put("OptionPane.background", new ColorUIResource(192, 192, 192));
        UIManager.put("Panel.background", new ColorUIResource(192, 192, 192));
        // Only an explicit Yes confirms the erase.
        int result = JOptionPane.showConfirmDialog(spectrum_mvc.gui, "Confirm Erase", "Clear", JOptionPane.YES_NO_OPTION);
        if(result == JOptionPane.YES_OPTION)
            return true;
        else
            return false;
    }

    public void warningDialog(String message, String title){
        // Color.LIGHT_GRAY has the same RGB as the ColorUIResource values the confirmation methods
        // use, so all prompts look alike.
        UIManager.put("OptionPane.background", Color.LIGHT_GRAY);
        UIManager.put("Panel.background", Color.LIGHT_GRAY);
        // The ERROR_MESSAGE type gives this warning the error icon; infoDialog differs only in
        // using the information icon.
        JOptionPane.showMessageDialog(spectrum_mvc.gui, message, title, JOptionPane.ERROR_MESSAGE);
    }

    public void infoDialog(String message, String title){
        UIManager.put("OptionPane.background", Color.LIGHT_GRAY);
        UIManager.put("Panel.background", Color.LIGHT_GRAY);
        JOptionPane.showMessageDialog(spectrum_mvc.gui, message, title, JOptionPane.INFORMATION_MESSAGE);
    }

    public void roiWarningDialog(){
        String message = "Cannot assign regions of interest while in acquiring data";
        String title = "ROI Disabled";
        UIManager.put("OptionPane.background", Color.LIGHT_GRAY);
        UIManager.put("Panel.background", Color.LIGHT_GRAY);
        // The message and title are fixed, so callers pass nothing.
        JOptionPane.showMessageDialog(spectrum_mvc.gui, message, title, JOptionPane.INFORMATION_MESSAGE);
    }

    public void roiOutputDialog(){
        new ROIOutputDialog(spectrum_mvc);
    }

    //Create 'Multiple Run Setup' dialog
    public void multiRunSetupDialog(){
        new MultiRunSetupDialog(spectrum_mvc);
    }
}
