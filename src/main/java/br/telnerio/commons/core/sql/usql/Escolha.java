package br.telnerio.commons.core.sql.usql;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Expressão "case": os casos na ordem e o valor padrão (coluna pelo alias ou constante).
 */
public class Escolha {

    private final List<Caso> casos;
    private final String aliasDefault;
    private final OperacaoUnaria operacaoUnaraoDefault;

    public Escolha(Caso caso, String aliasDefault) {
        this(Arrays.asList(caso), aliasDefault, null);
    }

    public Escolha(Caso caso, OperacaoUnaria padrao) {
        this(Arrays.asList(caso), padrao == null ? null : padrao.getAlias(), padrao);
    }

    public Escolha(List<Caso> casos, String aliasDefault) {
        this(casos, aliasDefault, null);
    }

    public Escolha(List<Caso> casos, OperacaoUnaria padrao) {
        this(casos, padrao == null ? null : padrao.getAlias(), padrao);
    }

    private Escolha(List<Caso> casos, String aliasDefault, OperacaoUnaria padrao) {
        this.casos = new ArrayList<>(casos);
        this.aliasDefault = aliasDefault;
        this.operacaoUnaraoDefault = padrao;
    }

    public List<Caso> getCasos() {
        return casos;
    }

    public String getAliasDefault() {
        return aliasDefault;
    }

    public OperacaoUnaria getOperacaoUnaraoDefault() {
        return operacaoUnaraoDefault;
    }

    public Object getValorDefault() {
        return operacaoUnaraoDefault instanceof Constante ? ((Constante) operacaoUnaraoDefault).getValor() : null;
    }
}
