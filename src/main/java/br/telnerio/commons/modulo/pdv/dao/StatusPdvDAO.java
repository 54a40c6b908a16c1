/*
 * Lists every StatusPdv row for the status display.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.pafecf.StatusPdv;

import java.util.List;

public class StatusPdvDAO extends AbstractDAO<StatusPdv> {

    public List<StatusPdv> buscarListaParaExibirStatus() {
        // No Condicao is passed, so the whole table is returned, ordered by CAMPO_ID.
        return buscarLista(new Ordem(CAMPO_ID));
    }
}
