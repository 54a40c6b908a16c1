/*
 * Gives ProdutoRodizio rows a rule backed by ProdutoRodizioDAO, a lookup of every row for a
 * rotation id that goes straight to the DAO, and a getInstance taken from PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.domain.pojo.ProdutoRodizio;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.produto.dao.ProdutoRodizioDAO;

import java.util.List;

public class ProdutoRodizioRN extends AbstractRegraNegocio<ProdutoRodizio, ProdutoRodizioDAO> {

    public ProdutoRodizioRN() {
        super(new ProdutoRodizioDAO());
    }

    public List<ProdutoRodizio> buscarPorIdRodizio(Long id) {
        return getDao().buscarPorIdRodizio(id);
    }

    public static ProdutoRodizioRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProdutoRodizioRN.class);
    }
}
