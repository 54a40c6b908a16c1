/*
 * Business rules for vehicles of a transport document. The document's vehicles are listed and
 * deleted through ConhecimentoTransporteVeiculoCommonDAO and inserted one by one through the
 * inherited incluir. The same pattern is used for the document's notes and tolls.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.ConhecimentoTransporteVeiculoCommonDAO;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteVeiculo;

import java.util.List;

public class ConhecimentoTransporteVeiculoCommonRN extends
                                             AbstractRegraNegocio<ConhecimentoTransporteVeiculo, ConhecimentoTransporteVeiculoCommonDAO> {

    public ConhecimentoTransporteVeiculoCommonRN() {
        super(new ConhecimentoTransporteVeiculoCommonDAO());
    }

    public ConhecimentoTransporteVeiculoCommonRN(ConhecimentoTransporteVeiculoCommonDAO dao) {
        super(dao);
    }

    public void excluirPorIdConhecimento(Sessao sessao, Long idConhecimento) {
        getDao().excluirPorIdConhecimento(sessao, idConhecimento);
    }

    /**
     * A null list does nothing. Each vehicle's document id is overwritten with idConhecimento
     * before insertion. Rows already stored are neither checked nor removed, so repeating the call
     * with the same list inserts the vehicles again.
     */
    public void incluirLista(Sessao sessao, Long idConhecimento, List<ConhecimentoTransporteVeiculo> veiculos) throws UnicoMensagemUsuarioException {
        if (veiculos != null) {
            for (ConhecimentoTransporteVeiculo veiculo : veiculos) {
                veiculo.setIdConhecimentoTransporte(idConhecimento);
                incluir(veiculo, sessao);
            }
        }
    }

    public List<ConhecimentoTransporteVeiculo> buscaListaPorConhecimento(Long idConhecimento) {
        return getDao().buscaListaPorConhecimento(idConhecimento);
    }

    public static ConhecimentoTransporteVeiculoCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConhecimentoTransporteVeiculoCommonRN.class);
    }


}
