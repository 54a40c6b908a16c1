/*
 * Describes a SQL case expression as data: an ordered, growable list of cases plus one default
 * value source. Every public constructor delegates to the private one, which fills exactly one of
 * the three default fields and leaves the other two null. A reader of the getters can tell the
 * kind of default by which one is non-null. The cases are copied into this object's own list, so
 * add extends that list and never the caller's.
 */
package br.telnerio.commons.core.sql.usql;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Expressão "case": os casos na ordem e o valor padrão (coluna pelo alias, constante ou operação unária).
 */
public class Escolha {

    private final List<Caso> casos;
    private final String aliasDefault;
    private final Constante valorDefault;
    private final OperacaoUnaria operacaoUnaraoDefault;

    public Escolha(Caso caso, String aliasDefault) {
        this(Arrays.asList(caso), aliasDefault, null, null);
    }

    public Escolha(Caso caso, Constante valorDefault) {
        this(Arrays.asList(caso), null, valorDefault, null);
    }

    public Escolha(Caso caso, OperacaoUnaria padrao) {
        // Sem alias nem constante: o SQL do valor padrão é a operação unária sobre a coluna
        this(Arrays.asList(caso), null, null, padrao);
    }

    public Escolha(List<Caso> casos, String aliasDefault) {
        this(casos, aliasDefault, null, null);
    }

    public Escolha(List<Caso> casos, Constante valorDefault) {
        this(casos, null, valorDefault, null);
    }

    private Escolha(List<Caso> casos, String aliasDefault, Constante valorDefault, OperacaoUnaria padrao) {
        // The copy is needed because the single-case constructors pass Arrays.asList, which is
        // fixed-size; without it, add would throw UnsupportedOperationException.
        this.casos = new ArrayList<>(casos);
        this.aliasDefault = aliasDefault;
        this.valorDefault = valorDefault;
        this.operacaoUnaraoDefault = padrao;
    }

    /** Acrescenta um caso depois dos já informados. */
    public Escolha add(Caso caso) {
        casos.add(caso);
        // Returns the same instance so cases can be chained, and it changes the list that getCasos
        // hands out.
        return this;
    }

    public List<Caso> getCasos() {
        return casos;
    }

    public String getAliasDefault() {
        return aliasDefault;
    }

    public Constante getValorDefault() {
        return valorDefault;
    }

    public OperacaoUnaria getOperacaoUnaraoDefault() {
        return operacaoUnaraoDefault;
    }
}
