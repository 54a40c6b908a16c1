/*
 * Queries the database server about the system's own sessions. It counts and lists them, tags the
 * current session with a user code and ends sessions by process number. Each method prepares its
 * statement on the caller's connection, closes its statements and results itself, and wraps any
 * SQLException in UnicoException, which none of the methods declare. The connection stays open and
 * belongs to the caller.
 */
package br.telnerio.commons.core.sql;

import br.telnerio.commons.core.execoes.UnicoException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Usuários conectados ao banco do sistema (as sessões do servidor com o nome de aplicação do sistema): contagem,
 * lista, registro do usuário numa reconexão e desconexão forçada.
 */
public final class ControleConexoes {

    /**
     * Stateless singleton; every method works only on the connection it is given.
     */
    private static final ControleConexoes INSTANCE = new ControleConexoes();

    private ControleConexoes() {
    }

    public static ControleConexoes getInstance() {
        return INSTANCE;
    }

    /**
     * Runs a query that returns one number in its first column; a result with no row gives 0.
     */
    private static int contar(Connection connection, String sql) {
        try (PreparedStatement ps = connection.prepareStatement(sql); ResultSet rs = ps.executeQuery()) {
            return rs.next() ? rs.getInt(1) : 0;
        } catch (SQLException e) {
            throw new UnicoException(XorStringDecoderB.decode(""), e);
        }
    }

    /** Estações de usuário conectadas (as que contam para o limite da licença). */
    public int getNumeroUsuariosAtivos(Connection connection) {
        return contar(connection, XorStringDecoderB.decode(""));
    }

    /** Estações de usuário conectadas com o nome de aplicação informado (uma versão do sistema, por exemplo). */
    public int getNumeroUsuariosAtivos(Connection connection, String aplicacao) {
        // The application name is bound as the only parameter rather than written into the SQL.
        try (PreparedStatement ps = connection.prepareStatement(XorStringDecoderB.decode(""))) {
            ps.setString(1, aplicacao);
            // A result with no row counts as 0, as in contar.
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getInt(1) : 0;
            }
        } catch (SQLException e) {
            throw new UnicoException(XorStringDecoderB.decode(""), e);
        }
    }

    /** Todas as conexões do sistema, de usuários e de serviços. */
    public int getNumeroTodosUsuariosAtivos(Connection connection) {
        return contar(connection, XorStringDecoderB.decode(""));
    }

    /**
     * Returns one map per session row, in the order the query returns them.
     */
    public List<Map<String, Object>> getListaUsuarioAtivos(Connection connection) {
        List<Map<String, Object>> lista = new ArrayList<>();
        try (PreparedStatement ps = connection.prepareStatement(XorStringDecoderB.decode(""));
             ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData metaData = rs.getMetaData();
            while (rs.next()) {
                Map<String, Object> linha = new LinkedHashMap<>();
                // Keys are the column labels in select order; if two columns share a label, the
                // later value replaces the earlier one.
                for (int i = 1; i <= metaData.getColumnCount(); i++) {
                    linha.put(metaData.getColumnLabel(i), rs.getObject(i));
                }
                lista.add(linha);
            }
        } catch (SQLException e) {
            throw new UnicoException(XorStringDecoderB.decode(""), e);
        }
        return lista;
    }

    /** Grava o código do usuário na sessão do banco (nome da aplicação), para a contagem e a lista. */
    public void registraUsuarioReconexao(Connection connection, String codigoUsuario) {
        try (PreparedStatement ps = connection.prepareStatement(XorStringDecoderB.decode(""))) {
            // Affects the session of the connection passed in, so call it on the reconnected
            // connection itself.
            ps.setString(1, codigoUsuario);
            ps.execute();
        } catch (SQLException e) {
            throw new UnicoException(XorStringDecoderB.decode(""), e);
        }
    }

    /** Encerra a sessão do servidor de número informado. */
    public void derrubarUsuario(Connection connection, Integer pid) {
        try (PreparedStatement ps = connection.prepareStatement(XorStringDecoderB.decode(""))) {
            // setInt unboxes pid, so a null pid throws NullPointerException before the statement
            // runs.
            ps.setInt(1, pid);
            ps.execute();
        } catch (SQLException e) {
            throw new UnicoException(XorStringDecoderB.decode(""), e);
        }
    }

    /** Encerra todas as sessões do sistema, menos a desta conexão. */
    public void derrubarTodosUsuariosMenosAtual(Connection connection) {
        // The statement takes no parameters; the SQL itself leaves out the caller's own session,
        // so the calling connection survives.
        try (PreparedStatement ps = connection.prepareStatement(XorStringDecoderB.decode(""))) {
            ps.execute();
        } catch (SQLException e) {
            throw new UnicoException(XorStringDecoderB.decode(""), e);
        }
    }
}
