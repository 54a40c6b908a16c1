/*
 * Business rules for Informativo records over InformativoDAO, adding the list grid that the
 * screens use. getGrid builds two columns and wraps them, with the session and this object, in a
 * GridControler. It sets a default ordering but adds no default condition.
 */
package br.telnerio.commons.modulo.telnerio.regranegocio;

import unnamed.XorStringDecoderB;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.Informativo;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.telnerio.dao.InformativoDAO;

import java.util.ArrayList;
import java.util.List;

/** Informativos (avisos com descricao e texto) cadastrados para as revendas. */
public class InformativoRN extends AbstractRegraNegocio<Informativo, InformativoDAO> {

    public InformativoRN() {
        super(new InformativoDAO());
    }

    public InformativoRN(InformativoDAO dao) {
        super(dao);
    }

    /**
     * Fetches the instance PoolRegraNegocio keeps for this class rather than creating one.
     */
    public static InformativoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(InformativoRN.class);
    }

    @Override
    public InformativoDAO getDao() {
        return (InformativoDAO) super.getDao();
    }

    /** Informativos: codigo e descricao, os mais recentes primeiro. */
    @Override
    public GridControler<InformativoRN> getGrid(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 400, true));
        GridControler<InformativoRN> grid = new GridControler<>(sessao, this, colunas);
        // Ordem is built with true as its second argument, as in the other newest-first grids of
        // this package.
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode(""), true));
        return grid;
    }
}
