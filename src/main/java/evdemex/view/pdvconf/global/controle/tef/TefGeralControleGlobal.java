/*
 * Loads and saves the general TEF settings of the global model and enables or disables panel
 * controls to match the chosen TEF type. inicializarPropriedades maps stored ints and strings onto
 * combos, checkboxes and the token field, using defaults for unknown ids. gravarPropriedades maps
 * them back, converting combo indexes and enum selections to stored values. tipoTefListener runs
 * on every type change and through executarListener, so the set of usable controls always follows
 * the selected type.
 */
package evdemex.view.pdvconf.global.controle.tef;

import br.telnerio.commons.core.util.UnicoCrypt;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TefTransacaoNaoConcluida;
import br.telnerio.commons.domain.pojo.enuns.TipoTef;
import br.telnerio.commons.domain.pojo.enuns.TipoValeGas;

import evdemex.pdvconf.model.PdvConfGlobalModel;
import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.PdvConfControle;
import evdemex.view.pdvconf.global.tef.TefAbaGlobal;
import evdemex.view.pdvconf.global.tef.TefGeralPanelGlobal;

import unnamed.XorStringDecoderA;

public class TefGeralControleGlobal extends PanelControle<TefGeralPanelGlobal>{

	private final PdvConfGlobalModel model;

	public TefGeralControleGlobal(PdvConfGlobalModel model, TefGeralPanelGlobal panelGlobal) {
		super(panelGlobal);
		this.model = model;
	}

	@Override
	protected void inicializarPropriedades() {
		// An id with no matching TipoTef falls back to SEM_TEF, so the combo gets a real entry.
		TipoTef tipoTef = TipoTef.getPorId(model.getInt(XorStringDecoderA.decode("")));
		if (tipoTef == null) {
			tipoTef = TipoTef.SEM_TEF;
		}
		// VOUCHER_SEM_CARTAO is used both when the property is missing and when its id matches no
		// TipoValeGas.
		TipoValeGas tipoValeGas = TipoValeGas.getPorId(model.getString(XorStringDecoderA.decode(""), TipoValeGas.VOUCHER_SEM_CARTAO.getId()));
		if (tipoValeGas == null) {
			tipoValeGas = TipoValeGas.VOUCHER_SEM_CARTAO;
		}
		panel.getCmbTipoTef().setSelectedItem(tipoTef);
		panel.getCmbTransacaoNaoConcluida().setSelectedItem(TefTransacaoNaoConcluida.getPorId(model.getInt(XorStringDecoderA.decode(""))));
		// Stored values are 1-based and combo indexes 0-based; for example, stored 2 selects index
		// 1, and gravarPropriedades adds the 1 back.
		panel.getCmbGerenciadorConsultaCheque().setSelectedIndex(model.getInt(XorStringDecoderA.decode("")) - 1);
		// Any nonzero value selects the second entry; zero or a missing value selects the first.
		panel.getCmbConsultaCheque().setSelectedIndex(model.getInt(XorStringDecoderA.decode(""), 0) == 0 ? 0 : 1);
		// Only a stored 2 selects the second entry; every other value selects the first.
		panel.getCmbPagamentoContas().setSelectedIndex(model.getInt(XorStringDecoderA.decode("")) == 2 ? 1 : 0);
		panel.getChkRecargaCelular().setSelected(model.getInt(XorStringDecoderA.decode("")) > 0);
		// The token is kept encrypted in the model and decrypted only for display; saving encrypts
		// it again.
		panel.getTxtAccesTokenMP().setText(UnicoCrypt.decript(model.getString(XorStringDecoderA.decode(""))));
		panel.getCmbTipoValeGas().setSelectedItem(tipoValeGas);
	}

	@Override
	protected void registrarListeners() {
		// Re-applies the per-type enable rules each time the selected TEF type changes.
		panel.getCmbTipoTef().addItemListener(e -> tipoTefListener());
	}

	@Override
	protected void executarListener() {
		tipoTefListener();
	}


	@Override
	public void gravarPropriedades() {
		model.setProp(XorStringDecoderA.decode(""), getTipoTef());
		model.setProp(XorStringDecoderA.decode(""), getTransacaoNaoConcluida());
		model.setProp(XorStringDecoderA.decode(""), panel.getCmbGerenciadorConsultaCheque().getSelectedIndex() +1);
		model.setProp(XorStringDecoderA.decode(""), panel.getCmbConsultaCheque().getSelectedIndex() == 0 ? XorStringDecoderA.decode("") : "");
		model.setProp(XorStringDecoderA.decode(""), panel.getChkComprovanteReduzidoTef().isSelected());
		model.setProp(XorStringDecoderA.decode(""), panel.getCmbPagamentoContas().getSelectedIndex() > 0 ? "" : XorStringDecoderA.decode(""));
		model.setProp(XorStringDecoderA.decode(""), panel.getChkRecargaCelular().isSelected() ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
		String xTokenMP = panel.getTxtAccesTokenMP().getText();
		// A null or empty token is saved as an empty string instead of being passed to
		// UnicoCrypt.cript.
		model.setProp(XorStringDecoderA.decode(""), !Util.stringNullOrEmpty(xTokenMP) ? UnicoCrypt.cript(xTokenMP) : "");
		model.setProp(XorStringDecoderA.decode(""), getTipoValeGas());
	}

	/**
	 * Stores the selected enum's id as a string.
	 */
	private String getTransacaoNaoConcluida(){
		return String.valueOf(((TefTransacaoNaoConcluida) panel.getCmbTransacaoNaoConcluida().getSelectedItem()).getId());
	}

	private String getTipoTef(){
		return String.valueOf(((TipoTef) panel.getCmbTipoTef().getSelectedItem()).getId());
	}

	/**
	 * Derives one flag per TEF type and enables each control only for the types that use it. SITEF
	 * and SCOPE together form the group that gets the server IP, port, company and digital wallet
	 * fields.
	 */
	private void tipoTefListener(){
		TipoTef tipoTefSelecionado = (TipoTef) panel.getCmbTipoTef().getSelectedItem();
		boolean isTefDiscado = tipoTefSelecionado == TipoTef.DISCADO;
		boolean isSitef = tipoTefSelecionado == TipoTef.SITEF;
		boolean isScope = tipoTefSelecionado == TipoTef.SCOPE;
		boolean isTefIpSitefScope = isSitef || isScope;
		boolean isAutTar = tipoTefSelecionado == TipoTef.AUTTAR;
		boolean isDestaxa = tipoTefSelecionado == TipoTef.DESTAXA;
		boolean isMercadoPago = tipoTefSelecionado == TipoTef.MERCADO_PAGO;
		// For AUTTAR the MANTER_PENDENTE option is removed. Any other type reloads all values, so
		// switching away from AUTTAR brings the option back.
		if (isAutTar) {
			panel.getCmbTransacaoNaoConcluida().removeItem(TefTransacaoNaoConcluida.MANTER_PENDENTE);
		} else {
			panel.getCmbTransacaoNaoConcluida().setListaValores(TefTransacaoNaoConcluida.values());
		}
		panel.getChkSenhaSupervisor().setEnabled(isSitef);
		panel.getChkRecargaCelular().setEnabled(isSitef);
		panel.getChkComprovanteReduzidoTef().setEnabled(isSitef || isTefDiscado || isScope);
		panel.getChkIdentificarClienteCartaoMagnetico().setEnabled(isSitef);
		panel.getChkImprimirComprovanteEstabelecimento().setEnabled(isSitef || isDestaxa);
		panel.getCmbTipoConsultaChequeScope().setEnabled(isScope);
		panel.getTxtMensagemPinpad().setEnabled(isTefIpSitefScope || isDestaxa);
		panel.getTxtIPServidor().setEnabled(isTefIpSitefScope);
		panel.getTxtPortaServidor().setEnabled(isTefIpSitefScope);
		panel.getTxtEmpresa().setEnabled(isTefIpSitefScope);
		panel.getChkCarteiraDigital().setEnabled(isTefIpSitefScope);
		panel.getTxtNumeroMaximoCartoes().setEnabled(isTefIpSitefScope || isTefDiscado);
		panel.getCmbPagamentoContas().setEnabled(isTefDiscado);
		panel.getCmbConsultaCheque().setEnabled(isTefDiscado || isScope);
		panel.getCmbGerenciadorConsultaCheque().setEnabled(isTefDiscado);
		panel.getTxtAccesTokenMP().setEnabled(isMercadoPago);

		// Also toggles a tab on the TefAbaGlobal panel registered with PdvConfControle, enabled
		// only for SITEF.
		PdvConfControle.getPanel(TefAbaGlobal.class).habilitarAba("", isSitef);
		panel.getCmbTipoValeGas().setEnabled(isSitef);
	}

	private String getTipoValeGas(){
		return String.valueOf(((TipoValeGas) panel.getCmbTipoValeGas().getSelectedItem()).getId());
	}
}
