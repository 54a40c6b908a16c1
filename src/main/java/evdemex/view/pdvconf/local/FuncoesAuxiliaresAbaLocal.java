/*
 * Builds a configuration tab with one titled form containing a single combo box. The constructor
 * builds that form, and calling the combo box getter while building it is what creates the combo
 * box.
 */
package evdemex.view.pdvconf.local;

import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;

import evdemex.view.pdvconf.PdvConfAba;

import unnamed.XorStringDecoderA;

public class FuncoesAuxiliaresAbaLocal extends PdvConfAba {

    private UnicoComboBox cmbDescarregaFilaImpressao;

    public FuncoesAuxiliaresAbaLocal() {
        super(XorStringDecoderA.decode(""));
        add(XorStringDecoderA.decode(""), getFormGeral(), true);
    }

    public UnicoForm getFormGeral() {

        UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
        
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbDescarregaFilaImpressao(), 50, true);

        return form;

    }

    public UnicoComboBox getCmbDescarregaFilaImpressao() {
        if(cmbDescarregaFilaImpressao == null) {
            cmbDescarregaFilaImpressao = new UnicoComboBox(XorStringDecoderA.decode(""));
            // Items are added only when the combo box is first created, so repeated getter calls
            // never add duplicates. The three entries appear in the list in the order of these
            // calls.
            cmbDescarregaFilaImpressao.addItem(XorStringDecoderA.decode(""));
            cmbDescarregaFilaImpressao.addItem(XorStringDecoderA.decode(""));
            cmbDescarregaFilaImpressao.addItem(XorStringDecoderA.decode(""));
        }
        return cmbDescarregaFilaImpressao;
    }

}
