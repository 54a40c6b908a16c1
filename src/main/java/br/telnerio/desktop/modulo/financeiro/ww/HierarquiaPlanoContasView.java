/*
 * Editor panel for one node of the plan-of-accounts hierarchy, built on HierarquiaView. setObjeto
 * copies the node's values into lazily created controls, and gravar copies the controls back onto
 * the same object before delegating to super.gravar. criarContentPanel places only the controls
 * whose features FuncionalidadeManager reports active. The linked accounting account is read and
 * written only when at least one of three accounting or SPED features is on. Whether the account
 * field is required follows the export flag, both when an object is loaded and whenever the export
 * checkbox is clicked.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.domain.pojo.PlanoContasContaContabil;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;
import br.telnerio.commons.domain.pojo.contabil.ExercicioContabil;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimentoPlanoContas;
import br.telnerio.commons.domain.pojo.enuns.TipoPlanoContas;
import br.telnerio.commons.domain.regranegocio.ExercicioContabilCommonRN;
import br.telnerio.commons.domain.regranegocio.GrupoDRERN;
import br.telnerio.commons.domain.regranegocio.PlanoContasContaContabilCommonRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.HierarquiaPlanoContasRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.hierarquia.ww.HierarquiaView;
import br.telnerio.desktop.modulo.contabilidade.prompt.UnicoPromptTextFieldContaContabil;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import javax.swing.JPanel;

import unnamed.StringDecoder;

public class HierarquiaPlanoContasView extends HierarquiaView<HierarquiaPlanoContas> {
	public static final long serialVersionUID = -3505958988306992891L;
	
	private UnicoCheckBox checkInativo;
	private UnicoCheckBox checkCentroCustoObrigatorio;
	private UnicoCheckBox checkExportarParaContabilidade;
	private UnicoEnumComboBox<TipoMovimentoPlanoContas> comboTipoMovimento;
	private UnicoEnumComboBox<TipoPlanoContas> comboTipoPlanoContas;
	private UnicoPromptTextFieldContaContabil editContaContabilIntegracao;
	/**
	 * Auto-completion combo backed by GrupoDRERN; its value is exchanged with the object as a Long
	 * id.
	 */
	private UnicoAutoCompletionComboBox comboGrupoDRE;

	public HierarquiaPlanoContasView(HierarquiaPlanoContasRN regraNegocio) {
		super(StringDecoder.decode(""), regraNegocio);
	}
	
	@Override
	public HierarquiaPlanoContas getDummy() {
		return new HierarquiaPlanoContas();
	}

	@Override
	public void setObjeto(HierarquiaPlanoContas objeto, HierarquiaPlanoContas objetoAnterior) throws UnicoMensagemUsuarioException {
		super.setObjeto(objeto, objetoAnterior);
		// If a previous object is passed and the code is not 6 characters long, the cost-centre
		// checkbox is disabled.
		if (objetoAnterior != null && !isPrimeiroNivel()) {
			getCheckCentroCustoObrigatorio().setEnabled(false);
		}
		
		getTxtNome().setValor(getObjeto().getNome());
		getCheckInativo().setValor(getObjeto().isInativo());
		getCheckExportarParaContabilidade().setValor(getObjeto().isExportaParaContabilidade());
		// Same rule as the checkbox listener: exporting nodes need an integration account, and
		// nodes that do not export leave it optional.
		getEditContaContabilIntegracao().setObrigatorio(getObjeto().isExportaParaContabilidade());
		getComboTipoMovimento().setValor(getObjeto().getTipoMovimento());
		getComboTipoPlanoContas().setValor(getObjeto().getTipoConta());
		getCheckCentroCustoObrigatorio().setSelected(getObjeto().isCentroCustoObrigatorio());
		
		// Skips new nodes (id null or 0) and runs only when one of the three features is active.
		// It looks up the linked account by node id and the current filial's company, and sets the
		// field to null when none is found.
		if (!Util.longNullOuZero(getObjeto().getId())
				&& (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INTEGRACAO_COM_CONTABILIDADE) 
						|| FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SPED_CONTRIBUICOES_CONTA_CONTABIL) 
						|| FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SPED_FISCAL_CONTA_CONTABIL))) {
			PlanoContasContaContabil planoContasContaContabil = PlanoContasContaContabilCommonRN.getInstance().buscarPorPlanoContas(getObjeto().getId(), Contexto.getInstance().getFilial().getIdEmpresa());
			getEditContaContabilIntegracao().setValor(planoContasContaContabil != null ? planoContasContaContabil.getIdContaContabil() : null);
		}
		
		// Filled even when DRE_CONFIGURAVEL is off and the combo is not on the form.
		getComboGrupoDRE().setValor(getObjeto().getIdGrupoDRE());

		// Shown only after every control has been filled.
		setVisible(true);
	}
	
	@Override
	protected void gravar() throws UnicoMensagemUsuarioException {
		// Must run before setInativo below, because it compares the object's old inactive flag
		// with the checkbox. For example, a false flag with the box now ticked gives true, and an
		// unchanged flag gives false.
		getObjeto().setAlterarStatusFilhos(getObjeto().isInativo() != getCheckInativo().getValorBoolean());
		getObjeto().setNome((String) getTxtNome().getValor());
		getObjeto().setInativo(getCheckInativo().isSelected());
		getObjeto().setTipoMovimento((TipoMovimentoPlanoContas) getComboTipoMovimento().getSelectedItem());
		getObjeto().setTipoConta((TipoPlanoContas) getComboTipoPlanoContas().getSelectedItem());
		getObjeto().setCentroCustoObrigatorio(getCheckCentroCustoObrigatorio().isSelected());
		getObjeto().setExportaParaContabilidade(getCheckExportarParaContabilidade().isSelected());

		// The condition matches the one used in setObjeto and criarContentPanel. When none of the
		// features is active, the object's integration account id is left untouched, and an empty
		// field stores null.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INTEGRACAO_COM_CONTABILIDADE)
				|| FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SPED_CONTRIBUICOES_CONTA_CONTABIL) 
						|| FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SPED_FISCAL_CONTA_CONTABIL))  {
			ContaContabil contaContabil = getEditContaContabilIntegracao().getValor();
			getObjeto().setIdContaContabilIntegracao(contaContabil != null ? contaContabil.getId() : null);
		}
		
		// Written unconditionally, so a combo that is hidden keeps whatever value setObjeto
		// loaded.
		getObjeto().setIdGrupoDRE(getComboGrupoDRE().getValorLong());

		super.gravar();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected JPanel criarContentPanel() {
		UnicoForm form = new UnicoForm("");

		form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtNome(), 50, false, false);
		form.addFormComponente(StringDecoder.decode(""), "", getCheckInativo(), 15, false, true);
		form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboTipoMovimento(), 25, false, true);
		form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboTipoPlanoContas(), 25, false, true);
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.DRE_CONFIGURAVEL)) {
			form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboGrupoDRE(), 50, false, true);
		}
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)){
			form.addFormComponente(StringDecoder.decode(""), "", getCheckCentroCustoObrigatorio(), 45, false, true);
		}
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INTEGRACAO_COM_CONTABILIDADE)) {
			form.addFormComponente(StringDecoder.decode(""), "", getCheckExportarParaContabilidade(), 45, false, true);
		}
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INTEGRACAO_COM_CONTABILIDADE) || 
			FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SPED_CONTRIBUICOES_CONTA_CONTABIL) ||
			FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SPED_FISCAL_CONTA_CONTABIL)){
			// Places the account prompt and its text display side by side; both come from the same
			// field instance.
			form.addFormComponente(
					StringDecoder.decode(""), StringDecoder.decode(""),
					getEditContaContabilIntegracao(), 20, false, false);
			form.addFormComponente(
					StringDecoder.decode(""), null,
					getEditContaContabilIntegracao().getTextDisplay(), 35, false, true);
		}

		UnicoFormPanel panel = new UnicoFormPanel();
		panel.add(StringDecoder.decode(""), form, true);

		return panel;
	}

	private UnicoEnumComboBox<TipoMovimentoPlanoContas> getComboTipoMovimento() {
		if (comboTipoMovimento == null) {
			comboTipoMovimento = new UnicoEnumComboBox<TipoMovimentoPlanoContas>(TipoMovimentoPlanoContas.class, StringDecoder.decode(""));
			// Puts a null entry at index 0 so a node with no movement type maps to an empty
			// selection. gravar then writes that null back.
			comboTipoMovimento.insertItemAt(null, 0);
		}
		return comboTipoMovimento;
	}
	
	public UnicoEnumComboBox<TipoPlanoContas> getComboTipoPlanoContas() {
		if (comboTipoPlanoContas == null) {
			comboTipoPlanoContas = new UnicoEnumComboBox<TipoPlanoContas>(TipoPlanoContas.class, StringDecoder.decode(""));
			comboTipoPlanoContas.insertItemAt(null,0);
		}
		return comboTipoPlanoContas;
	}

	public UnicoCheckBox getCheckCentroCustoObrigatorio() {
		if(checkCentroCustoObrigatorio == null) {
			checkCentroCustoObrigatorio = new UnicoCheckBox(StringDecoder.decode(""));
			checkCentroCustoObrigatorio.setText(StringDecoder.decode(""));
		}
		return checkCentroCustoObrigatorio;
	}
	
	private UnicoCheckBox getCheckInativo() {
		if (checkInativo == null) {
			checkInativo = new UnicoCheckBox(StringDecoder.decode(""));
			checkInativo.setText(StringDecoder.decode(""));
		}
		return checkInativo;
	}
	
	public UnicoCheckBox getCheckExportarParaContabilidade() {
		if (checkExportarParaContabilidade == null) {
			checkExportarParaContabilidade = new UnicoCheckBox(StringDecoder.decode(""), StringDecoder.decode(""));
			// Starts ticked. Each click copies the tick state into the account field's required
			// flag. Unticking also calls marcarValido on the field, so an earlier validation mark
			// left from when the field was required is cleared.
			checkExportarParaContabilidade.setSelected(true);
			checkExportarParaContabilidade.addActionListener(event -> {
				getEditContaContabilIntegracao().setObrigatorio(getCheckExportarParaContabilidade().isSelected());
				if (!getCheckExportarParaContabilidade().isSelected()) {
					getEditContaContabilIntegracao().marcarValido();
				}
			});
		}
		return checkExportarParaContabilidade;
	}
	
	public UnicoPromptTextFieldContaContabil getEditContaContabilIntegracao() {
		// The accounting exercise lookup runs once, when the field is first built. If it fails,
		// the error is logged and the field is created with a null exercise id rather than the
		// failure stopping the panel.
		if(editContaContabilIntegracao == null) {
			ExercicioContabil exercicioContabil = null;
			try {
				exercicioContabil = ExercicioContabilCommonRN.getInstance().buscaExercioContabilParaUsoEmCadastros(Contexto.getInstance().getSessao(), Contexto.getInstance().getFilial().getIdEmpresa());
			} catch (UnicoMensagemUsuarioException e) {
				UnicoTratamentoExcecao.logar(e);
			}
			editContaContabilIntegracao = new UnicoPromptTextFieldContaContabil();
			editContaContabilIntegracao.setIdExercicio(exercicioContabil != null ? exercicioContabil.getId() : null);
			editContaContabilIntegracao.setTipoPrompt(0);
			editContaContabilIntegracao.setIdTrabalharCom(905);
			editContaContabilIntegracao.setDica(StringDecoder.decode(""));
		}
		return editContaContabilIntegracao;
	}
	
	public UnicoAutoCompletionComboBox getComboGrupoDRE() {
		if(comboGrupoDRE == null){
			// Built with GrupoDRERN as its business rule, so its options and ids come from the
			// same rule used by the GrupoDRE screens.
			comboGrupoDRE = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), 445);
			comboGrupoDRE.setRegraNegocio(GrupoDRERN.getInstance());
		}
		return comboGrupoDRE;
	}

	/**
	 * Returns true exactly when the code has 6 characters; for example, a 6-character code gives
	 * true and a 9-character code gives false.
	 */
	private boolean isPrimeiroNivel() {
		if (getObjeto().getCodigo().length() == 6) {
			return true;
		}
		return false;
	}
	
}
