/*
 * Copies every table listed by the source's metadata into a destination that already has matching
 * tables, one table at a time. It reads all rows with a plain select and inserts them through a
 * prepared INSERT built from the source's column names, sending the inserts in batches. Before
 * each copy it reports the table name to the listener, and it commits the destination after each
 * table.
 */
package br.telnerio.commons.core.sql;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.importacao.ImportacaoListner;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Copia os dados das tabelas de um banco para outro por JDBC, tabela a tabela, com os valores como parâmetros.
 */
public class CopiaDatabase {

    /**
     * Rows per batch; e.g. 1,234 rows go out as two batches of 500 and a final one of 234.
     */
    private static final int LOTE = 500;

    public void executa(ImportacaoListner listener, String driverOrigem, String driverDestino, String urlOrigem,
        String urlDestino, String loginOrigem, String loginDestino, String senhaOrigem, String senhaDestino) {
        // Both driver classes are loaded before any connection opens; a missing one stops the copy
        // with UnicoException.
        try {
            Class.forName(driverOrigem);
            Class.forName(driverDestino);
        } catch (ClassNotFoundException e) {
            throw new UnicoException(XorStringDecoderB.decode(""), e);
        }
        try (Connection origem = DriverManager.getConnection(urlOrigem, loginOrigem, senhaOrigem);
             Connection destino = DriverManager.getConnection(urlDestino, loginDestino, senhaDestino)) {
            // Autocommit is off so each table's rows are committed together; tables committed
            // before a failure stay in the destination.
            destino.setAutoCommit(false);
            for (String tabela : tabelas(origem)) {
                listener.log(tabela);
                copiarTabela(origem, destino, tabela);
                destino.commit();
            }
        } catch (SQLException e) {
            // Any SQL failure ends the whole copy, wrapped in UnicoException; the try block closes
            // both connections.
            throw new UnicoException(XorStringDecoderB.decode(""), e);
        }
    }

    private static List<String> tabelas(Connection origem) throws SQLException {
        List<String> tabelas = new ArrayList<>();
        DatabaseMetaData metaData = origem.getMetaData();
        // Column 3 of getTables is TABLE_NAME; the type filter limits which kinds of objects are
        // listed, and tables come in the order the driver returns them.
        try (ResultSet rs = metaData.getTables(null, null, null, new String[]{XorStringDecoderB.decode("")})) {
            while (rs.next()) {
                tabelas.add(rs.getString(3));
            }
        }
        return tabelas;
    }

    private static void copiarTabela(Connection origem, Connection destino, String tabela) throws SQLException {
        try (Statement consulta = origem.createStatement();
             ResultSet rs = consulta.executeQuery(XorStringDecoderB.decode("") + tabela)) {
            ResultSetMetaData metaData = rs.getMetaData();
            int colunas = metaData.getColumnCount();
            // Columns follow the source result order; e.g. columns id, nome and valor give
            // "(id,nome,valor)" with "(?,?,?)" as the values list.
            StringBuilder insert = new StringBuilder(XorStringDecoderB.decode("")).append(tabela).append('(');
            StringBuilder valores = new StringBuilder();
            for (int i = 1; i <= colunas; i++) {
                if (i > 1) {
                    insert.append(',');
                    valores.append(',');
                }
                insert.append(metaData.getColumnName(i));
                valores.append('?');
            }
            insert.append(')').append(XorStringDecoderB.decode("")).append('(').append(valores).append(')');
            try (PreparedStatement ps = destino.prepareStatement(insert.toString())) {
                int pendentes = 0;
                while (rs.next()) {
                    for (int i = 1; i <= colunas; i++) {
                        // Values pass through as objects, so each type conversion is left to the
                        // two drivers.
                        ps.setObject(i, rs.getObject(i));
                    }
                    ps.addBatch();
                    if (++pendentes == LOTE) {
                        ps.executeBatch();
                        pendentes = 0;
                    }
                }
                // Sends the rows left over after the last full batch.
                if (pendentes > 0) {
                    ps.executeBatch();
                }
            }
        }
    }
}
