package br.telnerio.commons.modulo.financeiro.regranegocio;

import br.telnerio.commons.domain.pojo.integracao.ConfiguracaoConciliadoraRecebimentoFilial;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.financeiro.dao.ConfiguracaoConciliadoraRecebimentoFilialDAO;

public class ConfiguracaoConciliadoraRecebimentoFilialRN extends AbstractRegraNegocio<ConfiguracaoConciliadoraRecebimentoFilial, ConfiguracaoConciliadoraRecebimentoFilialDAO> {

    public ConfiguracaoConciliadoraRecebimentoFilialRN() {
        super(new ConfiguracaoConciliadoraRecebimentoFilialDAO());
    }

    public static ConfiguracaoConciliadoraRecebimentoFilialRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConfiguracaoConciliadoraRecebimentoFilialRN.class);
    }
}
