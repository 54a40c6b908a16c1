/*
 * Reads per-user count variation rows for inventory items, using the inherited DAO helpers and the
 * USelect/Sql query builder. Lookups go through buscarPor or buscarLista. The existence check and
 * the quantity total build their own selects, run them with Sql and close the result after reading
 * it. getQuantidade and getItemContagemSeletiva share the same nested select. It picks ids from
 * another table by user count id and item count id, and then filters this DAO's table through a
 * CONTIDO_EM condition.
 */
package br.telnerio.commons.modulo.inventarioestoque.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.InventarioMovimentacaoItemContagemUsuarioVariacaoCommonDAO;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemUsuarioVariacao;

import java.math.BigDecimal;

import unnamed.DecifradorString;

public class InventarioMovimentacaoItemContagemUsuarioVariacaoDAO extends InventarioMovimentacaoItemContagemUsuarioVariacaoCommonDAO {

    /**
     * Passes equality conditions on item id and count number to buscarPor; the count is unboxed
     * with intValue, so a null iContagem throws NullPointerException before any query runs.
     */
    public InventarioMovimentacaoItemContagemUsuarioVariacao getVariacao(Integer iContagem, Long iIdItem) {

        InventarioMovimentacaoItemContagemUsuarioVariacao lRetorno;

	lRetorno = buscarPor(new Condicao(DecifradorString.decifrar(""), Operador.IGUAL, iIdItem),
			     new Condicao(DecifradorString.decifrar(""), Operador.IGUAL,  iContagem.intValue()));

        return lRetorno;
    }

    /**
     * Selects from this table with equality conditions on count number and item id, and answers
     * only whether next() yields a first row; no column is read, and the result is closed after
     * next().
     */
    public boolean existeVariacao(Integer iContagem, Long iIdItem) {

        boolean lRetorno;

        USelect lSelect = new USelect(getTabela());
        lSelect.add(new ColunaSQL(""));
        lSelect.add(new Referencia(DecifradorString.decifrar("")));
        lSelect.add(new Referencia(DecifradorString.decifrar("")));

        lSelect.add(new Condicao(DecifradorString.decifrar(""), Operador.IGUAL, iContagem.intValue()));
        lSelect.add(new Condicao(DecifradorString.decifrar(""), Operador.IGUAL, iIdItem));

        Sql lSQL = new Sql(lSelect);
        lSQL.executaQuery();
        lRetorno = lSQL.next();

        lSQL.close();

        return lRetorno;
    }


    /**
     * Sums one column of this table for the inventory, over the rows whose key is among the nested
     * select's results; two such rows holding 3 and 2 give 5. ZERO is returned only when the query
     * yields no row at all.
     */
    public BigDecimal getQuantidade(Long iIdContagemUsuario, Long iIdItemContagem, int iIdInventario) {
        BigDecimal lRetorno = BigDecimal.ZERO;

	 USelect lSelect = new USelect(DecifradorString.decifrar(""));
	 lSelect.add(new ColunaSQL("", ""));
	 lSelect.add(new Referencia(DecifradorString.decifrar("")));
	 lSelect.add(new Referencia(DecifradorString.decifrar("")));

	 lSelect.add(new Condicao(DecifradorString.decifrar(""), Operador.IGUAL, iIdContagemUsuario));
	 lSelect.add(new Condicao(DecifradorString.decifrar(""), Operador.IGUAL, iIdItemContagem));

	 USelect lSqlVariacao = new USelect(getTabela());
	 lSqlVariacao.add(new ColunaSQL(Funcao.SUM, "", ""));
	 lSqlVariacao.add(new Referencia(DecifradorString.decifrar("")));
	 lSqlVariacao.add(new Referencia(DecifradorString.decifrar("")));

	 lSqlVariacao.add(new Condicao(DecifradorString.decifrar(""), Operador.IGUAL, iIdInventario));
	 lSqlVariacao.add(new Condicao(DecifradorString.decifrar(""), Operador.CONTIDO_EM, lSelect));

        Sql lSql = new Sql(lSqlVariacao);
        lSql.executaQuery();

        if (lSql.next()) {
            lRetorno = lSql.getBigDecimal("");
        }

        lSql.close();

        return lRetorno;
    }

    /**
     * Uses the same nested select as getQuantidade, and asks buscarPor for the row of the given
     * inventory whose key is in that result and whose other column equals BigDecimal.ZERO.
     */
    public InventarioMovimentacaoItemContagemUsuarioVariacao getItemContagemSeletiva(Long iIdContagemUsuario, Long iIdItemContagem, int iIdInventario) {

	 InventarioMovimentacaoItemContagemUsuarioVariacao lRetorno;

	 USelect lSelect = new USelect(DecifradorString.decifrar(""));
	 lSelect.add(new ColunaSQL("", ""));
	 lSelect.add(new Referencia(DecifradorString.decifrar("")));
	 lSelect.add(new Referencia(DecifradorString.decifrar("")));

	 lSelect.add(new Condicao(DecifradorString.decifrar(""), Operador.IGUAL, iIdContagemUsuario));
	 lSelect.add(new Condicao(DecifradorString.decifrar(""), Operador.IGUAL, iIdItemContagem));

	 lRetorno = buscarPor(new Condicao(DecifradorString.decifrar(""), Operador.CONTIDO_EM, lSelect),
			      new Condicao("", Operador.IGUAL, BigDecimal.ZERO),
			      new Condicao(DecifradorString.decifrar(""), Operador.IGUAL, iIdInventario));
	 return lRetorno;

    }


    /** Variacoes lancadas no item contado pelo usuario. */
    public java.util.List<InventarioMovimentacaoItemContagemUsuarioVariacao> getPorIdContagemUsuario(Long idContagemUsuario) {
        // A single equality condition on the user count id, passed to the inherited buscarLista.
        return buscarLista(new Condicao(DecifradorString.decifrar(""), Operador.IGUAL, idContagemUsuario));
    }
}
