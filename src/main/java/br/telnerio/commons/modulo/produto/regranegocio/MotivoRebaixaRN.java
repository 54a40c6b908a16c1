package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.domain.pojo.MotivoRebaixa;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.produto.dao.MotivoRebaixaDAO;

public class MotivoRebaixaRN extends AbstractRegraNegocio<MotivoRebaixa, MotivoRebaixaDAO> {

    public MotivoRebaixaRN() {
        super(new MotivoRebaixaDAO());
    }

    public static MotivoRebaixaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(MotivoRebaixaRN.class);
    }
}
