/*
 * Reads and deletes stock balance rows in the table inherited through getTabela(). The query
 * methods build a USelect from columns, joined references, conditions, groupings and orderings,
 * wrap it in Sql, call executaQuery, step through rows with next() and call close() before
 * returning. The delete method passes an array of optional filters to the inherited excluirLista.
 * The two report methods turn each row into a text line and group the lines in a map keyed by a
 * code made from two row fields. When the ESTOQUE_PRODUTO_FILIAL feature is active, they use
 * different column and join definitions.
 */
package br.telnerio.commons.modulo.estoque.dao;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.OperadorNumeros;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.SaldoLocalEstoqueCommonDAO;
import br.telnerio.commons.domain.pojo.Filial;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * @see SaldoLocalEstoqueCommonDAO
 */
public class SaldoLocalEstoqueDAO extends SaldoLocalEstoqueCommonDAO {

	/**
	 * Remove os dados de saldo de estoque.
	 *
	 * @param sessao Objeto sessão
	 * @param filiais Lista de filiais
	 * @param idOperadores Lista de ids de operadores
	 * @param idProduto identificador do produto
	 */
	public void apagarSaldoLocalEstoque(Sessao sessao, List<Filial> filiais, List<Long> idOperadores, Long idProduto) {
		// Conditions are added only for the filters that are supplied, so the array passed to
		// excluirLista holds between zero and three conditions, always in the order filiais,
		// operators, product.
		List condicoes = new ArrayList();

		// A null or empty filial list adds no filter. A non-empty list becomes an array, matched
		// with CONTIDO_EM (value in the given set).
		if (!Util.listNullOrEmpty(filiais)) {
			Filial[] f = (filiais.toArray(new Filial[filiais.size()]));
			condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, f));
		}

		// Uses the same rule as the filiais: the operator filter is added only when the list has
		// at least one id.
		if (!Util.listNullOrEmpty(idOperadores)) {
			Long[] ids = (idOperadores.toArray(new Long[idOperadores.size()]));
			condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, ids));
		}

		// A null or zero product id skips the product filter, because longNullOuZero treats both
		// as absent.
		if (!Util.longNullOuZero(idProduto)) {
			condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto));
		}

		Condicao[] a = (Condicao[]) (condicoes.toArray(new Condicao[condicoes.size()]));

		this.excluirLista(sessao, a);
	}

	/**
	 * Returns a map from the first selected integer to the second, for one product, filial and
	 * deposito. It joins three references and skips rows where the value tested by the DIFERENTE
	 * condition is 0.
	 */
	public Map<Integer, Integer> getEstoqueVariacoes(Long idProduto, Long idFilial, Long idDeposito) {

		Map<Integer, Integer> map = new HashMap<>();
		USelect usql = new USelect(getTabela());

		usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), (XorStringDecoderB.decryptWithFixedKey(""))));
		usql.add(new ColunaSQL("", ""));

		usql.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		usql.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		usql.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		usql.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, 0));
		usql.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto));
		usql.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial));
		usql.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idDeposito));

		Sql sql = new Sql(usql);
		sql.executaQuery();
		// Values are read by position, so getInt(1) and getInt(2) depend on the column order added
		// above. If two rows give the same key, HashMap.put keeps the later row's value.
		while (sql.next()) {
			Integer id = sql.getInt(1);
			map.put(id, sql.getInt(2));
		}

		sql.close();

		return map;
	}

	/**
	 * Reports whether the table has at least one row.
	 */
	public boolean isExisteRegistro() {
		boolean existe = false;
		USelect usql = new USelect(getTabela());
		usql.add(new ColunaSQL(""));
		// The limit of one row is enough, because the result only depends on whether next() finds
		// a first row.
		usql.setLimit(1);
		Sql sql = new Sql(usql);
		sql.executaQuery();

		if (sql.next())
			existe=true;

		sql.close();
		return existe;
	}

	/**
	 * Lists the rows that match the range conditions below, grouped by code. The defaults built
	 * here are used as they are when the per-filial feature is off.
	 */
	public Map<String, List<String>> buscaProdutosForaLimites(Long idFilial) {

		USelect usql = new USelect(getTabela());
		ColunaSQL colunaMinimo = new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),	XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		ColunaSQL colunaMaximo = new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),	XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		Referencia tbl2 = new Referencia(XorStringDecoderB.decryptWithFixedKey(""),	XorStringDecoderB.decryptWithFixedKey(""),	XorStringDecoderB.decryptWithFixedKey(""));
		// When the feature is active, the minimum and maximum columns and tbl2 are replaced by
		// per-filial variants. If idFilial is also non-null and non-zero, an extra four-part
		// reference and an equality filter on the filial are added first.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTOQUE_PRODUTO_FILIAL)) {
			if (!Util.longNullOuZero(idFilial)) {
				usql.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),	XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
				usql.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),	Operador.IGUAL, idFilial));
			}
			colunaMinimo = new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""), new String[] {XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey("")});
			colunaMaximo = new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),	XorStringDecoderB.decryptWithFixedKey(""),new String[] {XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey("")});
			tbl2 = new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
		usql.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[] {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		usql.add(colunaMinimo);
		usql.add(colunaMaximo);
		usql.add(new ColunaSQL(""));
		usql.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		usql.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		usql.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
				EnumSimNao.NAO.getId().intValue()));
		usql.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		usql.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
				EnumSimNao.SIM.getId().intValue()));
		// tbl2 is added here, after the two flag-filtered references, whichever version was chosen
		// above.
		usql.add(tbl2);
		usql.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
				EnumSimNao.SIM.getId().intValue()));
		// These conditions build AND ((a > 0 AND x MENOR_QUE y) OR (b > 0 AND z MAIOR_QUE w)). The
		// OperadorNumeros conditions compare two fields with each other, not a field with a
		// constant. The parentheses keep the OR from escaping the outer AND chain.
		usql.add(new Condicao(OperadorLogico.E));
		usql.add(new Condicao(Separador.ABRE_PARENTESIS));
		usql.add(new Condicao(Separador.ABRE_PARENTESIS));
		usql.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
		usql.add(new Condicao(OperadorLogico.E));
		usql.add(new Condicao("", OperadorNumeros.MENOR_QUE,	XorStringDecoderB.decryptWithFixedKey("")));
		usql.add(new Condicao(Separador.FECHA_PARENTESIS));
		usql.add(new Condicao(OperadorLogico.OU));
		usql.add(new Condicao(Separador.ABRE_PARENTESIS));
		usql.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
		usql.add(new Condicao(OperadorLogico.E));
		usql.add(new Condicao("", OperadorNumeros.MAIOR_QUE,	XorStringDecoderB.decryptWithFixedKey("")));
		usql.add(new Condicao(Separador.FECHA_PARENTESIS));
		usql.add(new Condicao(Separador.FECHA_PARENTESIS));
		// This filial filter is added whenever idFilial is non-null and non-zero, whether or not
		// the feature is active.
		if (!Util.longNullOuZero(idFilial)) {
			usql.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			usql.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),
					Operador.IGUAL, idFilial));
		}
		usql.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		usql.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

		Sql sql = new Sql(usql);

		sql.executaQuery();
		Map<String, List<String>> retorno = new HashMap<>();
		while (sql.next()) {
			final String codigo, descricao;
			final BigDecimal minimo, maximo, quantidade;
			// The map key joins two string fields with fixed text between them. Rows that give
			// equal keys share one list.
			codigo = new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(sql.getString(XorStringDecoderB.decryptWithFixedKey(""))).append(XorStringDecoderB.decryptWithFixedKey("")).append(sql.getString(XorStringDecoderB.decryptWithFixedKey("")))
					.toString();
			// The scale is read from each row, so rows can differ in precision. Quantity, minimum
			// and maximum are all rounded to that scale.
			final int escala = sql.getInt(XorStringDecoderB.decryptWithFixedKey(""));
			// HALF_EVEN rounding at scale 2 turns 2.345 into 2.34 and 2.355 into 2.36. This
			// rounding happens before the comparison on the next lines.
			quantidade = sql.getBigDecimal("").setScale(escala, RoundingMode.HALF_EVEN);
			minimo = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""))
					.setScale(escala, RoundingMode.HALF_EVEN);
			maximo = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")).setScale(escala, RoundingMode.HALF_EVEN);

			// Only a quantity strictly below the minimum counts as below. A quantity equal to the
			// minimum goes to the maximum branch, so the text shows the maximum.
			final boolean abaixoDoMinimo = quantidade.compareTo(minimo) < 0;
			// The format is rebuilt for each row because the mask depends on that row's scale.
			final String  formatMask = Util.getMascaraQuantidade(escala);
			final Format   decimalFormat = new DecimalFormat(formatMask);
			final String limite = abaixoDoMinimo ?
					new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(decimalFormat.format(minimo)).toString() : new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(decimalFormat.format(maximo)).toString();
			// The line shows two text fields, the formatted quantity and the chosen limit, joined
			// with fixed text.
			descricao  = new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(sql.getString(XorStringDecoderB.decryptWithFixedKey(""))).append(XorStringDecoderB.decryptWithFixedKey("")).append(sql.getString(XorStringDecoderB.decryptWithFixedKey(""))).append(XorStringDecoderB.decryptWithFixedKey(""))
					.append(decimalFormat.format(quantidade)).append(XorStringDecoderB.decryptWithFixedKey("")).append(limite).append(XorStringDecoderB.decryptWithFixedKey("")).toString();
			// computeIfAbsent creates the list the first time a code appears. Later rows with that
			// code are appended in result-set order, while the order across keys follows HashMap.
			retorno.computeIfAbsent(codigo, arrayList -> new ArrayList<>()).add(descricao);
		}
		sql.close();

		return retorno;
	}

	/**
	 * Groups products whose summed balance is zero (isZero true) or negative (isZero false). The
	 * SUM column is aggregated over the five Agrupamento fields added below.
	 */
	public Map<String, List<String>> buscaProdutosSaldoZeroOuNegativo(Long idFilial, boolean isZero) {

		USelect usql = new USelect(getTabela());

		usql.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""), new String[] {XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		usql.add(new ColunaSQL(Funcao.SUM, "", ""));
		usql.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		usql.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		usql.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
				EnumSimNao.NAO.getId().intValue()));
		usql.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		usql.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
				EnumSimNao.SIM.getId().intValue()));
		if (!Util.longNullOuZero(idFilial)) {
			usql.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			usql.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),
					Operador.IGUAL, idFilial));
		}

		Referencia classeProdutoColuna = new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		Referencia unidadeMedidaColuna = new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		// When the feature is active, both references switch to four-part per-filial variants.
		// isZero then decides which one is joined.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTOQUE_PRODUTO_FILIAL)) {
			classeProdutoColuna = new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
			unidadeMedidaColuna = new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
		// The zero report joins the reference held in classeProdutoColuna, and the negative report
		// joins the one in unidadeMedidaColuna. Each comes with its own SIM flag condition.
		if (isZero) {
			usql.add(classeProdutoColuna);
			usql.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
					EnumSimNao.SIM.getId().intValue()));
		} else {
			usql.add(unidadeMedidaColuna);
			usql.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
					EnumSimNao.SIM.getId().intValue()));
		}

		// Five groupings match the non-aggregated columns, so each group gives one summed row.
		usql.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
		usql.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
		usql.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
		usql.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
		usql.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
		usql.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		usql.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		usql.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

		Sql sql = new Sql(usql);

		sql.executaQuery();
		Map<String, List<String>> retorno = new HashMap<>();
		while (sql.next()) {
			final String codigo;
			final BigDecimal saldo;
			// The scale comes from each row, as in the other report.
			final int escala = sql.getInt(XorStringDecoderB.decryptWithFixedKey(""));

			saldo = sql.getBigDecimal("").setScale(escala, RoundingMode.HALF_EVEN);

			// The sign filter runs in Java after rounding, and compareTo ignores scale. With scale
			// 2, a sum of 0.004 becomes 0.00, equals ZERO and is kept as zero. A sum of -0.004
			// also becomes 0.00, so it is left out of the negative report and appears in the zero
			// report.
			if ((isZero && saldo.compareTo(BigDecimal.ZERO) != 0) ||
					(!isZero && saldo.compareTo(BigDecimal.ZERO) >= 0))
				continue;
			// The key is built the same way as in buscaProdutosForaLimites, from two fields joined
			// with fixed text.
			codigo = new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(sql.getString(XorStringDecoderB.decryptWithFixedKey(""))).append(XorStringDecoderB.decryptWithFixedKey("")).append(sql.getString(XorStringDecoderB.decryptWithFixedKey(""))).toString();
			StringBuilder dscBuilder = new StringBuilder();
			dscBuilder.append(XorStringDecoderB.decryptWithFixedKey(""))
					.append(sql.getString(XorStringDecoderB.decryptWithFixedKey("")))
					.append(XorStringDecoderB.decryptWithFixedKey(""))
					.append(sql.getString(XorStringDecoderB.decryptWithFixedKey("")))
					.append(XorStringDecoderB.decryptWithFixedKey(""));
			// Only the negative report appends the formatted balance, because in the zero report
			// every kept balance is zero.
			if(!isZero) {
				final String  formatMask = Util.getMascaraQuantidade(escala);
				final Format   decimalFormat = new DecimalFormat(formatMask);
				dscBuilder.append(XorStringDecoderB.decryptWithFixedKey("")).append(decimalFormat.format(saldo))
						.append(XorStringDecoderB.decryptWithFixedKey(""));
			}

			// Rows with the same code collect in one list, in the order set by the three Ordem
			// clauses.
			retorno.computeIfAbsent(codigo, arrayList -> new ArrayList<>())
					.add(dscBuilder.toString());
		}
		sql.close();

		return retorno;
	}
}
