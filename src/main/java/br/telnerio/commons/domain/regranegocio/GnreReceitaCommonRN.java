/*
 * Rule layer for GnreReceita records adding only a lookup by state id and receita code on top of
 * the operations inherited from AbstractRegraNegocio.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.GnreReceitaCommonDAO;
import br.telnerio.commons.domain.pojo.gnre.GnreReceita;

public class GnreReceitaCommonRN extends AbstractRegraNegocio<GnreReceita, GnreReceitaCommonDAO> {
    public GnreReceitaCommonRN() {
        super(new GnreReceitaCommonDAO());
    }

    public GnreReceitaCommonRN(GnreReceitaCommonDAO dao) {
        super(dao);
    }

    /**
     * A receita is identified by the pair of state id and numeric code, both passed unchanged to
     * the DAO.
     */
    public GnreReceita buscarPorIdEstadoReceita(Long idEstado, Integer codigoReceita) {
        return this.getDao().buscarPorIdEstadoReceita(idEstado, codigoReceita);
    }

    public static GnreReceitaCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(GnreReceitaCommonRN.class);
    }
}
