/*
 * Form panel with one checkbox and one numeric field. The constructor runs getFormGeral once,
 * which obtains both controls through their public getters. Each getter builds its control on
 * first use and keeps it in a field, so the form and any outside caller reading or setting values
 * work on the same instances.
 */
package evdemex.view.pdvconf.global.fiscal;

import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;

import unnamed.StringDecoder;

public class FiscalCfePanelGlobal extends UnicoFormPanel {

    private UnicoCheckBox chkConsultarUltimaSessaoTimeout;
    private UnicoNumberField txtValorMaximoVenda;

    public FiscalCfePanelGlobal() {
        super.add(StringDecoder.decode(""), getFormGeral(), true);
    }


    private UnicoForm getFormGeral() {
        UnicoForm form = new UnicoForm("");
        form.addFormComponente(StringDecoder.decode(""), null, getChkConsultarUltimaSessaoTimeout(), 50, true);
        // Unlike the checkbox, this component gets a second decoded label argument instead of null
        // and a smaller fourth argument, 15 versus 50.
        form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtValorMaximoVenda(), 15, true);
        return form;
    }

    public UnicoNumberField getTxtValorMaximoVenda() {
        if (txtValorMaximoVenda == null) {
            txtValorMaximoVenda = new UnicoNumberField("", "");
            // setTamanho(12) runs only inside the null guard, so it is applied once, when the
            // field is created; later calls return the field unchanged.
            txtValorMaximoVenda.setTamanho(12);
        }
        return txtValorMaximoVenda;
    }

    public UnicoCheckBox getChkConsultarUltimaSessaoTimeout() {
        if (chkConsultarUltimaSessaoTimeout == null) {
            chkConsultarUltimaSessaoTimeout = new UnicoCheckBox(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        return chkConsultarUltimaSessaoTimeout;
    }
}
