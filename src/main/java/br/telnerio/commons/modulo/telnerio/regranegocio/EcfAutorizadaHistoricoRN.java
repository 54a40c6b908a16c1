/*
 * Business rules for the history of an authorized ECF, working over EcfAutorizadaHistoricoDAO
 * through the shared parent class and adding a grid limited to one ECF. getGrid first builds the
 * column list, then hands it to GridControler together with the session and this rule object, and
 * only after that adds the default filter and ordering before returning the grid.
 */
package br.telnerio.commons.modulo.telnerio.regranegocio;

import unnamed.XorStringDecoderB;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.EcfAutorizadaHistorico;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.telnerio.dao.EcfAutorizadaHistoricoDAO;

import java.util.ArrayList;
import java.util.List;


/** Historico da ECF autorizada. */
public class EcfAutorizadaHistoricoRN extends AbstractRegraNegocio<EcfAutorizadaHistorico, EcfAutorizadaHistoricoDAO> {

    public EcfAutorizadaHistoricoRN() {
        super(new EcfAutorizadaHistoricoDAO());
    }

    public EcfAutorizadaHistoricoRN(EcfAutorizadaHistoricoDAO dao) {
        super(dao);
    }

    /**
     * Returns the instance that PoolRegraNegocio keeps for this class instead of a new object; the
     * public constructors remain for building one with a chosen DAO.
     */
    public static EcfAutorizadaHistoricoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EcfAutorizadaHistoricoRN.class);
    }

    @Override
    public EcfAutorizadaHistoricoDAO getDao() {
        return (EcfAutorizadaHistoricoDAO) super.getDao();
    }

    /** Historico da ECF autorizada. */
    public GridControler<EcfAutorizadaHistoricoRN> getGrid(Sessao sessao, Long idEcfAutorizada) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // The leading column is built with 0 and false, while the two after it carry a positive
        // number and true.
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 140, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 400, true));
        GridControler<EcfAutorizadaHistoricoRN> grid = new GridControler<>(sessao, this, colunas);
        // Default equality condition on idEcfAutorizada, so by default the grid lists only the
        // history rows of that one ECF.
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEcfAutorizada));
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode(""), true));
        return grid;
    }
}
