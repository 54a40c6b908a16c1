/*
 * Builds one form with a cash balance limit field. When the FECHAMETNO_PDV feature is active, an
 * initial supply field is placed before it. Both number fields are created lazily by their getters
 * and cached.
 */
package evdemex.view.pdvconf.local.aplicativo;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;

import unnamed.XorStringDecoderA;

public class AplicativoSangriaSuprimentoPanelLocal extends UnicoFormPanel<AbstractPojo> {

	private UnicoNumberField txtLimiteSaldoEmCaixa;
	private UnicoNumberField txtSuprimentoInicial;
	
	public AplicativoSangriaSuprimentoPanelLocal() {
		add(XorStringDecoderA.decryptWithFixedKey(""), getFormGeral(), true);
	}

    private UnicoForm getFormGeral(){
		UnicoForm form = new UnicoForm();
		// The feature is checked once, when the constructor builds the form; changing it later
		// neither adds nor removes the row.
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FECHAMETNO_PDV) ){
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtSuprimentoInicial(), 15, true);
		}
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtLimiteSaldoEmCaixa(), 15, false);
 		return form;
 	}
 	
 	/**
 	 * This still creates the field when the feature is off, even though the form then never shows
 	 * it.
 	 */
 	public UnicoNumberField getTxtSuprimentoInicial() {
 		if (txtSuprimentoInicial == null) {
 			txtSuprimentoInicial = new UnicoNumberField(10, 2, "");
 		}
 		return txtSuprimentoInicial;
 	}
 	
 	public UnicoNumberField getTxtLimiteSaldoEmCaixa() {
 		if (txtLimiteSaldoEmCaixa == null) {
 			txtLimiteSaldoEmCaixa = new UnicoNumberField("", "");
 		}
 		return txtLimiteSaldoEmCaixa;
 	} 	
}
