package br.telnerio.commons.modulo.cte.regranegocio;

import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransportePedagio;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.regranegocio.ConhecimentoTransportePedagioCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ConhecimentoTransportePedagioRN extends ConhecimentoTransportePedagioCommonRN {

    public static ConhecimentoTransportePedagioRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConhecimentoTransportePedagioRN.class);
    }

    public List<ConhecimentoTransportePedagio> buscaListaPorConhecimento(Long idConhecimento) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConhecimento));
    }
}
