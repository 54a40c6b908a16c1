package br.telnerio.commons.modulo.entidade.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.entidade.ConfiguracaoLimiteCredito;
import br.telnerio.commons.domain.pojo.entidade.LimiteCreditoFormaPgmto;
import br.telnerio.commons.domain.regranegocio.LimiteCreditoFormaPgmtoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import unnamed.XorStringDecoderB;

public class LimiteCreditoFormaPgmtoRN extends LimiteCreditoFormaPgmtoCommonRN {

    public static LimiteCreditoFormaPgmtoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(LimiteCreditoFormaPgmtoRN.class);
    }

    public List<LimiteCreditoFormaPgmto> buscaLimitesFormaPgmtoDisponivel(Long id, ConfiguracaoLimiteCredito configuracaoLimiteCredito) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, configuracaoLimiteCredito.getId()));
    }
}
