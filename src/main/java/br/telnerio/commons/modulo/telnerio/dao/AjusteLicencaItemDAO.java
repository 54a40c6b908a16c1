/*
 * Data access for AjusteLicencaItem, adding a list lookup of the items that belong to one
 * adjustment id.
 */
package br.telnerio.commons.modulo.telnerio.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.AjusteLicencaItem;
import java.util.List;

import unnamed.XorStringDecoderB;

public class AjusteLicencaItemDAO extends AbstractDAO<AjusteLicencaItem> {

    public List<AjusteLicencaItem> buscarPorIdAjuste(Long idAjuste) {
        // Returns the list from buscarLista filtered by a single equality on idAjuste.
        return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idAjuste));
    }
}
