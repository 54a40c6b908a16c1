/*
 * Lays out a settings tab with a single form: three radio buttons collected in one button group, a
 * combo box with a fixed list of nine entries, and a text field whose input is checked by a
 * SerialVerifier. Each component is created by its getter on the first call and cached in a field,
 * and the constructor builds the form, so all fields are set once construction returns. No
 * listeners are attached and no value is read or saved in this class.
 */
package Sistema.Util.PdvConf.Aba;

import Sistema.Componentes.SerialVerifier;
import Sistema.RN.SangriaSuprimento.LancaSangriaSuprimentoFactory;
import Sistema.Remoto.Cargabase.ClientCargaBaseFactory;

import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.UnicoTextField;

import javax.swing.DefaultComboBoxModel;

public class LeitorCMC7Aba extends Aba {

    private UnicoForm form;
    private UnicoRadioButton rdLeitorCMC7Nenhum;
    private UnicoRadioButton rdLeitorCMC7Ecf;
    private UnicoRadioButton rdLeitorCMC7PertoCheck;
    private UnicoComboBox cmbPortaSerialLeitorCMC7;
    private UnicoTextField textConfigSerialLeitorCMC7;

    public LeitorCMC7Aba() {
        
        super(ClientCargaBaseFactory.unscramble(""));
        // The form is built here through its getter, which in turn creates every other component
        // of the tab.
        add(LancaSangriaSuprimentoFactory.decodeText(""), getForm(), true);
    }

    public UnicoForm getForm() {

        if (form == null) {

            form = new UnicoForm();
            
            // The group is a local variable made only inside the null check, so no getter exposes
            // it; the buttons stay reachable through their own getters.
            UnicoButtonGroup group = new UnicoButtonGroup();
            group.addRadioButton(ClientCargaBaseFactory.unscramble(""), getRdLeitorCMC7Nenhum(), 20, false);
            group.addRadioButton(LancaSangriaSuprimentoFactory.decodeText(""),
                    getRdLeitorCMC7Ecf(), 30, false);
            group.addRadioButton(ClientCargaBaseFactory.unscramble(""), getRdLeitorCMC7PertoCheck(), 20, false);
            // The group, not each radio button, is what goes into the form, so the three buttons
            // share one form entry with one label.
            form.addFormComponente(LancaSangriaSuprimentoFactory.decodeText(""), ClientCargaBaseFactory.unscramble(""), group, 60, true);
            form.addFormComponente(LancaSangriaSuprimentoFactory.decodeText(""), ClientCargaBaseFactory.unscramble(""), getCmbPortaSerialLeitorCMC7(), 15, false, true);
            form.addFormComponente(LancaSangriaSuprimentoFactory.decodeText(""), ClientCargaBaseFactory.unscramble(""), getTextConfigSerialLeitorCMC7(), 60, false, false);
        }

        return form;
    }

    public UnicoRadioButton getRdLeitorCMC7Nenhum() {
        
        if (rdLeitorCMC7Nenhum == null) {

            // No radio button is selected in this class, so the tab opens with none chosen until
            // other code sets one.
            rdLeitorCMC7Nenhum = new UnicoRadioButton("");
            rdLeitorCMC7Nenhum.setText(LancaSangriaSuprimentoFactory.decodeText(""));
        }
        
        return rdLeitorCMC7Nenhum;
    }

    public UnicoRadioButton getRdLeitorCMC7Ecf() {

        if (rdLeitorCMC7Ecf == null) {

            rdLeitorCMC7Ecf = new UnicoRadioButton("");
            rdLeitorCMC7Ecf.setText(ClientCargaBaseFactory.unscramble(""));
        }

        return rdLeitorCMC7Ecf;
    }

    public UnicoRadioButton getRdLeitorCMC7PertoCheck() {
        
        if (rdLeitorCMC7PertoCheck == null) {
            
            rdLeitorCMC7PertoCheck = new UnicoRadioButton("");
            rdLeitorCMC7PertoCheck.setText(LancaSangriaSuprimentoFactory.decodeText(""));
        }
        
        return rdLeitorCMC7PertoCheck;
    }

    public UnicoComboBox getCmbPortaSerialLeitorCMC7() {

        if (cmbPortaSerialLeitorCMC7 == null) {

            cmbPortaSerialLeitorCMC7 = new UnicoComboBox("");
            // Replaces the empty model made by the constructor; a DefaultComboBoxModel built from
            // an array starts with its first element selected, so the first of the nine entries is
            // shown by default.
            cmbPortaSerialLeitorCMC7.setModel(new DefaultComboBoxModel<>(new String[]{ClientCargaBaseFactory.unscramble(""), LancaSangriaSuprimentoFactory.decodeText(""), 
                                                                                    ClientCargaBaseFactory.unscramble(""), LancaSangriaSuprimentoFactory.decodeText(""),
                                                                                    ClientCargaBaseFactory.unscramble(""), LancaSangriaSuprimentoFactory.decodeText(""),
                                                                                    ClientCargaBaseFactory.unscramble(""), LancaSangriaSuprimentoFactory.decodeText(""),
                                                                                    ClientCargaBaseFactory.unscramble("")}));
        }

        return cmbPortaSerialLeitorCMC7;
    }

    public UnicoTextField getTextConfigSerialLeitorCMC7() {
        
        if (textConfigSerialLeitorCMC7 == null) {
            
            textConfigSerialLeitorCMC7 = new UnicoTextField("");
            // The limit of 40 is set before the verifier, both right after creation.
            textConfigSerialLeitorCMC7.setTamanhoMaximo(40);
            // Swing calls the verifier when focus tries to leave the field; if it rejects the
            // text, focus stays in the field until the input passes.
            textConfigSerialLeitorCMC7.setInputVerifier(new SerialVerifier());
        }
        
        return textConfigSerialLeitorCMC7;
    }
}
