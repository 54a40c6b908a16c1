/*
 * Builds SQL queries over promotions with the USelect builder, runs them through Sql or SqlNativo,
 * and maps the rows into listing objects, id lists or codes. The product listing runs six select
 * builders, one per kind of promotion link, through populaListaProdutoPromocao into one shared
 * list and then sorts it. For each promotion, that method adds one row per branch found by
 * buscaPromocaoPorFilial. The other public methods return Scanntech promotion codes, check whether
 * a promotion exists, list the ids in force on a date, look up CRM promotions by client or CPF,
 * and run three native statements that reset CRM data. Every query follows the same order: add
 * columns, Referencia entries and conditions, then call executaQuery, read with next and the
 * getters, and close.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ListagemProdutoPromocao;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.ResponsavelPromocao;
import br.telnerio.commons.domain.pojo.StatusEnvioCpfToken;
import br.telnerio.commons.domain.pojo.VinculoPromocao;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import lombok.SneakyThrows;
import unnamed.XorStringDecoderB;

/**
 * DAO for Promocao. It uses getTabela, buscarLista, buscarPor and buscarListaPorIdsSqlUnico from
 * AbstractDAO for the simpler lookups and builds its own USelect queries everywhere else.
 */
public class PromocaoCommonDAO extends AbstractDAO<Promocao> 
{

	/*****
	 * Monta a lista de promocoes vinculadas ao produto, por todos os tipos de vinculo,
	 * ordenada pela data de ordenacao e pelo codigo da promocao.
	 * @param idProduto
	 * @param somenteVigentes
	 */
	public List<ListagemProdutoPromocao> montaListaPromocaoPorProduto(Long idProduto, boolean somenteVigentes) 
	{
		// Single accumulator that all six populaListaProdutoPromocao calls append to, so rows from
		// every link type end up in one list before the final sort.
		List<ListagemProdutoPromocao> listaRetorno = new ArrayList<ListagemProdutoPromocao>();

		//Por Produto
		USelect selectPromocao	= buscaPromocoesProdutoPorProduto(idProduto, somenteVigentes);
		// Passing null as idProduto is enough here, because populaListaProdutoPromocao reads that
		// argument only in its FORNECEDOR branch.
		populaListaProdutoPromocao(listaRetorno, selectPromocao, VinculoPromocao.PRODUTO, null, somenteVigentes);

		//Por Produto x Embalagem
		selectPromocao	= buscaPromocoesProdutoEmbalagem(idProduto, somenteVigentes);
		populaListaProdutoPromocao(listaRetorno, selectPromocao, VinculoPromocao.EMBALAGEM, null, somenteVigentes);

		//Por Grupo de Produto x Embalagem
		selectPromocao	= buscaPromocoesGrupoPorProduto(idProduto, somenteVigentes);
		populaListaProdutoPromocao(listaRetorno, selectPromocao, VinculoPromocao.GRUPO, null, somenteVigentes);

		//Por Familia de Produto x Embalagem
		selectPromocao	= buscaPromocoesFamiliaPorProduto(idProduto, somenteVigentes);
		populaListaProdutoPromocao(listaRetorno, selectPromocao, VinculoPromocao.FAMILIA, null, somenteVigentes);

		//Por Fornecedor
		selectPromocao	= buscaPromocoesFornecedorPorProduto(idProduto, somenteVigentes);
		// The supplier link is the only one that needs idProduto downstream: for each promotion
		// row, populaListaProdutoPromocao checks that the product is found for the promotion's
		// supplier entries, and it drops the row when the check fails.
		populaListaProdutoPromocao(listaRetorno, selectPromocao, VinculoPromocao.FORNECEDOR, idProduto, somenteVigentes);

		//Por Combinacao Produto
		selectPromocao	= buscaPromocoesCombinacaoPorProduto(idProduto, somenteVigentes);
		// idProduto is passed here as well, but populaListaProdutoPromocao ignores it for
		// COMBINACAO because only the FORNECEDOR branch reads it.
		populaListaProdutoPromocao(listaRetorno, selectPromocao, VinculoPromocao.COMBINACAO, idProduto, somenteVigentes);

		// Sorting happens once, after every link type has been added, so rows from different links
		// interleave by date. Ties fall back to the promotion code, which is read as a String and
		// therefore compared lexicographically: with equal dates, code "10" sorts before "9".
		// Comparator.comparing has no null handling, so a null ordering date or code makes the
		// sort throw NullPointerException.
		listaRetorno.sort(Comparator.comparing(ListagemProdutoPromocao::getDataOrdenacao)
                .thenComparing(ListagemProdutoPromocao::getCodigoPromocao));

		return listaRetorno;
	}
	
	//------------------------------------------ Metodos privados ---------------------------------------------------------------
	/**
	 * Monta o select responsavel por buscar todas as promocoes vinculadas ao produto.
	 * @param idProduto
	 * @param somenteVigentes 
	 */
	private USelect buscaPromocoesProdutoPorProduto(Long idProduto, boolean somenteVigentes)
	{
		// Query for promotions linked directly to the product. It selects the promotion fields
		// that populaListaProdutoPromocao reads back by column name, so any column renamed here
		// must also be renamed there.
		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		
		select.add(new ColunaSQL("", 		XorStringDecoderB.decryptWithFixedKey(""), 				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 		XorStringDecoderB.decryptWithFixedKey(""), 	XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL("", 		XorStringDecoderB.decryptWithFixedKey(""), 						XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 		XorStringDecoderB.decryptWithFixedKey(""), 				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 		XorStringDecoderB.decryptWithFixedKey(""), 			XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 		XorStringDecoderB.decryptWithFixedKey(""), 					XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(""));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), 	XorStringDecoderB.decryptWithFixedKey("")));		
		// Restricts the rows to the requested product. This is the only product filter in this
		// query.
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),	Operador.IGUAL, 			idProduto));
		
		// With somenteVigentes false, no status or date filter is added, and inactive and expired
		// promotions are listed too.
		if (somenteVigentes) 
		{
			// Compares a status column with the id of EnumSimNao.NAO, so only rows carrying that
			// id remain. populaListaProdutoPromocao later shows a stored 0 in its status column as
			// NAO.
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),		Operador.IGUAL, 					EnumSimNao.NAO.getId().intValue()));
			// Together with the next condition, this keeps a promotion only when the current date
			// lies between two of its date columns, both bounds inclusive. Each condition calls
			// DataHoraFactory.getData separately.
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), 	Operador.MENOR_IGUAL_QUE, 	DataHoraFactory.getData()));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), 	Operador.MAIOR_IGUAL_QUE, 	DataHoraFactory.getData()));			
		}
				
		return select;
	}
	
	/**
	 * Monta o select responsavel por buscar todas as promocoes vinculadas aos produtos x embalagens do produto.
	 * @param idProduto
	 * @param somenteVigentes 
	 */
	private USelect buscaPromocoesProdutoEmbalagem(Long idProduto, boolean somenteVigentes)
	{
		// Query for promotions linked to the product's packagings. Besides the common promotion
		// fields, it returns the extra columns that the EMBALAGEM branch of
		// populaListaProdutoPromocao reads to build the packaging label: a text, a quantity and an
		// int that selects the quantity mask.
		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		
		select.add(new ColunaSQL("", 		XorStringDecoderB.decryptWithFixedKey(""), 				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 		XorStringDecoderB.decryptWithFixedKey(""), 	XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL("", 		XorStringDecoderB.decryptWithFixedKey(""), 						XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 		XorStringDecoderB.decryptWithFixedKey(""), 				XorStringDecoderB.decryptWithFixedKey("")));		
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),				XorStringDecoderB.decryptWithFixedKey(""), 	XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),				XorStringDecoderB.decryptWithFixedKey(""), 	XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),				XorStringDecoderB.decryptWithFixedKey(""), 							XorStringDecoderB.decryptWithFixedKey("")));
		// This column and the next take a String array as their third argument, unlike the other
		// column entries, which take a single String.
		select.add(new ColunaSQL("", 		XorStringDecoderB.decryptWithFixedKey(""), 				new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 		XorStringDecoderB.decryptWithFixedKey(""), 					new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(""));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), 	XorStringDecoderB.decryptWithFixedKey("")));		
		// Direct product filter, as in buscaPromocoesProdutoPorProduto. The group, supplier and
		// family queries filter through a subquery instead.
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),	Operador.IGUAL, 			idProduto));
		
		if (somenteVigentes) 
		{
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),		Operador.IGUAL, 					EnumSimNao.NAO.getId().intValue()));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), 	Operador.MENOR_IGUAL_QUE, 	DataHoraFactory.getData()));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), 	Operador.MAIOR_IGUAL_QUE, 	DataHoraFactory.getData()));			
		}
		
		return select;
	}
	
	/**
	 * Monta o select responsavel por buscar todas as promocoes vinculadas ao grupo de produtos x embalagens do produto.
	 * @param idProduto
	 * @param somenteVigentes 
	 */
	private USelect buscaPromocoesGrupoPorProduto(Long idProduto, boolean somenteVigentes)
	{
		// Query for promotions linked to a product group. The product filter is not a plain
		// equality: the select is restricted to values returned by the contidoEm subquery, which
		// is added after the optional validity conditions.
		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		
		select.add(new ColunaSQL("", 		XorStringDecoderB.decryptWithFixedKey(""), 				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 		XorStringDecoderB.decryptWithFixedKey(""), 	XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL("", 		XorStringDecoderB.decryptWithFixedKey(""), 						XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 		XorStringDecoderB.decryptWithFixedKey(""), 				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 		XorStringDecoderB.decryptWithFixedKey(""), 			XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 		XorStringDecoderB.decryptWithFixedKey(""), 					XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(""));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), 	XorStringDecoderB.decryptWithFixedKey("")));		
		
		if (somenteVigentes) 
		{
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),		Operador.IGUAL, 					EnumSimNao.NAO.getId().intValue()));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), 	Operador.MENOR_IGUAL_QUE, 	DataHoraFactory.getData()));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), 	Operador.MAIOR_IGUAL_QUE, 	DataHoraFactory.getData()));			
		}
		
		// Subquery that returns one column from the rows matching idProduto. For product 7, it
		// yields the values related to product 7, and the outer select keeps only promotion rows
		// whose column value appears in that set.
		USelect contidoEm = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		
		contidoEm.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		contidoEm.add(new Referencia("", ""));
		contidoEm.add(new Condicao("", Operador.IGUAL, 	idProduto));
		
		// Attaches the subquery with CONTIDO_EM as the last condition. It is added whether or not
		// somenteVigentes is set, so the product restriction always applies.
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, contidoEm));
		
		return select;
	}
	
	/**
	 * Monta o select responsavel por buscar todas as promocoes vinculadas ao fornecedor x embalagens do produto.
	 * @param idProduto
	 * @param somenteVigentes 
	 */
	private USelect buscaPromocoesFornecedorPorProduto(Long idProduto, boolean somenteVigentes)
	{
		// Query for supplier promotions. It adds a two-argument column that
		// populaListaProdutoPromocao reads per row to look up the supplier-side entries. Unlike
		// the other builders, it adds no Referencia to the main select.
		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		
		select.add(new ColunaSQL("", 		XorStringDecoderB.decryptWithFixedKey(""), 				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 		XorStringDecoderB.decryptWithFixedKey(""), 	XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL("", 		XorStringDecoderB.decryptWithFixedKey(""), 						XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 		XorStringDecoderB.decryptWithFixedKey(""), 				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 		XorStringDecoderB.decryptWithFixedKey(""), 			XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 		XorStringDecoderB.decryptWithFixedKey(""), 					XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 		XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(""));
				
		if (somenteVigentes) 
		{
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),		Operador.IGUAL, 					EnumSimNao.NAO.getId().intValue()));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), 	Operador.MENOR_IGUAL_QUE, 	DataHoraFactory.getData()));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), 	Operador.MAIOR_IGUAL_QUE, 	DataHoraFactory.getData()));			
		}
		
		// Product restriction through a subquery, built and attached in the same way as in
		// buscaPromocoesGrupoPorProduto.
		USelect contidoEm = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		
		contidoEm.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		contidoEm.add(new Referencia("", ""));
		contidoEm.add(new Condicao("", Operador.IGUAL, 	idProduto));
		
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, contidoEm));
		
		return select;
	}
	
	/**
	 * Monta o select responsavel por buscar todas as promocoes vinculadas a familia de produtos x embalagens do produto.
	 * @param idProduto
	 * @param somenteVigentes
	 */
	private USelect buscaPromocoesFamiliaPorProduto(Long idProduto, boolean somenteVigentes)
	{
		// Query for promotions linked to a product family. It uses the same pattern as the group
		// query: common columns, optional validity filter, then a CONTIDO_EM subquery keyed on
		// idProduto.
		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		
		select.add(new ColunaSQL("", 		XorStringDecoderB.decryptWithFixedKey(""), 				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 		XorStringDecoderB.decryptWithFixedKey(""), 	XorStringDecoderB.decryptWithFixedKey("")));		
		select.add(new ColunaSQL("", 		XorStringDecoderB.decryptWithFixedKey(""), 				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 		XorStringDecoderB.decryptWithFixedKey(""), 	XorStringDecoderB.decryptWithFixedKey("")));		
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 		XorStringDecoderB.decryptWithFixedKey(""), 			XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 		XorStringDecoderB.decryptWithFixedKey(""), 					XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(""));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), 	XorStringDecoderB.decryptWithFixedKey("")));		
				
		if (somenteVigentes) 
		{
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),		Operador.IGUAL, 					EnumSimNao.NAO.getId().intValue()));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), 	Operador.MENOR_IGUAL_QUE, 	DataHoraFactory.getData()));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), 	Operador.MAIOR_IGUAL_QUE, 	DataHoraFactory.getData()));			
		}
		
		// The subquery limits the family rows to those related to idProduto.
		USelect contidoEm = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		
		contidoEm.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		contidoEm.add(new Referencia("", ""));
		contidoEm.add(new Condicao("", Operador.IGUAL, 	idProduto));
		
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, contidoEm));
		
		return select;
	}

	/**
	 * Monta o select responsavel por buscar todas as promocoes vinculadas a combinacao de produtos x embalagens do produto.
	 * @param idProduto
	 * @param somenteVigentes 
	 */
	private USelect buscaPromocoesCombinacaoPorProduto(Long idProduto, boolean somenteVigentes)
	{
		// The subquery is built first because it is used inside the parenthesised OR group below,
		// and not as a trailing condition as in the other builders.
		USelect contidoEm = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		
		contidoEm.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		contidoEm.add(new Referencia("", ""));
		contidoEm.add(new Condicao("", Operador.IGUAL, 	idProduto));
		
		// Query for combination promotions. It adds two Referencia entries, and a row qualifies
		// when either its own column equals idProduto or its column value appears in the subquery
		// result.
		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 		XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 		XorStringDecoderB.decryptWithFixedKey(""), 				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL("", 		XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 		XorStringDecoderB.decryptWithFixedKey(""), 	XorStringDecoderB.decryptWithFixedKey("")));		
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 		XorStringDecoderB.decryptWithFixedKey(""), 				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 		XorStringDecoderB.decryptWithFixedKey(""), 				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL("", 			"", 			XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), 	XorStringDecoderB.decryptWithFixedKey(""), 	XorStringDecoderB.decryptWithFixedKey("")));				
		select.add(new ColunaSQL(""));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), 		XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), 		XorStringDecoderB.decryptWithFixedKey("")));
		// The parentheses keep the OR local: (column = product OR column IN subquery). Without
		// them, the validity conditions appended later would bind only to the right-hand side of
		// the OR.
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), 		Operador.IGUAL,	 			idProduto));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), 	Operador.CONTIDO_EM, 	contidoEm));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		
		if (somenteVigentes) 
		{
			// An explicit E joins the parenthesised group to the validity filter. The first
			// validity condition follows the separator, so the group cannot be read as open-ended.
			select.add(new Condicao(OperadorLogico.E));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),		Operador.IGUAL, 					EnumSimNao.NAO.getId().intValue()));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), 	Operador.MENOR_IGUAL_QUE, 	DataHoraFactory.getData()));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), 	Operador.MAIOR_IGUAL_QUE, 	DataHoraFactory.getData()));			
		}
		
		return select;
	}
	
	/**
	 * Popula a lista passado como parametro (listaRetorno) com as promocoes resultantes do select
	 * @param lista
	 * @param select
	 */
	private void populaListaProdutoPromocao(List<ListagemProdutoPromocao> lista, USelect select, VinculoPromocao vinculo, Long idProduto, boolean somenteVigentes)
	{
		// Runs the given select and turns each row into a ListagemProdutoPromocao tagged with the
		// link description. Supplier rows must pass an extra existence check. Each promotion is
		// then expanded into one row per branch, or added once when it has no branch rows.
		Sql sql = new Sql(select);
		sql.executaQuery();
		while(sql.next()) 						
		{
			ListagemProdutoPromocao promocao = new ListagemProdutoPromocao();
			promocao.setIdPromocao(			sql.getString (XorStringDecoderB.decryptWithFixedKey("")));
			promocao.setDescricaoPromocao(	sql.getString (XorStringDecoderB.decryptWithFixedKey("")));
			promocao.setCodigoPromocao(		sql.getString (XorStringDecoderB.decryptWithFixedKey("")));
			// Both dates are stored as text formatted by Util.formataDataHora. The raw date is
			// kept separately in dataOrdenacao so the final sort compares dates and not strings.
			promocao.setDataInicial(		Util.formataDataHora(sql.getDate(XorStringDecoderB.decryptWithFixedKey("")), ""));
			promocao.setDataFinal(			Util.formataDataHora(sql.getDate(XorStringDecoderB.decryptWithFixedKey("")), ""));
			// A stored 0 maps to the NAO description, and any other value, such as 1 or -1, maps
			// to SIM.
			promocao.setInativo(			sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) == 0? EnumSimNao.NAO.getDescricao(): EnumSimNao.SIM.getDescricao());
			promocao.setVinculoPromocao(	vinculo.getDescricao());
			promocao.setPercentual(			sql.getBigDecimal (""));
			promocao.setValor(				sql.getBigDecimal (""));
			// Kept as a raw date because montaListaPromocaoPorProduto sorts on this field after
			// all link types are merged.
			promocao.setDataOrdenacao(		sql.getDate(XorStringDecoderB.decryptWithFixedKey("")));
			
			
			//Quando a promocao for por fornecedor, tenho que buscar o produto no fornecedor
			if (VinculoPromocao.FORNECEDOR.equals(vinculo))
			{
				// Reassigning the parameter does not affect the running outer query, which was
				// already built from the original select. The new lookup is keyed on this
				// promotion's id and on a value read from the current outer row.
				select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
				select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
				select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),					XorStringDecoderB.decryptWithFixedKey("")));
				select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),			XorStringDecoderB.decryptWithFixedKey("")));
				select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),			Operador.IGUAL, promocao.getIdPromocao()));
				select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),	Operador.IGUAL, sql.getString(XorStringDecoderB.decryptWithFixedKey(""))));

				Sql sqlFornecedor = new Sql(select);
				sqlFornecedor.executaQuery();
				
				// The flag starts false, so a promotion with no supplier-side rows is never
				// confirmed and gets skipped at the continue below.
				boolean passou = false;
				while (sqlFornecedor.next()) 
				{
				
					// For each supplier-side row, checks whether a record links that row's value
					// to idProduto. The check succeeds when the query returns at least one row.
					select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
					select.add(new ColunaSQL("", ""));
					
					select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
					
					select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, sqlFornecedor.getString(XorStringDecoderB.decryptWithFixedKey(""))));
					select.add(new Condicao("", Operador.IGUAL, idProduto));
					
					Sql verificaFornecedor = new Sql(select);
					verificaFornecedor.executaQuery();
					passou = verificaFornecedor.next();
					
					// Each check query is closed inside the loop before the next one opens, so at
					// most one check result set is open per supplier row.
					verificaFornecedor.close();
				}
				sqlFornecedor.close();
				
				// Skips both the branch expansion and the list insertion, so an unconfirmed
				// supplier promotion contributes no rows at all.
				if (!passou) continue;
			}
			else if (vinculo == VinculoPromocao.EMBALAGEM)
			{
				// Builds the packaging label from a text column, a separator, the quantity
				// formatted with the mask that Util.getMascaraQuantidade picks for the row's int
				// column, and a trailing text. Only EMBALAGEM rows get this label.
				promocao.setEmbalagem(new StringBuilder().insert(0, sql.getString(XorStringDecoderB.decryptWithFixedKey("")))
								   .append(XorStringDecoderB.decryptWithFixedKey(""))
								   .append(Util.formataNumero(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")),
										   Util.getMascaraQuantidade(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")))))
								   .append(XorStringDecoderB.decryptWithFixedKey(""))
								   .toString());				
			}
			
			// Counts the branch rows so the promotion itself is added only when it has none.
			int count = 0;
			
			// Passing a null branch id leaves out the branch condition, so every branch linked to
			// the promotion is returned.
			Sql filiais = new Sql(buscaPromocaoPorFilial(promocao.getIdPromocao(), null));
			filiais.executaQuery();
			while (filiais.next())
			{
				// Per-branch copy of the promotion row, with the branch name and id added.
				// Promotion fields are copied by value from the row built above.
				ListagemProdutoPromocao comFilial = new ListagemProdutoPromocao();
				count ++;
				comFilial.setIdPromocao(		promocao.getIdPromocao());
				comFilial.setDescricaoPromocao(	promocao.getDescricaoPromocao());
				comFilial.setCodigoPromocao(	promocao.getCodigoPromocao());
				comFilial.setDataInicial(		promocao.getDataInicial());
				comFilial.setDataFinal(			promocao.getDataFinal());
				comFilial.setInativo(			promocao.getInativo());
				comFilial.setVinculoPromocao(	promocao.getVinculoPromocao());
				// The branch display name joins three columns of the branch query with separators.
				comFilial.setNomeFilial(new StringBuilder().insert(0, filiais.getString(""))
						   .append(XorStringDecoderB.decryptWithFixedKey(""))
						   .append(filiais.getString(XorStringDecoderB.decryptWithFixedKey("")))
						   .append(XorStringDecoderB.decryptWithFixedKey(""))
						   .append(filiais.getString(XorStringDecoderB.decryptWithFixedKey(""))).toString());				
				comFilial.setIdFilial(			filiais.getString(XorStringDecoderB.decryptWithFixedKey("")));
				comFilial.setPercentual(		promocao.getPercentual());
				comFilial.setValor(				promocao.getValor());
				comFilial.setDataOrdenacao(		promocao.getDataOrdenacao());
				lista.add(comFilial);
			}
			filiais.close();	
			
			// Either N branch copies or the bare promotion is added, never both: 3 branches give 3
			// rows, and 0 branches give 1 row without branch data.
			if (count == 0)
			{
				lista.add(promocao);			
			}						
		}
		// The outer result set stays open for the whole loop, including the nested supplier and
		// branch queries, and is closed only at the end.
		sql.close();
	}

	/**
	 * Retorna uma lista com o codigo promocao das promocoes com responsavel Scanntech.
	 */
	public List<String> listCodigoPromoScanntech()
	{
		// A null filter adds no status condition, so active and inactive Scanntech promotions are
		// both returned.
		return listCodigoPromoScanntech(null);
	}

	/**
	 * Retorna uma lista com o codigo promocao das promocoes com responsavel Scanntech e filtro por ativas ou inativas
	 * @param ativa
	 */
	public List<String> listCodigoPromoScanntech(Boolean ativa)
	{
		List<String> lista = new ArrayList<String>();
		// The query is built on this DAO's own table, taken from getTabela.
		USelect select = new USelect(getTabela());

		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));

		// Only when a filter is requested are the extra Referencia and the status condition added.
		// true compares the status with the SIM id and false with the NAO id.
		if (ativa !=  null)
		{
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			if (ativa)
				select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
			else
				select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		}
		// Always restricts to promotions whose responsible id is the SCANNTECH one. The next
		// condition also compares a column with 0, as buscarIdsPromocoesVigentes and the CRM
		// lookups do.
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, ResponsavelPromocao.SCANNTECH.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));

		Sql sql = new Sql(select);
		sql.executaQuery();
		while (sql.next())
		{
			// When the primary code column is null or empty, the value of a second column is used,
			// so each row contributes exactly one entry to the list.
			String codigo = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
			if (Util.stringNullOrEmpty(codigo))
				codigo = sql.getString("");

			lista.add(codigo);
		}
		sql.close();

		return lista;
	}


	/**
	 * Generic existence check on whatever table the caller names. It counts rows whose column
	 * equals id and returns true when the count is above zero, and false when the count is zero or
	 * no row comes back.
	 */
	public boolean isPromocaoPor(Long id, String tabela)
	{
		USelect select = new USelect(tabela);

		select.add(new ColunaSQL(Funcao.COUNT, "", ""));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, id));

		boolean existe = false;

		Sql sql = new Sql(select);
		sql.executaQuery();
		if (sql.next())
			existe = sql.getInt("") > 0;

		sql.close();

		return existe;
	}
	
    /**
     * Returns the ids of promotions in force on the given date, where the date must fall between
     * two date columns, bounds inclusive. A null date adds no date filter, so every id passing the
     * column-equals-0 condition is returned.
     */
    public List<Long> buscarIdsPromocoesVigentes(LocalDate data) 
    {

        List<Long> listaRetorno = new ArrayList<Long>();
        USelect select = new USelect(getTabela());

        select.add(new ColunaSQL(""));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));

        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
        if (data != null)
        {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, data));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, data));
        }

        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next())
            listaRetorno.add(sql.getLong(""));
        sql.close();

        return listaRetorno;
    }	

	/**
	 * Builds the branch query used by populaListaProdutoPromocao. The promotion id is always
	 * required, and a non-null idFilial narrows the result to one branch.
	 */
	private USelect buscaPromocaoPorFilial(String idPromo, Long idFilial)
	{
		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));

		select.add(new ColunaSQL("", "", XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idPromo));
		if (idFilial != null)
		{
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial));
		}

		return select;
	}

	/**
	 * Delegates to AbstractDAO.buscarLista with a single condition selecting promotions whose
	 * responsible id is the EMPRESA one.
	 */
	public List<Promocao> buscaPromocaoMobile()
	{
		Condicao condicao = new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, ResponsavelPromocao.EMPRESA.getId().intValue());

		return buscarLista(condicao);
	}

	/**
	 * Single-row lookup by promotion code through AbstractDAO.buscarPor.
	 */
	public Promocao buscarPorCodigoScanntech(String codigoPromo)
	{
		return buscarPor(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, codigoPromo));
	}

	/**
	 * Returns null, not an empty list, when the client has no promotion ids or idCliente is null
	 * or zero. Otherwise it loads the full entities with one query through
	 * buscarListaPorIdsSqlUnico.
	 */
	public List<Promocao> buscarPromocaoScanntechCrmPorCliente(Long idCliente)
	{
		List<Long> ids = buscarIdsPromocaoScanntechCrmPorCliente(idCliente);
		if (!Util.listNullOrEmpty(ids))
			return buscarListaPorIdsSqlUnico(ids);
		else
			return null;
	}

	@SneakyThrows
	public List<Long> buscarIdsPromocaoScanntechCrmPorCliente(Long idCliente)
    {
        // Null or zero client ids return null before any query runs, so callers must handle null
        // as well as an empty list.
        if (Util.longNullOuZero(idCliente))
            return null;

        List<Long> lista = new ArrayList<Long>();
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));

        select.add(new ColunaSQL(""));

        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));

        select.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")));

        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));

        // One date value serves both bounds, so the validity window is checked against a single
        // day within this query.
        LocalDate dataAtual = DataHoraFactory.getData();
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataAtual));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataAtual));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idCliente));

        // try-with-resources closes the Sql even when executaQuery or a read throws.
        try (Sql sql = new Sql(select)) 
        {
            sql.executaQuery();
            while (sql.next()) 
            {
                Long id = sql.getLong("");
                lista.add(id);
            }
        }

        return lista;
    }

	public List<Promocao> buscarPromocaoScanntechCrmPorCPF(String cpf)
	{
		List<Long> ids = buscarIdsPromocaoScanntechCrmPorCPF(cpf);
		if (!Util.listNullOrEmpty(ids))
			return buscarListaPorIdsSqlUnico(ids);
		else
			return null;
	}

	@SneakyThrows
	public List<Long> buscarIdsPromocaoScanntechCrmPorCPF(String cpf)
	{
		if (Util.stringNullOrEmpty(cpf))
			return null;
		
        // Only the digits count when validating length: "123.456.789-09" becomes 11 digits and is
        // accepted, while "123" returns null.
        String cpfNumeros = Util.apenasNumeros(cpf);
        if (cpfNumeros.length() != 11)
            return null;

        List<Long> lista = new ArrayList<Long>();
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));

        select.add(new ColunaSQL(""));

        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));

        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));

        LocalDate dataAtual = DataHoraFactory.getData();
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataAtual));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataAtual));
        // The comparison uses Util.formataCpf applied to the original input, not the digits-only
        // value checked above.
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, Util.formataCpf(cpf)));

        try (Sql sql = new Sql(select)) 
        {
            sql.executaQuery();
            while (sql.next()) 
            {
                Long id = sql.getLong("");
                lista.add(id);
            }
        }
        return lista;
	}

	@SneakyThrows
	public void limparDadosPromocaoCRMScanntech()
	{
		// The first statement's text is completed with the id of
		// StatusEnvioCpfToken.PENDENTE_ENVIO appended directly into the SQL.
		String sqlUpdateCpfToken = new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey(""))
				.append(StatusEnvioCpfToken.PENDENTE_ENVIO.getId()).append("").toString();

		try(SqlNativo sqlNativo = new SqlNativo(sqlUpdateCpfToken))
		{
			sqlNativo.executaUpdate();
		}

		String sqlUpdatePromo = XorStringDecoderB.decryptWithFixedKey("");
		try(SqlNativo sqlNativo = new SqlNativo(sqlUpdatePromo))
		{
			sqlNativo.executaUpdate();
		}

		// This third statement runs through executaQuery, while the two before it use
		// executaUpdate.
		String sqlUpdate = XorStringDecoderB.decryptWithFixedKey("");
		try(SqlNativo sqlNativo = new SqlNativo(sqlUpdate))
		{
			sqlNativo.executaQuery();
		}
	}
}
