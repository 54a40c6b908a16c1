/*
 * Static holder that gives the licence module reports the Connection returned by
 * ConnectionSql.getConnection.
 */
package br.telnerio.commons.modulo.telnerio.relatorio;

import br.telnerio.commons.core.sql.ConnectionSql;

import java.sql.Connection;

/**
 * Conexão usada pelos relatórios do módulo de licenças: as tabelas de licenças ficam na base do próprio sistema, então
 * é a conexão corrente da aplicação.
 */
public final class RelatorioTelnerioConnection {

    /**
     * The constructor is private because the class is only used through its static method.
     */
    private RelatorioTelnerioConnection() {
    }

    public static Connection getConnection() {
        return ConnectionSql.getConnection();
    }
}
