/*
 * Keeps one process-wide cache, split into regions by TipoCache. Each region is a concurrent map
 * from a composed text key to a value. Writers call put, readers call get, and invalidation calls
 * evict with the same region, key and class used to store the value. BridgeConnection is a
 * singleton whose methods all go through ConnectionSql's current connection, not
 * ConnectionHolder's.
 */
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

    /**
     * Regions are created on first use by regiao, so a lookup never finds a missing region.
     */
    private final Map<TipoCache, Map<String, Object>> cache = new ConcurrentHashMap<>();

    private Bridge() {
    }

    public static Bridge getBridge() {
        return BRIDGE;
    }

    public static BridgeConnection getBridgeConnection() {
        return BRIDGE_CONNECTION;
    }

    /**
     * Só a região POJO distingue a chave pela classe; nas outras a região já diz o que se guarda, e quem invalida
     * passa a classe do cadastro alterado (Produto, Unidademedida), não a do valor guardado (Integer).
     */
    private static String chave(TipoCache tipo, Object chave, Class<?> classe) {
        // Example: (POJO, 10, String.class) gives "java.lang.String#10", and (CFOP, 10, any class)
        // gives "#10". A null key becomes "#null". Because the key is turned into text, 10 and
        // "10" share one entry.
        return (tipo != TipoCache.POJO || classe == null ? "" : classe.getName()) + '#' + Objects.toString(chave);
    }

    private Map<String, Object> regiao(TipoCache tipo) {
        return cache.computeIfAbsent(tipo, t -> new ConcurrentHashMap<>());
    }

    @SuppressWarnings("unchecked")
    public <T> T get(TipoCache tipo, Object chave, Class<T> classe) {
        // Returns null on a miss. The cast is unchecked, so a value of another type stored under
        // the same key only fails with ClassCastException where the caller uses it.
        return (T) regiao(tipo).get(chave(tipo, chave, classe));
    }

    public void put(TipoCache tipo, Object chave, Class<?> classe, Object valor) {
        // ConcurrentHashMap rejects null values, so storing null removes the entry instead.
        if (valor == null) {
            evict(tipo, chave, classe);
        } else {
            regiao(tipo).put(chave(tipo, chave, classe), valor);
        }
    }

    public void evict(TipoCache tipo, Object chave, Class<?> classe) {
        regiao(tipo).remove(chave(tipo, chave, classe));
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
                // Unlike isConnected, there is no null check here; a SQLException is rethrown
                // unchecked as IllegalStateException.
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
