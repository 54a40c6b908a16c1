package br.telnerio.desktop.modulo.estoque.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.domain.pojo.AjusteEstoque;
import br.telnerio.commons.domain.pojo.AjusteEstoqueItem;
import br.telnerio.commons.domain.pojo.CustoInterface;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.MotivoAjusteEstoque;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.MovimentacaoMotivoAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.StatusAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.TipoAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.ValorizacaoMotivoAjusteEstoque;
import br.telnerio.commons.domain.regranegocio.ProdutoNumeroSerieCommonRN;
import br.telnerio.commons.modulo.custo.regranegocio.CustoFactory;
import br.telnerio.commons.modulo.estoque.regranegocio.AjusteEstoqueItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.CustoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.modulo.produto.ww.AbstractProdutoCellRenderer;
import br.telnerio.desktop.modulo.produto.ww.BigDecimalColunaDecimalCellRenderer;
import br.telnerio.desktop.modulo.produto.ww.QuantidadeProdutoCellRenderer;
import br.telnerio.desktop.modulo.vendas.ww.JanelaNumeroSerie;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.XorStringDecoderA;

// Stock adjustment form.
public class AjusteEstoqueView extends UnicoFormPanel<AjusteEstoque> {

	private int idItem = -1;

	private AjusteEstoqueItem ajusteEstoqueItem;

	private UnicoPromptTextFieldProduto txtProduto;

	MotivoAjusteEstoque motivo;

	private final boolean contagem;

	private final int transacao;

	private List<UnicoTableModelTwoColuna> getColunas() {
		List<UnicoTableModelTwoColuna> lista = new ArrayList<>();
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), 85));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), 400));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), 5));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), 3,
				new QuantidadeProdutoCellRenderer(AbstractProdutoCellRenderer.TIPO_DECIMAIS_EM_USO)));

		if (contagem) {
			lista.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), 30,
					new BigDecimalColunaDecimalCellRenderer(
							XorStringDecoderA.decryptWithFixedKey(""))));
			lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), 30,
					new BigDecimalColunaDecimalCellRenderer(
							XorStringDecoderA.decryptWithFixedKey(""))));
			// The last two columns depend on the transaction and on whether the adjustment is still pending
			if (0 != transacao && 1 != transacao && (getObjetoOriginal() == null
					|| !getObjetoOriginal().getStatus().equals(StatusAjusteEstoque.PENDENTE))) {
				lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), 30,
						new BigDecimalColunaDecimalCellRenderer(
								XorStringDecoderA.decryptWithFixedKey(""))));
				lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), 30,
						new BigDecimalColunaDecimalCellRenderer(
								XorStringDecoderA.decryptWithFixedKey(""))));
			} else {
				lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), 30,
						new BigDecimalColunaDecimalCellRenderer(
								XorStringDecoderA.decryptWithFixedKey(""))));
				lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), 30,
						new BigDecimalColunaDecimalCellRenderer(
								XorStringDecoderA.decryptWithFixedKey(""))));
			}
		} else {
			boolean exibirColunas = motivo != null
					&& (motivo.getMovimentacao() == MovimentacaoMotivoAjusteEstoque.QUANTIDADE_E_VALOR
							|| motivo.getMovimentacao() == MovimentacaoMotivoAjusteEstoque.SOMENTE_VALOR);
			if (exibirColunas) {
				lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), 30,
						new BigDecimalColunaDecimalCellRenderer(
								XorStringDecoderA.decryptWithFixedKey(""))));
				lista.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), 30,
						new BigDecimalColunaDecimalCellRenderer(
								XorStringDecoderA.decryptWithFixedKey(""))));
				lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), 30, new BigDecimalCellRenderer(2)));
			} else {
				lista.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), 30,
						new BigDecimalColunaDecimalCellRenderer(
								XorStringDecoderA.decryptWithFixedKey(""))));
				lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), 30,
						new BigDecimalColunaDecimalCellRenderer(
								XorStringDecoderA.decryptWithFixedKey(""))));
				if (motivo != null && motivo.isCentroCustoObrigatorio()) {
					lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
							XorStringDecoderA.decryptWithFixedKey(""), 120));
				}
			}
		}
		return lista;
	}

	private boolean carregaItem(Produto produto) throws UnicoMensagemUsuarioException {
		if (produto == null) {
			return true;
		}
		getTxtSaldoEstoque().setCasasDecimais(
				UnidademedidaRN.getInstance().getCasasDecimais(produto.getIdUnidadeMedida()));
		boolean ehNovoItem = true;

		if (idItem > -1 && produto.getId().equals(ajusteEstoqueItem.getIdProduto())) {
			ehNovoItem = false;
		}

		getTxtQtde().setPesavel(produto.isPesavel());
		if (ehNovoItem) {
			getComboUnidadeMedida().setIdProduto(produto.getId(),
					(getTxtProduto().getEmbalagem() != null) ? getTxtProduto().getEmbalagem().getId() : null);
		} else {
			getComboUnidadeMedida().setIdProduto(produto.getId(), ajusteEstoqueItem.getIdEmbalagem());
		}

		getTxtQtde().setCasasDecimais(
				CacheSistema.getInstance().getCasasDecimaisUnidadeMedida(getComboUnidadeMedida().getIdUnidadeMedida()));

		if (!isGestaoCustoPreco() && motivo != null
				&& motivo.getMovimentacao() == MovimentacaoMotivoAjusteEstoque.SOMENTE_VALOR) {
			UtilDesktop.setFocoNoComponente(getTxtValorTotal());
			getTxtValorTotal().setComportamentoAtual(1);
			getTxtQtde().setObrigatorio(false);
			getTxtQtde().setEnabled(false);
		} else if (!produto.isPossuiLote()) {
			getTxtQtde().setObrigatorio(true);
			getTxtQtde().setEnabled(true);
		}

		if (motivo != null && motivo.getValorizacao() != null) {
			getCheckBoxLeitorAtivado().setEnabled(true);
			getTxtPrecoUnitario().marcarValido();
			getTxtPrecoUnitario().setEnabled(false);
			if (motivo.getValorizacao() == ValorizacaoMotivoAjusteEstoque.CUSTO_MEDIO_INICIAL) {
				if (isGestaoCustoPreco()) {
					getTxtPrecoUnitario()
							.setValor(CustoProdutoRN.getInstance().buscarValorCustoMedioInicialProduto(produto.getId(),
									Contexto.getInstance().getSessao().getIdFilial()));
				} else {
					getTxtPrecoUnitario().setValor(produto.getCustoMedioInicial());
				}
			} else if (motivo.getValorizacao() == ValorizacaoMotivoAjusteEstoque.CUSTO_DIGITADO) {
				getTxtPrecoUnitario().setEnabled(true);
				getCheckBoxLeitorAtivado().setSelected(false);
				getCheckBoxLeitorAtivado().setEnabled(false);
			} else {
				CustoInterface custo = CustoFactory.getCusto(produto.getId(),
						Contexto.getInstance().getSessao().getFilial());
				BigDecimal valor = BigDecimal.ZERO;
				if (motivo.getValorizacao() != null) {
					valor = custo.getValorPorTipo(motivo.getValorizacao().getTipoValorPreco());
				}
				getTxtPrecoUnitario().setValor(valor);
			}
		}

		if (getTxtPrecoUnitario().isEnabled()) {
			UtilDesktop.setFocoNoComponente(getTxtPrecoUnitario());
		} else {
			UtilDesktop.setFocoNoComponente(getTxtQtde());
		}
		if (idItem == -1 || ehNovoItem) {
			ajusteEstoqueItem = new AjusteEstoqueItem();
			getTxtQtde().setValor(BigDecimal.ZERO);
		}

		ajusteEstoqueItem.setPossuiLote(produto.isPossuiLote());
		ajusteEstoqueItem.setIdProduto(produto.getId());
		ajusteEstoqueItem.setCodigoProduto(produto.getCodigo());
		ajusteEstoqueItem.setDescricaoProduto(produto.getNome());
		ajusteEstoqueItem.setTipoKit(produto.isKit() ? TipoKit.KIT_PAI.getId() : TipoKit.SEM_KIT.getId());
		ajusteEstoqueItem.setIdUnidadeMedida(getComboUnidadeMedida().getIdUnidadeMedida());
		ajusteEstoqueItem.setIdEmbalagem(getComboUnidadeMedida().getValorLong());
		ajusteEstoqueItem.setFatorConversao(BigDecimal.ONE);

		Embalagem embalagem;
		Unidademedida unidademedida;
		if ((embalagem = CacheSistema.getInstance().getEmbalagem(ajusteEstoqueItem.getIdEmbalagem())) != null) {
			unidademedida = CacheSistema.getInstance().getUnidadeMedida(embalagem.getIdUnidadeMedida());
			ajusteEstoqueItem.setFatorConversao(embalagem.getFatorConversao());
		} else {
			unidademedida = CacheSistema.getInstance().getUnidadeMedida(ajusteEstoqueItem.getIdUnidadeMedida());
		}

		if (unidademedida != null) {
			ajusteEstoqueItem.setUnidadeMedida(unidademedida.getCodigo());
			ajusteEstoqueItem.setCasasDecimaisUN(unidademedida.getCasasdecimais());
		}

		List<AjusteEstoqueItem> listaProduto = Collections.singletonList(ajusteEstoqueItem);
		AjusteEstoqueItemRN.getInstance().atualizarSaldoAtualEstoque(Contexto.getInstance().getFilial().getId(),
				getIdLocalEstoqueOrigem(), listaProduto);
		getTxtSaldoEstoque().setValor(ajusteEstoqueItem.getSaldoEstoque());

		if (!txtProduto.getVariacoes().isEmpty()) {
			ajusteEstoqueItem.setListaVariacoes(txtProduto.getVariacoes());
			ajusteEstoqueItem.setVariacaoJaConfigurada(true);
		} else {
			ajusteEstoqueItem.setVariacaoJaConfigurada(false);
		}

		if (!chamaJanelaLote(produto, ajusteEstoqueItem)) {
			return false;
		}

		if (produto.isNumeroSerie()
				&& (motivo == null || motivo.getMovimentacao() != MovimentacaoMotivoAjusteEstoque.SOMENTE_VALOR)) {
			Long idLocalEstoqueOrigem = getIdLocalEstoqueOrigem();
			JanelaNumeroSerie dlgNumeroSerie;
			if (getComboTipo().getSelectedIndex() == 1) {
				dlgNumeroSerie = new JanelaNumeroSerie(TipoMovimento.ENTRADA, produto.getId(),
						ajusteEstoqueItem.getDescricaoProduto(), idLocalEstoqueOrigem);
			} else {
				dlgNumeroSerie = new JanelaNumeroSerie(TipoMovimento.SAIDA, produto.getId(),
						ajusteEstoqueItem.getDescricaoProduto(), idLocalEstoqueOrigem);
			}
			if (getComboTipo().getSelectedIndex() == 0) {
				dlgNumeroSerie.getBtnPesquisar().setVisible(false);
			}
			dlgNumeroSerie.setListaNumeroSeries(ajusteEstoqueItem.getListaNumeroSeries());
			// Rejects serial numbers already in the adjustment and, on output, those in open sales
			dlgNumeroSerie.addValidadorNumeroSerie((numeroSerie, idProduto) -> {
				if (existeNumeroSerie(idProduto, numeroSerie, idItem)) {
					MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
							XorStringDecoderA.decryptWithFixedKey(""));
					return false;
				} else if (TipoAjusteEstoque.SAIDA.equals(getComboTipo().getSelectedItem())) {
					try {
						ProdutoNumeroSerieCommonRN.getInstance()
								.verificarSeNumeroSerieUtilizadoEmVendaEmAberto(idProduto, numeroSerie);
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
						return false;
					}
				} else {
					return true;
				}
				return true;
			});

			if (isLevantamentoOuContagem()) {
				dlgNumeroSerie.setValidarNumeroSerie(false);
			}

			dlgNumeroSerie.setObrigatorio(
					!getComboTipo().getValor().equals(TipoAjusteEstoque.LEVANTAMENTO) && !contagem);
			dlgNumeroSerie.setVisible(true);

			if (dlgNumeroSerie.getListaNumeroSeries() != null) {
				ajusteEstoqueItem.setListaNumeroSeries(dlgNumeroSerie.getListaNumeroSeries());
				getTxtQtde().setValor(new BigDecimal(ajusteEstoqueItem.getListaNumeroSeries().size()));
			}
			if (getTxtQtde().getValor().compareTo(BigDecimal.ZERO) > 0) {
				getTxtQtde().setEnabled(false);
				if (!isGestaoCustoPreco() && motivo != null
						&& motivo.getMovimentacao() == MovimentacaoMotivoAjusteEstoque.SOMENTE_QUANTIDADE) {
					addInventarioEstoqueItem();
				} else if (!isGestaoCustoPreco() && motivo != null
						&& motivo.getMovimentacao() == MovimentacaoMotivoAjusteEstoque.SOMENTE_VALOR) {
					UtilDesktop.setFocoNoComponente(getTxtValorTotal());
				} else if (getTxtPrecoUnitario().isEnabled()) {
					UtilDesktop.setFocoNoComponente(getTxtPrecoUnitario());
				} else {
					addInventarioEstoqueItem();
				}
			}
		}
		return true;
	}

	private boolean trocouProduto(AjusteEstoqueItem item) {
		return idItem > -1 && item != null
				&& !getTableItens().getFonteDados().get(idItem).getIdProduto().equals(item.getIdProduto());
	}
}
