/*
 * Maps one checkbox on the general application panel to one model property. On load, the box is
 * ticked when the stored value is non-empty. On save, it writes the prepaid operation id when
 * ticked, or an empty string when not.
 */
package evdemex.view.pdvconf.global.controle.aplicativo;

import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

import evdemex.pdvconf.model.PdvConfGlobalModel;
import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.global.aplicativo.AplicativoGeralPanelGlobal;

import unnamed.XorStringDecoderA;

public class AplicativoGeraControleGlobal extends PanelControle<AplicativoGeralPanelGlobal> {

	private PdvConfGlobalModel model;

	public AplicativoGeraControleGlobal(PdvConfGlobalModel model, AplicativoGeralPanelGlobal painel) {
		super(painel);
		this.model = model;
	}

	@Override
	protected void inicializarPropriedades() {
		// Any non-empty stored value counts as ticked, not only the prepaid id; null and empty
		// both leave the box unticked.
		String valor = model.getString(XorStringDecoderA.decryptWithFixedKey(""));
		panel.getChkCopiaPrepago().setSelected(valor != null && !valor.isEmpty());
	}

	@Override
	public void gravarPropriedades() {
		model.setProp(XorStringDecoderA.decryptWithFixedKey(""), panel.getChkCopiaPrepago().isSelected() ? TipoOperacao.PRE_PAGO.getId().toString() :  "");
	}

}
