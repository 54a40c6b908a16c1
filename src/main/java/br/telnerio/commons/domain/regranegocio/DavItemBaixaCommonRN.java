/*
 * Records and removes baixa movements that tie nota fiscal items to order items, and refreshes the
 * affected orders afterwards. Removing by nota runs excluiBaixaPorIdNotaFiscal, which deletes each
 * item's baixa, groups the touched order items by order in agrupaItensPorDav, then saves each
 * order with recomputed status in atualizaStatusDav. Balance and history queries are delegated to
 * the DAO, and possuiBaixas nets those movements in memory. Other business rules are reached
 * through their pooled getInstance singletons.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.DavItemBaixaCommonDAO;
import br.telnerio.commons.domain.pojo.AbstractDavItem;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.DavItemBaixa;
import br.telnerio.commons.domain.pojo.HistoricoBaixaPedido;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusPedidoEcommerce;
import br.telnerio.commons.modulo.pdv.regranegocio.RequisicaoExternaRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Business rule for DavItemBaixa, persisted through DavItemBaixaCommonDAO.
 */
public class DavItemBaixaCommonRN extends AbstractRegraNegocio<DavItemBaixa, DavItemBaixaCommonDAO> {

	public DavItemBaixaCommonRN() {
		super(new DavItemBaixaCommonDAO());
	}

	public DavItemBaixaCommonRN(DavItemBaixaCommonDAO dao) {
		super(dao);
	}

	/**
	 * Only an ENTRADA nota yields an ENTRADA movement; every other nota type is stored as SAIDA
	 * with the NOTA_SAIDA history. The quantity and order item are copied from the nota item, and
	 * the nota item id is kept so the baixa can later be deleted by item.
	 */
	public void gravaBaixaInclusao(Sessao sessao, NotaFiscalItem item , TipoNotaFiscal tipoNotaFiscal) throws UnicoMensagemUsuarioException {
		DavItemBaixa davItemBaixa = new DavItemBaixa();
		if(tipoNotaFiscal.equals(TipoNotaFiscal.ENTRADA)) {
			davItemBaixa.setTipoMovimento(TipoMovimento.ENTRADA);
			davItemBaixa.setHistoricoBaixaPedido(HistoricoBaixaPedido.NOTA_ENTRADA);
		}else {
			davItemBaixa.setTipoMovimento(TipoMovimento.SAIDA);
			davItemBaixa.setHistoricoBaixaPedido(HistoricoBaixaPedido.NOTA_SAIDA);
		}
		davItemBaixa.setQuantidade(item.getQuantidade());
		davItemBaixa.setIdDavItem(item.getIdDavItem());
		davItemBaixa.setIdNotaFiscalItem(item.getId());
		gravar(0, davItemBaixa, sessao);
	}

	/**
	 * Rows whose id is null or zero are skipped, so they neither lose a baixa nor cause an order
	 * refresh. A null result list does nothing.
	 */
	public void excluiBaixaPorIdNotaFiscal(Sessao sessao, Long idNota) throws UnicoMensagemUsuarioException {
		List<Map<String, Object>>listDados = NotaFiscalItemCommonRN.getInstance().buscarListaValoresByIdNotaFiscal(idNota, "", XorStringDecoderB.decryptWithFixedKey(""));
		if(listDados != null) {
			List<Long>listIdPedido = new ArrayList<>(listDados.size());
			for(Map<String, Object>atual : listDados) {
				Long id = (Long) atual.get(XorStringDecoderB.decryptWithFixedKey(""));
				if(!Util.longNullOuZero(id)) {
					Long idItem = (Long) atual.get("");
					getDao().excluirBaixaPorItemNotaFiscal(sessao, idItem);
					listIdPedido.add(id);
				}
			}
			// Orders are refreshed only when at least one baixa was removed.
			if(!Util.listNullOrEmpty(listIdPedido)) {
				Map<Pedido, List<PedidoItem>> itensPorPedido = agrupaItensPorDav(listIdPedido);
				atualizaStatusDav(sessao, itensPorPedido);
			}
		}
	}

	/**
	 * For each order, the general status is always recomputed. The e-commerce status is recomputed
	 * only when the order has a financial transaction and is neither pending cancellation nor
	 * cancelled, so cancelled orders keep that state.
	 */
	public void atualizaStatusDav(Sessao sessao, Map<Pedido, List<PedidoItem>> itensPorPedido) throws UnicoMensagemUsuarioException {
		for(Map.Entry<Pedido, List<PedidoItem>> s : itensPorPedido.entrySet()) {
			Pedido pedido = s.getKey();
			pedido.setStatus(PedidoCommonRN.getInstance().buscaStatusPedidoAtualizado(pedido));
			if(!Util.longNullOuZero(pedido.getIdTransacaoFinanceira()) && !StatusPedidoEcommerce.CANCELAMENTO_PENDENTE.equals(pedido.getIdStatusPedidoEcommerce()) && !StatusPedidoEcommerce.CANCELADO.equals(pedido.getIdStatusPedidoEcommerce())) {
				PedidoCommonRN commonRN = PedidoCommonRN.getInstance();
				StatusPedidoEcommerce status = commonRN.buscaStatusPedidoEcommerceAtualizado(pedido);
				pedido.setIdStatusPedidoEcommerce(status);
			}
			// Set before alterar so that saving the order is not blocked by stock or zero-value
			// checks.
			pedido.setIgnoraValidacaoEstoque(true);
			pedido.setIgnoraValidacaoValorZerado(true);
			// An existing non-zero financial total is kept; only a null or zero total is
			// recalculated from this order's items and the session branch.
			if(Util.bigDecimalNullOrZero(pedido.getValorTotalFinanceiro())){
				pedido.setValorTotalFinanceiro(PedidoCommonRN.getInstance().calcularValorTotalFinanceiro(pedido, s.getValue(), sessao.getFilial()));
			}
			PedidoCommonRN.getInstance().alterar(pedido, sessao);


			if(pedido != null){
				RequisicaoExternaRN.getInstance().baixarRequisicao(sessao, pedido);
			}
		}
	}

	/**
	 * Orders with no e-commerce code, or whose e-commerce configuration is not found, are left
	 * unchanged.
	 */
	public void atualizaNotaEmitidaDavEcommerce(Sessao sessao, NotaFiscal notaFiscal, HashMap<Pedido, List<PedidoItem>> itensPorPedido) throws UnicoMensagemUsuarioException {
		for(Pedido itemPed : itensPorPedido.keySet()){
			ConfiguracaoEcommerce config = ConfiguracaoEcommerceCommonRN.getInstance().buscarPorId(itemPed.getIdConfiguracaoEcommerce());
			if(Util.stringNullOrEmpty(itemPed.getCodigoECommerce()) || config == null)
				continue;
			// Any status other than NF_EMITIDA_NAO_SINC drops back to PENDENTE_FATURAMENTO. The
			// next check overrides it when the order already has a nota or one is passed in, so a
			// non-null notaFiscal always ends as NF_EMITIDA_NAO_SINC.
			if(!StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC.equals(itemPed.getIdStatusPedidoEcommerce()))
				itemPed.setIdStatusPedidoEcommerce(StatusPedidoEcommerce.PENDENTE_FATURAMENTO);
			if(!Util.longNullOuZero(itemPed.getIdNotaFiscal()) || notaFiscal != null)
				itemPed.setIdStatusPedidoEcommerce(StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC);
			itemPed.setIgnoraValidacaoEstoque(true);
			PedidoCommonRN.getInstance().alterar(itemPed, sessao);
		}
	}

	/**
	 * Loads items for the given ids and groups them by getIddav. Each group's key is swapped for
	 * the Pedido from CacheSistema, giving one map entry per order with that order's items.
	 */
	public HashMap<Pedido, List<PedidoItem>> agrupaItensPorDav(List<Long> listIdPedido) {
		HashMap<Pedido, List<PedidoItem>> map = new HashMap<>();
		PedidoItemCommonRN davItemRN = PedidoItemCommonRN.getInstance();
		List<PedidoItem> listIdPedidoItem = davItemRN.buscarPorIds(listIdPedido.stream().toArray(Long[]::new));
		//pega o resultado da lista de itens e agrupa pelo id do pedido (key), e monta uma lista de itens (value)
		listIdPedidoItem.stream().collect(Collectors.groupingBy(AbstractDavItem::getIddav)).entrySet().forEach(i -> {
			Pedido p = CacheSistema.getInstance().getPedido(i.getKey());
			map.put(p, i.getValue());
		});
		return map;
	}

	public BigDecimal buscaSaldoPorItemPedido(AbstractFaturamentoItem item) {
		return getDao().buscaSaldoPorItemPedido(item);
	}

	public BigDecimal buscaSaldoPorItemPedido(Long idPedidoItem, BigDecimal quantidadeEsperada) {
		return getDao().buscaSaldoPorItemPedido(idPedidoItem, quantidadeEsperada);
	}

	public BigDecimal buscaTotalCanceladoPorItemPedido(Long idPedidoItem) {
		return getDao().buscaTotalCanceladoPorItemPedido(idPedidoItem);
	}

	public BigDecimal buscaTotalFaturadoPorItemPedido(Long idPedidoItem) {
		return getDao().buscaTotalFaturadoPorItemPedido(idPedidoItem);
	}

	public List<DavItemBaixa> buscaMovimentacoesPorItemPedido(Long idItem) {
		return getDao().buscaMovimentacoesPorItemPedido(idItem);
	}

	/**
	 * Nets the item's movements, adding ENTRADA and subtracting SAIDA; other types are ignored.
	 * For example, ENTRADA 5 and SAIDA 5 net to 0 and return false, while ENTRADA 5 and SAIDA 2
	 * net to 3 and return true. An item with no movements returns false.
	 */
	public boolean possuiBaixas(Long idItem) {
		List<DavItemBaixa> movimentacoes = getDao().buscaMovimentacoesPorItemPedido(idItem);

		BigDecimal movimentacoesPositiva = BigDecimal.ZERO;
		for(DavItemBaixa mov : movimentacoes) {
			if(mov.getTipoMovimento() == TipoMovimento.ENTRADA) {
				movimentacoesPositiva = movimentacoesPositiva.add(mov.getQuantidade());
			}else if(mov.getTipoMovimento() == TipoMovimento.SAIDA) {
				movimentacoesPositiva = movimentacoesPositiva.subtract(mov.getQuantidade());
			}
		}
		if(movimentacoesPositiva.compareTo(BigDecimal.ZERO) == 0){
			return false;
		}
		return true;
	}

	public void excluirBaixaPorItem(Sessao sessao, Long idItem) {
		getDao().excluirBaixaPorItem(sessao, idItem);
	}

	/**
	 * Returns the instance kept by PoolRegraNegocio instead of building a new one.
	 */
	public static DavItemBaixaCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(DavItemBaixaCommonRN.class);
	}

	

}
