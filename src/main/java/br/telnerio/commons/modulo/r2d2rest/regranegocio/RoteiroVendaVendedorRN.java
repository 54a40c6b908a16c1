/*
 * Business rule for RoteiroVendaVendedor records: it wraps a RoteiroVendaVendedorDAO, is obtained
 * through PoolRegraNegocio, and adds a lookup of the records whose vendor column equals a given
 * id.
 */
package br.telnerio.commons.modulo.r2d2rest.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.RoteiroVendaVendedor;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.r2d2rest.dao.RoteiroVendaVendedorDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

public class RoteiroVendaVendedorRN extends AbstractRegraNegocio<RoteiroVendaVendedor, RoteiroVendaVendedorDAO> {

    public RoteiroVendaVendedorRN() {
        super(new RoteiroVendaVendedorDAO());
    }

    public RoteiroVendaVendedorRN(RoteiroVendaVendedorDAO dao) {
        super(dao);
    }

    /**
     * Takes the instance from PoolRegraNegocio instead of constructing one, so every caller goes
     * through the pool.
     */
    public static RoteiroVendaVendedorRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(RoteiroVendaVendedorRN.class);
    }

    @Override
    public RoteiroVendaVendedorDAO getDao() {
        return (RoteiroVendaVendedorDAO) super.getDao();
    }

    /**
     * Builds a single IGUAL condition on one column with the given id and hands it to the DAO; a
     * null id is passed into the condition unchanged.
     */
    public List<RoteiroVendaVendedor> buscarPorVendedor(Long idVendedor) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idVendedor));
    }
}
