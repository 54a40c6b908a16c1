package br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio;

import br.telnerio.commons.domain.regranegocio.OrcamentoFaturamentoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.OrcamentoFaturamento;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;

public class OrcamentoFaturamentoRN extends OrcamentoFaturamentoCommonRN {

    public static OrcamentoFaturamentoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(OrcamentoFaturamentoRN.class);
    }


    /** O orcamento que gerou uma ordem de servico fica transformado. */
    public void atualizarOrcamentoFaturamentoPorOS(Sessao sessao, Long idOrcamentoFaturamento) throws UnicoMensagemUsuarioException {
        OrcamentoFaturamento orcamento = buscarPorId(idOrcamentoFaturamento);
        if (orcamento == null) {
            return;
        }
        orcamento.setStatus(StatusDAV.TRANSFORMADO);
        alterar(orcamento, sessao);
    }
}
