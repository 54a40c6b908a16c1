/*
 * Builds a settings tab with one check box and one combo box, both created lazily by their getters
 * and cached. The constructor adds the form holding them under a decoded title. Because the form
 * builder is private, outside code reaches the on-screen controls only through the two public
 * getters.
 */
package evdemex.view.pdvconf.local;

import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;

import evdemex.view.pdvconf.PdvConfAba;

import unnamed.StringDecoder;

public class MonitorAbaLocal extends PdvConfAba {

    private UnicoCheckBox chkTipoLeituraSenha;
    private UnicoComboBox cmbNumeroMonitorConsumidor;

    public MonitorAbaLocal() {
        super(StringDecoder.decode(""));
        add(StringDecoder.decode(""), getFormGeral(), true);
    }

    private UnicoForm getFormGeral() {
        UnicoForm form = new UnicoForm();
        form.addFormComponente(StringDecoder.decode(""), null, getChkTipoLeituraSenha(), 100, true);
        form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getCmbNumeroMonitorConsumidor(), 20, false, true);
        return form;
    }

    public UnicoCheckBox getChkTipoLeituraSenha() {
        if (chkTipoLeituraSenha == null) {
            // The second argument is an empty literal, whereas the combo below receives a decoded
            // string as its only argument.
            chkTipoLeituraSenha = new UnicoCheckBox(StringDecoder.decode(""), "");
        }
        return chkTipoLeituraSenha;
    }

    public UnicoComboBox getCmbNumeroMonitorConsumidor() {
        if (cmbNumeroMonitorConsumidor == null) {
            // This class assigns no model to this combo, unlike the combos in the sibling tabs, so
            // it starts with whatever entries UnicoComboBox itself provides.
            cmbNumeroMonitorConsumidor = new UnicoComboBox(StringDecoder.decode(""));
        }
        return cmbNumeroMonitorConsumidor;
    }
}
