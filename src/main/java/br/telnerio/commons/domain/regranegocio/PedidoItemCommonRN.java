/*
 * Handles order items: saving them with their lots and serial numbers, summing the base for a
 * subtotal discount, computing an item's total, querying delivery data and creating items from
 * collector rows. Lots and serial numbers are never updated in place; incluir, alterar and excluir
 * delete and insert them again around the base save, under the item id. geraItemPorMap ends in
 * this class's incluir, so imported items take the same path.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.util.MapResultSet;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.PedidoItemCommonDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.PedidoItemSerie;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaEntregaItem;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PedidoItemCommonRN extends AbstractRegraNegocio<PedidoItem, PedidoItemCommonDAO> {

	public PedidoItemCommonRN() {
		super(new PedidoItemCommonDAO());
	}

	public PedidoItemCommonRN(PedidoItemCommonDAO dao) {
		super(dao);
	}

	public static PedidoItemCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(PedidoItemCommonRN.class);
	}

	/** Lotes e numeros de serie do item gravados com ele, como no item de DAV. */
	@Override
	public Long incluir(PedidoItem item, Sessao sessao) throws UnicoMensagemUsuarioException {
		Long id = super.incluir(item, sessao);
		gravarLotesSeries(sessao, item, id);
		return id;
	}

	@Override
	public void alterar(PedidoItem item, Sessao sessao) throws UnicoMensagemUsuarioException {
		// Lots and series are removed before the item changes and rewritten from the item's lists
		// afterwards.
		excluirLotesSeries(sessao, item.getId());
		super.alterar(item, sessao);
		gravarLotesSeries(sessao, item, item.getId());
	}

	@Override
	public void excluir(PedidoItem item, Sessao sessao) throws UnicoMensagemUsuarioException {
		// The children go first, before the item they reference.
		excluirLotesSeries(sessao, item.getId());
		super.excluir(item, sessao);
	}

	public void excluirLotesSeries(Sessao sessao, Long idItem) throws UnicoMensagemUsuarioException {
		DavItemLoteCommonRN.getInstance().exluirPorIdDavItem(sessao, idItem);
		// Series are looked up by item id and deleted as a list, while the lots use a delete by
		// item id.
		PedidoItemSerieCommonRN.getInstance().excluirLista(sessao, PedidoItemSerieCommonRN.getInstance().buscarListaPorIdDavItem(idItem));
	}

	public void gravarLotesSeries(Sessao sessao, PedidoItem item, Long idItem) throws UnicoMensagemUsuarioException {
		// Cleared ids make every lot and series an insert; getLotes and getItensNumeroSerie must
		// not be null.
		item.getLotes().forEach(lote -> lote.setId(null));
		DavItemLoteCommonRN.getInstance().gravarLotes(sessao, item.getLotes(), idItem);
		for (PedidoItemSerie serie : item.getItensNumeroSerie()) {
			// Each series is bound to the given item id before it is inserted, one call per
			// series.
			serie.setIdDavItem(idItem);
			serie.setId(null);
			PedidoItemSerieCommonRN.getInstance().incluir(serie, sessao);
		}
	}

	public List<PedidoItem> buscarListaPorIdFaturamento(Long idDav) {
		List<Condicao> condicoes = new ArrayList<>();
		// A single equality condition on the DAV id, passed to the DAO as an array together with
		// one ordering column.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDav));
		return getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Base do desconto no subtotal: o total bruto dos itens que aceitam desconto (nao cancelados, sem brinde, sem kit pai e
	 * sem desconto proprio), como na regra dos itens de faturamento.
	 */
	public BigDecimal buscarBaseDescontoDosItens(List itens, Filial filialAdicionar) {
		BigDecimal baseCalculo = BigDecimal.ZERO;
		if (itens == null) {
			return baseCalculo;
		}
		for (Object objeto : itens) {
			// The list is raw; any element that is not a PedidoItem raises ClassCastException.
			PedidoItem item = (PedidoItem) objeto;
			// Items that are cancelled, given as gifts, kit parents or refused by DescontoRN for
			// the branch never count.
			if (item.isCancelado() || item.getBrinde() != 0 || TipoKit.KIT_PAI.getId().equals(item.getTipoKit())
					|| !DescontoRN.getInstance().isItemPermiteDesconto(filialAdicionar, item, null)) {
				continue;
			}
			// Items with a discount of their own are left out. Example: gross 100 without discount
			// and gross 50 with discount 5 give a base of 100.
			if (item.getDesconto() == null || item.getDesconto().compareTo(BigDecimal.ZERO) == 0) {
				// A null gross total counts as zero.
				baseCalculo = baseCalculo.add(Util.getOrElse(item.getTotalBruto(), BigDecimal.ZERO));
			}
		}
		return baseCalculo;
	}

	/** Itens de pedido a entregar ou retirar no periodo, com os dados de entrega, como linhas da consulta. */
	public List<MapResultSet> buscarDadosEntregaRetiradaPedidos(Long idLocal, Long idEmpresa, TipoRetiradaEntregaItem tipoRetirada,
			LocalDateTime dataHoraInicio, LocalDateTime dataHoraFim, Long idRegiao, Long[] idsExcluidos, Long idVendedor, String textoBusca,
			Long idCaixa, String numeroDocumento, Long idUnidade, LocalDate dataInicio, LocalDate dataFim) {
		return getDao().buscarDadosEntregaRetiradaPedidos(idLocal, idEmpresa, tipoRetirada, dataHoraInicio, dataHoraFim, idRegiao,
				idsExcluidos, idVendedor, textoBusca, idCaixa, numeroDocumento, idUnidade, dataInicio, dataFim);
	}

	public List<PedidoItem> buscarPorIds(Long[] ids) {
		return getDao().buscarPorIds(ids);
	}

	/** Total do item: o total bruto menos o desconto rateado do subtotal, com duas casas. */
	public void calculaTotalItem(PedidoItem item) {
		BigDecimal bruto = item.getTotalBruto() != null ? item.getTotalBruto() : BigDecimal.ZERO;
		BigDecimal desconto = item.getDescontoSubTotal() != null ? item.getDescontoSubTotal() : BigDecimal.ZERO;
		// A null gross total or subtotal discount counts as zero. Example: 100.00 minus 3.333
		// gives 96.667, rounded to 96.67.
		item.setTotal(bruto.subtract(desconto).setScale(2, RoundingMode.HALF_EVEN));
	}

	/**
	 * Inclui no pedido importado do coletor (Apogeus) o item descrito pelos campos da linha: o pedido vem do mapa de
	 * pedidos já gerados, pelo número do pedido no coletor; o produto, pelo código.
	 */
	public void geraItemPorMap(Sessao sessao, HashMap<String, Object> map, HashMap<String, Long> pedidos) throws UnicoMensagemUsuarioException {
		Object numeroPedido = map.get(XorStringDecoderB.decode(""));
		// The row is ignored when it has no order number, when the map is null, or when that
		// number was not generated in this import.
		Long idPedido = numeroPedido != null && pedidos != null ? pedidos.get(numeroPedido.toString()) : null;
		if (idPedido == null) {
			return;
		}
		Object codigoProduto = map.get(XorStringDecoderB.decode(""));
		// The code is trimmed before the lookup; an unknown product also drops the row silently.
		Produto produto = codigoProduto != null ? ProdutoCommonRN.getInstance().buscarPorCodigo(codigoProduto.toString().trim()) : null;
		if (produto == null) {
			return;
		}
		// Numeric fields must already be BigDecimal or the cast fails; missing ones become zero.
		BigDecimal quantidade = Util.getOrElse((BigDecimal) map.get(XorStringDecoderB.decode("")), BigDecimal.ZERO);
		BigDecimal preco = Util.getOrElse((BigDecimal) map.get(XorStringDecoderB.decode("")), BigDecimal.ZERO);
		BigDecimal percentualDesconto = Util.getOrElse((BigDecimal) map.get(XorStringDecoderB.decode("")), BigDecimal.ZERO);
		// The flag compares the trimmed text of the field, ignoring case; a missing field is read
		// as the text null.
		boolean bonificacao = XorStringDecoderB.decode("").equalsIgnoreCase(String.valueOf(map.get(XorStringDecoderB.decode(""))).trim());

		PedidoItem item = new PedidoItem();
		item.setIddav(idPedido);
		item.setIdproduto(produto.getId());
		item.setCodigoProduto(produto.getCodigo());
		item.setNomeProduto(produto.getNome());
		item.setProduto(produto.getNome());
		item.setIdUnidadeMedida(produto.getIdUnidadeMedida());
		// Quantity is taken in the product's own unit, so the conversion factor is 1 and the same
		// price fills all three price fields.
		item.setFatorConversao(BigDecimal.ONE);
		item.setQuantidade(quantidade);
		item.setPreco(preco);
		item.setPrecoUnitario(preco);
		item.setPrecoOriginal(preco);
		item.setPercentualdesconto(percentualDesconto);
		// Example: quantity 3 at 9.99 gives gross 29.97; 10 percent of it is 2.997, rounded to
		// 3.00, for a total of 26.97.
		BigDecimal bruto = quantidade.multiply(preco).setScale(2, RoundingMode.HALF_EVEN);
		BigDecimal desconto = bruto.multiply(percentualDesconto).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_EVEN);
		item.setDesconto(desconto);
		item.setTotal(bruto.subtract(desconto));
		item.setBrinde(bonificacao ? 1 : 0);
		item.setDataInclusao(DataHoraFactory.getData());
		// Goes through the overridden incluir, which also writes the item's lots and series.
		incluir(item, sessao);
	}
}
