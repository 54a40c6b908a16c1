/*
 * Adds to the shared cargo rules a lookup of the cargo records that belong to one conhecimento.
 */
package br.telnerio.commons.modulo.cte.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteCarga;
import br.telnerio.commons.domain.regranegocio.ConhecimentoTransporteCargaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ConhecimentoTransporteCargaRN extends ConhecimentoTransporteCargaCommonRN {

    public static ConhecimentoTransporteCargaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConhecimentoTransporteCargaRN.class);
    }

    /**
     * A single equality filter on the conhecimento id, with no ordering, so results come back in
     * whatever order the DAO yields.
     */
    public List<ConhecimentoTransporteCarga> buscaListaPorConhecimento(Long idConhecimento) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConhecimento));
    }
}
