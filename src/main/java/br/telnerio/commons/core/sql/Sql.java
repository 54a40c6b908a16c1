/*
 * Runs one SQL statement through a single JDBC PreparedStatement and the ResultSet it produces.
 * The SQL comes from a raw string or from USelect, UUpdate or UDelete rendered by the SGBDManager
 * singleton. When UnicoSistema.isWebOrYoda() is true, the statement is prepared, executed and
 * released through a UnicoJdbcTemplate. Otherwise it runs on the static ConnectionSql connection,
 * which may re-prepare the statement, wrap it in its own transaction and log the SQL. The call
 * order is: construct (which already prepares), bind 1-based parameters with the setX methods,
 * execute, read rows with next and getX, then close.
 */
package br.telnerio.commons.core.sql;

import br.telnerio.commons.bridge.Bridge;
import br.telnerio.commons.bridge.TipoCache;
import br.telnerio.commons.bridge.UnicoJdbcTemplate;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.usql.UDelete;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.RetornoUpdateAbstractPojo;

import java.io.Closeable;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Supplier;

import static unnamed.XorStringDecoderB.decryptWithFixedKey;

/**
 * Implements Closeable so an instance can sit in try-with-resources; close releases the ResultSet
 * and then the statement.
 */
public class Sql implements Closeable {
    /**
     * Plain int codes 0 to 3; limitarSQL chooses its dialect from the SGBD enum returned by the
     * connection configuration, not from these codes.
     */
    public static final int SGBD_SQLSERVER = 0;
    public static final int SGBD_POSTGRES = 1;
    public static final int SGBD_MYSQL = 2;
    public static final int SGBD_ORACLE = 3;
    public static final String MENSAGEMERROAOGRAVARREGISTRO = "";
    public static final String SELECIONAREGISTRO = "";
    /**
     * Created by preparaSql and written by every setX method. The non-web close sets it back to
     * null, and the executors re-prepare when it is null and no pool is used.
     */
    protected PreparedStatement pInstrucaoSql = null;
    protected ResultSet resultSet = null;
    /**
     * SQL text as built, including any limit clause; the non-pool re-preparation path may
     * overwrite it with the statement's toString text.
     */
    protected String sqlMontado;
    /**
     * Assigned only after a successful non-web executaUpdate or executaUpdateComRetornoPojo, so it
     * stays null otherwise.
     */
    private String sqlExecutado;
    private UnicoJdbcTemplate unicoJdbcTemplate;
    /**
     * Default rows per fetch; the constructors replace it only with a positive value, so 0 keeps
     * 1024.
     */
    private int fetchSize = 1024;
    /**
     * Static, so performance counters are shared by every instance; created lazily by getMapSql.
     */
    private static HashMap<String, TestePerformanceSQL> mapSql;
    /**
     * Appended to the map key in adicionaPerformanceSql, so the same SQL is counted separately for
     * each test type.
     */
    private static int tipoTeste = 0;
    /**
     * Kept only so a web-mode update or delete can evict the cached POJO for that entity id; the
     * other constructors leave both fields null.
     */
    private UUpdate uUpdate;
    private UDelete uDelete;

    protected Sql(String sql, int fetchSize) {
        this(sql, 0, fetchSize);
    }

    protected Sql(String sql) {
        this(sql, 0, 0);
    }

    protected Sql(String sql, int lmtSql, int fetchSize) {
        this(sql, lmtSql, fetchSize, null);
    }

    /**
     * The limit is applied before preparaSql because a prepared statement's text is fixed once it
     * is prepared. With lmtSql 0 the text is left unchanged. Preparing in the constructor means a
     * connection or template must be reachable at construction time.
     */
    protected Sql(String sql, int lmtSql, int fetchSize, UnicoJdbcTemplate unicoJdbcTemplate) {
        this.sqlMontado = sql;
        this.unicoJdbcTemplate = unicoJdbcTemplate;
        if (lmtSql > 0)
            limitarSQL(lmtSql);

        if (fetchSize > 0) {
            this.fetchSize = fetchSize;
        }

        preparaSql();
    }

    public Sql(USelect uSelect) {
        this(uSelect, 0);
    }

    public Sql(USelect uSelect, int fetchSize) {
        // The SQL dialect depends on the SGBDManager singleton that renders the USelect.
        this(SGBDManager.getInstance().geraSql(uSelect), fetchSize);
    }

    public Sql(USelect uSelect, boolean lmtSql) {
        this(SGBDManager.getInstance().geraSql(uSelect, lmtSql));
    }

    public Sql(UUpdate uUpdate) {
        // The delegating this(...) call must come first, so uUpdate is stored after the statement
        // is prepared; it is read only when the statement is executed.
        this(SGBDManager.getInstance().geraSql(uUpdate));
        this.uUpdate = uUpdate;
    }

    public Sql(UDelete uDelete) {
        this(SGBDManager.getInstance().geraSql(uDelete));
        this.uDelete = uDelete;
    }

    /**
     * Finds a keyword in sqlMontado and, if it is present, adds a row-limit clause using the
     * dialect of the configured SGBD. If the keyword is absent, or the SGBD is not POSTGRES,
     * SQLSERVER or ORACLE, newSQL stays null and the text is unchanged.
     */
    private void limitarSQL(int lmtSql) {
        int pos;

        StringBuilder newSQL = null;
        if ((pos = Util.stringIndexOf(this.sqlMontado, decryptWithFixedKey(""))) > -1) {
            ParametroConexao instance = ConnectionSql.getConfiguraConexao();
            // Moves the insertion point six characters past the start of the match; only the SQL
            // Server branch inserts at this position.
            pos += 6;

            SGBD sgbd = instance.getSgdb();
            if (sgbd == SGBD.POSTGRES) {
                // The clause and the number go at the very end of the text; for lmtSql 50 the
                // result is sqlMontado + clause + "50".
                newSQL = new StringBuilder(this.sqlMontado).append(decryptWithFixedKey("")).append(lmtSql);
            } else if (sgbd == SGBD.SQLSERVER) {
                // The text is split at pos and the clause and number are placed between the two
                // halves, so they follow the matched keyword directly.
                newSQL = new StringBuilder().append(this.sqlMontado.substring(0, pos))
                        .append(decryptWithFixedKey(""))
                        .append(lmtSql)
                        .append(this.sqlMontado.substring(pos));
            } else if (sgbd == SGBD.ORACLE) {
                newSQL = new StringBuilder();
                // The clause holds the limit number; the prefix added to it below depends on
                // whether the SQL already contains a certain keyword.
                String clausula = new StringBuilder().insert(0, decryptWithFixedKey(""))
                        .append(lmtSql)
                        .toString();
                if (this.sqlMontado.toUpperCase().contains(decryptWithFixedKey(""))) {
                    clausula = new StringBuilder().insert(0, decryptWithFixedKey(""))
                            .append(clausula)
                            .toString();
                } else {
                    clausula = new StringBuilder().insert(0, decryptWithFixedKey(""))
                            .append(clausula)
                            .toString();
                }

                // The index is found in an upper-cased copy and then used to cut the original
                // text. When the keyword is found, the clause goes just before it; otherwise the
                // clause is appended at the end.
                if (this.sqlMontado.toUpperCase().contains(decryptWithFixedKey(""))) {
                    String tmp = this.sqlMontado.substring(this.sqlMontado.toUpperCase().indexOf(decryptWithFixedKey("")),
                            this.sqlMontado.length());
                    newSQL.append(this.sqlMontado.substring(0, this.sqlMontado.toUpperCase().indexOf(decryptWithFixedKey(""))))
                            .append(clausula)
                            .append(tmp);
                } else {
                    newSQL.append(this.sqlMontado).append(clausula);
                }
            }

            if (newSQL != null) {
                this.sqlMontado = newSQL.toString();
            }
        }
    }

    public String getStringSQL() {
        return this.sqlMontado;
    }

    private void addToListaSql(String sql) {
        ConnectionSql.addSql2List(sql);
    }

    public void executaUpdate() {
        this.executaUpdate(true);
    }

    /**
     * In web mode the template runs the update. Only when isWeb() is true, not merely
     * isWebOrYoda(), is the cached POJO evicted by the id of the UUpdate or UDelete. A
     * SQLException closes the resources and is wrapped in UnicoException.
     */
    public void executaUpdate(boolean gravarLogSQL) {
        String sqlLog;
        if (UnicoSistema.isWebOrYoda()) {
            try {
                this.unicoJdbcTemplate.executaUpdate(this.pInstrucaoSql);

                if (!UnicoSistema.isWeb()) return;

                if (uUpdate != null) {
                    Bridge.getBridge().evict(TipoCache.POJO, uUpdate.getId(), uUpdate.getClassPOJO());
                } else if (uDelete != null) {
                    Bridge.getBridge().evict(TipoCache.POJO, uDelete.getId(), uDelete.getClassPOJO());
                }
            } catch (SQLException e) {
                this.close();
                throw new UnicoException(decryptWithFixedKey(""), e);
            }
        } else {
            try {
                // Re-prepares when no pool is used and either the connection is inactive or the
                // statement was closed. Before that, unless the manager is a SQLServerManager, the
                // text becomes the statement's toString. preparaSql does not bind again any
                // parameters that were set earlier.
                if (!ConnectionSql.isUtilizaPoolConexao() && (!ConnectionSql.isConexaoAtiva() || pInstrucaoSql == null)) {
                    if (pInstrucaoSql != null && !(SGBDManager.getInstance() instanceof SQLServerManager)) {
                        sqlMontado = pInstrucaoSql.toString();
                    }

                    this.preparaSql();
                }

                // When no transaction is open and the configuration's isFetchSize flag is set, the
                // update runs in its own begin, execute and commit; the catch block rolls back
                // under the same condition.
                if (!ConnectionSql.isTransacaoIniciada() && ConnectionSql.getConfiguraConexao().isFetchSize()) {
                    ConnectionSql.inicioTransacao();

                    this.pInstrucaoSql.executeUpdate();

                    ConnectionSql.commit();
                } else {

                    this.pInstrucaoSql.executeUpdate();
                }

                // With a pool the logged text is the SQL as built; without one it is the
                // statement's toString text.
                if (ConnectionSql.isUtilizaPoolConexao()) {
                    sqlLog = this.sqlExecutado = sqlMontado;
                } else {
                    sqlLog = this.sqlExecutado = pInstrucaoSql.toString();
                }

                // sqlExecutado is already recorded at this point; passing false skips only the SQL
                // list and the log.
                if (!gravarLogSQL) {
                    return;
                }

                if (gravarLogSQL) {
                    if (ConnectionSql.isLogarSql()) {
                        this.addToListaSql(sqlLog);
                    }

                    // When the log text starts with a certain keyword, it is prefixed with the id
                    // from getIdGerado, which itself queries the connection for the table found in
                    // sqlMontado.
                    if (sqlLog.trim().toUpperCase().startsWith(decryptWithFixedKey(""))) {
                        sqlLog = new StringBuilder(decryptWithFixedKey("")).append(this.getIdGerado())
                                .append(decryptWithFixedKey(""))
                                .append(sqlLog)
                                .toString();
                    }
                    ConnectionSql.gravarLogSQL(sqlLog);
                }
            } catch (SQLException e) {
                if (!ConnectionSql.isTransacaoIniciada() && ConnectionSql.getConfiguraConexao().isFetchSize()) {
                    ConnectionSql.rollback();
                }
                this.close();
                throw new UnicoException(decryptWithFixedKey(""), e);
            }
        }
    }

    /**
     * Runs the statement as a query and reads a row it returns, via buscarRetornoUpdatePojo. The
     * web path neither logs nor closes. The non-web path re-prepares, opens a transaction and logs
     * under the same rules as executaUpdate. Here the log prefix takes the id from the returned
     * POJO.
     */
    public RetornoUpdateAbstractPojo executaUpdateComRetornoPojo(boolean gravarLogSQL) {
        String sqlLog;
        if (UnicoSistema.isWebOrYoda()) {
            try {
                this.resultSet = this.unicoJdbcTemplate.executaQuery(this.pInstrucaoSql);

                return buscarRetornoUpdatePojo();
            } catch (SQLException e) {
                this.close();
                throw new UnicoException(decryptWithFixedKey(""), e);
            }
        } else {
            try {
                if (!ConnectionSql.isUtilizaPoolConexao() && (!ConnectionSql.isConexaoAtiva() || pInstrucaoSql == null)) {
                    if (pInstrucaoSql != null && !(SGBDManager.getInstance() instanceof SQLServerManager)) {
                        sqlMontado = pInstrucaoSql.toString();
                    }

                    this.preparaSql();
                }

                if (!ConnectionSql.isTransacaoIniciada() && ConnectionSql.getConfiguraConexao().isFetchSize()) {
                    ConnectionSql.inicioTransacao();

                    this.resultSet = this.pInstrucaoSql.executeQuery();

                    ConnectionSql.commit();
                } else {

                    this.resultSet = this.pInstrucaoSql.executeQuery();

                }

                RetornoUpdateAbstractPojo retornoUpdatePojo = buscarRetornoUpdatePojo();

                if (ConnectionSql.isUtilizaPoolConexao()) {
                    sqlLog = this.sqlExecutado = sqlMontado;
                } else {
                    sqlLog = this.sqlExecutado = pInstrucaoSql.toString();
                }

                if (gravarLogSQL) {
                    if (ConnectionSql.isLogarSql()) {
                        this.addToListaSql(sqlLog);
                    }

                    if (sqlLog.trim().toUpperCase().startsWith(decryptWithFixedKey(""))) {
                        sqlLog = new StringBuilder().insert(0, decryptWithFixedKey(""))
                                .append(retornoUpdatePojo.getId())
                                .append(decryptWithFixedKey(""))
                                .append(sqlLog)
                                .toString();
                    }
                    ConnectionSql.gravarLogSQL(sqlLog);
                }

                return retornoUpdatePojo;
            } catch (SQLException e) {
                if (!ConnectionSql.isTransacaoIniciada() && ConnectionSql.getConfiguraConexao().isFetchSize()) {
                    ConnectionSql.rollback();
                }
                this.close();
                throw new UnicoException(decryptWithFixedKey(""), e);
            }
        }
    }

    /**
     * Reads only the first row and builds the result from two long columns; it returns null when
     * no row comes back, and getLong gives null for SQL NULL.
     */
    private RetornoUpdateAbstractPojo buscarRetornoUpdatePojo() {
        RetornoUpdateAbstractPojo retornoUpdatePojo = null;

        if (next())
            retornoUpdatePojo = new RetornoUpdateAbstractPojo(
                    getLong(""),
                    getLong(decryptWithFixedKey("")));

        return retornoUpdatePojo;
    }

    /**
     * In web mode a UnicoJdbcTemplate is created on first use and then reused. In the other mode,
     * 1003 and 1007 are the JDBC values of ResultSet.TYPE_FORWARD_ONLY and CONCUR_READ_ONLY, so
     * rows can only be read forward with next().
     */
    protected void preparaSql() {
        if (UnicoSistema.isWebOrYoda()) {
            try {
                if (this.unicoJdbcTemplate == null) {
                    this.unicoJdbcTemplate = new UnicoJdbcTemplate();
                }

                this.pInstrucaoSql = this.unicoJdbcTemplate.preparaSql(this.sqlMontado);
                this.pInstrucaoSql.setFetchSize(this.fetchSize);
            } catch (SQLException e) {
                throw new UnicoException(decryptWithFixedKey(""), e);
            }
        } else {
            ConnectionSql.isConexaoAtiva();
            try {
                this.pInstrucaoSql = ConnectionSql.getConnection().prepareStatement(this.sqlMontado, 1003, 1007);
                this.pInstrucaoSql.setFetchSize(this.fetchSize);
            } catch (SQLException e) {
                throw new UnicoException(decryptWithFixedKey(""), e);
            }
        }
    }

    /**
     * In web mode the elapsed milliseconds go to SqlStats. In the other mode the statement may be
     * re-prepared, its text may be added to the SQL list, and slow executions are logged. Unlike
     * the web path, a failure here is rethrown without closing, so the caller still has to close.
     */
    public void executaQuery() {
        if (UnicoSistema.isWebOrYoda()) {
            try {
                long tempoInicio = System.currentTimeMillis();
                this.resultSet = this.unicoJdbcTemplate.executaQuery(this.pInstrucaoSql);
                long diferenca = System.currentTimeMillis() - tempoInicio;
                SqlStats.totalizarQuery(diferenca);
            } catch (SQLException e) {
                this.close();
                throw new UnicoException(decryptWithFixedKey(""), e);
            }
        } else {
            try {
                if (!ConnectionSql.isUtilizaPoolConexao() && (!ConnectionSql.isConexaoAtiva() || pInstrucaoSql == null)) {
                    if (pInstrucaoSql != null && !(SGBDManager.getInstance() instanceof SQLServerManager)) {
                        sqlMontado = pInstrucaoSql.toString();
                    }

                    this.preparaSql();
                }

                if (ConnectionSql.isLogarSql()) {
                    this.addToListaSql(this.pInstrucaoSql.toString());
                }

                long millis = 0;
                // The limit is fixed at 400 ms, so both checks against 0 always pass. A query
                // taking 520 ms is written to the SQL log with the limit, the elapsed time and the
                // statement text; one taking 399 ms is not.
                int tempoMaximo = 400;
                if (tempoMaximo > 0) {
                    millis = System.currentTimeMillis();
                }
                this.resultSet = this.pInstrucaoSql.executeQuery();
                if (tempoMaximo > 0) {
                    long total;
                    if ((total = System.currentTimeMillis() - millis) >= tempoMaximo) {
                        LogSistema.escreve(Log.SQL, new StringBuilder()
                                        .insert(0, decryptWithFixedKey(""))
                                        .append(tempoMaximo)
                                        .append(decryptWithFixedKey(""))
                                        .append(total)
                                        .append(decryptWithFixedKey(""))
                                        .append(this.pInstrucaoSql.toString())

                                        .toString(),

                                false);
                    }
                }
            } catch (SQLException e) {
                throw new UnicoException(decryptWithFixedKey(""), e);
            }
        }
    }


    /**
     * The key is the SQL followed by tipoTeste; for "SELECT 1" with tipoTeste 2 the key is "SELECT
     * 12". A missing entry is created with both values, then each call adds 1 to the counter and
     * the elapsed time to the total.
     */
    public static void adicionaPerformanceSql(String sql, long tempoDecorrido) {
        TestePerformanceSQL testePerformanceSQL;
        if ((testePerformanceSQL = getMapSql().get(new StringBuilder().insert(0, sql)
                .append(tipoTeste)
                .toString())) == null) {
            (testePerformanceSQL = new TestePerformanceSQL()).setSql(sql);
            testePerformanceSQL.setTipo(tipoTeste);
            getMapSql().put(new StringBuilder().insert(0, sql)
                    .append(tipoTeste)
                    .toString(), testePerformanceSQL);
        }
        testePerformanceSQL.somaContador();
        testePerformanceSQL.ssomaTempo(tempoDecorrido);
    }

    public static HashMap<String, TestePerformanceSQL> getMapSql() {
        if (mapSql == null) {
            mapSql = new HashMap<>();
        }
        return mapSql;
    }


    /**
     * Static, so the new type applies to every later adicionaPerformanceSql call from any
     * instance.
     */
    public static void setTipoTeste(int tipoTeste) {
        Sql.tipoTeste = tipoTeste;
    }

    /**
     * Runs the query, calls the extractor once per row and keeps only results that are not null.
     * Unlike executaQueryToOneObject, close runs here only when the loop finishes normally.
     */
    public <T> List<T> executaQuery(SqlExtractor<T> sqlExtractor) {
        List<T> lista = new ArrayList<>();

        this.executaQuery();
        while (this.next()) {
            T objeto = sqlExtractor.extrair(this);
            if (objeto != null)
                lista.add(objeto);
        }

        this.close();

        return lista;
    }

    public <T> List<T> executaQueryToObject(Supplier<T> supplier) {
        List<T> lista = new ArrayList<>();

        // The extractor is used raw, so each result is cast back to T unchecked; supplier gives a
        // fresh object for each row.
        SqlObjectExtractor sqlExtractor = new SqlObjectExtractor<T>();

        this.executaQuery();
        while (this.next()) {
            T objeto = (T) sqlExtractor.extrair(this, supplier);
            if (objeto != null)
                lista.add(objeto);
        }

        this.close();
        return lista;
    }

    /**
     * Maps only the first row and returns null when there is none; the finally block closes even
     * when execution or mapping throws.
     */
    public <T> T executaQueryToOneObject(Supplier<T> supplier) {
        SqlObjectExtractor sqlExtractor = new SqlObjectExtractor<>();
        try {
            this.executaQuery();
            return this.next() ? (T) sqlExtractor.extrair(this, supplier) : null;
        } finally {
            this.close();
        }
    }

    /**
     * Only the first row is read and the rest are ignored; the result is null when there are no
     * rows.
     */
    public <T> T executaValorQuery(SqlExtractor<T> sqlExtractor) {
        T objeto = null;

        this.executaQuery();
        if (this.next()) {
            objeto = sqlExtractor.extrair(this);
        }

        this.close();

        return objeto;
    }

    /**
     * padrao is returned both when no row comes back and when the extractor yields null for the
     * first row.
     */
    public <T> T executaValorQuery(T padrao, SqlExtractor<T> sqlExtractor) {
        T objeto;
        if ((objeto = this.executaValorQuery(sqlExtractor)) == null) {
            return padrao;
        }
        return objeto;
    }


    /**
     * Reads the column count from the statement's metadata and reports 0 instead of throwing on
     * SQLException.
     */
    public int getColumnCount() {
        try {
            return pInstrucaoSql.getMetaData().getColumnCount();
        } catch (SQLException sqlException) {
            return 0;
        }
    }

    /**
     * null binds SQL NULL; otherwise the date is converted through DataHoraFactory to epoch
     * milliseconds for java.sql.Date.
     */
    public void setDate(int index, LocalDate data) {
        try {
            if (data == null) {
                this.pInstrucaoSql.setDate(index, null);
            } else {
                this.pInstrucaoSql.setDate(index, new Date(DataHoraFactory.localDate2Date(data).getTime()));
            }
        } catch (SQLException e) {
            throw new UnicoException(decryptWithFixedKey(""), e);
        }
    }

    public void setDateTime(int index, LocalDateTime dataHora) {
        try {
            if (dataHora == null) {
                this.pInstrucaoSql.setTimestamp(index, null);
            } else {
                this.pInstrucaoSql.setTimestamp(index, new Timestamp(DataHoraFactory.localDateTime2Millis(dataHora)));
            }
        } catch (SQLException e) {
            throw new UnicoException(decryptWithFixedKey(""), e);
        }
    }

    /**
     * null is bound as an empty string, so this setter never stores SQL NULL.
     */
    public void setString(int index, String s) {
        try {
            if (s == null) {
                s = "";
            }
            this.pInstrucaoSql.setString(index, s);
        } catch (SQLException e) {
            throw new UnicoException(decryptWithFixedKey(""), e);
        }
    }

    /**
     * Takes the connection from the active mode, because createArrayOf belongs to the connection;
     * a null array binds null.
     */
    public void setArrayString(int index, String[] s) {
        try {
            Connection connection = UnicoSistema.isWebOrYoda() ? unicoJdbcTemplate.getConnection() : ConnectionSql.getConnection();
            pInstrucaoSql.setObject(index,
                    s != null ? connection.createArrayOf(decryptWithFixedKey(""), s) : null);
        } catch (SQLException e) {
            throw new UnicoException(decryptWithFixedKey(""), e);
        }
    }

    public void setInt(int index, int i) {
        try {
            this.pInstrucaoSql.setInt(index, i);
        } catch (SQLException e) {
            throw new UnicoException(decryptWithFixedKey(""), e);
        }
    }

    /**
     * null is bound as 0, not SQL NULL; setLong, in contrast, binds a typed BIGINT NULL.
     */
    public void setInteger(int index, Integer i) {
        try {
            if (i != null) {
                this.pInstrucaoSql.setInt(index, i);
            } else {
                this.pInstrucaoSql.setInt(index, 0);
            }
        } catch (SQLException e) {
            throw new UnicoException(decryptWithFixedKey(""), e);
        }
    }

    /**
     * null is bound as BigDecimal.ZERO.
     */
    public void setBigDecimal(int index, BigDecimal bd) {
        try {
            if (bd == null) {
                bd = BigDecimal.ZERO;
            }
            this.pInstrucaoSql.setBigDecimal(index, bd);
        } catch (SQLException e) {
            throw new UnicoException(decryptWithFixedKey(""), e);
        }
    }

    public void setObject(int index, Object o) {
        try {
            this.pInstrucaoSql.setObject(index, o);
        } catch (SQLException e) {
            throw new UnicoException(decryptWithFixedKey(""), e);
        }
    }

    public void setLong(int index, Long l) {
        try {
            if (l == null) {
                this.pInstrucaoSql.setNull(index, Types.BIGINT);
            } else {
                this.pInstrucaoSql.setLong(index, l);
            }
        } catch (SQLException e) {
            throw new UnicoException(decryptWithFixedKey(""), e);
        }
    }

    /**
     * Both branches call setBytes; the null branch passes null to the driver.
     */
    public void setBytes(int index, byte[] b) {
        try {
            if (b != null) {
                this.pInstrucaoSql.setBytes(index, b);
            }
            else {
                this.pInstrucaoSql.setBytes(index, null);
            }
        } catch (SQLException e) {
            throw new UnicoException(decryptWithFixedKey(""), e);
        }
    }

    /**
     * resultSet is set only by an execute method, so calling next before one has run finds it
     * null.
     */
    public boolean next() {
        try {
            return this.resultSet.next();
        } catch (SQLException e) {
            throw new UnicoException(decryptWithFixedKey(""), e);
        }
    }

    /**
     * In web mode release is left to the template and the fields keep their values. Otherwise the
     * ResultSet and then the statement are closed and set to null, so a second call does nothing.
     * A failure closing the ResultSet throws before the statement is closed.
     */
    @Override
    public void close() {
        if (UnicoSistema.isWebOrYoda()) {
            unicoJdbcTemplate.close(resultSet, pInstrucaoSql);
        } else {

            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (SQLException e) {
                    throw new UnicoException(decryptWithFixedKey(""), e);
                }

                resultSet = null;
            }

            if (pInstrucaoSql != null) {
                try {
                    pInstrucaoSql.close();
                } catch (SQLException e) {
                    throw new UnicoException(decryptWithFixedKey(""), e);
                }
                pInstrucaoSql = null;
            }
        }
    }

    /**
     * Keeps the statement open so it can be bound and executed again.
     */
    public void closeResultSet() {
        if (resultSet != null) {
            try {
                resultSet.close();
            } catch (SQLException e) {
                throw new UnicoException(decryptWithFixedKey(""), e);
            }
            resultSet = null;
        }
    }

    /**
     * SQL NULL comes back as an empty string, matching setString's handling of null.
     */
    public String getString(int col) {
        try {
            String str;
            if ((str = this.resultSet.getString(col)) == null) {
                return "";
            }
            return str;
        } catch (SQLException e) {
            throw new UnicoException(decryptWithFixedKey(""), e);
        }
    }

    public int getInt(int col) {
        try {
            return this.resultSet.getInt(col);
        } catch (SQLException e) {
            throw new UnicoException(decryptWithFixedKey(""), e);
        }
    }

    /**
     * null gives BigDecimal.ZERO without applying the scale. Otherwise HALF_DOWN rounding sends
     * ties toward zero: 2.345 at scale 2 becomes 2.34, and 2.346 becomes 2.35.
     */
    public BigDecimal getBigDecimal(int col, int scale) {
        try {
            BigDecimal bigDecimal;
            if ((bigDecimal = this.resultSet.getBigDecimal(col)) == null) {
                return BigDecimal.ZERO;
            }
            return bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_DOWN);
        } catch (SQLException e) {
            throw new UnicoException(decryptWithFixedKey(""), e);
        }
    }

    public BigDecimal getBigDecimal(int col) {
        try {
            BigDecimal bigDecimal;
            if ((bigDecimal = this.resultSet.getBigDecimal(col)) == null) {
                return BigDecimal.ZERO;
            }
            return bigDecimal;
        } catch (SQLException e) {
            throw new UnicoException(decryptWithFixedKey(""), e);
        }
    }

    /**
     * A Short value is widened to Integer, so small integer columns reach callers as Integer.
     */
    public Object getObject(int col) {

        try {
            Object object;
            if ((object = this.resultSet.getObject(col)) instanceof Short) {
                object = ((Short) object).intValue();
            }

            return (object);
        } catch (SQLException e) {
            throw new UnicoException(decryptWithFixedKey(""), e);
        }
    }

    /**
     * Converted through DataHoraFactory; a result that is the same object as Util.getDataPadrao()
     * is returned as null.
     */
    public LocalDate getDate(int col) {
        LocalDate localDate = null;

        try {
            if ((localDate = DataHoraFactory.date2LocalDate(this.resultSet.getDate(col))) == Util.getDataPadrao()) {
                localDate = null;
            }

        } catch (SQLException e) {
            throw new UnicoException(decryptWithFixedKey(""), e);
        }

        return localDate;
    }

    /**
     * SQL NULL gives null; otherwise the epoch milliseconds are turned into a LocalDateTime by
     * DataHoraFactory.ofInstant.
     */
    public LocalDateTime getDateTime(int col) {
        LocalDateTime dataHora = null;

        try {
            Timestamp timestamp = this.resultSet.getTimestamp(col);
            if (timestamp != null) {
                dataHora = DataHoraFactory.ofInstant(Instant.ofEpochMilli(timestamp.getTime()));
            }
        } catch (SQLException e) {
            throw new UnicoException(decryptWithFixedKey(""), e);
        }

        return dataHora;
    }

    /**
     * The parameter variable is reused to hold the column value; SQL NULL becomes an empty string.
     */
    public String getString(String col) {
        try {
            if ((col = this.resultSet.getString(col)) == null) {
                return "";
            }
            return col;
        } catch (SQLException e) {
            throw new UnicoException(decryptWithFixedKey(""), e);
        }
    }

    public int getInt(String col) {
        try {
            return this.resultSet.getInt(col);
        } catch (SQLException e) {
            throw new UnicoException(decryptWithFixedKey(""), e);
        }
    }

    /**
     * getArray is called once for the null check and again for the data, and the cast expects the
     * driver to return a String array.
     */
    public String[] getArrayString(String col) {
        try {
            return this.resultSet.getArray(col) != null ?
                    (String[]) this.resultSet.getArray(col).getArray() : null;
        } catch (SQLException e) {
            throw new UnicoException(decryptWithFixedKey(""), e);
        }
    }

    public BigDecimal getBigDecimal(String col) {
        try {
            BigDecimal bigDecimal;
            if ((bigDecimal = this.resultSet.getBigDecimal(col)) == null) {
                bigDecimal = BigDecimal.ZERO;
            }
            return bigDecimal;
        } catch (SQLException e) {
            throw new UnicoException(decryptWithFixedKey(""), e);
        }
    }

    public BigDecimal getBigDecimal(String col, int scale) {
        try {
            BigDecimal bigDecimal;
            if ((bigDecimal = this.resultSet.getBigDecimal(col)) == null) {
                return BigDecimal.ZERO;
            }
            return bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_DOWN);
        } catch (SQLException e) {
            throw new UnicoException(decryptWithFixedKey(""), e);
        }
    }

    public Object getObject(String col) {

        try {
            Object object;
            if ((object = this.resultSet.getObject(col)) instanceof Short) {
                object = ((Short) object).intValue();
            }

            return (object);
        } catch (SQLException e) {
            throw new UnicoException(decryptWithFixedKey(""), e);
        }
    }

    /**
     * wasNull separates SQL NULL from a stored 0, so this returns null where getInt would return
     * 0.
     */
    public Long getLong(String col) {
        try {
            long l = this.resultSet.getLong(col);

            if (this.resultSet.wasNull())
                return null;
            else
                return l;
        } catch (SQLException e) {
            throw new UnicoException(decryptWithFixedKey(""), e);
        }
    }

    public Long getLong(int col) {
        try {
            long l = this.resultSet.getLong(col);
            if (this.resultSet.wasNull())
                return null;
            else
                return l;
        } catch (SQLException e) {
            throw new UnicoException(decryptWithFixedKey(""), e);
        }
    }

    public LocalDate getDate(String col) {
        LocalDate localDate = null;

        try {
            Date date;
            if ((date = this.resultSet.getDate(col)) != null) {
                localDate = date.toLocalDate();
            }
            if (localDate == Util.getDataPadrao()) {
                localDate = null;
            }

        } catch (SQLException e) {
            throw new UnicoException(decryptWithFixedKey(""), e);
        }

        return localDate;
    }

    public LocalDateTime getDateTime(String col) {
        LocalDateTime dataHora = null;

        try {
            Timestamp timestamp = this.resultSet.getTimestamp(col);
            if (timestamp != null) {
                dataHora = DataHoraFactory.ofInstant(Instant.ofEpochMilli(timestamp.getTime()));
            }
        } catch (SQLException e) {
            throw new UnicoException(decryptWithFixedKey(""), e);
        }

        return dataHora;
    }

    public Blob getBlob(int col) {
        try {
            return this.resultSet.getBlob(col);
        } catch (SQLException e) {
            throw new UnicoException(decryptWithFixedKey(""), e);
        }
    }

    /**
     * Reading bytes is left to the SGBDManager singleton, which receives this ResultSet.
     */
    public byte[] getBytes(String col) {
        return SGBDManager.getInstance().getBytes(col, this.resultSet);
    }

    /**
     * Works on an upper-cased copy of sqlMontado, skips six characters from the start of the match
     * and lower-cases the name. For text whose match starts at 0 and reads "PEDIDO (ID)" from
     * index 6, the name is "pedido". If no space follows the name, substring throws.
     */
    @Deprecated
    public long getIdGerado() {
        String tabela;
        // table name: the word after the matched keyword, up to the next space
        int idx = (tabela = this.sqlMontado.toUpperCase()).indexOf(decryptWithFixedKey("")) + 6;
        tabela = tabela.substring(idx, tabela.indexOf(' ', tabela.indexOf(decryptWithFixedKey("")) + 6));
        if (UnicoSistema.isWebOrYoda()) {
            return SGBDManager.getInstance().getIdGeradoPorConnection(unicoJdbcTemplate.getConnection(), tabela.toLowerCase(), tabela.toLowerCase());
        } else {
            return SGBDManager.getInstance().getIdGeradoPorConnection(ConnectionSql.getConnection(), tabela.toLowerCase(), tabela.toLowerCase());
        }
    }

    public ResultSet getResultSet() {
        return resultSet;
    }

    /**
     * Shows the driver's rendering of the statement while one exists, and falls back to
     * Object.toString after a non-web close.
     */
    @Override
    public String toString() {
        if (pInstrucaoSql != null) {
            return pInstrucaoSql.toString();
        } else {
            return super.toString();
        }
    }

    /**
     * Immutable pair of a parameter value and an int type code.
     */
    private static class ParametroInstrucaoSql {
        private final Object valor;
        private final int tipo;

        public ParametroInstrucaoSql(Object valor, int tipo) {
            this.valor = valor;
            this.tipo = tipo;
        }

        public int getTipo() {
            return tipo;
        }

        public Object getValor() {
            return valor;
        }
    }

    /**
     * null until a non-web update has succeeded.
     */
    public String getSqlExecutado() {
        return sqlExecutado;
    }

    /**
     * Closes the resources when the object is garbage-collected; a Throwable from the superclass
     * finalize is wrapped in UnicoException.
     */
    @Override
    protected void finalize() {
        this.close();

        try {
            super.finalize();
        } catch (Throwable th) {
            throw new UnicoException(decryptWithFixedKey(""), decryptWithFixedKey(""), th);
        }
    }
}
