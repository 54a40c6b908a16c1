package br.telnerio.commons.modulo.financeiro.centrocusto.regranegocio;

import br.telnerio.commons.domain.pojo.financeiro.CodigoReduzidoCentroCustoGrupo;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.financeiro.centrocusto.dao.CodigoReduzidoCentroCustoGrupoDAO;

public class CodigoReduzidoCentroCustoGrupoRN extends AbstractRegraNegocio<CodigoReduzidoCentroCustoGrupo, CodigoReduzidoCentroCustoGrupoDAO> {

    public CodigoReduzidoCentroCustoGrupoRN() {
        super(new CodigoReduzidoCentroCustoGrupoDAO());
    }

    public static CodigoReduzidoCentroCustoGrupoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CodigoReduzidoCentroCustoGrupoRN.class);
    }
}
