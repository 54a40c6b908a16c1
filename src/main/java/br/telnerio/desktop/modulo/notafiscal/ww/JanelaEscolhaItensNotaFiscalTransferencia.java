/*
 * Provides the item-selection window for a transfer invoice, subclassing
 * JanelaEcolhaItensNotaFiscal with its own quantity caption and upper panel. The upper panel asks
 * for a required branch and for one of two required operation pickers. A branch property combined
 * with a license check decides whether that picker is the fiscal-operation auto-completion combo
 * or the nature-of-operation table combo. All three components are created lazily by their getters
 * and reused after that.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.OperacaoFiscalRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldFilial;

import java.util.List;

import unnamed.XorStringDecoderA;

public class JanelaEscolhaItensNotaFiscalTransferencia extends JanelaEcolhaItensNotaFiscal {

	/**
	 * Created on first getter call. Only the operation picker chosen in incluirPanelSuperior is
	 * normally instantiated through this class.
	 */
	private UnicoPromptTextFieldFilial editFilial;
	private UnicoTableComboBox comboNaturezaOperacao;
	private UnicoAutoCompletionComboBox comboOperacaoFiscal;

	public JanelaEscolhaItensNotaFiscalTransferencia(List<Long> itensSelecionados) {
		super(itensSelecionados, XorStringDecoderA.decode(""));
	}

	@Override
	protected String getDescricaoQuantidadeNovoFaturamento() {
		return XorStringDecoderA.decode("");
	}

	@Override
	protected void incluirPanelSuperior(UnicoFormPanel painel) {
		UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditFilial(), 10, false, false);
		// The branch prompt and its display-text component sit side by side, so both come from the
		// same lazily created editFilial.
		form.addFormComponente(XorStringDecoderA.decode(""), null, getEditFilial().getTextDisplay(), 40, false, false);

		// Both conditions must hold: branch property 372 must be true for the current branch, and
		// the OPERACAO_FISCAL feature must be active. If either is false, the natureza combo is
		// used instead.
		boolean isUtilizaOperacaoFiscal = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 372) && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OPERACAO_FISCAL);
		if(isUtilizaOperacaoFiscal){
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboOperacaoFiscal(), 69, true, false);
		}else{
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboNaturezaOperacao(), 69, false);
		}
		painel.add(XorStringDecoderA.decode(""), form, true);
	}

	public UnicoPromptTextFieldFilial getEditFilial() {
		if (editFilial == null) {
			editFilial = new UnicoPromptTextFieldFilial();
			editFilial.setObrigatorio(true);
		}
		return editFilial;
	}

	/**
	 * The grid is loaded from NaturezaOperacaoRN for SAIDA movements in the current session.
	 * Branch property 264 picks column 3 as the search column, otherwise column 2. Searching still
	 * covers columns 1 to 3.
	 */
	public UnicoTableComboBox getComboNaturezaOperacao() {
		if (comboNaturezaOperacao == null) {
			comboNaturezaOperacao = new UnicoTableComboBox(XorStringDecoderA.decode(""), 18);
			comboNaturezaOperacao.setObrigatorio(true);
			comboNaturezaOperacao.setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOP(Contexto.getInstance().getSessao(), TipoMovimento.SAIDA, null, null));
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 264)) {
				comboNaturezaOperacao.setColunaPesquisa(3);
			} else {
				comboNaturezaOperacao.setColunaPesquisa(2);
			}
			comboNaturezaOperacao.setSearchColumnIndices(1, 2, 3);
		}
		return comboNaturezaOperacao;
	}
	
	/**
	 * The combo is bound to OperacaoFiscalRN. Its loading listener fetches the entries from
	 * OperacaoFiscalRN with the current session.
	 */
	public UnicoAutoCompletionComboBox getComboOperacaoFiscal() {
		if (comboOperacaoFiscal == null) {
			comboOperacaoFiscal = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 226);
			comboOperacaoFiscal.setRegraNegocio(OperacaoFiscalRN.getInstance());
			comboOperacaoFiscal.setObrigatorio(true);
			comboOperacaoFiscal.setCarregarComboboxListener(() -> OperacaoFiscalRN.getInstance().getCombo(Contexto.getInstance().getSessao()));
			comboOperacaoFiscal.setObrigatorio(true);
		}
		return comboOperacaoFiscal;
	}
	
}
