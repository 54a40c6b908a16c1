/*
 * Builds and runs the parameter screen of a sales-by-product-over-a-period report. Swing filter
 * components are created lazily and laid out by getFormPanelParametros. executar then reads each
 * component and passes the values, in a fixed positional order, to
 * VendasProdutoPeriodoRelatorio.getRelatorio. Some components are wired together: the state combo
 * reloads the city list, the manufacturer combo reloads the brand list, and the promotion checkbox
 * enables the promotion grouping option. The grouping radio buttons are generated from the
 * AgrupadorVendasProdutoPeriodoRelatorio constants and mapped back to a constant by id. The CFOP
 * text area is loaded from a per-profile screen view when the window opens and saved back to it
 * when the window closes.
 */
package br.telnerio.desktop.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.VisaoTela;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.venda.AgrupadorVendasProdutoPeriodoRelatorio;
import br.telnerio.commons.domain.regranegocio.MarcaRN;
import br.telnerio.commons.domain.regranegocio.VisaoTelaCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.entidade.regranegocio.RegiaoEntidadeRN;
import br.telnerio.commons.modulo.estoque.regranegocio.LocalEstoqueRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.vendas.relatorio.VendasProdutoPeriodoRelatorio;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBoxPautaPreco;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormItem;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoPromptTextFieldListaEntidades;
import br.telnerio.desktop.UnicoPromptTextFieldListaProdutos;
import br.telnerio.desktop.UnicoPromptTextFieldPromocao;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldCategoriaCliente;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldUsuario;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.view.UnicoModeloNotaFiscalCheckBoxListComboBox;

import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.SwingConstants;

import unnamed.XorStringDecoderA;

public class VendasProdutoPeriodoView extends JanelaRelatorio2 {

	public static final long serialVersionUID = -5633816583333456091L;

	/**
	 * Holds one radio button per shown grouping constant, keyed by that constant's id.
	 * getRadioButton and getAgrupamentoSelecionado both find buttons through these keys, so the
	 * ids used when adding buttons must match what EnumUtils.getPorId resolves.
	 */
	private UnicoButtonGroup buttonGroup;

	private UnicoCheckBox chkPromocao;

	private UnicoCheckBox chkEmbalagem;

	private UnicoEscolhaEmpresaFilial cbxFilial;

	private UnicoHierarquiaComponente cbxHierarquia;

	private UnicoHierarquiaComponente cbxFamilia;

	private UnicoPromptTextFieldEntidade txtCliente;

	private UnicoPromptTextFieldEntidade txtFornecedor;

	private UnicoPromptTextFieldEntidade txtVendedor;

	private UnicoPromptTextFieldEntidade txtRepositor;

	private UnicoPromptTextFieldProduto editProduto;

	private UnicoTextField txtNomeProduto;

	private UnicoPromptTextFieldUsuario editUsuario;

	private UnicoPromptTextFieldListaProdutos ediListaProdutos;

	private UnicoPeriodoComponente editPeriodo;

	private UnicoAutoCompletionComboBox comboEstado;

	private UnicoAutoCompletionComboBox comboCidade;

	private UnicoAutoCompletionComboBox comboRegiao;

	private UnicoComboBoxPautaPreco comboPautaPreco;

	private UnicoPromptTextFieldPromocao txtPromocao;

	private UnicoEnumComboBox<IPPT> comboIPPT;

	private UnicoAutoCompletionComboBox comboFabricante;

	private UnicoAutoCompletionComboBox comboMarca;

	private UnicoModeloNotaFiscalCheckBoxListComboBox cbxModelosNotaFiscal;

	private UnicoLabel lbCfop;

	private UnicoTextArea editAreaCfop;

	private UnicoPromptTextFieldCategoriaCliente txtCategoriaCliente;

	private UnicoAutoCompletionComboBox comboLocalEstoque;

	private UnicoPromptTextFieldListaEntidades txtListaEntidades;

	/**
	 * Passes a null owner and a title to the report window, then restyles the CFOP label to bold
	 * and left-aligned, keeping its font name and size.
	 */
	public VendasProdutoPeriodoView() {
		super(null, XorStringDecoderA.decode(""), true);
		// Java evaluates the call target getLbCfop() before the Font argument, so the lbCfop field
		// already holds the label when its font is read directly in the same statement.
		getLbCfop().setFont(new Font(lbCfop.getFont().getFontName(), Font.BOLD, lbCfop.getFont().getSize()));
		getLbCfop().setHorizontalAlignment(SwingConstants.LEFT);
	}

	/**
	 * Each component getter creates its component on the first call and returns that same instance
	 * afterwards. Layout, listeners and executar therefore all share one object per filter.
	 */
	public UnicoEscolhaEmpresaFilial getCbxFilial() {
		if (cbxFilial == null) {
			cbxFilial = new UnicoEscolhaEmpresaFilial();
		}
		return cbxFilial;
	}

	/**
	 * The period starts as the current month, running from the first day given by DataHoraFactory
	 * to the last.
	 */
	public UnicoPeriodoComponente getEditPeriodo() {
		if (editPeriodo == null) {
			editPeriodo = new UnicoPeriodoComponente();
			editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
		}

		return editPeriodo;
	}

	/**
	 * The region combo gets its entries through the RegiaoEntidadeRN business rule.
	 */
	public UnicoAutoCompletionComboBox getComboRegiao() {
		if (comboRegiao == null) {
			comboRegiao = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
			comboRegiao.setRegraNegocio(RegiaoEntidadeRN.getInstance());
		}
		return comboRegiao;
	}

	public UnicoHierarquiaComponente getCbxHierarquia() {
		if (cbxHierarquia == null) {
			cbxHierarquia = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""), null, HierarquiaGrupoProdutoRN.getInstance());
			cbxHierarquia.setSelecionaApenasUltimoNivel(false);
		}
		return cbxHierarquia;
	}

	public UnicoHierarquiaComponente getCbxFamilia() {
		if (cbxFamilia == null) {
			cbxFamilia = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""), null, FamiliaProdutoRN.getInstance());
			cbxFamilia.setSelecionaApenasUltimoNivel(false);
		}
		return cbxFamilia;
	}

	/**
	 * The four entity prompts for client, supplier, salesperson and repositor differ only in the
	 * TipoEntidade that limits which entities they look up.
	 */
	public UnicoPromptTextFieldEntidade getTxtCliente() {
		if (txtCliente == null) {
			txtCliente = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE);
		}
		return txtCliente;
	}

	public UnicoPromptTextFieldEntidade getTxtFornecedor() {
		if (txtFornecedor == null) {
			txtFornecedor = new UnicoPromptTextFieldEntidade(TipoEntidade.FORNECEDOR);
		}
		return txtFornecedor;
	}

	public UnicoPromptTextFieldEntidade getTxtVendedor() {
		if (txtVendedor == null) {
			txtVendedor = new UnicoPromptTextFieldEntidade(TipoEntidade.REPRESENTANTE);
		}
		return txtVendedor;
	}

	public UnicoPromptTextFieldEntidade getTxtRepositor() {
		if (txtRepositor == null) {
			txtRepositor = new UnicoPromptTextFieldEntidade(TipoEntidade.REPOSITOR);
		}
		return txtRepositor;
	}

	public UnicoPromptTextFieldPromocao getTxtPromocao() {
		if (txtPromocao == null) {
			txtPromocao = new UnicoPromptTextFieldPromocao();
		}
		return txtPromocao;
	}

	/**
	 * Entries come from IPPT.getListaRelatorio(). executar sends the selected index rather than
	 * the value, so the order of that list defines what the number means to the report.
	 */
	public UnicoEnumComboBox<IPPT> getComboIPPT() {
		if (comboIPPT == null) {
			comboIPPT = new UnicoEnumComboBox<IPPT>(IPPT.class, IPPT.getListaRelatorio(), true, XorStringDecoderA.decode(""));
		}

		return comboIPPT;
	}

	public UnicoLabel getLbCfop() {
		if (lbCfop == null) {
			lbCfop = new UnicoLabel(XorStringDecoderA.decode(""));
		}
		return lbCfop;
	}

	public UnicoTextArea getEditAreaCfop() {
		if (editAreaCfop == null) {
			editAreaCfop = new UnicoTextArea("");
		}
		return editAreaCfop;
	}

	/**
	 * Builds the grouping radio buttons from all AgrupadorVendasProdutoPeriodoRelatorio constants,
	 * selects the no-grouping option and disables the promotion option.
	 */
	public UnicoButtonGroup getButtonGroup() {
		if (buttonGroup == null) {
			buttonGroup = new UnicoButtonGroup(XorStringDecoderA.decode(""));

			List<AgrupadorVendasProdutoPeriodoRelatorio> listaRadioButton = buscaListaRadioButton();
			int i = 0;
			for (AgrupadorVendasProdutoPeriodoRelatorio tipoRelatorio : listaRadioButton) {
				// Constants whose isExibe() is false get no button and do not advance i. With
				// shown constants A, B and C, the last argument is false for A, true for B and
				// false for C.
				if (!tipoRelatorio.isExibe()) {
					continue;
				}
				UnicoRadioButton button = new UnicoRadioButton(tipoRelatorio.getDescricao(), tipoRelatorio.getDescricao());
				// alterna os botoes entre duas colunas
				buttonGroup.addRadioButton(tipoRelatorio.getId(), button, 35, i++ % 2 != 0);

			}

			// The buttonGroup field is already assigned at this point, so the call back into
			// getButtonGroup made by getRadioButton returns this group instead of building another
			// one.
			UnicoRadioButton radioButton = getRadioButton(AgrupadorVendasProdutoPeriodoRelatorio.SEM_AGRUPAMENTO);
			radioButton.setSelected(true);

			// The promotion grouping starts disabled. Only the chkPromocao listener enables it.
			UnicoRadioButton radioButton1 = getRadioButton(AgrupadorVendasProdutoPeriodoRelatorio.PROMOCAO);
			radioButton1.setEnabled(false);
		}

		return buttonGroup;

	}

	/**
	 * Overriding setValor makes values set in code reload the city list as well, not only values
	 * picked by the user.
	 */
	public UnicoAutoCompletionComboBox getComboEstado() {
		if (comboEstado == null) {
			comboEstado = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16) {
				@Override
				public void setValor(Object valor) {
					super.setValor(valor);
					getComboCidade().atualizaDados();
				}
			};
			
			comboEstado.setRegraNegocio(EstadoRN.getInstance());
			// Selecting index -1 leaves the state combo with no entry chosen when it opens.
			comboEstado.setSelectedIndex(-1);
			// Text typed into the editor does not pass through setValor, so the city list is also
			// reloaded when the editor loses focus.
			comboEstado.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent evento) {
					getComboCidade().atualizaDados();
				}
			});
		}
		return comboEstado;
	}

	public UnicoAutoCompletionComboBox getComboCidade() {
		if (comboCidade == null) {
			comboCidade = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 15);
			// The loader reads the state combo at load time and passes its id, which may be null,
			// to CidadeRN.getComboPorEstado. Cities therefore follow whatever state is chosen when
			// atualizaDados runs.
			comboCidade.setCarregarComboboxListener(() -> {

				Long idEstado = getComboEstado().getValorLong();
				return CidadeRN.getInstance().getComboPorEstado(idEstado);

			});

		}
		return comboCidade;
	}

	public UnicoCheckBox getChkPromocao() {
		if (chkPromocao == null) {
			chkPromocao = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			// Runs on both check and uncheck. The promotion grouping button is enabled exactly
			// while the box is checked. The selection then always returns to no grouping, so a
			// promotion grouping that has just been disabled cannot stay selected.
			chkPromocao.addItemListener(e -> {

				UnicoRadioButton radioButton = getRadioButton(AgrupadorVendasProdutoPeriodoRelatorio.PROMOCAO);

				if (radioButton != null) {
					radioButton.setEnabled(getChkPromocao().isSelected());
				}
				
				UnicoRadioButton radioButton1 = getRadioButton(AgrupadorVendasProdutoPeriodoRelatorio.SEM_AGRUPAMENTO);

				if (radioButton1 != null) {
					radioButton1.setSelected(true);
				}

			});

		}
		return chkPromocao;
	}

	public UnicoCheckBox getChkEmbalagem() {
		if (chkEmbalagem == null) {
			chkEmbalagem = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return chkEmbalagem;
	}

	public UnicoComboBoxPautaPreco getComboPautaPreco() {
		if (comboPautaPreco == null) {
			comboPautaPreco = new UnicoComboBoxPautaPreco(true);
			comboPautaPreco.setRetornarZeroSeNenhumSelecionado(false);
		}
		return comboPautaPreco;
	}

	public UnicoPromptTextFieldProduto getEditProduto() {
		if (editProduto == null) {
			editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
		}
		return editProduto;
	}

	private UnicoTextField getTxtNomeProduto() {
		if (txtNomeProduto == null) {
			txtNomeProduto = new UnicoTextField(100, XorStringDecoderA.decode(""));
		}
		return txtNomeProduto;
	}

	private UnicoPromptTextFieldListaProdutos getEdiListaProdutos() {
		if (ediListaProdutos == null) {
			ediListaProdutos = new UnicoPromptTextFieldListaProdutos();
		}
		return ediListaProdutos;
	}

	private UnicoPromptTextFieldUsuario getEditUsuario() {
		if (editUsuario == null) {
			editUsuario = new UnicoPromptTextFieldUsuario();
		}
		return editUsuario;
	}

	/**
	 * Manufacturers are loaded as entities of type FABRICANTE. Changing the manufacturer drives
	 * the brand list through two paths: the setValor override and the focus listener.
	 */
	public UnicoAutoCompletionComboBox getComboFabricante() {
		if (comboFabricante == null) {
			comboFabricante = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null) {
				@Override
				public void setValor(Object valor) {
					super.setValor(valor);

					carregaComboMarca();
				}
			};
			comboFabricante.setCarregarComboboxListener(() -> {
				return EntidadeRN.getInstance().getSelectCombo(TipoEntidade.FABRICANTE);

			});
			comboFabricante.addFocusListener(new FocusAdapter() {
				// Captured on each focusGained, so the comparison in focusLost only sees changes
				// made during the current focus.
				private Object valorAntigo = null;

				@Override
				public void focusGained(FocusEvent e) {
					valorAntigo = comboFabricante.getValor();

				}

				@Override
				public void focusLost(FocusEvent e) {
					Object valor = getComboFabricante().getValor();
					// With 5 on focus gained and 5 on focus lost, the brands are not reloaded.
					// With 5 and then 7, or a cleared value (null), they are reloaded, so clearing
					// the manufacturer also refreshes the brands.
					if (valor == null || !valor.equals(valorAntigo)) {
						getComboMarca().atualizaDados();
					}

				}
			});
		}
		return comboFabricante;
	}

	public UnicoAutoCompletionComboBox getComboMarca() {
		if (comboMarca == null) {
			comboMarca = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
			// Brands are fetched for the manufacturer id read at load time, which is null when no
			// manufacturer is chosen.
			comboMarca.setCarregarComboboxListener(() -> {
				return MarcaRN.getInstance().getSelectCombo(getComboFabricante().getValorLong());

			});
		}
		return comboMarca;
	}

	/**
	 * Called from the manufacturer's setValor. A null manufacturer skips the reload here, and the
	 * focus listener handles the cleared case instead.
	 */
	private void carregaComboMarca() {
		if (getComboFabricante().getValor() != null) {
			getComboMarca().atualizaDados();
		}
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		AgrupadorVendasProdutoPeriodoRelatorio agrupamentoSelecionado = getAgrupamentoSelecionado();
		// The category, product list and entity list prompts hold objects, and only their ids are
		// sent. Each id falls back to null when the prompt is empty.
		Long idCategoriaCliente = getTxtCategoriaCliente().getValor() != null
		        ? getTxtCategoriaCliente().getValor().getId()
		        : null;
		
		Long idListaProdutos = getEdiListaProdutos().getValor() != null ? getEdiListaProdutos().getValor().getId()
		        : null;		 
		
		Long idListaEntidades = getTxtListaEntidades().getValor() != null ? getTxtListaEntidades().getValor().getId() : null;
		
		// Arguments are positional and must follow the order of getRelatorio's parameters.
		// Components left off the form by a licence or feature check are still created by their
		// getters here, so their untouched values are passed as well.
		return new VendasProdutoPeriodoRelatorio().getRelatorio(
				Contexto.getInstance().getSessao(), 
				getSaidaRelatorio(),
				getEditPeriodo().getDataInicial(), 
				getEditPeriodo().getDataFinal(), 
				getCbxFilial().getFiliais(), 
				getCbxHierarquia().getValor(),
				getComboCidade().getValorLong(), 
				getComboEstado().getValorLong(), 
				getTxtCliente().getValor(), 
				getTxtFornecedor().getValor(), 
				getTxtVendedor().getValor(),
				getCbxFamilia().getValor(), 
				getChkPromocao().isSelected(), 
				getEditProduto().getValor(), 
				getTxtPromocao().getValor(), 
				getComboPautaPreco().getValor(), 
				getComboRegiao().getValorLong(),
				getComboIPPT().getSelectedIndex(), 
				getEditUsuario().getValor(), 
				getChkEmbalagem().getValorBoolean(), 
				getComboMarca().getValorLong(),
				getComboFabricante().getValorLong(), 
				getTxtRepositor().getValor(), 
				getCbxModelosNotaFiscalFiscal().getValor(), 
				getEditAreaCfop().getValorSring(),
				idCategoriaCliente, 
				getComboLocalEstoque().getValorLong(), 
				agrupamentoSelecionado, 
				getTxtNomeProduto().getValorString(), 
				idListaProdutos,
				idListaEntidades);
	}

	@Override
	public UnicoFormPanel<?> getFormPanelParametros() {

		UnicoFormPanel formPanel = new UnicoFormPanel<>();
		// Enterprise licences start focus on the branch chooser. Other licences start on the
		// period.
		if (LicencaManager.getInstance().isEnterprise()) {
			setComponenteDefault(getCbxFilial());
		} else {
			setComponenteDefault(getEditPeriodo());
		}

		UnicoForm uniform = new UnicoForm(XorStringDecoderA.decode(""));
		uniform.addFormComponente(XorStringDecoderA.decode(""), null, getCbxFilial(), 0, false, true);
		uniform.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodo(), 50, false, true);
		uniform.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCbxHierarquia(), 70, false, true);
		uniform.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboPautaPreco(), 70, false, true);
		uniform.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboIPPT(), 70, false, true);

		// The product family filter is shown only when the FAMILIA_PRODUTO feature is active.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
			uniform.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCbxFamilia(), 70, false, true);
		}
		uniform.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEstado(), 20, false, false);
		uniform.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCidade(), 46, false, true);

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.REGIAO)) {
			uniform.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboRegiao(), 70, true);
		}

		uniform.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFabricante(), 70, false, true);

		uniform.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboMarca(), 70, false, true);

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {

			uniform.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboLocalEstoque(), 70, true);

		}

		// Each prompt field is placed next to its getTextDisplay() companion, which is added as a
		// separate form component right after it.
		uniform.addFormComponente(XorStringDecoderA.decode(""), "", getTxtCliente(), 19, false, false);
		uniform.addFormComponente(XorStringDecoderA.decode(""), null, getTxtCliente().getTextDisplay(), 50, false, true);

		// The entity list filter is offered only under a Plus licence.
		if (LicencaManager.getInstance().isPlus()) {
			uniform.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtListaEntidades(), 19, false);
			uniform.addFormComponente(XorStringDecoderA.decode(""), null, getTxtListaEntidades().getTextDisplay(), 50, true);
		}

		
		uniform.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditUsuario(), 19, false, false);
		uniform.addFormComponente(XorStringDecoderA.decode(""), null, getEditUsuario().getTextDisplay(), 50, false, true);

		uniform.addFormComponente(XorStringDecoderA.decode(""), "", getTxtFornecedor(), 19, false, false);
		uniform.addFormComponente(XorStringDecoderA.decode(""), null, getTxtFornecedor().getTextDisplay(), 50, false, true);

		uniform.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtVendedor(), 19, false, false);
		uniform.addFormComponente(XorStringDecoderA.decode(""), null, getTxtVendedor().getTextDisplay(), 50, false, true);

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.REPOSITOR)) {
			uniform.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtRepositor(), 19, false, false);
			uniform.addFormComponente(XorStringDecoderA.decode(""), null, getTxtRepositor().getTextDisplay(), 50, false, true);
		}

		uniform.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditProduto(), 19, false, false);
		uniform.addFormComponente(XorStringDecoderA.decode(""), null, getEditProduto().getTextDisplay(), 50, false, true);

		// The product list prompt is gated by the same FAMILIA_PRODUTO feature check used for the
		// family filter.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
			uniform.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEdiListaProdutos(), 19, false, false);
			uniform.addFormComponente(XorStringDecoderA.decode(""), null, getEdiListaProdutos().getTextDisplay(), 50, false, true);
		}
		
		uniform.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNomeProduto(), 70, false, true);

		uniform.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPromocao(), 19, false, false);
		uniform.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPromocao().getTextDisplay(), 50, false, true);

		// The client category filter is shown for every licence except PlusStart.
		if (!LicencaManager.getInstance().isPlusStart()) {
			uniform.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCategoriaCliente(), 19, false);
			uniform.addFormComponente(XorStringDecoderA.decode(""), null, getTxtCategoriaCliente().getTextDisplay(), 50, true);
		}
		
		uniform.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCbxModelosNotaFiscalFiscal(), 70, false, true);

		uniform.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(""), 0, 0, false, false);

		// The bold CFOP label and the CFOP text area are added one after the other. Their layout
		// calls take different arguments from the other rows.
		uniform.addFormComponente(XorStringDecoderA.decode(""), null, getLbCfop(), 300, 0, true);
		uniform.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAreaCfop(), 50, 2,
		        true);

		uniform.addFormComponenteGnioPlus(XorStringDecoderA.decode(""), "", getChkPromocao(), 50, false, true);
		uniform.addFormComponente(XorStringDecoderA.decode(""), "", getChkEmbalagem(), 50, false, true);

		// Calling getButtonGroup here is where the grouping buttons are normally first built.
		uniform.addFormComponente(XorStringDecoderA.decode(""), "", getButtonGroup(), 50, false, true);

		formPanel.add(XorStringDecoderA.decode(""), uniform, true);
		return formPanel;
	}

	public UnicoModeloNotaFiscalCheckBoxListComboBox getCbxModelosNotaFiscalFiscal() {
		if (cbxModelosNotaFiscal == null) {
			cbxModelosNotaFiscal = new UnicoModeloNotaFiscalCheckBoxListComboBox();
		}
		return cbxModelosNotaFiscal;
	}

	@Override
	protected void eventoDepoisDeAbrirJanela() {
		super.eventoDepoisDeAbrirJanela();

		VisaoTela visaoTela = VisaoTelaCommonRN.getInstance().buscarVisaoTelaPorIdTelaCampo(
				Contexto.getInstance().getUsuario().getIdPerfil(), getIdPrograma(), XorStringDecoderA.decode(""));

		if (visaoTela != null) {
			getEditAreaCfop().setText(visaoTela.getValor());
		}

	}

	@Override
	protected void eventoDepoisDeFecharJanela() throws UnicoMensagemUsuarioException {
		super.eventoDepoisDeFecharJanela();

		Long idPerfil = Contexto.getInstance().getUsuario().getIdPerfil();

		List<VisaoTela> listaVisaoTelas = new ArrayList<>();

		// Looks up or builds the screen-view record with the window title and the area's current
		// text, then saves it as a list of one record.
		VisaoTela visaoTela = VisaoTelaCommonRN.getInstance().buscarVisaoTelaPorIdTelaCampo(idPerfil, getIdPrograma(), XorStringDecoderA.decode(""), getTitulo(), getEditAreaCfop().getValorSring());

		listaVisaoTelas.add(visaoTela);

		VisaoTelaCommonRN.getInstance().gravarVisaoTela(Contexto.getInstance().getSessao(), getIdPrograma(), idPerfil, listaVisaoTelas);
	}

	/**
	 * Returns all grouping constants in declaration order, copied into a new ArrayList.
	 */
	private List<AgrupadorVendasProdutoPeriodoRelatorio> buscaListaRadioButton() {

		return new ArrayList<>(Arrays.asList(AgrupadorVendasProdutoPeriodoRelatorio.class.getEnumConstants()));

	}

	public UnicoPromptTextFieldCategoriaCliente getTxtCategoriaCliente() {
		if (txtCategoriaCliente == null) {
			txtCategoriaCliente = new UnicoPromptTextFieldCategoriaCliente();
		}
		return txtCategoriaCliente;
	}

	/**
	 * The licence level picks the loader once, when the combo is created. Under Enterprise,
	 * storage locations follow the branches selected at each load. Otherwise, they follow the
	 * session's branch.
	 */
	private UnicoAutoCompletionComboBox getComboLocalEstoque() {
		if (comboLocalEstoque == null) {

			comboLocalEstoque = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 66);
			if (LicencaManager.getInstance().isEnterprise()) {
				comboLocalEstoque.setCarregarComboboxListener(() -> {
					return LocalEstoqueRN.getInstance().getComboPorFilial(Contexto.getInstance().getSessao(), getCbxFilial().getIdsFiliais(), false);
				});
			} else {
				comboLocalEstoque.setCarregarComboboxListener(() -> {
					return LocalEstoqueRN.getInstance().getComboPorFilial(Contexto.getInstance().getSessao(), Contexto.getInstance().getSessao().getIdFilial(), false);
				});	
			}
		
		}
		return comboLocalEstoque;

	}

	/**
	 * Finds the button stored under the constant's id and casts it to a radio button. This builds
	 * the group first if it does not exist yet.
	 */
	private UnicoRadioButton getRadioButton(AgrupadorVendasProdutoPeriodoRelatorio agrupadoVendasProdutoPeriodoRelatorio) {
		return (UnicoRadioButton) getButtonGroup().getFormItem(agrupadoVendasProdutoPeriodoRelatorio.getId()).getComponent();
	}

	/**
	 * Returns the constant whose button is selected, resolving the entry's key back through
	 * EnumUtils.getPorId. The first selected entry wins, and null is returned when no button is
	 * selected.
	 */
	private AgrupadorVendasProdutoPeriodoRelatorio getAgrupamentoSelecionado() {

		AgrupadorVendasProdutoPeriodoRelatorio opcoesAgrupador = null;

		for (Map.Entry<String, UnicoFormItem> entry : getButtonGroup().getListaItens().entrySet()) {
			Map.Entry<String, UnicoFormItem> entryIterator = entry;
			UnicoFormItem uniformItem = entryIterator.getValue();

			UnicoRadioButton unicoRadioButton = (UnicoRadioButton) uniformItem.getComponent();

			if (unicoRadioButton.isSelected()) {

				opcoesAgrupador = EnumUtils.getPorId(AgrupadorVendasProdutoPeriodoRelatorio.class, entry.getKey());

				return opcoesAgrupador;
			}

		}

		return opcoesAgrupador;

	}

	private UnicoPromptTextFieldListaEntidades getTxtListaEntidades() {
		if (txtListaEntidades == null) {
			txtListaEntidades = new UnicoPromptTextFieldListaEntidades();
		}
		return txtListaEntidades;
	}

}
