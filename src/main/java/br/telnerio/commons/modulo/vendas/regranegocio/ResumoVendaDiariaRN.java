/*
 * Rebuilds the daily sales summary table from scratch. geraResumoVendas truncates the table and
 * loads earlier SPED taxation per product. It then pages through invoice rows and fiscal-coupon
 * rows, folding each row into one in-memory ResumoVendaDiaria per date, branch, product and
 * variation. The per-row handlers add quantity and value to either the promotion or the regular
 * totals, then add taxes and commission. Commission lookups keep invoices, operations and their
 * items in maps on this instance, so repeated rows of one sale reuse what was already fetched. The
 * taxation map must be loaded before coupon rows are processed, which the order of steps in
 * geraResumoVendas ensures.
 */
package br.telnerio.commons.modulo.vendas.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlPaginado;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.CalculoPisCofins;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalVariacao;
import br.telnerio.commons.domain.pojo.sped.TributacaoAnteriorProduto;
import br.telnerio.commons.domain.pojo.vendas.ResumoVendaDiaria;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.ResumoVendaDiariaCommonRN;
import br.telnerio.commons.modulo.comissao.regranegocio.ComissaoVendedorRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalVariacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.vendas.dao.ResumoVendaDiariaDAO;
import br.telnerio.commons.sped.regranegocio.TributacaoAnteriorProdutoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Business rule that aggregates invoice and coupon sales into daily summaries. All working state
 * is kept in lazily created maps on the instance.
 */
public class ResumoVendaDiariaRN extends ResumoVendaDiariaCommonRN {

	/**
	 * Summaries being accumulated, keyed by the string built in getResumoVenda, with one entry per
	 * date, branch, product and variation.
	 */
	private HashMap<String, ResumoVendaDiaria> resumos;

	/**
	 * Earlier taxation records per product id, replaced on each generation. While it is still
	 * null, getTributacaoAnteriorProduto returns null for every product.
	 */
	private HashMap<Long, List<TributacaoAnteriorProduto>> tributacoesAnteriores;

	/**
	 * Invoices already fetched for commission, keyed by invoice id.
	 */
	private HashMap<Long, NotaFiscal> notasFiscais;
	/**
	 * Items of each invoice, keyed by invoice id; getItemAtualNota reads this after
	 * getValorComissaoItemNota has filled it.
	 */
	private HashMap<Long, List<NotaFiscalItem>> itensNotaFiscal;

	/**
	 * Coupon operations already fetched for commission, keyed by operation id.
	 */
	private HashMap<Long, Operacao> operacoes;
	/**
	 * Items of each operation, keyed by operation id; getItemAtual relies on
	 * getValorComissaoItemCupom having filled the entry first.
	 */
	private HashMap<Long, List<Item>> itens;

	/**
	 * Local cache used to obtain the branch passed into the PIS/COFINS calculation.
	 */
	private CacheLocal cache;

	/**
	 * Hands the DAO to the superclass. Every map starts null and is created on first use by its
	 * getter.
	 */
	public ResumoVendaDiariaRN() {
		super(new ResumoVendaDiariaDAO());
		resumos = null;
		tributacoesAnteriores = null;
		notasFiscais = null;
		itensNotaFiscal = null;
		operacoes = null;
		itens = null;
		cache = null;
	}

	/**
	 * The cast holds because the constructor passes a ResumoVendaDiariaDAO to super.
	 */
	@Override
	protected ResumoVendaDiariaDAO getDao() {
		return (ResumoVendaDiariaDAO) super.getDao();
	}

	/**
	 * Truncates the table before anything is computed, so a failure later leaves it empty. The
	 * summaries exist only in memory until gravarLista runs at the end.
	 */
	public List<ResumoVendaDiaria> geraResumoVendas(Sessao sessao)
			throws UnicoMensagemUsuarioException {
		// pegar a quantidade de meses para geração do resumo diário da filial
		int mesesGeracao = PropriedadeRN.getInstance().getPropriedadeInt(
				sessao.getFilial(), 447);
		// limpa tabela
		SGBDManager.getInstance().truncarTabela(super.getTabela());
		// data inicial para cálculo de vendas
		LocalDate inicioMes = DataHoraFactory.getLocalDateInicioMes();
		// With a property value of 3 and a current month starting on 1 May, the period starts on 1
		// February. A value of 0 makes it start on the first day of the current month.
		LocalDate dataInicial = inicioMes.minusMonths(mesesGeracao);
		// buscar tributações de SPED por produto
		tributacoesAnteriores = TributacaoAnteriorProdutoRN
				.getInstance()
				.buscarTributacoesParaCalculoSped(dataInicial, inicioMes);
		// vendas em notas fiscais
		geraResumosNotaFiscal(sessao, dataInicial);
		// vendas em cupons fiscais
		geraResumosCupomFiscal(sessao, dataInicial);
		// salvar resumos gerados e retornar lista para exibição na tela
		if (!Util.mapNullOrEmpty(getResumos())) {
			// Keeps only the map values; their order follows the HashMap and is unspecified.
			List<ResumoVendaDiaria> listaResumos = getResumos()
					.entrySet()
					.stream()
					.map(par -> {
						return par.getValue();
					})
					.collect(Collectors.toList());
			this.gravarLista(0, listaResumos, sessao);
			return listaResumos;
		}
		// When no row produced a summary, nothing is saved and null is returned, so callers must
		// handle null.
		return null;
	}

	/**
	 * Reads invoice sale rows 50000 at a time. Each row, or each of its variations, goes to
	 * geraResumosItemNota.
	 */
	private void geraResumosNotaFiscal(Sessao sessao, LocalDate dataInicial) {
		SqlPaginado sql = new SqlPaginado(
				getDao().getSelectVendasNotaFiscal(dataInicial),
				50000);
		sql.executaQuery();
		while (sql.next()) {
			// When this flag equals SIM, the item's quantity is taken from its variation records
			// instead of the row.
			if (sql.getInt(XorStringDecoderB.decode("")) == EnumSimNao.SIM.getId().intValue()) {
				// variações
				List<NotaFiscalVariacao> variacoes = NotaFiscalVariacaoRN
						.getInstance()
						.buscarListaPorIdNotaFiscalItem(sql.getLong(""));
				// An item flagged for variations but with none recorded falls back to the row
				// quantity under variation 0.
				if (Util.listNullOrEmpty(variacoes)) {
					// item sem variação
					geraResumosItemNota(sessao, sql, 0, sql.getBigDecimal(""));
				} else {
					// Each variation feeds its own summary key, using that variation's quantity as
					// the base.
					for (NotaFiscalVariacao variacao : variacoes) {
						geraResumosItemNota(sessao, sql, variacao.getVariacao(),
								variacao.getQuantidade());
					}
				}
			} else {
				geraResumosItemNota(sessao, sql, 0, sql.getBigDecimal(""));
			}
		}
		sql.close();
	}

	/**
	 * Reads coupon sale rows in pages of 50000 and feeds each row, or each of its variations, to
	 * geraResumosItemCupom.
	 */
	private void geraResumosCupomFiscal(Sessao sessao, LocalDate dataInicial)
			throws UnicoMensagemUsuarioException {
		// buscar natureza de operação sem tributação especial
		NaturezaOperacao nop = NaturezaOperacaoRN.getInstance()
				.buscarPorCodigoSemTributacaoEspecial("");
		// Fails before any coupon row is read. At that point the invoice summaries are still
		// unsaved and the table is already empty.
		if (nop == null) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""));
		}
		// vendas em cupons fiscais
		SqlPaginado sql = new SqlPaginado(
				getDao().getSelectVendasCupomFiscal(dataInicial),
				50000);
		sql.executaQuery();
		while (sql.next()) {
			Long produtoId = sql.getLong(XorStringDecoderB.decode(""));
			LocalDate data = sql.getDate("");
			Long filialId = sql.getLong(XorStringDecoderB.decode(""));
			Long empresaId = sql.getLong(XorStringDecoderB.decode(""));
			Long promocao = sql.getLong(XorStringDecoderB.decode(""));
			String variacaoString = sql.getString(XorStringDecoderB.decode(""));
			BigDecimal quantidade = sql.getBigDecimal("");
			// The variation text is parsed into a map from variation to quantity. Each entry
			// becomes a separate summary whose quantity replaces the row quantity.
			if (!Util.stringNullOrEmpty(variacaoString)) {
				Map<Integer, Integer> variacoes = VariacaoRN.getInstance()
						.stringToMap(variacaoString);
				for (Map.Entry<Integer, Integer> variacao : variacoes.entrySet()) {
					geraResumosItemCupom(sessao, sql, nop, data,
							empresaId, filialId, produtoId,
							promocao, new BigDecimal(variacao.getValue()), variacao.getKey());
				}
			} else {
				// A coupon row without variation text uses the row quantity under variation 0.
				geraResumosItemCupom(sessao, sql, nop, data,
						empresaId, filialId, produtoId,
						promocao, quantidade, 0);
			}
		}
		sql.close();
	}

	/**
	 * Adds one coupon row (or one of its variations) to its daily summary. ICMS, PIS and COFINS
	 * are recalculated here when the row's flag is NAO.
	 */
	private void geraResumosItemCupom(Sessao sessao, Sql sql, NaturezaOperacao nop,
			LocalDate data, Long empresaId, Long filialId,
			Long produtoId, Long promocao, BigDecimal quantidade, Integer variacao) {
		// These start as the row's stored tax values and stay that way unless the NAO branch below
		// recalculates them.
		BigDecimal valorIcmsNormal = sql.getBigDecimal(XorStringDecoderB.decode(""));
		BigDecimal valorPisNormal = sql.getBigDecimal(XorStringDecoderB.decode(""));
		BigDecimal valorCofinsNormal = sql.getBigDecimal(XorStringDecoderB.decode(""));
		ResumoVendaDiaria resumo = getResumoVenda(empresaId, data, filialId, produtoId, variacao);
		BigDecimal valorItem = sql.getBigDecimal(XorStringDecoderB.decode(""));
		// The base quantity is scaled by a row column; a base of 2 with a column value of 6 gives
		// 12.
		quantidade = quantidade.multiply(sql.getBigDecimal(XorStringDecoderB.decode("")));
		// A non-null, non-zero promotion id sends quantity and value to the promotion totals
		// instead of the regular ones.
		if (!Util.longNullOuZero(promocao)) {
			resumo.somaQuantidadePromocao(quantidade);
			resumo.somaValorPromocao(valorItem);
		} else {
			resumo.somaQuantidade(quantidade);
			resumo.somaValor(valorItem);
		}
		if (sql.getInt(XorStringDecoderB.decode("")) == EnumSimNao.NAO.getId().intValue()) {
			String tributacao = sql.getString(XorStringDecoderB.decode(""));
			// The taxation text is split at a separator, and the text after it is read as the
			// rate. Without a separator the row's ICMS value is kept. Non-numeric text after it
			// makes the BigDecimal constructor throw NumberFormatException.
			int indiceSeparador = tributacao.indexOf(XorStringDecoderB.decode(""));
			if (indiceSeparador > -1) {
				BigDecimal aliquota = new BigDecimal(tributacao.substring(indiceSeparador + 1));
				// Value 100.00 at rate 18: 18/100 rounds to 0.18, giving 18.0000, which is
				// positive and so is divided by 100 again to 0.180000. A rate of 12.5 becomes 0.12
				// under HALF_DOWN. Zero or negative products skip the second division.
				valorIcmsNormal = valorItem
						.multiply(aliquota.divide(Util.CEM, 2, RoundingMode.HALF_DOWN));
				if (valorIcmsNormal.compareTo(BigDecimal.ZERO) > 0) {
					valorIcmsNormal = valorIcmsNormal
							.divide(Util.CEM, 6, RoundingMode.HALF_DOWN);
				}
			}
			CstPisCofins cstPisCofins = EnumUtils.getPorId(CstPisCofins.class,
					sql.getInt(XorStringDecoderB.decode("")));
			// The earlier taxation record whose date range covers the sale date, or null when
			// there is none.
			TributacaoAnteriorProduto tributacaoAnteriorProduto =
					getTributacaoAnteriorProduto(produtoId, data);
			CalculoPisCofins calculo = new CalculoPisCofins(true,
					tributacaoAnteriorProduto,
					cstPisCofins,
					sql.getBigDecimal(XorStringDecoderB.decode("")),
					sql.getBigDecimal(XorStringDecoderB.decode("")),
					quantidade,
					valorItem,
					nop,
					valorIcmsNormal,
					getCache().getFilial(filialId),
					sql.getBigDecimal(XorStringDecoderB.decode("")));
			// PIS and COFINS from the calculation replace the row's stored values.
			valorPisNormal = calculo.getValorPis();
			valorCofinsNormal = calculo.getValorCofins();
		}
		resumo.somaICMS(valorIcmsNormal);
		resumo.somaPIS(valorPisNormal);
		resumo.somaCofins(valorCofinsNormal);
		// verificar comissão
		BigDecimal comissao = BigDecimal.ZERO;
		// Commission is calculated only when at least one of these three row values is non-zero;
		// otherwise zero is added.
		if (!Util.bigDecimalNullOrZero(sql.getBigDecimal(XorStringDecoderB.decode("")))
				|| !Util.bigDecimalNullOrZero(sql.getBigDecimal(XorStringDecoderB.decode("")))
				|| !Util.bigDecimalNullOrZero(sql.getBigDecimal(XorStringDecoderB.decode("")))) {
			comissao = getValorComissaoItemCupom(sessao, sql.getLong(""),
					sql.getLong(XorStringDecoderB.decode("")), sql.getLong(XorStringDecoderB.decode("")));
		}
		resumo.somaComissao(comissao);
	}

	/**
	 * Adds one invoice row (or one of its variations) to its daily summary. The taxes are taken
	 * directly from the row, and commission is added when any of four row values is non-zero.
	 */
	private void geraResumosItemNota(Sessao sessao, SqlPaginado sql,
			Integer variacao, BigDecimal quantidadeBase) {
		// montar chave string para armazenamento de resumos na memória
		Long produtoId = sql.getLong(XorStringDecoderB.decode(""));
		LocalDate data = sql.getDate(XorStringDecoderB.decode(""));
		Long filialId = sql.getLong(XorStringDecoderB.decode(""));
		Long empresaId = sql.getLong(XorStringDecoderB.decode(""));
		ResumoVendaDiaria resumo = getResumoVenda(empresaId, data,
				filialId, produtoId, variacao);
		// apuração dos valores
		BigDecimal valorIpi = sql.getBigDecimal(XorStringDecoderB.decode(""));
		BigDecimal valorIcmsSt = sql.getBigDecimal(XorStringDecoderB.decode(""));
		Long promocao = sql.getLong(XorStringDecoderB.decode(""));
		// The base quantity is scaled by a row column, as in the coupon path.
		BigDecimal quantidade = quantidadeBase.multiply(sql.getBigDecimal(XorStringDecoderB.decode("")));
		// valor líquido sem IPI e ST
		BigDecimal valor = sql.getBigDecimal(XorStringDecoderB.decode("")).subtract(valorIpi)
				.subtract(valorIcmsSt).setScale(2, BigDecimal.ROUND_HALF_DOWN);
		if (!Util.longNullOuZero(promocao)) {
			resumo.somaQuantidadePromocao(quantidade);
			resumo.somaValorPromocao(valor);
		} else {
			resumo.somaQuantidade(quantidade);
			resumo.somaValor(valor);
		}
		resumo.somaIPI(valorIpi);
		resumo.somaICMSST(valorIcmsSt);
		resumo.somaIncentivoFiscal(sql.getBigDecimal(XorStringDecoderB.decode("")));
		resumo.somaICMS(sql.getBigDecimal(XorStringDecoderB.decode("")));
		resumo.somaPIS(sql.getBigDecimal(XorStringDecoderB.decode("")));
		resumo.somaCofins(sql.getBigDecimal(XorStringDecoderB.decode("")));
		// verificar comissão
		BigDecimal comissao = BigDecimal.ZERO;
		// Four row values gate the commission here, against three in the coupon path.
		if (!Util.bigDecimalNullOrZero(sql.getBigDecimal(XorStringDecoderB.decode("")))
				|| !Util.bigDecimalNullOrZero(sql.getBigDecimal(XorStringDecoderB.decode("")))
				|| !Util.bigDecimalNullOrZero(sql.getBigDecimal(XorStringDecoderB.decode("")))
				|| !Util.bigDecimalNullOrZero(sql.getBigDecimal(XorStringDecoderB.decode("")))) {
			comissao = getValorComissaoItemNota(sessao, sql.getLong(""),
					sql.getLong(XorStringDecoderB.decode("")), sql.getLong(XorStringDecoderB.decode("")));
		}
		resumo.somaComissao(comissao);
	}

	/*
	 * MÉTODOS AUXILIARES
	 */

	private ResumoVendaDiaria getResumoVenda(Long empresaId, LocalDate data,
			Long filialId, Long produtoId, Integer variacao) {
		// The key is the ISO date text plus branch, product and variation joined by separators.
		// The company id is not part of the key, so an entry keeps the company of the first row
		// that created it.
		StringBuilder builder = new StringBuilder(data.toString());
		builder.append(XorStringDecoderB.decode(""));
		builder.append(filialId);
		builder.append(XorStringDecoderB.decode(""));
		builder.append(produtoId);
		builder.append(XorStringDecoderB.decode(""));
		builder.append(variacao);
		ResumoVendaDiaria resumo = getResumos().get(builder.toString());
		// On a miss, a new summary is created with its identifiers and stored under the same key,
		// so later rows with that key add to it.
		if (resumo == null) {
			resumo = new ResumoVendaDiaria();
			resumo.setData(data);
			resumo.setIdFilial(filialId);
			resumo.setIdEmpresa(empresaId);
			resumo.setIdProduto(produtoId);
			resumo.setVariacao(variacao);
			getResumos().put(builder.toString(), resumo);
		}
		return resumo;
	}

	private BigDecimal getValorComissaoItemNota(Sessao sessao,
			Long idItem, Long idVendedor, Long idNotaFiscal) {
		// Fetches each invoice once. A null result is stored but reads as a miss, so it is fetched
		// again on the next call.
		NotaFiscal nf = getNotasFiscais().get(idNotaFiscal);
		if (nf == null) {
			nf = NotaFiscalRN.getInstance().buscarPorId(idNotaFiscal);
			getNotasFiscais().put(idNotaFiscal, nf);
		}
		// The item list is cached before getItemAtualNota runs, because that method reads the map
		// entry directly.
		List<NotaFiscalItem> itens = getItensNotaFiscal().get(idNotaFiscal);
		if (itens == null) {
			itens = NotaFiscalItemRN.getInstance().buscarListaByIdNotaFiscal(idNotaFiscal);
			getItensNotaFiscal().put(idNotaFiscal, itens);
		}
		return getValorComissaoCalculadoItem(sessao, nf,
				getItemAtualNota(idNotaFiscal, idItem),
				itens, idVendedor);
	}

	/**
	 * Looks for the item in the cached list and, failing that, fetches it by id. The cached list
	 * for the invoice must already be present.
	 */
	private NotaFiscalItem getItemAtualNota(Long idNotaFiscal, Long idItem) {
		NotaFiscalItem atual = null;
		Optional<NotaFiscalItem> maybe = getItensNotaFiscal().get(idNotaFiscal).stream()
				.filter(item -> {
					return item.getId().equals(idItem);
				})
				.findFirst();
		if (maybe.isPresent()) {
			atual = maybe.get();
		}
		if (atual == null) {
			atual = NotaFiscalItemRN.getInstance().buscarPorId(idItem);
		}
		return atual;
	}

	private BigDecimal getValorComissaoItemCupom(Sessao sessao, Long idItem,
			Long idVendedor, Long idOperacao) {
		// Same caching as the invoice path, keyed by operation id.
		Operacao operacao = getOperacoes().get(idOperacao);
		if (operacao == null) {
			operacao = OperacaoRN.getInstance().buscarPorId(idOperacao);
			getOperacoes().put(idOperacao, operacao);
		}
		List<Item> itens = getItens().get(idOperacao);
		if (itens == null) {
			itens = ItemRN.getInstance().buscarListaPorIdOperacao(idOperacao);
			getItens().put(idOperacao, itens);
		}
		return getValorComissaoCalculadoItem(sessao, operacao,
				getItemAtual(idOperacao, idItem), itens, idVendedor);
	}

	/**
	 * Finds the item in the cached operation items, falling back to a fetch by id. It requires
	 * getValorComissaoItemCupom to have filled the entry.
	 */
	private Item getItemAtual(Long idOperacao, Long idItem) {
		Item atual = null;
		Optional<Item> maybe = getItens().get(idOperacao).stream()
				.filter(item -> item.getId().equals(idItem))
				.findFirst();
		if (maybe.isPresent()) {
			atual = maybe.get();
		}
		if (atual == null) {
			atual = ItemRN.getInstance().buscarPorId(idItem);
		}
		return atual;
	}

	/**
	 * MÉTODO utilizado para calcular o valor de comissão por item a partir de uma nota fiscal
	 * ou de uma operação
	 *
	 * @param sessao
	 * @param origem nota fiscal ou operação
	 * @param itemAtual item a ser calculado
	 * @param itens itens da venda
	 * @param idVendedor
	 * @return valor de comissão do item, zero quando o item não existe
	 */
	@SuppressWarnings("unchecked")
	private BigDecimal getValorComissaoCalculadoItem(Sessao sessao, Object origem,
			Object itemAtual, List<? extends AbstractPojo> itens, Long idVendedor) {
		BigDecimal resultado = BigDecimal.ZERO;
		// A missing item yields zero commission without querying totals.
		if (itemAtual != null) {
			// buscar totais da venda
			HashMap<String, BigDecimal> totais = ComissaoVendedorRN.getInstance()
					.getTotaisVenda(sessao, origem, itens);
			// The three sale totals are read from the map returned by ComissaoVendedorRN by fixed
			// keys; a missing key yields null.
			BigDecimal totalBruto = totais.get(XorStringDecoderB.decode(""));
			BigDecimal totalLiquido = totais.get(XorStringDecoderB.decode(""));
			BigDecimal percentualDescontoItensGeral = totais.get(XorStringDecoderB.decode(""));

			// comissão calculada de acordo com as regras apuradas
			resultado = ComissaoVendedorRN.getInstance()
					.getValorComissaoCalculado(
							ComissaoVendedorRN.getInstance()
									.getComissaoGravadaItem(origem instanceof NotaFiscal ?
											(NotaFiscal) origem : null, itemAtual),
							ComissaoVendedorRN.getInstance()
									.getValorBaseComissaoItem(sessao, itemAtual),
							totalBruto, totalLiquido,
							percentualDescontoItensGeral, true);
		}
		return resultado;
	}

	/**
	 * Returns the first record for the product whose inclusive date range contains the date. For
	 * ranges Jan 1–Jan 31 and Feb 1–Feb 28, a sale on Jan 31 matches the first. A date outside
	 * every range, or an unknown product, gives null.
	 */
	private TributacaoAnteriorProduto getTributacaoAnteriorProduto(Long produtoId, LocalDate data) {
		TributacaoAnteriorProduto tributacaoAnteriorProduto = null;
		if (tributacoesAnteriores != null) {
			List<TributacaoAnteriorProduto> tribs = tributacoesAnteriores.get(produtoId);
			if (tribs != null) {
				for (TributacaoAnteriorProduto trib : tribs) {
					if (data.compareTo(trib.getDataInicial()) >= 0
							&& data.compareTo(trib.getDataFinal()) <= 0) {
						tributacaoAnteriorProduto = trib;
						break;
					}
				}
			}
		}
		return tributacaoAnteriorProduto;
	}

	/**
	 * @return objeto resumos (inicializado sob-demanda)
	 */
	private HashMap<String, ResumoVendaDiaria> getResumos() {
		// Created on first access, so code that reads this map never sees null.
		if (resumos == null) {
			resumos = new HashMap<>();
		}
		return resumos;
	}

	/**
	 * @return objeto notasFiscais (inicializado sob-demanda)
	 */
	private HashMap<Long, NotaFiscal> getNotasFiscais() {
		if (notasFiscais == null) {
			notasFiscais = new HashMap<>();
		}
		return notasFiscais;
	}

	/**
	 * @return objeto itensNotaFiscal (inicializado sob-demanda)
	 */
	private HashMap<Long, List<NotaFiscalItem>> getItensNotaFiscal() {
		if (itensNotaFiscal == null) {
			itensNotaFiscal = new HashMap<>();
		}
		return itensNotaFiscal;
	}

	/**
	 * @return objeto operacoes (inicializado sob-demanda)
	 */
	private HashMap<Long, Operacao> getOperacoes() {
		if (operacoes == null) {
			operacoes = new HashMap<>();
		}
		return operacoes;
	}

	/**
	 * @return objeto itens (inicializado sob-demanda)
	 */
	private HashMap<Long, List<Item>> getItens() {
		if (itens == null) {
			itens = new HashMap<>();
		}
		return itens;
	}

	/**
	 * Acesso ao objeto de regra de negócio através da classe PoolRegraNegocio.
	 *
	 * @return instância de ResumoVendaDiariaRN
	 */
	public static ResumoVendaDiariaRN getInstance() {
		// Returns the instance managed by PoolRegraNegocio, cast to this class.
		return (ResumoVendaDiariaRN) PoolRegraNegocio.getInstance()
				.getRegraNegocio(ResumoVendaDiariaRN.class);
	}

	/**
	 * Created lazily and exposed publicly; the PIS/COFINS calculation obtains branches through it.
	 */
	public CacheLocal getCache() {
		if (cache == null) {
			cache = new CacheLocal();
		}
		return cache;
	}

}
