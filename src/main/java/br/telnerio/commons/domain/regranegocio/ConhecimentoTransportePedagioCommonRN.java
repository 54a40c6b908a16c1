/*
 * Business rules for toll entries of a transport document. These rules delete all of a document's
 * entries through ConhecimentoTransportePedagioCommonDAO and insert a list through the inherited
 * incluir after linking each entry to the document.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.ConhecimentoTransportePedagioCommonDAO;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransportePedagio;

import java.util.List;

public class ConhecimentoTransportePedagioCommonRN extends
                                             AbstractRegraNegocio<ConhecimentoTransportePedagio, ConhecimentoTransportePedagioCommonDAO> {

    public ConhecimentoTransportePedagioCommonRN() {
        super(new ConhecimentoTransportePedagioCommonDAO());
    }

    public ConhecimentoTransportePedagioCommonRN(ConhecimentoTransportePedagioCommonDAO dao) {
        super(dao);
    }

    public void excluirPorIdConhecimento(Sessao sessao, Long idConhecimento) {
        getDao().excluirPorIdConhecimento(sessao, idConhecimento);
    }

    /**
     * A null list does nothing. Each entry's document id is overwritten with idConhecimento before
     * insertion. The list is not checked against rows already stored, so callers that replace a
     * set clear it first with excluirPorIdConhecimento.
     */
    public void incluirLista(Sessao sessao, Long idConhecimento, List<ConhecimentoTransportePedagio> pedagios) throws UnicoMensagemUsuarioException {
        if (pedagios != null) {
            for (ConhecimentoTransportePedagio pedagio : pedagios) {
                pedagio.setIdConhecimento(idConhecimento);
                incluir(pedagio, sessao);
            }
        }
    }

    public static ConhecimentoTransportePedagioCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConhecimentoTransportePedagioCommonRN.class);
    }

}
