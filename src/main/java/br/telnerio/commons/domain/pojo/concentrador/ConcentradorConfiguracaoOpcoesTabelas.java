/*
 * Keeps one shared map from lowercased table name to its option list; registrarOpcoes fills it and
 * buscaOpcoes reads it. The map is a ConcurrentHashMap, so registration and lookup may run on
 * different threads without extra locking.
 */
package br.telnerio.commons.domain.pojo.concentrador;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registro (singleton) das opcoes de replicacao que o concentrador oferece por tabela.
 * <p>
 * {@link #buscaOpcoes(String)} devolve {@code null} quando a tabela nao tem opcoes; as
 * opcoes escolhidas ficam gravadas em {@link ConcentradorConfiguracao#setOpcoes(String)}.
 * <p>
 * A relacao original tabela -> opcoes nao esta disponivel nesta base: o registro comeca
 * vazio e as tabelas com opcoes devem ser registradas via {@link #registrarOpcoes(String, List)}.
 */
public final class ConcentradorConfiguracaoOpcoesTabelas {

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final ConcentradorConfiguracaoOpcoesTabelas INSTANCE = new ConcentradorConfiguracaoOpcoesTabelas();

    private final Map<String, List<String>> opcoesPorTabela = new ConcurrentHashMap<>();

    private ConcentradorConfiguracaoOpcoesTabelas() {
    }

    public static ConcentradorConfiguracaoOpcoesTabelas getInstance() {
        return INSTANCE;
    }

    /** Opcoes oferecidas para a tabela, ou {@code null} quando a tabela nao possui opcoes. */
    public List<String> buscaOpcoes(String nomeTabela) {
        if (nomeTabela == null) {
            return null;
        }
        // Lowercasing here and in registrarOpcoes makes lookups ignore case: options registered
        // for ITEM are found for item and Item.
        List<String> opcoes = opcoesPorTabela.get(nomeTabela.toLowerCase());
        // Returns a fresh mutable copy, so callers may change it without touching the registered
        // list.
        return opcoes == null || opcoes.isEmpty() ? null : new ArrayList<>(opcoes);
    }

    public void registrarOpcoes(String nomeTabela, List<String> opcoes) {
        if (nomeTabela == null) {
            return;
        }
        if (opcoes == null || opcoes.isEmpty()) {
            // Null or empty options unregister the table, after which buscaOpcoes returns null for
            // it.
            opcoesPorTabela.remove(nomeTabela.toLowerCase());
        } else {
            // Stores an unmodifiable copy, so later changes to the caller's list do not reach the
            // registry. Registering the same name again replaces the previous options.
            opcoesPorTabela.put(nomeTabela.toLowerCase(), Collections.unmodifiableList(new ArrayList<>(opcoes)));
        }
    }
}
