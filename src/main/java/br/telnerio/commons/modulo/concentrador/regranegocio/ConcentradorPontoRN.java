/*
 * Business rules for concentrator points, built on the generic CRUD of AbstractRegraNegocio with
 * ConcentradorPontoDAO. The only addition is a lookup by point number. The configuration and
 * maintenance rules in this module rely on the inherited list, insert, update and delete methods.
 */
package br.telnerio.commons.modulo.concentrador.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.concentrador.ConcentradorPonto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.concentrador.dao.ConcentradorPontoDAO;

import unnamed.XorStringDecoderB;

public class ConcentradorPontoRN extends AbstractRegraNegocio<ConcentradorPonto, ConcentradorPontoDAO> {

    public ConcentradorPontoRN() {
        super(new ConcentradorPontoDAO());
    }

    public ConcentradorPontoRN(ConcentradorPontoDAO dao) {
        super(dao);
    }

    public static ConcentradorPontoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConcentradorPontoRN.class);
    }

    @Override
    public ConcentradorPontoDAO getDao() {
        return (ConcentradorPontoDAO) super.getDao();
    }

    /**
     * Matches records by equality on the point number; the argument is a point number, not the
     * record's primary key.
     */
    public ConcentradorPonto buscarPontoPorNumero(Long idPontoPorNumero) {
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPontoPorNumero));
    }
}
