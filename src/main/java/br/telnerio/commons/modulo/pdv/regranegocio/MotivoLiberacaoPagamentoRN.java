/*
 * Business rules for payment release reasons with no logic of their own: everything comes from
 * AbstractRegraNegocio over MotivoLiberacaoPagamentoDAO, and callers obtain the instance from
 * PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.pojo.pafecf.MotivoLiberacaoPagamento;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.MotivoLiberacaoPagamentoDAO;

public class MotivoLiberacaoPagamentoRN extends AbstractRegraNegocio<MotivoLiberacaoPagamento, MotivoLiberacaoPagamentoDAO> {

    public MotivoLiberacaoPagamentoRN() {
        super(new MotivoLiberacaoPagamentoDAO());
    }

    public static MotivoLiberacaoPagamentoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(MotivoLiberacaoPagamentoRN.class);
    }
}
