package br.telnerio.commons.modulo.financeiro.centrocusto.regranegocio;

import br.telnerio.commons.domain.pojo.financeiro.CodigoReduzidoCentroCusto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.financeiro.centrocusto.dao.CodigoReduzidoCentroCustoDAO;

public class CodigoReduzidoCentroCustoRN extends AbstractRegraNegocio<CodigoReduzidoCentroCusto, CodigoReduzidoCentroCustoDAO> {

    public CodigoReduzidoCentroCustoRN() {
        super(new CodigoReduzidoCentroCustoDAO());
    }

    public static CodigoReduzidoCentroCustoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CodigoReduzidoCentroCustoRN.class);
    }
}
