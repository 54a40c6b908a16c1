/*
 * Reads UniSync settings from the database over JDBC and returns them as plain values, defaults or
 * small host descriptors. Lookups that take their connection from connection() open a new
 * connection built from UniSyncPropriedadesGerais, and they close it through libera. ativo,
 * ativar, roleExiste, usuarioOutraFilial and ponto instead use the connection from
 * ConnectionSql.getConnection(), which is never closed here. The answers of ativo, roleExiste and
 * estruturaCompleta are cached in static fields, so the first result is kept until the class is
 * unloaded. Most methods catch SQLException, log it and fall back to defaults. enderecoExportacao
 * and libera turn it into an UnicoException instead.
 */
package br.telnerio.commons.modulo.unisync;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.domain.dicionario.unisync.UniSyncEntradaExpurgoTB;
import br.telnerio.commons.domain.dicionario.unisync.UniSyncEntradaRecusaTB;
import br.telnerio.commons.domain.dicionario.unisync.UniSyncEntradaTB;
import br.telnerio.commons.domain.dicionario.unisync.UniSyncSaidaExpurgoTB;
import br.telnerio.commons.domain.dicionario.unisync.UniSyncSaidaTB;
import br.telnerio.commons.modulo.unisync.log.UniSyncLogManager;
import br.telnerio.commons.modulo.unisync.log.UniSyncLogger;
import br.telnerio.commons.modulo.unisync.propriedades.definicoes.UniSyncPropriedadesGerais;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import unnamed.StringDecoder;

/**
 * Has only static members and holds no state apart from the three cached flags below.
 */
@SuppressFBWarnings(value = "OBL_UNSATISFIED_OBLIGATION", justification = "")
public class UniSyncData
{

    /**
     * Null means the value has not been worked out yet. Once ativo() sets it, later calls return
     * it without touching the database.
     */
    private static Boolean ativo = null;
    /**
     * Null until estruturaCompleta() counts the tables. It is also forced to false on every call
     * while roleExiste() is false.
     */
    private static Boolean completa;
    /**
     * Cached answer of roleExiste(). A FALSE that came from an error is cached as well, so the
     * query is never retried.
     */
    private static Boolean roleExiste = null;

    /**
     * The logger is named with the simple name of UnisyncHost, so this class's entries appear
     * under that name.
     */
    private static UniSyncLogger log = UniSyncLogManager.logger(UnisyncHost.class.getSimpleName());

    /**
     * Loads a class by name when this class is first initialised. A missing class is only logged
     * at debug level, so initialisation still succeeds.
     */
    static
    {
        try
        {
            Class.forName(StringDecoder.decode(""));
        } catch (ClassNotFoundException e)
        {
            log.debug(StringDecoder.decode(""), e);
        }
    }

    /**
     * Prevents instances.
     */
    private UniSyncData()
    {

    }

    /**
     * Opens a new connection on each call from the host, port, user, password and database name
     * settings. The password is the one value that is not logged. Returns null when the connection
     * fails, so callers must check for null. The caller owns the connection and must close it.
     */
    public static Connection connection()
    {
        log.info(StringDecoder.decode(""));
        String host = UniSyncPropriedadesGerais.BASE_HOST.valor();
        log.info(StringDecoder.decode("") + host);
        Integer porta = UniSyncPropriedadesGerais.BASE_PORTA.valor();
        log.info(StringDecoder.decode("") + porta);
        String usuario = UniSyncPropriedadesGerais.BASE_USUARIO.valor();
        log.info(StringDecoder.decode("") + usuario);
        String senha = UniSyncPropriedadesGerais.BASE_SENHA.valor();
        String nome = UniSyncPropriedadesGerais.BASE_NOME.valor();
        log.info(StringDecoder.decode("") + nome);
        Connection connection = null;
        log.info(StringDecoder.decode(""));
        try
        {
            log.info(StringDecoder.decode("") + host + StringDecoder.decode("") + porta
                    + "" + nome + " " + usuario);
            // The URL is the decoded fragments with the host, port and database name placed
            // between them.
            connection = DriverManager.getConnection(StringDecoder.decode("") + host
                    + StringDecoder.decode("") + porta + "" + nome, usuario, senha);
            // Auto-commit is switched off, so writes made through this connection need an explicit
            // commit to persist.
            connection.setAutoCommit(false);
        } catch (SQLException e)
        {
            // The failure is logged at debug level only, and null is returned below.
            log.debug(StringDecoder.decode(""), e);
        }
        return connection;
    }

    /**
     * Collects one long column from every row of the query. The list is empty when no connection
     * is available or the query fails. If the failure happens partway through, the rows read so
     * far are kept.
     */
    public static List<Long> listaDeFiliais()
    {
        List<Long> filiais = new ArrayList<Long>();
        Connection connection = connection();
        if (connection != null)
        {
            Statement statement = null;
            ResultSet resultSet = null;
            try
            {
                statement = connection.createStatement();
                String localSql = StringDecoder.decode("");
                resultSet = statement.executeQuery(localSql);
                while (resultSet.next())
                {
                    // getLong returns 0 for an SQL NULL, so a null code is added as 0.
                    filiais.add(resultSet.getLong(StringDecoder.decode("")));
                }
                log.info(StringDecoder.decode("") + filiais.toString());
            } catch (SQLException e)
            {
                log.debug(StringDecoder.decode(""), e);

            } finally
            {
                // Closes in the reverse of creation order. A failed close here escapes as
                // UnicoException.
                libera(resultSet, statement, connection);
            }
        }
        return filiais;
    }

    /**
     * Closes the given statement and returns a new one on conn. An error while closing propagates
     * before the new statement is created. A failure to create the statement is wrapped in
     * UnicoException.
     */
    public static Statement liberaNovoStatement(Statement statement, Connection conn)
    {
        libera(statement);
        try
        {
            statement = conn.createStatement();
        } catch (SQLException e)
        {
            throw new UnicoException(StringDecoder.decode(""), e);
        }
        return statement;
    }

    /**
     * Closes each argument that is a Connection, Statement or ResultSet, working left to right.
     * Nulls and objects of other types are skipped. A close that fails throws UnicoException at
     * once, and the arguments after it are not reached.
     */
    public static void libera(Object... objetos)
    {
        for (Object objeto : objetos)
        {
            if (objeto != null)
            {
                if (objeto instanceof Connection)
                {
                    Connection connection = (Connection) objeto;
                    try
                    {
                        connection.close();
                    } catch (SQLException e)
                    {
                        throw new UnicoException(StringDecoder.decode(""), e);

                    }
                }

                if (objeto instanceof Statement)
                {
                    Statement statement = (Statement) objeto;
                    try
                    {
                        statement.close();
                    } catch (SQLException e)
                    {
                        throw new UnicoException(StringDecoder.decode(""), e);
                    }
                }

                if (objeto instanceof ResultSet)
                {
                    ResultSet resultSet = (ResultSet) objeto;
                    try
                    {
                        resultSet.close();
                    } catch (SQLException e)
                    {
                        throw new UnicoException(StringDecoder.decode(""), e);
                    }
                }
            }
        }
    }

    /**
     * Returns the name found in the first row of the query. The initial value is kept when there
     * is no connection, no row or an SQL error. Errors are logged at info level without the
     * exception.
     */
    public static String nomeRMI()
    {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;

        String nomeRMi = StringDecoder.decode("");
        try
        {
            connection = connection();
            if (connection != null)
            {
                statement = connection.createStatement();
                String localSql = StringDecoder.decode("");
                resultSet = statement.executeQuery(localSql);
                if (resultSet.next())
                {
                    // An SQL NULL and a blank string both fall back to the decoded default. Only a
                    // non-blank value is taken from the column.
                    nomeRMi = resultSet.getString(StringDecoder.decode("")) == null
                            || "".equals(resultSet.getString(StringDecoder.decode("")))
                                    ? StringDecoder.decode("")
                                    : resultSet.getString(StringDecoder.decode(""));
                }
            }
        } catch (SQLException e)
        {
            log.info(StringDecoder.decode(""));
        } finally
        {
            libera(resultSet, statement, connection);
        }
        return nomeRMi;
    }

    /**
     * Builds the local host descriptor from the first row of the query. It starts from the ports
     * 1099 and 1100 and the decoded defaults, and keeps them when no row is found or an SQL error
     * occurs.
     */
    public static UnisyncHost hostLocal()
    {
        log.info(StringDecoder.decode(""));
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;

        String rmiServerActiveHost = StringDecoder.decode("");
        int rmiPortPrincipal = 1099;
        int rmiPortAlternativo = 1100;
        String rmiName = StringDecoder.decode("");

        try
        {
            log.info(StringDecoder.decode(""));
            log.info(StringDecoder.decode("") + rmiPortPrincipal + " "
                    + rmiPortAlternativo);
            connection = connection();
            log.info(StringDecoder.decode(""));
            statement = connection.createStatement();
            log.info(StringDecoder.decode(""));
            String localSql = StringDecoder.decode("");
            resultSet = statement.executeQuery(localSql);
            if (resultSet.next())
            {
                log.info(StringDecoder.decode(""));
                rmiServerActiveHost = resultSet.getString(StringDecoder.decode("")) == null ||
                        "".equals(resultSet.getString(StringDecoder.decode("")))
                                ? StringDecoder.decode("")
                                : resultSet.getString(StringDecoder.decode(""));
                // getInt gives 0 both for an SQL NULL and for a stored 0, so both fall back. For
                // example, 0 becomes 1099, while a stored 2099 is kept.
                rmiPortPrincipal = resultSet.getInt(StringDecoder.decode("")) == 0 ? 1099
                        : resultSet.getInt(StringDecoder.decode(""));
                // The alternative port follows the same rule with 1100 as its default.
                rmiPortAlternativo = resultSet.getInt(StringDecoder.decode("")) == 0 ? 1100
                        : resultSet.getInt(StringDecoder.decode(""));
                rmiName = resultSet.getString(StringDecoder.decode("")) == null ||
                        "".equals(resultSet.getString(StringDecoder.decode("")))
                                ? StringDecoder.decode("")
                                : resultSet.getString(StringDecoder.decode(""));
                log.info(StringDecoder.decode(""));
                log.info(rmiServerActiveHost + " " + rmiPortPrincipal
                        + " " + rmiPortAlternativo + " "
                        + rmiName);
            }
        } catch (SQLException e)
        {
            log.info(StringDecoder.decode(""));
        } finally
        {
            libera(resultSet, statement, connection);
        }
        // A descriptor is returned even when nothing was read, made up entirely of the defaults.
        return new UnisyncHost(rmiServerActiveHost, rmiPortPrincipal, rmiPortAlternativo, rmiName);
    }

    /**
     * Looks up the host of the given branch by appending its number straight after the decoded SQL
     * text. For example, branch 12 runs that text followed by "12". It uses the three-argument
     * UnisyncHost constructor, which carries no alternative port.
     */
    public static UnisyncHost hostRemoto(long localTargetFilial)
    {

        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;

        String rmiServerActiveHost = StringDecoder.decode("");
        int rmiPortPrincipal = 1099;

        String rmiName = StringDecoder.decode("");

        connection = connection();
        if (connection != null)
        {
            try
            {
                statement = connection.createStatement();
                String localSql = StringDecoder.decode("");
                // The number is joined into the SQL text as a string rather than bound as a
                // parameter.
                resultSet = statement.executeQuery(localSql + localTargetFilial);
                if (resultSet.next())
                {
                    rmiServerActiveHost = resultSet.getString(StringDecoder.decode("")) == null
                            || "".equals(resultSet.getString(StringDecoder.decode("")))
                                    ? StringDecoder.decode("")
                                    : resultSet.getString(StringDecoder.decode(""));
                    rmiPortPrincipal = resultSet.getInt(StringDecoder.decode("")) == 0 ? 1099
                            : resultSet.getInt(StringDecoder.decode(""));
                    rmiName = resultSet.getString(StringDecoder.decode("")) == null
                            || "".equals(resultSet.getString(StringDecoder.decode("")))
                                    ? StringDecoder.decode("")
                                    : resultSet.getString(StringDecoder.decode(""));
                }
            } catch (SQLException e)
            {
                log.info(StringDecoder.decode(""));
            } finally
            {
                libera(resultSet, statement, connection);
            }
        }

        return new UnisyncHost(rmiServerActiveHost, rmiPortPrincipal, rmiName);
    }

    /**
     * Returns -1 when there is no connection, no row or an SQL error. A NULL column gives 0
     * because of getLong.
     */
    public static Long filialCorrente()
    {

        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        Long filialCorrente = -1l;

        connection = connection();
        if (connection != null)
        {
            try
            {
                statement = connection.createStatement();
                String localSql = StringDecoder.decode("");
                resultSet = statement.executeQuery(localSql);
                if (resultSet.next())
                {
                    filialCorrente = resultSet.getLong(StringDecoder.decode(""));
                }
            } catch (SQLException e)
            {
                log.info(StringDecoder.decode(""));
            } finally
            {
                libera(resultSet, statement, connection);
            }
        }

        return filialCorrente;
    }

    /**
     * Works out once whether UniSync is active and caches the answer. On a license that
     * isConcentrador reports as concentrator, it first calls ativar() and provisionally marks the
     * flag true. Otherwise the flag starts as false. It uses the shared connection, which stays
     * open.
     */
    public static boolean ativo()
    {
        if (ativo != null)
            return ativo;

        log.info(StringDecoder.decode(""));
        Connection connection = null;
        connection = ConnectionSql.getConnection();
        if (connection != null)
        {
            Statement statement = null;
            ResultSet resultSet = null;
            try
            {
                // The provisional value stands only if the query below returns no row.
                if (ativo == null && LicencaManager.getInstance().isConcentrador())
                {
                    ativar();
                    ativo = true;
                } else
                {
                    ativo = false;
                }

                String localSql = StringDecoder.decode("");
                statement = connection.createStatement();
                resultSet = statement.executeQuery(localSql);
                // When a row exists, its boolean column overrides the license-based value, so
                // false in the database wins even on a concentrator.
                if (resultSet.next())
                {
                    ativo = resultSet.getBoolean(StringDecoder.decode(""));
                }
            } catch (SQLException e)
            {
                log.debug(StringDecoder.decode(""), e);
                // An SQL error caches false, so later calls do not query again.
                ativo = false;
            } finally
            {
                // A conexão compartilhada de ConnectionSql permanece aberta
                libera(resultSet, statement);
            }
        }
        return ativo;
    }

    /**
     * Reads one boolean and, depending on it, runs one of two updates on the shared connection.
     * Errors are logged at debug level and are not reported to ativo().
     */
    private static void ativar()
    {
        Connection connection = ConnectionSql.getConnection();
        Statement statement = null;
        ResultSet rs = null;

        if (connection == null)
            return;

        try
        {
            statement = connection.createStatement();
            rs = statement.executeQuery(StringDecoder.decode(""));
            // The result of next() is ignored, so the method expects the query to always return a
            // row.
            rs.next();
            if (rs.getBoolean(StringDecoder.decode("")))
            {
                statement.executeUpdate(StringDecoder.decode(""));
            } else
            {
                statement.executeUpdate(StringDecoder.decode(""));
            }
            log.info(StringDecoder.decode(""));
        } catch (SQLException e)
        {
            log.debug(StringDecoder.decode(""), e);
        } finally
        {
            libera(rs, statement);
        }
    }

    /**
     * Returns an empty string when there is no connection or no row, and null when the column
     * holds SQL NULL. SQL errors are rethrown as UnicoException after the finally block has closed
     * the resources.
     */
    public static String enderecoExportacao()
    {

        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        String enderecoExportacao = "";
        connection = connection();
        if (connection != null)
        {
            try
            {
                statement = connection.createStatement();
                String localSql = StringDecoder.decode("");
                resultSet = statement.executeQuery(localSql);
                if (resultSet.next())
                {
                    enderecoExportacao = resultSet.getString(StringDecoder.decode(""));
                }
            } catch (SQLException e)
            {
                throw new UnicoException(StringDecoder.decode(""), e);
            } finally
            {
                libera(resultSet, statement, connection);
            }
        }
        return enderecoExportacao;
    }

    /**
     * This getter and the four below return table names from the dictionary classes without
     * calling the database.
     */
    public static String tabelaDeEntrada()
    {
        return UniSyncEntradaTB.nome();
    }

    public static String tabelaDeExpurgoEntrada()
    {
        return UniSyncEntradaExpurgoTB.nome();
    }

    public static String tabelaDeSaida()
    {
        return UniSyncSaidaTB.nome();
    }

    public static String tabelaDeExpurgoSaida()
    {
        return UniSyncSaidaExpurgoTB.nome();
    }

    public static String tabelaEntradaRecusa()
    {
        return UniSyncEntradaRecusaTB.nome();
    }

    /**
     * Reports whether the UniSync structure is complete. It is complete only if the role exists
     * and exactly seven tables match the metadata filter. The count is cached after the first run.
     * A missing role resets the cache to false on every call.
     */
    public static boolean estruturaCompleta()
    {

        // Sem a role, a estrutura é considerada incompleta
        if (!roleExiste())
        {
            completa = false;
            return completa;
        }

        int tabelas = 0;
        if (completa == null)
        {
            roleExiste();
            Connection connection = connection();
            DatabaseMetaData meta;
            try
            {
                meta = connection.getMetaData();
                // The catalog comes from the connection, while the schema pattern, table pattern
                // and table type are decoded values.
                ResultSet rs = meta.getTables(connection.getCatalog(), StringDecoder.decode(""),
                        StringDecoder.decode(""), new String[] { StringDecoder.decode("") });
                while (rs.next())
                {
                    tabelas++;
                }
            } catch (SQLException e)
            {
                // This value is overwritten by the line below, so after an error the result
                // depends on how many tables were counted first.
                completa = false;
            }
            // The check is for exactly seven tables. For example, seven matches give true, while
            // six or eight give false, and an error before any row gives 0 and so false.
            completa = tabelas == 7;
        }
        return completa;
    }

    /**
     * Runs the role query once on the shared connection and caches the answer. No row gives FALSE,
     * and so does an SQL error.
     */
    private static Boolean roleExiste()
    {
        if (roleExiste == null)
        {
            Connection connection = ConnectionSql.getConnection();

            try
            {
                Statement stm = connection.createStatement();
                ResultSet rs = stm
                        .executeQuery(StringDecoder.decode(""));
                if (rs.next())
                {
                    roleExiste = rs.getBoolean(StringDecoder.decode(""));
                } else
                {
                    roleExiste = Boolean.FALSE;
                    log.debug(StringDecoder.decode(""));
                }

                rs.close();
                stm.close();

            } catch (SQLException e)
            {
                log.debug(StringDecoder.decode(""));
                roleExiste = Boolean.FALSE;
            }
        }

        return roleExiste;
    }

    /**
     * Returns true when the query for the given branch returns no rows and false when it returns
     * at least one. The code is appended to the SQL text, so a null argument becomes the text
     * "null". An SQL error is logged and gives false.
     */
    public static boolean usuarioOutraFilial(Long codOrganizacaoFilial)
    {
        Connection connection = ConnectionSql.getConnection();
        boolean terceiraFilial = false;
        try
        {
            Statement stm = connection.createStatement();
            String query = StringDecoder.decode("");
            ResultSet rs = stm.executeQuery(query + codOrganizacaoFilial);
            // For example, a branch code that matches one row gives false, and a code with no
            // matching rows gives true.
            terceiraFilial = rs.next() ? false : true;
            rs.close();
            stm.close();
            return terceiraFilial;

        } catch (SQLException e)
        {
            log.debug(StringDecoder.decode(""),
                    e);
            return terceiraFilial;
        }
    }

    /**
     * Reads one long from the first row on the shared connection. It returns -1 on an SQL error
     * and 0 when the column is NULL.
     */
    public static Long ponto()
    {
        Long ponto = -1l;
        try
        {
            Connection connection = ConnectionSql.getConnection();
            String query = StringDecoder.decode("");
            Statement stmt = connection.createStatement();
            ResultSet rs = stmt.executeQuery(query);
            // The result of next() is not checked, so an empty result surfaces through getLong
            // instead.
            rs.next();
            ponto = rs.getLong(StringDecoder.decode(""));
            rs.close();
            stmt.close();
        } catch (SQLException e)
        {
            log.debug(StringDecoder.decode(""), e);
        }
        return ponto;
    }

}
