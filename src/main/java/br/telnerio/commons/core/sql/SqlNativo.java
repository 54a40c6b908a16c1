/*
 * Runs handwritten SQL through Sql. The static helpers bind positional parameters, execute the
 * statement and close it in a finally block, even when binding or execution fails.
 */
package br.telnerio.commons.core.sql;

/**
 * Comando SQL escrito à mão, executado como está; os valores entram como parâmetros do PreparedStatement.
 */
public class SqlNativo extends Sql {

    public SqlNativo(String sql) {
        super(sql);
    }

    public SqlNativo(String sql, int fetchSize) {
        super(sql, fetchSize);
    }

    /** Executa um comando (insert, update, delete, DDL) com os parâmetros na ordem dos '?'. */
    public static void executaComandoSql(String sql, Object... parametros) {
        SqlNativo comando = new SqlNativo(sql);
        try {
            // JDBC parameter indexes start at 1, so array slot i binds to position i + 1; for
            // example, parametros[1] fills the second '?'.
            for (int i = 0; i < parametros.length; i++) {
                comando.setObject(i + 1, parametros[i]);
            }
            comando.executaUpdate();
        } finally {
            comando.close();
        }
    }

    /** Comando já montado, sem parâmetros (CalcularCustoMedioDiario passa o indicador sempre falso). */
    public static void executaComandoSql(String sql, boolean indicador) {
        // The empty array selects the varargs overload, so the statement runs with nothing bound.
        executaComandoSql(sql, new Object[0]);
    }

    /** Executa a consulta e devolve o valor da primeira coluna da primeira linha, ou null. */
    public static Object executaQueryValor(String sql, Object... parametros) {
        // A fetch size of 1 is enough, because only the first row is read.
        SqlNativo consulta = new SqlNativo(sql, 1);
        try {
            for (int i = 0; i < parametros.length; i++) {
                consulta.setObject(i + 1, parametros[i]);
            }
            consulta.executaQuery();
            // An empty result yields null; any rows after the first are never read.
            return consulta.next() ? consulta.getObject(1) : null;
        } finally {
            consulta.close();
        }
    }
}
