package br.telnerio.commons.bridge;

import br.telnerio.commons.core.sql.ConnectionSql;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Ponte entre o código comum e o ambiente em que roda: o cache compartilhado (por região, chave e classe) e o
 * controle de transação da conexão corrente.
 */
public final class Bridge {

    private static final Bridge BRIDGE = new Bridge();
    private static final BridgeConnection BRIDGE_CONNECTION = new BridgeConnection();

    private final Map<TipoCache, Map<String, Object>> cache = new ConcurrentHashMap<>();

    private Bridge() {
    }

    public static Bridge getBridge() {
        return BRIDGE;
    }

    public static BridgeConnection getBridgeConnection() {
        return BRIDGE_CONNECTION;
    }

    private static String chave(Object chave, Class<?> classe) {
        return (classe == null ? "" : classe.getName()) + '#' + Objects.toString(chave);
    }

    private Map<String, Object> regiao(TipoCache tipo) {
        return cache.computeIfAbsent(tipo, t -> new ConcurrentHashMap<>());
    }

    @SuppressWarnings("unchecked")
    public <T> T get(TipoCache tipo, Object chave, Class<T> classe) {
        return (T) regiao(tipo).get(chave(chave, classe));
    }

    public void put(TipoCache tipo, Object chave, Class<?> classe, Object valor) {
        if (valor == null) {
            evict(tipo, chave, classe);
        } else {
            regiao(tipo).put(chave(chave, classe), valor);
        }
    }

    public void evict(TipoCache tipo, Object chave, Class<?> classe) {
        regiao(tipo).remove(chave(chave, classe));
    }

    /**
     * Transação na conexão corrente do sistema.
     */
    public static final class BridgeConnection {

        private BridgeConnection() {
        }

        public boolean isConnected() {
            try {
                Connection conexao = ConnectionSql.getConnection();
                return conexao != null && !conexao.isClosed();
            } catch (SQLException e) {
                return false;
            }
        }

        public boolean isAutoCommit() {
            try {
                return ConnectionSql.getConnection().getAutoCommit();
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }

        public void beginTransaction() {
            ConnectionSql.inicioTransacao();
        }

        public void commit() {
            ConnectionSql.commit();
        }

        public void rollback() {
            ConnectionSql.rollback();
        }
    }
}
