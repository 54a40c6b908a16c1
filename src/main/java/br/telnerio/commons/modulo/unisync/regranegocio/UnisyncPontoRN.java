/*
 * Business rules for UnisyncPonto on top of AbstractRegraNegocio, backed by a UnisyncPontoDAO,
 * plus the grid definition its screens ask for.
 */
package br.telnerio.commons.modulo.unisync.regranegocio;

import br.telnerio.commons.domain.pojo.UnisyncPonto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.unisync.dao.UnisyncPontoDAO;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;
import java.util.List;
import unnamed.XorStringDecoderB;

public class UnisyncPontoRN extends AbstractRegraNegocio<UnisyncPonto, UnisyncPontoDAO> {

    public UnisyncPontoRN() {
        super(new UnisyncPontoDAO());
    }

    /**
     * Lets the caller supply the DAO; the no-argument constructor creates its own instead.
     */
    public UnisyncPontoRN(UnisyncPontoDAO dao) {
        super(dao);
    }

    /**
     * Returns the instance PoolRegraNegocio keeps for this class instead of creating a new one.
     */
    public static UnisyncPontoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(UnisyncPontoRN.class);
    }

    @Override
    public UnisyncPontoDAO getDao() {
        // Both constructors pass a UnisyncPontoDAO to super, so this cast holds.
        return (UnisyncPontoDAO) super.getDao();
    }

    /** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // The columns are added in grid order. The first gets a blank first argument, 0 and false,
        // while the other two get 50 and 200 with true.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        return new GridControler<>(sessao, this, colunas);
    }
}
