/*
 * Reads and writes item rows for point-of-sale work, built on the table, entity class and loaders
 * inherited from ItemCommonDAO. Most finders run in two steps. First, a USelect joined through
 * Referencia entries and filtered with Condicao entries collects item ids. Then the inherited
 * buscarLista loads the full Item objects with an IN condition on those ids. Other methods read
 * sums or row values straight from an Sql cursor, build native SQL text for SqlNativo, or write
 * columns through a UUpdate keyed by the item id. Each Sql or SqlNativo object created here is
 * closed after its rows are read.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.Caso;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Escolha;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ItemCommonDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.domain.pojo.vendas.DocumentoItemVendaMobile;
import br.telnerio.commons.modulo.produto.regranegocio.ListaProdutoItemRN;
import br.telnerio.commons.modulo.r2d2rest.conversor.ConversorDavItemUltimaVenda;
import br.telnerio.commons.modulo.r2d2rest.pojo.DavItemUltimaVendaREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.DavUltimaVendaREST;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Holds no fields of its own. Each method builds and runs its own query, and the methods share no
 * state between calls. It relies on getTabela, getClazz, buscarPor, buscarLista and
 * transformarSqlParaListaMap from ItemCommonDAO.
 */
public class ItemDAO extends ItemCommonDAO
{

	/**
	 * busca item pela operacao, pelo numero de serie e pela chave
	 * @param idOperacao
	 * @param numeroSerie
	 * @param chave
	 */

	public Item getByIdOperacaoProdutoNumeroSerie(Long idOperacao, String numeroSerie, String chave)
	{
		// Passes three equality conditions together to the inherited buscarPor, which yields a
		// single Item for the given operation, serial number and key.
		return buscarPor(new Condicao[] { 
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOperacao), 
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numeroSerie),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, chave) });
	}

	/**
	 * Buscar os itens com valor zerado da filial informada.
	 * @param filial
	 */
	public List<Item> buscaItemComValorZerado(Filial filial) {
		// The first pass only gathers ids. The select joins related tables through the Referencia
		// entries and filters on a list of values, a zero value and the branch code, so full Item
		// loading happens once, in buscarLista.
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL("", ""));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia("", "", XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		// CONTIDO_EM with the extra arguments 1 and 30 restricts the column to exactly those two
		// listed values.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, 1, 30));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		// filial must be non-null, because its getCodigo supplies the branch filter while the
		// query is being built.
		select.add(new Condicao("", Operador.IGUAL, filial.getCodigo()));

		Sql sql = new Sql(select);
		List<Long> lista = new ArrayList<Long>();
		sql.executaQuery();

		while (sql.next())
		{
			// Ids are appended in cursor order. Any duplicates are harmless, because the later IN
			// condition matches each row only once.
			lista.add(sql.getLong(""));
		}
		sql.close();
		// Skips buscarLista when no id matched, so the loader never receives an empty IN list. In
		// that case the caller gets a new empty ArrayList.
		if(lista.size() > 0){
			return buscarLista(new Condicao("", Operador.CONTIDO_EM, lista.toArray(new Long[lista.size()])));
		}else{
			return new ArrayList<Item>();
		}
	}
	
	/**
	 * Buscar itens vendidos com fracao na data informada
	 * @param sessao
	 * @param dataVenda
	 */
	
	public List<Item> buscarItensVenvidosComFracaoPorDataVenda(Sessao sessao, LocalDate dataVenda) {
		// Follows the same two-step pattern as buscaItemComValorZerado, with more joins. The
		// filters are a value list of 0 and 2, an equality to 1, two zero checks, the sale date, a
		// non-null column, a positive column and the session branch.
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL("", ""));
		select.add(new Referencia("", XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia("", "", XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia("", "", XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""),Operador.CONTIDO_EM, 0,2));
		select.add(new Condicao(XorStringDecoderB.decode(""),Operador.IGUAL, 1));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		select.add(new Condicao("", Operador.IGUAL, dataVenda));
		// IS_NOT_NULL takes no comparison value, so this Condicao carries only a column and the
		// operator.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0));	
		// sessao and its getFilial must be non-null, or building the query throws
		// NullPointerException before any SQL runs.
		select.add(new Condicao("", Operador.IGUAL, sessao.getFilial().getCodigo()));
	
		Sql sql = new Sql(select);
		List<Long> lista = new ArrayList<Long>();
		sql.executaQuery();
	
		while (sql.next()){
			lista.add(sql.getLong(""));
		}
		sql.close();
		if(lista.size() > 0){
			return buscarLista(new Condicao("", Operador.CONTIDO_EM, lista.toArray(new Long[lista.size()])));
		}else{
			return new ArrayList<Item>();
		}
	}


	/**
	 * Buscar Itens vendidos que possuem ficha tecnica
	 * @param sessao
	 * @param data
	 */
	public List<Item> buscarItensVendidosComFichaTecnica(Sessao sessao, LocalDate data) {
		// Uses the same two-step id-then-load pattern, filtered by status values, the session
		// branch, two zero flags and the given date. It also requires membership in the correlated
		// subquery built below.
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL("", ""));
		
		select.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia("", "", XorStringDecoderB.decode("")));
		select.add(new Referencia("", "", XorStringDecoderB.decode("")));
		
		select.add(new Condicao(XorStringDecoderB.decode(""),Operador.CONTIDO_EM, 0,2));
		select.add(new Condicao(XorStringDecoderB.decode(""),Operador.IGUAL, 1));
		select.add(new Condicao("", Operador.IGUAL, sessao.getFilial().getCodigo()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		select.add(new Condicao("", Operador.IGUAL, data));
		
		// The subquery is correlated: its IGUAL_REFERENCIA_EXTERNA condition compares one of its
		// columns with a column of the outer select rather than with a literal value.
		USelect subSelect = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		subSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		subSelect.add(new Condicao(XorStringDecoderB.decode(""),Operador.IGUAL_REFERENCIA_EXTERNA,XorStringDecoderB.decode("")));
		// The same subSelect is attached twice, once as a Referencia and once as the right side of
		// a CONTIDO_EM condition. An outer row passes only when its value appears in the
		// subquery's column.
		select.add(new Referencia(subSelect, XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, subSelect));
	
		Sql sql = new Sql(select);
		List<Long> lista = new ArrayList<Long>();
		sql.executaQuery();
	
		while (sql.next()){
			lista.add(sql.getLong(""));
		}
		sql.close();
		if(lista.size() > 0){
			return buscarLista(new Condicao("", Operador.CONTIDO_EM, lista.toArray(new Long[lista.size()])));
		}else{
			return new ArrayList<Item>();
		}
	}

	/**
	 * Montar o select dos produtos vendidos no periodo, conforme os filtros informados
	 * @param sessao
	 * @param dataInicial
	 * @param dataFinal
	 */
	public USelect buscarProdutosVendidos(Sessao sessao, LocalDate dataInicial, LocalDate dataFinal, List<String> codigos, Long idDepartamento,
											Long idSecao, Long idFornecedor, boolean incluirInativos, boolean excluirComposicao, Long idGrupo, Long idSubgrupo, Long idListaProduto)
	{
		// Only builds and returns the USelect without running it, so the caller decides how to
		// execute it. Fixed joins and filters come first. Each optional filter below adds its own
		// join only when that filter is used.
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("",""));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] { XorStringDecoderB.decode(""),XorStringDecoderB.decode("")	}));
		// Escolha with one Caso forms a CASE expression: when the condition column equals 1 the
		// first value is chosen, otherwise the second, under the given alias.
		select.add(new ColunaSQL(new Escolha(new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,1), XorStringDecoderB.decode("")), XorStringDecoderB.decode("")), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia("", "", XorStringDecoderB.decode("")));
		select.add(new Referencia("", "", XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));

		// With incluirInativos false, only rows whose flag equals the id of EnumSimNao.NAO are
		// kept. With true, no condition is added, so both kinds of row appear.
		if (!incluirInativos)
		{
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		}

		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, 0,2));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, 1,31));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		select.add(new Condicao("", Operador.IGUAL, sessao.getFilial().getCodigo()));
		// Both date bounds are inclusive, so sales dated exactly dataInicial or dataFinal are
		// kept. A one-day report passes the same date twice.
		select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
		select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
		// Util.longNullOuZero treats null and 0 alike. Passing 0 for any id filter, here or below,
		// therefore means no filter, and the matching join is not added either.
		if(!Util.longNullOuZero(idDepartamento))
		{
			select.add(new Referencia(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDepartamento));
		}
		if(!Util.longNullOuZero(idSecao))
		{
			select.add(new Referencia(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idSecao));
		}
		// excluirComposicao adds a four-part join and keeps only rows whose flag equals the id of
		// EnumSimNao.NAO.
		if(excluirComposicao)
		{
			select.add(new Referencia(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		}
		if(!Util.longNullOuZero(idFornecedor))
		{
			select.add(new Referencia(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFornecedor));
		}
		// codigos is used only when it is non-null and non-empty, and then becomes an IN list of
		// its strings. An empty list adds no filter rather than matching nothing.
		if(!Util.listNullOrEmpty(codigos))
		{
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, codigos.toArray(new String[codigos.size()])));
		}
		if(!Util.longNullOuZero(idGrupo))
		{
			select.add(new Referencia(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idGrupo));
		}

		if(!Util.longNullOuZero(idSubgrupo))
		{
			select.add(new Referencia(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idSubgrupo));
		}

		// The product ids of the list are fetched now through ListaProdutoItemRN, so the IN values
		// are fixed when this method runs, not when the returned select is executed.
		if(!Util.longNullOuZero(idListaProduto))
		{
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
					ListaProdutoItemRN.getInstance().buscarIdProdutosPorIdListaProduto(idListaProduto).toArray(new Long[0])));
		}
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return select;
	}

	/**
	 * Buscar o id da operacao vinculada ao DAV informado
	 * @param idDav
	 * @param tipo
	 */
	public Long buscarOperacaoPorDav(Long idDav, TipoDocumentoDAV tipo)
	{
		// Stays null when no row matches, so callers must handle a null operation id.
		Long idOperacao = null;

		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
		// idDav is compared as its text form and tipo as its integer id. Both must be non-null, or
		// toString and getId throw.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDav.toString()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0));
		// The ordering together with setLimit(1) keeps only the first row in that order. When
		// several rows match, a single operation id comes back.
		select.add(new Ordem(XorStringDecoderB.decode(""), true));
		select.setLimit(1);
		Sql sql = new Sql(select);
		sql.executaQuery();

		if (sql.next())
		{
			idOperacao = sql.getLong(XorStringDecoderB.decode(""));
		}

		sql.close();

		return idOperacao;
	}

	/**
	 * Buscar os DAVs da operacao
	 * @param idOperacao
	 * @return ids dos DAVs agrupados por tipo
	 */
	public HashMap<Integer, List<Long>> buscarDavPorOperacao(Long idOperacao)
	{
		// Maps an integer read from each row to the distinct DAV ids found with that integer. The
		// map is empty when the operation has no rows.
		HashMap<Integer, List<Long>> retorno = new HashMap<>();
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
		// idOperacao is compared as text, so a null argument throws NullPointerException here.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOperacao.toString()));
		Sql sql = new Sql(select);
		sql.executaQuery();

		while (sql.next()) {
			// The integer key is read again when a new list is stored. Both reads come from the
			// same current row, so the key is the same.
			List<Long> lista = retorno.get(sql.getInt(XorStringDecoderB.decode("")));
			Long idDav = Util.string2long(sql.getString(XorStringDecoderB.decode("")));
			
			// The first id for a key creates its list, and later ids are added only if absent. For
			// example, rows with ids 7, 7 and 9 under key 1 leave the map as 1 -> [7, 9].
			if(lista == null) {
				lista = new ArrayList<Long>();
				lista.add(idDav);
				retorno.put(sql.getInt(XorStringDecoderB.decode("")), lista);
			}else {
				if(!lista.contains(idDav)) {
					lista.add(idDav);
				}
			}
		}
		sql.close();
		return retorno;
	}

	/**
	 * Buscar itens pela operacao, numero de serie e lote (opcional)
	 * @param idOperacao, numeroSerie, lote[opcional]
	 */
	public List<Item> buscarPor(Long idOperacao, String numeroSerie, String lote) {

		// Conditions are gathered in a list because the lot filter is optional. A null or empty
		// lote leaves only the operation, serial number and the final zero check.
		List<Condicao> whereSkuLote = new ArrayList<Condicao>();
		whereSkuLote.add(new Condicao(XorStringDecoderB.decode(""),Operador.IGUAL, idOperacao));
		whereSkuLote.add(new Condicao(XorStringDecoderB.decode(""),Operador.IGUAL, numeroSerie));
		if (!Util.stringNullOrEmpty(lote)) {
			whereSkuLote.add(new Condicao(XorStringDecoderB.decode(""),Operador.IGUAL, lote));
		}
		whereSkuLote.add(new Condicao(XorStringDecoderB.decode(""),Operador.IGUAL, 0));
			
		// Util.lista2Array turns the list into the Condicao array that the inherited buscarLista
		// takes.
		return buscarLista((Condicao[]) Util.lista2Array(Condicao.class, whereSkuLote));
	}

	/**
	 * Unlike the finders above, this one makes no emptiness check, so ids is passed as given to a
	 * single IN condition.
	 */
	public List<Item> buscaItensPorIds(Long[] ids){
		return buscarLista(new Condicao("", Operador.CONTIDO_EM, ids));
	}
	
	/**
	 * Builds one native SQL command by concatenation. The parts are a fixed prefix, the change
	 * timestamp, the invoice id, and then each sku escaped, wrapped in constant pieces and joined
	 * by a constant separator, followed by a closing suffix. An empty skus list leaves nothing
	 * between the surrounding pieces.
	 */
	public void apagarReferenciaNotaFiscalExpedicao(Long idNotaFiscal, List<String> skus) {
		// The timestamp is taken once, already formatted for native SQL, so every row the command
		// touches gets the same value.
		String dataAlteracao = DataHoraFactory.getValorMillisParaSqlNativo();
		
		String sql = new StringBuilder()
				.append(XorStringDecoderB.decode(""))
				.append(dataAlteracao)
				.append(XorStringDecoderB.decode("")).append(idNotaFiscal)
				.append(XorStringDecoderB.decode("")).append(skus.stream()
						.map(codigo -> new StringBuilder().append(XorStringDecoderB.decode("")).append(escaparLiteralSql(codigo)).append(XorStringDecoderB.decode("")).toString())
						.collect(Collectors.joining(XorStringDecoderB.decode(""))))
				.append(XorStringDecoderB.decode(""))
				.toString();
		
		// Runs through the static SqlNativo.executaComandoSql, so no query object is opened or
		// closed here.
		SqlNativo.executaComandoSql(sql);
	}

	/**
	 * Doubles each single quote so the value can sit inside a quoted SQL literal, for example
	 * d'agua becomes d''agua. String.valueOf turns a null into the text null before the
	 * replacement.
	 */
	private static String escaparLiteralSql(String valor)
	{
		return String.valueOf(valor).replace("'", "''");
	}
	
	/**
	 * Sums one column over items joined to the price table and promotion, keeping rows where a
	 * column is positive and a flag is zero. A non-empty produto adds one more join and an
	 * equality filter.
	 */
	public int buscaItensPromocao(String produto, String idTabela,Long idPromocao)
	{
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(Funcao.SUM, "", ""));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idTabela));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPromocao));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		if (!Util.stringNullOrEmpty(produto))
		{ 
			select.add(new Referencia(XorStringDecoderB.decode("")));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, produto));
		}

		int total = 0;

		Sql sql = new Sql(select);
		sql.executaQuery();
		// total stays 0 if the cursor yields no row.
		if (sql.next())
		{
			total = sql.getInt("");
		}
		sql.close();

		return total;
	}

	/**
	 * Buscar os itens do Pedido importados do mobile
	 * @param dav
	 */
	public Collection<DavItemUltimaVendaREST> buscarListaPorIdOperacaoMobile(DavUltimaVendaREST dav)
	{
		ArrayList<DavItemUltimaVendaREST> itens = new ArrayList<>();

		// A null dav yields an empty list without touching the database.
		if (dav == null) return itens;

		// The native query is fixed text with dav.getIdRepresentada appended at its end as the
		// only variable part.
		StringBuilder sql = new StringBuilder()
				.insert(0, XorStringDecoderB.decode(""))
				.append(dav.getIdRepresentada());

		SqlNativo sqlNativo = new SqlNativo(sql.toString());
	
		sqlNativo.executaQuery();
	
		// transformarSqlParaListaMap copies every row into a MapResultSet before the cursor is
		// closed, so the rows stay usable after close.
		List<MapResultSet> consulta = transformarSqlParaListaMap(sqlNativo, null);

		sqlNativo.close();

		// Each row's Integer sequence value is stored again as a BigDecimal before conversion. A
		// null value would throw NullPointerException when unboxed for BigDecimal.valueOf.
		for (MapResultSet mapResultSet : consulta)
		{
			Integer sequencial = (Integer) mapResultSet.get(XorStringDecoderB.decode(""));
			
			mapResultSet.put(XorStringDecoderB.decode(""), BigDecimal.valueOf(sequencial));
		}

		// ConversorDavItemUltimaVenda.getNfItemRest builds the returned items from dav and the
		// adjusted rows.
		return ConversorDavItemUltimaVenda.getNfItemRest(dav, consulta);
	}

	public void atualizaEntregaRetiradaItem(Long idItem, Integer situacao, Long idFilial, Long idLocalEstoque, Long idEntidade) {

		// A null or zero idItem means there is no row to update, so the method returns before
		// building any SQL.
		if (Util.longNullOuZero(idItem)) {
			return;
		}

		// The update is keyed by idItem, so only that row changes. The situation and entity
		// columns are always written, even when their values are null.
		UUpdate usql = new UUpdate(getTabela(), getClazz(), idItem);
		usql.getColunaUPDs().add(new ColunaUPD(XorStringDecoderB.decode(""), situacao));
		usql.getColunaUPDs().add(new ColunaUPD(XorStringDecoderB.decode(""), idEntidade));
		
		// The branch and stock location columns are written only under an enterprise license. The
		// stock location also needs the LOCAL_ESTOQUE feature active. Either id is skipped when
		// null or zero, which leaves its stored value unchanged.
		if (LicencaManager.getInstance().isEnterprise()) {
			if (!Util.longNullOuZero(idFilial)) {
				usql.getColunaUPDs().add(new ColunaUPD(XorStringDecoderB.decode(""), idFilial));
			}
			
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE) && !Util.longNullOuZero(idLocalEstoque)) {
				usql.getColunaUPDs().add(new ColunaUPD(XorStringDecoderB.decode(""), idLocalEstoque));
			}
		}

		Sql sql = new Sql(usql);
		sql.executaUpdate();
		sql.close();	
	}

	public HashMap<Long, Integer> verificaItensEntregaRetirada(Long idOperacao, Long idEntFaturada) {
		// Maps each item id to an integer from its row. Rows are filtered by operation, by two
		// flags equal to the id of EnumSimNao.NAO, and by the billed entity.
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("",XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
		select.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));	
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOperacao));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntFaturada));

		Sql sql = new Sql(select);
		sql.executaQuery();

		HashMap<Long, Integer> itemSituacao = new HashMap<>();
		while (sql.next())
		{
			// A repeated item id overwrites its earlier entry, so the last row read wins.
			Long idItem = sql.getLong(XorStringDecoderB.decode(""));
			itemSituacao.put(idItem, sql.getInt(XorStringDecoderB.decode("")));
		}
		sql.close();
		return itemSituacao;
	}
	
	/**
	 * Buscar os codigos dos vendedores dos itens da operacao
	 * @param idOperacao
	 */
	public List<String> buscaCodigoVendedoresPorOperacao(Long idOperacao)
	{
		List<String> lista = new ArrayList<String>();
		
		USelect usql = new USelect(getTabela());
		// setDistinct(true) returns each code once, even when several items of the operation share
		// it. The list is empty when no rows match.
		usql.setDistinct(true);		
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new Referencia(XorStringDecoderB.decode("")));
		
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOperacao));

		Sql sql = new Sql(usql);		
		sql.executaQuery();
		while(sql.next())
			lista.add(sql.getString(XorStringDecoderB.decode("")) );
		
		sql.close();
		return lista;
	}

	public List<DocumentoItemVendaMobile> buscaIdVendedoresPorOperacaoMobile(Long idOperacao)
	{
		List<DocumentoItemVendaMobile> documentos = new ArrayList<>();

		// Builds one DocumentoItemVendaMobile per matching item row of the operation, in the order
		// set by the Ordem below.
		USelect usql = new USelect(getTabela());
		
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(""));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		
		usql.add(new Referencia(XorStringDecoderB.decode("")));
		usql.add(new Referencia(XorStringDecoderB.decode("")));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOperacao));
		
		usql.add(new Ordem(XorStringDecoderB.decode("")));

		Sql sql = new Sql(usql);		
		
		sql.executaQuery();
		
		while (sql.next())
		{
			DocumentoItemVendaMobile documento = new DocumentoItemVendaMobile();
			
			// The product text joins two columns with a constant separator between them.
			documento.setProduto(sql.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") + sql.getString(XorStringDecoderB.decode("")));
			documento.setUnidadeMedida(sql.getString(XorStringDecoderB.decode("")));
			documento.setQuantidade(sql.getBigDecimal(""));
			documento.setCasasDecimais(sql.getInt(XorStringDecoderB.decode("")));
			documento.setDescontoTotal(sql.getBigDecimal(XorStringDecoderB.decode("")));
			documento.setAcrescimoTotal(sql.getBigDecimal(XorStringDecoderB.decode("")));
			documento.setValorBruto(sql.getBigDecimal(XorStringDecoderB.decode("")));
			documento.setValorLiquido(sql.getBigDecimal(XorStringDecoderB.decode("")));
			// The cancelled field is set to one of two text constants, chosen by whether the
			// integer column equals 1.
			documento.setCancelado((sql.getInt(XorStringDecoderB.decode("")) == 1) ? XorStringDecoderB.decode("") : XorStringDecoderB.decode(""));
			
			documentos.add(documento);
		}
		
		sql.close();
		
		return documentos;
	}
	
	public int getNumSacolas(Long idOperacao)
	{
		// Sums a quantity over the operation's items whose specific product type equals the id of
		// TipoProdutoEspecifico.SACOLA and whose flag is zero. The result is 0 when no row is
		// read.
		USelect usql = new USelect(getTabela());
		usql.add(new ColunaSQL(Funcao.SUM, "", ""));
		usql.add(new Referencia(XorStringDecoderB.decode("")));
		usql.add(new Referencia(XorStringDecoderB.decode("")));
		usql.add(new Referencia(XorStringDecoderB.decode(""),XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOperacao));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoProdutoEspecifico.SACOLA.getId().intValue()));

		int qtdSacola = 0;
		Sql sql = new Sql(usql);
		sql.executaQuery();
		if (sql.next())
		{
			qtdSacola = sql.getInt("");
		}
		sql.close();
		return qtdSacola;
	}
	
	public Map<String, Long> buscarIdsVendedoresPorOperacao(Long idOperacao)
	{
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL("",XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("",XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));		
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOperacao));
		// Only one row is read, and its two ids are stored under two constant keys. The map is
		// empty when the operation has no rows.
		select.setLimit(1);
		Map<String, Long> retorno = new HashMap<String, Long>();
		Sql sql = new Sql(select);
		sql.executaQuery();
		if (sql.next())
		{
			retorno.put(XorStringDecoderB.decode(""), sql.getLong(XorStringDecoderB.decode("")));
			retorno.put(XorStringDecoderB.decode(""), sql.getLong(XorStringDecoderB.decode("")));
		}
		sql.close();
		return retorno;
	}

}
