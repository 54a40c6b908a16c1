/*
 * Builds a valued stock inventory: one InventarioValorizado per product, optionally split by
 * variation and stock location, with a quantity and unit cost as of a chosen date and time.
 * buscaListaDados drives the work. It resolves cost maps through getMapCustoProduto, loads product
 * data and tax data through buscaProdutos, seeds quantities from the latest stock closing per
 * branch through processarFechamentoEstoque, and then adds summed entry and exit movements from a
 * grouped query. The products map, entity cache, inventory map and closings map are created in
 * buscaListaDados and passed by reference to its helpers. Results are filtered and sorted by
 * ordenarECarregarLista according to the report model.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlPaginado;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FiltroInventarioValorizado;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.InventarioValorizado;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoValorizado;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoLocalEstoque;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.domain.pojo.estoque.FechamentoEstoque;
import br.telnerio.commons.domain.pojo.estoque.FechamentoEstoqueProduto;
import br.telnerio.commons.modulo.custo.regranegocio.CustoMedioDiarioRN;
import br.telnerio.commons.modulo.produto.regranegocio.CustoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ListaProdutoItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.sped.fiscal.PosseItem;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;
import br.telnerio.commons.sped.fiscal.TipoCusto;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import evdemex.helper.TributacaoHelper;
import evdemex.pojo.Tributacao;

import unnamed.XorStringDecoderB;

/**
 * Business-rule class reached through a lazily created shared instance. Every query path branches
 * on the GESTAO_CUSTO_PRECO feature, which switches between two ways of resolving product cost.
 */
public class InventarioValorizadoRN extends AbstractRegraNegocioSimplificada {
	
	/**
	 * Created on the first getInstance call and reused afterwards; the class keeps no other
	 * instance state.
	 */
	private static InventarioValorizadoRN instance;
	
	/**
	 * Lazy initialisation with no locking; callers in the shown code reach every method through
	 * this accessor.
	 */
	public static InventarioValorizadoRN getInstance() {
		if (instance == null) {
			instance = new InventarioValorizadoRN();
		}
		return instance;
	}

	/**
	 * Runs the full location-level search and then merges its rows into one row per product id.
	 */
	public ArrayList<InventarioValorizado> buscaListaDadosAgrupadoPorProduto(FiltroInventarioValorizado filtro ) throws UnicoMensagemUsuarioException {
		HashMap<Long, InventarioValorizado> mapInventario = new HashMap<>();
		
		List<InventarioValorizado> listaDados = buscaListaDados(filtro);
		for (InventarioValorizado inventario : listaDados) {
			// The first row seen for a product becomes the merged row, and later rows only add
			// their quantity. Cost fields therefore come from that first row.
			InventarioValorizado aux = mapInventario.get(inventario.getProdutoValorizado().getId());
			
			if(aux == null) {
				// The location, possession and third-party entity are cleared because the merged
				// row now spans several locations, so no single one applies.
				mapInventario.put(inventario.getProdutoValorizado().getId(), inventario);
				inventario.setIdLocalEstoque(null);
				inventario.setPosse(null);
				inventario.setEntidade(null);
			} else {
				aux.setQuantidade(aux.getQuantidade().add(inventario.getQuantidade()));
			}
		}
		
		// buscaListaDados has already dropped rows by the same retornarNegativos rule, so only
		// rows that passed that filter are summed here. The merged totals are then filtered and
		// sorted again.
		ArrayList<InventarioValorizado> listaRetorno = new ArrayList<>(mapInventario.values());
		ordenarECarregarLista(listaRetorno, filtro.getTipoModelo(),!filtro.isRetornarNegativos());
		return listaRetorno;
	}
	
	/**
	 * Steps run in a fixed order: cost maps, then the product map, then closing-based seeding,
	 * then the movement query. The seeding must precede the query because the query's branch
	 * condition reads mapFechamentos, and movement quantities are added on top of the seeded
	 * quantities.
	 */
	public ArrayList<InventarioValorizado> buscaListaDados(FiltroInventarioValorizado filtro) throws UnicoMensagemUsuarioException {
		// The average-cost start date is fetched only when cost/price management is off and the
		// filter brings none. When the filter already has a start date, this local stays null, and
		// the cost lookups below apply no start-date cut.
		LocalDate dataInicioCusto = null;
		if(!isGestaoCustoPreco() && filtro.getDataInicioCusto() == null) {
			dataInicioCusto = CustoMedioDiarioRN.getInstance().getDataInicioCustoMedio(filtro.getFilialSessao());
		}
		
		// Maps each product id to its unit cost for the cost type chosen in the filter, for the
		// stock date and the selected branches.
		HashMap<Long, BigDecimal> mapCustoProduto = getMapCustoProduto(filtro.getIdsProdutos(), filtro.getDataHoraEstoque(), filtro.getFiliais(), filtro.getTipoCusto(), dataInicioCusto, filtro.getIdListaProdutos());
		HashMap<Long, BigDecimal> mapCustoMedioData = null;
		HashMap<Long, BigDecimal> mapCustoAquisicaoData = null;
		
		// Closing mode without cost/price management also fills average-cost-at-date and
		// acquisition-cost-at-date maps, so that every cost column of each row can be filled.
		if(!isGestaoCustoPreco() && filtro.isFechamentoEstoque()) {
			// If the stock date falls before the average-cost start date, the requested-type map
			// is reused instead of a second query. For example, with the start on day 10 and the
			// stock date on day 5, the else branch runs.
			if(dataInicioCusto == null || filtro.getDataHoraEstoque().toLocalDate().compareTo(dataInicioCusto) >= 0) {			
				mapCustoMedioData = getMapCustoProduto(filtro.getIdsProdutos(), filtro.getDataHoraEstoque(), filtro.getFiliais(), TipoCalculoCusto.CUSTO_MEDIO_DATA.getIdInt(), dataInicioCusto, filtro.getIdListaProdutos());
			} else {
				mapCustoMedioData = mapCustoProduto;
			}
			mapCustoAquisicaoData = getMapCustoProduto(filtro.getIdsProdutos(), filtro.getDataHoraEstoque(), filtro.getFiliais(), TipoCalculoCusto.CUSTO_AQUISICAO_DATA.getIdInt(), dataInicioCusto, filtro.getIdListaProdutos());
		}
		HashMap<Long, ProdutoValorizado> mapProdutos = new HashMap<>();
		// Fills mapProdutos. Later, movement and closing rows for products missing from this map
		// are skipped, so the product filters (inactive, supplier, family, group, type, list) take
		// effect through this map.
		buscaProdutos(filtro.getFilialSessao(), mapProdutos, filtro.getTipoModelo(), filtro.getIdsProdutos(), filtro.getFiliais(), filtro.isEnviarInativos(), filtro.isListarTotaisPorTributacao(), filtro.getTiposProduto(), filtro.getIdFornecedor(), filtro.getIdFamilia(), filtro.getIdGrupoProduto(), filtro.getIdListaProdutos());
		HashMap<Long, Entidade> mapEntidades = new HashMap<>();
		HashMap<String, InventarioValorizado> mapInventario = new HashMap<>();
		Map<Filial, FechamentoEstoque> mapFechamentos = new HashMap<>();
		// Puts closing quantities into mapInventario and fills mapFechamentos with the latest
		// closing per branch when the closing feature is active.
		processarFechamentoEstoque(filtro, mapProdutos, mapEntidades, mapInventario, mapFechamentos);
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(new Coalesce(XorStringDecoderB.decode(""), ""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""))); 
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		// The two summed columns are read back below as entry and exit quantities.
		select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		
		// Without variations, the query is limited to rows whose filtered column equals 0.
		if(!filtro.isBuscarVariacoes()){
			select.add(new Condicao (XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		}
		
		if (!Util.listNullOrEmpty(filtro.getIdsLocalEstoque())) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, filtro.getIdsLocalEstoque().toArray(new Long[0])));
		}
		
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		// The operator for the end bound comes from the filter, so the caller decides whether the
		// stock date is inclusive.
		select.add(new Condicao(XorStringDecoderB.decode(""), filtro.getOperadorDataHoraFinalMovimentacao(), filtro.getDataHoraEstoque()));
		// The start bound is optional; with no start date, every movement up to the end bound
		// counts.
		if(filtro.getDataHoraInicioMovimentacaoEstoque() != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), filtro.getOperadorDataHoraInicioMovimentacao(), filtro.getDataHoraInicioMovimentacaoEstoque()));
		}
		if (!Util.listNullOrEmpty(filtro.getIdsProdutos())) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, filtro.getIdsProdutos().toArray(new Long[0])));
		}
		// A product list id is turned into its product ids before filtering; it combines with any
		// explicit ids as a second restriction.
		if (!Util.longNullOuZero(filtro.getIdListaProdutos())) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, ListaProdutoItemRN.getInstance().buscarIdProdutosPorIdListaProduto(filtro.getIdListaProdutos()).toArray(new Long[0])));
		}
		
		// Com fechamento, considera por filial apenas as movimentacoes posteriores a data do fechamento
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FECHAMENTO_ESTOQUE) && mapFechamentos.size() > 0) {
			// Builds one bracketed OR group with a term for each selected branch. For example,
			// branch A has a closing and branch B has none: ((branch = A AND date > closing date
			// of A) OR (branch = B)). Branch A then contributes only the movements after its
			// closing, which add to the seeded closing quantity.
			select.add(new Condicao(OperadorLogico.E));
			select.add(new Condicao(Separador.ABRE_PARENTESIS));
			
			for(int i = 0; i < filtro.getFiliais().size(); i++) {
				Filial filial = filtro.getFiliais().get(i);
				if(i > 0) { 
					select.add(new Condicao(OperadorLogico.OU));
				}
				select.add(new Condicao(Separador.ABRE_PARENTESIS));
				
				select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));
				
				// The lookup uses the same Filial objects from the filter that
				// processarFechamentoEstoque used as keys.
				FechamentoEstoque fechamento = mapFechamentos.get(filial);
				if(fechamento != null) {
					select.add(new Referencia(""));
					select.add(new Condicao(OperadorLogico.E));
					select.add(new Condicao("", Operador.MAIOR_QUE, fechamento.getDataFechamento()));
				}
				
				select.add(new Condicao(Separador.FECHA_PARENTESIS));
			}
			
			select.add(new Condicao(Separador.FECHA_PARENTESIS));
		} else {
			// With no active closing feature or no closing found, a plain IN on all selected
			// branches is used.
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, filtro.getFiliais().toArray(new Filial[0])));
		}
		
		select.add(new Ordem(XorStringDecoderB.decode("")));
		select.add(new Agrupamento(XorStringDecoderB.decode("")));
		select.add(new Agrupamento(XorStringDecoderB.decode("")));
		select.add(new Agrupamento(XorStringDecoderB.decode("")));
		select.add(new Agrupamento(XorStringDecoderB.decode("")));
		select.add(new Agrupamento(XorStringDecoderB.decode("")));
		select.add(new Agrupamento(XorStringDecoderB.decode("")));
		
		// Reads the grouped result in pages of 20000 rows.
		SqlPaginado sql = new SqlPaginado(select, 20000);
		sql.executaQuery();
		while (sql.next()) {
			Long idProduto = sql.getLong(XorStringDecoderB.decode(""));
			int variacao = sql.getInt(XorStringDecoderB.decode(""));
			Long idLocalEstoque = sql.getLong(XorStringDecoderB.decode(""));
			TipoLocalEstoque tipoLocalEstoque = EnumUtils.getPorId(TipoLocalEstoque.class, sql.getInt(XorStringDecoderB.decode("")));
			// A location counts as third-party only when its id is non-null, non-zero and its type
			// is TERCEIROS.
			boolean terceiros = !Util.longNullOuZero(idLocalEstoque) && TipoLocalEstoque.TERCEIROS.equals(tipoLocalEstoque);

			ProdutoValorizado produtoValorizado = mapProdutos.get(idProduto);
			if (produtoValorizado == null) {
				continue;
			}
			
			// The key starts as the product id. The variation is appended when variations are
			// requested, and the location id is appended for third-party stock or in closing mode,
			// each after a separator. For example, product 42, variation 3 and location 7 give
			// "42", the separator, "3", the separator, "7". This must match the key built in
			// processarFechamentoEstoque, or the closing and movement quantities would land in
			// separate rows.
			String key = idProduto.toString();
			
			if(filtro.isBuscarVariacoes()) {
				key += XorStringDecoderB.decode("") + variacao;
			}
			if(terceiros || filtro.isFechamentoEstoque()) {
				key += XorStringDecoderB.decode("") + idLocalEstoque;
			}
			
			InventarioValorizado invent = mapInventario.get(key);
			if (invent == null) {
				invent = new InventarioValorizado();
				invent.setProdutoValorizado(produtoValorizado);
				invent.setVariacao(variacao);
				invent.setIdLocalEstoque(idLocalEstoque);
				if(terceiros) {
					// Entities are cached per location id, so each third-party location is queried
					// at most once per search.
					Entidade entidade = mapEntidades.get(idLocalEstoque);
					if(entidade == null) {					
						entidade = EntidadeCommonRN.getInstance().buscarEntidadePorLocalEstoque(idLocalEstoque);
						mapEntidades.put(idLocalEstoque, entidade);
					}
					invent.setEntidade(entidade);
					// For third-party stock, the possession comes from the row; own-location stock
					// is always marked as owned by the informant and in its possession.
					invent.setPosse((PosseItem)EnumUtils.getPorId(PosseItem.class, sql.getString(XorStringDecoderB.decode(""))));
				} else {
					invent.setPosse(PosseItem.PROPRIEDADE_INFORMANTE_EM_SEU_PODER);
				}
				mapInventario.put(key, invent);
			}
			
			BigDecimal quantEntrada = sql.getBigDecimal(XorStringDecoderB.decode(""));
			BigDecimal quantSaida = sql.getBigDecimal(XorStringDecoderB.decode(""));
			
			BigDecimal custoMedioInicial = produtoValorizado.getCustoMedioInicial();
			BigDecimal precoCustoProduto = mapCustoProduto.get(idProduto);
			
			// In closing mode, each row gets every cost column. Values that are null or zero fall
			// back to the product's initial average cost, and the average cost at the date also
			// uses it when the stock date is before the cost start date.
			if(!isGestaoCustoPreco() && filtro.isFechamentoEstoque()) {
				invent.setCustoAtual(produtoValorizado.getPrecoCustoProduto());
				invent.setCustoMedioAtual(produtoValorizado.getCustoMedioProduto());
				invent.setCustoMedioNaData(mapCustoMedioData.get(idProduto));
				if(dataInicioCusto != null && filtro.getDataHoraEstoque().toLocalDate().compareTo(dataInicioCusto) < 0) {
					invent.setCustoMedioNaData(produtoValorizado.getCustoMedioInicial());
				}
				invent.setCustoNaData(precoCustoProduto);
				invent.setCustoAquisicaoAtual(produtoValorizado.getCustoAquisicaoProduto());
				invent.setCustoAquisicaoNaData(mapCustoAquisicaoData.get(idProduto));
				if(Util.bigDecimalNullOrZero(invent.getCustoAtual())) {
					invent.setCustoAtual(custoMedioInicial);
				}
				if(Util.bigDecimalNullOrZero(invent.getCustoMedioAtual())) {
					invent.setCustoMedioAtual(custoMedioInicial);
				}
				if(Util.bigDecimalNullOrZero(invent.getCustoMedioNaData())) {
					invent.setCustoMedioNaData(custoMedioInicial);
				}
				if(Util.bigDecimalNullOrZero(invent.getCustoNaData())) {
					invent.setCustoNaData(custoMedioInicial);
				}
			}
			
			// Picks the unit cost by cost type. The "current" types read the product's stored
			// cost. CUSTO_MEDIO_DATA uses the map value, or the initial average before the start
			// date. Any other type, including acquisition at date, uses the map value as it
			// stands.
			BigDecimal custoUnitario;
			if(filtro.getTipoCusto() == TipoCalculoCusto.CUSTO_MEDIO_DATA.getIdInt()) {
				if(dataInicioCusto != null && filtro.getDataHoraEstoque().toLocalDate().compareTo(dataInicioCusto) < 0) {
					precoCustoProduto = produtoValorizado.getCustoMedioInicial();
				}
				custoUnitario = precoCustoProduto;
			} else if(filtro.getTipoCusto() == TipoCalculoCusto.CUSTO_ULTIMA_COMPRA_ATUAL.getIdInt()) {
				precoCustoProduto = produtoValorizado.getPrecoCustoProduto();
				custoUnitario = precoCustoProduto;
			} else if (filtro.getTipoCusto() == TipoCalculoCusto.CUSTO_MEDIO_ATUAL.getIdInt()) {
				precoCustoProduto = produtoValorizado.getCustoMedioProduto();
				custoUnitario = precoCustoProduto;
			} else if (filtro.getTipoCusto() == TipoCalculoCusto.CUSTO_AQUISICAO_ATUAL.getIdInt()) {
				precoCustoProduto = produtoValorizado.getCustoAquisicaoProduto();
				custoUnitario = precoCustoProduto;
			} else {
				custoUnitario = precoCustoProduto;
			}
			// A non-positive cost does not overwrite a value already present, for example one set
			// from the closing, unless cost/price management is on.
			if ((custoUnitario.compareTo(BigDecimal.ZERO) > 0) || isGestaoCustoPreco()) {
				invent.setCustoUnitario(precoCustoProduto);
			}
			
			// A cost still at zero falls back to the initial average cost.
			if (invent.getCustoUnitario().compareTo(BigDecimal.ZERO) == 0) {
				invent.setCustoUnitario(custoMedioInicial);
			}

			// Each grouped row adds entries and subtracts exits. For example, a closing seed of 10
			// with a row of 5 in and 3 out gives 12; further rows for the same key keep
			// accumulating.
			invent.setQuantidade(invent.getQuantidade().add(quantEntrada));
			invent.setQuantidade(invent.getQuantidade().subtract(quantSaida));
		}
		sql.close();
		
		// With retornarNegativos false, rows at zero or below are dropped before sorting.
		ArrayList<InventarioValorizado> listaRetorno = new ArrayList<>(mapInventario.values());
		ordenarECarregarLista(listaRetorno, filtro.getTipoModelo(), !filtro.isRetornarNegativos());
		return listaRetorno;
	}
	
	/**
	 * Does nothing unless the stock-closing feature is active. For each selected branch it finds
	 * the latest closing for the stock date, then turns each closing line into an inventory entry
	 * that holds the closing quantity and costs.
	 */
	private void processarFechamentoEstoque(FiltroInventarioValorizado filtro, HashMap<Long, ProdutoValorizado> mapProdutos, HashMap<Long, Entidade> mapEntidades,
			HashMap<String, InventarioValorizado> mapInventario, Map<Filial, FechamentoEstoque> mapFechamentos) throws UnicoMensagemUsuarioException {
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FECHAMENTO_ESTOQUE)) {
			for(Filial filial : filtro.getFiliais()) {
				// A branch with no closing gets no map entry. buscaListaDados then leaves its
				// movements unbounded by date inside the branch group.
				FechamentoEstoque fechamentoEstoque = FechamentoEstoqueRN.getInstance().buscaUltimoFechamento(filial.getId(), filtro.getDataHoraEstoque().toLocalDate());
				if(fechamentoEstoque != null) {
					mapFechamentos.put(filial, fechamentoEstoque);
				}
			}
			
			for(Map.Entry<Filial, FechamentoEstoque> entry : mapFechamentos.entrySet()) {
				FechamentoEstoque fechamento = entry.getValue();
				// Closing lines are filtered by the filter's product types and product ids and by
				// the variations flag. Closings with no lines are skipped.
				List<FechamentoEstoqueProduto> listaFechamento = FechamentoEstoqueProdutoRN.getInstance().buscaProdutosPorFechamento(fechamento.getId(), filtro.isBuscarVariacoes(), false, filtro.getTiposProduto(), filtro.getIdsProdutos(), null);
				if(Util.listNullOrEmpty(listaFechamento)) {
					continue;
				}
				
				HashMap<Long, BigDecimal> mapCustoGestao = null;
				if(isGestaoCustoPreco()) {
					// Under cost/price management, costs are looked up only for this closing's
					// products and only at its branch, using the filter's cost type.
					mapCustoGestao = getInstance().getMapCustoProduto(listaFechamento.stream().map(FechamentoEstoqueProduto::getIdProduto).collect(Collectors.toList()), filtro.getDataHoraEstoque(), Collections.singletonList(entry.getKey()), filtro.getTipoCusto(), null, null);
				}
				
				for(FechamentoEstoqueProduto fep : listaFechamento) {
					boolean terceiros = !Util.longNullOuZero(fep.getIdLocalEstoque()) && TipoLocalEstoque.TERCEIROS.equals(fep.getTipoLocalEstoque());
					ProdutoValorizado produtoValorizado = mapProdutos.get(fep.getIdProduto());
					if (produtoValorizado == null) {
						continue;
					}
					
					// The key is built with the same rule as in buscaListaDados, so later movement
					// rows for the same product, variation and location add to this entry.
					String key = fep.getIdProduto().toString();
					
					if(filtro.isBuscarVariacoes()) {
						key += XorStringDecoderB.decode("") + fep.getVariacao();
					}
					if(terceiros || filtro.isFechamentoEstoque()) {
						key += XorStringDecoderB.decode("") + fep.getIdLocalEstoque();
					}
					
					InventarioValorizado invent = mapInventario.get(key);
					if (invent == null) {
						invent = new InventarioValorizado();
						invent.setProdutoValorizado(produtoValorizado);
						invent.setVariacao(fep.getVariacao());
						invent.setIdLocalEstoque(fep.getIdLocalEstoque());
						if(terceiros) {
							Entidade entidade = mapEntidades.get(fep.getIdLocalEstoque());
							if(entidade == null) {					
								entidade = EntidadeCommonRN.getInstance().buscarEntidadePorLocalEstoque(fep.getIdLocalEstoque());
								mapEntidades.put(fep.getIdLocalEstoque(), entidade);
							}
							invent.setEntidade(entidade);
							invent.setPosse(fep.getPosseItem());
						} else {
							invent.setPosse(PosseItem.PROPRIEDADE_INFORMANTE_EM_SEU_PODER);
						}
						mapInventario.put(key, invent);
					}
					
					// The cost columns are taken from the closing line's stored values rather than
					// recomputed.
					invent.setCustoAtual(fep.getCustoAtual());
					invent.setCustoMedioAtual(fep.getCustoMedioAtual());
					invent.setCustoMedioNaData(fep.getCustoNaData());
					invent.setCustoNaData(fep.getCustoNaData());
					invent.setCustoAquisicaoAtual(fep.getCustoAquisicaoAtual());
					invent.setCustoAquisicaoNaData(fep.getCustoAquisicaoNaData());
					
					if(!isGestaoCustoPreco()) {
						BigDecimal custoMedioInicial = produtoValorizado.getCustoMedioInicial();
						// The default unit cost is the closing's cost at date. Each current cost
						// type switches to its stored counterpart, and acquisition-at-date
						// switches to the stored acquisition cost at date.
						BigDecimal custoUnitario = fep.getCustoNaData();
						BigDecimal precoCustoProduto;
						if(filtro.getTipoCusto() == TipoCalculoCusto.CUSTO_MEDIO_DATA.getIdInt()) {
							precoCustoProduto = fep.getCustoMedioNaData();
							custoUnitario = precoCustoProduto;
						} else if(filtro.getTipoCusto() == TipoCalculoCusto.CUSTO_ULTIMA_COMPRA_ATUAL.getIdInt()) {
							precoCustoProduto = fep.getCustoAtual();
							custoUnitario = precoCustoProduto;
						} else if (filtro.getTipoCusto() == TipoCalculoCusto.CUSTO_MEDIO_ATUAL.getIdInt()) {
							precoCustoProduto = fep.getCustoMedioAtual();
							custoUnitario = precoCustoProduto;
						} else if (filtro.getTipoCusto() == TipoCalculoCusto.CUSTO_AQUISICAO_ATUAL.getIdInt()) {
							precoCustoProduto = fep.getCustoAquisicaoAtual();
							custoUnitario = precoCustoProduto;
						} else {
							if(filtro.getTipoCusto() == TipoCalculoCusto.CUSTO_AQUISICAO_DATA.getIdInt()) {
								custoUnitario = fep.getCustoAquisicaoNaData();
							}
							precoCustoProduto = custoUnitario;
						}
						
						// A null or zero cost leaves the unit cost unchanged; a unit cost still at
						// zero afterwards falls back to the product's initial average cost.
						if (!Util.bigDecimalNullOrZero(custoUnitario)) {
							invent.setCustoUnitario(precoCustoProduto);
						}
						
						if (invent.getCustoUnitario().compareTo(BigDecimal.ZERO) == 0) {
							invent.setCustoUnitario(custoMedioInicial);
						}
					} else {
						// Under cost/price management, the unit cost comes from the per-branch map
						// built above for this closing.
						if(mapCustoGestao != null) {
							invent.setCustoUnitario(mapCustoGestao.get(produtoValorizado.getId()));
						}
					}

					// The closing quantity becomes the base; movements after the closing date are
					// added to it in buscaListaDados.
					invent.setQuantidade(invent.getQuantidade().add(fep.getQuantidade()));
				}
			}
		}
	}

	/**
	 * Loads the products matching the filters into mapProdutos, keyed by id, with descriptive
	 * data, stored costs and, when requested, tax classification. It needs a non-empty branch
	 * list, because costs and tax rules use the first branch.
	 */
	public void buscaProdutos(Filial filialSessao, HashMap<Long, ProdutoValorizado> mapProdutos, int tipoModelo, List<Long> idsProdutos,
			List<Filial> filiais, boolean enviarInativos, boolean agruparPorTributacao, List<TipoProduto> tiposProduto, Long idFornecedor, Long idFamilia, Long idGrupoProduto, Long idListaProdutos) throws UnicoMensagemUsuarioException {
		USelect select = new USelect(XorStringDecoderB.decode(""));
		List<String> idsCodificacoes = new ArrayList<>();

		// At least one product type is required; with an empty list this throws even when explicit
		// product ids are given.
		if(!Util.listNullOrEmpty(tiposProduto)) {
			tiposProduto.forEach(tipoProduto -> idsCodificacoes.add(tipoProduto.getId()));
		}

		if(idsCodificacoes.isEmpty()) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}

		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", ""));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		// The three cost subqueries are tied to the first selected branch only, so a multi-branch
		// search reads product costs from that branch.
		ProdutoRN.getInstance().addSubQueryCusto(select, filiais.get(0).getId(), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		ProdutoRN.getInstance().addSubQueryCustoAquisicao(select, filiais.get(0).getId(), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		ProdutoRN.getInstance().addSubQueryCustoMedio(select, filiais.get(0).getId(), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		
		// The account subquery is a correlated column scoped to the session branch's company. It
		// is added and read back only when the SPED account feature is active, because the column
		// exists only then.
		boolean mostrarIdPlanoConta = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SPED_FISCAL_CONTA_CONTABIL);
		if (mostrarIdPlanoConta) {
			USelect selectInterno = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			selectInterno.add(new ColunaSQL(XorStringDecoderB.decode("")));
			selectInterno.add(new Referencia(XorStringDecoderB.decode("")));
			selectInterno.add(new Referencia(XorStringDecoderB.decode("")));
			selectInterno.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filialSessao.getIdEmpresa()));
			selectInterno.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
			
			select.add(new ColunaSQL(selectInterno));
		}
		
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		
		if(!enviarInativos) {			
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, EnumSimNao.SIM.getId().intValue()));
		}
		// Explicit product ids replace the product-type restriction; the types apply only when no
		// ids are given.
		if (!Util.listNullOrEmpty(idsProdutos)) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsProdutos.toArray(new Long[0])));
		}else{
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsCodificacoes.toArray(new String[0])));
		}
		if (!Util.longNullOuZero(idFornecedor)) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFornecedor));
		}
		// When the group lookup returns more than one hierarchy, the filter is an IN over all of
		// them; otherwise it matches the group id alone.
		if (!Util.longNullOuZero(idGrupoProduto)) {
			List<HierarquiaGrupoProduto> filhos = HierarquiaGrupoProdutoRN.getInstance().buscarHierarquiasFilhas(idGrupoProduto);
			if (filhos.size() > 1) {
				select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, filhos.toArray(new HierarquiaGrupoProduto[] {})));
			} else {
				select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idGrupoProduto));
			}
		}
		if (!Util.longNullOuZero(idFamilia)) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFamilia));
		}
		if (!Util.longNullOuZero(idListaProdutos)) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, ListaProdutoItemRN.getInstance().buscarIdProdutosPorIdListaProduto(idListaProdutos).toArray(new Long[0])));
		}
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		
		select.add(new Ordem(XorStringDecoderB.decode("")));
		
		// Products are read in pages of 50000 rows.
		SqlPaginado sql = new SqlPaginado(select, 50000);
		sql.executaQuery();
		
		Filial filial = filiais.get(0);
		
		// The NFC-e/SAT decision depends on the installation licence and on the first branch's
		// CNPJ, and it selects the invoice model passed to the tax helper.
		boolean isNfce = LicencaManager.getInstance().isUninfce() || LicencaManager.getInstance().isUniNfcePlus(filial.getCnpj()) || LicencaManager.getInstance().isUniSatPlus(filial.getCnpj());
		
		TributacaoHelper helper = new TributacaoHelper();
		
		while (sql.next()) {
			Long idProduto = sql.getLong(XorStringDecoderB.decode(""));
			
				ProdutoValorizado produtoValorizado = new ProdutoValorizado();
				produtoValorizado.setIdNcm(sql.getLong(XorStringDecoderB.decode("")));
				produtoValorizado.setIdUnidadeMedia(sql.getLong(XorStringDecoderB.decode("")));
				produtoValorizado.setIdHierarquia(sql.getLong(XorStringDecoderB.decode("")));
				produtoValorizado.setUnidade(sql.getString(XorStringDecoderB.decode("")));
				produtoValorizado.setCodigo(sql.getString(""));
				produtoValorizado.setNomeProduto(sql.getString(XorStringDecoderB.decode("")));
				produtoValorizado.setAliquota(sql.getBigDecimal(XorStringDecoderB.decode("")));
				
				// Under cost/price management, the initial average cost is forced to zero, so the
				// zero-cost fallbacks elsewhere yield zero.
				produtoValorizado.setCustoMedioInicial(isGestaoCustoPreco() ? BigDecimal.ZERO : sql.getBigDecimal(XorStringDecoderB.decode("")));
				produtoValorizado.setPrecoCustoProduto(sql.getBigDecimal(XorStringDecoderB.decode("")));
				produtoValorizado.setCustoMedioProduto(sql.getBigDecimal(XorStringDecoderB.decode("")));
				produtoValorizado.setCustoAquisicaoProduto(sql.getBigDecimal(XorStringDecoderB.decode("")));
				
				produtoValorizado.setCasasDecimaisPrecoCusto(sql.getInt(XorStringDecoderB.decode("")));
				
				produtoValorizado.setOrigem(EnumUtils.getPorId(OrigemProduto.class, sql.getInt(XorStringDecoderB.decode(""))));
				
				produtoValorizado.setNcm(sql.getString(XorStringDecoderB.decode("")));
				produtoValorizado.setCest(sql.getString(XorStringDecoderB.decode("")));
				produtoValorizado.setCasasDecimaisUnidadeMedida(sql.getInt(XorStringDecoderB.decode("")));
				produtoValorizado.setDescricaoUnidadeMedida(sql.getString(XorStringDecoderB.decode("")));
				produtoValorizado.setIat(sql.getString(XorStringDecoderB.decode("")));
				produtoValorizado.setIppt(sql.getString(XorStringDecoderB.decode("")));
				produtoValorizado.setEan(sql.getString(XorStringDecoderB.decode("")));
				produtoValorizado.setReferencia(sql.getString(XorStringDecoderB.decode("")));
				produtoValorizado.setNomeHierarquia(sql.getString(XorStringDecoderB.decode("")));
				produtoValorizado.setNomeFamilia(sql.getString(XorStringDecoderB.decode("")));
				produtoValorizado.setCodigoFornecedor(sql.getString(XorStringDecoderB.decode("")));
				// The supplier name comes from one column when that column is non-empty, and from
				// another column otherwise.
				produtoValorizado.setNomeFornecedor(!Util.stringNullOrEmpty(sql.getString(XorStringDecoderB.decode(""))) ? sql.getString(XorStringDecoderB.decode("")) : sql.getString(XorStringDecoderB.decode("")));
				produtoValorizado.setId(idProduto);
				
				produtoValorizado.setTipoProduto(EnumUtils.getPorId(TipoProduto.class, sql.getString(XorStringDecoderB.decode(""))));
				
				if(mostrarIdPlanoConta) {
					produtoValorizado.setIdPlanoContasCondigurado(sql.getLong(XorStringDecoderB.decode("")));
				}
				
				produtoValorizado.setCodigoConta(sql.getString(XorStringDecoderB.decode("")));
				
				
				// Model 2 prefixes the code to the description and sorts by the bare name in
				// descricaoOrdenacao. Other models leave descricaoOrdenacao unset, and their
				// sorting does not read it.
				if(tipoModelo == 2) {
					produtoValorizado.setDescricao(produtoValorizado.getCodigo() + XorStringDecoderB.decode("") + produtoValorizado.getNomeProduto());
					produtoValorizado.setDescricaoOrdenacao(produtoValorizado.getNomeProduto());
				} else {					
					produtoValorizado.setDescricao(produtoValorizado.getNomeProduto());
				}
				
				// Tax data is resolved only when grouping by taxation is requested. A minimal
				// Produto is built from the row's tax columns, and the helper computes the
				// product's taxation for the first branch.
				if(agruparPorTributacao) {
					Produto produto = new Produto();
					produto.setId(idProduto);
					produto.setTipo(EnumUtils.getPorId(TipoRegistroProduto.class, sql.getString(XorStringDecoderB.decode(""))));
					produto.setTributacao(sql.getString(XorStringDecoderB.decode("")));
					produto.setTributacaoEspecial(sql.getString(XorStringDecoderB.decode("")));
					produto.setAliquotaIcmsInterna(sql.getBigDecimal(XorStringDecoderB.decode("")));
					produto.setTributacaoEspecialNfceSat(EnumUtils.getPorId(CstICMS.class, sql.getString(XorStringDecoderB.decode(""))));
					produto.setAliquotaReducaoIcmsNfceSat(sql.getBigDecimal(XorStringDecoderB.decode("")));
					produto.setTributacaoSN(EnumUtils.getPorId(CstSNICMS.class, sql.getString(XorStringDecoderB.decode(""))));
					ModeloNotaFiscal modelo = null;
					if(isNfce) {
						modelo = ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA;
					}
					Tributacao tributacao = helper.getTributacao(filial, produto, modelo, "");
					produtoValorizado.setCstPisCofins(EnumUtils.getPorId(CstPisCofins.class, sql.getString(XorStringDecoderB.decode(""))));
					// NFC-e installations record the CSOSN and CST. The others record the PAF
					// taxation, which comes from the first character of the ICMS taxation code;
					// Bloco X always uses that first character.
					if(isNfce) {
						produtoValorizado.setCsosnIcmsNFCe(tributacao.getCstSN());
						produtoValorizado.setCstIcmsNFCe(tributacao.getCst());
					} else {
						produtoValorizado.setTributacaoPaf(EnumUtils.getPorId(TributacaoProduto.class, tributacao.getTributacaoIcms().substring(0, 1)));
					}
					produtoValorizado.setTributacaoBlocoX(EnumUtils.getPorId(TributacaoProduto.class, tributacao.getTributacaoIcms().substring(0, 1)));
					produtoValorizado.setAliquotaIcms(tributacao.getAliquota());
					
					produtoValorizado.setCstIcmsNFSaida(EnumUtils.getPorId(CstICMS.class, sql.getString(XorStringDecoderB.decode(""))));
					produtoValorizado.setCstIcmsNFEntrada(EnumUtils.getPorId(CstICMS.class, sql.getString(XorStringDecoderB.decode(""))));
					produtoValorizado.setAliquotaNF(sql.getBigDecimal(XorStringDecoderB.decode("")));
					produtoValorizado.setPercentualReducaoIcmsNF(sql.getBigDecimal(XorStringDecoderB.decode("")));
					produtoValorizado.setPercentualReducaoIcmsNfceSat(sql.getBigDecimal(XorStringDecoderB.decode("")));
				}
				
				// A repeated product id overwrites the earlier entry.
				mapProdutos.put(idProduto, produtoValorizado);
		}
		sql.close();
	}

	/**
	 * Runs one cost query per branch and returns a map of branch id to (product id to cost). A
	 * null or empty branch list yields an empty map.
	 */
	public HashMap<Long, HashMap<Long, BigDecimal>> getMapCustoProdutoPorFilial(Long idProduto, LocalDateTime dataHora, List<Filial> filiais, int tipoCusto, LocalDate dataInicioCusto, Long idListaProdutos)
			throws UnicoMensagemUsuarioException {
		HashMap<Long, HashMap<Long, BigDecimal>> mapProdutosPorFilial = new HashMap<>();
		if(!Util.listNullOrEmpty(filiais)) {
			for (Filial filial : filiais) {
				mapProdutosPorFilial.put(filial.getId(), getMapCustoProduto(idProduto, dataHora, Collections.singletonList(filial), tipoCusto, dataInicioCusto, idListaProdutos));
			}
		}
		
		return mapProdutosPorFilial;
	}

	public HashMap<Long, BigDecimal> getMapCustoProduto(Long idProduto, LocalDateTime dataHora, List<Filial> filiais, int tipoCusto, LocalDate dataInicioCusto, Long idListaProdutos)
			throws UnicoMensagemUsuarioException {
		// A null product id becomes a null list, which skips the product condition and returns
		// costs for every product the query reaches.
		return getMapCustoProduto(idProduto == null ? null : Collections.singletonList(idProduto), dataHora, filiais, tipoCusto, dataInicioCusto, idListaProdutos);
	}

	/**
	 * Returns a map of product id to unit cost. Under cost/price management, it queries the cost
	 * tables directly for a single branch. Otherwise it reads the cost from the latest qualifying
	 * movement record on or before the date, per product.
	 */
	public HashMap<Long, BigDecimal> getMapCustoProduto(List<Long> idsProduto, LocalDateTime dataHora, List<Filial> filiais, int tipoCusto, LocalDate dataInicioCusto, Long idListaProdutos)
			throws UnicoMensagemUsuarioException {
		HashMap<Long, BigDecimal> map = new HashMap<>();
		if (isGestaoCustoPreco()) {
			// Cost/price management supports only one branch per call; passing two or more throws.
			if (filiais.size() > 1) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}
			USelect uSelect = new USelect(XorStringDecoderB.decode(""));
			TipoCalculoCusto tipoCalculoCusto = EnumUtils.getPorId(TipoCalculoCusto.class, tipoCusto + "");
			// The "current" cost types are evaluated at the present time, and all others at the
			// given date and time.
			LocalDateTime dataHoraCusto = tipoCalculoCusto.isAtual() ? DataHoraFactory.getDataHora() : dataHora;
			// The subquery follows the TipoCusto attached to the calculation type: average,
			// acquisition, or plain cost.
			if (TipoCusto.CUSTO_MEDIO.equals(tipoCalculoCusto.getTipoCusto())) {
				uSelect.add(CustoProdutoRN.getInstance().getSubQueryCustoMedioPorProdutoFilialDataHora(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", filiais.get(0).getId(), dataHoraCusto));
			} else if (TipoCusto.CUSTO_AQUISICAO.equals(tipoCalculoCusto.getTipoCusto())) {
				uSelect.add(CustoProdutoRN.getInstance().getSubQueryCustoAquisicaoPorProdutoFilialDataHora(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", filiais.get(0).getId(), dataHoraCusto));
			} else {
				uSelect.add(CustoProdutoRN.getInstance().getSubQueryCustoPorProdutoFilialDataHora(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", filiais.get(0).getId(), dataHoraCusto));
			}
			uSelect.add(new ColunaSQL(""));
			if (!Util.listNullOrEmpty(idsProduto)) {
				uSelect.add(new Condicao("", Operador.CONTIDO_EM, idsProduto.toArray(new Long[] {})));
			}
			if (!Util.longNullOuZero(idListaProdutos)) {
				uSelect.add(new Condicao("", Operador.CONTIDO_EM, ListaProdutoItemRN.getInstance().buscarIdProdutosPorIdListaProduto(idListaProdutos).toArray(new Long[] {})));
			}
			uSelect.add(new Ordem(""));
			Sql sql = new Sql(uSelect);
			sql.executaQuery();
			while (sql.next()) {
				map.put(sql.getLong(""), sql.getBigDecimal(XorStringDecoderB.decode("")));
			}
			sql.close();
			return map;
		}
		LocalDate dataMovimento = dataHora.toLocalDate();
		
		USelect select = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		// Average cost at date uses the average-cost subquery only on or after the cost start
		// date. For example, with the start on day 10 and the movement date on day 5, the plain
		// cost subquery is used.
		if(tipoCusto == TipoCalculoCusto.CUSTO_MEDIO_DATA.getIdInt() && (dataInicioCusto == null || dataMovimento.compareTo(dataInicioCusto) >= 0)) {
			ProdutoCommonRN.getInstance().addSubQueryCustoMedioPorProdutoFilialDataHora(select, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		} else if(tipoCusto == TipoCalculoCusto.CUSTO_AQUISICAO_DATA.getIdInt()) {
			ProdutoCommonRN.getInstance().addSubQueryCustoAquisicaoPorProdutoFilialDataHora(select, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		} else {
			ProdutoCommonRN.getInstance().addSubQueryCustoPorProdutoFilialDataHora(select, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		select.add(new Referencia("", XorStringDecoderB.decode("")));
		
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(""));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		
		// The inner query is correlated to the outer product row and limited to records on or
		// before the movement date in the selected branches.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0));
		select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataMovimento));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, filiais.toArray(new Filial[0])));
		
		// The bracketed group accepts a record when any one of four alternatives holds: two pairs
		// that compare a column and require a yes flag, and two single equality tests.
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 2));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		
		select.add(new Condicao(OperadorLogico.OU));
		
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 50));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		
		select.add(new Condicao(OperadorLogico.OU));
		
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 15));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 13));
		
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		
		select.add(new Ordem(XorStringDecoderB.decode(""), true));
		select.add(new Ordem(XorStringDecoderB.decode(""), true));
		// Somente o registro mais recente de cada produto
		select.setLimit(1);		
		
		// The outer query lists products with the correlated cost column, restricted to the given
		// ids when any are passed.
		USelect select1 = new USelect(XorStringDecoderB.decode(""));
		select1.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select1.add(new ColunaSQL(""));
		select1.add(new ColunaSQL(select));
		if (!Util.listNullOrEmpty(idsProduto)) {
			select1.add(new Condicao("", Operador.CONTIDO_EM, idsProduto.toArray(new Long[] {})));
		}
		select1.add(new Ordem(""));
		Sql sql = new Sql(select1);
		sql.executaQuery();
		while (sql.next()) {
			map.put(sql.getLong(""), sql.getBigDecimal(XorStringDecoderB.decode("")));
		}
		sql.close();
		return map;
	}
	
	/**
	 * Read from the feature manager on every call, so a change to the feature applies on the next
	 * check.
	 */
	private boolean isGestaoCustoPreco() {
		return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO);
	}
	
	/**
	 * Defaults to removing rows whose quantity is zero or negative.
	 */
	public void ordenarECarregarLista(final List<InventarioValorizado> list, final int tipoModelo) {
		ordenarECarregarLista(list, tipoModelo, true);
	}
	
	/**
	 * An empty list is left untouched. When retirarQuantidadeZero is true, rows at zero or below
	 * are removed first; for example, quantities 0 and -2 are removed and 5 stays.
	 */
	public void ordenarECarregarLista(final List<InventarioValorizado> list, final int tipoModelo, boolean retirarQuantidadeZero) {
		if(list.size() > 0) {
			if(retirarQuantidadeZero) {
				List<InventarioValorizado> remover = new ArrayList<InventarioValorizado>();
				for(InventarioValorizado iv : list) {
					if(iv.getQuantidade().compareTo(BigDecimal.ZERO) <= 0) {
						remover.add(iv);
					}
				}
				
				if(remover.size() > 0) {
					list.removeAll(remover);
				}
			}

			// The two arrays are reused on every comparison instead of being allocated each time;
			// they belong to this one sort call's comparator.
			list.sort(new Comparator<InventarioValorizado>() {
				private final Comparable<?>[] objs1 = new Comparable[2];
				private final Comparable<?>[] objs2 = new Comparable[2];
				
				@Override
				public int compare(InventarioValorizado i1, InventarioValorizado i2) {
					// Model 2 sorts by NCM and then by descricaoOrdenacao, model 3 by rate and
					// then by description, and any other model by description without regard to
					// case.
					if (tipoModelo == 2) {
						objs1[0] = i1.getProdutoValorizado().getNcm();
						objs1[1] = i1.getProdutoValorizado().getDescricaoOrdenacao();
						objs2[0] = i2.getProdutoValorizado().getNcm();
						objs2[1] = i2.getProdutoValorizado().getDescricaoOrdenacao();
						return Util.compararObjetos(objs1 , objs2);
					} else if (tipoModelo == 3) {
						objs1[0] = i1.getProdutoValorizado().getAliquota();
						objs1[1] = i1.getProdutoValorizado().getDescricao();
						objs2[0] = i2.getProdutoValorizado().getAliquota();
						objs2[1] = i2.getProdutoValorizado().getDescricao();
						return Util.compararObjetos(objs1 , objs2);
					}
					return Util.compararObjetos(i1.getProdutoValorizado().getDescricao().toUpperCase() , i2.getProdutoValorizado().getDescricao().toUpperCase());
				}		
			});
		}
	}

}
