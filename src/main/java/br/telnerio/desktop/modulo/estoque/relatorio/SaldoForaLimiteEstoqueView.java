/*
 * Builds a parameter window for a stock report of balances outside their limits. Each filter
 * control is created lazily by its getter and then reused. getFormPanelParametros lays the
 * controls out in one form. The family and stock-location fields are placed only when their
 * licensed features are active. executar reads every control through the same getters, so any
 * control not on the form is still created there. It passes the read values, with the current
 * session and the chosen output, to SaldoForaLimiteEstoqueRelatorio.
 */
package br.telnerio.desktop.modulo.estoque.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.modulo.estoque.relatorio.SaldoForaLimiteEstoqueRelatorio;
import br.telnerio.commons.modulo.estoque.relatorio.TipoFiltroEstoqueLimite;
import br.telnerio.commons.modulo.estoque.relatorio.TipoOrdenacaoEstoqueLimite;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLocalEstoqueComboBox;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

/**
 * Supplies the parameter panel and the run step that JanelaRelatorio2 asks for; the fields below
 * hold the controls once built.
 */
public class SaldoForaLimiteEstoqueView extends JanelaRelatorio2 {

	public static final long serialVersionUID = -3863324101180900585L;
	private UnicoEscolhaEmpresaFilial cbxFilial;
	private UnicoHierarquiaComponente cbxHierarquia;
	private UnicoEnumComboBox<TipoOrdenacaoEstoqueLimite> cbxOrdenacao;
	private UnicoEnumComboBox<TipoFiltroEstoqueLimite> cmbFiltroEstoque;
	private UnicoPromptTextFieldEntidade txtFornecedor;
	private UnicoHierarquiaComponente cbxFamilia;
	private UnicoLocalEstoqueComboBox cbxLocalEstoque;

	public SaldoForaLimiteEstoqueView() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
	}

	/**
	 * Builds on first call and returns the same instance afterwards; this control is also
	 * registered as the window's default component.
	 */
	private UnicoHierarquiaComponente getCbxHierarquia() {
		if (cbxHierarquia == null) {
			cbxHierarquia = new UnicoHierarquiaComponente(XorStringDecoderA.decryptWithFixedKey(""), null,
					HierarquiaGrupoProdutoRN.getInstance());
			// The hierarchy control is switched off from restricting selection to the last level;
			// the family control below does the same.
			cbxHierarquia.setSelecionaApenasUltimoNivel(false);
			setComponenteDefault(cbxHierarquia);
		}
		return cbxHierarquia;
	}

	private UnicoEnumComboBox<TipoOrdenacaoEstoqueLimite> getCbxOrdenacao() {
		if (cbxOrdenacao == null) {
			// Options come from the TipoOrdenacaoEstoqueLimite constants; executar casts the
			// selected item back to that type.
			cbxOrdenacao = new UnicoEnumComboBox<TipoOrdenacaoEstoqueLimite>(TipoOrdenacaoEstoqueLimite.class, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return cbxOrdenacao;
	}

	private UnicoPromptTextFieldEntidade getTxtFornecedor() {
		if (txtFornecedor == null) {
			// Bound to supplier entities; executar reads its value, and the form also shows its
			// description display.
			txtFornecedor = new UnicoPromptTextFieldEntidade(TipoEntidade.FORNECEDOR);
		}
		return txtFornecedor;
	}

	private UnicoEscolhaEmpresaFilial getCbxFilial() {
		if (cbxFilial == null) {
			cbxFilial = new UnicoEscolhaEmpresaFilial(true, true, false);
		}
		return cbxFilial;
	}	
	
	private UnicoHierarquiaComponente getCbxFamilia() {
		if (cbxFamilia == null) {
			cbxFamilia = new UnicoHierarquiaComponente(XorStringDecoderA.decryptWithFixedKey(""), null, FamiliaProdutoRN.getInstance());
			cbxFamilia.setSelecionaApenasUltimoNivel(false);
		}
		return cbxFamilia;
	}
	
	private UnicoEnumComboBox<TipoFiltroEstoqueLimite> getCmbFiltroEstoque() {
		if (cmbFiltroEstoque == null) {
			cmbFiltroEstoque = new UnicoEnumComboBox<TipoFiltroEstoqueLimite>(TipoFiltroEstoqueLimite.class, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return cmbFiltroEstoque;
	}

	/**
	 * Public, unlike the other getters, but it uses the same lazy creation.
	 */
	public UnicoLocalEstoqueComboBox getCbxLocalEstoque() {
		if(cbxLocalEstoque == null){
			cbxLocalEstoque = new UnicoLocalEstoqueComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
		}
		return cbxLocalEstoque;
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		// Arguments follow the report's parameter order: filiais, product group, supplier, family
		// value and family text, ordering, stock filter and stock location as a long. Both enum
		// casts rely on each combo being built from that enum's class.
		return new SaldoForaLimiteEstoqueRelatorio().getRelatorio(Contexto.getInstance().getSessao(),
				getSaidaRelatorio(),
				getCbxFilial().getFiliais(),
				getCbxHierarquia().getValor(),
				getTxtFornecedor().getValor(),
				getCbxFamilia().getValor(),
				getCbxFamilia().getTextoSelecionado(),
				(TipoOrdenacaoEstoqueLimite) getCbxOrdenacao().getSelectedItem(),
				(TipoFiltroEstoqueLimite) getCmbFiltroEstoque().getSelectedItem(),
				getCbxLocalEstoque().getValorLong());
	}

	@Override
	public UnicoFormPanel<?> getFormPanelParametros() {
		// A new panel and form are built on every call, but they hold the shared control instances
		// from the getters.
		UnicoFormPanel panel = new UnicoFormPanel();
		UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));

		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCbxFilial(), 0, true);
		
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCbxHierarquia(), 60, true);

		// The supplier field and its description display are added as a pair; the description ends
		// the row.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "Fornecedor", getTxtFornecedor(), 20, false);
		form.addFormComponente("descricao", null, getTxtFornecedor().getTextDisplay(), 39, true);
		
		// Family selection is offered only when the FAMILIA_PRODUTO feature is active, yet
		// executar still reads the family control's value and text.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)){
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCbxFamilia(), 60, false, true);
		}
		
		// The stock-location combo is likewise shown only under the LOCAL_ESTOQUE feature, while
		// executar always reads its value.
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)){
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCbxLocalEstoque(), 60, false, true);
		}
		
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCmbFiltroEstoque(), 35, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCbxOrdenacao(), 35, false);

		panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);

		return panel;
	}
}
