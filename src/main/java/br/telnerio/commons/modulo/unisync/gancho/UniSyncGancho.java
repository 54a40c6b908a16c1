/*
 * Keeps a process-wide, ordered registry of hooks in a static list. registrar and remover change
 * the list, and ganchos hands out a snapshot for whoever calls executa on each hook.
 */
package br.telnerio.commons.modulo.unisync.gancho;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Gancho da sincronizacao UniSync: depois que um comando recebido e aplicado na base, cada gancho registrado e chamado com
 * a conexao e o comando (por exemplo, para atualizar caches ou tabelas derivadas).
 */
public abstract class UniSyncGancho {

    /**
     * A copy-on-write list, so iterating it never throws ConcurrentModificationException while
     * another thread registers or removes a hook.
     */
    private static final List<UniSyncGancho> REGISTRADOS = new CopyOnWriteArrayList<>();

    /** Registra um gancho, chamado a partir de entao para cada comando aplicado. */
    public static void registrar(UniSyncGancho gancho) {
        // Null is ignored, and a hook equal to one already present is not added again, so it runs
        // only once per command.
        if (gancho != null && !REGISTRADOS.contains(gancho)) {
            REGISTRADOS.add(gancho);
        }
    }

    public static void remover(UniSyncGancho gancho) {
        REGISTRADOS.remove(gancho);
    }

    /** Copia da lista dos ganchos registrados, na ordem de registro. */
    public static List<UniSyncGancho> ganchos() {
        // Returns a fresh ArrayList, so callers may change it without touching the registry.
        return new ArrayList<>(REGISTRADOS);
    }

    /** Trata o comando ja aplicado na base pela conexao informada. */
    public abstract void executa(Connection connection, String comando);
}
