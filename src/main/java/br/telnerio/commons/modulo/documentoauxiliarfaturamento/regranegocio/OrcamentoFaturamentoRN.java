/*
 * Status transitions and traceability for orçamentos, built on the common orçamento rules. Each
 * transition first loads the orçamento by id. Marking it transformed saves the loaded record,
 * while cancel and reopen check the current status and then call alterarStatus. Traceability lists
 * the destination documents recorded against the orçamento type.
 */
package br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.OrcamentoFaturamento;
import br.telnerio.commons.domain.pojo.RastreabilidadeDocumento;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoRastreabilidadeDocumento;
import br.telnerio.commons.domain.regranegocio.NotaFiscalOrigemCommonRN;
import br.telnerio.commons.domain.regranegocio.OrcamentoFaturamentoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import unnamed.XorStringDecoderB;

public class OrcamentoFaturamentoRN extends OrcamentoFaturamentoCommonRN {

    public static OrcamentoFaturamentoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(OrcamentoFaturamentoRN.class);
    }


    /** O orcamento que gerou uma ordem de servico fica transformado. */
    public void atualizarOrcamentoFaturamentoPorOS(Sessao sessao, Long idOrcamentoFaturamento) throws UnicoMensagemUsuarioException {
        // An unknown id is ignored here, whereas cancel and reopen throw.
        OrcamentoFaturamento orcamento = buscarPorId(idOrcamentoFaturamento);
        if (orcamento == null) {
            return;
        }
        // The status is set on the loaded record and saved with alterar instead of alterarStatus.
        orcamento.setStatus(StatusDAV.TRANSFORMADO);
        alterar(orcamento, sessao);
    }

    /**
     * Cancela o orçamento; o que já virou outro documento (pedido, ordem de serviço, mesclagem) ou já está
     * cancelado não pode ser cancelado.
     */
    public void cancelarOrcamentoFaturamento(Sessao sessao, Long idOrcamentoFaturamento) throws UnicoMensagemUsuarioException {
        OrcamentoFaturamento orcamento = buscarPorId(idOrcamentoFaturamento);
        if (orcamento == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // A null status passes this check and can be cancelled. Any listed status, including one
        // already cancelled, raises an error whose message carries that status's description.
        if (orcamento.getStatus() != null && orcamento.getStatus().in(StatusDAV.CANCELADO, StatusDAV.TRANSFORMADO, StatusDAV.PEDIDO_GERADO,
                StatusDAV.ORDEM_SERVICO_GERADA, StatusDAV.MESCLADO)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + orcamento.getStatus().getDescricao() + XorStringDecoderB.decode(""));
        }
        // Reached only after both checks pass, so no status write happens for a missing or blocked
        // orçamento.
        alterarStatus(sessao, idOrcamentoFaturamento, StatusDAV.CANCELADO, null);
    }

    /** Volta o orçamento cancelado a fechado (em aberto para ser transformado). */
    public void reabrirOrcamentoCancelado(Sessao sessao, Long idOrcamentoFaturamento) throws UnicoMensagemUsuarioException {
        OrcamentoFaturamento orcamento = buscarPorId(idOrcamentoFaturamento);
        // Reopening requires an existing orçamento whose status is exactly CANCELADO. A null
        // status or any other status is rejected with the same error as a missing record.
        if (orcamento == null || !StatusDAV.CANCELADO.equals(orcamento.getStatus())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        alterarStatus(sessao, idOrcamentoFaturamento, StatusDAV.FECHADO, null);
    }

    /** Notas fiscais geradas do orcamento (origem 43). */
    @Override
    public List<RastreabilidadeDocumento> buscarListaRastreabilidade(Long idDocumento) {
        // Lookup goes through the nota fiscal origin rules, searching destinations by the
        // orçamento traceability type.
        return NotaFiscalOrigemCommonRN.getInstance().buscarListaRastreabilidadeDestino(idDocumento, TipoRastreabilidadeDocumento.ORCAMENTO_FATURAMENTO);
    }
}
