/*
 * Keeps three independent per-thread values: the Contexto, a tenant string and a database string.
 * Each getter returns null until its setter has run on that thread.
 */
package br.telnerio.commons.bridge;

import br.telnerio.commons.core.sistema.Contexto;

/**
 * Guarda, por thread (por requisição na web), o contexto, o tenant e a base de dados em uso.
 */
public final class ContextoHolder {

    private static final ThreadLocal<Contexto> CONTEXTO = new ThreadLocal<>();
    private static final ThreadLocal<String> TENANT = new ThreadLocal<>();
    private static final ThreadLocal<String> DATABASE = new ThreadLocal<>();

    private ContextoHolder() {
    }

    public static Contexto getContexto() {
        return CONTEXTO.get();
    }

    public static void setContexto(Contexto contexto) {
        CONTEXTO.set(contexto);
    }

    public static String getTenant() {
        return TENANT.get();
    }

    public static void setTenant(String tenant) {
        TENANT.set(tenant);
    }

    public static String getDatabase() {
        return DATABASE.get();
    }

    public static void setDatabase(String database) {
        DATABASE.set(database);
    }

    /**
     * Call at the end of each unit of work on pooled threads; otherwise the next task on the same
     * thread sees these values.
     */
    public static void clear() {
        CONTEXTO.remove();
        TENANT.remove();
        DATABASE.remove();
    }
}
