/*
 * Lists the CupomPromocionalFilial rows linked to one coupon.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.pafecf.CupomPromocionalFilial;

import java.util.List;

import unnamed.XorStringDecoderB;

public class CupomPromocionalFilialDAO extends AbstractDAO<CupomPromocionalFilial> {

    /** Filiais em que o cupom promocional vale. */
    public List<CupomPromocionalFilial> buscarListaPorCupom(Long idCupom) {
        // Filters by equality on the coupon id and orders by CAMPO_ID, so repeated calls return
        // the rows in the same order.
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCupom));
    }
}
