/*
 * Reads the CampoAdicionalNutricional rows that belong to one nutritional value id, using the
 * generic list query inherited from AbstractDAO.
 */
package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.CampoAdicionalNutricional;

import java.util.List;

import unnamed.XorStringDecoderB;

public class CampoAdicionalNutricionalDAO extends AbstractDAO<CampoAdicionalNutricional> {

    public List<CampoAdicionalNutricional> buscarPorIdValorNutricional(Long idValorNutricional) {
        // Adds an equality filter on the column whose name comes from XorStringDecoderB.decode,
        // and sorts by CAMPO_ID so callers get a stable order.
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idValorNutricional));
    }
}
