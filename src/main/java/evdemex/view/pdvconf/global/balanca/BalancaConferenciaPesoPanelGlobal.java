/*
 * Builds a form with a number field, a combo box over the AcaoDivirgenciaConferencia enum and a
 * checkbox, each created lazily by its public getter and cached. The constructor builds the form
 * once.
 */
package evdemex.view.pdvconf.global.balanca;

import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;

import unnamed.XorStringDecoderA;

public class BalancaConferenciaPesoPanelGlobal extends UnicoFormPanel {
    private UnicoCheckBox chkDesativarConferenciaPeso;
    private UnicoNumberField txtMargemSegurancaGramas;
    private UnicoEnumComboBox<AcaoDivirgenciaConferencia> cmbAcaoDivirgenciaConferencia;

    public BalancaConferenciaPesoPanelGlobal() {
        add(XorStringDecoderA.decode(""), getFormGeral(), true);
    }


    /**
     * Public, but each call makes a new UnicoForm around the same cached components. Calling it
     * after the constructor has would move them out of the displayed form, since a Swing component
     * has only one parent.
     */
    public UnicoForm getFormGeral() {
        UnicoForm form = new UnicoForm();

        form.addFormComponente(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode(""),
                getNumMargemSegurancaGramas(), 10, true);

        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbAcaoDivirgenciaConferencia(), 60, true);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getChkDesativarConferenciaPeso(), 30, true);

        return form;
    }

    /**
     * The getter name differs from the field txtMargemSegurancaGramas, which it creates and
     * returns.
     */
    public UnicoNumberField getNumMargemSegurancaGramas() {
        if (txtMargemSegurancaGramas == null) {
            txtMargemSegurancaGramas = new UnicoNumberField("", XorStringDecoderA.decode(""));

        }
        return txtMargemSegurancaGramas;
    }

    public UnicoEnumComboBox<AcaoDivirgenciaConferencia> getCmbAcaoDivirgenciaConferencia() {
        if (cmbAcaoDivirgenciaConferencia == null) {
            // Its choices are the constants of AcaoDivirgenciaConferencia, taken from the class
            // object passed here.
            cmbAcaoDivirgenciaConferencia = new UnicoEnumComboBox<>(AcaoDivirgenciaConferencia.class, XorStringDecoderA.decode(""));
        }
        return cmbAcaoDivirgenciaConferencia;
    }

    public UnicoCheckBox getChkDesativarConferenciaPeso() {
        if (chkDesativarConferenciaPeso == null) {
            chkDesativarConferenciaPeso = new UnicoCheckBox(XorStringDecoderA.decode(""),
                    "");
        }
        return chkDesativarConferenciaPeso;
    }
}
