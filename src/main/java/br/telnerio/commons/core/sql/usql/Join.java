/*
 * Immutable record of one join produced from a foreign key path: the alias it starts from, the
 * referenced table and its generated alias, the linking foreign key and the join kind.
 * USelect.resolverJoins creates these and stores them by cumulative path. Along a path, each
 * join's aliasDe is the aliasPara of the join before it.
 */
package br.telnerio.commons.core.sql.usql;

import br.telnerio.commons.core.sql.EnumJoin;
import br.telnerio.commons.core.sql.model.ChaveEstrangeira;

/**
 * Junção gerada por uma referência: da tabela de alias "de" para a tabela referenciada pela chave estrangeira.
 */
public class Join {

    private final String aliasDe;
    private final String tabelaPara;
    private final String aliasPara;
    private final ChaveEstrangeira chaveEstrangeira;
    /**
     * The column's own join kind when it sets one, otherwise LEFT_JOIN, as chosen in
     * USelect.resolverJoins by the column that first creates this path.
     */
    private final EnumJoin tipoJoin;

    public Join(String aliasDe, String tabelaPara, String aliasPara, ChaveEstrangeira chaveEstrangeira,
        EnumJoin tipoJoin) {
        this.aliasDe = aliasDe;
        this.tabelaPara = tabelaPara;
        this.aliasPara = aliasPara;
        this.chaveEstrangeira = chaveEstrangeira;
        this.tipoJoin = tipoJoin;
    }

    public String getAliasDe() {
        return aliasDe;
    }

    public String getTabelaPara() {
        return tabelaPara;
    }

    public String getAliasPara() {
        return aliasPara;
    }

    public ChaveEstrangeira getChaveEstrangeira() {
        return chaveEstrangeira;
    }

    public EnumJoin getTipoJoin() {
        return tipoJoin;
    }
}
