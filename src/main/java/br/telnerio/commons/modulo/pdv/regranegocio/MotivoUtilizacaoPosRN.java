package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.pojo.pafecf.MotivoUtilizacaoPos;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.MotivoUtilizacaoPosDAO;

public class MotivoUtilizacaoPosRN extends AbstractRegraNegocio<MotivoUtilizacaoPos, MotivoUtilizacaoPosDAO> {

    public MotivoUtilizacaoPosRN() {
        super(new MotivoUtilizacaoPosDAO());
    }

    public static MotivoUtilizacaoPosRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(MotivoUtilizacaoPosRN.class);
    }
}
