/*
 * Controls the cash withdrawal and supply section: a brand-detail checkbox backed by two model
 * flags, and an enable rule for the show-totals checkbox. The PDV closing feature check decides
 * which checkbox drives that rule. The same check picks the listener to register and the handler
 * executarListener runs, so both follow the same branch.
 */
package evdemex.view.pdvconf.global.controle.aplicativo;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;

import evdemex.pdvconf.model.PdvConfGlobalModel;
import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.global.aplicativo.AplicativoSangriaSuprimentoPanelGlobal;

import unnamed.XorStringDecoderA;

public class AplicativoSangriaSuprimentoControleGlobal extends PanelControle<AplicativoSangriaSuprimentoPanelGlobal>{

	private PdvConfGlobalModel model;

	public AplicativoSangriaSuprimentoControleGlobal(PdvConfGlobalModel model, AplicativoSangriaSuprimentoPanelGlobal painel) {
		super(painel);
		this.model = model;
	}

	@Override
	protected void inicializarPropriedades() {
		// DETALHAR BANDEIRA
		boolean detalharBandeira = model.getInt(XorStringDecoderA.decryptWithFixedKey("")) == 1 || model.getInt(XorStringDecoderA.decryptWithFixedKey("")) == 1;
		panel.getChkDetalharBandeira().setSelected(detalharBandeira);
	}

	@Override
	public void gravarPropriedades() {
		// DETALHAR BANDEIRA
		boolean detalharBandeira = panel.getChkDetalharBandeira().isSelected();
		// Both keys get the same value, so after saving they agree even if they differed when
		// loaded.
		model.setProp(XorStringDecoderA.decryptWithFixedKey(""), detalharBandeira);
		model.setProp(XorStringDecoderA.decryptWithFixedKey(""), detalharBandeira);
	}

	@Override
	protected void registrarListeners() {
		// With the closing feature active, the totals box follows the extract button box;
		// otherwise it follows getChkConferenciaCega inverted.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FECHAMETNO_PDV)) {
			panel.getChkExibirBotaoExtratoFechamento().addChangeListener(evento -> exibirTotalizadoresListener());
		} else {
			panel.getChkConferenciaCega().addChangeListener(evento -> exibirTotalizadoresListenerFechamentoAntigo());
		}	
	}

	@Override
	protected void executarListener() {
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FECHAMETNO_PDV)) {
			exibirTotalizadoresListener();
		} else {
			exibirTotalizadoresListenerFechamentoAntigo();
		}
	}

	private void exibirTotalizadoresListener() {
		enableExibirTotalizadores(panel.getChkExibirBotaoExtratoFechamento().isSelected());	
	}

	private void exibirTotalizadoresListenerFechamentoAntigo() {
		enableExibirTotalizadores(!panel.getChkConferenciaCega().isSelected());
		
	}
	
	/**
	 * Disabling also unticks the totals box, so a disabled option never stays selected; enabling
	 * leaves its tick as it was.
	 */
	private void enableExibirTotalizadores(boolean enable) {
		panel.getChkExibirTotalizadoresPdv().setEnabled(enable);
		if (!enable) {
			panel.getChkExibirTotalizadoresPdv().setSelected(false);
		}
	}
	
}
