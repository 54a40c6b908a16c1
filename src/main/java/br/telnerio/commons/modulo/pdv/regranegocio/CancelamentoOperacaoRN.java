/*
 * Reads the cancellation records of operations and turns one into a RetornoCancelamento. The
 * single-argument getRetornoCancelamento looks the record up by operation id and delegates with a
 * null operation. This is accepted because the two-argument overload never reads the operation.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.CancelamentoOperacaoStatus;
import br.telnerio.commons.domain.pojo.pafecf.CancelamentoOperacao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.CancelamentoOperacaoDAO;

import java.nio.charset.StandardCharsets;
import java.util.List;

import evdemex.pojo.nfce.RetornoCancelamento;

public class CancelamentoOperacaoRN extends AbstractRegraNegocio<CancelamentoOperacao, CancelamentoOperacaoDAO> {

    public CancelamentoOperacaoRN() {
        super(new CancelamentoOperacaoDAO());
    }

    public CancelamentoOperacao buscarPorIdOperacao(Long id) {
        return getDao().buscarPorIdOperacao(id);
    }

    public List<CancelamentoOperacao> buscarListaCancelamentosPendentesReplicacao(int valor) {
        return getDao().buscarListaCancelamentosPendentesReplicacao(valor);
    }

    public List<CancelamentoOperacao> buscarCancelamentosPendentes() {
        return getDao().buscarCancelamentosPendentes();
    }

    /**
     * Retorno do cancelamento da NFC-e da operação, como o servidor do PDV o devolve: se está cancelada ou pendente,
     * protocolo, data, justificativa, usuário e XML do evento.
     */
    public RetornoCancelamento getRetornoCancelamento(Long idOperacao) {
        return getRetornoCancelamento(null, buscarPorIdOperacao(idOperacao));
    }

    /** O mesmo retorno, a partir da operação e do cancelamento já buscados. */
    public RetornoCancelamento getRetornoCancelamento(Operacao operacao, CancelamentoOperacao cancelamento) {
        // A missing record returns null rather than an empty retorno, so callers can tell that no
        // cancellation exists.
        if (cancelamento == null) {
            return null;
        }
        RetornoCancelamento retorno = new RetornoCancelamento();
        // Only AUTORIZADO counts as cancelled, and PENDENTE or AUTORIZANDO count as pending. Any
        // other status leaves both flags false.
        retorno.setCancelado(cancelamento.getStatus() == CancelamentoOperacaoStatus.AUTORIZADO);
        retorno.setPendente(cancelamento.getStatus() == CancelamentoOperacaoStatus.PENDENTE
                || cancelamento.getStatus() == CancelamentoOperacaoStatus.AUTORIZANDO);
        retorno.setNumeroProtocolo(cancelamento.getNumeroProtocolo());
        // The cancellation time reported is the record's transmission timestamp.
        retorno.setDataHoraCancelamento(cancelamento.getDataHoraTransmissao());
        retorno.setMensagemRetorno(cancelamento.getMensagemRetorno());
        retorno.setJustificativa(cancelamento.getJustificativa());
        retorno.setUsuario(cancelamento.getUsuario());
        retorno.setStatusRetorno(cancelamento.getStatusRetorno());
        // The stored XML bytes are decoded as UTF-8. When they are null, the field stays unset.
        if (cancelamento.getXmlAutorizado() != null) {
            retorno.setXmlAutorizado(new String(cancelamento.getXmlAutorizado(), StandardCharsets.UTF_8));
        }
        return retorno;
    }

    public static CancelamentoOperacaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CancelamentoOperacaoRN.class);
    }
}
