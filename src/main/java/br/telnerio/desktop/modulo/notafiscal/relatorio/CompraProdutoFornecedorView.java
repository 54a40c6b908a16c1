/*
 * Builds the parameter form for a report of products bought from suppliers. On execution it passes
 * every chosen filter to CompraProdutoFornecedorRelatorio, which returns the Remessa. Each input
 * component is created lazily by its getter and cached in a field, so getFormPanelParametros and
 * executar work on the same instances the user edited. Some rows are only added when a feature or
 * module is active, yet executar still reads those components, which then keep their initial
 * values. The manufacturer and brand combos are coupled: a change of manufacturer reloads the
 * brand list, filtered by the manufacturer's id.
 */
package br.telnerio.desktop.modulo.notafiscal.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoAgrupamentoRelatorioComprasFornecedor;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoFiltroData;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.MarcaRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.notafiscal.relatorio.CompraProdutoFornecedorRelatorio;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoEnumCheckBoxListComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormItem;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoPromptTextFieldListaProdutos;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingConstants;

import unnamed.XorStringDecoderA;

public class CompraProdutoFornecedorView extends JanelaRelatorio2 {
	public static final long serialVersionUID = 9084483409809069777L;

	private UnicoEscolhaEmpresaFilial comboFilial;
	private UnicoEnumComboBox<TipoFiltroData> comboTipoData;
	private UnicoPeriodoComponente editPeriodo;
	private UnicoPromptTextFieldProduto editProduto;
	private UnicoPromptTextFieldListaProdutos ediListaProdutos;
	private UnicoHierarquiaComponente cbxGrupoDeProduto;
	private UnicoHierarquiaComponente cbxFamilia;
	private UnicoPromptTextFieldEntidade editFornecedor;
	private UnicoPromptTextFieldEntidade ediComprador;
	private UnicoAutoCompletionComboBox comboFabricante;
	private UnicoAutoCompletionComboBox comboMarca;
	/**
	 * Holds one radio button per grouping, keyed by the grouping's id as a string;
	 * getAgrupamentoSelecionado parses that key back into the enum.
	 */
	private UnicoButtonGroup buttonGroup;
	private UnicoEnumCheckBoxListComboBox<TipoProduto> checkListTipoProduto;
	private UnicoTextArea txtAreaCfop;
	private UnicoLabel lbCfop;

	public CompraProdutoFornecedorView() {
		super(null, XorStringDecoderA.decode(""), true);

		// Builds a bold font from the label's current font name and size, so only the weight
		// changes; getLbCfop creates the label here if it does not exist yet.
		getLbCfop().setFont(new Font(getLbCfop().getFont().getFontName(), Font.BOLD, getLbCfop().getFont().getSize()));
		getLbCfop().setHorizontalAlignment(SwingConstants.LEFT);
	}

	/** Getter: editPeriodo */
	private UnicoPeriodoComponente getEditPeriodo() {
		if (editPeriodo == null) {
			editPeriodo = new UnicoPeriodoComponente();
		}

		return editPeriodo;
	}

	/** Getter: comboTipoData */
	private UnicoEnumComboBox<TipoFiltroData> getComboTipoData() {
		if (comboTipoData == null) {
			comboTipoData = new UnicoEnumComboBox<TipoFiltroData>(TipoFiltroData.class, XorStringDecoderA.decode(""));
		}

		return comboTipoData;
	}

	/** Getter: editProduto */
	private UnicoPromptTextFieldProduto getEditProduto() {
		if (editProduto == null) {
			editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
		}

		return editProduto;
	}

	/** Getter: ediListaProdutos */
	private UnicoPromptTextFieldListaProdutos getEdiListaProdutos() {
		if (ediListaProdutos == null) {
			ediListaProdutos = new UnicoPromptTextFieldListaProdutos();
		}
		return ediListaProdutos;
	}

	/** Getter: cbxGrupoDeProduto */
	public UnicoHierarquiaComponente getCbxHierarquia() {
		if (cbxGrupoDeProduto == null) {
			cbxGrupoDeProduto = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""), null, HierarquiaGrupoProdutoRN.getInstance());
			// Allows a group at any level of the hierarchy to be chosen, not only one on the last
			// level.
			cbxGrupoDeProduto.setSelecionaApenasUltimoNivel(false);
		}

		return cbxGrupoDeProduto;
	}

	/** Getter: editFornecedor */
	private UnicoPromptTextFieldEntidade getEditFornecedor() {
		if (editFornecedor == null) {
			editFornecedor = new UnicoPromptTextFieldEntidade(TipoEntidade.FORNECEDOR);
		}

		return editFornecedor;
	}

	/** Getter: ediComprador */
	private UnicoPromptTextFieldEntidade getEdiComprador() {
		if (ediComprador == null) {
			ediComprador = new UnicoPromptTextFieldEntidade(TipoEntidade.COMPRADOR);
		}

		return ediComprador;
	}

	/** Getter: comboFilial */
	private UnicoEscolhaEmpresaFilial getComboFilial() {
		if (comboFilial == null) {
			comboFilial = new UnicoEscolhaEmpresaFilial();
		}

		return comboFilial;
	}

	/** Getter: checkListTipoProduto */
	public UnicoEnumCheckBoxListComboBox<TipoProduto> getCheckListTipoProduto() {
		if (checkListTipoProduto == null) {
			checkListTipoProduto = new UnicoEnumCheckBoxListComboBox<TipoProduto>(TipoProduto.class, XorStringDecoderA.decode(""));
			// Pre-checks the product types returned for the current filial, so the filter starts
			// with those types selected; this happens once, when the checklist is first built.
			checkListTipoProduto.setValor(getListaTiposProduto());
		}
		return checkListTipoProduto;
	}

	private List<TipoProduto> getListaTiposProduto() {
		// Reads the filial from the global Contexto at call time, so the preset depends on which
		// filial is active when the checklist is first created.
		Filial filial = Contexto.getInstance().getFilial();
		return ProdutoRN.getInstance().buscarListaTipoProdutoInventario(filial);
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		// Only the list's id is sent to the report; with no list chosen the argument is null.
		Long idListaProdutos = getEdiListaProdutos().getValor() != null ? getEdiListaProdutos().getValor().getId() : null;
		// Arguments must follow getRelatorio's parameter order. The supplier is reduced to its id,
		// or null when empty. Brand and manufacturer go as Long ids, and the CFOP area as its raw
		// text. The comprador goes as the whole value, and the product list and family are read
		// even when their rows were not added to the form.
		return new CompraProdutoFornecedorRelatorio().getRelatorio(getSaidaRelatorio(), getComboFilial().getFiliais(), (TipoFiltroData) getComboTipoData().getSelectedItem(), getEditProduto().getValor(), getEditFornecedor().getValor() != null ? getEditFornecedor()
				.getValor().getId() : null, getEditPeriodo().getDataInicial(), getEditPeriodo().getDataFinal(), getCbxHierarquia().getValor(), getCheckListTipoProduto().getValor(), getComboFamilia().getValor(), getComboMarca()
				.getValorLong(), getComboFabricante().getValorLong(), getAgrupamentoSelecionado(), getTxtAreaCfop().getValorSring(), idListaProdutos, getEdiComprador().getValor());
	}

	@Override
	public UnicoFormPanel<?> getFormPanelParametros() {

		UnicoFormPanel<?> panel = new UnicoFormPanel<>();
		// Rows are added in display order, and each prompt is followed by its getTextDisplay
		// component. The numeric and boolean arguments are passed straight through to UnicoForm.
		UnicoForm form1 = new UnicoForm();
		form1.addFormComponente(XorStringDecoderA.decode(""), null, getComboFilial(), 50, false, true);
		form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoData(), 36, false, true);
		form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodo(), 50, false, true);
		form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditProduto(), 22, false, false);
		form1.addFormComponente(XorStringDecoderA.decode(""), null, getEditProduto().getTextDisplay(), 47, false, true);
		// The product-list rows depend on the FAMILIA_PRODUTO feature; the same check gates the
		// family row further down.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
			form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEdiListaProdutos(), 22, false, false);
			form1.addFormComponente(XorStringDecoderA.decode(""), null, getEdiListaProdutos().getTextDisplay(), 47, false, true);
		}
		form1.addFormComponente(XorStringDecoderA.decode(""), "", getEditFornecedor(), 22, false, false);
		form1.addFormComponente(XorStringDecoderA.decode(""), null, getEditFornecedor().getTextDisplay(), 47, false, true);
		// The comprador rows depend on the COMPRAS module, matching getButtonGroupAgrupamento,
		// which drops the COMPRADOR grouping when that module is off.
		if (ModuloManager.getInstance().isAtivo(Modulo.COMPRAS)) {
			form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEdiComprador(), 22, false, false);
			form1.addFormComponente(XorStringDecoderA.decode(""), null, getEdiComprador().getTextDisplay(), 47, false, true);
		}
		form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCheckListTipoProduto(), 70, false, true);
		form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCbxHierarquia(), 70, false, true);
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
			form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFamilia(), 70, false, true);
		}
		form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFabricante(), 70, false, true);
		form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboMarca(), 70, false, true);
		// An empty label is placed just before the CFOP label.
		form1.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(""), 0, 0, false, false);
		form1.addFormComponente(XorStringDecoderA.decode(""), null, getLbCfop(), 300, 0, false, true);
		form1.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAreaCfop(), 70, 3, false, true);
		// The grouping radio group comes last; its selection is read back by
		// getAgrupamentoSelecionado when the report runs.
		form1.addFormComponente(XorStringDecoderA.decode(""), "", getButtonGroupAgrupamento(), 30, false, true);

		panel.add(XorStringDecoderA.decode(""), form1, true);

		return panel;
	}

	/** Getter: comboMarca */
	public UnicoAutoCompletionComboBox getComboMarca() {
		if (comboMarca == null) {
			comboMarca = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1000076);
			// The loader is a lambda, so each reload reads the manufacturer's current id rather
			// than the id at creation time. With no manufacturer, whatever getValorLong returns is
			// passed to MarcaRN.
			comboMarca.setCarregarComboboxListener(() -> MarcaRN.getInstance().getSelectCombo(getComboFabricante().getValorLong()));
		}
		return comboMarca;
	}

	/**
	 * Recarrega o combobox de marcas quando há um fabricante selecionado.
	 */
	private void carregaComboMarca() {
		// Reloads only when a manufacturer is set. Clearing it through setValor(null) leaves the
		// brand list as it was, while the focus-lost handler below does reload on null.
		if (getComboFabricante().getValor() != null) {
			getComboMarca().atualizaDados();
		}
	}

	public UnicoAutoCompletionComboBox getComboFabricante() {
		if (comboFabricante == null) {
			// Overrides setValor so that values set in code also refresh the brands.
			// super.setValor runs first, so carregaComboMarca already sees the new manufacturer.
			comboFabricante = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 68) {
				@Override
				public void setValor(Object valor) {
					super.setValor(valor);
					carregaComboMarca();
				};
			};
			comboFabricante.setCarregarComboboxListener(() -> EntidadeRN.getInstance().getSelectCombo(TipoEntidade.FABRICANTE));
			// Remembers the value when focus arrives and reloads the brands when focus leaves with
			// a changed or null value. For example, A then A causes no reload, A then B reloads,
			// and any value then null reloads.
			comboFabricante.addFocusListener(new FocusAdapter() {
				private Object valorAntigo = null;

				@Override
				public void focusGained(FocusEvent e) {
					valorAntigo = comboFabricante.getValor();
				};

				@Override
				public void focusLost(FocusEvent e) {
					Object valor = getComboFabricante().getValor();
					if (valor == null || !valor.equals(valorAntigo)) {
						getComboMarca().atualizaDados();
					}
				};
			});
		}

		return comboFabricante;
	}

	/** Getter: cbxFamilia */
	public UnicoHierarquiaComponente getComboFamilia() {
		if (cbxFamilia == null) {
			cbxFamilia = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""), null, FamiliaProdutoRN.getInstance());
			cbxFamilia.setSelecionaApenasUltimoNivel(false);
		}

		return cbxFamilia;
	}

	/** Getter: buttonGroup */
	public UnicoButtonGroup getButtonGroupAgrupamento() {
		if (buttonGroup == null) {
			buttonGroup = new UnicoButtonGroup(XorStringDecoderA.decode(""));
			List<TipoAgrupamentoRelatorioComprasFornecedor> listaRadioButton = buscaListaRadioButton();
			int i = 0;
			// Buttons follow enum order, and COMPRADOR is skipped unless COMPRAS is active. The
			// counter i only advances for added buttons, so the last argument is false for the
			// first button (i=0), true for the second (i=1), and alternates from there.
			boolean comprasAtivo = ModuloManager.getInstance().isAtivo(Modulo.COMPRAS);
			for (TipoAgrupamentoRelatorioComprasFornecedor agrupamento : listaRadioButton) {
				if (comprasAtivo || !agrupamento.equals(TipoAgrupamentoRelatorioComprasFornecedor.COMPRADOR)) {
					UnicoRadioButton radioButton = new UnicoRadioButton(agrupamento.getDescricao(), agrupamento.getDescricao());
					buttonGroup.addRadioButton(String.valueOf(agrupamento.getId()), radioButton, 35, i++ % 2 != 0);
				}
			}
			// PRODUTO is selected by default, looked up with the same String.valueOf(id) key used
			// by addRadioButton. The filter above only skips COMPRADOR, so the PRODUTO item always
			// exists.
			UnicoRadioButton radioButton = (UnicoRadioButton) buttonGroup.getFormItem(String.valueOf(TipoAgrupamentoRelatorioComprasFornecedor.PRODUTO.getId())).getComponent();
			radioButton.setSelected(true);
		}
		return buttonGroup;
	}

	private List<TipoAgrupamentoRelatorioComprasFornecedor> buscaListaRadioButton() {
		// Returns a modifiable copy of all the grouping constants in declaration order.
		List<TipoAgrupamentoRelatorioComprasFornecedor> listaAgrupamento = new ArrayList<>(Arrays.asList(TipoAgrupamentoRelatorioComprasFornecedor.class.getEnumConstants()));
		return listaAgrupamento;
	}

	private TipoAgrupamentoRelatorioComprasFornecedor getAgrupamentoSelecionado() {
		TipoAgrupamentoRelatorioComprasFornecedor agrupamento = null;
		// The raw cast expects getListaItens to return a LinkedHashMap. Items are then walked in
		// insertion order, and the first selected button wins; if none is selected the method
		// returns null.
		LinkedHashMap<String, UnicoFormItem<UnicoRadioButton>> mapa = (LinkedHashMap) getButtonGroupAgrupamento().getListaItens();
		for (Iterator<Map.Entry<String, UnicoFormItem<UnicoRadioButton>>> iterator = mapa.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry<String, br.telnerio.desktop.UnicoFormItem<br.telnerio.desktop.UnicoRadioButton>> mapaAgrupamento = iterator.next();
			UnicoRadioButton radioButton = (UnicoRadioButton) mapaAgrupamento.getValue().getComponent();
			if (radioButton.isSelected()) {
				// The key was built with String.valueOf(getId()), so parsing restores the id. For
				// example, key "3" becomes id 3, which EnumUtils.getPorId maps back to its
				// constant.
				Integer id = Integer.valueOf(Integer.parseInt(mapaAgrupamento.getKey()));
				agrupamento = EnumUtils.getPorId(TipoAgrupamentoRelatorioComprasFornecedor.class, id);
				break;
			}
		}
		return agrupamento;
	}

	/** Getter: txtAreaCfop */
	private UnicoTextArea getTxtAreaCfop() {
		if (txtAreaCfop == null) {
			txtAreaCfop = new UnicoTextArea("");
		}

		return txtAreaCfop;
	}

	/** Getter: lbCfop */
	private UnicoLabel getLbCfop() {
		if (lbCfop == null) {
			lbCfop = new UnicoLabel(XorStringDecoderA.decode(""));
		}

		return lbCfop;
	}

}
