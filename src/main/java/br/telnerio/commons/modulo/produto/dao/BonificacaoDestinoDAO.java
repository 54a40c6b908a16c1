/*
 * Queries on bonus destination rows: all rows of one bonus ordered by id, the bonus linked to a
 * given cost, and the summed bonus value per cost for many costs in one query.
 */
package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.BonificacaoDestino;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import unnamed.XorStringDecoderB;

public class BonificacaoDestinoDAO extends AbstractDAO<BonificacaoDestino> {

    public List<BonificacaoDestino> buscarListaPorIdBonificacao(Long idBonificacao) {
        // Ordered by CAMPO_ID, so rows come back in id order.
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idBonificacao));
    }

    public Long buscarBonificacaoPorIdCusto(Long idCusto) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCusto));
        Sql sql = new Sql(select);
        sql.executaQuery();
        // Reads only the first row. With no row the result is null; any further rows are ignored.
        Long valor = sql.next() ? sql.getLong(1) : null;
        sql.close();
        return valor;
    }

    /** Soma das bonificações por custo de produto (id do custo -> valor bonificado). */
    public HashMap<Long, BigDecimal> buscarMapValorBonificacoesPorCustos(List<Long> idsCustos) {
        HashMap<Long, BigDecimal> mapa = new HashMap<>();
        // A null or empty list returns an empty map without running a query, so an empty
        // CONTIDO_EM list is never built.
        if ((idsCustos == null) || idsCustos.isEmpty()) {
            return mapa;
        }
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        // One query covers all requested costs through a single CONTIDO_EM condition.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsCustos.toArray(new Long[0])));
        Sql sql = new Sql(select);
        try {
            sql.executaQuery();
            while (sql.next()) {
                Long idCusto = sql.getLong(1);
                BigDecimal valor = sql.getBigDecimal(2);
                // Rows with a null cost id or a null value are skipped.
                if ((idCusto != null) && (valor != null)) {
                    // merge adds up values for the same cost: rows (7, 10.00) and (7, 2.50) give 7
                    // -> 12.50. Costs with no rows are absent from the map, not mapped to zero.
                    mapa.merge(idCusto, valor, BigDecimal::add);
                }
            }
        } finally {
            sql.close();
        }
        return mapa;
    }
}
