/*
 * Business rules for LicencaClienteFinal over LicencaClienteFinalDAO, with a grid restricted to
 * one contract. getGridPorIdContrato overloads getGrid rather than overriding it, so the screen
 * must call it with the contract id. It adds a default equality condition on that id and a default
 * ordering before returning the GridControler.
 */
package br.telnerio.commons.modulo.telnerio.regranegocio;

import unnamed.XorStringDecoderB;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.LicencaClienteFinal;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.telnerio.dao.LicencaClienteFinalDAO;

import java.util.ArrayList;
import java.util.List;


/** Licencas de clientes finais do contrato. */
public class LicencaClienteFinalRN extends AbstractRegraNegocio<LicencaClienteFinal, LicencaClienteFinalDAO> {

    public LicencaClienteFinalRN() {
        super(new LicencaClienteFinalDAO());
    }

    public LicencaClienteFinalRN(LicencaClienteFinalDAO dao) {
        super(dao);
    }

    public static LicencaClienteFinalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(LicencaClienteFinalRN.class);
    }

    @Override
    public LicencaClienteFinalDAO getDao() {
        return (LicencaClienteFinalDAO) super.getDao();
    }

    /** Licencas de clientes finais do contrato. */
    public GridControler<LicencaClienteFinalRN> getGridPorIdContrato(Sessao sessao, Long idContrato) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // The leading column gets 0 and false; the three listed after it get a positive number and
        // true.
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 130, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 140, true));
        GridControler<LicencaClienteFinalRN> grid = new GridControler<>(sessao, this, colunas);
        // This default condition is the only thing here that restricts the rows to idContrato.
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idContrato));
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode(""), true));
        return grid;
    }
}
