/*
 * Copies data changes between this base and remote points (ConcentradorPonto), either over a
 * direct JDBC connection to each point or through a serialized file written on one side and
 * imported on the other. In the network path, efetuaAtualizacaoDados visits every point except
 * number 0. For each one it runs two phases: rows read through SqlNativo are applied to the
 * point's connection, then rows read from the point are applied through ConnectionSql. Each phase
 * has its own transaction and advances its own progress marker. The executaSql* helpers and the
 * geraSql*ArquivoTexto builders translate ids that differ between bases through
 * ConcentradorChavePrimariaAlteradaRN, and atualizaValoresTabela does the same for foreign key
 * columns. Rows that would collide by id or by candidate key are recorded through
 * ConcentradorConflitoRN instead of being written. The singleton shares a static per-point
 * connection cache and the idsConflitos list among all of these methods.
 */
package br.telnerio.commons.modulo.concentrador.regranegocio;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.DicionarioDados;
import br.telnerio.commons.core.sql.ParametroConexao;
import br.telnerio.commons.core.sql.SGBD;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.model.ChaveCandidata;
import br.telnerio.commons.core.sql.model.ChaveEstrangeira;
import br.telnerio.commons.core.sql.model.ChaveEstrangeiraNaoMapeada;
import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.concentrador.ConcentradorAtualizacoesArquivoTexto;
import br.telnerio.commons.domain.pojo.concentrador.ConcentradorChavesEstrangeirasNaoMapeadas;
import br.telnerio.commons.domain.pojo.concentrador.ConcentradorPonto;
import br.telnerio.commons.domain.pojo.concentrador.TipoIntegracaoConcentrador;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoTabela;
import br.telnerio.commons.domain.regranegocio.ControleRN;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.iIiiIiiiiiIiII;

/**
 * Regras de negocio utilizadas para efetuar
 * atualizacao de dados tanto no caso de integracao via rede quanto no caso de
 * geracao de arquivos texto para importacao em outro ponto.
 */
@SuppressFBWarnings(
    value = {"DM_DEFAULT_ENCODING", "RCN_REDUNDANT_NULLCHECK_OF_NONNULL_VALUE", "WMI_WRONG_MAP_ITERATOR", "SQL_PREPARED_STATEMENT_GENERATED_FROM_NONCONSTANT_STRING", "OBL_UNSATISFIED_OBLIGATION_EXCEPTION_EDGE"},
    justification="Mantido por compatibilidade")
public class ConcentradorAtualizacaoDadosRN {

    /**
     * Instancia unica para o singleton
     */
    private static ConcentradorAtualizacaoDadosRN instance;

    /**
     * Classes que o arquivo de atualizacao pode conter: as do sistema e os valores das colunas (JDK e driver PostgreSQL)
     */
    static final ObjectInputFilter FILTRO_ARQUIVO_TEXTO = ObjectInputFilter.Config.createFilter(
            "java.lang.*;java.util.*;java.math.*;java.sql.*;java.time.*;org.postgresql.util.PG*;org.postgresql.geometric.*;br.telnerio.**;!*");
    
    /**
     * Construtor padrao
     */
    private ConcentradorAtualizacaoDadosRN(){
        // Private so the only instance is the one handed out by getInstance.
        super();
    }

    /**
     * Retorna a instancia unica de <code>ConcentradorAtualizacaoDadosRN</code>
     * 
     * @return
     */
    public static ConcentradorAtualizacaoDadosRN getInstance() {
        // Created on the first call and returned unchanged afterwards, so idsConflitos and the
        // connection cache are effectively shared by every caller of this class.
        if (instance == null) {
            instance = new ConcentradorAtualizacaoDadosRN();
        }
        return instance;
    }

    // Static cache holding one connection per ConcentradorPonto, looked up through that class's
    // equals and hashCode. It is created lazily by getMapPontoConnection and entries are never
    // removed; getConexaoComPonto replaces an entry whose connection is null or closed.
    private static HashMap<ConcentradorPonto, Connection> mapPontoConnection;

    // Holds the ids returned by ConcentradorConflitoRN.incluirConflito for each row skipped as a
    // conflict. efetuaAtualizacaoDados sets it to null at the start of a run, so each network run
    // collects a fresh list. The file import does not reset it, so its conflicts are added to
    // whatever list is current.
    private List<Long> idsConflitos;

    /**
     * Métodos para efetuar a atualização entre o ponto e o Concentrador.
     * 
     * @param sessao
     * @param listener
     */
    public void efetuaAtualizacaoDados(Sessao sessao, ConcentradorListener listener) {
        // The batch size comes from property 222 of the session's branch, and a value of 0 falls
        // back to 200. It is given to the phase-one change query as SqlNativo's second argument
        // and to limitarSQL in phase two.
        int tamanhoLote = PropriedadeRN.getInstance().getPropriedadeInt(
                sessao.getFilial(), 222);
        if (tamanhoLote == 0){
            tamanhoLote = 200;
        }

        // Discards conflicts from any earlier run; getIdsConflitos recreates the list the first
        // time a conflict is recorded.
        this.idsConflitos = null;

        String lineSeparator = Util.lineSeparator;

        // maxIdLocal is read once for the whole run and stays 0 when the query returns no row.
        // Each point's own value is compared against it further down.
        int maxIdLocal = 0;
        SqlNativo sqlLocalID = new SqlNativo(
                iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        sqlLocalID.executaQuery();

        if (sqlLocalID.next()) {
            maxIdLocal = sqlLocalID.getInt(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        }

        sqlLocalID.close();

        List<ConcentradorPonto> listaPontos;
        ConcentradorListener lst = listener;
        // A null list means nothing is done. Point number 0 is skipped by the loop; it is instead
        // looked up separately as the counterpart of every other point.
        if ((listaPontos = ConcentradorPontoRN.getInstance().buscarLista()) != null) {
            for (ConcentradorPonto concentradorPonto : listaPontos) {
                if(concentradorPonto.getNumeroPonto().equals(0l)){
                    continue;
                }
                try {
                    // Point 0 is looked up again for every remote point. It is passed to the
                    // helpers together with the remote point, so id mappings and conflicts are
                    // always stored per pair of points.
                    ConcentradorPonto concentrador = ConcentradorPontoRN
                            .getInstance().buscarPontoPorNumero(0L);
                    lst.mandaMensagem(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")
                            + concentradorPonto.getHost() + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")
                            + concentradorPonto.getPorta() + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")
                            + concentradorPonto.getNomeBase());
                    Connection con;
                    try {
                        // Passing true forces a connection attempt when no open connection is
                        // cached, while an open cached one is simply reused. A user exception and
                        // a null connection each send a message and write a log line. In both
                        // cases the loop moves on to the next point without touching any data.
                        con = getConexaoComPonto(concentradorPonto, true);
                    } catch (UnicoMensagemUsuarioException e) {
                        lst.mandaMensagem(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + e.getMessage());
                        geraLogConcentrador(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + concentradorPonto.getHost()
                                + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + concentradorPonto.getPorta()
                                + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")
                                + concentradorPonto.getNomeBase()
                                + lineSeparator + e.getMessage());
                        continue;
                    }
                    if (con == null) {
                        lst.mandaMensagem(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                        geraLogConcentrador(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + concentradorPonto.getHost()
                                + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + concentradorPonto.getPorta()
                                + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")
                                + concentradorPonto.getNomeBase());
                        continue;
                    }
                    lst.mandaMensagem(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                    // A point whose server clock check fails is logged and skipped; the rule for
                    // that check belongs to ConcentradorManutencaoBaseDadosRN.
                    if (!ConcentradorManutencaoBaseDadosRN.getInstance()
                            .validaHorarioBancoServidorPonto(concentradorPonto,
                                    con)) {
                        lst.mandaMensagem(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                        geraLogConcentrador(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + concentradorPonto.getHost()
                                + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + concentradorPonto.getPorta()
                                + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")
                                + concentradorPonto.getNomeBase());
                        continue;
                    }
                    
                    // Reads a value from the point over its own connection, 0 when no row comes
                    // back. If it exceeds maxIdLocal the point is logged and skipped. Example:
                    // local 120 and point 130 skips the point, while local 130 and point 120
                    // continues.
                    int maxIdPonto = 0;
                    
                    PreparedStatement sqlIDPonto = con
                            .prepareStatement(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                    ResultSet rsIDPonto = sqlIDPonto.executeQuery();
                    if (rsIDPonto.next()) {
                        maxIdPonto = rsIDPonto.getInt(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                    }
                    rsIDPonto.close();
                    sqlIDPonto.close();

                    if (maxIdPonto > maxIdLocal) {
                        lst.mandaMensagem(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                        geraLogConcentrador(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + concentradorPonto.getHost()
                                + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + concentradorPonto.getPorta()
                                + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")
                                + concentradorPonto.getNomeBase());
                        continue;
                    }

                    // ultimoIDPonto is read from the point (0 when no row) and is the lower bound
                    // of the phase-one query. ultimoIdRecebidoDoPonto is captured from the entity
                    // now, before phase two changes it, and is the lower bound of the phase-two
                    // query.
                    Long ultimoIDPonto = 0L;
                    Long ultimoIdRecebidoDoPonto = concentradorPonto
                            .getUltimoIdRecebidoDoPonto();

                    sqlIDPonto = con
                            .prepareStatement(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                    rsIDPonto = sqlIDPonto.executeQuery();
                    if (rsIDPonto.next()) {
                        ultimoIDPonto = rsIDPonto.getLong(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                    }
                    rsIDPonto.close();
                    sqlIDPonto.close();

                    try {
                        // Phase one writes into the point connection con, so its transaction is
                        // opened on con and not on ConnectionSql.
                        SGBDManager.getInstance().inicioTransacao(con);

                        lst.mandaMensagem(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                        // The change query receives the batch size as its second constructor
                        // argument and ultimoIDPonto as its only parameter.
                        SqlNativo sqlNativoPonto = new SqlNativo(
                                iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""),
                                tamanhoLote);
                        sqlNativoPonto.setLong(1, ultimoIDPonto);
                        sqlNativoPonto.executaQuery();

                        lst.mandaMensagem(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                        Long maiorIdRecebido = 0L;
                        int contadorRegistros = 0;
                        // Each change row provides the table, the operation, the id at the source,
                        // a local id, a received-id value and the number of the responsible point.
                        while (sqlNativoPonto.next()) {
                            contadorRegistros++;
                            String nomeTabelaPonto = sqlNativoPonto
                                    .getString(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                            String operacao = sqlNativoPonto
                                    .getString(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                            Long idRegistroPonto = sqlNativoPonto
                                    .getLong(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                            Long idRegistroLocal = sqlNativoPonto
                                    .getLong(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                            Long ultimoIdRecebido = sqlNativoPonto
                                    .getLong("");
                            Long numeroPontoResponsavel = sqlNativoPonto
                                    .getLong(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                            // maiorIdRecebido is updated before the responsible-point filter runs,
                            // so rows skipped by that filter still advance the marker written
                            // after the loop.
                            if (ultimoIdRecebido > maiorIdRecebido) {
                                maiorIdRecebido = ultimoIdRecebido;
                            }
                            // Ignora as alterações cujo responsável é o próprio ponto
                            if (numeroPontoResponsavel <= 0
                                    || !concentradorPonto.getNumeroPonto()
                                            .equals(numeroPontoResponsavel)) {
                                // Operations matching this first test go straight to
                                // executaSqlExclusao without reading the row from its table; the
                                // continue skips the row fetch below.
                                if (operacao.equalsIgnoreCase("")) {
                                    executaSqlExclusao(nomeTabelaPonto,
                                            idRegistroPonto, con,
                                            concentrador, concentradorPonto);
                                    continue;
                                }
                                ResultSet rsPontoAtual;
                                // Fetches the current row by table name and id, with both
                                // concatenated into the text. Every returned row is applied, and
                                // an id with no row produces no write.
                                SqlNativo sqlPontoAtual = new SqlNativo(
                                        iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + nomeTabelaPonto
                                                + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")
                                                + idRegistroPonto);
                                sqlPontoAtual.executaQuery();
                                while (sqlPontoAtual.next()) {
                                    rsPontoAtual = sqlPontoAtual
                                            .getResultSet();
                                    // The id returned by the inclusion is not kept in this phase.
                                    // The points are passed as concentrador first and
                                    // concentradorPonto second, which is the reverse of phase two.
                                    if (operacao.equalsIgnoreCase(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))) {
                                        executaSqlInclusao(sessao,
                                                rsPontoAtual, nomeTabelaPonto,
                                                con, concentrador,
                                                concentradorPonto);
                                    } else if (operacao
                                            .equalsIgnoreCase(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))) {
                                        executaSqlAlteracao(rsPontoAtual,
                                                nomeTabelaPonto, con,
                                                concentrador,
                                                concentradorPonto,
                                                idRegistroLocal);
                                    }
                                }
                                sqlPontoAtual.close();
                            }
                        }

                        sqlNativoPonto.close();

                        // Writes the highest received value to the point only when at least one
                        // row carried a positive value. Example: values 15, 18 and 17 store 18,
                        // and an empty batch leaves the point untouched.
                        if (maiorIdRecebido > 0) {
                            PreparedStatement stmtAtualizacao = con
                                    .prepareStatement(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                            stmtAtualizacao.setLong(1, maiorIdRecebido);
                            stmtAtualizacao.executeUpdate();
                            stmtAtualizacao.close();
                        }

                        lst.mandaMensagem(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")
                                + contadorRegistros + iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                        geraLogConcentrador(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")
                                + contadorRegistros + iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                        lst.mandaMensagem(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                        // The applied rows and the marker update are committed together on con, so
                        // a failure before this line keeps neither of them.
                        SGBDManager.getInstance().commit(con);
                    } catch (SQLException e) {
                        // Both ConnectionSql and con are rolled back. After a 5 second pause
                        // execution still continues with phase two for the same point.
                        lst.mandaMensagem(e.getMessage());
                        ConnectionSql.rollback();
                        if (con != null) {
                            SGBDManager.getInstance().rollback(con);
                        }
                        Thread.sleep(5000);
                    }

                    try {

                        // Phase two reads from the point connection and writes through
                        // ConnectionSql.getConnection(), so this transaction belongs to
                        // ConnectionSql.
                        ConnectionSql.inicioTransacao();
                        lst.mandaMensagem(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                        Long maiorIdLocal = 0L;
                        // limitarSQL adds a row limit of tamanhoLote in the form the configured
                        // database expects. The only parameter is ultimoIdRecebidoDoPonto, the
                        // value captured before phase one.
                        PreparedStatement stmtAlteracoes = con.prepareStatement(
                                limitarSQL(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), tamanhoLote));
                        stmtAlteracoes.setLong(1, ultimoIdRecebidoDoPonto);
                        ResultSet sqlAlteracoes = stmtAlteracoes.executeQuery();
                        lst.mandaMensagem(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                        int contadorRegistros = 0;
                        // Each row gives the table, the operation, the record id at the point, a
                        // key, an id used for alterations and the change id that is tracked in
                        // maiorIdLocal.
                        while (sqlAlteracoes.next()) {
                            contadorRegistros++;
                            String nomeTabela = sqlAlteracoes
                                    .getString(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                            String operacao = sqlAlteracoes
                                    .getString(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                            Long xregistro = sqlAlteracoes.getLong(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                            Long xchave = sqlAlteracoes.getLong(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                            Long xid = sqlAlteracoes.getLong(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                            Long idAlteracao = sqlAlteracoes.getLong("");
                            if (idAlteracao > maiorIdLocal) {
                                maiorIdLocal = idAlteracao;
                            }

                            // Deletions are applied locally with the two points swapped relative
                            // to phase one, so buscaIdAlteradoTabela is queried in the opposite
                            // direction.
                            if (operacao.equalsIgnoreCase("")) {
                                executaSqlExclusao(nomeTabela, xregistro,
                                        ConnectionSql.getConnection(),
                                        concentradorPonto, concentrador);
                            } else {
                                ResultSet rsAlteracoes;
                                PreparedStatement stmtPonto = con
                                        .prepareStatement(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")
                                                + nomeTabela + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")
                                                + xregistro);
                                rsAlteracoes = stmtPonto.executeQuery();
                                // Only the first row returned for the id is applied, unlike phase
                                // one, which loops over every returned row.
                                if (rsAlteracoes.next()) {
                                    if (operacao.equalsIgnoreCase(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))) {
                                        // xchave is replaced by the inclusion result, which is
                                        // null when executaSqlInclusao recorded a conflict and
                                        // otherwise the id it used. For alterations xchave keeps
                                        // the value read from the change row.
                                        xchave = executaSqlInclusao(sessao,
                                                rsAlteracoes, nomeTabela,
                                                ConnectionSql.getConnection(),
                                                concentradorPonto,
                                                concentrador);
                                    } else if (operacao
                                            .equalsIgnoreCase(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))) {
                                        executaSqlAlteracao(rsAlteracoes,
                                                nomeTabela,
                                                ConnectionSql.getConnection(),
                                                concentradorPonto,
                                                concentrador, xid);
                                    }
                                }
                                stmtPonto.close();
                            }
                            // A change row is written through ConnectionSql only when the point
                            // list has more than two entries, for example point 0 plus two
                            // remotes; with point 0 and a single remote nothing is written. The
                            // key is xchave, or xregistro when xchave is null, and the server time
                            // fills both time parameters.
                            if (listaPontos.size() > 2) {
                                PreparedStatement stmt = ConnectionSql
                                        .getConnection()
                                        .prepareStatement(
                                                iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                                stmt.setString(1, nomeTabela);
                                stmt.setString(2, operacao);
                                stmt.setLong(3, (xchave == null ? xregistro
                                        : xchave));
                                stmt.setLong(4, concentradorPonto
                                        .getNumeroPonto());
                                Long lAgora = DataHoraFactory.localDateTime2Millis(SGBDManager
                                        .getInstance()
                                        .buscarDataHoraServidor());
                                stmt.setLong(5, lAgora);
                                stmt.setLong(6, lAgora);
                                stmt.executeUpdate();
                                stmt.close();
                            }
                        }

                        stmtAlteracoes.close();

                        // The entity marker moves to the highest change id read and is saved
                        // before the commit below. An empty batch keeps the old value, so the same
                        // lower bound is used on the next run.
                        if (maiorIdLocal > 0) {
                            concentradorPonto
                                    .setUltimoIdRecebidoDoPonto(maiorIdLocal);
                            ConcentradorPontoRN.getInstance().alterar(
                                    concentradorPonto, sessao);
                        }

                        lst.mandaMensagem(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")
                                + contadorRegistros + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")
                                + concentradorPonto.getNumeroPonto() + iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                        geraLogConcentrador(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")
                                + contadorRegistros + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")
                                + concentradorPonto.getNumeroPonto() + iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                        lst.mandaMensagem(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                        // Closing con here leaves a closed connection in the cache, so the next
                        // getConexaoComPonto call for this point opens a new one.
                        con.close();
                        ConnectionSql.commit();

                    } catch (SQLException e) {
                        // On failure the point connection is closed, the local transaction is
                        // rolled back and the loop waits 10 seconds before the next point.
                        lst.mandaMensagem(e.getMessage());
                        if (con != null) {
                            con.close();
                        }
                        ConnectionSql.rollback();
                        Thread.sleep(10000);

                    }
                } catch (UnicoMensagemUsuarioException | SQLException | InterruptedException e) {
                    // Handles failures outside the two phase handlers, including an interrupt
                    // during the 5 or 10 second pauses: the message is sent and the loop waits 10
                    // seconds before the next point. An interrupt during this wait ends the whole
                    // run. UnicoException from the helpers is unchecked and is not caught here, so
                    // it leaves the method.
                    lst.mandaMensagem(e.getMessage());
                    try {
                        Thread.sleep(10000);
                    } catch (InterruptedException e1) {
                        throw new UnicoException(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), e1);
                    }
                }

            }

        }

    }
    
    
    /**
     * Método que executa as operações de inclusão
     * @param sessao
     * @param rs
     * @param nomeTabela
     * @param con
     * @param concentrador
     * @param concentradorPonto
     */
    private Long executaSqlInclusao(Sessao sessao, ResultSet rs, String nomeTabela, Connection con, 
            ConcentradorPonto concentrador, ConcentradorPonto concentradorPonto) throws UnicoMensagemUsuarioException {
        PreparedStatement stmtAlteracoes;
        ResultSet rsAlteracoes;
        PreparedStatement stmtPonto;
        try {
            // Returns the id used for the inserted row, or null when the row was recorded as a
            // conflict instead. The id and candidate-key checks run only when DicionarioDados
            // knows the table; an unknown table is inserted directly.
            boolean jaExiste = false;
            Long idRegistro = rs.getLong("");
            Tabela tabela = DicionarioDados.getInstance().getTabela(
                    nomeTabela);
            if (tabela != null) {
                // First check: a row with the same id already exists on con. If one is found, a
                // conflict whose description contains the id is recorded and the insert is
                // skipped.
                stmtAlteracoes = con
                        .prepareStatement(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")
                                + nomeTabela + iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                stmtAlteracoes.setObject(1, idRegistro);
                rsAlteracoes = stmtAlteracoes.executeQuery();
                if (rsAlteracoes.next()) {
                    jaExiste = true;
                }
                rsAlteracoes.close();
                stmtAlteracoes.close();
                if (jaExiste) {
                    // The id returned by incluirConflito goes into idsConflitos. concentrador is
                    // passed as the first point and concentradorPonto as the second.
                    this.getIdsConflitos().add(
                            ConcentradorConflitoRN
                                    .getInstance()
                                    .incluirConflito(
                                            sessao,
                                            nomeTabela,
                                            concentrador.getId(),
                                            concentradorPonto.getId(),
                                            DataHoraFactory.getDataHora(),
                                            iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")
                                                    + idRegistro, null, null, null));
                    return null;
                } else {
                    // Second check: for each candidate key, con is searched for a row with the
                    // same key values. The first match records a conflict and returns null.
                    Map<String, ChaveCandidata> mapChaves = tabela.getChavesCandidata();
                    if (mapChaves != null && mapChaves.size() > 0) {
                        for (Map.Entry<String, ChaveCandidata> entry : mapChaves.entrySet()) {
                            ChaveCandidata chaveCandidata = entry.getValue();
                            // Single-column keys whose column matches this test are skipped.
                            if (chaveCandidata.getColunas().length == 1
                                    && chaveCandidata.getColunas()[0]
                                            .equalsIgnoreCase("")) {
                                continue;
                            }
                            // The condition joins the key columns with a separator. Each column is
                            // followed by one of two texts chosen by whether the incoming value is
                            // null, which matches the binding loop below, where null values get no
                            // parameter.
                            String condicao = "";
                            for (int posicaoChave = 0; posicaoChave < chaveCandidata
                                    .getColunas().length; posicaoChave++) {
                                if (condicao.length() > 0) {
                                    condicao += iIiiIiiiiiIiII.IIiIiiiiiIIIIi("");
                                }
                                Object valor = rs
                                        .getObject(chaveCandidata
                                                .getColunas()[posicaoChave]);
                                condicao += chaveCandidata.getColunas()[posicaoChave]
                                        + (valor != null ? iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")
                                                : iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                            }
                            PreparedStatement stmt = con
                                    .prepareStatement(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")
                                            + nomeTabela + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + condicao);
                            // i counts only the values actually bound. Example: with key columns
                            // (a, b, c) and b null, a binds to 1 and c to 2, matching the
                            // placeholders left in the condition.
                            int i = 1;
                            for (int posicaoChave = 0; posicaoChave < chaveCandidata
                                    .getColunas().length; posicaoChave++) {
                                Object valor = rs
                                        .getObject(chaveCandidata
                                                .getColunas()[posicaoChave]);
                                if (valor == null) {
                                    continue;
                                }
                                stmt.setObject(i++,
                                        rs.getObject(chaveCandidata
                                                .getColunas()[posicaoChave]));
                            }

                            ResultSet rsPonto = stmt.executeQuery();
                            if (rsPonto.next()) {
                                // Rebuilds the condition as column, text and value for the
                                // conflict description. posicaoChave advances inside the array
                                // index, because the loop header has no increment.
                                condicao = "";
                                for (int posicaoChave = 0; posicaoChave < chaveCandidata
                                        .getColunas().length;) {

                                    if (condicao.length() > 0) {
                                        condicao += iIiiIiiiiiIiII.IIiIiiiiiIIIIi("");
                                    }
                                    condicao += chaveCandidata
                                            .getColunas()[posicaoChave]
                                            + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")
                                            + rs.getObject(chaveCandidata
                                                    .getColunas()[posicaoChave++]);
                                }
                                rsPonto.close();
                                stmt.close();
                                this.getIdsConflitos()
                                        .add(ConcentradorConflitoRN
                                                .getInstance().incluirConflito(
                                                        sessao,
                                                        nomeTabela,
                                                        concentrador.getId(),
                                                        concentradorPonto
                                                                .getId(),
                                                        DataHoraFactory
                                                                .getDataHora(),
                                                        iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")
                                                                + condicao, null, null, null));
                                return null;
                            }
                            rsPonto.close();
                            stmt.close();

                        }
                    }
                }
            }

            // When this point is reached jaExiste is false, so the arrays get one extra slot: slot
            // 0 stays empty and the columns fill slots 1 to n. Example: 3 columns give arrays of
            // length 4 with slots 1 to 3 filled.
            int numeroColunas = rs.getMetaData().getColumnCount();

            String[] nomeColunas = new String[numeroColunas
                    + (jaExiste ? 0 : 1)];
            Object[] valoresColunas = new Object[numeroColunas
                    + (jaExiste ? 0 : 1)];

            int index = 1;
            for (int i = 1; i <= numeroColunas; i++) {
                if (!jaExiste
                        || (!rs.getMetaData().getColumnName(i)
                                .equalsIgnoreCase(""))) {
                    nomeColunas[index] = rs.getMetaData().getColumnName(i);
                    // index++ is evaluated before the right-hand side, so index - 1 there names
                    // the slot that was just written.
                    valoresColunas[index++] = rs
                            .getObject(nomeColunas[index - 1]);
                }
            }
            // xchave is read from the incoming row and becomes the return value when the insert
            // goes ahead.
            Long xchave = rs.getLong("");
            // Builds the column list and one placeholder per column in slot order 1..n, with
            // separators only between entries.
            StringBuilder campos = new StringBuilder();
            StringBuilder parametros = new StringBuilder();
            for (int i = 1; i <= numeroColunas - (jaExiste ? 1 : 0); i++) {
                if (campos.length() > 0) {
                    campos.append(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                    parametros.append(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                }
                campos.append(nomeColunas[i]);
                parametros.append(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
            }

            // Foreign key values are translated in place before they are bound. campos already
            // holds the names, and atualizaValoresTabela changes values only, never names.
            atualizaValoresTabela(nomeTabela,
                    nomeColunas, valoresColunas, concentrador,
                    concentradorPonto);

            // Inserts into nomeTabela on con with the column list and the placeholders, then binds
            // the values to parameters 1..n straight from their slots.
            stmtPonto = con.prepareStatement(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")
                    + nomeTabela + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + campos.toString()
                    + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + parametros.toString()
                    + iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
            for (int i = 1; i <= numeroColunas - (jaExiste ? 1 : 0); i++) {
                stmtPonto.setObject(i, valoresColunas[i]);
            }
            stmtPonto.executeUpdate();
            Long xid = xchave;
            if (jaExiste) {
                xid = SGBDManager.getInstance().getIdGeradoPorConnection(con, nomeTabela,
                        nomeTabela);
                ConcentradorChavePrimariaAlteradaRN.getInstance()
                        .incluirRegistroAlteracaoChavePrimaria(
                                sessao,
                                nomeTabela,
                                xchave,
                                xid,
                                concentrador.getId(),
                                concentradorPonto.getId());
            }
            stmtPonto.close();
            return xid;
        } catch (SQLException e) {
            // Any SQL failure is wrapped in the unchecked UnicoException, which the SQLException
            // handlers of efetuaAtualizacaoDados do not catch.
            throw new UnicoException(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), e);
        }
    }
    
    /**
     * Executa a operação de alteração.
     * @param rs
     * @param nomeTabela
     * @param con
     * @param concentrador
     * @param concentradorPonto
     * @param ultimoIdRecebido
     */
    private void executaSqlAlteracao(ResultSet rs, String nomeTabela, Connection con, 
            ConcentradorPonto concentrador, ConcentradorPonto concentradorPonto, Long ultimoIdRecebido) {
        try {
            // Looks up the id this row has on the target side through buscaIdAlteradoTabela, keyed
            // by table, incoming id and the two point ids in the order received; the caller's
            // order decides the direction.
            int numeroColunas = rs.getMetaData().getColumnCount();

            Long idRegistroLocal = ConcentradorChavePrimariaAlteradaRN.getInstance()
                    .buscaIdAlteradoTabela(nomeTabela, rs.getLong(""), concentrador.getId(), concentradorPonto.getId());
            // The arrays have numeroColunas slots with slot 0 empty. The one column matching the
            // test below is left out, so the remaining columns fill slots 1..n-1. Example: columns
            // (id, a, b) with id left out put a at 1 and b at 2. The layout needs exactly one
            // matching column.
            String[] nomeColunas = new String[numeroColunas];
            Object[] valoresColunas = new Object[numeroColunas];

            int index = 1;
            for (int i = 1; i <= numeroColunas; i++) {
                if (!rs.getMetaData().getColumnName(i)
                        .equalsIgnoreCase("")) {
                    nomeColunas[index] = rs.getMetaData().getColumnName(i);
                    valoresColunas[index++] = rs
                            .getObject(nomeColunas[index - 1]);
                }
            }
            
            // Builds a SET list of n-1 entries, each column followed by a text, in slot order. Its
            // bounds rely on exactly one column having been left out.
            StringBuilder campos = new StringBuilder();
            for (int i = 1; i <= numeroColunas - 1; i++) {
                if (campos.length() > 0) {
                    campos.append(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                }
                campos.append(nomeColunas[i] + iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
            }

            // Translates foreign key values in place; this must happen after the names are copied
            // and before the values are bound.
            atualizaValoresTabela(nomeTabela,
                    nomeColunas, valoresColunas, concentrador,
                    concentradorPonto);
            // The target row is selected by idRegistroLocal, which is concatenated into the text.
            // Only the column values are bound, as parameters 1..n-1.
            PreparedStatement stmt = con.prepareStatement(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")
                    + nomeTabela + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + campos.toString()
                    + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")
                    + idRegistroLocal);
            for (int i = 1; i <= numeroColunas - 1; i++) {
                stmt.setObject(i, valoresColunas[i]);
            }
            stmt.executeUpdate();
            stmt.close();
        } catch (SQLException e) {
            throw new UnicoException(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), e);
        }
    }
    
    /**
     * Método que executa a exclusão.
     * 
     * @param nomeTabela
     * @param idRegistro
     * @param con
     * @param concentrador
     * @param concentradorPonto
     */
    private void executaSqlExclusao(String nomeTabela, Long idRegistro, Connection con,
            ConcentradorPonto concentrador, ConcentradorPonto concentradorPonto) {
        PreparedStatement stmt;
        try {
            // Maps the incoming id to the target-side id. The caller's order of the two points
            // decides the direction of the lookup.
            Long idRegistroLocal = ConcentradorChavePrimariaAlteradaRN.getInstance()
                    .buscaIdAlteradoTabela(nomeTabela, idRegistro, concentrador.getId(), concentradorPonto.getId());
            // Deletes the row whose id is the mapped id, concatenated into the statement.
            stmt = con.prepareStatement(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")
                    + nomeTabela + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + idRegistroLocal);
            stmt.executeUpdate();
            stmt.close();

            // Two statements follow that take the same five values in mirrored order. The first
            // gets table, incoming id, mapped id, first point id and second point id. The second
            // gets table, mapped id, incoming id, second point id and first point id.
            stmt = con.prepareStatement(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
            stmt.setString(1, nomeTabela);
            stmt.setLong(2, idRegistro);
            stmt.setLong(3,idRegistroLocal);            
            stmt.setLong(4, concentrador.getId());
            stmt.setLong(5, concentradorPonto.getId());
            stmt.executeUpdate();
            stmt.close();
            
            stmt = con.prepareStatement(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
            stmt.setString(1, nomeTabela);
            stmt.setLong(2, idRegistroLocal);
            stmt.setLong(3,idRegistro);            
            stmt.setLong(4, concentradorPonto.getId());
            stmt.setLong(5, concentrador.getId());
            stmt.executeUpdate();
            stmt.close();
        } catch (SQLException e) {
            throw new UnicoException(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), e);
        }
    }

    /**
     * @return o mapPontoConnection
     */
    public HashMap<ConcentradorPonto, Connection> getMapPontoConnection() {
        // Creates the static map on first access. Entries are only replaced, never removed, so one
        // entry per point object stays for the life of the class.
        if (mapPontoConnection == null) {
            mapPontoConnection = new HashMap<>();
        }
        return mapPontoConnection;
    }

    /**
     * Método para buscar a conexão do ponto no hasmap, se não houver cria uma e
     * insere no map
     * 
     * @param pontoRemoto
     * @return
     *         
     */
    public Connection getConexaoComPonto(ConcentradorPonto pontoRemoto) throws UnicoMensagemUsuarioException {
        // Delegates with forcarConexao set to false.
        return getConexaoComPonto(pontoRemoto, false);
    }

    /**
     * Método para buscar a conexão do ponto no hasmap, se não houver cria uma e
     * insere no map
     * 
     * @param pontoRemoto
     * @param forcarConexao
     * @return
     */
    public Connection getConexaoComPonto(ConcentradorPonto pontoRemoto, boolean forcarConexao) throws UnicoMensagemUsuarioException {
        // Reuses the cached connection while it is open. A missing or closed one is replaced by
        // the result of Util.conectaBaseConcentrador and stored under the same key, even when that
        // result is null, so the next call tries again. An SQLException from isClosed or from the
        // connect call becomes a UnicoMensagemUsuarioException.
        Connection con = null;
        try {
            con = getMapPontoConnection().get(pontoRemoto);
            if (con == null || con.isClosed()) {
                con = Util.conectaBaseConcentrador(pontoRemoto, forcarConexao);
                this.getMapPontoConnection().put(pontoRemoto, con);
            }
        } catch (SQLException e) {
            throw new UnicoMensagemUsuarioException(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""),
                    iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), e);
        }
        return con;
    }
    
    /**
     * Substitui os valores das chaves estrangeiras pelos ids alterados, caso necessário
     * 
     * @param nomeTabela
     * @param nomeColunas
     * @param valoresColunas
     * @param concentrador
     * @param concentradorPonto
     */
    private void atualizaValoresTabela(String nomeTabela, String[] nomeColunas,
            Object[] valoresColunas, ConcentradorPonto concentrador, ConcentradorPonto concentradorPonto) {
        // Slot 0 is empty in every caller's arrays, so fields run from 1 to length-1. Example: an
        // array of length 4 gives qtdCampos 3, and a one-element array gives 0, so nothing is
        // changed.
        int qtdCampos = nomeColunas.length - 1;
        // The table must be known to DicionarioDados, because the result is used without a null
        // check.
        Tabela tabelaAlteracao = DicionarioDados.getInstance().getTabela(
                nomeTabela);
        Map<String, ChaveEstrangeira> chavesEstrangeiras = tabelaAlteracao
                .getChavesEstrangeira();
        if (chavesEstrangeiras != null) {
            for (Map.Entry<String, ChaveEstrangeira> entry : chavesEstrangeiras
                    .entrySet()) {
                // Only the first column of each foreign key is compared. The first matching slot
                // is replaced by the id mapped for the referenced table, converted to Long through
                // toString so any numeric type works. A null value is passed on as null.
                ChaveEstrangeira chaveEstrangeira = entry.getValue();
                String[] colunas = chaveEstrangeira.getColunas();
                for (int i = 1; i <= qtdCampos; i++) {
                    if (nomeColunas[i].equals(colunas[0])) {
                        valoresColunas[i] = ConcentradorChavePrimariaAlteradaRN
                                .getInstance().buscaIdAlteradoTabela(chaveEstrangeira.getTabelaReferencia(),
                                        valoresColunas[i] != null ? Long.valueOf(valoresColunas[i].toString()) : null,
                                        concentrador.getId(), concentradorPonto
                                        .getId());
                        break;
                    }
                }
            }
        }

        // Second pass, for references not declared as foreign keys. The enum entry is looked up by
        // the table name, a separator text and the column name.
        Map<String, ChaveEstrangeiraNaoMapeada> mapChavesEstNaoMapeadas = tabelaAlteracao
                .getChavesEstrangeiraNaoMapeada();
        if (mapChavesEstNaoMapeadas != null) {
            for (Map.Entry<String, ChaveEstrangeiraNaoMapeada> entry : mapChavesEstNaoMapeadas
                    .entrySet()) {
                ChaveEstrangeiraNaoMapeada chavesEstNaoMapeadas = entry
                        .getValue();

                if (chavesEstNaoMapeadas != null) {
                    String[] colunas = chavesEstNaoMapeadas.getColunas();
                    for (int i = 1; i <= qtdCampos; i++) {
                        ConcentradorChavesEstrangeirasNaoMapeadas infoMapeamento;
                        if (nomeColunas[i].equals(colunas[0])
                                && (infoMapeamento = EnumUtils
                                        .getPorId(
                                                ConcentradorChavesEstrangeirasNaoMapeadas.class,
                                                nomeTabela + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + colunas[0])) != null) {
                            // The enum entry picks the referenced table from all names and values,
                            // so the target can change from row to row. A null or empty name
                            // leaves the value as it is. The cast requires the stored value to be
                            // a Long.
                            String nomeTabelaReferenciada = infoMapeamento.getNomeTabelaReferenciada(nomeColunas, valoresColunas);
                            if(nomeTabelaReferenciada != null && !nomeTabelaReferenciada.equals(""))
                            valoresColunas[i] = ConcentradorChavePrimariaAlteradaRN.getInstance().buscaIdAlteradoTabela(
                                    nomeTabelaReferenciada, (Long)valoresColunas[i],
                                    concentrador.getId(), concentradorPonto.getId());
                            // Runs after the first matching column whether or not a value was
                            // replaced, because the if above has no braces and covers only the
                            // assignment.
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * @return o idsConflitos
     */
    public List<Long> getIdsConflitos() {
        // Recreated on first use after efetuaAtualizacaoDados resets it to null.
        if (idsConflitos == null) {
            idsConflitos = new ArrayList<>();
        }
        return idsConflitos;
    }

    /**
     * Efetua transferência completa de todas as tabelas que sempre serão
     * utilizadas entre os pontos.
     * 
     * @param sessao
     * @param listener
     * @param connOrigem
     * @param connDestino
     * @param origem
     * @param destino
     * @throws UnicoMensagemUsuarioException
     */
    public void executaTransferenciaCompletaTabelasSempreUtilizadas(Sessao sessao,
            ConcentradorListener listener, Connection connOrigem,
            Connection connDestino, ConcentradorPonto origem,
            ConcentradorPonto destino) throws UnicoMensagemUsuarioException {
        try {

            // Copies every table of type SEMPRE_UTILIZADO from origin to destination. For each
            // table a statement made of a text and the table name runs on the destination first;
            // then all origin rows are read and inserted one by one.
            listener.mandaMensagem(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
            List<Tabela> listaTabela = DicionarioDados.getInstance().getTabelasPorTipo().get(TipoTabela.SEMPRE_UTILIZADO);
            PreparedStatement stmt = null;
            for (Tabela tabela : listaTabela) {
                stmt = connDestino.prepareStatement(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")
                        + tabela.getNome());
                stmt.executeUpdate();
                stmt.close();
                stmt = connOrigem.prepareStatement(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")
                        + tabela.getNome());
                ResultSet resultSet = stmt.executeQuery();
                while (resultSet.next()) {
                    // Each row goes through executaSqlInclusao on connDestino with origem as the
                    // first point and destino as the second. Rows already present by id or
                    // candidate key are recorded as conflicts and not inserted.
                    executaSqlInclusao(sessao, resultSet,
                            tabela.getNome(), connDestino,
                            origem, destino);
                }
            }
        } catch (SQLException e) {
            // SQL failures become UnicoException. The user-message exception declared by this
            // method comes from executaSqlInclusao.
            throw new UnicoException(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), e);
        }
    }

    /**
     * Efetua a exportação de um arquivo texto para o ponto da filial.
     * Alimentação conforme tabelas de alteracoes
     * @param sessao
     * @param pastaProjeto
     * @param listener
     * @param apenasConfiguracaoInicial
     */
    public void efetuaExportacaoDadosArquivoTexto(Sessao sessao, File pastaProjeto, ConcentradorListener listener, Boolean apenasConfiguracaoInicial) throws UnicoMensagemUsuarioException {
        
        // Creates the target folder and then requires point 0 as the origin. Without point 0 a
        // user-message exception is thrown before any file is written.
        Util.criarDiretorio(pastaProjeto);
        
        ConcentradorPonto pontoOrigem = ConcentradorPontoRN.getInstance().buscarPontoPorNumero(0L);
        if(pontoOrigem == null){
            throw new UnicoMensagemUsuarioException(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        }
        
        List<ConcentradorPonto> listaPontos;
        ConcentradorPonto pontoDestino;
        // Runs one export per point other than 0, each in its own transaction inside the overload
        // below. A checked failure for one point is reported by that overload, and the loop goes
        // on with the next point.
        if ((listaPontos = ConcentradorPontoRN.getInstance().buscarLista()) != null) {
            for (Iterator<ConcentradorPonto> iterator = listaPontos.iterator(); iterator.hasNext();) {
                pontoDestino = iterator.next();
                if(pontoDestino.getNumeroPonto().equals(0L)){
                    continue;
                }
                
                efetuaExportacaoDadosArquivoTexto(sessao, pastaProjeto, listener, pontoOrigem, pontoDestino, apenasConfiguracaoInicial);
                
            }
        }
        
    }
    
    /**
     * Efetua a exportação de um arquivo texto para o ponto da filial.
     * Alimentação conforme tabelas de alteracoes
     * @param sessao
     * @param pastaProjeto
     * @param listener
     * @param pontoOrigem
     * @param pontoDestino
     * @param apenasConfiguracaoInicial
     */
    public void efetuaExportacaoDadosArquivoTexto(Sessao sessao, File pastaProjeto, ConcentradorListener listener, 
            ConcentradorPonto pontoOrigem, ConcentradorPonto pontoDestino, Boolean apenasConfiguracaoInicial) {
        ConcentradorAtualizacoesArquivoTexto objAtualizacoes = null;
        Long ultimoIdPonto;
        SqlNativo sqlAlteracoes;
        ResultSet rsPontoAtual;

        try {

            // All reads and the marker updates below run in a single ConnectionSql transaction,
            // which is committed only after the file has been written.
            ConnectionSql.inicioTransacao();
            
            LinkedHashMap<Long, List<HashMap<String, Object>>> mapAlteracoes = new LinkedHashMap<Long, List<HashMap<String,Object>>>();
            
            List<HashMap<String, Object>> listaAlteracao;
            
            // The lower bound is the last operation id already exported for the destination point
            // number.
            Long ultimoIdProcessado = ConcentradorArquivoTextoGeradoRN.getInstance().buscaUltimoIdAtualizacao(pontoDestino.getNumeroPonto());
            String complementoSql = "";
            
            listener.mandaMensagem(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
            
            // Fixed cap on change rows per file. A larger backlog only triggers a warning, and the
            // rest is left for later files.
            Long limiteRegistros = 10000L;
            
            // When the origin is point 0, an extra text is appended to both change queries and a
            // second parameter carries the destination point number.
            if(pontoOrigem.getNumeroPonto().equals(0L)){
                complementoSql = iIiiIiiiiiIiII.IIiIiiiiiIIIIi("");
            }
            
            sqlAlteracoes = new SqlNativo(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + complementoSql);
            sqlAlteracoes.setLong(1, ultimoIdProcessado);
            if(pontoOrigem.getNumeroPonto().equals(0L)){
                sqlAlteracoes.setLong(2, pontoDestino.getNumeroPonto());
            }
            sqlAlteracoes.executaQuery();
            // The first query reads a count. Above 10000 the listener gets a message with that
            // count, and the export still goes on.
            if(sqlAlteracoes.next()){
                Integer qtdRegistrosAtualiza = sqlAlteracoes.getInt(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                if(qtdRegistrosAtualiza > limiteRegistros){
                    String mensagem = iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + qtdRegistrosAtualiza + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("");
                    listener.mandaMensagem(mensagem);
                }
            }
            
            sqlAlteracoes.close();
            
            // The second query reads the change rows, passing the cap as SqlNativo's second
            // argument, just as the network path does with tamanhoLote.
            sqlAlteracoes = new SqlNativo(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + complementoSql + iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), limiteRegistros.intValue());
            sqlAlteracoes.setLong(1, ultimoIdProcessado);
            if(pontoOrigem.getNumeroPonto().equals(0L)){
                sqlAlteracoes.setLong(2, pontoDestino.getNumeroPonto());
            }
            sqlAlteracoes.executaQuery();
            
            ultimoIdPonto = 0L;
            
            // ultimoIdPonto ends as the highest operation id read, including operations whose row
            // is not found anymore.
            while(sqlAlteracoes.next()) {
                Long idOperacao = sqlAlteracoes.getLong("");
                String nomeTabelaPonto = sqlAlteracoes.getString(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                String operacao = sqlAlteracoes.getString(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                Long idRegistroOperacao = sqlAlteracoes.getLong(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                
                if(idOperacao > ultimoIdPonto){
                    ultimoIdPonto = idOperacao;
                }

                // Deletions need no current row: geraSqlExclusaoArquivoTexto builds three entries
                // from just the table name and the id.
                if (operacao.equalsIgnoreCase("")) {
                    listaAlteracao = geraSqlExclusaoArquivoTexto(nomeTabelaPonto, idRegistroOperacao, pontoOrigem, pontoDestino);
                    mapAlteracoes.put(idOperacao, listaAlteracao);
                    continue;
                }
                
                // Other operations read the current row. If no row comes back, nothing is stored
                // for that operation id, but the marker above has still moved past it.
                SqlNativo sqlPontoAtual = new SqlNativo(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + nomeTabelaPonto + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + idRegistroOperacao);
                sqlPontoAtual.executaQuery();
                if (sqlPontoAtual.next()) {    
                    rsPontoAtual = sqlPontoAtual.getResultSet();

                    if (operacao.equalsIgnoreCase(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))) {
                        listaAlteracao = geraSqlInclusaoArquivoTexto(rsPontoAtual, nomeTabelaPonto, pontoOrigem, pontoDestino);
                        // mapAlteracoes is a LinkedHashMap keyed by operation id, so the import
                        // replays the entries in the order the query returned them.
                        mapAlteracoes.put(idOperacao, listaAlteracao);
                    } else {
                        listaAlteracao = geraSqlAlteracaoArquivoTexto(rsPontoAtual, nomeTabelaPonto, pontoOrigem, pontoDestino);
                        mapAlteracoes.put(idOperacao, listaAlteracao);
                    }
                }
                sqlPontoAtual.close();
            }
            sqlAlteracoes.close();
            
            
            LinkedHashMap<String, List<HashMap<String, Object>>> mapAlteracoesTabelas = new LinkedHashMap<String, List<HashMap<String,Object>>>();
            // Whole SEMPRE_UTILIZADO tables are added only when the origin is point 0 and the
            // destination is flagged isAtualizaConfigConcentrador. Each row becomes one inclusion
            // entry under its table name.
            if(pontoOrigem.getNumeroPonto().equals(0l) && pontoDestino.isAtualizaConfigConcentrador()){
                listener.mandaMensagem(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));

                List<Tabela> listaTabela = DicionarioDados.getInstance().getTabelasPorTipo().get(TipoTabela.SEMPRE_UTILIZADO);
                
                for (Tabela tabela : listaTabela) {
                    List<HashMap<String, Object>> lisAlteracoesDaTabela = new ArrayList<HashMap<String,Object>>();
                    sqlAlteracoes = new SqlNativo(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + tabela.getNome());
                    sqlAlteracoes.executaQuery();
                    while (sqlAlteracoes.next()) {
                        lisAlteracoesDaTabela.addAll(geraSqlInclusaoArquivoTexto(sqlAlteracoes.getResultSet(), tabela.getNome(), pontoOrigem, pontoDestino));
                    }
                    sqlAlteracoes.close();
                    mapAlteracoesTabelas.put(tabela.getNome(), lisAlteracoesDaTabela);
                }
            }
            
            
            // The object carries the destination and origin numbers, the change map, the
            // initial-configuration flag and the highest operation id. The import checks these
            // fields before applying anything.
            objAtualizacoes = new ConcentradorAtualizacoesArquivoTexto();
            objAtualizacoes.setNumeroPonto(pontoDestino.getNumeroPonto());
            objAtualizacoes.setNumeroPontoResponsavel(pontoOrigem.getNumeroPonto());
            objAtualizacoes.setAlteracoes(mapAlteracoes);
            objAtualizacoes.setApenasConfiguracaoInicial(apenasConfiguracaoInicial);
            objAtualizacoes.setUltimoIdAtualizado(ultimoIdPonto);
            
            // Configurations are included only when exporting from point 0.
            if(pontoOrigem.getNumeroPonto().equals(0L)){
                
                listener.mandaMensagem(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                objAtualizacoes.setConfiguracoes(ConcentradorConfiguracaoRN.getInstance().buscarLista());
            }
            

            objAtualizacoes.setTabelasCompletas(mapAlteracoesTabelas);
            
            // The export is registered before the file is written. The file name then reads
            // getSequencialArquivo from the same object.
            ConcentradorArquivoTextoGeradoRN.getInstance().incluirRegistro(sessao, objAtualizacoes);

            listener.mandaMensagem(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + 
                    pastaProjeto +
                    iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
            // The file name inside pastaProjeto joins a prefix, the origin number, the destination
            // number, a text, the sequential and a suffix.
            FileOutputStream fos = new FileOutputStream(new File(pastaProjeto, iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + pontoOrigem.getNumeroPonto() + "" + pontoDestino.getNumeroPonto() + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + objAtualizacoes.getSequencialArquivo() + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")));
            // Standard Java serialization of the whole object graph.
            // efetuaImportacaoDadosArquivoTexto reads it back with ObjectInputStream under
            // FILTRO_ARQUIVO_TEXTO, so every class stored in the maps must be allowed there.
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(objAtualizacoes);
            oos.flush();
            oos.close();
            fos.flush();
            fos.close();

            listener.mandaMensagem(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
            
            // The marker moves only when at least one operation was read. From point 0 it is
            // stored on the destination entity and the configuration flag is cleared, so full
            // tables are not sent again. From another origin, a statement with ultimoIdPonto
            // concatenated runs instead.
            if (ultimoIdPonto > 0) {
                if(pontoOrigem.getNumeroPonto().equals(0L)){
                    pontoDestino.setUltimoIdAtualizadoNoPonto(ultimoIdPonto);
                    pontoDestino.setAtualizaConfigConcentrador(false);
                    ConcentradorPontoRN.getInstance().alterar(pontoDestino, sessao);

                }else{
                    SqlNativo sqlExclusao = new SqlNativo(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + ultimoIdPonto);
                    sqlExclusao.executaUpdate();
                    sqlExclusao.close();
                }
            }
            
            listener.mandaMensagem(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
            ConnectionSql.commit();

        }catch(UnicoMensagemUsuarioException | IOException e){
            
            // Checked failures are reported and rolled back without being rethrown, unlike the
            // import, which rethrows them.
            listener.mandaMensagem(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")+e.getMessage());            
            ConnectionSql.rollback();
        }
        
    }

    /**
     * Efetua a importação de dados através do arquivo de texto gerado
     * 
     * @param sessao
     * @param arquivo
     * @param listener
     */
    public void efetuaImportacaoDadosArquivoTexto(Sessao sessao, File arquivo, ConcentradorListener listener) {
        // The local point number drives the acceptance checks below.
        Long numeroPontoLocal = ControleRN.getInstance().buscaNumeroPontoConcentrador();

        Long numeroPontoResponsavel = null;
        Long numeroPontoAlteracao;
        Long sequencialArquivo = null;
        Boolean apenasConfiguracaoInicial = null;
        
        ConcentradorAtualizacoesArquivoTexto objAtualizacoes = null;
        
        try {
            // Everything the import does, including the preparatory steps, happens in one
            // ConnectionSql transaction; each early return below calls rollback on it.
            ConnectionSql.inicioTransacao();
            
            // Foreign keys are removed and property 142 is set to the text-file integration type
            // before the file is read.
            ConcentradorManutencaoBaseDadosRN.getInstance().removerChavesEstrangeiras();
            PropriedadeRN.getInstance().setPropriedade(sessao, 142, TipoIntegracaoConcentrador.ARQUIVO_TEXTO.getId(), true);
            
            FileInputStream fis = new FileInputStream(arquivo);
            ObjectInputStream ois = new ObjectInputStream(fis);
            // The filter is set before readObject. A class outside FILTRO_ARQUIVO_TEXTO makes
            // readObject throw InvalidClassException, an IOException handled by the catch at the
            // end.
            ois.setObjectInputFilter(FILTRO_ARQUIVO_TEXTO);
            
            objAtualizacoes = (ConcentradorAtualizacoesArquivoTexto)ois.readObject();
            ois.close();
            fis.close();
            
            numeroPontoAlteracao = objAtualizacoes.getNumeroPonto();
            numeroPontoResponsavel = objAtualizacoes.getNumeroPontoResponsavel();
            sequencialArquivo = objAtualizacoes.getSequencialArquivo();
            apenasConfiguracaoInicial = objAtualizacoes.isApenasConfiguracaoInicial();
            
            // A file whose responsible point is this point itself is rejected.
            if(numeroPontoResponsavel.equals(numeroPontoLocal)){
                listener.mandaMensagem(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                ConnectionSql.rollback();
                return;
            }
            
            // Unless the file is for initial configuration only, its target point must be this
            // point.
            if(!apenasConfiguracaoInicial && !numeroPontoAlteracao.equals(ControleRN.getInstance().buscaNumeroPontoConcentrador())){
                listener.mandaMensagem(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                ConnectionSql.rollback();
                return;
            }
            
            // The file's sequential must equal the value expected for its responsible point.
            // Example: with 4 expected, a file with 5 is rejected and the message shows 4, so
            // files from one origin have to be imported in order.
            Long sequencialBanco = ConcentradorArqTextoImportadoRN.getInstance().buscaSequencialAtualizacao(numeroPontoResponsavel);
            
            if( !sequencialArquivo.equals( sequencialBanco )) {
                listener.mandaMensagem(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + sequencialBanco);
                ConnectionSql.rollback();
                return;
            }
            
            Map<String, List<HashMap<String, Object>>> mapAteracoesAdicionarCompletas = objAtualizacoes.getTabelasCompletas();
            Map<Long, List<HashMap<String, Object>>> mapAlteracoes = objAtualizacoes.getAlteracoes();
            
            // Complete tables are replaced. When a table's list is non-empty, its existing rows
            // are deleted first and then every stored insert is replayed; an empty list leaves the
            // table untouched.
            if(mapAteracoesAdicionarCompletas != null && mapAteracoesAdicionarCompletas.size() > 0){
                listener.mandaMensagem(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                Tabela tabela;
                List<HashMap<String, Object>> listaAlteracaoCompleta;
                for (Map.Entry<String, List<HashMap<String, Object>>> entry : mapAteracoesAdicionarCompletas
                        .entrySet()) {
                    tabela = DicionarioDados.getInstance().getTabela(entry.getKey());
                    if (tabela != null) {
                        // The table comment is shown only when DicionarioDados knows the name, but
                        // the replay runs either way.
                        listener.mandaMensagem(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + tabela.getComentario());
                    }
                    
                    listaAlteracaoCompleta = entry.getValue();
                    if (listaAlteracaoCompleta != null
                            && listaAlteracaoCompleta.size() > 0) {
                        //Primeiro exclui todos os registros existentes
                        SqlNativo stmtDelete = new SqlNativo(
                                iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + entry.getKey());
                        stmtDelete.executaUpdate();
                        stmtDelete.close();
                        for (HashMap<String, Object> alteracao : listaAlteracaoCompleta) {
                            // Each entry is read back by the same keys the geraSql*ArquivoTexto
                            // builders used when storing it.
                            String sql = (String) alteracao.get(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                            String[] nomeColunas = (String[]) alteracao
                                    .get(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                            Object[] valoresColunas = (Object[]) alteracao
                                    .get(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                            // Montando o statement
                            SqlNativo stmt = new SqlNativo(sql);
                            // Define os parâmetros
                            if (nomeColunas != null && nomeColunas.length > 0) {
                                // Slot 0 is skipped, so value i binds to parameter i. Example:
                                // arrays of length 4 bind three values.
                                int index = 1;
                                for (int i = 1; i < nomeColunas.length; i++) {
                                    stmt.setObject(index++, valoresColunas[i]);
                                }
                            }
                            stmt.executaUpdate();
                            stmt.close();
                        }
                    }
                }

            }
            
            
            
            
            ConcentradorPonto pontoAlteracao = null;
            
            // When a point with the target number exists, its number must match; otherwise the
            // whole import is rejected.
            if((pontoAlteracao = ConcentradorPontoRN.getInstance().buscarPontoPorNumero(numeroPontoAlteracao)) != null){
                if(!numeroPontoAlteracao.equals(pontoAlteracao.getNumeroPonto())){
                    listener.mandaMensagem(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + numeroPontoAlteracao);
                    ConnectionSql.rollback();
                    return;
                }
            }
            
            
            if(mapAlteracoes != null && mapAlteracoes.size() > 0){
                // Ids are mapped from the responsible point to the target point's entity. Both are
                // used without null checks in the conflict and mapping calls.
                ConcentradorPonto pontoResponsavel = ConcentradorPontoRN.getInstance().buscarPontoPorNumero(numeroPontoResponsavel);
                ConcentradorPonto pontoLocalAux = ConcentradorPontoRN.getInstance().buscarPontoPorNumero(numeroPontoAlteracao);
                listener.mandaMensagem(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                List<HashMap<String, Object>> listaAlteracao;
                HashMap<String, Object> alteracao;
                for (Map.Entry<Long, List<HashMap<String, Object>>> entry : mapAlteracoes.entrySet()) {
                    listaAlteracao = entry.getValue();
                    if (listaAlteracao != null && listaAlteracao.size() > 0) {
                        // The label lets the candidate-key loop further down jump straight to the
                        // next entry of this list.
                        proximaAlteracao:
                        for (Iterator<HashMap<String, Object>> iterator = listaAlteracao.iterator(); iterator.hasNext();) {
                            alteracao = iterator.next();
                            String sql = (String) alteracao.get(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                            String nomeTabela = (String) alteracao.get(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                            String[] nomeColunas = (String[]) alteracao.get(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                            Object[] valoresColunas = (Object[]) alteracao.get(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                            
                            // Faz as substituições de campos para manter a referência correta
                            if (nomeColunas != null && valoresColunas != null) {
                                // Foreign key values are translated again, for this base. The
                                // second and third deletion entries carry no arrays and skip this
                                // step.
                                atualizaValoresTabela(nomeTabela, nomeColunas, valoresColunas, pontoResponsavel, pontoLocalAux);
                            }
                            
                            // Returns null for entries without column arrays.
                            Long xidAlteracao = (Long)buscaValorPorNomeColuna("", nomeColunas, valoresColunas);
                            
                            Boolean existeInclusao = false;
                            // For statements starting with this prefix, the same two checks as in
                            // executaSqlInclusao run against the local base: first the same id,
                            // then each candidate key. A match records a conflict and skips the
                            // entry.
                            if (sql.toLowerCase().startsWith(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))) {
                                Tabela tabela;
                                if ((tabela = DicionarioDados.getInstance()
                                        .getTabela(nomeTabela)) != null) {

                                    SqlNativo sqlNativoIDExiste = new SqlNativo(
                                            iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + nomeTabela
                                                    + iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                                    sqlNativoIDExiste.setObject(1, xidAlteracao);
                                    sqlNativoIDExiste.executaQuery();
                                    if (sqlNativoIDExiste.next()) {
                                        existeInclusao = true;
                                    }
                                    sqlNativoIDExiste.close();
                                    if (existeInclusao) {
                                        this.getIdsConflitos()
                                                .add(ConcentradorConflitoRN
                                                        .getInstance()
                                                        .incluirConflito(
                                                                sessao,
                                                                nomeTabela,
                                                                pontoResponsavel.getId(),
                                                                pontoLocalAux.getId(),
                                                                DataHoraFactory
                                                                        .getDataHora(),
                                                                iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")
                                                                        + xidAlteracao, null, null, null));
                                        continue;
                                    }

                                    Map<String, ChaveCandidata> mapChaves = tabela
                                            .getChavesCandidata();
                                    if (mapChaves != null && mapChaves.size() > 0) {
                                        for (Iterator<String> iteratorChaves = mapChaves
                                                .keySet().iterator(); iteratorChaves
                                                .hasNext();) {
                                            ChaveCandidata chaveCandidata = mapChaves
                                                    .get(iteratorChaves.next());
                                            if (chaveCandidata.getColunas().length == 1
                                                    && chaveCandidata.getColunas()[0]
                                                            .equalsIgnoreCase("")) {
                                                continue;
                                            }
                                            String condicao = "";
                                            // Unlike executaSqlInclusao, every key column gets the
                                            // same text and every value is bound, whether it is
                                            // null or not.
                                            for (int posicaoChave = 0; posicaoChave < chaveCandidata
                                                    .getColunas().length; posicaoChave++) {
                                                if (condicao.length() > 0) {
                                                    condicao += iIiiIiiiiiIiII.IIiIiiiiiIIIIi("");
                                                }
                                                condicao += chaveCandidata
                                                        .getColunas()[posicaoChave]
                                                        + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("");
                                            }
                                            SqlNativo stmt = new SqlNativo(
                                                    iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + nomeTabela
                                                            + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + condicao);
                                            // posicaoChave + 1 is evaluated before the increment
                                            // inside the index, so key column k binds to parameter
                                            // k+1.
                                            for (int posicaoChave = 0; posicaoChave < chaveCandidata
                                                    .getColunas().length;) {
                                                stmt.setObject(
                                                        posicaoChave + 1,
                                                        buscaValorPorNomeColuna(
                                                                chaveCandidata
                                                                        .getColunas()[posicaoChave++],
                                                                nomeColunas, valoresColunas));
                                            }
                                            stmt.executaQuery();
                                            if (stmt.next()) {
                                                condicao = "";
                                                for (int posicaoChave = 0; posicaoChave < chaveCandidata
                                                        .getColunas().length;) {

                                                    if (condicao.length() > 0) {
                                                        condicao += iIiiIiiiiiIiII.IIiIiiiiiIIIIi("");
                                                    }
                                                    condicao += chaveCandidata
                                                            .getColunas()[posicaoChave]
                                                            + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")
                                                            + buscaValorPorNomeColuna(
                                                                    chaveCandidata
                                                                            .getColunas()[posicaoChave++],
                                                                    nomeColunas,
                                                                    valoresColunas);

                                                }
                                                stmt.close();
                                                this.getIdsConflitos()
                                                        .add(ConcentradorConflitoRN
                                                                .getInstance()
                                                                .incluirConflito(
                                                                        sessao,
                                                                        nomeTabela,
                                                                        pontoResponsavel
                                                                                .getId(),
                                                                        pontoLocalAux
                                                                                .getId(),
                                                                        DataHoraFactory
                                                                                .getDataHora(),
                                                                        iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")
                                                                                + condicao, null, null, null));
                                                continue proximaAlteracao;
                                            }
                                            stmt.close();

                                        }
                                    }
                                }
                            } else {
                                // Ajusta o id do registro caso a chave primária tenha sido alterada
                                Long idRegistroLocal = 0L;
                                // Other statements are split on a separator. With exactly two
                                // parts, the second is parsed as the target id and mapped, and the
                                // statement is rebuilt when the mapped id is non-null, non-zero
                                // and different. Example: 40 mapped to 57 targets 57, while a
                                // mapping of 0 or 40 keeps the text. A non-numeric part throws
                                // NumberFormatException, which the catch does not handle.
                                String[] parseSql = sql.split(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                                
                                if (parseSql.length == 2) {
                                    idRegistroLocal = Long.valueOf(parseSql[1]
                                            .trim());
                                    if(idRegistroLocal != null){
                                        Long xidAtualizado = ConcentradorChavePrimariaAlteradaRN
                                                .getInstance().buscaIdAlteradoTabela(
                                                        nomeTabela, idRegistroLocal,
                                                        pontoResponsavel.getId(),
                                                        pontoLocalAux.getId());
                                        
                                        if (!Util.longNullOuZero(xidAtualizado)) {
                                            if (idRegistroLocal.compareTo(xidAtualizado) != 0) {
                                                sql = parseSql[0] + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + xidAtualizado;
                                            }
                                        }
                                    }
                                }
                            }

                            if (existeInclusao) {
                                String comandoSql = "";
                                StringBuilder campos = new StringBuilder();
                                StringBuilder params = new StringBuilder();
                                for (int i = 1; i < nomeColunas.length; i++) {
                                    if (nomeColunas[i] != null
                                            && !nomeColunas[i]
                                                    .equalsIgnoreCase("")) {
                                        if (campos.length() > 0) {
                                            campos.append(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                                            params.append(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                                        }
                                        campos.append(nomeColunas[i]);
                                        params.append(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                                    }
                                }
                                comandoSql = iIiiIiiiiiIiII.IIiIiiiiiIIIIi("");
                                comandoSql += nomeTabela + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + campos.toString();
                                comandoSql += iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + params.toString();
                                comandoSql += iIiiIiiiiiIiII.IIiIiiiiiIIIIi("");
                                sql = comandoSql;
                            }

                            // Montando o statement
                            SqlNativo stmt = new SqlNativo(sql);
                            // Define os parâmetros
                            if (nomeColunas != null && nomeColunas.length > 0) {
                                // Values are bound from slot 1 on; the delete entry, with its
                                // one-element arrays, binds nothing.
                                int index = 1;
                                for (int i = 1; i < nomeColunas.length; i++) {
                                    if (existeInclusao
                                            && nomeColunas[i]
                                                    .equalsIgnoreCase("")) {
                                        continue;
                                    }
                                    stmt.setObject(index++, valoresColunas[i]);
                                }
                            }
                            stmt.executaUpdate();
                            stmt.close();
                            // Only on point 0, and only for tables marked in
                            // ConcentradorConfiguracaoRN, a change row is written. It holds the
                            // table, the upper-cased first character of the statement, the id, the
                            // responsible point and the server time twice.
                            if(numeroPontoLocal.equals(0L)){
                                if(ConcentradorConfiguracaoRN.getInstance().isTabelaGravaModificacoesMatrizParaFilial(nomeTabela, null)){
                                    PreparedStatement statement = ConnectionSql.getConnection().prepareStatement(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                                    statement.setString(1, nomeTabela);
                                    statement.setString(2, sql.substring(0,1).toUpperCase() );
                                    statement.setLong(3, xidAlteracao);
                                    statement.setLong(4, numeroPontoResponsavel);
                                    Long lAgora = DataHoraFactory.localDateTime2Millis(SGBDManager.getInstance().buscarDataHoraServidor());
                                    statement.setLong(5,lAgora);
                                    statement.setLong(6, lAgora);
                                    statement.executeUpdate();
                                    statement.close();
                                }
                            }
                            if(existeInclusao){
                                Long xidAtualizado = SGBDManager.getInstance().getIdGeradoPorConnection(ConnectionSql.getConnection(), nomeTabela, nomeTabela);
                                ConcentradorChavePrimariaAlteradaRN.getInstance()
                                        .incluirRegistroAlteracaoChavePrimaria(sessao,
                                                nomeTabela,
                                                (Long) buscaValorPorNomeColuna("", nomeColunas, valoresColunas),
                                                xidAtualizado,
                                                pontoResponsavel.getId(),
                                                pontoLocalAux.getId());
                            }
                        }
                    }
                }
            }
            // For an initial-configuration file, the target point's sequence is adjusted when that
            // point exists.
            if(apenasConfiguracaoInicial && pontoAlteracao != null){
                listener.mandaMensagem(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                ConcentradorManutencaoBaseDadosRN.getInstance().atualizaSequencePonto(ConnectionSql.getConnection(), listener, pontoAlteracao);
            }

            
            
            // For target point 0 the sequential is stored on its entity, which must have been
            // found above. For any other target a statement binds the sequential.
            if (numeroPontoAlteracao.equals(0L)) {
                pontoAlteracao.setUltimoSeqArqTextoAtualizado(sequencialArquivo);
                ConcentradorPontoRN.getInstance().alterar(pontoAlteracao, sessao);

            }else{
                SqlNativo sqlSequencial = new SqlNativo(
                        iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                sqlSequencial.setLong(1, sequencialArquivo);
                sqlSequencial.executaUpdate();
                sqlSequencial.close();
            }
            
            listener.mandaMensagem(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
            // Registers the import before the commit, so a failure in the commit undoes the
            // registration together with the data.
            ConcentradorArqTextoImportadoRN.getInstance().incluirRegistro(sessao, objAtualizacoes);
            
            ConnectionSql.commit();
        } catch (UnicoMensagemUsuarioException | IOException | SQLException | ClassNotFoundException e) {
            // Checked failures roll back and are rethrown as UnicoException, so the caller sees
            // the failure, unlike the export.
            listener.mandaMensagem(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")+e.getMessage());            
            ConnectionSql.rollback();
            throw new UnicoException(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), e);
        }
    }

    private List<HashMap<String, Object>> geraSqlInclusaoArquivoTexto(ResultSet rsAlteracoes, String nomeTabela, ConcentradorPonto concentrador, ConcentradorPonto concentradorPonto){
        try {
            // Captures every column of the current row into arrays with slot 0 empty. Example: 3
            // columns give arrays of length 4, three names in the column list and three
            // placeholders.
            int numeroColunas = rsAlteracoes.getMetaData().getColumnCount();
    
            String[] nomeColunas = new String[numeroColunas + 1];
            Object[] valoresColunas = new Object[numeroColunas + 1];
    
            int index = 1;
            for (int i = 1; i <= numeroColunas; i++) {
                nomeColunas[index] = rsAlteracoes.getMetaData().getColumnName(
                        i);
                valoresColunas[index++] = rsAlteracoes
                        .getObject(nomeColunas[index - 1]);
            }
            
            StringBuilder campos = new StringBuilder();
            StringBuilder parametros = new StringBuilder();
            for (int i = 1; i <= numeroColunas; i++) {
                if (campos.length() > 0) {
                    campos.append(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                    parametros.append(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                }
                campos.append(nomeColunas[i]);
                parametros.append(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
            }
    
            // Translates foreign key values for the origin and destination pair before they are
            // stored in the entry.
            atualizaValoresTabela(nomeTabela,
                    nomeColunas, valoresColunas, concentrador,
                    concentradorPonto);
            // The stored text comes from getStringSQL. The import builds a new SqlNativo from it
            // and binds valoresColunas again, starting at parameter 1.
            SqlNativo stmt = new SqlNativo(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")
                    + nomeTabela + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + campos.toString()
                    + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + parametros.toString()
                    + iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
            for (int i = 1; i <= numeroColunas; i++) {
                stmt.setObject(i, valoresColunas[i]);
            }
            List<HashMap<String, Object>> listAlteracao = new ArrayList<HashMap<String, Object>>();
            // Stores one entry with four keys: statement text, table name, column names and
            // values.
            HashMap<String, Object> alteracao = new HashMap<String, Object>();
            alteracao.put(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), stmt.getStringSQL());
            alteracao.put(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), nomeTabela);
            alteracao.put(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), nomeColunas);
            alteracao.put(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), valoresColunas);
            listAlteracao.add(alteracao);
            stmt.close();
    
            return listAlteracao;
        } catch (SQLException e) {
            throw new UnicoException(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), e);
        }
    }    

    private List<HashMap<String, Object>> geraSqlAlteracaoArquivoTexto(ResultSet rs, String nomeTabela, ConcentradorPonto concentrador, ConcentradorPonto concentradorPonto) {
        try {
            int numeroColunas = rs.getMetaData().getColumnCount();

            Long idRegistroLocal = ConcentradorChavePrimariaAlteradaRN.getInstance()
                    .buscaIdAlteradoTabela(nomeTabela, rs.getLong(""), concentrador.getId(), concentradorPonto.getId());
            String[] nomeColunas = new String[numeroColunas];
            Object[] valoresColunas = new Object[numeroColunas];

            // The skipped column's place is taken by slot 0, which receives idRegistroLocal.
            // Inclusion entries, by contrast, leave slot 0 empty. The other columns fill slots
            // 1..n-1.
            int index = 1;
            for (int i = 1; i <= numeroColunas; i++) {
                if (!rs.getMetaData().getColumnName(i)
                        .equalsIgnoreCase("")) {
                    nomeColunas[index] = rs.getMetaData().getColumnName(i);
                    valoresColunas[index++] = rs
                            .getObject(nomeColunas[index - 1]);
                }else{
                    nomeColunas[0] = "";
                    valoresColunas[0] = idRegistroLocal;
                }
            }
            
            StringBuilder campos = new StringBuilder();
            for (int i = 1; i <= numeroColunas - 1; i++) {
                if (campos.length() > 0) {
                    campos.append(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                }
                campos.append(nomeColunas[i] + iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
            }

            atualizaValoresTabela(nomeTabela,
                    nomeColunas, valoresColunas, concentrador,
                    concentradorPonto);

            // The row id is part of the text rather than a parameter; only the column values are
            // bound.
            SqlNativo stmt = new SqlNativo(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")
                    + nomeTabela + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + campos.toString()
                    + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")
                    + idRegistroLocal);
            for (int i = 1; i <= numeroColunas - 1; i++) {
                stmt.setObject(i, valoresColunas[i]);
            }
            List<HashMap<String, Object>> listAlteracoes = new ArrayList<HashMap<String, Object>>();
            HashMap<String, Object> alteracao = new HashMap<String, Object>();
            alteracao.put(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), stmt.getStringSQL());
            alteracao.put(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), nomeTabela);
            alteracao.put(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), nomeColunas);
            alteracao.put(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), valoresColunas);
            listAlteracoes.add(alteracao);
            stmt.close();

            return listAlteracoes;
        } catch (SQLException e) {
            throw new UnicoException(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), e);
        }
    }

    private List<HashMap<String, Object>> geraSqlExclusaoArquivoTexto(String nomeTabela, Long idRegistro, ConcentradorPonto concentrador, ConcentradorPonto concentradorPonto) {
    
        Long idRegistroLocal = ConcentradorChavePrimariaAlteradaRN.getInstance()
                    .buscaIdAlteradoTabela(nomeTabela, idRegistro, concentrador.getId(), concentradorPonto.getId());
        
        // First entry: a delete by the mapped id with one-element arrays. At import its binding
        // loop, which starts at 1, binds nothing, and atualizaValoresTabela has no field to
        // change.
        List<HashMap<String, Object>> listAlteracoes = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> alteracao = new HashMap<String, Object>();
        SqlNativo sqlDelete = new SqlNativo(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + nomeTabela + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + idRegistroLocal);
        alteracao.put(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), sqlDelete.getStringSQL());
        alteracao.put(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), nomeTabela);
        alteracao.put(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), new String[]{ "" });
        alteracao.put(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), new Object[]{ idRegistroLocal });
        listAlteracoes.add(alteracao);
        sqlDelete.close();

        // The second and third entries store only statement text, with every value concatenated in
        // the mirrored order used by executaSqlExclusao. Without arrays the import skips
        // translation and binding for them.
        SqlNativo sqlInsert = new SqlNativo(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") +
                nomeTabela + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") +
                idRegistro + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") +
                idRegistroLocal + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") +
                concentrador.getId() + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") +
                concentradorPonto.getId());
        alteracao = new HashMap<String, Object>();
        alteracao.put(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), sqlInsert.getStringSQL());
        listAlteracoes.add(alteracao);
        sqlInsert.close();

        SqlNativo sqlDeleteOp = new SqlNativo(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") +
                nomeTabela + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") +
                idRegistroLocal + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") +
                idRegistro + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") +
                concentradorPonto.getId() + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") +
                concentrador.getId());
        alteracao = new HashMap<String, Object>();
        alteracao.put(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), sqlDeleteOp.getStringSQL());
        listAlteracoes.add(alteracao);
        sqlDeleteOp.close();
    
        return listAlteracoes;
    }
    
    private Object buscaValorPorNomeColuna(String nomeColuna, String[] nomeColunas, Object[] valoresColunas){
        // Scans case-insensitively from index 0, and the first match wins. It returns null for a
        // null name, a null name array or no match. valoresColunas must be at least as long as
        // nomeColunas.
        if(nomeColuna == null){
            return null;
        }
        if(nomeColunas == null){
            return null;
        }
        for (int i = 0; i < nomeColunas.length; i++) {
            String campo = nomeColunas[i];
            if(campo != null && campo.equalsIgnoreCase(nomeColuna)){
                return valoresColunas[i];
            }
        }
        return null;
    }
    
    /**
     * Limita a quantidade de registros retornados pelo select
     * de acordo com o SGBD utilizado
     * @param sql
     * @param qtdItems
     * @return
     */
    private String limitarSQL(String sql, int qtdItems){
            StringBuilder sbSql = null;
            SGBD sgbd = null;
            ParametroConexao configuraConexao = null;
            // The text changes only when the searched term is found. Otherwise, or for a database
            // other than the three handled below, sql is returned unchanged.
            int j = Util.stringIndexOf(sql, iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
            
            if (j > -1) {
                    configuraConexao = ConnectionSql.getConfiguraConexao();
                    // posiciona logo apos o termo localizado
                    j += 6;
                    sgbd = configuraConexao.getSgdb();
                    // PostgreSQL: a limit text and the count are appended at the end. Example:
                    // with 200, the number 200 closes the text.
                    if (sgbd == SGBD.POSTGRES) {
                            sbSql = new StringBuilder(sql);
                            sbSql.append(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")).append(qtdItems);
                            sql = sbSql.toString();
                            
                    } else if ((sgbd) == SGBD.SQLSERVER) {
                            // SQL Server: the limit text and the count are inserted right after
                            // the located term, at position j.
                            sbSql = new StringBuilder();
                            sbSql.append(sql.substring(0, j));
                            sbSql.append(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")).append(qtdItems);
                            sbSql.append(sql.substring(j));
                            sql = sbSql.toString();
                    } else if ((sgbd) == SGBD.ORACLE) {
                            // Oracle: a condition with the count is built from one of two
                            // prefixes, chosen by whether the text already contains a given term.
                            // It is placed before a second located term when that term is present,
                            // and appended at the end otherwise.
                            sbSql = new StringBuilder();
                            String strLimite = iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + qtdItems;
                            String strWhere;
                            String subUpper;
                            String sqlAux;
                            if(sql.toUpperCase().contains(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))){
                                strWhere = iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + strLimite;
                                sqlAux = sql;
                            }else{
                                strWhere = iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + strLimite;
                                sqlAux = sql;
                            }
                            if(sqlAux.toUpperCase().contains(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))){
                                subUpper = sql.substring(sql.toUpperCase().indexOf(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")), sql.length());
                                sbSql.append(sql.substring(0, sql.toUpperCase().indexOf(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""))));
                                sbSql.append(strWhere);
                                sbSql.append(subUpper);
                            }
                            else{
                                sbSql.append(sql).append(strWhere);
                            }
                            sql = sbSql.toString();
                            
                    }
            }
            return sql;
    }    

    public void geraLogConcentrador(String mensagem) {
        
        // The log folder under the application directory is created on demand before each write.
        final String pastaLogAtual = Util.getDiretorioAplicacao() + Util.fileSeparator + "log" + Util.fileSeparator + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("");
        File fpastaDiaAtual = new File(pastaLogAtual);
        Util.criarDiretorio(fpastaDiaAtual);

        // The file name contains the current date, formatted, so calls made on the same formatted
        // date write to one file.
        File retorno = new File(fpastaDiaAtual.getAbsolutePath() + Util.fileSeparator + iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + Util.formataDataHora(DataHoraFactory.getData(), iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")) + iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));

        try {
            // Opens the file in append mode. Each call adds a timestamp, a separator text followed
            // by the message, and a line break. An IOException becomes UnicoException, which ends
            // efetuaAtualizacaoDados when it comes from one of its logging calls.
            FileWriter writerDuplicados = new FileWriter(retorno, true);
            writerDuplicados.append(Util.localDateTime2String(DataHoraFactory.getDataHora(), iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")));
            writerDuplicados.append(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("") + mensagem);
            writerDuplicados.append(Util.lineSeparator);
            writerDuplicados.flush();
            writerDuplicados.close();

        } catch (IOException e) {
            throw new UnicoException(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), e);
        }
        
    }

    public void removerRegistrosDuplicadosTabelasPrincipais() {
        PreparedStatement sqlExclusao;
        int qtd;
        // The concentrator start date at 00:00, converted to milliseconds, is the bound used by
        // the statements that take a parameter.
        LocalDate dataInicioConcentrador = ControleRN.getInstance().buscaDataInicioConcentrador();
        Long dataInicioMillis = DataHoraFactory.localDateTime2Millis(DataHoraFactory.of(dataInicioConcentrador.getYear(), dataInicioConcentrador.getMonthValue(), dataInicioConcentrador.getDayOfMonth(), 0, 0));
        // Runs every statement on ConnectionSql's connection and does not open or commit a
        // transaction itself.
        try {
            // Each do-while repeats its statement until it affects no row. Example: 500 rows and
            // then 0 means two executions.
            do {
                sqlExclusao = ConnectionSql.getConnection().prepareStatement(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                qtd = sqlExclusao.executeUpdate();
                sqlExclusao.close();
            } while (qtd != 0);
            do {
                sqlExclusao = ConnectionSql.getConnection().prepareStatement(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                qtd = sqlExclusao.executeUpdate();
                sqlExclusao.close();
            } while (qtd != 0);
            
            // Each row of this query supplies seven values to a parameterized delete, which is
            // prepared and run once per row.
            PreparedStatement statementDuplicados = ConnectionSql.getConnection().prepareStatement(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
            
            ResultSet resultSet = statementDuplicados.executeQuery();

            while (resultSet.next()) {
                PreparedStatement statementExcluiDuplicado = ConnectionSql.getConnection().prepareStatement(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));

                statementExcluiDuplicado.setBigDecimal(1, resultSet.getBigDecimal(""));
                statementExcluiDuplicado.setString(2, resultSet.getString(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")));
                statementExcluiDuplicado.setLong(3, resultSet.getLong(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")));
                statementExcluiDuplicado.setString(4, resultSet.getString(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")));
                statementExcluiDuplicado.setDate(5, resultSet.getDate(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")));
                statementExcluiDuplicado.setDate(6, resultSet.getDate(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")));
                statementExcluiDuplicado.setLong(7, resultSet.getLong(iIiiIiiiiiIiII.IIiIiiiiiIIIIi("")));

                statementExcluiDuplicado.executeUpdate();
                statementExcluiDuplicado.close();
            }
            resultSet.close();
            statementDuplicados.close();
            
            sqlExclusao = ConnectionSql.getConnection().prepareStatement(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
            sqlExclusao.executeUpdate();
            sqlExclusao.close();

            do {
                sqlExclusao = ConnectionSql.getConnection().prepareStatement(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                sqlExclusao.setLong(1, dataInicioMillis);
                qtd = sqlExclusao.executeUpdate();
                sqlExclusao.close();
            } while (qtd != 0);
            do {
                sqlExclusao = ConnectionSql.getConnection().prepareStatement(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                qtd = sqlExclusao.executeUpdate();
                sqlExclusao.close();
            } while (qtd != 0);
            do {
                sqlExclusao = ConnectionSql.getConnection().prepareStatement(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                sqlExclusao.setLong(1, dataInicioMillis);
                qtd = sqlExclusao.executeUpdate();
                sqlExclusao.close();
            } while (qtd != 0);

            sqlExclusao = ConnectionSql.getConnection().prepareStatement(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
            sqlExclusao.executeUpdate();
            sqlExclusao.close();

            do {
                sqlExclusao = ConnectionSql.getConnection().prepareStatement(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
                sqlExclusao.setLong(1, dataInicioMillis);
                qtd = sqlExclusao.executeUpdate();
                sqlExclusao.close();
            } while (qtd != 0);
        } catch (SQLException e) {
            throw new UnicoException(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), e);
        }
    }
}
