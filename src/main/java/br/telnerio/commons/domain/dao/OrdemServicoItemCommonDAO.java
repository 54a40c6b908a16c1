/*
 * Queries service order items through the USelect builder and returns loaded items, summed
 * quantities for a product or one of its variations, one row per open order for a product, or a
 * subquery that is built but not run. Each query method adds columns, joins (Referencia),
 * conditions and groupings to a USelect, wraps it in Sql, calls executaQuery, reads rows with next
 * and then calls close. Totals come from an SQL sum when no variation is asked for. When a
 * variation is asked for, Java reads a variation text per row, turns it into a map and adds up the
 * value stored under that variation id. getObjeto fills display fields on each item that the
 * parent class loads.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.FuncaoUnico;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.OrdemServicoItem;
import br.telnerio.commons.domain.pojo.enuns.StatusOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.regranegocio.UsuarioCommonRN;
import br.telnerio.commons.domain.regranegocio.VariacaoCommonRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class OrdemServicoItemCommonDAO extends AbstractDAO<OrdemServicoItem> {

	@Override
	protected OrdemServicoItem getObjeto(Sql sql) {
		OrdemServicoItem osItem = null;
		if ((osItem = super.getObjeto(sql)) != null) {
			// The variation description is looked up only when the item has variation text, so
			// items without variations keep it unset.
			if (!Util.stringNullOrEmpty(osItem.getVariacoes())) {
				osItem.setDescricaoVariacoes(VariacaoRN.getInstance().getDescricaoPorVariacoesQuantidade(osItem.getIdProduto(), osItem.getVariacoes()));
			}
			// The discount user's name is looked up only when the id is neither null nor zero. The
			// looked-up value is cast to String.
			if (!Util.longNullOuZero(osItem.getIdUsuarioDesconto())) {
				osItem.setNomeUsuarioDesconto((String) UsuarioCommonRN.getInstance().buscarValorPorID(osItem.getIdUsuarioDesconto(), XorStringDecoderB.decode("")));
			}
			// The service time list is set on every loaded item, whether or not it has variations
			// or a discount user.
			osItem.setListaDataHora(OrdemServicoItemRN.getInstance().getListaHorasServico(osItem.getDataHoraServico()));
		}
		return osItem;
	}
	
	public OrdemServicoItemCommonDAO() {

	}
	
	/**
	 * Runs one native SQL command with no parameters and reads no result. Any effect happens
	 * directly in the database.
	 */
	public void popularCampoFatorConversao() {
		SqlNativo.executaComandoSql(XorStringDecoderB.decode(""));		
	}
	
	/**
	 * Returns the quantity of idProduto on orders that are open, finished or in execution,
	 * optionally narrowed to one order, with some orders excluded and filtered by stock location.
	 * The result is ZERO when no row matches. idVariacao is unboxed for the comparison below, so
	 * it must not be null. A value of zero or less means no variation.
	 */
	public BigDecimal buscaPrevisaoOSPorProduto(List<Long> idsOsExcluidas, Long idOs, Integer idVariacao, List<Long> idsProdutos, Long idProduto, Long idLocalEstoque) {
		BigDecimal prevista = BigDecimal.ZERO;

		boolean hasVariacoes = idVariacao > 0;
		
		USelect selectProdutoItemOS = new USelect(getTabela());
		if (!hasVariacoes) {
			// When product ids are given, the summed column is a correlated subquery:
			// IGUAL_REFERENCIA_EXTERNA ties it to the outer row, and it sums over every listed
			// product. Otherwise the column is a conversion-factor sum that needs the two joins
			// added below.
			if (!Util.listNullOrEmpty(idsProdutos)) {
				USelect sub = new USelect(XorStringDecoderB.decode(""), "");
				sub.add(new ColunaSQL(Funcao.SUM, "", ""));
				sub.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
				sub.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
				sub.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsProdutos.toArray(new Long[idsProdutos.size()])));
				
				sub.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
				selectProdutoItemOS.add(new ColunaSQL(sub));
				
			} else {
				selectProdutoItemOS.add(new ColunaSQL(FuncaoUnico.SOMA_COM_FATOR_CONVERSAO, "", "", XorStringDecoderB.decode("")));
				selectProdutoItemOS.add(new Referencia("", ""));
				selectProdutoItemOS.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			}
		} else {
			// With a variation, no SQL sum is used. The per-row variation text is selected and
			// added up in the loop after the query.
			selectProdutoItemOS.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		}
		selectProdutoItemOS.add(new Referencia("", ""));
		selectProdutoItemOS.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectProdutoItemOS.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectProdutoItemOS.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		selectProdutoItemOS.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusOrdemServico.ABERTA.getId(), StatusOrdemServico.FINALIZADA.getId(), StatusOrdemServico.EM_EXECUCAO.getId()));
		// A given idOs adds a join and an equality on the order, so only that order's items count.
		if (idOs != null) {
			selectProdutoItemOS.add(new Referencia("", "", XorStringDecoderB.decode("")));
			
			selectProdutoItemOS.add(new Condicao("", Operador.IGUAL, idOs));
			
		}
		// Excluded orders are added only when the list has entries. The list is copied into an
		// array for the NAO_CONTIDO_EM condition.
		if (!Util.listNullOrEmpty(idsOsExcluidas)) {	
			selectProdutoItemOS.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			selectProdutoItemOS.add(new Condicao(XorStringDecoderB.decode(""), Operador.NAO_CONTIDO_EM, idsOsExcluidas.toArray(new Long[idsOsExcluidas.size()])));
		}
		
		// local de estoque zero, nulo ou o informado
		if (idLocalEstoque != null && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
			// The location filter is added only when a location is given and the LOCAL_ESTOQUE
			// feature is active. E links it to the earlier conditions, and the parentheses keep
			// the two OU terms from mixing with them. Example: idLocalEstoque 5 keeps rows whose
			// location is 0, null or 5.
			selectProdutoItemOS.add(new Referencia(XorStringDecoderB.decode("")));
			selectProdutoItemOS.add(new Condicao(OperadorLogico.E));
			selectProdutoItemOS.add(new Condicao(Separador.ABRE_PARENTESIS));
			selectProdutoItemOS.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0L));
			selectProdutoItemOS.add(new Condicao(OperadorLogico.OU));
			
			selectProdutoItemOS.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
			selectProdutoItemOS.add(new Condicao(OperadorLogico.OU));
			
			selectProdutoItemOS.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idLocalEstoque));
			
			selectProdutoItemOS.add(new Condicao(Separador.FECHA_PARENTESIS));
		}
		
		Sql sqlItensOS = new Sql(selectProdutoItemOS);
		sqlItensOS.executaQuery();

		// The aggregate query gives a single row, so only the first row is read. The variation
		// path loops over every item row instead.
		if (!hasVariacoes) {
			if (sqlItensOS.next()) {
				prevista = sqlItensOS.getBigDecimal("");
			}
		} else {
			while (sqlItensOS.next()) {
				// Each row's text is turned into a map keyed by variation id. Rows without a value
				// for idVariacao add nothing. Example: rows mapping it to 2 and 3, plus one row
				// without it, give a total of 5.
				Integer vr = VariacaoCommonRN.getInstance().stringToMap(sqlItensOS.getString(XorStringDecoderB.decode(""))).get(idVariacao);
				if (vr != null) {
					prevista = prevista.add(new BigDecimal(vr));
				}
			}
		}
		sqlItensOS.close();
		
		return prevista;
	}
	
	/**
	 * Returns every item of one order. The list is sorted by a single column and filtered by
	 * equality on the order id.
	 */
	public List<OrdemServicoItem> buscarListaPorIdOrdemServico(Long idOrdemServico) {
		return buscarLista(new Ordem(""), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOrdemServico));
	}
	
	/**
	 * Returns one map per group of item rows for a product in a store, restricted to orders that
	 * are open, finished or in execution. Each map carries the conversion-factor sum as its
	 * quantity, plus fixed document-type and sale-type values. The list is empty when nothing
	 * matches.
	 */
	public List<HashMap<String, Object>> buscaOSEmAbertoPorProduto(Long idProduto, Long idLocalEstoque, Long idLoja, int qtdeCasasDecimaisProduto) {
		List<HashMap<String, Object>> resultado = new ArrayList<HashMap<String,Object>>();
		
		USelect query = new USelect(getTabela());
		query.add(new ColunaSQL(FuncaoUnico.SOMA_COM_FATOR_CONVERSAO, "", "", XorStringDecoderB.decode("")));
		query.add(new Referencia("", ""));
		query.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		query.add(new ColunaSQL(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")));
		query.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		query.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
		query.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		query.add(new ColunaSQL("", XorStringDecoderB.decode("")));
		
		query.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		query.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		// Store, status and product are always filtered. The product equality applies to the table
		// brought in by the join just before it.
		query.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idLoja));
		query.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusOrdemServico.ABERTA.getId(), StatusOrdemServico.FINALIZADA.getId(), StatusOrdemServico.EM_EXECUCAO.getId()));
		query.add(new Referencia("", "", XorStringDecoderB.decode("")));
		query.add(new Condicao("", Operador.IGUAL, idProduto));

		// local de estoque zero, nulo ou o informado
		if (!Util.longNullOuZero(idLocalEstoque)) {
			query.add(new Referencia(XorStringDecoderB.decode("")));
			query.add(new Condicao(OperadorLogico.E));
			query.add(new Condicao(Separador.ABRE_PARENTESIS));
			query.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0L));
			query.add(new Condicao(OperadorLogico.OU));
			query.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
			query.add(new Condicao(OperadorLogico.OU));
			query.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idLocalEstoque));
			query.add(new Condicao(Separador.FECHA_PARENTESIS));
		}
		
		// The five groupings make each result row one group, so the sum in the first column is per
		// group.
		query.add(new Agrupamento(""));
		query.add(new Agrupamento(XorStringDecoderB.decode("")));
		query.add(new Agrupamento(XorStringDecoderB.decode("")));
		query.add(new Agrupamento(XorStringDecoderB.decode("")));
		query.add(new Agrupamento(XorStringDecoderB.decode("")));

		Sql sql = new Sql(query);
		sql.executaQuery();
		while (sql.next()) {
			
			HashMap<String, Object> doc = new HashMap<String, Object>();
			// The long read from the row is concatenated with a string, so this entry is stored as
			// a String, not a Long.
			doc.put(XorStringDecoderB.decode(""), sql.getLong(XorStringDecoderB.decode("")) + XorStringDecoderB.decode(""));
			// Document type and sale type are constants. They are the same in every map and are
			// not read from the row.
			doc.put(XorStringDecoderB.decode(""), TipoDocumentoDAV.DAV_OS.getId());
			doc.put("", sql.getDate(""));
			doc.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));
			// The quantity is rounded to the product's decimal places with HALF_EVEN. Example:
			// 2.345 with 2 places becomes 2.34, and 2.355 becomes 2.36.
			doc.put("", sql.getBigDecimal("").setScale(qtdeCasasDecimaisProduto, RoundingMode.HALF_EVEN));
			doc.put(XorStringDecoderB.decode(""), TipoVenda.DIRETA.getDescricao());
			doc.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));
			doc.put(XorStringDecoderB.decode(""), sql.getLong(XorStringDecoderB.decode("")));
			resultado.add(doc);
		}
		sql.close();
		
		return resultado;
	}

	/**
	 * Sums the product's quantity over the given order ids, leaving out excluded orders. No status
	 * filter is applied. If idsOs is null or empty, it returns ZERO at once without querying.
	 */
	public BigDecimal getQuantidadeProdutoPorIdOrdemServico(Long idProduto, Integer idVariacao, List<Long> idsProdutos, List<Long> idsOsExcluidas, Long... idsOs) {
		
		BigDecimal quantidade = BigDecimal.ZERO;
		
		if (Util.arrayNullOrEmpty(idsOs)) {
			return quantidade;
		}
		
		USelect selectProdutoItemOS = new USelect(getTabela());
		// intNullOuZero treats a null idVariacao as "no variation" here. Without a product list
		// the plain SUM applies no conversion factor.
		if (Util.intNullOuZero(idVariacao)) {
			
			if (!Util.listNullOrEmpty(idsProdutos)) {
				USelect sub = new USelect(XorStringDecoderB.decode(""), "");
				sub.add(new ColunaSQL(Funcao.SUM, "", ""));
				sub.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
				sub.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
				sub.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsProdutos.toArray(new Long[idsProdutos.size()])));
				sub.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
				selectProdutoItemOS.add(new ColunaSQL(sub));
			} else {
				selectProdutoItemOS.add(new ColunaSQL(Funcao.SUM, "", ""));
			}			
		} else {
			selectProdutoItemOS.add(new ColunaSQL(XorStringDecoderB.decode("")));
		}
		selectProdutoItemOS.add(new Referencia(XorStringDecoderB.decode("")));
		selectProdutoItemOS.add(new Referencia(""));
		selectProdutoItemOS.add(new Referencia(XorStringDecoderB.decode("")));
		selectProdutoItemOS.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		// The varargs idsOs array is passed to CONTIDO_EM as it is.
		selectProdutoItemOS.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsOs));
		
		if (!Util.listNullOrEmpty(idsOsExcluidas)) {
			// The excluded-order condition is added only when the list has entries.
			selectProdutoItemOS.add(new Condicao("", Operador.NAO_CONTIDO_EM, idsOsExcluidas.toArray(new Long[0])));
		}
		
		Sql sqlItensOS = new Sql(selectProdutoItemOS);
		sqlItensOS.executaQuery();
		
		// The same variation test as above picks the reading path: read one aggregate row, or loop
		// over the rows and add up the value found for idVariacao.
		if (Util.intNullOuZero(idVariacao)) {
			if (sqlItensOS.next()) {
				quantidade = sqlItensOS.getBigDecimal("");
			}
		} else {
			while (sqlItensOS.next()) {
				Integer vr = VariacaoCommonRN.getInstance().stringToMap(sqlItensOS.getString(XorStringDecoderB.decode(""))).get(idVariacao);				
				
				if (vr != null) {
					quantidade = quantidade.add(new BigDecimal(vr));
				}
			}
		}
		
		sqlItensOS.close();
		
		return quantidade;
	}
	
	/**
	 * Returns quantities keyed by a long column read from each result row, grouped by two columns.
	 * Only finished or in-execution orders count here, not open ones. idVariacao is unboxed, so it
	 * must not be null. The map is empty when nothing matches.
	 */
	public Map<Long, BigDecimal> buscaPrevisaoOSPorProdutoMobile(List<Long> idsOsExcluidas, Long idOs, Long idLocalEstoque, Integer idVariacao, Long idProduto, Long... idsProdutos) {
		
		Map<Long, BigDecimal> mapResultado = new HashMap<Long, BigDecimal>();
		boolean hasVariacoes = idVariacao > 0;
		
		USelect selectProdutoItemOS = new USelect(getTabela());
		if (!hasVariacoes) {
			// A product id that is neither null nor zero makes the summed column a correlated
			// subquery with an equality on that product, rather than an IN over a list.
			if (!Util.longNullOuZero(idProduto)) {
				
				USelect sub = new USelect(XorStringDecoderB.decode(""), "");
				sub.add(new ColunaSQL(Funcao.SUM, "", ""));
				sub.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
				sub.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
				sub.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
				sub.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
				selectProdutoItemOS.add(new ColunaSQL(sub));
				
			} else {
				selectProdutoItemOS.add(new ColunaSQL(FuncaoUnico.SOMA_COM_FATOR_CONVERSAO, "", "", XorStringDecoderB.decode("")));
				selectProdutoItemOS.add(new Referencia("", ""));
				selectProdutoItemOS.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			}
		} else {
			selectProdutoItemOS.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		}
		selectProdutoItemOS.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectProdutoItemOS.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
		
		selectProdutoItemOS.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		selectProdutoItemOS.add(new Referencia("", ""));
		
		// idsProdutos, the varargs array, limits the products returned. The status list here has
		// only two entries.
		selectProdutoItemOS.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsProdutos)); 
		selectProdutoItemOS.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusOrdemServico.FINALIZADA.getId(), StatusOrdemServico.EM_EXECUCAO.getId()));
		if (idOs != null) {
			selectProdutoItemOS.add(new Referencia("", "", XorStringDecoderB.decode("")));
			selectProdutoItemOS.add(new Condicao("", Operador.IGUAL, idOs));
		}
		
		// This join and condition need only a non-null idProduto, whereas the subquery choice
		// above also rejects zero.
		if (idProduto != null) {
			selectProdutoItemOS.add(new Referencia(XorStringDecoderB.decode("")));
			selectProdutoItemOS.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		}
		
		if (!Util.listNullOrEmpty(idsOsExcluidas)) {	
			selectProdutoItemOS.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			selectProdutoItemOS.add(new Condicao(XorStringDecoderB.decode(""), Operador.NAO_CONTIDO_EM, idsOsExcluidas.toArray(new Long[idsOsExcluidas.size()])));
		}
		
		// local de estoque zero, nulo ou o informado
		if (idLocalEstoque != null && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
			selectProdutoItemOS.add(new Referencia(XorStringDecoderB.decode("")));
			selectProdutoItemOS.add(new Condicao(OperadorLogico.E));
			selectProdutoItemOS.add(new Condicao(Separador.ABRE_PARENTESIS));
			selectProdutoItemOS.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0L));
			selectProdutoItemOS.add(new Condicao(OperadorLogico.OU));
			
			selectProdutoItemOS.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
			selectProdutoItemOS.add(new Condicao(OperadorLogico.OU));
			
			selectProdutoItemOS.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idLocalEstoque));
			
			selectProdutoItemOS.add(new Condicao(Separador.FECHA_PARENTESIS));
		}
		
		selectProdutoItemOS.add(new Agrupamento(XorStringDecoderB.decode("")));
		selectProdutoItemOS.add(new Agrupamento(XorStringDecoderB.decode("")));
		
		Sql sqlItensOS = new Sql(selectProdutoItemOS);
		sqlItensOS.executaQuery();

		while (sqlItensOS.next()) {
			// The quantity is read with a second argument: an integer read from the same row.
			BigDecimal quantidade = sqlItensOS.getBigDecimal("", sqlItensOS.getInt(XorStringDecoderB.decode("")));
			// With a variation, the value stored for idVariacao is added to the quantity already
			// read. It does not replace it.
			if (hasVariacoes) {
				Integer vr = VariacaoCommonRN.getInstance().stringToMap(sqlItensOS.getString(XorStringDecoderB.decode(""))).get(idVariacao);
				if (vr != null) {
					quantidade = quantidade.add(new BigDecimal(vr));
				}
			}		
			// Map.put replaces an earlier entry, so if two rows share a key, the later row's
			// quantity wins.
			mapResultado.put(sqlItensOS.getLong(XorStringDecoderB.decode("")), quantidade);
		}
		sqlItensOS.close();

		return mapResultado;
	}
	
	/**
	 * Returns true as soon as the query finds at least one item row for the product. No column
	 * value is read.
	 */
	public boolean verificarProdutoFoiVendido(Long idProduto) {
		
		USelect query = new USelect(getTabela());
		query.add(new ColunaSQL(""));
		query.add(new Referencia(XorStringDecoderB.decode("")));
		query.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));

		Sql sql = new Sql(query);
		sql.executaQuery();
		boolean foiVendido = sql.next();
		sql.close();
		return foiVendido;
	}
	
	/**
	 * Builds and returns a subquery over orders and their items without running it. The caller
	 * embeds or executes it. Status is always limited to open, in execution or finished, and
	 * product type is always PRODUTO.
	 */
	public USelect montaSelectOS(List<Long> idsProdutos, List<Long> idsLocalEstoque, Long... statusOs) {
		USelect subQueryOs = new USelect(XorStringDecoderB.decode(""));
		subQueryOs.add(new ColunaSQL("", XorStringDecoderB.decode("")));
		subQueryOs.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		subQueryOs.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		subQueryOs.add(new Referencia("", "", XorStringDecoderB.decode("")));
		
		subQueryOs.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		subQueryOs.add(new ColunaSQL(XorStringDecoderB.decode("")));
		subQueryOs.add(new ColunaSQL(XorStringDecoderB.decode("")));
		subQueryOs.add(new ColunaSQL(""));
		
		subQueryOs.add(new ColunaSQL(XorStringDecoderB.decode("")));
		subQueryOs.add(new ColunaSQL(XorStringDecoderB.decode("")));
		subQueryOs.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusOrdemServico.ABERTA.getId(), StatusOrdemServico.EM_EXECUCAO.getId(), StatusOrdemServico.FINALIZADA.getId()));
		
		// statusOs is added as a second IN condition only when the array has entries, alongside
		// the fixed status list above.
		if (!Util.arrayNullOrEmpty(statusOs)) {
			subQueryOs.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, statusOs));
		}
		
		// The product filter is added only when the list has entries. Otherwise every product of
		// type PRODUTO qualifies.
		if (!Util.listNullOrEmpty(idsProdutos)) {
			subQueryOs.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsProdutos.toArray(new Long[0])));
		}
		
		subQueryOs.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()));
		
		// local de estoque zero, nulo ou um dos informados
		if (!Util.listNullOrEmpty(idsLocalEstoque)) {
			// This location group matches any of several locations through CONTIDO_EM. Unlike the
			// other location groups, it adds no join first and does not check the LOCAL_ESTOQUE
			// feature.
			subQueryOs.add(new Condicao(OperadorLogico.E));
			subQueryOs.add(new Condicao(Separador.ABRE_PARENTESIS));
			subQueryOs.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0L));
			subQueryOs.add(new Condicao(OperadorLogico.OU));
			subQueryOs.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
			subQueryOs.add(new Condicao(OperadorLogico.OU));
			subQueryOs.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsLocalEstoque.toArray(new Long[0])));
			subQueryOs.add(new Condicao(Separador.FECHA_PARENTESIS));
		}
		
		return subQueryOs;
	}
}
