/*
 * Keeps a per-table control count, stored under UnicoCrypt.cript of the table name, and compares
 * it with the table's live COUNT to tell whether rows were added or removed outside the tracked
 * paths. implantarHashRegistrosTabela seeds the control value from the current count. The
 * incrementa and decrementa methods then adjust it by a given amount as rows change.
 * isTabelaAlterada reports any mismatch between the two counts. Every statement is built, run and
 * closed within a single method.
 */
package evdemex;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.UnicoCrypt;

import java.util.Arrays;

import unnamed.XorStringDecoderB;

public class HashInclusaoExclusao {

    private static String[] tabelas = {
        XorStringDecoderB.decode(""),
        XorStringDecoderB.decode(""),
        XorStringDecoderB.decode(""),
        XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
        XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
        XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
        XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
        XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
        XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
        XorStringDecoderB.decode("")
    };

    /**
     * Returns a copy, so callers cannot change the shared static list.
     */
    public static String[] getTabelas() {
        return Arrays.copyOf(tabelas, tabelas.length);
    }

    /**
     * Runs excluirControle and then atualizarControle with the live row count, so the control
     * value is reset from scratch instead of adjusted.
     */
    public static void implantarHashRegistrosTabela(String tabela) {
        String tabelaHash = UnicoCrypt.cript(tabela);
        excluirControle(tabelaHash);

        long qtdReg = getQtdRegistrosTabela(tabela);
        atualizarControle(tabelaHash, qtdReg);
    }

    public static void incrementaHashRegistros(String tabela) {
        incrementaHashRegistros(tabela, 1);
    }

    /**
     * Binds the amount as parameter 1 and the hashed table name as parameter 2; the overload
     * without a count passes 1.
     */
    public static void incrementaHashRegistros(String tabela, long qtd) {
        String tabelaHash = UnicoCrypt.cript(tabela);
        SqlNativo sql = new SqlNativo(XorStringDecoderB.decode(""));
        sql.setLong(1, qtd);
        sql.setString(2, tabelaHash);
        sql.executaUpdate();
        sql.close();
    }

    /**
     * True whenever the two counts differ, e.g. control 10 and table 12. With no control row the
     * control reads as 0, so any non-empty table is reported as altered.
     */
    public static boolean isTabelaAlterada(String tabela) {
        long qtdCtrl = getQtdRegistroControle(tabela);
        long qtdTbl = getQtdRegistrosTabela(tabela);

        return qtdCtrl != qtdTbl;
    }

    private static long getQtdRegistroControle(String tabela) {
        long retorno = 0;
        String tabelaHash = UnicoCrypt.cript(tabela);

        SqlNativo sql = new SqlNativo(XorStringDecoderB.decode(""));
        sql.setString(1, tabelaHash);
        sql.executaQuery();

        // No matching row or a null count both yield 0.
        if (sql.next()) {
            Long qtd = sql.getLong("");
            qtd = (qtd == null) ? 0 : qtd;
            retorno = qtd;
        }

        sql.close();

        return retorno;
    }

    private static long getQtdRegistrosTabela(String tabela) {
        long retorno = 0;
        // Counts the plain table name's rows, while the control value is looked up by the hashed
        // name.
        USelect select = new USelect(tabela);
        select.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decode("")));

        Sql sql = new Sql(select);
        sql.executaQuery();

        if (sql.next()) {
            Long qtd = sql.getLong(XorStringDecoderB.decode(""));
            qtd = (qtd == null) ? 0 : qtd;
            retorno = qtd;
        }

        sql.close();

        return retorno;
    }

    public static void decrementaHashRegistros(String tabela) {
        decrementaHashRegistros(tabela, 1);
    }

    /**
     * Uses the same parameter order as incrementaHashRegistros: amount first, then the hashed
     * table name.
     */
    public static void decrementaHashRegistros(String tabela, long qtd) {
        String tabelaHash = UnicoCrypt.cript(tabela);
        SqlNativo s = new SqlNativo(XorStringDecoderB.decode(""));
        s.setLong(1, qtd);
        s.setString(2, tabelaHash);
        s.executaUpdate();
        s.close();
    }

    private static void excluirControle(String tabelaHash) {
        SqlNativo sql = new SqlNativo(XorStringDecoderB.decode(""));
        sql.setString(1, tabelaHash);
        sql.executaUpdate();
        sql.close();
    }

    private static void atualizarControle(String tabelaHash, long qtd) {
        SqlNativo sql = new SqlNativo(XorStringDecoderB.decode(""));
        sql.setString(1, tabelaHash);
        sql.setLong(2, qtd);
        sql.executaUpdate();
        sql.close();
    }

}
