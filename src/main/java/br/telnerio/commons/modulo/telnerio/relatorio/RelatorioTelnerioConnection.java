package br.telnerio.commons.modulo.telnerio.relatorio;

import java.sql.Connection;

public class RelatorioTelnerioConnection {

    private Connection connection;

    public Connection getConnection() {
        return connection;
    }
}
