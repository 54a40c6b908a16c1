/*
 * Builds the parameter window for the batch position report and turns the user's choices into one
 * report call. Each input component is created lazily on first use by its getter and kept in a
 * field, so the form layout and executar work on the same instances. getFormPanelParametros lays
 * the components out, and executar later reads their current values and passes them to
 * PosicaoLoteRelatorio.getRelatorio. The stock location combo is only placed on the form when the
 * LOCAL_ESTOQUE feature is active. Choosing a filter type switches the period field on or off.
 */
package br.telnerio.desktop.modulo.inventarioestoque.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.LocalEstoque;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoFiltroPosicaoLote;
import br.telnerio.commons.domain.pojo.enuns.TipoFiltroSaldoPosicaoLote;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.estoque.regranegocio.LocalEstoqueRN;
import br.telnerio.commons.modulo.inventarioestoque.relatorio.PosicaoLoteRelatorio;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoLocalEstoqueComboBox;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.awt.Font;

import javax.swing.SwingConstants;

import unnamed.XorStringDecoderA;

/**
 * Report window holding the parameter inputs; the superclass supplies the output target through
 * getSaidaRelatorio and calls executar to produce the result.
 */
public class PosicaoLoteRelatorioView extends JanelaRelatorio2 {

	private UnicoPeriodoComponente editPeriodo;
	private UnicoEscolhaEmpresaFilial cbxFilial;
	private UnicoHierarquiaComponente cbxHierarquia;
	private UnicoPromptTextFieldEntidade txtFornecedor;
	private UnicoPromptTextFieldProduto txtProduto;
	private UnicoEnumComboBox<TipoFiltroPosicaoLote> comboTipoFiltro;
	private UnicoEnumComboBox<TipoFiltroSaldoPosicaoLote> comboSaldoFiltro;
	private UnicoLocalEstoqueComboBox comboLocalEstoque;
	private UnicoTextArea editAreaLotes;
	private UnicoLabel lbLotes;

	public PosicaoLoteRelatorioView() {
		// No owner window is passed to the superclass, which also receives the title and a true
		// flag.
		super(null, XorStringDecoderA.decode(""), true);
		// getLbLotes() is evaluated before its arguments, so the lbLotes field is already set when
		// lbLotes.getFont() is read; the label keeps its font name and size and only becomes bold.
		getLbLotes().setFont(new Font(lbLotes.getFont().getFontName(), Font.BOLD, lbLotes.getFont().getSize()));
		getLbLotes().setHorizontalAlignment(SwingConstants.LEFT);
	}
	
	private UnicoPromptTextFieldEntidade getTxtFornecedor() {
		if (txtFornecedor == null) {
			txtFornecedor = new UnicoPromptTextFieldEntidade(TipoEntidade.FORNECEDOR);
		}
		return txtFornecedor;
	}
	
	private UnicoPromptTextFieldProduto getTxtProduto() {
		if (txtProduto == null) {
			txtProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
		}
		return txtProduto;
	}

	private UnicoHierarquiaComponente getCbxHierarquia() {
		if (cbxHierarquia == null) {
			// Builds the hierarchy chooser over HierarquiaGrupoProdutoRN, with no initial value
			// passed.
			cbxHierarquia = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""), null, HierarquiaGrupoProdutoRN.getInstance());
			// Set to false so the chooser does not limit the selection to the last level of the
			// product group hierarchy.
			cbxHierarquia.setSelecionaApenasUltimoNivel(false);
		}
		return cbxHierarquia;
	}

	private UnicoEscolhaEmpresaFilial getCbxFilial() {
		if (cbxFilial == null) {
			cbxFilial = new UnicoEscolhaEmpresaFilial();
		}
		return cbxFilial;
	}
	
	public UnicoEnumComboBox<TipoFiltroPosicaoLote> getComboTipoFiltro() {
		if (comboTipoFiltro == null) {
			comboTipoFiltro = new UnicoEnumComboBox<TipoFiltroPosicaoLote>(TipoFiltroPosicaoLote.class, XorStringDecoderA.decode(""));
			// The listener runs on every item event of the combo, so the period is enabled only
			// while POR_PERIODO is selected and disabled for any other filter type.
			comboTipoFiltro.addItemListener(e -> {
				boolean equals = TipoFiltroPosicaoLote.POR_PERIODO.equals(comboTipoFiltro.getSelectedItem());
				getEditPeriodo().setEnabled(equals);
			});
		}
		return comboTipoFiltro;
	}
	
	public UnicoEnumComboBox<TipoFiltroSaldoPosicaoLote> getComboSaldoFiltro() {
		if (comboSaldoFiltro == null) {
			comboSaldoFiltro = new UnicoEnumComboBox<TipoFiltroSaldoPosicaoLote>(TipoFiltroSaldoPosicaoLote.class, XorStringDecoderA.decode(""));
		}
		return comboSaldoFiltro;
	}

	public UnicoPeriodoComponente getEditPeriodo() {
		if (editPeriodo == null) {
			editPeriodo = new UnicoPeriodoComponente();
			// The period is required and starts as the current month, from its first day to its
			// last, so executar always has both dates to send.
			editPeriodo.setObrigatorio(true);
			editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
		}
		return editPeriodo;
	}

	public UnicoLocalEstoqueComboBox getComboLocalEstoque() {
		if (comboLocalEstoque == null) {
			comboLocalEstoque = new UnicoLocalEstoqueComboBox(XorStringDecoderA.decode(""), null);
		}
		return comboLocalEstoque;
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {

		LocalEstoque le = null;
		// A null or zero id means no location was chosen, so le stays null and the report receives
		// null as the location.
		if (!Util.longNullOuZero(getComboLocalEstoque().getValorLong())) {
			le = LocalEstoqueRN.getInstance().buscarPorId(getComboLocalEstoque().getValorLong());
		}

		// Both period dates are passed even when the filter type is not POR_PERIODO, and the two
		// combo selections are cast to their enum types. The lot list is sent as the raw text of
		// the text area.
		return new PosicaoLoteRelatorio().getRelatorio(getCbxFilial().getFiliais(), getSaidaRelatorio(),
				getTxtProduto().getValor(), getTxtFornecedor().getValor(), getCbxHierarquia().getValor(),
				getEditPeriodo().getDataInicial(), getEditPeriodo().getDataFinal(), (TipoFiltroPosicaoLote) getComboTipoFiltro().getSelectedItem(), 
				(TipoFiltroSaldoPosicaoLote) getComboSaldoFiltro().getSelectedItem(), le, getEditAreaLotes().getValorSring());
	}

	@Override
	public UnicoFormPanel<?> getFormPanelParametros() {
		UnicoFormPanel panel = new UnicoFormPanel();

		UnicoForm form = new UnicoForm();
		form.addFormComponente(XorStringDecoderA.decode(""), null, getCbxFilial(), 0, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoFiltro(), 25, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodo(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCbxHierarquia(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getTxtFornecedor(), 25, false, false);
		// The supplier and product prompts each take two entries, the prompt field itself and its
		// separate display component.
		form.addFormComponente(XorStringDecoderA.decode(""), null, getTxtFornecedor().getTextDisplay(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtProduto(), 25, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getTxtProduto().getTextDisplay(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboSaldoFiltro(), 25, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(""), 0, 0, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getLbLotes(), 250, 0, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAreaLotes(), 50, 2, true);
		
		// When the feature is off the combo is not shown, but executar still creates it lazily and
		// reads its value.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboLocalEstoque(), 50, false, true);
		}

		panel.add(XorStringDecoderA.decode(""), form, true);
		
		return panel;
	}
	
	public UnicoTextArea getEditAreaLotes() {
		if (editAreaLotes == null) {
			editAreaLotes = new UnicoTextArea("");
		}
		return editAreaLotes;
	}

	public UnicoLabel getLbLotes() {
		if (lbLotes == null) {
			lbLotes = new UnicoLabel(XorStringDecoderA.decode(""));
		}
		return lbLotes;
	}

}
