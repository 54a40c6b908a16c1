package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.pojo.OperacaoVasilhame;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.OperacaoVasilhameDAO;

public class OperacaoVasilhameRN extends AbstractRegraNegocio<OperacaoVasilhame, OperacaoVasilhameDAO> {

    public OperacaoVasilhameRN() {
        super(new OperacaoVasilhameDAO());
    }

    public static OperacaoVasilhameRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(OperacaoVasilhameRN.class);
    }
}
