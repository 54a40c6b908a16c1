/*
 * Builds a ColunaSQL flagged as a reference, with one constructor per ColunaSQL form: plain name,
 * foreign key path with or without join kind, function, coalesce, case and subquery. Each
 * constructor calls the matching ColunaSQL constructor and then setReferencia(true).
 */
package br.telnerio.commons.core.sql.usql;

import br.telnerio.commons.core.sql.EnumJoin;

/**
 * Coluna que o select usa nas condições, ordens e agrupamentos sem devolvê-la.
 */
public class Referencia extends ColunaSQL {

    public Referencia(String nome) {
        super(nome);
        setReferencia(true);
    }

    public Referencia(String nome, String alias, String... chavesEstrangeiras) {
        super(nome, alias, chavesEstrangeiras);
        setReferencia(true);
    }

    public Referencia(String nome, String alias, EnumJoin tipoJoin, String... chavesEstrangeiras) {
        super(nome, alias, tipoJoin, chavesEstrangeiras);
        setReferencia(true);
    }

    public Referencia(Funcao funcao, String nome, String alias, Object... parametros) {
        super(funcao, nome, alias, parametros);
        setReferencia(true);
    }

    public Referencia(Coalesce coalesce, String alias, String... chavesEstrangeiras) {
        super(coalesce, alias, chavesEstrangeiras);
        setReferencia(true);
    }

    /** Chave coalescida ligada pela junção do tipo informado (por exemplo a externa à direita). */
    public Referencia(Coalesce coalesce, String alias, EnumJoin tipoJoin, String... chavesEstrangeiras) {
        // Delegates to the coalesce constructor above, so the reference flag is already set. It
        // then sets the join kind, which USelect.resolverJoins uses instead of LEFT_JOIN once the
        // column is added.
        this(coalesce, alias, chavesEstrangeiras);
        setTipoJoin(tipoJoin);
    }

    public Referencia(Escolha escolha, String alias) {
        super(escolha, alias);
        setReferencia(true);
    }

    public Referencia(USelect subquery, String alias) {
        super(subquery, alias);
        setReferencia(true);
    }
}
