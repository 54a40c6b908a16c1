/*
 * Reads, deletes and checks product variation records, using helpers inherited from
 * VariacaoCommonDAO for simple conditional lookups and deletes, and USelect/Sql for joined or
 * aggregated queries. Stock methods return maps keyed by variation: one reads both numbers
 * straight from the query, the others ask ProdutoRN for a balance per variation. Each method that
 * runs a query opens its own Sql, walks the rows and closes it before returning, so no query state
 * is shared between calls. getSelectGrade only builds a query, and the caller runs it.
 */
package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.VariacaoCommonDAO;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.regranegocio.VariacaoCommonRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Holds no fields of its own, so every method works only from its arguments and the inherited
 * table mapping.
 */
public class VariacaoDAO extends VariacaoCommonDAO {

	/**
	 * Removes every variation row that matches the product id in a single call, inside the
	 * caller's session.
	 */
	public void excluirPorIdProduto(Sessao sessao, Long idProduto) {
		excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
	}

	/**
	 * Both conditions must match for a row to be removed; tipo is unboxed first, so a null type
	 * throws NullPointerException before anything is deleted.
	 */
	public void excluirPorIdProdutoTipo(Sessao sessao, Long idProduto, Integer tipo) {
		excluir(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto),new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo.intValue()));
	}

	public void excluirPorTipo(Sessao sessao, Integer tipo) {
		excluir(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo.intValue()));
	}

	/**
	 * A null product id returns null rather than an empty list, so callers must check for null
	 * before iterating.
	 */
	public List<Variacao> buscarListaPorIdProdutoSemTipoInativo(Long idProduto) {
		if (idProduto == null)
			return null;
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto), new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, TipoVariacao.TIPO_INATIVO.getId().intValue()));
	}

	/**
	 * Same filters as the method above, plus a third condition that drops rows whose compared
	 * column equals 0.
	 */
	public List<Variacao> buscarListaPorIdProdutoSemTipoInativoGradePadrao(Long idProduto) {
		if (idProduto == null)
			return null;
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto), 
				new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, TipoVariacao.TIPO_INATIVO.getId().intValue()),
				new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, 0));
	}

	/**
	 * Builds a map from the first result column to the second; if two rows share a first value,
	 * the later row overwrites the earlier one.
	 */
	public Map<Integer, Integer> getEstoqueVariacoes(Long idEmpresaUsuario, Long idProduto) {

		Map<Integer, Integer> mapa = new HashMap<Integer, Integer>();

		// The two Referencia entries add the joined sources, and the three conditions then
		// restrict rows by a non-zero column, the company and the product.
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", ""));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, 0));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresaUsuario));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));

		Sql sql = new Sql(select);

		sql.executaQuery();
		while (sql.next()) {
			mapa.put(sql.getInt(1), sql.getInt(2));
		}

		sql.close();

		return mapa;
	}

	/**
	 * Keys each variation of type TIPO_VARIACAO by its ordem and stores the expected balance that
	 * ProdutoRN computes for it, so a product with three variations leads to three balance calls.
	 */
	public Map<Integer, Integer> getEstoquePrevisto(Long idEmpresaUsuario, Long idProduto, Long idLocalEstoque) {
		Map<Integer, Integer> mapa = new HashMap<Integer, Integer>();

		Iterator<Variacao> iterator = VariacaoCommonRN.getInstance().buscarListaPorIdProdutoTipo(idProduto, TipoVariacao.TIPO_VARIACAO).iterator();

		while (iterator.hasNext()) {
			Variacao variacao = iterator.next();

			// The last two arguments are passed as null. A null ordem or a null balance would
			// throw on intValue().
			mapa.put(variacao.getOrdem(), ProdutoRN.getInstance().getSaldoPrevistoEstoque(idEmpresaUsuario, idLocalEstoque, idProduto, variacao.getOrdem().intValue(), (Long) null, null).intValue());
		}

		return mapa;
	}

	/**
	 * Only the first column of each row is read, and the balance at the given date and stock
	 * location comes from a separate ProdutoRN call for each row.
	 */
	public Map<Integer, Integer> getEstoqueVariacoes(Long idEmpresaUsuario, Long idProduto, LocalDate data, Long idLocalEstoque) {

		Map<Integer, Integer> mapa = new HashMap<Integer, Integer>();

		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, 0));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresaUsuario));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));

		Sql sql = new Sql(select);
		
		sql.executaQuery();

		while (sql.next()) {

			int idVariacao = sql.getInt(1);
			
			// Narrows the returned balance to int, so any fractional part is dropped: a balance of
			// 4.7 is stored as 4.
			mapa.put(idVariacao, ProdutoRN.getInstance().getSaldoEstoqueNaData(idEmpresaUsuario, idLocalEstoque, idProduto, null, idVariacao, data).intValue());

		}

		sql.close();

		return mapa;
	}

	/**
	 * Returns the single record of the inactive type for the product through buscarPor, matched on
	 * both product id and type id.
	 */
	public Variacao getTipoVariacaoInativo(Long idProduto) {
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoVariacao.TIPO_INATIVO.getId().intValue()));
	}

	/**
	 * Filters on the grade value id alone, with no product condition, so one grade value can
	 * return variations from several products.
	 */
	public List<Variacao> buscaPorIdGradeValorAtiva(Long idGradeValor) {
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idGradeValor));
	}


	
	/**
	 * Returns null for a null product id. A null tipoVariacao throws when its id is read.
	 */
	public List<Variacao> buscarListaPorIdProduto(final Long idProduto, final TipoVariacao tipoVariacao, final boolean ignorarGradePadrao) {
		if (idProduto == null)
			return null;
		List<Condicao> listaCondicoes = new ArrayList<>();
		listaCondicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		listaCondicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoVariacao.getId().intValue()));
		
		// Appends AND ( column = NAO OR column IS NULL ) as separate tokens. The order of adds
		// matters, because the operators and parentheses are emitted in sequence between the
		// conditions.
		if (ignorarGradePadrao) {
			listaCondicoes.add(new Condicao(OperadorLogico.E));
			listaCondicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
			listaCondicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
			listaCondicoes.add(new Condicao(OperadorLogico.OU));
			listaCondicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
			listaCondicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
		}

		// The list is turned into an array to fit the varargs signature of buscarLista, and the
		// results are sorted by one column.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), listaCondicoes.toArray(new Condicao[listaCondicoes.size()]));
	}
	
	
	/**
	 * Returns an empty list, never null, when either id is null or zero. Each matching row costs
	 * one extra buscarPorId lookup to load the full entity.
	 */
	public List<Variacao> buscarPorGradeProduto(final Long idGradeValor, final Long idProduto, final TipoVariacao tipoVariacao) {
		List<Variacao> listaVariacoes = new ArrayList<>();
		if (!Util.longNullOuZero(idProduto) && !Util.longNullOuZero(idGradeValor)) {
			USelect select = new USelect(getTabela());
			select.add(new ColunaSQL(""));
			select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			select.add(new Referencia(XorStringDecoderB.decode("")));
			select.add(new Referencia(XorStringDecoderB.decode("")));
			select.add(new Referencia(XorStringDecoderB.decode("")));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idGradeValor));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoVariacao.getId().intValue()));

			Sql sql = new Sql(select);
			sql.executaQuery();

			while (sql.next()) {
				Long idVariacao = sql.getLong("");
				Variacao variacao = buscarPorId(idVariacao);
				listaVariacoes.add(variacao);
			}
			sql.close();

		}
		return listaVariacoes;
	}



	/**
	 * Gives null when either id is missing or nothing matches. Only the first row is read, so if
	 * several rows match, the one returned depends on the row order the query produces.
	 */
	public Variacao buscarPorProdutoGradeValor(Long idProduto, Long idGradeValor, TipoVariacao tipoVariacao) {
		Variacao variacao = null;
		if (!(Util.longNullOuZero(idProduto) || Util.longNullOuZero(idGradeValor))) {
			USelect select = new USelect(getTabela());
			select.add(new ColunaSQL(""));
			select.add(new Referencia(XorStringDecoderB.decode("")));
			select.add(new Referencia(XorStringDecoderB.decode("")));
			select.add(new Referencia(XorStringDecoderB.decode("")));
			select.add(new Referencia(XorStringDecoderB.decode("")));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idGradeValor));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoVariacao.getId().intValue()));
			// Adds a fourth condition that requires a flag equal to NAO, on top of the product,
			// grade value and type.
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
			Sql sql = new Sql(select);
			sql.executaQuery();
			
			if(sql.next()) {
				Long idVariacao = sql.getLong("");
				variacao = buscarPorId(idVariacao);
			}
			sql.close();	
		}
		
		return variacao;
	}

	
	/**
	 * Builds the query without running it, so running it and closing the resulting Sql are up to
	 * the caller.
	 */
	public USelect getSelectGrade(final Long idProduto, final TipoVariacao tipoVariacao) {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoVariacao.getId().intValue()));
		// The first group keeps rows whose flag is SIM or null; a null flag therefore counts the
		// same as SIM here.
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		// The second group keeps rows whose other flag is NAO or null. Because both groups are
		// joined by AND, a row must pass each of them.
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));

		// Two orderings are added, and they apply in the order they are added: the first column
		// sorts, and the second breaks ties.
		select.add(new Ordem(XorStringDecoderB.decode("")));
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return select;

	}



	/**
	 * Collects the ids of products whose counted variation data fails the outer filters, combining
	 * three count subqueries with conditions on the outer query.
	 */
	public List<Long> listaProdutosComErroControleVariacao() {
		List<Long> listaProdutosComErro = new LinkedList<>();
		
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL("", XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		
		USelect subSelect1 = new USelect(XorStringDecoderB.decode("") , XorStringDecoderB.decode(""));
		subSelect1.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decode("")));
		subSelect1.add(new Referencia(XorStringDecoderB.decode("")));
		subSelect1.add(new Referencia(XorStringDecoderB.decode("")));
		// IGUAL_REFERENCIA_EXTERNA compares this column with a column of the outer query, so the
		// count is taken for each outer row.
		subSelect1.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("") ));
		// Counts rows whose value lies strictly between 0 and 100. For example, 99 is counted
		// here, while 100 falls to the second count and 0 falls in neither.
		subSelect1.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_QUE, 100));
		subSelect1.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0));
		
		USelect subSelect2 = new USelect(XorStringDecoderB.decode("") , XorStringDecoderB.decode(""));
		subSelect2.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decode("")));
		subSelect2.add(new Referencia(XorStringDecoderB.decode("")));
		subSelect2.add(new Referencia(XorStringDecoderB.decode("")));
		subSelect2.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("") ));
		// Counts rows whose value is 100 or more, which completes the split started by the first
		// subquery without overlapping it.
		subSelect2.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, 100));
		
		USelect subSelect3 = new USelect(XorStringDecoderB.decode("") , XorStringDecoderB.decode(""));
		subSelect3.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decode("")));
		subSelect3.add(new Referencia(XorStringDecoderB.decode("")));
		subSelect3.add(new Referencia(XorStringDecoderB.decode("")));
		subSelect3.add(new Referencia(XorStringDecoderB.decode("")));
		subSelect3.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("") ));
		// Counts rows where one column equals 1 and another equals 0, both at the same time.
		subSelect3.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
		subSelect3.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		
		// The three counts become result columns of the outer query, in the same order as the
		// subqueries were built.
		select.add(new ColunaSQL(subSelect1));
		select.add(new ColunaSQL(subSelect2));
		select.add(new ColunaSQL(subSelect3));
		// The outer filters require two compared values above zero, one equal to zero and a flag
		// set to SIM; a product appears only if all four hold.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		
		Sql sql = new Sql(select);
		sql.executaQuery();
		while (sql.next()) {
			// Reads each product id by column name and keeps the order the query returns, so
			// duplicates are kept if the query produces them.
			listaProdutosComErro.add(sql.getLong(XorStringDecoderB.decode("")));
		}
		sql.close();
		return listaProdutosComErro;
	}
}
