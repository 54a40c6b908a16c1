package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.domain.pojo.TipoInformacaoAdicionalApuracao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.notafiscal.dao.TipoInformacaoAdicionalApuracaoDAO;

public class TipoInformacaoAdicionalApuracaoRN extends AbstractRegraNegocio<TipoInformacaoAdicionalApuracao, TipoInformacaoAdicionalApuracaoDAO> {

    public TipoInformacaoAdicionalApuracaoRN() {
        super(new TipoInformacaoAdicionalApuracaoDAO());
    }

    public static TipoInformacaoAdicionalApuracaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TipoInformacaoAdicionalApuracaoRN.class);
    }
}
