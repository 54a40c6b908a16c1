/*
 * Runs SQL on the connection ConnectionHolder keeps for the current thread. Prepare a statement
 * with preparaSql, run it with executaQuery or executaUpdate, then release it with close.
 */
package br.telnerio.commons.bridge;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Execução de comandos na conexão da thread corrente (web e Yoda).
 */
public class UnicoJdbcTemplate {

    public Connection getConnection() {
        return ConnectionHolder.getConnectionHolder().getCurrentConnection();
    }

    public PreparedStatement preparaSql(String sql) throws SQLException {
        // Statements are forward-only and read-only. The caller must release them through close,
        // because the connection itself stays open for the thread.
        return getConnection().prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    }

    public ResultSet executaQuery(PreparedStatement statement) throws SQLException {
        return statement.executeQuery();
    }

    public int executaUpdate(PreparedStatement statement) throws SQLException {
        return statement.executeUpdate();
    }

    public void close(ResultSet resultSet, PreparedStatement statement) {
        try {
            // The result set is closed before its statement, and either argument may be null.
            if (resultSet != null) {
                resultSet.close();
            }
            if (statement != null) {
                statement.close();
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
