/*
 * Gives each thread its own JDBC connection. The connection is opened lazily through ConectaBanco
 * with ConnectionSql's configuration, reopened if found closed, and dropped by close.
 */
package br.telnerio.commons.bridge;

import br.telnerio.commons.core.sql.ConectaBanco;
import br.telnerio.commons.core.sql.ConnectionSql;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Conexão de cada thread (de cada requisição, na web), aberta com os parâmetros do contexto na primeira vez que é
 * pedida.
 */
public final class ConnectionHolder {

    private static final ConnectionHolder INSTANCE = new ConnectionHolder();

    private final ThreadLocal<Connection> conexao = new ThreadLocal<>();

    private ConnectionHolder() {
    }

    public static ConnectionHolder getConnectionHolder() {
        return INSTANCE;
    }

    public Connection getCurrentConnection() {
        Connection atual = conexao.get();
        try {
            // A connection closed elsewhere is replaced rather than returned. A SQLException from
            // isClosed or from connecting becomes IllegalStateException.
            if (atual == null || atual.isClosed()) {
                atual = new ConectaBanco(ConnectionSql.getConfiguraConexao()).conectar();
                conexao.set(atual);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        return atual;
    }

    public void setCurrentConnection(Connection connection) {
        // Replaces the thread's connection without closing the previous one, so the caller owns
        // any connection it displaces.
        conexao.set(connection);
    }

    public void close() {
        Connection atual = conexao.get();
        // Removed before closing, so the thread is cleared even if close throws, and the next
        // getCurrentConnection opens a fresh connection.
        conexao.remove();
        if (atual != null) {
            try {
                atual.close();
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
