/*
 * Queries and updates stock movement records (MovimentoEstoque) for the rest of the program:
 * existence checks, single and list lookups, cost-related searches by date window, and one native
 * update. Most lookups either hand a set of Condicao filters to the inherited
 * buscarLista/buscarPor, or build a USelect with joins (Referencia), filters, ordering and a limit
 * and read it through Sql. Each Sql is opened, run with executaQuery, read with next, and closed
 * before the method returns. Some searches first collect ids with a light query and then load the
 * full entities with a second lookup.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.FuncaoUnico;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.MovimentoEstoque;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * The entity type and its base table come from AbstractDAO, so getTabela, buscarLista, buscarPor
 * and buscarPorId all work on MovimentoEstoque without naming it again.
 */
public class MovimentoEstoqueCommonDAO extends AbstractDAO<MovimentoEstoque> {

	/**
	 * Answers whether at least one row matches the given id through the joined table; the query
	 * returns one column and is capped at one row.
	 */
	public boolean isExisteMovimento(Long idUnidadeMedida) {

		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(""));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idUnidadeMedida));
		// The limit of 1 lets the database stop at the first match, because only the presence of a
		// row matters.
		select.setLimit(1);

		Sql sql = new Sql(select);
		sql.executaQuery();
		// The result is whether a first row exists; no column is read.
		boolean retorno = sql.next();
		sql.close();
		return retorno;
	}

	/**
	 * Runs a native update whose only positional parameter is bound to idMotivo; nothing is
	 * returned and the number of changed rows is not checked.
	 */
	public void alterarMovimentoMotivoDemo(int idMotivo) {
		SqlNativo sql = new SqlNativo(
				XorStringDecoderB.decryptWithFixedKey(""));
		// Positional parameters start at index 1, as with JDBC statements.
		sql.setInt(1, idMotivo);
		sql.executaUpdate();
		sql.close();
	}

	/**
	 * Loads movements that share an original id and whose document type is any of the given types,
	 * optionally excluding one movement type.
	 */
	public List<MovimentoEstoque> buscarListaPorTipoDocumentoIdOriginal(Long idOriginal,
			boolean diferenteTipoMovimento, Integer... tiposDocumentoArray) {

		List<Condicao> listaCondicoes = new ArrayList<>();
		listaCondicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),
				Operador.CONTIDO_EM, (Object[]) tiposDocumentoArray));
		listaCondicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),
				Operador.IGUAL, idOriginal));
		// With diferenteTipoMovimento true, rows whose movement column equals 1 are left out; with
		// false that column is not filtered.
		if (diferenteTipoMovimento) {
			listaCondicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),
					Operador.DIFERENTE, 1));
		}
		// The conditions go to buscarLista in the order they were added.
		return buscarLista(listaCondicoes.toArray(new Condicao[listaCondicoes.size()]));
	}

	/**
	 * Finds one movement by product, deposit, origin code, document type, document and item, with
	 * the lot and movement type as optional extra filters.
	 */
	public MovimentoEstoque buscarMovimento(Long idProduto, Long idLote, Long idDeposito,
			int codigoOrigem, int tipoDocumento, Long idDocumento, Long idItem, TipoMovimento tipoMovimento) {

		List<Condicao> listaCondicoes = new ArrayList<>();
		listaCondicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto));
		listaCondicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idDeposito));
		listaCondicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, codigoOrigem));
		listaCondicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipoDocumento));
		listaCondicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idDocumento));
		listaCondicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idItem));
		// A null or zero idLote adds no lot filter, so movements of every lot match; any other
		// value restricts to that lot.
		if (!Util.longNullOuZero(idLote)) {
			listaCondicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idLote));
		}
		// A null tipoMovimento skips this block; otherwise one greater-than-zero condition is
		// added through either the ENTRADA branch or the other branch.
		if (tipoMovimento != null) {
			if (tipoMovimento.equals(TipoMovimento.ENTRADA))
				listaCondicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),
						Operador.MAIOR_QUE, 0));
			else
				listaCondicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),
						Operador.MAIOR_QUE, 0));
		}
		// buscarPor is given every accumulated condition and returns a single MovimentoEstoque for
		// them.
		return buscarPor(listaCondicoes.toArray(new Condicao[listaCondicoes.size()]));
	}

	/**
	 * Returns the id read from the first row of a joined query on an entry invoice with the given
	 * flags, or null when no row matches.
	 */
	public Long buscaMovimentoNotaFiscalCustoMedioMaisRecente(Long idProduto, LocalDateTime data, Long idLote) {

		// The current date-time becomes the upper bound below, so movements dated in the future
		// are never picked.
		LocalDateTime hoje = DataHoraFactory.getDataHora();
		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		select.add(new ColunaSQL("", ""));

		// The product filter and the join it needs are added only for a non-null, non-zero
		// idProduto; otherwise every product is searched.
		if (!Util.longNullOuZero(idProduto)) {
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
					idProduto));
		}
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey("")));
		// Unlike the other lot checks in this class, only null skips the filter here: an idLote of
		// 0 still adds an equality condition on 0.
		if (idLote != null) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
					idLote));
		}
		// The lower bound is exclusive (MAIOR_QUE), so a movement at exactly data is left out;
		// with data null only the upper bound applies.
		if (data != null)
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE,
					data));
		// The upper bound is inclusive: a movement dated exactly now still qualifies.
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE,
				hoje));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
				EnumSimNao.NAO.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 2));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
				TipoNotaFiscal.ENTRADA.getId()));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
				EnumSimNao.SIM.getId().intValue()));
		// Ordering with the flag set and a limit of 1 means only the first row in that order is
		// read.
		select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
		select.setLimit(1);
		Sql sql = new Sql(select);
		sql.executaQuery();

		// retorno stays null when the query finds no row, and callers get that null.
		Long retorno = null;
		if (sql.next()) {
			retorno = sql.getLong("");
		}
		sql.close();
		return retorno;
	}

	/**
	 * Finds the movement chosen as the last entry-invoice movement for the product and deposit up
	 * to a cut-off date, returning the full entity or null.
	 */
	public MovimentoEstoque buscarMovimentoUltimaNotaEntradaCustoMedioInferiorData(Long idProduto,
			Long idLote, Long idDeposito, LocalDate dataFechamento,
			LocalDateTime dataHoraProvisoria) {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(""));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(""));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey("")));

		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
				EnumSimNao.NAO.getId().intValue()));
		// As elsewhere, a lot join and filter are added only for a non-null, non-zero idLote.
		if (!Util.longNullOuZero(idLote)) {
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
					idLote));
		}
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
				idDeposito));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
				EnumSimNao.NAO.getId().intValue()));
		// dataFechamento takes precedence: dataHoraProvisoria is used only when dataFechamento is
		// null, and with both null no date limit is applied. Both bounds are inclusive.
		if (dataFechamento != null)
			select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFechamento));
		else if (dataHoraProvisoria != null)
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE,
					dataHoraProvisoria));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 2));
		// Only rows whose value in this column is greater than zero are kept.
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, 0));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
				EnumSimNao.SIM.getId().intValue()));

		// Ordering with the flag set and a limit of 1 picks one row, whose id is then used to load
		// the entity.
		select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
		select.setLimit(1);
		MovimentoEstoque retorno = null;
		Sql sql = new Sql(select);
		sql.executaQuery();
		if (sql.next()) {
			// The first query only yields an id; buscarPorId runs a second lookup to load the full
			// MovimentoEstoque.
			retorno = buscarPorId(sql.getLong(""));
		}
		sql.close();
		return retorno;
	}

	/**
	 * Collects the ids of movements in a deposit and inclusive date range, then loads them as
	 * entities ordered by buscaListaPorIds.
	 */
	public List<MovimentoEstoque> buscaListaMovimentosRecalculoCustoNotaFiscal(Long idProduto,
			Long idDeposito, LocalDate dataInicial, LocalDate dataFinal) {

		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(""));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(""));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));

		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey("")));

		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
				EnumSimNao.NAO.getId().intValue()));

		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
				idDeposito));
		// Both date bounds are inclusive, so a single-day range uses the same date for dataInicial
		// and dataFinal.
		select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
		select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 2));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
				EnumSimNao.NAO.getId().intValue()));
		// With a null or zero idProduto the product join and filter are skipped and every product
		// in the deposit is included.
		if (!Util.longNullOuZero(idProduto)) {
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
					idProduto));
		}
		List<Long> lista = new ArrayList<>();
		Sql sql = new Sql(select);
		sql.executaQuery();
		// Every matching row adds one id; no limit is set on this query.
		while (sql.next()) {
			lista.add(sql.getLong(""));
		}
		sql.close();
		// When no id was found the method returns null rather than an empty list, so callers must
		// check for null.
		if (!Util.listNullOrEmpty(lista)) {
			return buscaListaPorIds(lista);
		}
		return null;
	}

	/**
	 * Loads the movements whose id is in the given list, ordered by one column; lista must not be
	 * null, because toArray is called on it directly.
	 */
	public List<MovimentoEstoque> buscaListaPorIds(List<Long> lista) {

		return buscarLista(new Ordem(XorStringDecoderB.decryptWithFixedKey("")),
				new Condicao("", Operador.CONTIDO_EM, (Object[])lista.toArray(Long[]::new)));
	}

	/**
	 * Lists movements in an inclusive date range where either of two value columns is zero or
	 * null, with a CONTIDO_EM filter over each product list passed in.
	 */
	public List<MovimentoEstoque> buscaMovimentosSemCustoAquisicaoOuPePorData(LocalDate dataInicial,
			LocalDate dataFinal, List<Long> produtoIncluirLista, List<Long> produtoDesconsiderarLista) {

		List<Condicao> listaCondicoes = new ArrayList<>();
		listaCondicoes.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
		listaCondicoes.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
		// The explicit E joins the date range to the bracketed group, and the nested parentheses
		// keep the two OR pairs from mixing with the other conditions.
		listaCondicoes.add(new Condicao(OperadorLogico.E));
		listaCondicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
		listaCondicoes.add(new Condicao(Separador.ABRE_PARENTESIS));

		// Zero and null are both treated as a missing value: each pair reads (column = 0 OR column
		// IS NULL).
		listaCondicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
		listaCondicoes.add(new Condicao(OperadorLogico.OU));
		listaCondicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
		listaCondicoes.add(new Condicao(Separador.FECHA_PARENTESIS));

		// The two bracketed pairs are joined with OU, so a row needs only one of the two columns
		// missing to match.
		listaCondicoes.add(new Condicao(OperadorLogico.OU));

		listaCondicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
		listaCondicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
		listaCondicoes.add(new Condicao(OperadorLogico.OU));
		listaCondicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
		listaCondicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
		listaCondicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
		// produtoDesconsiderarLista must not be null, since toArray is called on it directly; this
		// condition is added whatever the list holds.
		listaCondicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM,
				(Object[])produtoDesconsiderarLista.toArray(Long[]::new)));
		// A null or empty produtoIncluirLista adds no filter; otherwise only the listed products
		// match.
		if (!Util.listNullOrEmpty(produtoIncluirLista))
			listaCondicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),
					Operador.CONTIDO_EM, (Object[])produtoIncluirLista.toArray(Long[]::new)));
		return buscarLista(new Ordem(XorStringDecoderB.decryptWithFixedKey("")),
				listaCondicoes.toArray(new Condicao[listaCondicoes.size()]));
	}

	/**
	 * Answers whether any movement exists for the product with the given variation code, through
	 * two joins and a one-row limit.
	 */
	public boolean isExisteMovimentoVariacao(Long idProduto, int codigoVariacao) {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(""));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));

		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
				codigoVariacao));
		select.setLimit(1);

		Sql sql = new Sql(select);
		sql.executaQuery();
		boolean retorno = sql.next();
		sql.close();
		return retorno;
	}

	/**
	 * Answers whether any movement, reached through a three-part join, matches the unit of measure
	 * id; one row is enough.
	 */
	public boolean isExisteMovimentoUnidadeMedida(Long idUnidadeMedida) {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(""));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey("")));

		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
				idUnidadeMedida));
		select.setLimit(1);

		Sql sql = new Sql(select);
		sql.executaQuery();
		boolean retorno = sql.next();
		sql.close();
		return retorno;
	}

	/**
	 * Decides whether a product's decimal precision may be set to precisao by comparing it with
	 * the largest precision already used in two stored value columns.
	 */
	public boolean permiteAlterarPrecisaoAMemor(Long idProduto, int precisao) {
		boolean retorno = true;
		USelect select = new USelect(getTabela());
		// Each ColunaSQL applies the CONTA_PRECISAO_MAXIMA_USADA_CAMPO function to a column
		// prefixed with the base table alias and gives the result its own alias, which is read
		// back below.
		select.add(new ColunaSQL(FuncaoUnico.CONTA_PRECISAO_MAXIMA_USADA_CAMPO,
				XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
				select.getAliasTabelaBase() + XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(FuncaoUnico.CONTA_PRECISAO_MAXIMA_USADA_CAMPO,
				XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
				select.getAliasTabelaBase() + XorStringDecoderB.decryptWithFixedKey("")));

		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto));

		Sql sql = new Sql(select);
		sql.executaQuery();
		sql.next();
		// The change is refused when either maximum exceeds precisao: with precisao 2, a stored
		// maximum of 3 yields false, while maximums of 2 and 1 keep true.
		if (sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) > precisao
				|| sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) > precisao) {
			retorno = false;
		}
		sql.close();
		return retorno;
	}

	/**
	 * Lists movements matching both the product and the lot as given; unlike the other lot
	 * lookups, no null or zero check is made on idLote.
	 */
	public List<MovimentoEstoque> buscarListaPorProdutoLote(Long idProduto, Long idLote) {
		return buscarLista(
				new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto),
				new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idLote));

	}

	/**
	 * Traz a data da movimentação de estoque do registro de produção
	 * (tipos de movimento 13 a 16).
	 */
	public LocalDateTime buscarDataMovimentacaoEstoqueDoRegistroProducao(Long idRegistroProducao) {
		// The query starts from a table other than this DAO's base table and reaches the movements
		// through three joins.
		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		// Only the four movement codes 13, 14, 15 and 16 are accepted.
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM,
				13, 14, 15, 16));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
				EnumSimNao.NAO.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
				idRegistroProducao));
		// Ordering by one column with a limit of 1 returns the date-time of the first movement in
		// that order, or null when the production record has none.
		select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		select.setLimit(1);
		Sql sql = new Sql(select);
		sql.executaQuery();

		LocalDateTime retorno = null;
		if (sql.next()) {
			retorno = sql.getDateTime(XorStringDecoderB.decryptWithFixedKey(""));
		}
		sql.close();
		return retorno;
	}

	/**
	 * Lists movements of a product for one movement code, ordered by a column and limited to rows
	 * where one column equals zero.
	 */
	public List<MovimentoEstoque> buscarListaMovimentoEstoquePorProduto(Long idProduto, Long idLote,
			int codigoMovimento) {
		// A null or zero idLote leaves the lot out of the filter, so every lot of the product is
		// returned; any other value restricts the list to that lot.
		if (Util.longNullOuZero(idLote)) {
			return buscarLista(new Ordem(""),
					new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
							idProduto),
					new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
							codigoMovimento),
					new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
		}
		return buscarLista(new Ordem(""),
				new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto),
				new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idLote),
				new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
						codigoMovimento),
				new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));

	}
	

	/**
	 * Finds one movement by its item of origin and document type, through the inherited buscarPor.
	 */
	public MovimentoEstoque buscarMovimentoEstoquePorIdItemOrigemTipoDocumento(Long idItemOrigem, int tipoDocumento) {
		return buscarPor(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idItemOrigem),
				new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipoDocumento));
	}

}
