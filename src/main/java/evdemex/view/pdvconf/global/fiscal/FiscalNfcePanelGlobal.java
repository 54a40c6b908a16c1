/*
 * Form panel of NFC-e options. Three checkboxes are always added. A fourth is added only when the
 * licence manager reports the CNPJ of the current session's branch as MEI. That check runs once,
 * while the constructor builds the form, and all four checkboxes are created lazily by their
 * getters and cached in fields.
 */
package evdemex.view.pdvconf.global.fiscal;

import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import unnamed.StringDecoder;

public class FiscalNfcePanelGlobal extends UnicoFormPanel {

    private UnicoCheckBox chkDanfeSemItens;
    private UnicoCheckBox chkComprovanteViaLoja;
    private UnicoCheckBox chkValidarHoraComServidor;
    private UnicoCheckBox chkSempreEmitirNfceMei;
    

    public FiscalNfcePanelGlobal() {
        super.add(StringDecoder.decode(""), getFormGeral(), true);
    }    


    private UnicoForm getFormGeral() {
        UnicoForm form = new UnicoForm("");
        form.addFormComponente(StringDecoder.decode(""), null, getChkDanfeSemItens(), 60, true);
        form.addFormComponente(StringDecoder.decode(""), null, getChkComprovanteViaLoja(), 60, true);
        form.addFormComponente(StringDecoder.decode(""), null, getChkValidarHoraComServidor(), 60, true);
        // isMei is evaluated only here, during construction. If the licence or session changes
        // afterwards, the panel keeps the layout it was built with. When the check is false, this
        // checkbox is simply left out of the form.
        if (isMei())
        	form.addFormComponente(StringDecoder.decode(""), null, getChkSempreEmitirNfceMei(), 60, true);
        return form;
    }
       
    private  boolean isMei(){
    	// Reads the branch through the context singleton's session. A session with a branch must
    	// therefore already be available when this panel is constructed.
    	return LicencaManager.getInstance().isMEI(Contexto.getInstance().getSessao().getFilial().getCnpj());
    }

    public UnicoCheckBox getChkDanfeSemItens() {
        if (chkDanfeSemItens == null) {
            chkDanfeSemItens = new UnicoCheckBox(StringDecoder.decode(""), "");
        }
        return chkDanfeSemItens;
    }

    public UnicoCheckBox getChkComprovanteViaLoja() {
        if (chkComprovanteViaLoja == null) {
            chkComprovanteViaLoja = new UnicoCheckBox(StringDecoder.decode(""), "");
        }
        return chkComprovanteViaLoja;
    }

    public UnicoCheckBox getChkValidarHoraComServidor() {
        if (chkValidarHoraComServidor == null) {
            chkValidarHoraComServidor = new UnicoCheckBox(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        return chkValidarHoraComServidor;
    }

    /**
     * This getter creates the checkbox on demand even when isMei was false and the control was
     * never added to the form. Callers can then still read or set a value that is not on screen.
     */
    public UnicoCheckBox getChkSempreEmitirNfceMei() {
        if (chkSempreEmitirNfceMei == null) {
            chkSempreEmitirNfceMei = new UnicoCheckBox(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        return chkSempreEmitirNfceMei;
    }
}
