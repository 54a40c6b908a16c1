/*
 * Dialog that collects a conciliation date and, when the chart-of-accounts feature is licensed, a
 * required account. Both fields are created lazily by their getters, so the constructor and
 * criarContentPanel share the same instances in whichever order they run. The constructor sets
 * which movement direction the account picker offers.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.contabil.TipoMovimentoContabil;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimentoPlanoContas;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.hierarquia.ww.UnicoPlanoContasComponente;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaContaCorrenteLancamentoLote extends UnicoDialog {
	public static final long serialVersionUID = 1L;
	private UnicoPlanoContasComponente editPlanoContas;
	private UnicoDateField editDataConciliacao;

	public JanelaContaCorrenteLancamentoLote(final TipoMovimentoContabil movimento) {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		// A CREDITO movement maps to ENTRADA accounts; any other value, including null, maps to
		// SAIDA.
		getEditPlanoContas().setTipoMovimentoPlanoContas(TipoMovimentoContabil.CREDITO.equals(movimento) ? TipoMovimentoPlanoContas.ENTRADA : TipoMovimentoPlanoContas.SAIDA);
		// The window's close button is ignored.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	}

	/**
	 * @return JPanel
	 * @see br.telnerio.desktop.UnicoDialog#criarContentPanel()
	 */
	@Override
	protected JPanel criarContentPanel() {
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataConciliacao(), 15, false, true);
		// The account field is added only when the feature is active, though the constructor has
		// already created and configured it either way.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPlanoContas(), 50, false, true);
		}

		UnicoFormPanel formPanel = new UnicoFormPanel();
		formPanel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
		return formPanel;
	}

	/**
	 * Metodo get para a edit data conciliacao
	 * @return UnicoDateField
	 */
	public UnicoDateField getEditDataConciliacao() {
		// Defaults to today's date the first time it is created.
		if (editDataConciliacao == null) {
			editDataConciliacao = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
			editDataConciliacao.setValor(DataHoraFactory.getData());
		}
		return editDataConciliacao;
	}

	/**
	 * Metodo get para o edit plano contas
	 * @return UnicoPlanoContasComponente
	 */
	public UnicoPlanoContasComponente getEditPlanoContas() {
		if (editPlanoContas == null) {
			editPlanoContas = new UnicoPlanoContasComponente();
			// Marked mandatory, and inactive accounts are not allowed to be chosen.
			editPlanoContas.setObrigatorio(true);
			editPlanoContas.setIdTrabalharCom(null);
			editPlanoContas.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
		}
		return editPlanoContas;
	}

}
