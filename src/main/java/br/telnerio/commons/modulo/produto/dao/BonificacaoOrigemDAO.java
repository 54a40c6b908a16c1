/*
 * Queries on bonus origin rows: all rows of one bonus ordered by id, and the bonus linked to a
 * given invoice.
 */
package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.BonificacaoOrigem;

import java.util.List;

import unnamed.XorStringDecoderB;

public class BonificacaoOrigemDAO extends AbstractDAO<BonificacaoOrigem> {

    public List<BonificacaoOrigem> buscarListaPorIdBonificacao(Long idBonificacao) {
        // Ordered by CAMPO_ID, so rows come back in id order.
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idBonificacao));
    }

    public Long buscarBonificacaoPorNotaFiscal(Long idNotaFiscal) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscal));
        Sql sql = new Sql(select);
        sql.executaQuery();
        // Only the first matching row is read. The result is null when the invoice has no row, and
        // further rows are ignored.
        Long valor = sql.next() ? sql.getLong(1) : null;
        sql.close();
        return valor;
    }
}
