package br.telnerio.commons.core.sql.usql;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Um "quando" de uma escolha: as condições e o valor (uma coluna pelo alias ou uma constante).
 */
public class Caso {

    private final List<Condicao> condicoes;
    private final String alias;
    private final OperacaoUnaria operadorUnario;

    public Caso(Condicao condicao, String alias) {
        this(new Condicao[]{condicao}, alias, null);
    }

    public Caso(Condicao condicao, OperacaoUnaria operadorUnario) {
        this(new Condicao[]{condicao}, operadorUnario.getAlias(), operadorUnario);
    }

    public Caso(List<Condicao> condicoes, String alias) {
        this(condicoes.toArray(new Condicao[0]), alias, null);
    }

    private Caso(Condicao[] condicoes, String alias, OperacaoUnaria operadorUnario) {
        this.condicoes = new ArrayList<>(Arrays.asList(condicoes));
        this.alias = alias;
        this.operadorUnario = operadorUnario;
    }

    public List<Condicao> getCondicoes() {
        return condicoes;
    }

    public String getAlias() {
        return alias;
    }

    public OperacaoUnaria getOperadorUnario() {
        return operadorUnario;
    }

    /** Valor constante do caso, quando não é uma coluna. */
    public Object getValor() {
        return operadorUnario instanceof Constante ? ((Constante) operadorUnario).getValor() : null;
    }
}
