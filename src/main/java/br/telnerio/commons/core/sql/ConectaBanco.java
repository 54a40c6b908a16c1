/*
 * Opens a JDBC connection for a ParametroConexao. PostgreSQL goes through a PGSimpleDataSource
 * that receives only the settings that are filled in; other databases load their driver class and
 * fill the placeholders of their URL template. conectar wraps abrir, which records a failure in
 * the exception field instead of throwing. When the first attempt is refused for bad credentials,
 * conectar retries once with the old user. A null database type is treated as PostgreSQL.
 */
package br.telnerio.commons.core.sql;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import org.postgresql.ds.PGSimpleDataSource;
import org.postgresql.util.PSQLState;
import org.postgresql.jdbc.SslMode;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import unnamed.XorStringDecoderB;

/**
 * Abre uma conexão JDBC com os parâmetros informados. No PostgreSQL, sem host, porta ou usuário valem os padrões
 * do driver: o servidor local na porta 5432.
 */
public class ConectaBanco {

    private final ParametroConexao parametro;
    /**
     * Last connection failure; cleared at the start of each conectar call and read through
     * getException.
     */
    private Exception exception;

    public ConectaBanco(ParametroConexao parametro) {
        this.parametro = parametro;
    }

    private PGSimpleDataSource getDataSourcePostgres() {
        PGSimpleDataSource ds = new PGSimpleDataSource();
        // Each blank setting is left unset, so the driver's own default applies.
        if (!Util.stringNullOrEmpty(parametro.getHost())) {
            ds.setServerNames(new String[]{parametro.getHost()});
        }
        if (!Util.stringNullOrEmpty(parametro.getPorta())) {
            // The port is trimmed before parsing; a non-numeric port throws NumberFormatException,
            // which abrir catches and records.
            ds.setPortNumbers(new int[]{Integer.parseInt(parametro.getPorta().trim())});
        }
        if (!Util.stringNullOrEmpty(parametro.getBaseDados())) {
            ds.setDatabaseName(parametro.getBaseDados());
        }
        if (!Util.stringNullOrEmpty(parametro.getUsuario())) {
            ds.setUser(parametro.getUsuario());
        }
        if (!Util.stringNullOrEmpty(parametro.getSenha())) {
            ds.setPassword(parametro.getSenha());
        }
        if (!Util.stringNullOrEmpty(parametro.getNomeAplicacao())) {
            ds.setApplicationName(parametro.getNomeAplicacao());
        }
        if (parametro.isSslModeRequire()) {
            // sslmode=require: conexão cifrada sem validar o certificado (ssl=true exigiria verify-full)
            ds.setSslMode(SslMode.REQUIRE.value);
        }
        return ds;
    }

    public String getUrl() {
        SGBD sgbd = parametro.getSgdb() == null ? SGBD.POSTGRES : parametro.getSgdb();
        if (sgbd == SGBD.POSTGRES) {
            return getDataSourcePostgres().getUrl();
        }
        // Without a port, the database type's default port is used; the host and the base name
        // also get fallbacks.
        String porta = Util.stringNullOrEmpty(parametro.getPorta()) ? String.valueOf(sgbd.getPortaPadrao())
            : parametro.getPorta();
        return sgbd.getUrl().replace(XorStringDecoderB.decode(""), Util.stringNullOrEmpty(parametro.getHost())
                ? XorStringDecoderB.decode("") : parametro.getHost())
            .replace(XorStringDecoderB.decode(""), porta)
            .replace(XorStringDecoderB.decode(""), parametro.getBaseDados() == null ? "" : parametro.getBaseDados());
    }

    /**
     * Conecta; devolve null quando não consegue, deixando o erro em {@link #getException()}. Se o usuário atual é
     * recusado pelo banco e há usuário antigo, tenta com ele e, conseguindo, deixa o parâmetro marcado para que as
     * conexões seguintes com o mesmo parâmetro também o usem.
     */
    public Connection conectar() throws UnicoMensagemUsuarioException {
        exception = null;
        Connection conexao = abrir();
        // The retry happens at most once per call. It runs only for authentication failures, and
        // is skipped when the parameter is already marked for the old user or has no old user.
        if (conexao == null && isFalhaAutenticacao(exception) && !parametro.isLoginUsuarioAntigo()
                && !Util.stringNullOrEmpty(parametro.getUsuarioAntigo())) {
            // Keeps the first error so that, if the old user also fails, the caller sees why the
            // current user was refused rather than the retry's error.
            Exception falhaUsuarioAtual = exception;
            // Set before the retry so the second abrir runs with the parameter marked for the old
            // user; it is reset if that fails, so later connections do not inherit a failed
            // switch.
            parametro.setLoginUsuarioAntigo(true);
            exception = null;
            conexao = abrir();
            if (conexao == null) {
                parametro.setLoginUsuarioAntigo(false);
                exception = falhaUsuarioAtual;
            }
        }
        return conexao;
    }

    private Connection abrir() {
        try {
            SGBD sgbd = parametro.getSgdb() == null ? SGBD.POSTGRES : parametro.getSgdb();
            if (sgbd == SGBD.POSTGRES) {
                return getDataSourcePostgres().getConnection();
            }
            // Loading the driver class by name registers it with DriverManager for drivers that
            // register themselves when loaded.
            Class.forName(sgbd.getDriver());
            return DriverManager.getConnection(getUrl(), parametro.getUsuario(), parametro.getSenha());
        } catch (SQLException | ClassNotFoundException | NumberFormatException e) {
            // Failures come back as null and are kept in the field, so callers check for null
            // rather than catching.
            exception = e;
            return null;
        }
    }

    /** Usuário ou senha recusados pelo banco (classe 28 do SQLSTATE). */
    private static boolean isFalhaAutenticacao(Exception e) {
        // Non-SQL failures, such as a bad port number or a missing driver class, never count as
        // authentication failures, so they never trigger the retry.
        if (!(e instanceof SQLException)) {
            return false;
        }
        String estado = ((SQLException) e).getSQLState();
        // These PostgreSQL states are 28P01 and 28000.
        return PSQLState.INVALID_PASSWORD.getState().equals(estado)
            || PSQLState.INVALID_AUTHORIZATION_SPECIFICATION.getState().equals(estado);
    }

    public Exception getException() {
        return exception;
    }
}
