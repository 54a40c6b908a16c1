/*
 * Each public constructor sets exactly one of alias, valor and operadorUnario and leaves the other
 * two null, so a reader must check which one is present.
 */
package br.telnerio.commons.core.sql.usql;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Um "quando" de uma escolha: as condições e o valor, que é uma coluna (pelo alias), uma constante ou uma operação
 * unária sobre uma coluna.
 */
public class Caso {

    private final List<Condicao> condicoes;
    private final String alias;
    private final Constante valor;
    private final OperacaoUnaria operadorUnario;

    /**
     * A single condition is wrapped in a one-element list, and the private constructor then copies
     * that list.
     */
    public Caso(Condicao condicao, String alias) {
        this(Arrays.asList(condicao), alias, null, null);
    }

    public Caso(Condicao condicao, Constante valor) {
        this(Arrays.asList(condicao), null, valor, null);
    }

    public Caso(Condicao condicao, OperacaoUnaria operadorUnario) {
        // Sem alias nem constante: o SQL do valor é a operação unária sobre a coluna
        this(Arrays.asList(condicao), null, null, operadorUnario);
    }

    /**
     * Only the alias form accepts several conditions at once.
     */
    public Caso(List<Condicao> condicoes, String alias) {
        this(condicoes, alias, null, null);
    }

    private Caso(List<Condicao> condicoes, String alias, Constante valor, OperacaoUnaria operadorUnario) {
        // The copy means later changes to the caller's list do not reach this branch, and it also
        // replaces the fixed-size list from Arrays.asList. getCondicoes returns this copy itself,
        // so callers can still modify it.
        this.condicoes = new ArrayList<>(condicoes);
        this.alias = alias;
        this.valor = valor;
        this.operadorUnario = operadorUnario;
    }

    public List<Condicao> getCondicoes() {
        return condicoes;
    }

    public String getAlias() {
        return alias;
    }

    public Constante getValor() {
        return valor;
    }

    public OperacaoUnaria getOperadorUnario() {
        return operadorUnario;
    }
}
