package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.b2c.GrupoShop;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoRodizio;
import br.telnerio.commons.domain.pojo.fiscal.ProdutoClassificacaoTributaria;
import br.telnerio.commons.domain.regranegocio.BeneficioFiscalRN;
import br.telnerio.commons.domain.regranegocio.b2c.GrupoShopRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTreeCombobox;
import br.telnerio.desktop.modulo.fiscal.PanelClassificacaoTributariaIbsCbs;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class JanelaAlterarProdutosEmMassa extends UnicoDialog {
	private UnicoEnumComboBox<EnumSimNao> comboPrecoDiferenciado;

	private UnicoNumberField editCustoVariavelGestaoPreco;
	private UnicoNumberField editOutrasDespesasGestaoPreco;
	private UnicoNumberField editOutrosImpostosGestaoPreco;
	private UnicoNumberField editComissaoGestaoPreco;

	private UnicoNumberField editDiferencialIcmsGestaoCusto;
	private UnicoNumberField editOutrosValoresCredGestaoCusto;
	private UnicoNumberField editOutrosValoresDebGestaoCusto;

	private UnicoNumberField editMarkdownMinimo;
	private UnicoNumberField editMarkdownMaximo;
	private UnicoNumberField percentualPrecoEcommerce;

	private UnicoEnumComboBox<EnumSimNao> comboPossuiSistematicaAtacadistaPE;
	private UnicoNumberField txtPercToleranciaConferencia;

	private UnicoAutoCompletionComboBox comboBeneficioFiscalPresu;
	private UnicoNumberField editAliquotaBeneficioFiscalPresu;

	private UnicoAutoCompletionComboBox comboBeneficioFiscalNfPresu;
	private UnicoNumberField editAliquotaBeneficioFiscalNfPresu;

	private boolean sucessoAlteracao;

	private UnicoNumberField txtAliquotaPisRedBeneficio;
	private UnicoNumberField txtAliquotaCofinsRedBeneficio;

	private UnicoForm formPisCofinsLC224;

	private UnicoEnumComboBox<TipoProdutoRodizio> comboTipoProdutoRodizio;

	private UnicoTable<GrupoShop> tableCategoriaEcommerce;
	private UnicoTreeCombobox comboCategoriaEcommerce;
	private UnicoButton btnCategoriaEcommerceOk;
	private UnicoButton btnCategoriaEcommerceExcluir;
	private UnicoTableBotoesPanel panelTableBotoesCategoriaEcommerce;

	private UnicoTableBotoesPanel getPanelTableBotoesCategoriaEcommerce() {
		if (this.panelTableBotoesCategoriaEcommerce == null) {
			this.panelTableBotoesCategoriaEcommerce = new UnicoTableBotoesPanel();
			this.panelTableBotoesCategoriaEcommerce.setLarguraPadraoBotao(50);
			this.panelTableBotoesCategoriaEcommerce
					.setTitulo("");
			this.panelTableBotoesCategoriaEcommerce
					.setTable(getTableCategoriaEcommerce());
			this.panelTableBotoesCategoriaEcommerce
					.addBotao(getBtnCategoriaEcommerceExcluir());
			this.panelTableBotoesCategoriaEcommerce
					.setPreferredSize(new Dimension(200, 140));
		}

		return this.panelTableBotoesCategoriaEcommerce;
	}

	private UnicoTable<GrupoShop> getTableCategoriaEcommerce() {
		if (this.tableCategoriaEcommerce == null) {
			this.tableCategoriaEcommerce = new UnicoTable<>(
					getColunasCategoriaEcommerce());
		}

		return this.tableCategoriaEcommerce;
	}

	private UnicoNumberField getPercentualPrecoEcommerce() {
		if (this.percentualPrecoEcommerce == null) {
			this.percentualPrecoEcommerce = new UnicoNumberField("",
					XorStringDecoderA.decryptWithFixedKey(""));
			this.percentualPrecoEcommerce.setComportamentoAtual(2);
		}

		return this.percentualPrecoEcommerce;
	}

	private List<UnicoTableModelTwoColuna> getColunasCategoriaEcommerce() {
		List colunas = new ArrayList();
		colunas.add(new UnicoTableModelTwoColuna(
				XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), 200));

		return colunas;
	}

	private UnicoTreeCombobox getComboCategoriaEcommerce() {
		if (this.comboCategoriaEcommerce == null) {
			this.comboCategoriaEcommerce = new UnicoTreeCombobox(
					XorStringDecoderA.decryptWithFixedKey(""),
					1000063, GrupoShopRN.getInstance()
							.getTreeComboBoxController(
									Contexto.getInstance().getSessao()));
		}

		return this.comboCategoriaEcommerce;
	}

	private UnicoButton getBtnCategoriaEcommerceOk() {
		if (this.btnCategoriaEcommerceOk == null) {
			this.btnCategoriaEcommerceOk = new UnicoButton(
					XorStringDecoderA.decryptWithFixedKey(""),
					"",
					IconesFactory.Botoes.INCLUIR);
			this.btnCategoriaEcommerceOk.addActionListener((e) -> {
				try {
					if (getComboCategoriaEcommerce().getValor() == null) {
						return;
					}
					GrupoShop categoria = GrupoShopRN.getInstance()
							.buscarPorId(getComboCategoriaEcommerce().getValorLong());

					if (categoria == null) {
						throw new UnicoMensagemUsuarioException(
								XorStringDecoderA.decryptWithFixedKey(""),
								XorStringDecoderA.decryptWithFixedKey(""));
					}

					if ((!Util.listNullOrEmpty(getTableCategoriaEcommerce().getFonteDados()))
							&& (getTableCategoriaEcommerce().getFonteDados()
									.stream()
									.anyMatch(item -> {
										if (item.getId().compareTo(getComboCategoriaEcommerce()
												.getValorLong()) == 0) {
											return true;
										} else {
											return false;
										}
									}))) {

						throw new UnicoMensagemUsuarioException(
								XorStringDecoderA.decryptWithFixedKey(""),
								XorStringDecoderA.decryptWithFixedKey(""));
					}

					getTableCategoriaEcommerce().getFonteDados().add(categoria);
					getTableCategoriaEcommerce().fireTableDataChanged();
					getComboCategoriaEcommerce().setValor(null);
				} catch (UnicoMensagemUsuarioException e1) {
					UnicoTratamentoExcecao.tratarErro(e1);
				}
			});

			this.btnCategoriaEcommerceOk
					.addMouseListener(new MouseAdapter() {
						@Override
						public void mouseEntered(MouseEvent e) {
							btnCategoriaEcommerceOk.transferFocus();
							super.mouseEntered(e);
						}
					});
		}
		return this.btnCategoriaEcommerceOk;
	}

	private UnicoButton getBtnCategoriaEcommerceExcluir() {
		if (this.btnCategoriaEcommerceExcluir == null) {
			this.btnCategoriaEcommerceExcluir = new UnicoButton(
					XorStringDecoderA.decryptWithFixedKey(""),
					"",
					IconesFactory.Botoes.EXCLUIR);
			this.btnCategoriaEcommerceExcluir.addActionListener((e) -> {
				int selectedRow;
				if ((selectedRow = getTableCategoriaEcommerce().getSelectedRow()) > -1) {
					getTableCategoriaEcommerce().getFonteDados().remove(selectedRow);
					getTableCategoriaEcommerce().fireTableDataChanged();
				}
			});
		}

		return this.btnCategoriaEcommerceExcluir;
	}

	private UnicoEnumComboBox<EnumSimNao> getComboPossuiSistematicaAtacadistaPE() {
		if (this.comboPossuiSistematicaAtacadistaPE == null) {
			this.comboPossuiSistematicaAtacadistaPE = new UnicoEnumComboBox<>(EnumSimNao.class, true, "");
		}

		return this.comboPossuiSistematicaAtacadistaPE;
	}

	private UnicoEnumComboBox<TipoProdutoRodizio> getComboTipoProdutoRodizio() {
		if (this.comboTipoProdutoRodizio == null) {
			this.comboTipoProdutoRodizio = new UnicoEnumComboBox<>(TipoProdutoRodizio.class, true,
					XorStringDecoderA.decryptWithFixedKey(""));
		}

		return this.comboTipoProdutoRodizio;
	}

	private UnicoNumberField getTxtPercToleranciaConferencia() {
		if (this.txtPercToleranciaConferencia == null) {
			this.txtPercToleranciaConferencia = new UnicoNumberField("",
					XorStringDecoderA.decryptWithFixedKey(""));
		}

		return this.txtPercToleranciaConferencia;
	}

	private boolean isGestaoCustoPreco() {
		return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO);
	}
	private UnicoNumberField getEditDiferencialIcmsGestaoCusto() {
		if(editDiferencialIcmsGestaoCusto == null) {
			editDiferencialIcmsGestaoCusto = new UnicoNumberField("");
			editDiferencialIcmsGestaoCusto.setTamanho(5);
			editDiferencialIcmsGestaoCusto.setCasasDecimais(2);
		}
		return editDiferencialIcmsGestaoCusto;
	}


	private UnicoNumberField getEditOutrosValoresDebGestaoCusto() {
		if(editOutrosValoresDebGestaoCusto == null) {
			editOutrosValoresDebGestaoCusto = new UnicoNumberField("");
			editOutrosValoresDebGestaoCusto.setTamanho(5);
			editOutrosValoresDebGestaoCusto.setCasasDecimais(2);
		}
		return editOutrosValoresDebGestaoCusto;
	}


	private UnicoNumberField getEditOutrosValoresCredGestaoCusto() {
		if(editOutrosValoresCredGestaoCusto == null) {
			editOutrosValoresCredGestaoCusto = new UnicoNumberField("");
			editOutrosValoresCredGestaoCusto.setTamanho(5);
			editOutrosValoresCredGestaoCusto.setCasasDecimais(2);
		}
		return editOutrosValoresCredGestaoCusto;
	}

	private UnicoNumberField getEditMarkdownMinimo() {
		if(editMarkdownMinimo == null) {
			editMarkdownMinimo = new UnicoNumberField("");
			editMarkdownMinimo.setTamanho(12);
			editMarkdownMinimo.setCasasDecimais(2);
		}
		return editMarkdownMinimo;
	}

	private UnicoNumberField getEditMarkdownMaximo() {
		if(editMarkdownMaximo == null) {
			editMarkdownMaximo = new UnicoNumberField("");
			editMarkdownMaximo.setTamanho(12);
			editMarkdownMaximo.setCasasDecimais(2);
		}
		return editMarkdownMaximo;
	}

	private UnicoNumberField getEditCustoVariavelGestaoPreco() {
		if(editCustoVariavelGestaoPreco == null) {
			editCustoVariavelGestaoPreco = new UnicoNumberField("");
			editCustoVariavelGestaoPreco.setTamanho(5);
			editCustoVariavelGestaoPreco.setCasasDecimais(2);
		}
		return editCustoVariavelGestaoPreco;
	}


	private UnicoNumberField getEditOutrasDespesasGestaoPreco() {
		if(editOutrasDespesasGestaoPreco == null) {
			editOutrasDespesasGestaoPreco = new UnicoNumberField("");
			editOutrasDespesasGestaoPreco.setTamanho(5);
			editOutrasDespesasGestaoPreco.setCasasDecimais(2);
		}
		return editOutrasDespesasGestaoPreco;
	}

	private UnicoNumberField getEditOutrosImpostosGestaoPreco() {
		if (this.editOutrosImpostosGestaoPreco == null) {
			this.editOutrosImpostosGestaoPreco = new UnicoNumberField("");
			this.editOutrosImpostosGestaoPreco.setTamanho(5);
			this.editOutrosImpostosGestaoPreco.setCasasDecimais(2);
		}

		return this.editOutrosImpostosGestaoPreco;
	}

	private UnicoNumberField getEditComissaoGestaoPreco() {
		if (this.editComissaoGestaoPreco == null) {
			this.editComissaoGestaoPreco = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			this.editComissaoGestaoPreco.setTamanho(5);
			this.editComissaoGestaoPreco.setCasasDecimais(2);
		}

		return this.editComissaoGestaoPreco;
	}

	private UnicoEnumComboBox<EnumSimNao> getComboPrecoDiferenciado() {
		if (this.comboPrecoDiferenciado == null) {
			this.comboPrecoDiferenciado = new UnicoEnumComboBox<>(EnumSimNao.class, true, "");
		}

		return this.comboPrecoDiferenciado;
	}

	private UnicoAutoCompletionComboBox getComboBeneficioFiscalNfPresu() {
		if (this.comboBeneficioFiscalNfPresu == null) {
			this.comboBeneficioFiscalNfPresu = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""),
					1000048);
			this.comboBeneficioFiscalNfPresu.setRegraNegocio(
					BeneficioFiscalRN.getInstance());
		}
		return this.comboBeneficioFiscalNfPresu;
	}

	private UnicoNumberField getEditAliquotaBeneficioFiscalNfPresu() {
		if (this.editAliquotaBeneficioFiscalNfPresu == null) {
			this.editAliquotaBeneficioFiscalNfPresu = new UnicoNumberField("",
					XorStringDecoderA.decryptWithFixedKey(""));
			this.editAliquotaBeneficioFiscalNfPresu.setCasasDecimais(2);
		}

		return this.editAliquotaBeneficioFiscalNfPresu;
	}

	private UnicoAutoCompletionComboBox getComboBeneficioFiscalPresu() {
		if (this.comboBeneficioFiscalPresu == null) {
			this.comboBeneficioFiscalPresu = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""),
					1000048);
			this.comboBeneficioFiscalPresu.setRegraNegocio(
					BeneficioFiscalRN.getInstance());
		}

		return this.comboBeneficioFiscalPresu;
	}

	private UnicoNumberField getEditAliquotaBeneficioFiscalPresu() {
		if (this.editAliquotaBeneficioFiscalPresu == null) {
			this.editAliquotaBeneficioFiscalPresu = new UnicoNumberField("",
					XorStringDecoderA.decryptWithFixedKey(""));
			this.editAliquotaBeneficioFiscalPresu.setCasasDecimais(2);
		}

		return this.editAliquotaBeneficioFiscalPresu;
	}

	private PanelClassificacaoTributariaIbsCbs<ProdutoClassificacaoTributaria> panelClassificacaoTributariaIbsCbs;

	private PanelClassificacaoTributariaIbsCbs<ProdutoClassificacaoTributaria> getPanelClassificacaoTributariaIbsCbs() {
		if (this.panelClassificacaoTributariaIbsCbs == null) {
			this.panelClassificacaoTributariaIbsCbs = new PanelClassificacaoTributariaIbsCbs<>(
					ProdutoClassificacaoTributaria.class);
		}

		return this.panelClassificacaoTributariaIbsCbs;
	}

	private void setSucessoAlteracao(boolean sucessoAlteracao) {
		this.sucessoAlteracao = sucessoAlteracao;
	}

	public boolean isSucessoAlteracao() {
		return this.sucessoAlteracao;
	}

	private void configuraTela() {
		if (isAlteraResolucao()) {
			montaComponentesNaTela(null, true);
			setBounds(0, 0, getLarguraPadrao(),
					getAlturaPadrao());
			setLocationRelativeTo(null);
			setResizable(false);
			getPanelGeral().packAllForms();
		}
	}

	private int getAlturaPadrao() {
		int alturaPadrao = getBounds().height;
		double alturaDisponivel = Toolkit.getDefaultToolkit().getScreenSize()
				.getHeight();
		if (alturaPadrao > alturaDisponivel) {
			alturaPadrao = (int) alturaDisponivel
					- (int) (alturaDisponivel * 0.1D);
		}

		return alturaPadrao;
	}

	private int getLarguraPadrao() {
		int larguraPadrao = getBounds().width - 10;
		double larguraDisponivel = Toolkit.getDefaultToolkit().getScreenSize()
				.getWidth();
		if (larguraPadrao > larguraDisponivel) {
			larguraPadrao = (int) larguraDisponivel
					- (int) (larguraDisponivel * 0.1D);
		}

		return larguraPadrao;
	}

	private boolean isAlteraResolucao() {
		if ((getBounds().width > Toolkit.getDefaultToolkit().getScreenSize()
				.getWidth())
				|| (getBounds().height > Toolkit.getDefaultToolkit()
						.getScreenSize().getHeight())) {
			return true;
		}

		return false;
	}

	public UnicoNumberField getTxtAliquotaPisRedBeneficio() {
		if (this.txtAliquotaPisRedBeneficio == null) {
			this.txtAliquotaPisRedBeneficio = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			this.txtAliquotaPisRedBeneficio.setFormato(7, 4);
		}

		return this.txtAliquotaPisRedBeneficio;
	}

	public UnicoNumberField getTxtAliquotaCofinsRedBeneficio() {
		if (this.txtAliquotaCofinsRedBeneficio == null) {
			this.txtAliquotaCofinsRedBeneficio = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			this.txtAliquotaCofinsRedBeneficio.setFormato(7, 4);
		}

		return this.txtAliquotaCofinsRedBeneficio;
	}

	public UnicoForm getFormPisCofinsLC224() {
		if (this.formPisCofinsLC224 == null) {
			this.formPisCofinsLC224 = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
			this.formPisCofinsLC224.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					getTxtAliquotaPisRedBeneficio(), 10, true);
			this.formPisCofinsLC224.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					getTxtAliquotaCofinsRedBeneficio(), 10, true);
			this.formPisCofinsLC224.setMargem(10, 5, 100, 10);
		}

		return this.formPisCofinsLC224;
	}

}
