/*
 * Models a database view as a Tabela flagged with setVisao(true). The subclass's getSQL supplies
 * the select that defines the view, and executaQuandoCriar is an empty hook for work done after
 * creation.
 */
package br.telnerio.commons.core.sql.model;

import br.telnerio.commons.domain.pojo.enuns.TipoTabela;

/**
 * Visão do banco: colunas como as de uma tabela e o select que a define.
 */
public abstract class Visao extends Tabela {

    public Visao(String nome, String comentario) {
        super(nome, comentario, TipoTabela.NAO_UTILIZADO_NO_CONCENTRADOR);
        setVisao(true);
    }

    public abstract String getSQL();

    /** Chamado depois que a visão é criada no banco. */
    public void executaQuandoCriar() {
    }
}
