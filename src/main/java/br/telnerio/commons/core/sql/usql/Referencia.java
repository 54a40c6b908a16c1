package br.telnerio.commons.core.sql.usql;

import br.telnerio.commons.core.sql.EnumJoin;

/**
 * Coluna que o select usa nas condições, ordens e agrupamentos sem devolvê-la.
 */
public class Referencia extends ColunaSQL {

    public Referencia(String nome) {
        super(nome);
    }

    public Referencia(String nome, String alias, String... chavesEstrangeiras) {
        super(nome, alias, chavesEstrangeiras);
    }

    public Referencia(String nome, String alias, EnumJoin tipoJoin, String... chavesEstrangeiras) {
        super(nome, alias, tipoJoin, chavesEstrangeiras);
    }

    public Referencia(Funcao funcao, String nome, String alias, Object... parametros) {
        super(funcao, nome, alias, parametros);
    }

    public Referencia(Coalesce coalesce, String alias, String... chavesEstrangeiras) {
        super(coalesce, alias, chavesEstrangeiras);
    }

    public Referencia(Escolha escolha, String alias) {
        super(escolha, alias);
    }

    public Referencia(USelect subquery, String alias) {
        super(subquery, alias);
    }

    @Override
    public boolean isReferencia() {
        return true;
    }
}
