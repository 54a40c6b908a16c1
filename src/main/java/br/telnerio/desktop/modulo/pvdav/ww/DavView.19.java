package br.telnerio.desktop.modulo.pvdav.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ComponenteSaldoQuantidade;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFilialCDMTableComboBox;
import br.telnerio.desktop.UnicoFormItem;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLocalEstoqueComboBox;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.modulo.vendas.ww.InterfaceDocumentoConferencia;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class DavView extends UnicoFormPanel<Dav> implements InterfaceDocumentoConferencia {


	private final TipoDocumentoDAV tipoDocumento;

	private Long idTabelaFinanciamentoAtual;
	private Long idTabelaFinanciamentoAPrazo;

	private UnicoPromptTextFieldProduto txtProduto;

	private UnicoEnumComboBox<TipoVenda> cbxTipoVenda;


	private UnicoLocalEstoqueComboBox comboLocalEstoque;


	private UnicoAutoCompletionComboBox comboFilialRetirada;
	private UnicoLocalEstoqueComboBox comboLocalEstoqueRetirada;
	private UnicoFilialCDMTableComboBox comboFilialCDM;
	private UnicoFilialCDMTableComboBox comboFilialCDMItem;


	public UnicoAutoCompletionComboBox getComboFilialRetirada() {
		if (comboFilialRetirada == null) {
			comboFilialRetirada = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
			comboFilialRetirada.setCarregarComboboxListener(() ->
				FilialRN.getInstance().getCombo(Contexto.getInstance().getFilial().getIdEmpresa(), Contexto.getInstance().getUsuario().getIdPerfil()));

			comboFilialRetirada.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				Long idFilialAnterior;

				@Override
				public void focusGained(FocusEvent fe) {
					super.focusGained(fe);
					idFilialAnterior = comboFilialRetirada.getValorLong() != null ? comboFilialRetirada.getValorLong() : 0L;
				}

				@Override
				public void focusLost(FocusEvent fe) {
					super.focusLost(fe);

					Long idFilialAtual = comboFilialRetirada.getValorLong() != null ? comboFilialRetirada.getValorLong() : 0L;
					if (!idFilialAtual.equals(idFilialAnterior)) {
						Produto prod = getTxtProduto().getValor();

						getComboLocalEstoqueRetirada().setIdFilial(idFilialAtual);

						SwingUtilities.invokeLater(() -> {
							if (getComboLocalEstoqueRetirada().getItemCount() > 0) {
								if (Contexto.getInstance().getFilial().getId().equals(idFilialAtual)) {
									getComboLocalEstoqueRetirada().setValor(Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho());
								} else {
									getComboLocalEstoqueRetirada().setSelectedIndex(0);
								}
							}

							try {
								if (prod != null) {
									atualizaSaldoEstoque(prod, idFilialAtual, getComboLocalEstoqueRetirada().getValorLong());
								}
							} catch (UnicoMensagemUsuarioException ex) {
								UnicoTratamentoExcecao.tratarErro(ex);
							}
						});
					}
				}
			});

			if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
				comboFilialRetirada.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
					@Override
					public void focusLost(FocusEvent e) {
						Produto prod = getTxtProduto().getValor();

						if (DavView.access$1200(DavView.this) != null && prod != null) {
							chamaJanelaGrade(prod, comboFilialRetirada);
						}
					}
				});
			}
		}
		return comboFilialRetirada;
	}

	public UnicoLocalEstoqueComboBox getComboLocalEstoqueRetirada() {
		if (comboLocalEstoqueRetirada == null) {
			comboLocalEstoqueRetirada = new UnicoLocalEstoqueComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
			comboLocalEstoqueRetirada.setIdFilial(Contexto.getInstance().getFilial().getId());
			SwingUtilities.invokeLater(() -> comboLocalEstoqueRetirada.setValor(Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho()));

			comboLocalEstoqueRetirada.getEditor().getEditorComponent().addFocusListener(new DavViewClosure24(this));
		}
		return comboLocalEstoqueRetirada;
	}


	private void atualizaSaldoEstoque(final Produto prod) throws UnicoMensagemUsuarioException {
		Long idFilial = Contexto.getInstance().getFilial().getId();
		if ((isExpedicaoAtiva() || isVendaProgramadaEntregaFutura())
				&& (getComboFilial().isVisible() || getComboFilialCDM().isVisible())
				&& !Util.longNullOuZero(getFilialCombo())) {
			idFilial = getFilialCombo();
		}

		Long idLocalEstoque = null;
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
			idLocalEstoque = Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho();
		}

		atualizaSaldoEstoque(prod, idFilial, idLocalEstoque);
	}

	final void atualizaSaldoEstoque(final Produto prod, Long idFilial, Long idLocalEstoque) throws UnicoMensagemUsuarioException {

		if (Util.longNullOuZero(idFilial)) {
			idFilial = Contexto.getInstance().getFilial().getId();
			if (isExpedicaoAtiva() || isVendaProgramadaEntregaFutura()) {
				if ((getComboFilial().isVisible() || getComboFilialCDM().isVisible()) && !Util.longNullOuZero(getFilialCombo())) {
					idFilial = getFilialCombo();
				}
			}
		}

		if (Util.longNullOuZero(idLocalEstoque) && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
			idLocalEstoque = Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho();
		}
		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
			idLocalEstoque = null;
		}

		BigDecimal quantAtual = null;
		BigDecimal quantPrevista = null;
		final boolean produtoNormal = !prod.isKit() && prod.getTipo().equals(TipoRegistroProduto.PRODUTO);
		if (produtoNormal) {

			ComponenteSaldoQuantidade componenteSaldoQuantidade = ProdutoRN.getInstance().buscaSaldoQuantidadeComponente(
					Contexto.getInstance().getSessao(),
					idFilial,
					prod.getId(),
					getObjetoOriginal() != null ? getObjetoOriginal().getId() : null,
					idLocalEstoque,
					true);

			quantAtual = componenteSaldoQuantidade.getSaldoAtual();
			quantPrevista = componenteSaldoQuantidade.getSaldoPrevisto();
		}
		getTxtSaldo().setValor(quantAtual);
		getTxtSaldoPrevisto().setValor(quantPrevista);
	}

	private UnicoFilialCDMTableComboBox getComboFilialCDM() {
		if (comboFilialCDM == null) {
			comboFilialCDM = new UnicoFilialCDMTableComboBox();
			comboFilialCDM.setVisible(false);

			comboFilialCDM.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				private Long idFilial;

				@Override
				public void focusGained(FocusEvent e) {
					idFilial = comboFilialCDM.getValorLong();
				}

				@Override
				public void focusLost(FocusEvent e) {
					if (idFilial == null || comboFilialCDM.getValorLong() == null ||
							comboFilialCDM.getValorLong() != null &&
									comboFilialCDM.getValorLong().compareTo(idFilial) != 0) {
						getComboFilialCDMItem().setValor(comboFilialCDM.getValorLong());
					}
				}
			});
		}
		return comboFilialCDM;
	}

	private UnicoFilialCDMTableComboBox getComboFilialCDMItem() {
		if (comboFilialCDMItem == null) {
			comboFilialCDMItem = new UnicoFilialCDMTableComboBox();

			comboFilialCDMItem.addItemListener(e -> {
				try {
					Long idFilialCDM = comboFilialCDMItem.getValorLong();
					Produto prod = getTxtProduto().getValor();

					if (Util.longNullOuZero(idFilialCDM) || prod == null) {
						return;
					}

					atualizaSaldoEstoque(prod, idFilialCDM, null);
				} catch (UnicoMensagemUsuarioException ex) {
					UnicoTratamentoExcecao.tratarErro(ex);
				}
			});

			comboFilialCDMItem.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					Produto prod;

					if (DavView.access$1200(DavView.this) != null && (prod = getTxtProduto().getValor()) != null) {
						chamaJanelaGrade(prod, comboFilialCDMItem);
					}
				}
			});
		}
		return comboFilialCDMItem;
	}

	private JComponent getComboFilial() {
		if (isVendaProgramadaEntregaFutura()) {
			return getComboFilialCDMItem();
		} else {
			return getComboFilialRetirada();
		}
	}

	private Long getFilialCombo() {
		if (isVendaProgramadaEntregaFutura()) {
			return getComboFilialCDMItem().getValorLong();
		} else {
			return getComboFilialRetirada().getValorLong();
		}
	}

	private void setFilialCombo(Long idFilial) {
		if (isVendaProgramadaEntregaFutura()) {
			getComboFilialCDMItem().setValor(idFilial);
		} else {
			getComboFilialRetirada().setValor(idFilial);
			getComboLocalEstoqueRetirada().setIdFilial(idFilial);
		}
	}


	private UnicoEnumComboBox<TipoVenda> getCbxTipoVenda() {
		if (cbxTipoVenda == null) {
			cbxTipoVenda = new UnicoEnumComboBox<>(TipoVenda.class, XorStringDecoderA.decryptWithFixedKey(""));
			cbxTipoVenda.setValorDefault(TipoVenda.DIRETA);

			if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VENDA_ENTREGA_FUTURA)) {
				cbxTipoVenda.removeItem(TipoVenda.ENTREGA_FUTURA);
			}
			if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VENDA_PROGRAMADA)) {
				cbxTipoVenda.removeItem(TipoVenda.PROGRAMADA);
			}

			cbxTipoVenda.addItemListener(e -> {
				if (getCbxTipoVenda().getSelectedItem() == TipoVenda.ENTREGA_FUTURA
						|| getCbxTipoVenda().getSelectedItem() == TipoVenda.PROGRAMADA) {

					getFormEntrega().setCamposObrigatorios(true);
					getTxtComplementoEntrega().setObrigatorio(false);
					getTxtFoneEntrega().setObrigatorio(false);

					getComboFilialCDMItem().setGrid(
							getCbxTipoVenda().getSelectedItem() == TipoVenda.PROGRAMADA ? true : null,
							getCbxTipoVenda().getSelectedItem() == TipoVenda.ENTREGA_FUTURA ? true : null);
					getTxtProduto().setFiltroTipoVenda(
							getCbxTipoVenda().getSelectedItem() == TipoVenda.ENTREGA_FUTURA ? true : null,
							getCbxTipoVenda().getSelectedItem() == TipoVenda.PROGRAMADA ? true : null);

					getComboFilialCDM().setVisible(true);
					getComboFilialCDM().setGrid(
							getCbxTipoVenda().getSelectedItem() == TipoVenda.PROGRAMADA ? true : null,
							getCbxTipoVenda().getSelectedItem() == TipoVenda.ENTREGA_FUTURA ? true : null);

					Long idFilial = Contexto.getInstance().getFilial().getId();
					if (!Util.longNullOuZero(Contexto.getInstance().getFilial().getIdFilialCdm())) {
						idFilial = Contexto.getInstance().getFilial().getIdFilialCdm();
					}
					getComboFilialCDM().setValor(idFilial);
					getComboFilial().setVisible(false);

					getComboTipoRetiradaEntregaItem().setVisible(false);

					UnicoFormItem formItem;
					if ((formItem = getFormItens().getFormItem(XorStringDecoderA.decryptWithFixedKey(""))) != null) {
						formItem.setPularLinha(false);
					}
					UtilDesktop.setFocoNoComponente(getComboFilialCDM());
				} else {
					getFormEntrega().setCamposObrigatorios(false);
					getComboFilialCDMItem().setGrid(null, null);
					getTxtProduto().setFiltroTipoVenda(null, null);
					getComboFilialCDM().setVisible(false);
					getComboFilialCDM().setValor(null);
					getComboFilial().setVisible(true);

					getComboTipoRetiradaEntregaItem().setVisible(true);

					UnicoFormItem formItem;
					if ((formItem = getFormItens().getFormItem(XorStringDecoderA.decryptWithFixedKey(""))) != null) {
						formItem.setPularLinha(true);
					}
					UtilDesktop.setFocoNoProximoComponente(getFormItens());
				}

				getFormEntrega().repack();
				getFormItens().repack();
				getFormGeral().repackAllForms();
			});
		}
		return cbxTipoVenda;
	}


	public UnicoLocalEstoqueComboBox getComboLocalEstoque() {
		if (comboLocalEstoque == null) {
			comboLocalEstoque = new UnicoLocalEstoqueComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
		}
		return comboLocalEstoque;
	}

	public boolean isVendaProgramadaEntregaFutura() {
		if (tipoDocumento == TipoDocumentoDAV.PREVENDA && (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VENDA_ENTREGA_FUTURA)
				|| FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VENDA_PROGRAMADA))
		) {
			return true;
		} else {
			return false;
		}
	}

	private void verificaAcaoCancelamentoExclusao() {

		Optional<DavItem> optional = getTableItens().getFonteDados().stream().filter(item -> {

			if (!item.isCancelado()) {
				return true;
			}
			return false;

		}).findFirst();

		if (!optional.isPresent()) {

			idTabelaFinanciamentoAtual = null;

			idTabelaFinanciamentoAPrazo = null;

			getCbxTipoVenda().setEnabled(true);

			getComboFilialCDM().setEnabled(true);

		}

	}


	private void validaTabelaFinanciamento(DavItem item) throws UnicoMensagemUsuarioException {

		if (!idTabelaFinanciamentoAtual.equals(item.getIdTabelaFinanciamento())) {

			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
					new StringBuilder()
							.insert(0, XorStringDecoderA.decryptWithFixedKey(""))
							.append(item.getProduto())
							.append(XorStringDecoderA.decryptWithFixedKey(""))
							.append(item.getNomeProduto())
							.append(XorStringDecoderA.decryptWithFixedKey(""))
							.toString());
		}
	}

	public boolean isUtilizaTabelaFinanciamento() {
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TABELA_FINANCIAMENTO) && tipoDocumento.equals(TipoDocumentoDAV.PREVENDA)) {
			return true;
		} else {
			return false;
		}
	}

	private void enableDisableComponentsEntregaFutura(boolean valor) {
		getTxtNomeCliente().setEnabled(valor);
		getComboTipoPessoa().setEnabled(valor);
		getTxtCPF().setEnabled(valor);
		getTxtCNPJ().setEnabled(valor);
		getTxtIE().setEnabled(valor);
	}

	private boolean isHabilitaCancelar() {

		List<DavItem> lstDavItem = getTableItens().getFonteDados().stream().filter(item -> {

			if (!item.isCancelado()) {
				return true;
			}

			return false;

		}).collect(Collectors.toList());

		int size = lstDavItem.size();

		if (size <= 1) {
			return false;
		}

		Optional<DavItem> optionalKitPai = lstDavItem.stream().filter(item -> TipoKit.KIT_PAI.getId().equals(item.getTipoKit())).findFirst();

		if (optionalKitPai.isPresent()) {

			long quantKitFilhos = lstDavItem.stream().filter(filho -> {

				if (filho.getItemKitPai() != null && filho.getItemKitPai().equals(optionalKitPai.get())) {
					return true;
				}

				return false;

			}).count();

			Integer qntItensCancelar = Integer.parseInt(String.valueOf(quantKitFilhos)) + 1;

			if ((qntItensCancelar < size)) {

				return true;

			} else {

				return false;

			}

		}

		return true;

	}

}
