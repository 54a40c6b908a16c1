/*
 * Lists CategoriaConsultaPdv rows through AbstractDAO, sorted by CAMPO_ID.
 */
package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.CategoriaConsultaPdv;

import java.util.List;

public class CategoriaConsultaPdvDAO extends AbstractDAO<CategoriaConsultaPdv> {

    public List<CategoriaConsultaPdv> buscarListaAtivos() {
        // Passes only an ordering and no Condicao, so this method adds no filter of its own.
        return buscarLista(new Ordem(CAMPO_ID));
    }
}
