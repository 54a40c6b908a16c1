/*
 * Builds the rows of a cost and price analysis report for products across branches, and writes
 * that report's footer. buscarAnalise loads the candidate products and can narrow them to those
 * with changes in a date range. It then runs the cost processor, fetches future margins, filters
 * them, and joins each price with its cost, stock balance, last purchase date and last price
 * through keyed lookup maps. The lookup maps for branch and product pairs all use a key made by
 * joining the branch id and the product id as text. imprimeTotalizador writes a bold footer whose
 * total column holds the average margin of the listed rows.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.EnumJoin;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.Caso;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Escolha;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.AbstractPojoSimplificado;
import br.telnerio.commons.domain.pojo.AnaliseGestaoCustoPreco;
import br.telnerio.commons.domain.pojo.CustoProdutoCache;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.PrecoProdutoFuturo;
import br.telnerio.commons.domain.pojo.enuns.OrigemRelatorioGestaoCustoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoFiltroDadosAnaliseGestaoCustoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoFiltroDataAnaliseGestaoCustoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CustoProdutoCacheRN;

import com.google.common.collect.Lists;
import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Declares no fields of its own, so every call gathers its data from new queries and keeps nothing
 * between calls.
 */
public class AnaliseGestaoCustoPrecoRN extends AbstractRegraNegocioSimplificada {

	/**
	 * Passes PRECO_ALTERADO but no dates, so buscarAnalise skips the change query and applies no
	 * change restriction. The call covers all records of the product or family on every branch
	 * returned by FilialRN.
	 */
	public List<AnaliseGestaoCustoPreco> buscarAnaliseProdutoFamilia(Sessao sessao, Long idProduto, Long idFamilia)
			throws UnicoMensagemUsuarioException {
		
		return this.buscarAnalise(sessao, TipoFiltroDadosAnaliseGestaoCustoPreco.TODOS,
				TipoFiltroDataAnaliseGestaoCustoPreco.PRECO_ALTERADO, 
				null, null, idProduto, null, idFamilia, 
				FilialRN.getInstance().buscarListaIdFiliais());
	}
	
	/**
	 * A null or zero idProduto, idGrupoProduto or idFamilia adds no filter, and a null or empty
	 * idsFiliais means every branch. The change filter is applied only when at least one of the
	 * two dates is given.
	 */
	public List<AnaliseGestaoCustoPreco> buscarAnalise(Sessao sessao, 
			TipoFiltroDadosAnaliseGestaoCustoPreco filtroDados,
			TipoFiltroDataAnaliseGestaoCustoPreco filtroData, 
			LocalDateTime dataInicio, LocalDateTime dataFim,
			Long idProduto, Long idGrupoProduto, Long idFamilia, List<Long> idsFiliais)
			throws UnicoMensagemUsuarioException {
		
		// Data final sem horário passa a cobrir o dia inteiro
		if(dataFim != null) {
			// An end time of 00:00 is treated as a date without a time, so it becomes 23:59 of the
			// same day. Any other end time, such as 14:30, keeps its hour and minute.
			if(dataFim.getHour() == 0 && dataFim.getMinute() == 0) {
				dataFim = dataFim.withHour(23).withMinute(59);
			}
			// Seconds and nanoseconds are pushed to their maximum in every case. For example,
			// 14:30 becomes 14:30:59.999999999, so the inclusive upper bound used later takes in
			// the whole last minute.
			dataFim = dataFim.withSecond(59).withNano(999999999);
		}
		if(Util.listNullOrEmpty(idsFiliais)) {
			idsFiliais = FilialRN.getInstance().buscarListaIdFiliais();
		}
		
		// Keys the product rows by the product id read from each row. Collectors.toMap throws
		// IllegalStateException if the same id comes back twice, so the query must return one row
		// per product.
		Map<Long, MapResultSet> mapaProdutos = this.buscarListaIdProdutos(idProduto, idGrupoProduto, idFamilia)
				.stream().collect(Collectors.toMap(mr -> (Long) mr.get(XorStringDecoderB.decryptWithFixedKey("")), Function.identity()));
		// With both dates null, no query runs and the map stays null, which filtrarRegistros reads
		// as no restriction. With only one date set, the query runs with just that bound.
		Map<Long, Set<Long>> mapaAlteracoes = dataInicio == null && dataFim == null ? null :
				this.buscarAlteracaoCustoPreco(filtroData, dataInicio, dataFim, idsFiliais, mapaProdutos);
		
		if(mapaAlteracoes != null) {
			// retainAll on the key set removes entries from mapaProdutos itself. Products with no
			// change in the range are therefore dropped before costs are computed. If no change is
			// found at all, the map becomes empty.
			mapaProdutos.keySet().retainAll(mapaAlteracoes.keySet());
		}
		
		// The cost processor must run before the price lookup, because its map from branch to cost
		// ids is what buscarMargemFutura receives.
		CustoProdutoCacheRN custoProdutoCache = this.getCustoProdutoCache(idsFiliais, mapaProdutos);
		// Indexes costs by id so that each price can be matched to its cost through getIdCusto
		// later on.
		Map<Long, CustoProdutoCache> mapaCustos = custoProdutoCache.getListaCustos().stream()
				.collect(Collectors.toMap(CustoProdutoCache::getIdCusto, Function.identity()));
		
		List<PrecoProdutoFuturo> precos = PrecoProdutoRN.getInstance().buscarMargemFutura(sessao, 
								custoProdutoCache.getMapFilialIdsCustos()).stream()
				.filter(p -> filtrarRegistros(filtroDados, p, mapaAlteracoes))
				.collect(Collectors.toList());
		
		// Distinct branch and product ids of the surviving prices bound the stock and purchase
		// queries. Both queries cover every combination of the two sets, and rows are later picked
		// out per pair.
		HashSet<Long> idsFiliaisPrecos = precos.stream().map(PrecoProdutoFuturo::getIdFilial).collect(Collectors.toCollection(HashSet::new));
		HashSet<Long> idsProdutosPrecos = precos.stream().map(PrecoProdutoFuturo::getIdProduto).collect(Collectors.toCollection(HashSet::new));
		HashMap<String, BigDecimal> cacheSaldo = this.gerarCacheSaldoEstoque(idsFiliaisPrecos, idsProdutosPrecos);
		HashMap<String, LocalDate> cacheUltimaCompra = this.gerarCacheUltimaCompra(idsFiliaisPrecos, idsProdutosPrecos);
		
		Map<String, BigDecimal> ultimosPrecos = this.buscarListaUltimoPreco(precos);
		
		return precos.stream()
				.map(p -> {
					// Every kept price refers to a product that is still in mapaProdutos, because
					// the cost processor was limited to those product ids.
					MapResultSet registroProduto = mapaProdutos.get(p.getPrecoProduto().getIdProduto());
					// The break-even margin and the cost of goods sold are rounded to the
					// product's price decimals with HALF_EVEN. With 2 decimals, 10.125 becomes
					// 10.12 and 10.135 becomes 10.14.
					int casasDecimaisPreco = p.getPrecoProduto().getCasasDecimaisPreco();
					CustoProdutoCache cache = mapaCustos.get(p.getIdCusto());
					
					// The constructor arguments are positional, so any added or reordered field
					// must follow the constructor's exact order.
					return new AnaliseGestaoCustoPreco(p.getPrecoProduto().getCodigoProduto(), 
							p.getPrecoProduto().getNomeProduto(), p.getPrecoProduto().getEan(), 
							(String) registroProduto.get(XorStringDecoderB.decryptWithFixedKey("")), p.getCodigoFilial(),
							cache.getCusto(), p.getPreco(),
							p.getPrecoProduto().getPontoEquilibrioMargem().setScale(casasDecimaisPreco, RoundingMode.HALF_EVEN), 
							p.getPercentualMargemMarkupMarkdown(), 
							p.getCustoMercadoriaVendida().setScale(casasDecimaisPreco, RoundingMode.HALF_EVEN), 
							(String) registroProduto.get(XorStringDecoderB.decryptWithFixedKey("")), 
							p.getPercentualMargemMarkupMarkdownMinimo(), 
							p.getPercentualMargemMarkupMarkdownMaximo(), 
							ultimosPrecos.get(this.getChaveUltimoPreco(p.getIdFilial(), p.getIdProduto())), 
							p.getPrecoProduto().getAvisoCalculoPreco(), 
							(String) registroProduto.get(XorStringDecoderB.decryptWithFixedKey("")), 
							(String) registroProduto.get(XorStringDecoderB.decryptWithFixedKey("")), 
							(String) registroProduto.get(XorStringDecoderB.decryptWithFixedKey("")), 
							(String) registroProduto.get(XorStringDecoderB.decryptWithFixedKey("")), 
							cache.getOrigem(), 
							cache.getCustoAquisicao(), 
							cache.getNumeroNotaFiscal(), 
							cache.getFornecedorNotaFiscal(),
							p.getPrecoProduto().getCustoAnterior(),
							this.getSaldoProduto(cacheSaldo, p.getIdFilial(), p.getIdProduto()),
							this.getDataUltimaCompra(cacheUltimaCompra, p.getIdFilial(), p.getIdProduto()),
							(LocalDate) registroProduto.get(XorStringDecoderB.decryptWithFixedKey("")),
							p.getIdFilial(), p.getIdProduto(), p.getIdCusto());
				}).collect(Collectors.toList());
	}
	
	/**
	 * Creates a processor for the ANALISE_PRECOS origin over the given branches and limits it to
	 * the product ids still in the map. setIdsProdutosFiltro has to come before processar, and the
	 * caller reads getListaCustos and getMapFilialIdsCustos only after processar has run.
	 */
	private CustoProdutoCacheRN getCustoProdutoCache(List<Long> idsFiliais, Map<Long, MapResultSet> mapaProdutos) {
		CustoProdutoCacheRN rn = new CustoProdutoCacheRN(OrigemRelatorioGestaoCustoPreco.ANALISE_PRECOS,
				idsFiliais.toArray(new Long[0]), null, null, true);
		
		rn.setIdsProdutosFiltro(new ArrayList<>(mapaProdutos.keySet()));
		rn.processar();
				
		return rn;
	}

	/**
	 * Returns true to keep a price. The change restriction is checked first: when a map is given,
	 * a price is kept only if its product's set contains its branch.
	 */
	private boolean filtrarRegistros(TipoFiltroDadosAnaliseGestaoCustoPreco filtro, PrecoProdutoFuturo precoProdutoFuturo,
			Map<Long, Set<Long>> mapaAlteracoes) {
		boolean resultado = true;
		
		if(mapaAlteracoes != null && !mapaAlteracoes.get(precoProdutoFuturo.getIdProduto()).contains(precoProdutoFuturo.getIdFilial())) {
			return false;
		}
		
		// ABAIXO_CUSTO keeps prices below cost. For example, cost 10.00 and price 9.50 is kept.
		// compareTo ignores scale, so 10.0 against 10.00 counts as equal and is not kept.
		if(TipoFiltroDadosAnaliseGestaoCustoPreco.ABAIXO_CUSTO.equals(filtro)) {
			resultado = precoProdutoFuturo.getPrecoProduto().getCusto()
					.compareTo(precoProdutoFuturo.getPreco()) > 0;
		} else if(TipoFiltroDadosAnaliseGestaoCustoPreco.ACIMA_MARGEM_MAXIMA.equals(filtro)) {
			resultado = precoProdutoFuturo.getPercentualMargemMarkupMarkdown()
					.compareTo(precoProdutoFuturo.getPercentualMargemMarkupMarkdownMaximo()) > 0;
		} else if(TipoFiltroDadosAnaliseGestaoCustoPreco.ABAIXO_MARGEM_MINIMA.equals(filtro)) {
			resultado = precoProdutoFuturo.getPercentualMargemMarkupMarkdown()
					.compareTo(precoProdutoFuturo.getPercentualMargemMarkupMarkdownMinimo()) < 0;
		}
		
		return resultado;
	}

	/**
	 * Runs one query, using IN lists of the distinct product and branch ids, and returns last
	 * prices keyed by getChaveUltimoPreco. A null or empty list skips the query and returns an
	 * empty map, so every lookup then yields null.
	 */
	private Map<String, BigDecimal> buscarListaUltimoPreco(List<PrecoProdutoFuturo> precos) {
		Map<String, BigDecimal> ultimosPrecos = new HashMap<>();
		
		if(!Util.listNullOrEmpty(precos)) {
			Set<Long> idsProdutos = new HashSet<>();
			Set<Long> idsFiliais = new HashSet<>();
			
			precos.forEach(p -> {
				idsProdutos.add(p.getIdProduto());
				idsFiliais.add(p.getIdFilial());
			});
			
			USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
			
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 
					XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, 
					idsProdutos.toArray(new Long[0])));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, 
					idsFiliais.toArray(new Long[0])));
			
			Sql sql = new Sql(select);
			sql.executaQuery();
			
			// put overwrites any earlier entry, so if the query returns a key more than once, the
			// last row read wins.
			while(sql.next()) {
				ultimosPrecos.put(this.getChaveUltimoPreco(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")), 
						sql.getLong(XorStringDecoderB.decryptWithFixedKey(""))),
						sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
			}
			
			sql.close();
		}
		
		return ultimosPrecos;
	}
	
	/**
	 * Joins the two ids as text: branch 12 and product 345 give "12345". This uses the same format
	 * as getChaveCacheProdutoFilial.
	 */
	private String getChaveUltimoPreco(Long idFilial, Long idProduto) {
		return idFilial + "" + idProduto;
	}

	/**
	 * Builds the product query with fixed columns, two computed columns, a joined reference and a
	 * fixed flag condition, and then adds optional filters. Each row comes back as a MapResultSet
	 * that buscarAnalise reads by key.
	 */
	private List<MapResultSet> buscarListaIdProdutos(Long idProduto, Long idGrupoProduto, Long idFamilia) {
		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		
		select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL("", 
				XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 
				XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		
		// Each of these two columns is a CASE that yields one literal when its column equals 1 and
		// another literal otherwise.
		select.add(new ColunaSQL(new Escolha(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), 
				Operador.IGUAL, 1), XorStringDecoderB.decryptWithFixedKey("")), 
				XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(new Escolha(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), 
				Operador.IGUAL, 1), XorStringDecoderB.decryptWithFixedKey("")), 
				XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		// Limits the query to rows whose flag equals the id of EnumSimNao.NAO.
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 
				EnumSimNao.NAO.getId().intValue()));
		
		if(!Util.longNullOuZero(idProduto)) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto));
		}
		
		// The group filter matches codes by prefix, so a group code 01 also selects products under
		// 0101 or 0102. If no group is found for the id, no filter is added and every product
		// passes.
		if(!Util.longNullOuZero(idGrupoProduto)) {
			HierarquiaGrupoProduto grupoProduto = HierarquiaGrupoProdutoRN.getInstance().buscarPorId(idGrupoProduto);
			
			if(grupoProduto != null) {
				select.add(new Referencia("", 
						XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
				select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.COMECE_COM, 
						grupoProduto.getCodigo()));
			}
		}
		
		// The family filter adds its own reference join before the equality condition on the
		// family id.
		if(!Util.longNullOuZero(idFamilia)) {
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFamilia));
		}
		
		// Each row becomes a map of one long, six strings and one date. buscarAnalise casts them
		// back to Long, String and LocalDate, so these types must stay in step with those casts.
		return new Sql(select).executaQuery(rs -> {
			MapResultSet mr = new MapResultSet();
			
			mr.put(XorStringDecoderB.decryptWithFixedKey(""), rs.getLong(XorStringDecoderB.decryptWithFixedKey("")));
			mr.put(XorStringDecoderB.decryptWithFixedKey(""), rs.getString(XorStringDecoderB.decryptWithFixedKey("")));
			mr.put(XorStringDecoderB.decryptWithFixedKey(""), rs.getString(XorStringDecoderB.decryptWithFixedKey("")));
			mr.put(XorStringDecoderB.decryptWithFixedKey(""), rs.getString(XorStringDecoderB.decryptWithFixedKey("")));
			mr.put(XorStringDecoderB.decryptWithFixedKey(""), rs.getString(XorStringDecoderB.decryptWithFixedKey("")));
			mr.put(XorStringDecoderB.decryptWithFixedKey(""), rs.getString(XorStringDecoderB.decryptWithFixedKey("")));
			mr.put(XorStringDecoderB.decryptWithFixedKey(""), rs.getString(XorStringDecoderB.decryptWithFixedKey("")));
			mr.put(XorStringDecoderB.decryptWithFixedKey(""), rs.getDate(XorStringDecoderB.decryptWithFixedKey("")));
			
			return mr;
		});
	}
	
	/**
	 * Returns, for each product, the set of branch ids with a recorded change in the range.
	 * PRECO_ALTERADO queries a source with two joined references and a SIM flag, while any other
	 * filter uses a simpler source. An empty result is an empty map, not null.
	 */
	private Map<Long, Set<Long>> buscarAlteracaoCustoPreco(TipoFiltroDataAnaliseGestaoCustoPreco filtroData, 
			LocalDateTime dataInicio, LocalDateTime dataFim, List<Long> idsFiliais, Map<Long, MapResultSet> mapaProdutos) {
		Map<Long, Set<Long>> map = new HashMap<>();
		
		// Consulta os produtos em lotes de 200
		List<List<Long>> partes = Lists.partition(new ArrayList<>(mapaProdutos.keySet()), 200);
		
		// Product ids are sent in slices of 200 to keep each IN list bounded. For example, 450
		// products run three queries of 200, 200 and 50. With no products, no query runs.
		for(List<Long> idsProdutos : partes) {
			USelect select;
			
			if(TipoFiltroDataAnaliseGestaoCustoPreco.PRECO_ALTERADO.equals(filtroData)) {
				select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
				select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
				select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 
						XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
				select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), 
						XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
				select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), 
						XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
				select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), 
						Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
			} else {
				select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
				select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
				select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
				select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			}
			
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, 
					idsProdutos.toArray(new Long[0])));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, 
					idsFiliais.toArray(new Long[0])));
			
			// Each bound is optional and inclusive, because it is added only when the date is not
			// null.
			if(dataInicio != null) {
				select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
			}
			if(dataFim != null) {
				select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFim));
			}
			
			Sql sql = new Sql(select);
			sql.executaQuery();
			
			while(sql.next()) {
				// computeIfAbsent creates the branch set the first time a product appears, and the
				// Set ignores repeated branch rows.
				Set<Long> set = map.computeIfAbsent(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")), 
						k -> new HashSet<>());
				
				set.add(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
			}
			
			sql.close();
		}
		
		return map;
	}
	
	/**
	 * Returns null when no stock row exists for the pair, and that null is passed on to the report
	 * row.
	 */
	private BigDecimal getSaldoProduto(HashMap<String, BigDecimal> cacheSaldo, Long idFilial, Long idProduto) {
		return cacheSaldo.get(this.getChaveCacheProdutoFilial(idFilial, idProduto));
	}
	
	/**
	 * Queries stock only when both sets have ids, and keeps rows whose filtered column equals 0.
	 * Each balance is read as a BigDecimal together with an integer taken from the same row, and
	 * the result is stored under the product and branch key.
	 */
	private HashMap<String, BigDecimal> gerarCacheSaldoEstoque(HashSet<Long> idsFiliais, HashSet<Long> idsProdutos) {
		HashMap<String, BigDecimal> cache = new HashMap<>();
		
		if(!Util.collectionNullOrEmpty(idsFiliais) && !Util.collectionNullOrEmpty(idsProdutos)) {
			USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
			select.add(new ColunaSQL("", ""));
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 
					new String[] {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsFiliais.toArray(new Long[0])));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsProdutos.toArray(new Long[0])));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
			
			Sql sql = new Sql(select);
			sql.executaQuery();
			
			while(sql.next()) {
				cache.put(this.getChaveCacheProdutoFilial(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")), 
						sql.getLong(XorStringDecoderB.decryptWithFixedKey(""))),
						sql.getBigDecimal("", sql.getInt(XorStringDecoderB.decryptWithFixedKey(""))));
			}
			
			sql.close();
		}
		
		return cache;
	}
	
	/**
	 * Returns null when the pair has no matching entry note.
	 */
	private LocalDate getDataUltimaCompra(HashMap<String, LocalDate> cacheUltimaCompra, Long idFilial, Long idProduto) {
		return cacheUltimaCompra.get(this.getChaveCacheProdutoFilial(idFilial, idProduto));
	}
	
	/**
	 * Takes the MAX of a date column through a left join, grouped by the two key columns, so each
	 * branch and product pair yields one row. Only rows with the SIM flag and entry notes of type
	 * TipoNotaFiscal.ENTRADA count. When either set is empty, no query runs.
	 */
	private HashMap<String, LocalDate> gerarCacheUltimaCompra(HashSet<Long> idsFiliais, HashSet<Long> idsProdutos) {
		HashMap<String, LocalDate> cache = new HashMap<>();
		
		if(!Util.collectionNullOrEmpty(idsFiliais) && !Util.collectionNullOrEmpty(idsProdutos)) {
			USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new ColunaSQL(Funcao.MAX, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 
					EnumJoin.LEFT_JOIN, new String[] {XorStringDecoderB.decryptWithFixedKey("")}));
			select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 
					XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), 
					XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), 
					XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, 
					idsFiliais.toArray(new Long[0])));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, 
					idsProdutos.toArray(new Long[0])));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 
					EnumSimNao.SIM.getId().intValue()));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 
					TipoNotaFiscal.ENTRADA.getId()));
			select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
			
			Sql sql = new Sql(select);
			sql.executaQuery();
			
			while(sql.next()) {
				cache.put(this.getChaveCacheProdutoFilial(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")), 
						sql.getLong(XorStringDecoderB.decryptWithFixedKey(""))),
						sql.getDate(XorStringDecoderB.decryptWithFixedKey("")));
			}
			
			sql.close();
		}
		
		return cache;
	}
	
	/**
	 * The cache builders and their getters must all use this format, or the lookups miss and
	 * return null.
	 */
	private String getChaveCacheProdutoFilial(Long idFilial, Long idProduto) {
		return idFilial + "" + idProduto;
	}
	
	/**
	 * Writes nothing when there are no objects or when no column description in l carries the
	 * total marker. Otherwise it writes a bold footer with one cell per column.
	 */
	@Override
	protected void imprimeTotalizador(UViewer uViewer, List<HashMap<String, Object>> l, 
			List<? extends AbstractPojoSimplificado> objetos) {
		String total = XorStringDecoderB.decryptWithFixedKey("");
		
		if(objetos.size() <= 0 || l.stream().noneMatch(x -> x.get(XorStringDecoderB.decryptWithFixedKey("")).equals(total))) {
			return;
		}
		
		// The value -1 means not found. If the total column comes first, indiceMaior stays -1 and
		// no label is written.
		int indiceTotal = -1;
		int indiceMaior = -1;
		int maiorValor = -1;
		
		for(int i = 0; i < l.size(); i++) {
			HashMap<String, Object> linha = l.get(i);
			
			if(linha.get(XorStringDecoderB.decryptWithFixedKey("")).equals(total)) {
				indiceTotal = i;
				break;
			} else {
				// Among the columns before the total column, the one with the largest integer
				// value gets the label. Because the comparison is strict, the first column wins a
				// tie.
				if(((Integer) linha.get(XorStringDecoderB.decryptWithFixedKey(""))).intValue() > maiorValor) {
					indiceMaior = i;
					maiorValor = (int) linha.get(XorStringDecoderB.decryptWithFixedKey(""));
				}
			}
		}
		
		// Keeps the current base font and size and only switches to bold, before the footer
		// starts.
		uViewer.setFonte(new Font(uViewer.getFonte().getBaseFont(), uViewer.getFonte().getSize(), Font.BOLD));
		uViewer.inicioRodape();
		
		for (int i = 0; i < l.size(); i++) {
			// escreveRodape takes column positions starting at 1, hence i + 1.
			if(i == indiceMaior) {
				uViewer.escreveRodape(i + 1, XorStringDecoderB.decryptWithFixedKey(""));
			} else if(i == indiceTotal) {
				// The average is the sum of the margins divided by the row count, first to 10
				// decimals and then rounded to 2. For example, margins 10, 20 and 25 give 55 / 3 =
				// 18.3333333333, which is written as 18.33.
				uViewer.escreveRodape(i + 1, objetos.stream()
						.map(j -> ((AnaliseGestaoCustoPreco) j).getMargemMarkupMarkdown())
						.reduce(BigDecimal.ZERO, BigDecimal::add)
						.divide(new BigDecimal(objetos.size()), 10, RoundingMode.HALF_EVEN)
						.setScale(2, RoundingMode.HALF_EVEN));
			} else {
				// Every other column gets an empty cell, so the footer stays aligned with the
				// report columns.
				uViewer.escreveRodape(i + 1, "");
			}
		}
		
		uViewer.fimRodape();
	}
}
