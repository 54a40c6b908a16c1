package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.MotivoDesoneracaoIcmsPafRN;
import br.telnerio.commons.domain.regranegocio.b2c.GrupoShopRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTreeCombobox;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Classe de layout JanelaAlterarProdutosEmMassa
 */
public class JanelaAlterarProdutosEmMassa extends UnicoDialog {
	private UnicoFormPanel formPanelConfiguracaoEcommerce;
	private UnicoForm formConfiguracaoEcommerce;
	private UnicoAutoCompletionComboBox comboConfiguracaoEcommerce;
	private UnicoButton btnConfiguracaoEcommerceOk;
	private UnicoButton btnConfiguracaoEcommerceExcluir;
	private UnicoTableBotoesPanel panelTableBotoesConfiguracaoEcommerce;
	private UnicoTable<ConfiguracaoEcommerce> tableConfiguracaoEcommerce;
	private UnicoTreeCombobox comboGrupoShop;
	
	private UnicoFormPanel formPanelCategoriaEcommerce;
	private UnicoForm formCategoriaEcommerce;
	
	private UnicoEnumComboBox<EnumSimNao> chkAlertarEstoqueForaLimite;
	private UnicoEnumComboBox<EnumSimNao> chkAlertarEstoqueZero;
	private UnicoEnumComboBox<EnumSimNao> chkAlertarEstoqueNegativo;

	private UnicoEnumComboBox<MotivoDesoneracaoIcms> comboMotivoDesoneracao;
	private UnicoNumberField editMarkupMinimo;
	private UnicoNumberField editMarkupMaximo;
	private UnicoNumberField editLucroBrutoMinimo;
	private UnicoNumberField editLucroBrutoMaximo;
	private UnicoEnumComboBox<EnumSimNao> chkEnviaIFood;
	private UnicoEnumComboBox<EnumSimNao> chkProdutoPizza;
	private UnicoEnumComboBox chkEnviaAbrahao;
	private UnicoEnumComboBox<TipoProdutoEspecifico> comboProdutoEspecifico;
	private UnicoEnumComboBox<EnumSimNao> chkEnviarOutrosEcommerce;
	private UnicoEnumComboBox<EnumSimNao> comboItemRapido;
	private UnicoNumberField editPontosFidelidadePorUN;
	private UnicoEnumComboBox<EnumSimNao> comboAlteraPrecoPdv;

	private UnicoEnumComboBox<MotivoDesoneracaoIcms> getComboMotivoDesoneracao() {
		if(comboMotivoDesoneracao == null) {
			comboMotivoDesoneracao = new UnicoEnumComboBox<>(MotivoDesoneracaoIcms.class, true, XorStringDecoderA.decode(""));
			comboMotivoDesoneracao.setSelectedIndex(0);
			comboMotivoDesoneracao.addValidador((componente, valor) -> {
				validarMotivoDesoneracaoIcms();
			});
		}
		return comboMotivoDesoneracao;
	}

	private void validarMotivoDesoneracaoIcms() throws UnicoMensagemUsuarioException {
		MotivoDesoneracaoIcmsPafRN.getInstance().validarMotivoDesoneracaoIcms((CstICMS) getComboCstNfce().getSelectedItem(), (TributacaoProduto) getComboTributacao().getSelectedItem(), (MotivoDesoneracaoIcms) getComboMotivoDesoneracao().getSelectedItem());
	}

	private UnicoEnumComboBox<EnumSimNao> getChkEnviaIFood() {
		if(chkEnviaIFood == null) {
			chkEnviaIFood = new UnicoEnumComboBox<>(EnumSimNao.class, true, XorStringDecoderA.decode(""));
			chkEnviaIFood.setSelectedIndex(0);
		}
		return chkEnviaIFood;
	}


	private UnicoEnumComboBox<EnumSimNao> getChkProdutoPizza() {
		if(chkProdutoPizza == null) {
			chkProdutoPizza = new UnicoEnumComboBox<>(EnumSimNao.class, true, XorStringDecoderA.decode(""));
			chkProdutoPizza.setSelectedIndex(0);
		}
		return chkProdutoPizza;
	}

	private UnicoEnumComboBox getChkEnviaAbrahao() {
		if(chkEnviaAbrahao == null) {
			chkEnviaAbrahao = new UnicoEnumComboBox(EnumSimNao.class, true, XorStringDecoderA.decode(""));
			chkEnviaAbrahao.setValorDefault(false);
		}
		return chkEnviaAbrahao;
	}
	
	private UnicoNumberField getEditMarkupMinimo() {
		if(editMarkupMinimo == null) {
			editMarkupMinimo = new UnicoNumberField(XorStringDecoderA.decode(""));
			editMarkupMinimo.setTamanho(12);
			editMarkupMinimo.setCasasDecimais(2);
		}
		return editMarkupMinimo;
	}

	private UnicoNumberField getEditMarkupMaximo() {
		if(editMarkupMaximo == null) {
			editMarkupMaximo = new UnicoNumberField(XorStringDecoderA.decode(""));
			editMarkupMaximo.setTamanho(12);
			editMarkupMaximo.setCasasDecimais(2);
		}
		return editMarkupMaximo;
	}

	private UnicoNumberField getEditLucroBrutoMinimo() {
		if(editLucroBrutoMinimo == null) {
			editLucroBrutoMinimo = new UnicoNumberField(XorStringDecoderA.decode(""));
			editLucroBrutoMinimo.setTamanho(12);
			editLucroBrutoMinimo.setCasasDecimais(2);
		}
		return editLucroBrutoMinimo;
	}

	private UnicoNumberField getEditLucroBrutoMaximo() {
		if(editLucroBrutoMaximo == null) {
			editLucroBrutoMaximo = new UnicoNumberField(XorStringDecoderA.decode(""));
			editLucroBrutoMaximo.setTamanho(12);
			editLucroBrutoMaximo.setCasasDecimais(2);
		}
		return editLucroBrutoMaximo;
	}
	
	private UnicoEnumComboBox<TipoProdutoEspecifico> getComboProdutoEspecifico() {
		if (comboProdutoEspecifico==null) {
			comboProdutoEspecifico = new UnicoEnumComboBox<>(TipoProdutoEspecifico.class, true, XorStringDecoderA.decode(""));
		}
		return comboProdutoEspecifico;
	}

	private UnicoEnumComboBox<EnumSimNao> getChkEnviarOutrosEcommerce() {
		if(chkEnviarOutrosEcommerce == null) {
			chkEnviarOutrosEcommerce = new UnicoEnumComboBox<>(EnumSimNao.class, true, XorStringDecoderA.decode(""));
			chkEnviarOutrosEcommerce.setSelectedIndex(0);
			chkEnviarOutrosEcommerce.setVisible(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OUTROS_ECOMMERCE));
		}
		return chkEnviarOutrosEcommerce;
	}

	private UnicoTreeCombobox getComboGrupoShop() {
		if(comboGrupoShop == null) {
			comboGrupoShop = new UnicoTreeCombobox(XorStringDecoderA.decode(""), 1000063, GrupoShopRN.getInstance().getTreeComboBoxController(Contexto.getInstance().getSessao()));
		}
		return comboGrupoShop;
	}
	
	private UnicoEnumComboBox<EnumSimNao> getChkAlertarEstoqueForaLimite() {
		if(chkAlertarEstoqueForaLimite == null) {
			chkAlertarEstoqueForaLimite = new UnicoEnumComboBox<>(EnumSimNao.class, true, XorStringDecoderA.decode(""));
			chkAlertarEstoqueForaLimite.setSelectedIndex(0);
		}
		return chkAlertarEstoqueForaLimite;
	}
	
	private UnicoEnumComboBox<EnumSimNao> getChkAlertarEstoqueZero() {
		if(chkAlertarEstoqueZero == null) {
			chkAlertarEstoqueZero = new UnicoEnumComboBox<>(EnumSimNao.class, true, XorStringDecoderA.decode(""));
			chkAlertarEstoqueZero.setSelectedIndex(0);
		}
		return chkAlertarEstoqueZero;
	}
	
	private UnicoEnumComboBox<EnumSimNao> getChkAlertarEstoqueNegativo() {
		if(chkAlertarEstoqueNegativo == null) {
			chkAlertarEstoqueNegativo = new UnicoEnumComboBox<>(EnumSimNao.class, true, XorStringDecoderA.decode(""));
			chkAlertarEstoqueNegativo.setSelectedIndex(0);
		}
		return chkAlertarEstoqueNegativo;
	}

	private UnicoEnumComboBox<EnumSimNao> getComboItemRapido() {
		if(comboItemRapido == null) {
			comboItemRapido = new UnicoEnumComboBox<>(EnumSimNao.class, true, "");
		}
		return comboItemRapido;
	}

	private UnicoEnumComboBox<EnumSimNao> getComboAlteraPrecoPdv() {
		if(comboAlteraPrecoPdv == null) {
			comboAlteraPrecoPdv = new UnicoEnumComboBox<>(EnumSimNao.class, true, "");
		}
		return comboAlteraPrecoPdv;
	}

	private UnicoNumberField getEditPontosFidelidadePorUN() {
		if(editPontosFidelidadePorUN == null) {
			editPontosFidelidadePorUN = new UnicoNumberField(XorStringDecoderA.decode(""));
			editPontosFidelidadePorUN.setTamanho(12);
		}
		return editPontosFidelidadePorUN;
	}

	private UnicoFormPanel<?> getFormPanelConfiguracaoEcommerce() {
		if (formPanelConfiguracaoEcommerce == null) {
			formPanelConfiguracaoEcommerce = new UnicoFormPanel<>();
			formPanelConfiguracaoEcommerce.setTitulo("");
			formPanelConfiguracaoEcommerce.add(XorStringDecoderA.decode(""),
					getFormConfiguracaoEcommerce(), true);
			formPanelConfiguracaoEcommerce.add(XorStringDecoderA.decode(""),
					getPanelTableBotoesConfiguracaoEcommerce(), true);
		}
		return formPanelConfiguracaoEcommerce;
	}

	private UnicoForm getFormConfiguracaoEcommerce() {
		if (formConfiguracaoEcommerce == null) {
			formConfiguracaoEcommerce = new UnicoForm();
			formConfiguracaoEcommerce.setTitulo("");
			formConfiguracaoEcommerce.addFormComponente(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""),
					getComboConfiguracaoEcommerce(), 34, false, false);
			formConfiguracaoEcommerce.addFormComponente(XorStringDecoderA.decode(""), null, getBtnConfiguracaoEcommerceOk(), 10, false, true);
		}
		return formConfiguracaoEcommerce;
	}

	private UnicoAutoCompletionComboBox getComboConfiguracaoEcommerce() {
		if (comboConfiguracaoEcommerce == null) {
			comboConfiguracaoEcommerce = new UnicoAutoCompletionComboBox(
					XorStringDecoderA.decode(""), null);
			comboConfiguracaoEcommerce.setCarregarComboboxListener(() -> 
				ConfiguracaoEcommerceCommonRN.getInstance().getCombo(true));
		}
		return comboConfiguracaoEcommerce;
	}
	
	private UnicoButton getBtnConfiguracaoEcommerceOk() {
		if (btnConfiguracaoEcommerceOk == null) {
			btnConfiguracaoEcommerceOk = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.INCLUIR);
			btnConfiguracaoEcommerceOk.addActionListener(evento -> {
				try {
					if(getComboConfiguracaoEcommerce().getValor() == null) {
						return;
					}
					ConfiguracaoEcommerce ecommerce = ConfiguracaoEcommerceCommonRN.getInstance().buscarPorId(
							getComboConfiguracaoEcommerce().getValorLong());
					if(ecommerce == null) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), 
								XorStringDecoderA.decode(""));
					}
					if (!Util.listNullOrEmpty(getTableConfiguracaoEcommerce().getFonteDados())
							&& getTableConfiguracaoEcommerce().getFonteDados().stream().anyMatch(ecommerceNaTabela -> {
								if (ecommerceNaTabela.getId().compareTo(ecommerce.getId()) == 0) {
									return true;
								}
								return false;
							})) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
								XorStringDecoderA.decode(""));
					}
					getTableConfiguracaoEcommerce().getModelo().add(ecommerce);
					getTableConfiguracaoEcommerce().scrollRectToVisible(getTableConfiguracaoEcommerce().getCellRect(
							getTableConfiguracaoEcommerce().getModelo().getRowCount() - 1, 0, true));
					getTableConfiguracaoEcommerce().fireTableDataChanged();
					getComboConfiguracaoEcommerce().setValor(null);
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnConfiguracaoEcommerceOk;
	}

	private UnicoButton getBtnConfiguracaoEcommerceExcluir() {
		if (btnConfiguracaoEcommerceExcluir == null) {
			btnConfiguracaoEcommerceExcluir = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.EXCLUIR);
			btnConfiguracaoEcommerceExcluir.addActionListener(evento -> {
				int selectedRow;
				if (Util.listNullOrEmpty(getTableConfiguracaoEcommerce().getFonteDados())
						|| (selectedRow = getTableConfiguracaoEcommerce().getSelectedRow()) <= -1) {
					return;
				}
				getTableConfiguracaoEcommerce().getFonteDados().remove(selectedRow);
				getTableConfiguracaoEcommerce().fireTableDataChanged();
			});
		}
		return btnConfiguracaoEcommerceExcluir;
	}

	private UnicoTableBotoesPanel getPanelTableBotoesConfiguracaoEcommerce() {
		if (panelTableBotoesConfiguracaoEcommerce == null) {
			panelTableBotoesConfiguracaoEcommerce = new UnicoTableBotoesPanel();
			panelTableBotoesConfiguracaoEcommerce.setLarguraPadraoBotao(50);
			panelTableBotoesConfiguracaoEcommerce.setTitulo("");
			panelTableBotoesConfiguracaoEcommerce.setTable(getTableConfiguracaoEcommerce());
			panelTableBotoesConfiguracaoEcommerce.addBotao(getBtnConfiguracaoEcommerceExcluir());
			panelTableBotoesConfiguracaoEcommerce.setPreferredSize(new Dimension(200, 140));
		}
		return panelTableBotoesConfiguracaoEcommerce;
	}

	private UnicoTable<ConfiguracaoEcommerce> getTableConfiguracaoEcommerce() {
		if (tableConfiguracaoEcommerce == null) {
			tableConfiguracaoEcommerce = new UnicoTable<>(getColunasConfiguracaoEcommerce());
		}
		return tableConfiguracaoEcommerce;
	}

	private List<UnicoTableModelTwoColuna> getColunasConfiguracaoEcommerce() {
		List<UnicoTableModelTwoColuna> list = new ArrayList<>();
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80));
		return list;
	}

	private boolean isGeraDescontoAutomatico(){
		boolean z = false;
		List<ConfiguracaoEcommerce> list;
		if (!Util.listNullOrEmpty(list = ConfiguracaoEcommerceCommonRN.getInstance().buscarListaAtivos())) {
			z = list.stream().anyMatch(configuracao -> configuracao.getTipoIntegracao().isCalculaPercentualPreco());
		}
		return z;
	}

	private UnicoFormPanel<?> getFormPanelCategoriaEcommerce() {
		if (formPanelCategoriaEcommerce == null) {
			formPanelCategoriaEcommerce = new UnicoFormPanel<>();
			formPanelCategoriaEcommerce.setTitulo(XorStringDecoderA.decode(""));
			
			formPanelCategoriaEcommerce.add(XorStringDecoderA.decode(""),
					getFormCategoriaEcommerce(), true);
			formPanelCategoriaEcommerce.add(XorStringDecoderA.decode(""),
					getPanelTableBotoesCategoriaEcommerce(), true);
		}
		return formPanelCategoriaEcommerce;
	}

	private UnicoForm getFormCategoriaEcommerce() {
		if (formCategoriaEcommerce == null) {
			formCategoriaEcommerce = new UnicoForm();
			formCategoriaEcommerce.addFormComponente(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""),
					getComboCategoriaEcommerce(), 49, false, false);
			formCategoriaEcommerce.addFormComponente(XorStringDecoderA.decode(""), null, getBtnCategoriaEcommerceOk(), 10, false, false);
		}
		return formCategoriaEcommerce;
	}

}
