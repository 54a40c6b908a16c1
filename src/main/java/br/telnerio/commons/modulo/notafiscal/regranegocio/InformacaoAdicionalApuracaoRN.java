package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.domain.pojo.InformacaoAdicionalApuracao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.notafiscal.dao.InformacaoAdicionalApuracaoDAO;

public class InformacaoAdicionalApuracaoRN extends AbstractRegraNegocio<InformacaoAdicionalApuracao, InformacaoAdicionalApuracaoDAO> {

    public InformacaoAdicionalApuracaoRN() {
        super(new InformacaoAdicionalApuracaoDAO());
    }

    public static InformacaoAdicionalApuracaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(InformacaoAdicionalApuracaoRN.class);
    }
}
