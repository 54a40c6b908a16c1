/*
 * Runs two fixed statements on the given connection to maintain the read-only query user. Any
 * SQLException is logged as fatal instead of being rethrown.
 */
package br.telnerio.commons.core.sql;

import br.telnerio.commons.core.util.LogSistema;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import unnamed.XorStringDecoderB;

/**
 * Mantém o usuário de consulta do banco (somente leitura) com acesso às tabelas do sistema.
 */
public class UniplusUserConsulta {

    private final Connection connection;

    public UniplusUserConsulta(Connection connection) {
        this.connection = connection;
    }

    public void manusear() {
        // A null connection makes this call a no-op.
        if (connection == null) {
            return;
        }
        // Both statements share one Statement; if the first fails, the second is not run.
        try (Statement st = connection.createStatement()) {
            st.execute(XorStringDecoderB.decode(""));
            st.execute(XorStringDecoderB.decode(""));
        } catch (SQLException e) {
            LogSistema.escreveErroFatal(e);
        }
    }
}
