/*
 * Queues SQL changes for replication by writing one row per insert, update or delete into the
 * outgoing table named by UniSyncData.tabelaDeSaida(). Every writer builds the same
 * seven-parameter prepared insert from UniSyncSQL.insertPreparadoSemID on the ConnectionSql
 * connection, binding action, table, branch, an empty string, the current date, the statement text
 * and a millisecond timestamp. A static exclusion set is filled once, when the class loads, and
 * insercao, alteracao and delecao check it before writing anything. A SQLException becomes an
 * UnicoException, and the statement is released in finally either way.
 */
package br.telnerio.desktop.modulo.unisync;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.DicionarioDados;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;
import br.telnerio.commons.modulo.unisync.UniSyncData;
import br.telnerio.commons.modulo.unisync.UnisyncHost;
import br.telnerio.commons.modulo.unisync.log.UniSyncLogManager;
import br.telnerio.commons.modulo.unisync.log.UniSyncLogger;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import unnamed.Textos;

/**
 * The suppressed obligation check concerns statements that are released through UniSyncData.libera
 * instead of being closed directly in each method.
 */
@SuppressFBWarnings(value = { "OBL_UNSATISFIED_OBLIGATION" }, justification = "")
public class UniSyncRegistro {

    // Branch id cached by getFilialcorrente; it stays null until the first call.
    private static Long filialcorrente;

    // Names of tables whose changes are never queued; filled only by the static block and read by
    // the three change writers.
    private static Set<String> tabelasNaoReplicaveis = new HashSet<>();
    // One logger, named after UnisyncHost, is shared by every method of this class.
    private static UniSyncLogger log = UniSyncLogManager.logger(UnisyncHost.class.getSimpleName());

    static {
        // Dictionary keys are table names, the same strings later passed as the tabela argument to
        // contains.
        for (Map.Entry<String, Tabela> entry : DicionarioDados.getInstance().getTabelas().entrySet()) {
            if (TipoTabela.NAO_UTILIZADO_NO_CONCENTRADOR.equals(entry.getValue().getTipoTabela())) {
                tabelasNaoReplicaveis.add(entry.getKey());
            }
        }
        // Fixed table names are excluded in addition to those the dictionary marks.
        tabelasNaoReplicaveis.add(Textos.decodifica(""));
        tabelasNaoReplicaveis.add(Textos.decodifica(""));
        tabelasNaoReplicaveis.add(Textos.decodifica(""));
        tabelasNaoReplicaveis.add(Textos.decodifica(""));
        tabelasNaoReplicaveis.add(Textos.decodifica(""));
        tabelasNaoReplicaveis.add(Textos.decodifica(""));
        tabelasNaoReplicaveis.add(Textos.decodifica(""));
        tabelasNaoReplicaveis.add(Textos.decodifica(""));
        tabelasNaoReplicaveis.add(Textos.decodifica(""));
    }

    // Only static members are used, so instances are not created.
    private UniSyncRegistro() {
    }

    // If UniSyncData.filialCorrente() returns null, nothing is cached and it is asked again on the
    // next call.
    public static Long getFilialcorrente() {
        if (filialcorrente == null) {
            filialcorrente = UniSyncData.filialCorrente();
        }
        return filialcorrente;
    }

    // Unlike the other writers, the executed SQL is passed through UniSyncSQL.incluiIdSentenca
    // with the branch before it is stored.
    public static void insercao(String tabela, Long filial, Sql sql) {
        // An excluded table is logged and skipped, and no row is written.
        if (tabelasNaoReplicaveis.contains(tabela)) {
            log.error(tabela + Textos.decodifica(""));
            return;
        }
        log.error(tabela + Textos.decodifica(""));

        String sentenca = UniSyncSQL.incluiIdSentenca(sql.getSqlExecutado(), filial);
        PreparedStatement ps = null;
        try {
            // The outgoing table name is looked up on each call rather than cached.
            ps = ConnectionSql.getConnection().prepareStatement(UniSyncSQL.insertPreparadoSemID(UniSyncData.tabelaDeSaida()));
            ps.setString(1, UniSyncAcao.INSERT.toString());
            ps.setString(2, tabela);
            ps.setLong(3, filial);
            ps.setString(4, "");
            // Column 5 gets the date and column 7 the epoch milliseconds; they come from two clock
            // reads, so they can differ by a few milliseconds.
            ps.setDate(5, new Date(System.currentTimeMillis()));
            ps.setString(6, sentenca);
            ps.setLong(7, System.currentTimeMillis());

            ps.executeUpdate();
        } catch (SQLException e) {
            // The stored statement text is appended to the error detail so the failing change can
            // be identified.
            throw new UnicoException(Textos.decodifica(""), Textos.decodifica("") + sentenca, e);
        } finally {
            // Runs on success and on failure, so the statement is released even when the exception
            // above is thrown.
            UniSyncData.libera(ps);
        }
    }

    // Delegates with the executed text, so both overloads store the same row.
    public static void alteracao(String tabela, Long filial, Sql sql) {
        alteracao(tabela, filial, sql.getSqlExecutado());
    }

    // Stores the given SQL text unchanged, with no id rewriting.
    public static void alteracao(String tabela, Long filial, String sql) {
        if (tabelasNaoReplicaveis.contains(tabela)) {
            log.error(tabela + Textos.decodifica(""));
            return;
        }
        log.error(tabela + Textos.decodifica(""));

        PreparedStatement ps = null;
        try {
            ps = ConnectionSql.getConnection().prepareStatement(UniSyncSQL.insertPreparadoSemID(UniSyncData.tabelaDeSaida()));
            ps.setString(1, UniSyncAcao.UPDATE.toString());
            ps.setString(2, tabela);
            ps.setLong(3, filial);
            ps.setString(4, "");
            ps.setDate(5, new Date(System.currentTimeMillis()));
            ps.setString(6, sql);
            ps.setLong(7, System.currentTimeMillis());

            ps.executeUpdate();
        } catch (SQLException e) {
            throw new UnicoException(Textos.decodifica(""), Textos.decodifica("") + sql, e);
        } finally {
            UniSyncData.libera(ps);
        }
    }

    public static void delecao(String tabela, Long filial, Sql sql) {
        if (tabelasNaoReplicaveis.contains(tabela)) {
            log.error(tabela + Textos.decodifica(""));
            return;
        }
        log.error(tabela + Textos.decodifica(""));

        PreparedStatement ps = null;
        try {
            ps = ConnectionSql.getConnection().prepareStatement(UniSyncSQL.insertPreparadoSemID(UniSyncData.tabelaDeSaida()));
            ps.setString(1, UniSyncAcao.DELETE.toString());
            ps.setString(2, tabela);
            ps.setLong(3, filial);
            ps.setString(4, "");
            ps.setDate(5, new Date(System.currentTimeMillis()));
            // The executed text is stored as-is.
            ps.setString(6, sql.getSqlExecutado());
            ps.setLong(7, System.currentTimeMillis());

            ps.executeUpdate();
        } catch (SQLException e) {
            throw new UnicoException(Textos.decodifica(""), Textos.decodifica("") + sql.getSqlExecutado(), e);
        } finally {
            UniSyncData.libera(ps);
        }
    }

    // Skips the exclusion check and reads the change from the caller's conexao through
    // UniSyncSQL.extraiSQL, but writes the queue row on the ConnectionSql connection.
    public static void registroPDV(Connection conexao, String tabela, String acao, Long filial) {
        UniSyncAcao acaoEnum = null;

        // The three checks are independent; once one matches, acao is replaced with the enum text
        // before the next comparison. If none match, acaoEnum stays null and acao is stored
        // exactly as passed.
        if (Textos.decodifica("").equals(acao)) {
            acaoEnum = UniSyncAcao.INSERT;
            acao = acaoEnum.toString();
        }
        if (Textos.decodifica("").equals(acao)) {
            acaoEnum = UniSyncAcao.UPDATE;
            acao = acaoEnum.toString();
        }
        if (Textos.decodifica("").equals(acao)) {
            acaoEnum = UniSyncAcao.DELETE;
            acao = acaoEnum.toString();
        }

        String sentenca = UniSyncSQL.extraiSQL(conexao, acaoEnum, tabela, filial);
        PreparedStatement ps = null;
        try {
            ps = ConnectionSql.getConnection().prepareStatement(UniSyncSQL.insertPreparadoSemID(UniSyncData.tabelaDeSaida()));
            ps.setString(1, acao);
            ps.setString(2, tabela);
            ps.setLong(3, filial);
            ps.setString(4, "");
            ps.setDate(5, new Date(System.currentTimeMillis()));
            ps.setString(6, sentenca);
            ps.setLong(7, System.currentTimeMillis());

            ps.executeUpdate();
        } catch (SQLException e) {
            throw new UnicoException(Textos.decodifica(""), Textos.decodifica("") + sentenca, e);
        } finally {
            UniSyncData.libera(ps);
        }
    }
}
