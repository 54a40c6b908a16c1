/*
 * Loads and saves three settings held in the global model: an enable checkbox and two finalizer
 * pickers. inicializarPropriedades turns stored integers into the checkbox state and into
 * Finalizador objects looked up through FinalizadorRN. gravarPropriedades writes the checkbox back
 * as a property value and each picked finalizer back as its numeric code.
 */
package evdemex.view.pdvconf.global.controle.tef;

import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;

import evdemex.pdvconf.model.PdvConfGlobalModel;
import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.global.tef.CorrespondenteBancarioPanelGlobal;

import unnamed.XorStringDecoderA;

public class CorrespondenteBancarioControleGlobal extends PanelControle<CorrespondenteBancarioPanelGlobal>{

	private final PdvConfGlobalModel model;

	public CorrespondenteBancarioControleGlobal(PdvConfGlobalModel model, CorrespondenteBancarioPanelGlobal panelGlobal) {
		super(panelGlobal);
		this.model = model;
	}

	@Override
	protected void inicializarPropriedades() {
		// Any stored value above zero checks the box; zero or a negative value leaves it cleared.
		panel.getChkHabilitar().setSelected(model.getInt(XorStringDecoderA.decode("")) > 0);
		panel.getTxtFinalizadorDinheiro().setValor(getFinalizador(XorStringDecoderA.decode("")));
		panel.getTxtFinalizadorCheque().setValor(getFinalizador(XorStringDecoderA.decode("")));
	}

	@Override
	public void gravarPropriedades() {
		model.setProp(XorStringDecoderA.decode(""), panel.getChkHabilitar().isSelected() ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
		setFinalizador(XorStringDecoderA.decode(""), panel.getTxtFinalizadorDinheiro().getValor());
		setFinalizador(XorStringDecoderA.decode(""), panel.getTxtFinalizadorCheque().getValor());
	}

	/**
	 * Reads the stored code, defaulting to 0 when absent, and looks up the matching Finalizador
	 * through FinalizadorRN.
	 */
	private Finalizador getFinalizador(String key) {
		return FinalizadorRN.getInstance().buscarPorCodigo(model.getInt(key, 0));
	}

	/**
	 * A null selection writes nothing, so clearing a picker keeps the code stored before rather
	 * than removing it.
	 */
	private void setFinalizador(String key, Finalizador finalizador) {
		if (finalizador != null) {
			model.setProp(key, finalizador.getCodigo().intValue());
		}
	}

}
