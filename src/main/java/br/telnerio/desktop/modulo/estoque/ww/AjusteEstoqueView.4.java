package br.telnerio.desktop.modulo.estoque.ww;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AjusteEstoque;
import br.telnerio.commons.domain.pojo.AjusteEstoqueItem;
import br.telnerio.commons.domain.pojo.MotivoAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.OperacaoMotivoAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.TipoAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.TipoContagemEstoque;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.estoque.regranegocio.AjusteEstoqueContagemRN;
import br.telnerio.commons.modulo.estoque.regranegocio.AjusteEstoqueRN;
import br.telnerio.commons.modulo.estoque.regranegocio.MotivoAjusteEstoqueRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLocalEstoqueComboBox;
import br.telnerio.desktop.UnicoPromptTextFieldListaProdutos;
import br.telnerio.desktop.UnicoQuantidadeField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoUnidadeMedidaEmbalagemComboBox;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.Objects;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

public class AjusteEstoqueView extends UnicoFormPanel<AjusteEstoque> {

	private AjusteEstoqueItem ajusteEstoqueItem;
	private UnicoAutoCompletionComboBox comboMotivo;
	private UnicoLocalEstoqueComboBox comboLocalEstoqueOrigem;
	private UnicoLocalEstoqueComboBox comboLocalEstoqueDestino;
	UnicoEnumComboBox<TipoAjusteEstoque> comboTipo;
	private UnicoTable<AjusteEstoqueItem> tableItens;
	private UnicoTextField txtCodigo;
	private UnicoTextArea txtObs;
	private UnicoPromptTextFieldProduto txtProduto;
	private UnicoPromptTextFieldListaProdutos txtListaProdutos;
	private UnicoQuantidadeField txtQtde;
	private UnicoUnidadeMedidaEmbalagemComboBox comboUnidadeMedida;
	private OperacaoMotivoAjusteEstoque operacao = null;
	MotivoAjusteEstoque motivo;

	private final boolean contagem;

	private UnicoTextField getTxtCodigo() {
		if (txtCodigo == null) {
			txtCodigo = new UnicoTextField(20, "");
			txtCodigo.setEnabled(false);
		}
		return txtCodigo;
	}

	private UnicoTextArea getTxtObs() {
		if (txtObs == null) {
			txtObs = new UnicoTextArea(XorStringDecoderA.decode(""));
			txtObs.setTamanhoMaximo(500);
		}
		return txtObs;
	}

	private UnicoPromptTextFieldProduto getTxtProduto() {
		if (txtProduto == null) {
			txtProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO, false, false);
			txtProduto.setValidaComponenteAoGravar(false);
			txtProduto.setPermiteSairCampoQuandoInvalido(true);

			txtProduto.setObrigatorio(true);
			txtProduto.addPromptListener(produto -> {

				if(!getTxtData().isValido()) {
					MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
							XorStringDecoderA.decode(""));
					UtilDesktop.setFocoNoComponente(getTxtData());
					return;
				}
				if (produto != null) {
					txtProduto.marcarValido();
					if (produto.isInativo()
							&& !PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),
									91)) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
								XorStringDecoderA.decode(""));
					}

					if (getComboTipo().getSelectedItem() == null) {
						UtilDesktop.setFocoNoComponente(getComboTipo());
						MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
								XorStringDecoderA.decode(""));
						return;
					}
					
					if (motivo == null && !isLevantamentoOuContagem()) {
						MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
								XorStringDecoderA.decode(""));
						UtilDesktop.setFocoNoComponente(getComboMotivo());
						return;
					}
					
					if (!this.contagem && motivo != null && motivo.isCentroCustoObrigatorio()) {
						if (getComboCentroCusto().getValor() == null) {
							getComboCentroCusto().requestFocus();
							return;
						}
					}
					
					if (contagem) {
						AjusteEstoqueContagemRN.getInstance().validarContagem((TipoContagemEstoque) getButtonGroupTipoContagem().getValor(),
								getTableContagem().getFonteDados(), produto.getId(), TipoKit.SEM_KIT.getId());
					}
					
					if (!carregaItem(produto)) {
						return;
					}
					
				    // Se o produto tem peso, usa-o como quantidade
					if (txtProduto.getPeso().compareTo(BigDecimal.ZERO) > 0) {
						getTxtQtde().setValor(txtProduto.getPeso());
					}
					
					if (getCheckBoxLeitorAtivado().isSelected()) {
						getTxtQtde().setValor(BigDecimal.ONE);
						if (!isGestaoCustoPreco()) {
							calculaTotal();
						}
						addInventarioEstoqueItem();
					}
					else {
						
						if (getComboUnidadeMedida().isEnabled()) {
							UtilDesktop.setFocoNoComponente(getComboUnidadeMedida());
						}
					}
				}
			});
		}
		return txtProduto;
	}

	private UnicoPromptTextFieldListaProdutos getTxtListaProdutos() {
		if (txtListaProdutos == null) {
			txtListaProdutos = new UnicoPromptTextFieldListaProdutos();
			txtListaProdutos.setVisible(false);
			txtListaProdutos.getTextDisplay().setVisible(false);
		}
		return txtListaProdutos;
	}

	private UnicoQuantidadeField getTxtQtde() {
		if (txtQtde == null) {
			txtQtde = new UnicoQuantidadeField("", XorStringDecoderA.decode(""));
			txtQtde.setValorMaximoPermitido(new BigDecimal(XorStringDecoderA.decode("")));
			txtQtde.setValidaComponenteAoGravar(false);
			txtQtde.setPermiteSairCampoQuandoInvalido(true);
			txtQtde.addKeyListener(getKeyCalculaPreco());
		}
		return txtQtde;
	}

	private UnicoUnidadeMedidaEmbalagemComboBox getComboUnidadeMedida() {
		if (comboUnidadeMedida == null) {
			comboUnidadeMedida = new UnicoUnidadeMedidaEmbalagemComboBox() {

				@Override
				public void setEnabled(boolean enabled) {
					super.setEnabled(enabled);
					setFocusable(enabled);
				}
			};
			comboUnidadeMedida.setEnabled(false);
			comboUnidadeMedida.setTiposEmbalagem(TipoEmbalagem.COMPRAVENDA, TipoEmbalagem.COMPRA, TipoEmbalagem.VENDA);
			comboUnidadeMedida.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

				int valor = 0;

				@Override
				public void focusGained(final FocusEvent evento) {
					valor = comboUnidadeMedida.getSelectedIndex();
				}

				@Override
				public void focusLost(final FocusEvent evento) {
					if (valor != comboUnidadeMedida.getSelectedIndex()) {
						getTxtQtde().setCasasDecimais(UnidademedidaRN.getInstance()
								.getCasasDecimais(getComboUnidadeMedida().getIdUnidadeMedida()));
					}
				}
			});
		}
		return comboUnidadeMedida;
	}

	protected UnicoAutoCompletionComboBox getComboMotivo() {
		if (comboMotivo == null) {
			comboMotivo = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 23);
			comboMotivo.setObrigatorio(XorStringDecoderA.decode(""));
			comboMotivo.setCarregarComboboxListener(
					() -> MotivoAjusteEstoqueRN.getInstance().getSelectCombo(Contexto.getInstance().getSessao(), operacao));
			comboMotivo.setAcaoSelecaoPromptListener((valorAnterior, novoValor) -> {
				if (novoValor != null && !novoValor.equals(valorAnterior)) {
					configuraTelaPorMotivo((Long) novoValor);
				}
			});
			comboMotivo.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

				private Long idMotivoAnterior = null;

				@Override
				public void focusGained(final FocusEvent evento) {
					idMotivoAnterior = comboMotivo.getValorLong();
				}

				@Override
				public void focusLost(final FocusEvent evento) {
					if (comboMotivo.getValorLong() != null
							&& (idMotivoAnterior == null || !idMotivoAnterior.equals(comboMotivo.getValorLong()))) {
						configuraTelaPorMotivo(comboMotivo.getValorLong());
					}
				}
			});
			comboMotivo.addValidador((componente, valor) -> AjusteEstoqueRN.getInstance()
					.validarMotivoEstoque(Contexto.getInstance().getFilial(), getComboMotivo().getValorLong(), getTxtData().getLocalDate()));

		}
		return comboMotivo;
	}

	private UnicoLocalEstoqueComboBox getComboLocalEstoqueOrigem() {
		if (comboLocalEstoqueOrigem == null) {
			comboLocalEstoqueOrigem = new UnicoLocalEstoqueComboBox(XorStringDecoderA.decode(""), null);
			comboLocalEstoqueOrigem.setObrigatorio(true);
			comboLocalEstoqueOrigem.addValidador((componente, valor) -> {
				if (this.ajusteEstoqueItem != null) {
					limpaCampos();
				}
			});
			comboLocalEstoqueOrigem.getEditor().getEditorComponent().addFocusListener(new FocusListener() {

				private Object valorAntigo = null;

				@Override
				public void focusGained(final FocusEvent evento) {
					valorAntigo = comboLocalEstoqueOrigem.getValor();
				}

				@Override
				public void focusLost(final FocusEvent evento) {
					if (!Objects.equals(comboLocalEstoqueOrigem.getValor(), valorAntigo)) {
						atualizarSaldoEstoqueItens();
					}
				}
			});
		}
		return comboLocalEstoqueOrigem;
	}

	private UnicoLocalEstoqueComboBox getComboLocalEstoqueDestino() {
		if (comboLocalEstoqueDestino == null) {
			comboLocalEstoqueDestino = new UnicoLocalEstoqueComboBox(XorStringDecoderA.decode(""), null);
			comboLocalEstoqueDestino.addValidador((componente, valor) -> {
				Long valorLong;
				Long valorLong1;
				if (!Util.longNullOuZero((valorLong = getComboLocalEstoqueOrigem().getValorLong())) && !Util.longNullOuZero((valorLong1 = comboLocalEstoqueDestino.getValorLong())) && valorLong1.equals(valorLong)) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
							XorStringDecoderA.decode(""));
				}
			});
		}
		return comboLocalEstoqueDestino;
	}

	protected UnicoEnumComboBox<TipoAjusteEstoque> getComboTipo() {
		if (comboTipo == null) {
			comboTipo = new UnicoEnumComboBox<>(TipoAjusteEstoque.class, XorStringDecoderA.decode(""));
			comboTipo.setObrigatorio(true);

			if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
				comboTipo.removeItem(TipoAjusteEstoque.TRANSFERENCIA_LOCAL_ESTOQUE);
			}

			if (!contagem)	{
				comboTipo.removeItem(TipoAjusteEstoque.CONTAGEM);
			}
			
			comboTipo.addFocusListener(new AjusteEstoqueViewClosure8(this));
		}
		return comboTipo;
	}

	final void atualizaTelaPorTipoMovimento() {
		getTxtQtde().setComportamentoAtual(1);
		if (isLevantamentoOuContagem()) {
			getTxtQtde().setComportamentoAtual(2);
			operacao = null;
		} else if (getComboTipo().getSelectedItem() == TipoAjusteEstoque.ENTRADA) {
			operacao = OperacaoMotivoAjusteEstoque.ENTRADA;
		} else if ((getComboTipo().getSelectedItem() == TipoAjusteEstoque.SAIDA)) {
			operacao = OperacaoMotivoAjusteEstoque.SAIDA;
		} else {
			operacao = OperacaoMotivoAjusteEstoque.TRANSFERENCIA;
		}
		getComboMotivo().atualizaDados();
		getComboMotivo().marcarValido();
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
			getComboLocalEstoqueDestino().setEnabled(getComboTipo().getSelectedItem() == TipoAjusteEstoque.TRANSFERENCIA_LOCAL_ESTOQUE);
		}
	}

	protected UnicoTable<AjusteEstoqueItem> getTableItens() {
		if (tableItens == null) {
			tableItens = new UnicoTable<AjusteEstoqueItem>(getColunas()) {

				@Override
				public Component prepareRenderer(TableCellRenderer renderer, int linha, int coluna) {
					Component component = super.prepareRenderer(renderer, linha, coluna);
					final AjusteEstoqueItem item = (AjusteEstoqueItem) getTableItens().getFonteDados().get(linha);

					if (!isRowSelected(linha)) {
						if (isColunaSaldoEstoque(coluna)) {
							component.setForeground(Color.BLACK);
							component.setBackground(item.getCorQuantidadeContagem().getCor());
							return component;
						} else if (item.getTipoKit() == TipoKit.KIT_PAI.getId().intValue()) {
							component.setBackground(Color.GRAY);
							component.setFont(new Font(XorStringDecoderA.decode(""), Font.BOLD, 12));
							component.setForeground(Color.BLACK);
							return component;
						} else if (item.getTipoKit() == TipoKit.KIT_COMPONENTE.getId().intValue()) {
							component.setBackground(Color.LIGHT_GRAY);
							component.setForeground(Color.BLACK);
							return component;
						} else {
							component.setForeground(Color.BLACK);
							component.setBackground(Color.WHITE);
						}
					}
					return component;
				}

				@Override
				public void fireTableDataChanged() {
					super.fireTableDataChanged();
					if (tableItens.getRowCount() > 0) {
						tableItens.posicionaSelecaoNaLinha(tableItens.getRowCount() - 1);
					}
					atualizarButtonGroupTipoContagem();
				}
			};

			tableItens.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent evento) {
					if (evento.getClickCount() == 2) {
						updateInventarioEstoqueItem();
					}
				}
			});

			tableItens.getTableHeader().setReorderingAllowed(false);
			tableItens.setPreferredScrollableViewportSize(new Dimension(200, 20));
		}
		return tableItens;
	}
	
	private boolean isColunaSaldoEstoque(int coluna) {
		if (tableItens.getIndexModel(XorStringDecoderA.decode("")) == coluna 
				|| tableItens.getIndexModel(XorStringDecoderA.decode("")) == coluna 
				|| tableItens.getIndexModel(XorStringDecoderA.decode("")) == coluna
				|| tableItens.getIndexModel(XorStringDecoderA.decode("")) == coluna 
				|| tableItens.getIndexModel(XorStringDecoderA.decode("")) == coluna) {
			return true;
		}
		return false;
	}

	private void atualizarButtonGroupTipoContagem() {
		limparCamposContagem();
		getButtonGroupTipoContagem().setEnabled(getTableItens().getRowCount() == 0 && getTableContagem().getRowCount() == 0);
	}

}
