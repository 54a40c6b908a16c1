/*
 * Builds the queries for MotivoBloqueioCliente. Two of them return an unexecuted USelect for combo
 * boxes, one restricted by a situation flag. A third returns an incremental list for e-commerce
 * sync.
 */
package br.telnerio.commons.modulo.financeiro.dao;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.MotivoBloqueioCliente;

import java.util.List;

import unnamed.XorStringDecoderB;

public class MotivoBloqueioClienteDAO extends AbstractDAO<MotivoBloqueioCliente> {

    /**
     * Returns the select without running it, so the caller can execute it or add more parts; it
     * picks two columns and one ordering.
     */
    public USelect getSelectCombo() {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return select;
    }

    public USelect getSelectComboPorSituacao(boolean situacao) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        // The boolean is stored as 1 or 0, so passing true matches rows holding 1.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, situacao ? 1 : 0));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return select;
    }

    public List<MotivoBloqueioCliente> buscarMotivoBloqueioClienteSincronizarEcommerce(Long ultimoCodigo) {
        // MAIOR_QUE is strict: passing 40 returns only rows whose compared value exceeds 40, in
        // CAMPO_ID order.
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, ultimoCodigo));
    }
}
