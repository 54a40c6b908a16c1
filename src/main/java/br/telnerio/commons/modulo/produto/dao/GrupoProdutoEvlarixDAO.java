/*
 * Tree DAO for product groups built on HierarquiaDAO. It resolves a group id from its code with a
 * one-value query. During a base update it also seeds the root group, but only when the table is
 * still empty.
 */
package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.HierarquiaDAO;
import br.telnerio.commons.domain.pojo.GrupoProdutoEvlarix;

import unnamed.XorStringDecoderB;

public class GrupoProdutoEvlarixDAO extends HierarquiaDAO<GrupoProdutoEvlarix> {

    /**
     * Returns the id of the first group with that code, or null when none has it.
     */
    public Long buscarIdPorCodigo(String codigoGrupoPai) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoGrupoPai));
        Sql sql = new Sql(select);
        sql.executaQuery();
        Long valor = sql.next() ? sql.getLong(1) : null;
        sql.close();
        return valor;
    }

    /**
     * Na atualização da base: sem nenhum grupo cadastrado, cria o grupo padrão (raiz) da tabela.
     */
    public void popularTabela() {
        // The insert runs only on an empty table, so running the update again never adds a second
        // root.
        if (possuiRegistros()) {
            return;
        }
        // The command and its arguments are fixed; nothing from the caller reaches it.
        SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
    }
}
