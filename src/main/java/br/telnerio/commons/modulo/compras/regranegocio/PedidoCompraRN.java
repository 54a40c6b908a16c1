/*
 * Turns purchase sources into purchase orders and keeps those orders in step with the invoices
 * that receive them. Requisition items, approved quotations and replenishment analyses are grouped
 * by supplier, then by filial or product, into PedidoCompra headers and PedidoCompraItem lines.
 * Their totals, packaging factors and optional taxes are filled here. gravarPedidoResumoCotacao
 * saves each header first and each line after it, linking back requisition, quotation and analysis
 * records. On the receiving side, invoice items post or remove baixas through
 * PedidoCompraItemBaixaRN, after which each touched order has its status recomputed, and a partial
 * receipt can spawn a balance order chained to the original.
 */
package br.telnerio.commons.modulo.compras.regranegocio;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ColunaSQLBuscarValorListener;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.model.TipoDadoBase;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.CustoInterface;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ItemCriticaPedidoCompra;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.RastreabilidadeDocumento;
import br.telnerio.commons.domain.pojo.compras.CotacaoAnaliseCompraDetalhadaItem;
import br.telnerio.commons.domain.pojo.compras.CotacaoCompra;
import br.telnerio.commons.domain.pojo.compras.PedidoCompra;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItem;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItemBaixa;
import br.telnerio.commons.domain.pojo.compras.ProdutoCotacao;
import br.telnerio.commons.domain.pojo.compras.RequisicaoCompra;
import br.telnerio.commons.domain.pojo.compras.RequisicaoCompraItem;
import br.telnerio.commons.domain.pojo.compras.TomadaPreco;
import br.telnerio.commons.domain.pojo.compras.TomadaPrecoItem;
import br.telnerio.commons.domain.pojo.compras.TomadaPrecoItemPedidoCompra;
import br.telnerio.commons.domain.pojo.compras.TomadaPrecoPedidoCompra;
import br.telnerio.commons.domain.pojo.enuns.StatusPedidoCompra;
import br.telnerio.commons.domain.pojo.enuns.StatusRequisicaoCompraItem;
import br.telnerio.commons.domain.pojo.enuns.TipoCriticaPedidoCompra;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoRastreabilidadeDocumento;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.vendas.ResumoReposicaoProduto;
import br.telnerio.commons.domain.pojo.vendas.ResumoReposicaoProdutoEmpresa;
import br.telnerio.commons.domain.regranegocio.AnaliseCompraItemPedidoCommonRN;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.PedidoCompraCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.RequisicaoCompraItemCommonRN;
import br.telnerio.commons.domain.regranegocio.notafiscal.CalculoImposto;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.compras.dao.PedidoCompraDAO;
import br.telnerio.commons.modulo.custo.regranegocio.CustoFactory;
import br.telnerio.commons.modulo.expedicao.regranegocio.RequisicaoTransferenciaRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class PedidoCompraRN extends PedidoCompraCommonRN {

	/**
	 * Binds this rule class to a new PedidoCompraDAO, which getDao later casts back to reach the
	 * DAO's own queries.
	 */
	public PedidoCompraRN() {
		super(new PedidoCompraDAO());
	}

	/**
	 * Returns the instance PoolRegraNegocio holds for this class, the same way the sibling rule
	 * classes are reached throughout this file.
	 */
	public static PedidoCompraRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(PedidoCompraRN.class);
	}

	/**
	 * Posts one baixa for each invoice item that points at a purchase order item, then recomputes
	 * the status of every order reached. The note is loaded before the null check on the item
	 * list, so idNotaFiscal has to resolve to a note even when there is nothing to post.
	 */
	public void baixarPedidoCompra(Sessao sessao, Long idNotaFiscal, List<NotaFiscalItem> itensNotaFiscal)
			throws UnicoMensagemUsuarioException {
		NotaFiscalItem notaFiscalItem;
		PedidoCompraItem pedidoCompraItem;
		Long idPedidoCompraItem;
		NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(idNotaFiscal);
		List<Long> idsPedidoCompra = new ArrayList<>();

		// Output notes post SAIDA baixas; any other note posts ENTRADA.
		TipoMovimento tipoMovimento = notaFiscal.isNotaSaida() ? TipoMovimento.SAIDA : TipoMovimento.ENTRADA;

		if (itensNotaFiscal == null)
			return;

		for (NotaFiscalItem notaFiscalItemAux : itensNotaFiscal) {
			notaFiscalItem = notaFiscalItemAux;
			// A null or zero pedido item id means the invoice line did not come from an order, so
			// it is skipped.
			if ((idPedidoCompraItem = notaFiscalItem.getIdPedidoCompraItem()) != null && idPedidoCompraItem != 0) {
				pedidoCompraItem = PedidoCompraItemRN.getInstance().buscarPorId(idPedidoCompraItem);
				// The order id is gathered only when the item still exists, but the baixa below is
				// posted either way.
				if (pedidoCompraItem != null) {
					idsPedidoCompra.add(pedidoCompraItem.getIdPedidoCompra());
				}
				Long idNotaFiscalItem = notaFiscalItem.getId();
				// The quantity is converted by the packaging multiplier and kept at six decimals,
				// e.g. 2 boxes with embalagem 12 give 24.000000.
				BigDecimal quantidade = notaFiscalItem.getQuantidade().multiply(notaFiscalItem.getEmbalagem())
						.setScale(6, BigDecimal.ROUND_HALF_EVEN);
				String variacoes = transformaMapVariacoesEmString(notaFiscalItem.getVariacoes());

				// The note's getEntradaSaida value fills the argument that cancelarSaldoPedido
				// fills with today's date, and the baixa's observation ends with the note number.
				PedidoCompraItemBaixaRN.getInstance().incluirBaixa(sessao, notaFiscal.getEntradaSaida(),
						idPedidoCompraItem, tipoMovimento, idNotaFiscalItem, quantidade, variacoes,
						unnamed.XorStringDecoderB.decryptWithFixedKey("") + notaFiscal.getNumeroNotaFiscal());
			}
		}
		// Statuses are recomputed only after every baixa of this note is in, so each order is
		// evaluated with all of the note's lines applied.
		for (Long idPedidoCompra : idsPedidoCompra) {
			atualizaStatusPedidoCompra(sessao, idPedidoCompra);
		}
	}

	/**
	 * Undoes the baixas posted from one invoice: it finds the note's items that reference purchase
	 * order items, deletes their baixas in one call and recomputes the affected orders' statuses.
	 * A null id does nothing.
	 */
	public void estornarBaixaPedidoCompraPelaNotaFiscal(Sessao sessao, Long idNotaFiscal)
			throws UnicoMensagemUsuarioException {
		if (idNotaFiscal == null)
			return;

		List<Long> idsPedidoCompra = new ArrayList<>();
		Map<Long, Long> idsNotaFiscalItemIdPedidoCompraItem = new HashMap<>();
		List<Map<String, Object>> listaResultado;
		// The note's items come back as column maps; a null result skips straight to the status
		// loop, which then has nothing to do.
		if ((listaResultado = NotaFiscalItemRN.getInstance().buscarListaValoresByIdNotaFiscal(idNotaFiscal, "",
				unnamed.XorStringDecoderB.decryptWithFixedKey(""))) != null) {
			for (Map<String, Object> mapResultado : listaResultado) {
				Long idPedidoCompraItem;
				// Rows without a pedido item id never produced a baixa and are left out.
				if (!Util.longNullOuZero(idPedidoCompraItem =
						(Long) (mapResultado.get(unnamed.XorStringDecoderB.decryptWithFixedKey(""))))) {
					PedidoCompraItem pedidoCompraItem;
					if ((pedidoCompraItem = PedidoCompraItemRN
							.getInstance().buscarPorId(idPedidoCompraItem)) != null) {
						idsPedidoCompra.add(pedidoCompraItem.getIdPedidoCompra());
					}
					// The map pairs each invoice item id with its pedido item id, so the delete
					// receives both ids for every line that referenced an order.
					idsNotaFiscalItemIdPedidoCompraItem.put((Long) mapResultado.get(""), idPedidoCompraItem);
				}
			}
			// The delete call is skipped when no line referenced an order.
			if (idsNotaFiscalItemIdPedidoCompraItem.size() > 0) {
				PedidoCompraItemBaixaRN.getInstance().excluirBaixasPorIdsPedidoCompraItem(sessao,
						idsNotaFiscalItemIdPedidoCompraItem);
			}
		}
		for (Long idPedidoCompra : idsPedidoCompra) {
			atualizaStatusPedidoCompra(sessao, idPedidoCompra);
		}
	}

	/**
	 * Closes a partially received order and, when asked, opens a balance order for what was not
	 * delivered. Quantities are compared per product in base units, that is quantity times
	 * fatorConversao. Empty inputs raise UnicoException. The original order always ends FECHADO
	 * with the caller's idPedidoCompraSaldo, whether or not a balance order was created here.
	 */
	public void baixarPedidoCompraComPedidoSaldo(Sessao sessao, Long idPedidoCompra, Long idPedidoCompraSaldo,
			List<NotaFiscalItem> itensNotaFiscal, boolean gerarPedidoCompraSaldo) throws UnicoMensagemUsuarioException {

		// An empty invoice, or below an order with no items, leaves nothing to compare, so both
		// abort before any change is made.
		if (itensNotaFiscal == null || itensNotaFiscal.size() == 0) {
			throw new UnicoException(unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey(""));
		}

		List<PedidoCompraItem> itensAtual = new PedidoCompraItemRN().buscarListaPorIdPedidoCompra(idPedidoCompra);
		if (itensAtual == null || itensAtual.size() == 0) {
			throw new UnicoException(unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey(""));
		}

		// Going by the loops below, atual ends up holding invoiced quantities and nf the ordered
		// quantities, each summed per product. CFOPs keeps the CFOP of order lines whose taxes
		// were calculated, the last such line winning for a product.
		Map<Long, BigDecimal> atual = new HashMap<>();
		Map<Long, Long> CFOPs = new HashMap<>();

		Map<Long, BigDecimal> nf = new HashMap<>();
		Map<Long, BigDecimal> saldo = new HashMap<>();

		// Several invoice lines of one product add up, e.g. 3 units at factor 12 plus 1 unit at
		// factor 1 give 37.
		for (NotaFiscalItem item : itensNotaFiscal) {
			Long idProduto = item.getIdProduto();
			BigDecimal quantidade = atual.get(idProduto) != null ? atual.get(idProduto) : BigDecimal.ZERO;
			quantidade = quantidade.add(item.getQuantidade().multiply(item.getFatorConversao()));
			atual.put(idProduto, quantidade);
		}

		for (PedidoCompraItem item : itensAtual) {
			Long idProduto = item.getIdProduto();
			BigDecimal quantidade = nf.get(idProduto) != null ? nf.get(idProduto) : BigDecimal.ZERO;
			quantidade = quantidade.add(item.getQuantidade().multiply(item.getFatorConversao()));
			nf.put(idProduto, quantidade);

			if (item.isImpostoCalculado()) {
				CFOPs.put(idProduto, item.getIdCfop());
			}

		}

		// A product invoiced below its ordered total leaves the difference as balance, e.g. 10
		// ordered and 6 invoiced leave 4; invoicing the full amount or more leaves none.
		for (Map.Entry<Long, BigDecimal> entrada : atual.entrySet()) {
			Long idProduto = entrada.getKey();
			BigDecimal quantidadeAtual = entrada.getValue();
			BigDecimal quantidadesAtuais = nf.getOrDefault(idProduto, BigDecimal.ZERO);
			int comparacao = quantidadeAtual.compareTo(quantidadesAtuais);
			if (comparacao < 0) {
				saldo.put(idProduto, quantidadesAtuais.subtract(quantidadeAtual));
			}
		}

		// Products ordered but absent from the invoice carry their whole ordered quantity into the
		// balance.
		for (Map.Entry<Long, BigDecimal> entrada : nf.entrySet()) {
			Long idProduto = entrada.getKey();
			if (!atual.containsKey(idProduto)) {
				saldo.put(idProduto, entrada.getValue());
			}
		}

		// No balance order is built when nothing is left or the caller declined it; the status
		// change at the end still runs.
		if (saldo.size() > 0 && gerarPedidoCompraSaldo) {

			PedidoCompra pedidoCompra = buscarPorId(idPedidoCompra);
			if (pedidoCompra != null) {
				PedidoCompra pedidoCompraSaldo = new PedidoCompra();
				// Taxes on the balance lines are calculated only while the
				// CALCULAR_IMPOSTOS_PEDIDO_COMPRA feature is active.
				boolean calcularImposto = FuncionalidadeManager.getInstance()
						.isAtiva(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_COMPRA);

				Filial filial = FilialRN.getInstance().buscarPorId(pedidoCompra.getIdFilial());
				TipoEmissaoNotaFiscal terceiros = TipoEmissaoNotaFiscal.TERCEIROS;
				TipoNotaFiscal tipoNotaFiscal = TipoNotaFiscal.ENTRADA;
				Long idCondicaoPagamento = pedidoCompra.getIdCondicaoPagamento();

				CondicaoPagamento condicaoPagamento = new CondicaoPagamentoRN().buscarPorId(idCondicaoPagamento);
				Entidade entidade = EntidadeCommonRN.getInstance().buscarPorId(pedidoCompra.getIdFornecedor());

				String uf = "";
				Estado estado;
				// The supplier's state code stays empty when the supplier or its state cannot be
				// found, and that empty uf is what reaches the tax calculation.
				if (entidade != null && (estado = EstadoCommonRN.getInstance().buscarPorId(entidade.getEndereco().getIdEstado())) != null) {
					uf = estado.getCodigo();
				}

				// The original order's CFOP, when set, becomes the principal operation nature
				// passed to every line's tax calculation; otherwise null is passed.
				NaturezaOperacao cfopPrincipal = null;
				if (!Util.longNullOuZero(pedidoCompra.getIdCfop())) {
					cfopPrincipal = NaturezaOperacaoRN.getInstance().buscarPorId(pedidoCompra.getIdCfop());
				}

				int nrItemCF = 0;
				BigDecimal total = BigDecimal.ZERO;
				List<PedidoCompraItem> listaItensCompraSaldo = new ArrayList<>();

				// Balance lines are numbered from 1 in the map's iteration order and priced at the
				// current cost from CustoFactory for the session filial, or zero when the product
				// can no longer be loaded.
				for (Map.Entry<Long, BigDecimal> entrada : saldo.entrySet()) {
					Long idProduto = entrada.getKey();
					CustoInterface customizada = CustoFactory.getCusto(idProduto, sessao.getFilial());
					Produto produtoSaldo = ProdutoRN.getInstance().buscarPorId(idProduto);

					PedidoCompraItem pedidoCompraCF = new PedidoCompraItem();
					pedidoCompraCF.setNrItem(++nrItemCF);
					pedidoCompraCF.setPreco(produtoSaldo != null ? customizada.getCusto() : BigDecimal.ZERO);
					pedidoCompraCF.setProduto(produtoSaldo != null ? produtoSaldo.getCodigo() : null);
					pedidoCompraCF.setIdProduto(produtoSaldo != null ? produtoSaldo.getId() : null);
					pedidoCompraCF.setIdUnidadeMedida(produtoSaldo != null ? produtoSaldo.getIdUnidadeMedidaCompra() : null);
					pedidoCompraCF.setQuantidade(entrada.getValue());
					// Without a payment condition the price stays as it is; otherwise
					// calculaPrecoComFator applies the condition's factor.
					pedidoCompraCF.setPrecoComAcrecimo(
							(condicaoPagamento == null ? pedidoCompraCF.getPreco() : calculaPrecoComFator(condicaoPagamento, pedidoCompraCF.getPreco())));

					// The line total is the marked-up price times quantity less the line discount,
					// and the header total is the sum of these lines.
					BigDecimal totalCF = pedidoCompraCF.getPrecoComAcrecimo().multiply(pedidoCompraCF.getQuantidade())
							.subtract(pedidoCompraCF.getDesconto());
					total = total.add(totalCF);
					pedidoCompraCF.setTotal(totalCF);

					Long idCFOP = CFOPs.get(idProduto);
					// Taxes run only for physical products whose original line had a calculated
					// CFOP; every other balance line keeps no CFOP.
					if (calcularImposto && !Util.longNullOuZero(idCFOP) && produtoSaldo != null
							&& produtoSaldo.getTipo().equals(TipoRegistroProduto.PRODUTO)) {
						pedidoCompraCF.setIdCfop(idCFOP);
						CalculoImposto calculoImposto = new CalculoImposto();
						calculoImposto.calcularImpostos(pedidoCompraCF, entidade,
								TipoCalculoImposto.getTipoCalculoInicialImposto(produtoSaldo.getTipo()), tipoNotaFiscal,
								pedidoCompra.getDataEmissao(), uf, terceiros, cfopPrincipal, filial, false, 10);
					}

					listaItensCompraSaldo.add(pedidoCompraCF);
				}

				// The balance order gets a new code, starts ABERTO and copies filial, supplier,
				// dates, payment condition, observation and user from the original, with its
				// discount set to zero.
				pedidoCompraSaldo.setCodigo(getCodigoUnicoLong(sessao));
				pedidoCompraSaldo.setStatus(StatusPedidoCompra.ABERTO);
				pedidoCompraSaldo.setIdFilial(pedidoCompra.getIdFilial());
				pedidoCompraSaldo.setIdFornecedor(pedidoCompra.getIdFornecedor());
				pedidoCompraSaldo.setValorTotal(total);
				pedidoCompraSaldo.setDataEmissao(pedidoCompra.getDataEmissao());
				pedidoCompraSaldo.setDataPrevisaoEntrega(pedidoCompra.getDataPrevisaoEntrega());
				pedidoCompraSaldo.setIdCondicaoPagamento(idCondicaoPagamento);
				pedidoCompraSaldo.setDesconto(BigDecimal.ZERO);
				pedidoCompraSaldo.setObservacao(pedidoCompra.getObservacao());
				pedidoCompraSaldo.setIdUsuario(pedidoCompra.getIdUsuario());
				pedidoCompraSaldo.setIdPedidoCompraPai(idPedidoCompra);
				// The principal id points at the first order of a chain: an order without a
				// principal passes its own id, later ones pass theirs along, so order 5 split into
				// 8 and then 8 into 12 gives both 8 and 12 principal 5.
				pedidoCompraSaldo.setIdPedidoCompraPrincipal(
						pedidoCompra.getIdPedidoCompraPrincipal() == null || pedidoCompra.getIdPedidoCompraPrincipal() == 0L
								? pedidoCompra.getId()
								: pedidoCompra.getIdPedidoCompraPrincipal());
				pedidoCompraSaldo.setItens(listaItensCompraSaldo);
				// The header is inserted first to obtain the id that each balance line needs
				// before it can be inserted.
				Long idPedidoCompraSaldo1 = incluir(pedidoCompraSaldo, sessao);

				for (PedidoCompraItem item : listaItensCompraSaldo) {
					item.setIdPedidoCompra(idPedidoCompraSaldo1);
					PedidoCompraItemRN.getInstance().incluir(item, sessao);
				}

			}
		}

		alterarStatusPedidoCompra(sessao, idPedidoCompra, StatusPedidoCompra.FECHADO, idPedidoCompraSaldo);

	}

	/**
	 * Applies the payment condition's factor to a price and rounds to three decimals half-down,
	 * e.g. factor 1.05 on 10.00 gives 10.500; a factor of zero or below returns the price
	 * unchanged.
	 */
	public BigDecimal calculaPrecoComFator(CondicaoPagamento condicaoPagamento, BigDecimal preco) {
		BigDecimal fator = condicaoPagamento.getFator();

		if (fator.compareTo(BigDecimal.ZERO) > 0)
			return fator.multiply(preco).setScale(3, RoundingMode.HALF_DOWN);

		return preco;
	}

	/**
	 * Builds one purchase order per supplier from requisition items already assigned to suppliers,
	 * merging items of the same product and unit of measure into a single line. After the order
	 * and its lines are saved, each requisition item is updated with the order and line ids it was
	 * linked to.
	 */
	public void gerarPedidoCompraItensRequisicaoPorFornecedor(Sessao sessao,
			HashMap<Long, List<RequisicaoCompraItem>> itensPorFornecedor) throws UnicoMensagemUsuarioException {
		boolean calcularImposto = FuncionalidadeManager.getInstance()
				.isAtiva(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_COMPRA);
		for (Map.Entry<Long, List<RequisicaoCompraItem>> mapa : itensPorFornecedor.entrySet()) {
			Long idFornecedor = mapa.getKey();
			List<RequisicaoCompraItem> itens = mapa.getValue();
			// Items are first grouped by a key of product id and CFOP; the first item of each
			// group supplies the CFOP of any line that group opens.
			Map<String, List<RequisicaoCompraItem>> requisicoesAgrupadas = itens.stream()
					.collect(Collectors.groupingBy(requisicao -> new StringBuilder()
							.insert(0, requisicao.getIdProduto().toString()).append('_').append(requisicao.getIdCfop())
							.toString()));
			Entidade entidadeFornecedor = EntidadeCommonRN.getInstance().buscarPorId(idFornecedor);
			String uf = "";
			Estado estado;
			if (entidadeFornecedor != null) {
				if ((estado = EstadoCommonRN.getInstance().buscarPorId(entidadeFornecedor.getEndereco().getIdEstado())) != null) {
					uf = estado.getCodigo();
				}
			}
			TipoNotaFiscal tipoDocumento = TipoNotaFiscal.ENTRADA;
			LocalDate dataDocumento = DataHoraFactory.getData();
			TipoEmissaoNotaFiscal tipoEmissao = TipoEmissaoNotaFiscal.TERCEIROS;
			NaturezaOperacao cfopPrincipal = null;
			// With taxes on, the principal CFOP is the one used most among this supplier's
			// requisition items.
			if (calcularImposto) {
				cfopPrincipal = getCfopPrincipalRequisicao(mapa.getValue());
			}

			BigDecimal valorTotal = BigDecimal.ZERO;

			List<PedidoCompraItem> itemsUnificadosPorUnidadeMedida = new ArrayList<>();
			for (Map.Entry<String, List<RequisicaoCompraItem>> mapaRequisicaoItens : requisicoesAgrupadas.entrySet()) {
				List<RequisicaoCompraItem> mapValue = mapaRequisicaoItens.getValue();
				RequisicaoCompraItem requisicao0 = mapValue.get(0);
				PedidoCompraItem pedidoCompraItem;
				for (RequisicaoCompraItem item : mapaRequisicaoItens.getValue()) {
					// The search covers every line built so far for this supplier, so a product
					// and unit already opened by another CFOP group is merged into that line
					// instead of opening a new one.
					if ((pedidoCompraItem = itemsUnificadosPorUnidadeMedida.stream().filter(i -> {
						if (i.getIdProduto().equals(item.getIdProduto())
								&& i.getIdUnidadeMedida().equals(item.getIdUnidadeMedida())) {
							return true;
						} else {
							return false;
						}
					}).findFirst().orElse(null)) == null) {
						pedidoCompraItem = new PedidoCompraItem();
						pedidoCompraItem.setBrinde(0);
						pedidoCompraItem.setDesconto(BigDecimal.ZERO);
						pedidoCompraItem.setDescontopromocao(BigDecimal.ZERO);
						// The line carries the whole product-and-CFOP group it was opened from;
						// that list, not the set of items later merged into the line, is what gets
						// linked back after saving.
						pedidoCompraItem.setItensRequisicaoCompra(mapaRequisicaoItens.getValue());
						pedidoCompraItem.setIdProduto(item.getIdProduto());
						pedidoCompraItem.setPercentualdesconto(BigDecimal.ZERO);
						pedidoCompraItem.setIdCfop(requisicao0.getIdCfop());
						pedidoCompraItem.setIdUnidadeMedida(item.getIdUnidadeMedida());

						Embalagem embalagem = null;
						// A purchase packaging is looked up only when the item names a unit; when
						// found it supplies price, packaging id and conversion factor.
						if (!Util.longNullOuZero(item.getIdUnidadeMedida())) {
							embalagem = EmbalagemRN.getInstance().buscarPorIdProdutoIdUnidadeTipo(item.getIdProduto(),
									item.getIdUnidadeMedida(), TipoEmbalagem.COMPRA);
						}

						if (embalagem != null) {
							pedidoCompraItem.setPreco(embalagem.getPreco());
							pedidoCompraItem.setPrecoComAcrecimo(embalagem.getPreco());
							pedidoCompraItem.setPrecoInformado(embalagem.getPreco());
							pedidoCompraItem.setIdEmbalagem(embalagem.getId());
							pedidoCompraItem.setFatorConversao(embalagem.getFatorConversao());
						} else {
							CustoInterface customizada = CustoFactory.getCusto(item.getIdProduto(),
									sessao.getFilial());
							BigDecimal precoCompra = customizada.getPrecoCompra();
							pedidoCompraItem.setPreco(precoCompra);
							pedidoCompraItem.setPrecoComAcrecimo(precoCompra);
							pedidoCompraItem.setFatorConversao(BigDecimal.ONE);
						}
						pedidoCompraItem.setQuantidade(item.getQuantidade());
						pedidoCompraItem.setVariacoes(item.getVariacoes());
						// The total is quantity times price at two decimals half-even, e.g. 3 at
						// 1.255 gives 3.765, rounded to 3.76.
						pedidoCompraItem.setTotal(
								pedidoCompraItem.getQuantidade().multiply(pedidoCompraItem.getPreco()).setScale(2,
										RoundingMode.HALF_EVEN));
						itemsUnificadosPorUnidadeMedida.add(pedidoCompraItem);
					} else {
						// A matching line takes the extra quantity, merges the variation strings
						// through VariacaoRN and recomputes its total from the new quantity.
						pedidoCompraItem.setQuantidade(pedidoCompraItem.getQuantidade().add(item.getQuantidade()));
						pedidoCompraItem.setVariacoes(VariacaoRN.getInstance()
								.agruparVariacoes(pedidoCompraItem.getVariacoes(), item.getVariacoes()));
						pedidoCompraItem.setTotal(pedidoCompraItem.getQuantidade().multiply(pedidoCompraItem.getPreco())
								.setScale(2, RoundingMode.HALF_EVEN));
					}
					// The running total receives the line's current total after each requisition
					// item is processed.
					valorTotal = valorTotal.add(pedidoCompraItem.getTotal());
				}
			}
			if (calcularImposto) {
				for (PedidoCompraItem item : itemsUnificadosPorUnidadeMedida) {
					// With taxes on, a line without a CFOP stops the run with a user message
					// before this supplier's order is saved.
					if (Util.longNullOuZero(item.getIdCfop())) {
						throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderB.decryptWithFixedKey(""),
								unnamed.XorStringDecoderB.decryptWithFixedKey(""));
					}
					TipoRegistroProduto tipoRegistroProduto = TipoRegistroProduto.PRODUTO;
					// A non-empty value from this product lookup marks the item as a service,
					// which changes the initial tax calculation type passed to CalculoImposto.
					Object servicoObjeto = ProdutoRN.getInstance().buscarValorPorID(item.getIdProduto(),
							unnamed.XorStringDecoderB.decryptWithFixedKey(""));
					if (servicoObjeto != null && servicoObjeto != "") {
						tipoRegistroProduto = TipoRegistroProduto.SERVICO;
					}
					CalculoImposto calculoImposto = new CalculoImposto();
					calculoImposto.calcularImpostos(item, entidadeFornecedor,
							TipoCalculoImposto.getTipoCalculoInicialImposto(tipoRegistroProduto), tipoDocumento,
							dataDocumento, uf, tipoEmissao, cfopPrincipal, sessao.getFilial(), false, 10);
				}
			}
			// The header is dated today, belongs to the session filial and starts ABERTO with zero
			// freight.
			PedidoCompra pedidoCompra = new PedidoCompra();
			pedidoCompra.setCodigo(getCodigoUnicoLong(sessao));
			pedidoCompra.setIdFilial(sessao.getFilial().getId());
			pedidoCompra.setIdFornecedor(idFornecedor);
			pedidoCompra.setDataEmissao(DataHoraFactory.getData());
			pedidoCompra.setValorTotal(valorTotal);
			pedidoCompra.setItens(itemsUnificadosPorUnidadeMedida);
			pedidoCompra.setIdCfop(cfopPrincipal != null ? cfopPrincipal.getId() : null);
			pedidoCompra.setFrete(BigDecimal.ZERO);
			pedidoCompra.setStatus(StatusPedidoCompra.ABERTO);
			// Header first, then lines, because each line and each linked requisition item needs
			// the ids produced by these inserts.
			Long idPedidoCompra = incluir(pedidoCompra, sessao);
			List<RequisicaoCompraItem> itensRequisicaoCompra;
			for (PedidoCompraItem item : itemsUnificadosPorUnidadeMedida) {
				item.setIdPedidoCompra(idPedidoCompra);
				Long idPedidoCompraItem = PedidoCompraItemRN.getInstance().incluir(item, sessao);
				itensRequisicaoCompra = item.getItensRequisicaoCompra();
				for (RequisicaoCompraItem itemRequisicaoCompra : itensRequisicaoCompra) {
					itemRequisicaoCompra.setIdPedidoCompraItem(idPedidoCompraItem);
					itemRequisicaoCompra.setIdPedidoCompra(idPedidoCompra);
					RequisicaoCompraItemRN.getInstance().alterar(itemRequisicaoCompra, sessao);
				}
			}
		}
	}

	/**
	 * Picks the CFOP used by the most requisition items and loads its operation nature; ties
	 * between equal counts are settled by the grouping map's iteration order.
	 */
	private NaturezaOperacao getCfopPrincipalRequisicao(List<RequisicaoCompraItem> mapValue) {
		Long idCfopPrincipal;
		Optional<Map.Entry<Long, Long>> entrada;
		if ((entrada = mapValue.stream()
				.collect(Collectors.groupingBy(RequisicaoCompraItem::getIdCfop, Collectors.counting())).entrySet()
				.stream().max(Map.Entry.comparingByValue())).isPresent()) {
			idCfopPrincipal = entrada.get().getKey();
		} else {
			idCfopPrincipal = mapValue.get(0).getIdCfop();
		}
		return NaturezaOperacaoRN.getInstance().buscarPorId(idCfopPrincipal);
	}

	public BigDecimal getSaldoPedidosCompra(Long idFilial, Long idProduto) {
		return getDao().getSaldoPedidosCompra(idFilial, idProduto);
	}

	public HashMap<Integer, BigDecimal> getSaltoPedidoCompraPorVariacao(Long idFilial, Long idProduto) {
		return getDao().getSaltoPedidoCompraPorVariacao(idFilial, idProduto);
	}

	/**
	 * Reads one variation's balance from the per-variation map, giving zero when that variation
	 * has none.
	 */
	public BigDecimal getSaltoPedidoCompraPorVariacao(Long idFilial, Long idProduto, int idVariacao) {
		return getSaltoPedidoCompraPorVariacao(idFilial, idProduto).getOrDefault(idVariacao, BigDecimal.ZERO);
	}

	public List<HashMap<String, Object>> buscaPedidosEmAberto(Long idFilial, Long idProduto) {
		return getDao().buscaPedidosEmAberto(idFilial, idProduto);
	}

	public BigDecimal totalPedidosEmAbertoListFilial(List<Filial> listasfiliais, LocalDate dataInicial,
			LocalDate dataFinal) {
		return getDao().totalPedidosEmAbertoListFilial(listasfiliais, dataInicial, dataFinal);
	}

	public PedidoCompra buscarPorCodigoIdFIlial(Long codigo, Long idFilial) {
		return getDao().buscarPorCodigoIdFIlial(codigo, idFilial);
	}

	public List<HashMap<String, Object>> buscaPedidosEmAbertoPorFornecedor(Long idFornecedor, Long idFilial) {
		return getDao().buscaPedidosEmAbertoPorFornecedor(idFornecedor, idFilial);
	}

	public List<PedidoCompra> buscaListaPedidosEmAbertoPorFornecedor(Long idFornecedor, Long idFilial) {
		return getDao().buscaListaPedidosEmAbertoPorFornecedor(idFornecedor, idFilial);
	}

	/**
	 * Reopens every order that received baixas from the given invoice items. From the baixas it
	 * collects distinct pedido item ids, from those the distinct order ids, and sets each such
	 * order back to ABERTO whatever its current status.
	 */
	public void alterarStatusPedidoPorItem(Sessao sessao, List<Long> idsNotaFiscalItem)
			throws UnicoMensagemUsuarioException {
		List<PedidoCompraItemBaixa> listaPedidoCompraItemBaixa = PedidoCompraItemBaixaRN.getInstance()
				.buscaPorIdsNotaFiscalItem(idsNotaFiscalItem);

		List<Long> idsPedidoCompraItem = new ArrayList<>();
		// The contains check keeps each id once, e.g. baixas on items 4, 4 and 7 yield the list 4,
		// 7.
		for (PedidoCompraItemBaixa pedidoCompraItemBaixa : listaPedidoCompraItemBaixa) {
			if (!idsPedidoCompraItem.contains(pedidoCompraItemBaixa.getIdPedidoCompraItem()))
				idsPedidoCompraItem.add(pedidoCompraItemBaixa.getIdPedidoCompraItem());
		}

		// With no baixas found, no items are loaded and no order is changed.
		if (!Util.listNullOrEmpty(idsPedidoCompraItem)) {

			List<PedidoCompraItem> listaPedidoCompraItem = PedidoCompraItemRN.getInstance()
					.buscaPorIdsItemPedido(idsPedidoCompraItem);
			List<Long> idsPedidoCompra = new ArrayList<>();
			for (PedidoCompraItem pedidoCompraItem : listaPedidoCompraItem) {
				if (!idsPedidoCompra.contains(pedidoCompraItem.getIdPedidoCompra()))
					idsPedidoCompra.add(pedidoCompraItem.getIdPedidoCompra());
			}

			for (Long idPedidoCompra : idsPedidoCompra) {
				PedidoCompra pedidoCompra = buscarPorId(idPedidoCompra);
				pedidoCompra.setStatus(StatusPedidoCompra.ABERTO);
				alterar(pedidoCompra, sessao);
			}
		}
	}

	/**
	 * Turns approved quotations into purchase orders and returns their ids. The quotation statuses
	 * are updated even when no supplier map is given, in which case the returned list is empty.
	 */
	public List<Long> gerarPedidoCompraCotacoesAprovadas(Sessao sessao,
			Map<Long, List<TomadaPreco>> itensCotacaoFornecedor, List<Long> idsCotacao, Long idComprador,
			boolean considerarVenda, Long idFilialDestinoRequisicao, boolean gerarRequisicaoInterna)
			throws UnicoMensagemUsuarioException {
		List<Long> idsPedido = new ArrayList<>();
		if (itensCotacaoFornecedor != null) {
			idsPedido = geraPedidoCotacoCompraDireta(sessao, itensCotacaoFornecedor, idComprador, considerarVenda);
			// Transfer requisitions to idFilialDestinoRequisicao are generated from the same
			// supplier map only when requested.
			if (gerarRequisicaoInterna) {
				RequisicaoTransferenciaRN.getInstance().geraRequisicoesTransferencia(sessao,
						idFilialDestinoRequisicao, itensCotacaoFornecedor);
			}
		}
		CotacaoCompraRN.getInstance().atualizaStatusCotacoesCompra(sessao, idsCotacao);
		return idsPedido;
	}

	/**
	 * Walks every TomadaPreco under every map entry, reading supplier and payment condition from
	 * the TomadaPreco itself rather than from the map key. Each one becomes either a single order
	 * for the session filial (considerarVenda) or one order per filial it serves, and all created
	 * ids are returned in the order they were made.
	 */
	private List<Long> geraPedidoCotacoCompraDireta(Sessao sessao, Map<Long, List<TomadaPreco>> cotacoesPedidoPorFornecedor, Long idComprador, boolean considerarVenda) throws UnicoMensagemUsuarioException {
		final boolean calcularImposto = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_COMPRA);
		List<Long> idsPedidoCompra = new ArrayList<>();
		if (!Util.mapNullOrEmpty(cotacoesPedidoPorFornecedor)) {
			Iterator<Map.Entry<Long, List<TomadaPreco>>> iterator = cotacoesPedidoPorFornecedor.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<Long, List<TomadaPreco>> resposta = iterator.next();
				for (TomadaPreco itemPedido : resposta.getValue()) {
					Long idFornecedor = itemPedido.getIdFornecedor();
					Long idCondicaoPagamento = itemPedido.getIdCondicaoPagamento();
					// Expected delivery is today plus the quoted delivery term in days, e.g. a
					// term of 7 on the 1st gives the 8th.
					LocalDate dataPrevisao = DataHoraFactory.getData().plusDays(itemPedido.getPrazoEntrega().intValue());
					List<TomadaPrecoItem> itensCotacao = itemPedido.getTomadaPrecoItens();

					Entidade entidadeFornecedor = EntidadeCommonRN.getInstance().buscarPorId(idFornecedor);
					String uf = "";
					Estado estado;
					if (entidadeFornecedor != null) {
						if ((estado = EstadoCommonRN.getInstance().buscarPorId(entidadeFornecedor.getEndereco().getIdEstado())) != null) {
							uf = estado.getCodigo();
						}
					}
					TipoNotaFiscal tipoNotaFiscal = TipoNotaFiscal.ENTRADA;
					LocalDate data = DataHoraFactory.getData();
					TipoEmissaoNotaFiscal tipoEmissao = TipoEmissaoNotaFiscal.TERCEIROS;
					NaturezaOperacao cfopPrincipal = null;
					if (calcularImposto) {
						// With taxes on, the principal CFOP is the most frequent non-empty CFOP
						// among this TomadaPreco's items.
						cfopPrincipal = getCfopPrincipalCotacao(itensCotacao);
					}

					if (considerarVenda) {
						// The consolidated path adds null to the result when the TomadaPreco has
						// no items, since geraPedidoCotacaoConsolidadaFilial then saves nothing.
						idsPedidoCompra.add(
								geraPedidoCotacaoConsolidadaFilial(sessao,
										itemPedido, idComprador, calcularImposto,
										entidadeFornecedor, tipoNotaFiscal, data, uf,
										tipoEmissao, cfopPrincipal, idFornecedor,
										dataPrevisao, idCondicaoPagamento));
					} else {
						idsPedidoCompra.addAll(geraPedidoCotacaoRateadoFilial(sessao, itemPedido, idComprador, entidadeFornecedor, tipoNotaFiscal,
								data, cfopPrincipal, uf, tipoEmissao, idCondicaoPagamento, idFornecedor, dataPrevisao, calcularImposto));

					}
				}
			}
		}
		return idsPedidoCompra;
	}

	/**
	 * Splits one TomadaPreco into orders per filial and supplier. Quantities come from analysis
	 * lines grouped by filial and product and from the quotation's per-filial product rows,
	 * prorated by rateiaQuantidadeAtendidaPorProdutoFilial. gerarPedidoCompraPorFilial accumulates
	 * the lines in pedidosPorFilial, and each order is then saved and linked to the TomadaPreco.
	 */
	private List<Long> geraPedidoCotacaoRateadoFilial(Sessao sessao, TomadaPreco itemPedido, Long idComprador,
			Entidade entidadeFornecedor, TipoNotaFiscal tipoNotaFiscal, LocalDate data, NaturezaOperacao cfopPrincipal,
			String uf, TipoEmissaoNotaFiscal tipoEmissao, Long idCondicaoPagamento, Long idFornecedor,
			LocalDate dataPrevisao, boolean calcularImposto) throws UnicoMensagemUsuarioException {
		Map<String, PedidoCompra> pedidosPorFilial = new HashMap<>();
		List<TomadaPrecoItem> itensCotacao = itemPedido.getTomadaPrecoItens();
		Map<String, List<CotacaoAnaliseCompraDetalhadaItem>> itensAnaliseAgrupados = null;
		// Analysis lines of all quoted items are pooled and keyed by filial id and product id, so
		// each key stands for one product at one filial.
		if (itensCotacao.stream().anyMatch(i -> !Util.listNullOrEmpty(i.getItensAnalise()))) {
			itensAnaliseAgrupados = itensCotacao.stream().map(TomadaPrecoItem::getItensAnalise)
					.flatMap(Collection::stream).collect(Collectors.toList()).stream()
					.collect(Collectors.groupingBy(
							item -> new StringBuilder().insert(0, item.getIdFilial().toString()).append('-')
									.append(item.getIdProduto().toString()).toString(),
							Collectors.toList()));
		}
		// The buyer is recorded on the quoted items before any order is built.
		TomadaPrecoItemRN.getInstance().atualizaComprador(sessao, itensCotacao, idComprador);
		List<ProdutoCotacao> produtosCotacoes = ProdutoCotacaoRN.getInstance()
				.buscaPorIdCotacaoCompra(itemPedido.getIdCotacaoCompra());
		for (TomadaPrecoItem itemCotacao : itensCotacao) {
			if (itensAnaliseAgrupados != null) {

				// Every analysis group becomes an order line for the current quoted item, with the
				// sum of the group's quantities and its variations merged through VariacaoRN; the
				// group's first line supplies the filial.
				for (Map.Entry<String, List<CotacaoAnaliseCompraDetalhadaItem>> value : itensAnaliseAgrupados
						.entrySet()) {
					List<CotacaoAnaliseCompraDetalhadaItem> itensAnaliseCompraCompleta = value.getValue();
					CotacaoAnaliseCompraDetalhadaItem cotacaoAnaliseCompraGerenciar = itensAnaliseCompraCompleta
							.get(0);

					BigDecimal quantidadeTotal = BigDecimal.ZERO;
					String variacoesConcatenadas = null;
					for (CotacaoAnaliseCompraDetalhadaItem itemAnalise : value.getValue()) {
						quantidadeTotal = quantidadeTotal.add(itemAnalise.getQuantidade());
						variacoesConcatenadas = VariacaoRN.getInstance().agruparVariacoes(variacoesConcatenadas,
								itemAnalise.getVariacao());
					}
					// The unit of measure comes from the first quotation product row for this
					// product, or null when there is none, in which case no packaging is looked
					// up.
					Long idUnidadeMedida = produtosCotacoes.stream()
							.filter(i -> i.getIdProduto().equals(itemCotacao.getIdProduto()))
							.map(ProdutoCotacao::getIdUnidadeMedida).findFirst().orElse(null);

					Embalagem embalagem = null;
					if (!Util.longNullOuZero(idUnidadeMedida)) {
						embalagem = EmbalagemRN.getInstance().buscarPorIdProdutoIdUnidadeTipo(itemCotacao.getIdProduto(), idUnidadeMedida,
								TipoEmbalagem.COMPRA);
					}

					gerarPedidoCompraPorFilial(sessao, pedidosPorFilial, idUnidadeMedida, quantidadeTotal,
							variacoesConcatenadas, itemCotacao, calcularImposto, entidadeFornecedor,
							tipoNotaFiscal, data, cfopPrincipal, uf, tipoEmissao, cotacaoAnaliseCompraGerenciar.getIdFilial(),
							idFornecedor, idComprador, dataPrevisao, idCondicaoPagamento, embalagem);

				}
			}

			// This proration runs for every quoted item, in addition to any analysis lines handled
			// above.
			Map<String, BigDecimal> quantidadesRatadas = rateiaQuantidadeAtendidaPorProdutoFilial(itemCotacao,
					produtosCotacoes);

			List<ProdutoCotacao> produtosCotacaoFilial = produtosCotacoes.stream()
					.filter(cot -> cot.getIdProduto().equals(itemCotacao.getIdProduto()))
					.collect(Collectors.toList());

			for (ProdutoCotacao produtoCotacao : produtosCotacaoFilial) {
				// The key joins product id and filial id the same way
				// rateiaQuantidadeAtendidaPorProdutoFilial builds it, so each row finds its own
				// share.
				BigDecimal quantidadePedida = quantidadesRatadas.get(produtoCotacao.getIdProduto()
						+ unnamed.XorStringDecoderB.decryptWithFixedKey("") + produtoCotacao.getIdFilial());

				// A missing or zero share falls back to the quantity that filial asked for.
				if (Util.bigDecimalNullOrZero(quantidadePedida))
					quantidadePedida = produtoCotacao.getQuantidade();
				// The filial's variation distribution is rescaled to the quantity actually
				// ordered.
				String variacoesConcatenadas = VariacaoRN.getInstance().ratearQuantidadeVariacao(quantidadePedida,
						produtoCotacao.getVariacao());

				Embalagem embalagem = null;
				if (!Util.longNullOuZero(produtoCotacao.getIdUnidadeMedida())) {
					embalagem = EmbalagemRN.getInstance()
							.buscarPorIdProdutoIdUnidadeTipo(itemCotacao.getIdProduto(), produtoCotacao.getIdUnidadeMedida(),
									TipoEmbalagem.COMPRA);
				}

				gerarPedidoCompraPorFilial(sessao, pedidosPorFilial, produtoCotacao.getIdUnidadeMedida(),
						quantidadePedida, variacoesConcatenadas, itemCotacao, calcularImposto, entidadeFornecedor,
						tipoNotaFiscal, data, cfopPrincipal, uf, tipoEmissao, produtoCotacao.getIdFilial(),
						idFornecedor, idComprador, dataPrevisao, idCondicaoPagamento, embalagem);
			}
		}
		List<Long> idsNovosPedidos = new ArrayList<>();
		for (PedidoCompra pedido : pedidosPorFilial.values()) {
			// Clearing the code makes gravarPedidoResumoCotacao draw a new one at save time in
			// place of the one getInformacoesBasicaPedido reserved.
			pedido.setCodigo(null);
			Long idPedido = gravarPedidoResumoCotacao(sessao, pedido, null);
			// Each saved order is linked to the TomadaPreco together with the filial it serves.
			TomadaPrecoPedidoCompraRN.getInstance().incluir(
					new TomadaPrecoPedidoCompra(itemPedido.getId(), idPedido, pedido.getIdFilial()), sessao);
			idsNovosPedidos.add(idPedido);
		}
		return idsNovosPedidos;
	}

	/**
	 * Splits the quantity the supplier will deliver among the filials that asked for the product,
	 * in proportion to each request, and returns the shares keyed by product and filial. Each
	 * share is rounded to the decimal places of its own requested quantity, and any rounding gap
	 * is added to the largest share so the shares add up to the delivered quantity.
	 */
	private Map<String, BigDecimal> rateiaQuantidadeAtendidaPorProdutoFilial(TomadaPrecoItem itemCotacao,
			List<ProdutoCotacao> produtosCotacoes) {
		Map<String, BigDecimal> quantidadesPorProdutoEFilial = new HashMap<>();
		BigDecimal quantidadeAtendida = itemCotacao.getQuantidadeFornecedor();
		List<ProdutoCotacao> produtosCotacao = produtosCotacoes.stream()
				.filter(p -> p.getIdProduto().equals(itemCotacao.getIdProduto()))
				.sorted(Comparator.comparing(ProdutoCotacao::getIdProduto)).collect(Collectors.toList());

		for (ProdutoCotacao produtoCotacao : produtosCotacao) {
			int casasDecimais = Util.getCasasDecimais(produtoCotacao.getQuantidade());
			// Share is requested over total requested times delivered, the division kept at 20
			// decimals truncated; e.g. requests 3 and 7 of 10 with 7 delivered give 2.1 and 4.9,
			// rounded to 2 and 5 at zero decimals.
			BigDecimal quantidadeCalculada = produtoCotacao.getQuantidade()
					.divide(itemCotacao.getQuantidadeSolicitada(), 20, RoundingMode.DOWN).multiply(quantidadeAtendida)
					.setScale(casasDecimais, RoundingMode.HALF_DOWN);
			quantidadesPorProdutoEFilial.put(produtoCotacao.getIdProduto()
					+ unnamed.XorStringDecoderB.decryptWithFixedKey("") + produtoCotacao.getIdFilial(), quantidadeCalculada);
		}
		BigDecimal totalAtribuido = quantidadesPorProdutoEFilial.values().stream().reduce(BigDecimal.ZERO,
				BigDecimal::add);
		// With requests 1, 1 and 1 of 3 and 2 delivered, each 0.67 rounds to 1, the shares total 3
		// and the gap of -1 goes to one of the equal largest entries, which drops to 0.
		BigDecimal diferenca = quantidadeAtendida.subtract(totalAtribuido);
		if (!Util.bigDecimalNullOrZero(diferenca)) {
			String idFilialMaiorQuantidade = quantidadesPorProdutoEFilial.entrySet().stream()
					.max((entrada1, entrada2) -> Util.compararObjetos(entrada1.getValue(), entrada2.getValue()))
					.map(Map.Entry::getKey).orElse(null);

			// No adjustment happens when there are no entries to receive the gap.
			if (!Util.stringNullOrEmpty(idFilialMaiorQuantidade)) {
				quantidadesPorProdutoEFilial.put(idFilialMaiorQuantidade,
						quantidadesPorProdutoEFilial.get(idFilialMaiorQuantidade).add(diferenca));
			}
		}
		return quantidadesPorProdutoEFilial;
	}

	/**
	 * Builds one order line from the quoted price and the given quantity, unit and variations,
	 * using the packaging's conversion factor or 1. It optionally calculates the line's taxes for
	 * the target filial. The line is then added to the order kept in pedidosPorFilial for that
	 * filial and supplier, creating the order on first use; nothing is saved here.
	 */
	private void gerarPedidoCompraPorFilial(Sessao sessao, Map<String, PedidoCompra> pedidosPorFilial,
			Long idUnidadeMedida, BigDecimal quantidadePedida, String variacoesConcatenadas,
			TomadaPrecoItem itemCotacao, boolean calcularImposto, Entidade entidadeFornecedor,
			TipoNotaFiscal tipoNotaFiscal, LocalDate data, NaturezaOperacao cfopPrincipal, String uf,
			TipoEmissaoNotaFiscal tipoEmissao, Long idFilial, Long idFornecedor, Long idComprador,
			LocalDate dataPrevisao, Long idCondicaoPagamento, Embalagem embalagem) throws UnicoMensagemUsuarioException {
		PedidoCompraItem pedidoCompraItem = getInformacoesBasicaItemPedido(itemCotacao.getIdProduto(),
				itemCotacao.getPreco(), idUnidadeMedida, null, quantidadePedida, BigDecimal.ONE,
				variacoesConcatenadas, BigDecimal.ZERO);
		pedidoCompraItem.setFatorConversao(embalagem != null ? embalagem.getFatorConversao() : BigDecimal.ONE);
		pedidoCompraItem.setTomadaPrecoItems(Collections.singletonList(itemCotacao));
		if (calcularImposto) {
			calcularImpostosItem(pedidoCompraItem, itemCotacao.getIdCfop(), entidadeFornecedor, tipoNotaFiscal,
					data, uf, tipoEmissao, cfopPrincipal, idFilial);
		}
		// The key combines filial and supplier, so repeated calls for the same pair add lines to
		// one order while a new filial opens a new order.
		String chaveFilial = idFilial + unnamed.XorStringDecoderB.decryptWithFixedKey("") + idFornecedor;
		PedidoCompra pedidoCompraPorFilial;
		if ((pedidoCompraPorFilial = pedidosPorFilial.get(chaveFilial)) == null) {
			pedidoCompraPorFilial = getInformacoesBasicaPedido(sessao, idFilial, cfopPrincipal, idFornecedor,
					idComprador, dataPrevisao, idCondicaoPagamento, BigDecimal.ZERO);
			List<PedidoCompraItem> itensPedido = new ArrayList<>();
			itensPedido.add(pedidoCompraItem);
			pedidoCompraPorFilial.setItens(itensPedido);
			// A new order starts its value total at the first line's total; later lines add theirs
			// in the else branch.
			pedidoCompraPorFilial.setValorTotal(pedidoCompraItem.getTotal());
			pedidosPorFilial.put(chaveFilial, pedidoCompraPorFilial);
		} else {
			pedidoCompraPorFilial.setValorTotal(pedidoCompraPorFilial.getValorTotal().add(pedidoCompraItem.getTotal()));
			pedidoCompraPorFilial.getItens().add(pedidoCompraItem);
		}
	}

	/**
	 * Builds one order for the session filial from all items of one TomadaPreco, using each item's
	 * order price, the supplier's quantity and the item's unit. It returns the saved order's id,
	 * or null when the TomadaPreco has no items.
	 */
	private Long geraPedidoCotacaoConsolidadaFilial(Sessao sessao, TomadaPreco itemPedido, Long idComprador,
			boolean calcularImposto, Entidade entidadeFornecedor, TipoNotaFiscal tipoNotaFiscal, LocalDate data,
			String uf, TipoEmissaoNotaFiscal tipoEmissao, NaturezaOperacao cfopPrincipal, Long idFornecedor,
			LocalDate dataPrevisao, Long idCondicaoPagamento) throws UnicoMensagemUsuarioException {

		List<PedidoCompraItem> itensPedido = new ArrayList<>();
		BigDecimal valorTotal = BigDecimal.ZERO;
		TomadaPrecoItemRN.getInstance().atualizaComprador(sessao, itemPedido.getTomadaPrecoItens(), idComprador);
		StringBuilder observacoesAdicionais = new StringBuilder();
		for (TomadaPrecoItem itemCotacao : itemPedido.getTomadaPrecoItens()) {
			// Cotador notes of individual items are collected one per line, each with product code
			// and name, to be appended under the order's observation.
			if (!Util.stringNullOrEmpty(itemCotacao.getObservacaoCotador())) {
				if (observacoesAdicionais.length() > 0)
					observacoesAdicionais.append(Util.newLine());
				observacoesAdicionais.append(unnamed.XorStringDecoderB.decryptWithFixedKey("")).append(itemCotacao.getCodigoProduto())
						.append(unnamed.XorStringDecoderB.decryptWithFixedKey("")).append(itemCotacao.getNomeProduto())
						.append(unnamed.XorStringDecoderB.decryptWithFixedKey(""))
						.append(itemCotacao.getObservacaoCotador());
			}
			PedidoCompraItem pedidoCompraItem = getInformacoesBasicaItemPedido(itemCotacao.getIdProduto(),
					itemCotacao.getPrecoPedidoCompra(), itemCotacao.getIdUnidadeMedida(), null,
					itemCotacao.getQuantidadeFornecedor(), BigDecimal.ONE, itemCotacao.getVariacao(), BigDecimal.ZERO);

			// Unlike the per-filial path, the packaging lookup here runs even when the item has no
			// unit.
			Embalagem embalagem = EmbalagemRN.getInstance()
					.buscarPorIdProdutoIdUnidadeTipo(itemCotacao.getIdProduto(), itemCotacao.getIdUnidadeMedida(),
							TipoEmbalagem.COMPRA);
			pedidoCompraItem.setFatorConversao(embalagem != null ? embalagem.getFatorConversao() : BigDecimal.ONE);

			// Taxes on this path are calculated for the session filial, where the order is placed.
			if (calcularImposto) {
				calcularImpostosItem(pedidoCompraItem, itemCotacao.getIdCfop(), entidadeFornecedor, tipoNotaFiscal,
						data, uf, tipoEmissao, cfopPrincipal, sessao.getIdFilial());
			}

			valorTotal = valorTotal.add(pedidoCompraItem.getTotal());
			pedidoCompraItem.setTomadaPrecoItems(Collections.singletonList(itemCotacao));
			itensPedido.add(pedidoCompraItem);
		}

		if (Util.listNullOrEmpty(itensPedido))
			return null;

		PedidoCompra pedidoCompra = getInformacoesBasicaPedido(sessao, sessao.getIdFilial(), cfopPrincipal, idFornecedor,
				idComprador, dataPrevisao, idCondicaoPagamento, BigDecimal.ZERO);

		// The observation starts with the freight when non-zero (two decimals), then the cotador's
		// name and note separated by fixed texts, and ends with the collected item notes after a
		// line break.
		StringBuilder observacoesCotacao = new StringBuilder();
		if (!Util.bigDecimalNullOrZero(itemPedido.getValorFrete())) {
			observacoesCotacao.append(unnamed.XorStringDecoderB.decryptWithFixedKey(""))
					.append(Util.formataNumero(itemPedido.getValorFrete(), 2));
		}
		if (!Util.stringNullOrEmpty(itemPedido.getNomeCotador())) {
			if (observacoesCotacao.length() > 0)
				observacoesCotacao.append(unnamed.XorStringDecoderB.decryptWithFixedKey(""));
			observacoesCotacao.append(unnamed.XorStringDecoderB.decryptWithFixedKey("")).append(itemPedido.getNomeCotador());
		}

		if (!Util.stringNullOrEmpty(itemPedido.getObservacaoCotador())) {
			if (observacoesCotacao.length() > 0)
				observacoesCotacao.append(unnamed.XorStringDecoderB.decryptWithFixedKey(""));
			observacoesCotacao.append(unnamed.XorStringDecoderB.decryptWithFixedKey(""))
					.append(itemPedido.getObservacaoCotador());
		}

		if (observacoesAdicionais.length() > 0) {
			observacoesCotacao.append(Util.newLine());
			observacoesCotacao.append(unnamed.XorStringDecoderB.decryptWithFixedKey(""));
			observacoesCotacao.append(Util.newLine());
			observacoesCotacao.append(observacoesAdicionais);
		}

		pedidoCompra.setObservacao(observacoesCotacao.toString());
		pedidoCompra.setValorTotal(valorTotal);
		pedidoCompra.setItens(itensPedido);
		// The order is saved before the TomadaPreco is updated and linked, because the link needs
		// the new order id.
		Long idPedidoCompra = gravarPedidoResumoCotacao(sessao, pedidoCompra, null);

		TomadaPrecoRN.getInstance().alterar(itemPedido, sessao);

		TomadaPrecoPedidoCompraRN.getInstance()
				.incluir(new TomadaPrecoPedidoCompra(itemPedido.getId(), idPedidoCompra, sessao.getIdFilial()), sessao);

		return idPedidoCompra;
	}

	/**
	 * Saves an order header and then each of its lines, linking every line to its analysis items,
	 * to the first still-unlinked requisition item of the same product and to its quotation items.
	 * A null or zero code is replaced with a new one, and the order id is returned. Requisition
	 * statuses are refreshed at the end for requisitions with a processed item in the given list.
	 */
	public Long gravarPedidoResumoCotacao(Sessao sessao, PedidoCompra pedidoCompra,
			List<RequisicaoCompraItem> itensRequisicaoCompra) throws UnicoMensagemUsuarioException {
		if (Util.longNullOuZero(pedidoCompra.getCodigo()))
			pedidoCompra.setCodigo(getCodigoUnicoLong(sessao));

		// The header must be inserted first: each line needs the order id, and the links below
		// need each line id.
		Long idPedidoCompra = incluir(pedidoCompra, sessao);

		for (PedidoCompraItem item : pedidoCompra.getItens()) {
			item.setIdPedidoCompra(idPedidoCompra);

			Long idPedidoItem = PedidoCompraItemRN.getInstance().incluir(item, sessao);

			if (!Util.listNullOrEmpty(item.getItensAnaliseCompra())) {
				AnaliseCompraItemPedidoCommonRN.getInstance().incluirAnalise(sessao, item.getItensAnaliseCompra(), idPedidoItem);
			}

			RequisicaoCompraItem itemRequisicaoCompra;
			// Only a requisition item without a pedido item id can match, and it receives one
			// here, so two lines of one product claim two different requisition items, e.g. lines
			// for product 9 take the first and then the second unlinked item of product 9.
			if (!Util.listNullOrEmpty(itensRequisicaoCompra)
					&& (itemRequisicaoCompra = itensRequisicaoCompra.stream().filter(i -> {
						if (Util.longNullOuZero(i.getIdPedidoCompraItem())
								&& i.getIdProduto().equals(item.getIdProduto())) {
							return true;
						} else {
							return false;
						}
					}).findFirst().orElse(null)) != null) {
				itemRequisicaoCompra.setIdPedidoCompraItem(idPedidoItem);
				itemRequisicaoCompra.setStatusItem(StatusRequisicaoCompraItem.PROCESSADO);
				RequisicaoCompraItemRN.getInstance().alterar(itemRequisicaoCompra, sessao);
			}
			List<TomadaPrecoItem> itensCotacao;
			if (!Util.listNullOrEmpty(itensCotacao = item.getTomadaPrecoItems())) {
				// Quotation items are flagged as ordered and a link from each to the new line is
				// inserted.
				for (TomadaPrecoItem itemPreco : itensCotacao) {
					itemPreco.setPedidoEfetuado(true);
					TomadaPrecoItemRN.getInstance().alterar(itemPreco, sessao);
					TomadaPrecoItemPedidoCompraRN.getInstance()
							.incluir(new TomadaPrecoItemPedidoCompra(itemPreco.getId(), idPedidoItem), sessao);

				}
			}
		}
		if (!Util.listNullOrEmpty(itensRequisicaoCompra)) {
			// Distinct requisition ids of processed items are refreshed in one call; passing null
			// for the requisition list skips every requisition step.
			List<Long> idsRequsicaoCompra = itensRequisicaoCompra.stream()
					.filter(r -> StatusRequisicaoCompraItem.PROCESSADO.equals(r.getStatusItem()))
					.map(RequisicaoCompraItem::getIdRequisicaoCompra).distinct().collect(Collectors.toList());
			RequisicaoCompraRN.getInstance().atualizaStatusRequisicaoCompra(sessao, idsRequsicaoCompra);
		}

		return idPedidoCompra;
	}

	/**
	 * Sets the CFOP on a line and runs CalculoImposto for it, using the product's registered type,
	 * or PRODUTO when the product cannot be loaded. A null or zero CFOP aborts with a user message
	 * before the line is touched.
	 */
	public void calcularImpostosItem(PedidoCompraItem pedidoCompraItem, Long idCfop, Entidade entidade,
			TipoNotaFiscal tipoNotaFiscal, LocalDate data, String uf, TipoEmissaoNotaFiscal tipoEmissao,
			ParametrosNotaFiscalInterface parametrosNota, Long idFilial) throws UnicoMensagemUsuarioException {
		if (Util.longNullOuZero(idCfop)) {
			throw new UnicoMensagemUsuarioException(
					unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey(""));
		}

		TipoRegistroProduto tipoRegistroProduto = TipoRegistroProduto.PRODUTO;
		Produto produto;
		if ((produto = ProdutoRN.getInstance().buscarPorId(pedidoCompraItem.getIdProduto())) != null) {
			tipoRegistroProduto = produto.getTipo();
		}

		pedidoCompraItem.setIdCfop(idCfop);
		CalculoImposto calculoImposto = new CalculoImposto();
		calculoImposto.calcularImpostos(pedidoCompraItem, entidade,
				TipoCalculoImposto.getTipoCalculoInicialImposto(tipoRegistroProduto), tipoNotaFiscal, data, uf,
				tipoEmissao, parametrosNota, FilialRN.getInstance().buscarPorId(idFilial), false, 10);
	}

	/**
	 * Creates an unsaved order line with zero discounts, no gift flag and the given price as base,
	 * marked-up and informed price. Its total is quantity times price at two decimals half-even,
	 * e.g. 4.5 at 2.345 gives 10.5525, stored as 10.55.
	 */
	public PedidoCompraItem getInformacoesBasicaItemPedido(Long idProduto, BigDecimal preco, Long idUnidadeMedida,
			Long idEmbalagem, BigDecimal quantidade, BigDecimal fatorConversao, String variacoesConcatenadas,
			BigDecimal frete) {
		PedidoCompraItem pedidoCompraItem = new PedidoCompraItem();
		pedidoCompraItem.setBrinde(0);
		pedidoCompraItem.setDesconto(BigDecimal.ZERO);
		pedidoCompraItem.setDescontopromocao(BigDecimal.ZERO);
		pedidoCompraItem.setIdProduto(idProduto);
		pedidoCompraItem.setPercentualdesconto(BigDecimal.ZERO);
		pedidoCompraItem.setPreco(preco);
		pedidoCompraItem.setPrecoComAcrecimo(preco);
		pedidoCompraItem.setPrecoInformado(preco);
		pedidoCompraItem.setIdUnidadeMedida(idUnidadeMedida);
		pedidoCompraItem.setIdEmbalagem(idEmbalagem);
		pedidoCompraItem.setQuantidade(quantidade);
		pedidoCompraItem.setFatorConversao(fatorConversao);
		pedidoCompraItem.setVariacoes(variacoesConcatenadas);
		pedidoCompraItem
				.setTotal(pedidoCompraItem.getQuantidade().multiply(pedidoCompraItem.getPreco()).setScale(2, RoundingMode.HALF_EVEN));
		pedidoCompraItem.setFrete(frete);
		return pedidoCompraItem;
	}

	/**
	 * Creates an unsaved order header dated today and ABERTO, reserving a new code through
	 * getCodigoUnicoLong; a null principal CFOP leaves the header's CFOP null.
	 */
	public PedidoCompra getInformacoesBasicaPedido(Sessao sessao, Long idFilial, NaturezaOperacao cfopPrincipal,
			Long idFornecedor, Long idComprador, LocalDate dataPrevisaoEntrega, Long idCondicaoPagamento,
			BigDecimal frete) {
		PedidoCompra pedidoCompra = new PedidoCompra();
		pedidoCompra.setCodigo(getCodigoUnicoLong(sessao));
		pedidoCompra.setIdFilial(idFilial);
		pedidoCompra.setIdFornecedor(idFornecedor);
		pedidoCompra.setIdComprador(idComprador);
		pedidoCompra.setDataEmissao(DataHoraFactory.getData());
		pedidoCompra.setDataPrevisaoEntrega(dataPrevisaoEntrega);
		pedidoCompra.setIdCondicaoPagamento(idCondicaoPagamento);
		pedidoCompra.setStatus(StatusPedidoCompra.ABERTO);
		pedidoCompra.setFrete(frete);
		if (cfopPrincipal != null) {
			pedidoCompra.setIdCfop(cfopPrincipal.getId());
		} else {
			pedidoCompra.setIdCfop(null);
		}
		return pedidoCompra;
	}

	/**
	 * Returns the operation nature of the CFOP most common among items that have one; when no item
	 * has a CFOP it looks up the first item's value instead. Ties between counts follow the
	 * grouping map's iteration order.
	 */
	private NaturezaOperacao getCfopPrincipalCotacao(List<TomadaPrecoItem> itensCotacao) {
		Long idCfopPrincipal;
		Optional<Map.Entry<Long, Long>> entrada;
		if ((entrada = itensCotacao.stream().filter(i -> {
			if (!Util.longNullOuZero(i.getIdCfop())) {
				return true;
			} else {
				return false;
			}
		}).collect(Collectors.groupingBy(TomadaPrecoItem::getIdCfop, Collectors.counting())).entrySet().stream()
				.max(Map.Entry.comparingByValue())).isPresent()) {
			idCfopPrincipal = entrada.get().getKey();
		} else {
			idCfopPrincipal = itensCotacao.get(0).getIdCfop();
		}
		return NaturezaOperacaoRN.getInstance().buscarPorId(idCfopPrincipal);
	}

	/**
	 * Applies the rule of getCfopPrincipalCotacao to replenishment summaries.
	 */
	private NaturezaOperacao getCfopPrincipalResumoCompra(List<ResumoReposicaoProdutoEmpresa> resumoCompra) {
		Long idCfopPrincipal;
		Optional<Map.Entry<Long, Long>> entrada;
		if ((entrada = resumoCompra.stream().filter(i -> {
			if (!Util.longNullOuZero(i.getIdCfop())) {
				return true;
			} else {
				return false;
			}
		}).collect(Collectors.groupingBy(ResumoReposicaoProdutoEmpresa::getIdCfop,
				Collectors.counting())).entrySet().stream().max(Map.Entry.comparingByValue())).isPresent()) {
			idCfopPrincipal = entrada.get().getKey();
		} else {
			idCfopPrincipal = resumoCompra.get(0).getIdCfop();
		}
		return NaturezaOperacaoRN.getInstance().buscarPorId(idCfopPrincipal);

	}

	/**
	 * Checks, for each chosen quotation item, whether a preferential CFOP exists for its product
	 * given the supplier's state, the variation name and the filial. Found CFOPs are written onto
	 * the items; missing ones become CFOP criticisms in the returned list, so an empty list means
	 * every checked item received a CFOP.
	 */
	public List<ItemCriticaPedidoCompra> getCriticaItensPedidoCompra(List<TomadaPrecoItem> itensCotacao,
			String nomeVariacao, Filial filial) {
		List<ItemCriticaPedidoCompra> itensCriticados = new ArrayList<>();
		Map<Long, List<TomadaPrecoItem>> itensPorFornecedor = itensCotacao.stream()
				.collect(Collectors.groupingBy(TomadaPrecoItem::getIdFornecedor));
		for (Map.Entry<Long, List<TomadaPrecoItem>> fornecedor : itensPorFornecedor.entrySet()) {
			Long obtKey = fornecedor.getKey();
			List<TomadaPrecoItem> itensFornecedor = fornecedor.getValue();
			Entidade entidadeFornecedor = EntidadeCommonRN.getInstance().buscarPorId(obtKey);
			String uf = "";
			// Items of suppliers that cannot be loaded are neither checked nor criticised.
			if (entidadeFornecedor != null) {
				Estado estado;
				if ((estado = EstadoCommonRN.getInstance().buscarPorId(entidadeFornecedor.getEndereco().getIdEstado())) != null) {
					uf = estado.getCodigo();
				}
				for (TomadaPrecoItem itemCotacao : itensFornecedor) {
					// Items not chosen, and items whose product cannot be loaded, are skipped.
					if (itemCotacao.isEscolhido()) {
						Long idProduto = itemCotacao.getIdProduto();
						Produto produto;
						if ((produto = ProdutoRN.getInstance().buscarPorId(idProduto)) != null) {
							NaturezaOperacao criticaCFOP;
							if ((criticaCFOP = ProdutoRN.getInstance().getCFOPPreferencialTributacaoEspecial(
									idProduto, uf, nomeVariacao, false, true, 10, null,
									false, null, filial, entidadeFornecedor, null,
									null)) == null) {
								// The supplier's state is stored on the criticised item, and the
								// criticism id joins supplier id and product id.
								itemCotacao.setEstadoFornecedor(uf);
								TipoCriticaPedidoCompra identificarCriticaPedidos = TipoCriticaPedidoCompra.CFOP;
								String idRegistroErro = obtKey
										+ unnamed.XorStringDecoderB.decryptWithFixedKey("") + idProduto;
								String mensagemErro = new StringBuilder()
										.insert(0, unnamed.XorStringDecoderB.decryptWithFixedKey(""))
										.append(entidadeFornecedor.getCodigo())
										.append(unnamed.XorStringDecoderB.decryptWithFixedKey(""))
										.append(produto.getCodigo())
										.append(unnamed.XorStringDecoderB.decryptWithFixedKey(""))
										.append(produto.getNome()).toString();
								ItemCriticaPedidoCompra critica = new ItemCriticaPedidoCompra(idRegistroErro,
										mensagemErro, identificarCriticaPedidos.getDescricao(),
										identificarCriticaPedidos, itemCotacao);
								itensCriticados.add(critica);
							} else {
								itemCotacao.setIdCfop(criticaCFOP.getId());
							}
						}
					}
				}
			}
		}
		return itensCriticados;
	}

	/**
	 * Runs the same CFOP check for replenishment summaries, after filling a missing supplier from
	 * the product's default supplier. It throws a user message when no supplier can be found or,
	 * in that case only, when the purchase price is missing, so summaries that already name a
	 * supplier are not price-checked here.
	 */
	public List<ItemCriticaPedidoCompra> getCriticasResumosAnaliseCompra(
			List<ResumoReposicaoProdutoEmpresa> resumoCompra, String nomeVariacao, Filial filial)
			throws UnicoMensagemUsuarioException {
		List<ItemCriticaPedidoCompra> itensCriticados = new ArrayList<>();
		for (ResumoReposicaoProdutoEmpresa itemAnalise : resumoCompra) {
			if (Util.longNullOuZero(itemAnalise.getIdFornecedor())) {
				Long idFornecedor = null;
				Produto produto;
				if ((produto = ProdutoRN.getInstance().buscarPorId(itemAnalise.getIdProduto())) != null) {
					idFornecedor = produto.getIdFornecedor();
				}
				// A missing supplier is reported first; the price check runs only when a default
				// supplier was found.
				if (Util.longNullOuZero(idFornecedor)) {
					throw new UnicoMensagemUsuarioException(
							unnamed.XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder()
									.insert(0, unnamed.XorStringDecoderB.decryptWithFixedKey(""))
									.append(itemAnalise.getCodigoProduto()
											.concat(unnamed.XorStringDecoderB.decryptWithFixedKey(""))
											.concat(itemAnalise.getProduto()))
									.append(unnamed.XorStringDecoderB.decryptWithFixedKey("")).toString());
				} else if (Util.bigDecimalNullOrZero(itemAnalise.getPrecoCompra())) {
					throw new UnicoMensagemUsuarioException(
							unnamed.XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder()
									.insert(0, unnamed.XorStringDecoderB.decryptWithFixedKey(""))
									.append(itemAnalise.getCodigoProduto()
											.concat(unnamed.XorStringDecoderB.decryptWithFixedKey(""))
											.concat(itemAnalise.getProduto()))
									.append(unnamed.XorStringDecoderB.decryptWithFixedKey("")).toString());
				}
				itemAnalise.setIdFornecedor(idFornecedor);
			}
			Entidade entidadeFornecedor = EntidadeCommonRN.getInstance().buscarPorId(itemAnalise.getIdFornecedor());
			String uf = "";
			if (entidadeFornecedor != null) {
				Estado estado;
				if ((estado = EstadoCommonRN.getInstance().buscarPorId(entidadeFornecedor.getEndereco().getIdEstado())) != null) {
					uf = estado.getCodigo();
				}
				Produto produto;
				if ((produto = ProdutoRN.getInstance().buscarPorId(itemAnalise.getIdProduto())) != null) {
					NaturezaOperacao criticaCFOP;
					// The supplier entity is not passed to this lookup, unlike in
					// getCriticaItensPedidoCompra.
					if ((criticaCFOP = ProdutoRN.getInstance().getCFOPPreferencialTributacaoEspecial(
							itemAnalise.getIdProduto(), uf, nomeVariacao, false, true, 10, null,
							false, null, filial, null, null, null)) == null) {
						itemAnalise.setEstadoFornecedor(uf);
						TipoCriticaPedidoCompra identificarCriticaPedidos = TipoCriticaPedidoCompra.CFOP;
						String idPedido = itemAnalise.getIdFornecedor() + unnamed.XorStringDecoderB.decryptWithFixedKey("")
								+ itemAnalise.getIdProduto();
						String mensagem = new StringBuilder().insert(0, unnamed.XorStringDecoderB.decryptWithFixedKey(""))
								.append(entidadeFornecedor.getCodigo())
								.append(unnamed.XorStringDecoderB.decryptWithFixedKey(""))
								.append(produto.getCodigo())
								.append(unnamed.XorStringDecoderB.decryptWithFixedKey(""))
								.append(produto.getNome()).toString();
						ItemCriticaPedidoCompra critica = new ItemCriticaPedidoCompra(idPedido, mensagem,
								identificarCriticaPedidos.getDescricao(), identificarCriticaPedidos, itemAnalise);
						itensCriticados.add(critica);
					} else {
						itemAnalise.setIdCfop(criticaCFOP.getId());
					}
				}
			}
		}
		return itensCriticados;
	}

	/**
	 * Collects the documents tied to an order: requisitions, quotations and invoices reached
	 * through its items, plus the parent order when one is recorded. Each kind is added in that
	 * sequence, one document per distinct id.
	 */
	@Override
	public List<RastreabilidadeDocumento> buscarListaRastreabilidade(Long id) {
		final List<RastreabilidadeDocumento> listaRastreabilidadePedidoCompras = new ArrayList<>();
		final List<RequisicaoCompraItem> listaRequisicaoItems = new ArrayList<>();
		final List<TomadaPrecoItem> listaCotacaoItems = new ArrayList<>();
		final List<NotaFiscalItem> listaNotaFiscalItems = new ArrayList<>();
		final List<PedidoCompraItem> listaPedidoCompraItems;
		if (!Util.listNullOrEmpty(
				listaPedidoCompraItems = PedidoCompraItemRN.getInstance().buscarListaPorIdPedidoCompra(id))) {
			// The three lookups run per item, so the lists may repeat documents; the distinct id
			// steps below collapse them to one document each.
			listaPedidoCompraItems.forEach(pedido -> {
				listaRequisicaoItems.addAll(RequisicaoCompraItemCommonRN.getInstance().buscarPorPedidoCompraItem(pedido.getId()));
				listaCotacaoItems.addAll(TomadaPrecoItemRN.getInstance().buscarPorPedidoCompraItem(pedido.getId()));
				listaNotaFiscalItems.addAll(NotaFiscalItemRN.getInstance().buscarPorPedidoCompraItem(pedido.getId()));
			});
		}
		if (!Util.listNullOrEmpty(listaRequisicaoItems)) {
			final List<RequisicaoCompra> listaRequisicaoCompras = RequisicaoCompraRN.getInstance()
					.buscaListaPorIds(listaRequisicaoItems.stream().map(RequisicaoCompraItem::getIdRequisicaoCompra)
							.distinct().toArray(Long[]::new));
			listaRequisicaoCompras.forEach(requisicao -> listaRastreabilidadePedidoCompras
					.add(new RastreabilidadeDocumento(requisicao, TipoRastreabilidadeDocumento.REQUISICAO_COMPRA)));
		}
		if (!Util.listNullOrEmpty(listaCotacaoItems)) {
			final List<CotacaoCompra> listaCotacaoCompras = CotacaoCompraRN.getInstance()
					.buscaCotacoesPorIds(listaCotacaoItems.stream().map(TomadaPrecoItem::getIdCotacaoCompra).distinct()
							.toArray(Long[]::new));
			final List<TomadaPreco> listaTomadaPrecos = TomadaPrecoRN.getInstance()
					.buscarListaPorIdsCotacao(listaCotacaoItems.stream().map(TomadaPrecoItem::getIdCotacaoCompra)
							.distinct().toArray(Long[]::new));
			// Each quotation gets only its own TomadaPrecos, and each TomadaPreco only the
			// quotation items found here, so the tree shows just the parts linked to this order.
			listaCotacaoCompras.forEach(cotacao -> {
				final List<TomadaPreco> listaTomadaPrecoFiltro = listaTomadaPrecos.stream()
						.filter(tomadaPreco -> tomadaPreco.getIdCotacaoCompra().equals(cotacao.getId()))
						.collect(Collectors.toList());
				listaTomadaPrecoFiltro.forEach(tomadaPreco -> tomadaPreco.setTomadaPrecoItens(listaCotacaoItems.stream()
						.filter(tomadaItem -> tomadaItem.getIdTomadaPreco().equals(tomadaPreco.getId()))
						.collect(Collectors.toList())));
				cotacao.setTomadaPrecos(listaTomadaPrecoFiltro);
			});
			listaCotacaoCompras.forEach(cotacao -> listaRastreabilidadePedidoCompras
					.add(new RastreabilidadeDocumento(cotacao, TipoRastreabilidadeDocumento.COTACAO_COMPRA)));
		}
		if (!Util.listNullOrEmpty(listaNotaFiscalItems)) {
			final List<NotaFiscal> listaNotaFiscais = NotaFiscalRN.getInstance().buscarListaPorIds(listaNotaFiscalItems
					.stream().map(NotaFiscalItem::getIdnotafiscal).distinct().toArray(Long[]::new));
			listaNotaFiscais.forEach(notaFiscal -> listaRastreabilidadePedidoCompras
					.add(new RastreabilidadeDocumento(notaFiscal, TipoRastreabilidadeDocumento.NOTAFISCAL)));
		}
		PedidoCompra pedidoCompra;
		// baixarPedidoCompraComPedidoSaldo sets the parent id on balance orders, so the parent
		// appears as this order's source.
		if ((pedidoCompra = getInstance().buscarPorId(id)) != null
				&& !Util.longNullOuZero(pedidoCompra.getIdPedidoCompraPai())) {
			listaRastreabilidadePedidoCompras
					.add(new RastreabilidadeDocumento(getInstance().buscarPorId(pedidoCompra.getIdPedidoCompraPai()),
							TipoRastreabilidadeDocumento.PEDIDO_COMPRA));
		}
		return listaRastreabilidadePedidoCompras;
	}

	/**
	 * Narrows the inherited DAO to PedidoCompraDAO; the cast holds because the constructor passes
	 * one.
	 */
	@Override
	public PedidoCompraDAO getDao() {
		return (PedidoCompraDAO) super.getDao();
	}

	/**
	 * Generates purchase orders from replenishment summaries grouped by supplier. With
	 * considerarVenda each supplier gets one order for the session filial, otherwise one order per
	 * filial. Each summary needs a supplier id, which getCriticasResumosAnaliseCompra fills for
	 * summaries lacking one.
	 */
	public void gerarPedidoCompraAnalise(Sessao sessao, List<ResumoReposicaoProdutoEmpresa> resumoAnaliseCompra,
			Long idComprador, Long idCondicaoPagamento, LocalDate dataPrevisaoEntrega, LocalDate dataFaturamento,
			boolean considerarVenda) throws UnicoMensagemUsuarioException {
		boolean calcularImposto = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_COMPRA);
		Map<Long, List<ResumoReposicaoProdutoEmpresa>> resumoAnaliseCompraPorFornecedor = resumoAnaliseCompra.stream()
				.collect(Collectors.groupingBy(ResumoReposicaoProdutoEmpresa::getIdFornecedor));
		for (Map.Entry<Long, List<ResumoReposicaoProdutoEmpresa>> analisesPorFornecedor : resumoAnaliseCompraPorFornecedor
				.entrySet()) {
			Entidade entidadeFornecedor = EntidadeCommonRN.getInstance().buscarPorId(analisesPorFornecedor.getKey());
			String uf = "";
			Estado estado;
			if (entidadeFornecedor != null
					&& (estado = EstadoCommonRN.getInstance().buscarPorId(entidadeFornecedor.getEndereco().getIdEstado())) != null) {
				uf = estado.getCodigo();
			}
			TipoNotaFiscal tipoNotaFiscal = TipoNotaFiscal.ENTRADA;
			LocalDate data = DataHoraFactory.getData();
			TipoEmissaoNotaFiscal tipoEmissao = TipoEmissaoNotaFiscal.TERCEIROS;
			NaturezaOperacao cfopPrincipal = null;
			if (calcularImposto) {
				// The principal CFOP is the most frequent one among this supplier's summaries and
				// is looked up only with taxes on.
				cfopPrincipal = getCfopPrincipalResumoCompra(analisesPorFornecedor.getValue());
			}

			// Summaries are regrouped by product so each product yields one line per order.
			Map<Long, List<ResumoReposicaoProdutoEmpresa>> analisesAgrupadasPorProduto = analisesPorFornecedor
					.getValue().stream().collect(Collectors.groupingBy(ResumoReposicaoProdutoEmpresa::getIdProduto));

			if (considerarVenda) {
				geraPedidoAnaliseResumoConsolidado(sessao, analisesAgrupadasPorProduto, calcularImposto,
						cfopPrincipal, entidadeFornecedor, tipoNotaFiscal, data, uf, tipoEmissao, idComprador,
						dataPrevisaoEntrega, idCondicaoPagamento, dataFaturamento, analisesPorFornecedor.getKey());

			} else {
				geraPedidoAnaliseResumoFilial(sessao, analisesAgrupadasPorProduto, calcularImposto, cfopPrincipal,
						entidadeFornecedor, tipoNotaFiscal, data, uf, tipoEmissao, idComprador, dataPrevisaoEntrega,
						idCondicaoPagamento, dataFaturamento, analisesPorFornecedor.getKey());

			}
		}
	}

	/**
	 * Splits one supplier's summaries into orders per filial. For each product, the nested
	 * ResumoReposicaoProduto rows are grouped by filial and product, and each group becomes one
	 * line whose quantity is the sum of effective quantities. Orders are accumulated by filial and
	 * supplier and then saved.
	 */
	private void geraPedidoAnaliseResumoFilial(Sessao sessao,
			Map<Long, List<ResumoReposicaoProdutoEmpresa>> analisesAgrupadasPorProduto, boolean calcularImposto,
			NaturezaOperacao cfopPrincipal, Entidade entidadeFornecedor, TipoNotaFiscal tipoNotaFiscal,
			LocalDate data, String uf, TipoEmissaoNotaFiscal tipoEmissao, Long idComprador, LocalDate dataPrevisaoEntrega,
			Long idCondicaoPagamento, LocalDate dataFaturamento, Long idFornecedor) throws UnicoMensagemUsuarioException {
		Map<String, PedidoCompra> pedidosPorFilial = new HashMap<>();
		for (Map.Entry<Long, List<ResumoReposicaoProdutoEmpresa>> resumoCompraPorProduto : analisesAgrupadasPorProduto
				.entrySet()) {
			// Price, unit and CFOP of every line come from the product's first summary, whatever
			// filial the line is for.
			ResumoReposicaoProdutoEmpresa itemCompra = resumoCompraPorProduto.getValue().get(0);
			Map<String, List<ResumoReposicaoProduto>> resumoPorFilial = resumoCompraPorProduto.getValue()
					.stream()
					.map(ResumoReposicaoProdutoEmpresa::getResumosProdutos)
					.flatMap(List::stream)
					.collect(Collectors.toList()).stream()
					.collect(Collectors.groupingBy(item -> new StringBuilder().insert(0, item.getIdFilial().toString())
							.append('_').append(item.getIdProduto().toString()).toString(), Collectors.toList()));
			for (Map.Entry<String, List<ResumoReposicaoProduto>> resumoResumoPorProdutoPorFilial : resumoPorFilial
					.entrySet()) {
				List<ResumoReposicaoProduto> resumoPorProdutoPorFilial = resumoResumoPorProdutoPorFilial
						.getValue();
				ResumoReposicaoProduto ItemCompraGerenciar = resumoPorProdutoPorFilial.get(0);

				BigDecimal quantidadeTotal = BigDecimal.ZERO;
				String variacoesConcatenadas = null;
				for (ResumoReposicaoProduto itemAnalise : resumoResumoPorProdutoPorFilial.getValue()) {
					// Each row's variation is recorded with its effective quantity truncated to an
					// integer, e.g. 2.7 becomes 2, while the line quantity keeps the decimals.
					quantidadeTotal = quantidadeTotal.add(itemAnalise.getQuantidadeEfetivada());
					HashMap<Integer, Integer> mapVariacao = new HashMap<>();
					mapVariacao.put(itemAnalise.getVariacao(), itemAnalise.getQuantidadeEfetivada().intValue());
					variacoesConcatenadas = VariacaoRN.getInstance().agruparVariacoes(variacoesConcatenadas,
							VariacaoRN.getInstance().mapToString(mapVariacao));
				}

				PedidoCompraItem pedidoCompraItem = getInformacoesBasicaItemPedido(itemCompra.getIdProduto(),
						itemCompra.getPrecoCompra(), itemCompra.getIdUnidadeMedida(), null, quantidadeTotal,
						BigDecimal.ONE, variacoesConcatenadas, BigDecimal.ZERO);
				if (calcularImposto) {
					calcularImpostosItem(pedidoCompraItem, itemCompra.getIdCfop(), entidadeFornecedor, tipoNotaFiscal,
							data, uf, tipoEmissao, cfopPrincipal, ItemCompraGerenciar.getIdFilial());
				}
				// Same filial-and-supplier key as in gerarPedidoCompraPorFilial; new orders here
				// also receive the billing date.
				String chaveFilial = ItemCompraGerenciar.getIdFilial() + unnamed.XorStringDecoderB.decryptWithFixedKey("")
						+ idFornecedor;
				PedidoCompra pedidoCompraPorFilial;
				if ((pedidoCompraPorFilial = pedidosPorFilial.get(chaveFilial)) == null) {
					pedidoCompraPorFilial = getInformacoesBasicaPedido(sessao, ItemCompraGerenciar.getIdFilial(),
							cfopPrincipal, idFornecedor, idComprador, dataPrevisaoEntrega, idCondicaoPagamento, BigDecimal.ZERO);
					pedidoCompraPorFilial.setDataFaturamento(dataFaturamento);
					List<PedidoCompraItem> itensPedido = new ArrayList<>();
					itensPedido.add(pedidoCompraItem);
					pedidoCompraPorFilial.setItens(itensPedido);
					pedidoCompraPorFilial.setValorTotal(pedidoCompraItem.getTotal());
					pedidosPorFilial.put(chaveFilial, pedidoCompraPorFilial);
				} else {
					pedidoCompraPorFilial
							.setValorTotal(pedidoCompraPorFilial.getValorTotal().add(pedidoCompraItem.getTotal()));
					pedidoCompraPorFilial.getItens().add(pedidoCompraItem);
				}
			}
		}
		// The codes reserved by getInformacoesBasicaPedido are kept, since
		// gravarPedidoResumoCotacao replaces only null or zero codes.
		for (PedidoCompra pedido : pedidosPorFilial.values()) {
			gravarPedidoResumoCotacao(sessao, pedido, null);
		}
	}

	/**
	 * Builds one order for the session filial with one line per product, summing effective
	 * quantities across summaries. It attaches the analysis items from AnaliseCompraItemPedidoRN
	 * so gravarPedidoResumoCotacao stores the analysis links per line.
	 */
	private void geraPedidoAnaliseResumoConsolidado(Sessao sessao,
			Map<Long, List<ResumoReposicaoProdutoEmpresa>> analisesAgrupadasPorProduto, boolean calcularImposto,
			NaturezaOperacao cfopPrincipal, Entidade entidadeFornecedor, TipoNotaFiscal tipoNotaFiscal, LocalDate data,
			String uf, TipoEmissaoNotaFiscal tipoEmissao, Long idComprador, LocalDate dataPrevisaoEntrega,
			Long idCondicaoPagamento, LocalDate dataFaturamento, Long idFornecedor) throws UnicoMensagemUsuarioException {
		List<PedidoCompraItem> itensPedido = new ArrayList<>();
		BigDecimal valorTotal = BigDecimal.ZERO;
		for (Map.Entry<Long, List<ResumoReposicaoProdutoEmpresa>> analisesTotalPorProduto : analisesAgrupadasPorProduto
				.entrySet()) {
			ResumoReposicaoProdutoEmpresa itemCompra = analisesTotalPorProduto.getValue().get(0);
			BigDecimal quantidadeTotal = BigDecimal.ZERO;
			String variacoesConcatenadas = null;
			for (ResumoReposicaoProdutoEmpresa itemAnalise : analisesTotalPorProduto.getValue()) {
				quantidadeTotal = quantidadeTotal.add(itemAnalise.getQuantidadeEfetivada());
				// Summaries with variation 0 add to the quantity but not to the variation string.
				if (itemAnalise.getVariacao() != 0) {
					HashMap<Integer, Integer> mapVariacao = new HashMap<>();
					mapVariacao.put(itemAnalise.getVariacao(), itemAnalise.getQuantidadeEfetivada().intValue());
					variacoesConcatenadas = VariacaoRN.getInstance().agruparVariacoes(variacoesConcatenadas,
							VariacaoRN.getInstance().mapToString(mapVariacao));
				}
			}
			PedidoCompraItem pedidoCompraItem = getInformacoesBasicaItemPedido(itemCompra.getIdProduto(),
					itemCompra.getPrecoCompra(), itemCompra.getIdUnidadeMedida(), null, quantidadeTotal,
					BigDecimal.ONE, variacoesConcatenadas, BigDecimal.ZERO);
			pedidoCompraItem.setItensAnaliseCompra(AnaliseCompraItemPedidoRN.getInstance()
					.getItensResumoAnaliseCompraPedido(analisesTotalPorProduto.getValue()));
			if (calcularImposto) {
				calcularImpostosItem(pedidoCompraItem, itemCompra.getIdCfop(), entidadeFornecedor, tipoNotaFiscal,
						data, uf, tipoEmissao, cfopPrincipal, sessao.getIdFilial());
			}
			valorTotal = valorTotal.add(pedidoCompraItem.getTotal());
			itensPedido.add(pedidoCompraItem);
		}
		PedidoCompra pedidoCompra = getInformacoesBasicaPedido(sessao, sessao.getIdFilial(), cfopPrincipal, idFornecedor,
				idComprador, dataPrevisaoEntrega, idCondicaoPagamento, BigDecimal.ZERO);
		pedidoCompra.setDataFaturamento(dataFaturamento);
		pedidoCompra.setValorTotal(valorTotal);
		pedidoCompra.setItens(itensPedido);
		gravarPedidoResumoCotacao(sessao, pedidoCompra, null);
	}

	/**
	 * Declares a single virtual numeric column for the order grid.
	 */
	public List<Coluna> getColunaGridCustomozaveisWW() {
		List<Coluna> colunas = new ArrayList<>();
		Coluna coluna = new Coluna(unnamed.XorStringDecoderB.decryptWithFixedKey(""), TipoDadoBase.NUMERIC, unnamed.XorStringDecoderB.decryptWithFixedKey(""));
		coluna.setVirtual(true);
		colunas.add(coluna);
		return colunas;
	}

	/**
	 * For the one column this method recognises by name, the grid value becomes a BigDecimal
	 * computed per row; any other column is returned untouched.
	 */
	@Override
	public ColunaSQL atualizaColunaSQLGrid(Sessao sessao, ColunaSQL colunaSQL) {
		if (colunaSQL.getNome().equalsIgnoreCase(unnamed.XorStringDecoderB.decryptWithFixedKey(""))) {
			colunaSQL.setClasseValor(BigDecimal.class);
			colunaSQL.setColunaSQLBuscarValorListener(new ColunaSQLBuscarValorListener<BigDecimal>() {

				@Override
				public BigDecimal getValor(List<ColunaSQL> colunas, Object[] valores, boolean limpar) {
					Object valor = getValorPorIDColuna(unnamed.XorStringDecoderB.decryptWithFixedKey(""),
							colunas, valores, limpar);

					// When the row already holds a value in the looked-up column the listener
					// returns null; otherwise it reads the order id from the row and returns
					// buscaValorTotalDesconto for that order.
					if (valor == null || valor.toString().isEmpty()) {
						Long idPedido = (Long) getValorPorIDColuna("", colunas, valores, limpar);
						return buscaValorTotalDesconto(idPedido);
					}
					return null;
				}
			});
		}
		return colunaSQL;
	}

	/**
	 * Checks orders before invoicing and returns the warnings joined by line breaks, empty when
	 * none apply. A missing, FECHADO or MESCLADO order throws at once and stops the check.
	 * Otherwise, with the COMPRAS module active, an order is flagged when one of its
	 * tax-calculated items has a non-zero balance other than its full quantity in base units.
	 */
	public String validaPedidosParaFaturar(List<Long> idsPedidos) throws UnicoMensagemUsuarioException {
		Map<Long, String> mensagemValidacoes = new HashMap<>();
		for (Long idPedido : idsPedidos) {
			PedidoCompra pedidoCompra;
			if ((pedidoCompra = getInstance().buscarPorId(idPedido)) == null) {
				throw new UnicoMensagemUsuarioException(
						unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey(""));
			}
			if (StatusPedidoCompra.FECHADO.equals(pedidoCompra.getStatus())) {
				throw new UnicoMensagemUsuarioException(
						unnamed.XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder()
								.insert(0, unnamed.XorStringDecoderB.decryptWithFixedKey("")).append(pedidoCompra.getCodigo())
								.append(unnamed.XorStringDecoderB.decryptWithFixedKey("")).toString());
			}
			if (StatusPedidoCompra.MESCLADO.equals(pedidoCompra.getStatus())) {
				throw new UnicoMensagemUsuarioException(
						unnamed.XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder()
								.insert(0, unnamed.XorStringDecoderB.decryptWithFixedKey("")).append(pedidoCompra.getCodigo())
								.append(unnamed.XorStringDecoderB.decryptWithFixedKey("")).toString());

			}
			List<PedidoCompraItem> itens = PedidoCompraItemRN.getInstance().buscarListaPorIdPedidoCompra(idPedido);
			if (ModuloManager.getInstance().isAtivo(Modulo.COMPRAS)) {
				for (PedidoCompraItem item : itens) {
					// Items without calculated taxes are not checked.
					if (!item.isImpostoCalculado())
						continue;
					BigDecimal saldoPedidoDiferenteFaturado = BigDecimal.ZERO;
					// A zero balance skips the item; a balance other than quantity times factor
					// flags the order, e.g. 10 ordered at factor 1 with balance 4 is flagged, with
					// balance 10 it is not.
					if ((saldoPedidoDiferenteFaturado = PedidoCompraItemRN.getInstance()
							.buscaSaldoItemPedido(item)).compareTo(BigDecimal.ZERO) == 0) {
						continue;
					}
					if (item.getQuantidade().multiply(item.getFatorConversao())
							.compareTo(saldoPedidoDiferenteFaturado) != 0) {
						String mensagemErro = new StringBuilder()
								.insert(0, unnamed.XorStringDecoderB.decryptWithFixedKey("")).append(pedidoCompra.getCodigo())
								.append(unnamed.XorStringDecoderB.decryptWithFixedKey("")).toString();
						// putIfAbsent keeps one message per order however many of its items
						// differ.
						mensagemValidacoes.putIfAbsent(pedidoCompra.getId(), mensagemErro);
					}
				}
			}
		}
		return mensagemValidacoes.values().stream().collect(Collectors.joining(Util.newLine()));
	}

	public BigDecimal buscaValorTotalDesconto(Long idPedido) {
		return PedidoCompraItemRN.getInstance().buscaValorTotalDesconto(idPedido);
	}

	/**
	 * Writes off what remains open on an order: each item with a positive balance gets an ENTRADA
	 * baixa of that whole balance dated today, with no invoice item and the given observation, and
	 * the order status is then recomputed. Items with zero or negative balance get no baixa.
	 */
	public void cancelarSaldoPedido(Sessao sessao, Long idPedidoCompra, String observacao) throws UnicoMensagemUsuarioException {
		List<PedidoCompraItem> itens = PedidoCompraItemRN.getInstance().buscarListaPorIdPedidoCompra(idPedidoCompra);
		if(!Util.listNullOrEmpty(itens)) {
			for(PedidoCompraItem item : itens) {
				if (item.getSaldo().compareTo(BigDecimal.ZERO) > 0) {
					PedidoCompraItemBaixaRN.getInstance().incluirBaixa(sessao, DataHoraFactory.getData(), item.getId(),
							TipoMovimento.ENTRADA, null, item.getSaldo(), null, observacao);
				}
			}
		}
		atualizaStatusPedidoCompra(sessao, idPedidoCompra);
	}

	/**
	 * Loads a supplier's open orders and marks as selected those whose ids appear in idsPedidos;
	 * with either list empty, the selection flags are left as loaded.
	 */
	public List<PedidoCompra> buscaPedidosEmAbertoPorFornecedor(Long idFornecedor, Long idFilial,
			List<Long> idsPedidoSelecionados, List<Long> idsPedidos) {
		List<PedidoCompra> pedidos = getDao().buscaPedidosEmAbertoPorFornecedor(idFornecedor, idFilial, idsPedidoSelecionados);
		if(!Util.listNullOrEmpty(idsPedidos) && !Util.listNullOrEmpty(pedidos)) {
			pedidos.forEach(pedido -> pedido.setSelecionado(idsPedidos.contains(pedido.getId())));
		}
		return pedidos;
	}

}
