package br.telnerio.commons.core.sql;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import org.postgresql.ds.PGSimpleDataSource;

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
    private Exception exception;

    public ConectaBanco(ParametroConexao parametro) {
        this.parametro = parametro;
    }

    private PGSimpleDataSource getDataSourcePostgres() {
        PGSimpleDataSource ds = new PGSimpleDataSource();
        if (!Util.stringNullOrEmpty(parametro.getHost())) {
            ds.setServerNames(new String[]{parametro.getHost()});
        }
        if (!Util.stringNullOrEmpty(parametro.getPorta())) {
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
            ds.setSsl(true);
        }
        return ds;
    }

    public String getUrl() {
        SGBD sgbd = parametro.getSgdb() == null ? SGBD.POSTGRES : parametro.getSgdb();
        if (sgbd == SGBD.POSTGRES) {
            return getDataSourcePostgres().getUrl();
        }
        String porta = Util.stringNullOrEmpty(parametro.getPorta()) ? String.valueOf(sgbd.getPortaPadrao())
            : parametro.getPorta();
        return sgbd.getUrl().replace(XorStringDecoderB.decode(""), Util.stringNullOrEmpty(parametro.getHost())
                ? XorStringDecoderB.decode("") : parametro.getHost())
            .replace(XorStringDecoderB.decode(""), porta)
            .replace(XorStringDecoderB.decode(""), parametro.getBaseDados() == null ? "" : parametro.getBaseDados());
    }

    /** Conecta; devolve null quando não consegue, deixando o erro em {@link #getException()}. */
    public Connection conectar() throws UnicoMensagemUsuarioException {
        exception = null;
        try {
            SGBD sgbd = parametro.getSgdb() == null ? SGBD.POSTGRES : parametro.getSgdb();
            if (sgbd == SGBD.POSTGRES) {
                return getDataSourcePostgres().getConnection();
            }
            Class.forName(sgbd.getDriver());
            return DriverManager.getConnection(getUrl(), parametro.getUsuario(), parametro.getSenha());
        } catch (SQLException | ClassNotFoundException | NumberFormatException e) {
            exception = e;
            return null;
        }
    }

    public Exception getException() {
        return exception;
    }
}
