/*
 * Parameter window for an ABC curve of stock balance. It collects a product group from the
 * hierarchy, a supplier and, only when the LOCAL_ESTOQUE feature is active, a stock location.
 * executar checks that feature again and passes the values, with the session and output choice, to
 * CurvaABCSaldoEstoqueRelatorio. getFormPanelParametros shows the location combo under the same
 * check, which keeps the form and the report arguments consistent.
 */
package br.telnerio.desktop.modulo.estoque.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.modulo.estoque.relatorio.CurvaABCSaldoEstoqueRelatorio;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLocalEstoqueComboBox;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

/**
 * Curva ABC do saldo em estoque da filial, por grupo de produtos, fornecedor
 * e local de estoque.
 */
public class CurvaABCSaldoEstoqueView extends JanelaRelatorio2 {

	public static final long serialVersionUID = 1L;

	private UnicoHierarquiaComponente cbxHierarquia;
	private UnicoPromptTextFieldEntidade txtFornecedor;
	private UnicoLocalEstoqueComboBox cbxLocalEstoque;

	public CurvaABCSaldoEstoqueView() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
	}

	private UnicoHierarquiaComponente getCbxHierarquia() {
		if (cbxHierarquia == null) {
			cbxHierarquia = new UnicoHierarquiaComponente(XorStringDecoderA.decryptWithFixedKey(""), null,
					HierarquiaGrupoProdutoRN.getInstance());
			cbxHierarquia.setSelecionaApenasUltimoNivel(false);
			setComponenteDefault(cbxHierarquia);
		}
		return cbxHierarquia;
	}

	private UnicoPromptTextFieldEntidade getTxtFornecedor() {
		if (txtFornecedor == null) {
			txtFornecedor = new UnicoPromptTextFieldEntidade(TipoEntidade.FORNECEDOR);
		}
		return txtFornecedor;
	}

	private UnicoLocalEstoqueComboBox getCbxLocalEstoque() {
		if (cbxLocalEstoque == null) {
			cbxLocalEstoque = new UnicoLocalEstoqueComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
		}
		return cbxLocalEstoque;
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		// Location id and name stay null unless the feature is active, so a combo that was never
		// placed on the form is never read.
		Long idLocalEstoque = null;
		String nomeLocalEstoque = null;
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
			idLocalEstoque = getCbxLocalEstoque().getValorLong();
			// The name is sent only together with an id, e.g. with no location selected both id
			// and name go to the report as null.
			nomeLocalEstoque = idLocalEstoque != null ? getCbxLocalEstoque().getTextoSelecionado() : null;
		}
		// The last report argument is always null here.
		return new CurvaABCSaldoEstoqueRelatorio().getRelatorio(Contexto.getInstance().getSessao(), getSaidaRelatorio(),
				getCbxHierarquia().getValor(), getTxtFornecedor().getValor(), idLocalEstoque, nomeLocalEstoque, null);
	}

	@Override
	public UnicoFormPanel<?> getFormPanelParametros() {
		UnicoFormPanel<?> panel = new UnicoFormPanel<>();
		UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));

		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCbxHierarquia(), 60, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtFornecedor(), 20, false);
		// The supplier prompt's display text sits beside its code field with no description of its
		// own.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtFornecedor().getTextDisplay(), 39, true);
		// Same feature check as in executar; changing one without the other would show a field the
		// report ignores, or read one the user never saw.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCbxLocalEstoque(), 60, false, true);
		}

		panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
		return panel;
	}
}
