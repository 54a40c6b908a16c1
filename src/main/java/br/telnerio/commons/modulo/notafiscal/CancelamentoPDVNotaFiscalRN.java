/*
 * Handles a PDV cancellation request for one access key. The constructor keeps the session, the
 * key and the justification, and cancelar() uses them in a single pass: it finds the note through
 * NotaFiscalRN, asks NfeManagerRN to cancel it when it is not already cancelled, and reloads it.
 * The status read after that reload is what goes back in the CancelamentoNFeResponse.
 */
package br.telnerio.commons.modulo.notafiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.modulo.notafiscal.nfe.NfeManagerRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;

import evdemex.dto.pdv.CancelamentoNFeResponse;
import unnamed.XorStringDecoderB;

/**
 * Cancela, a pedido do PDV, a NF-e de emissão própria gerada para uma venda: cancela a nota no sistema e transmite
 * o evento de cancelamento, devolvendo ao PDV se a nota ficou cancelada.
 */
public class CancelamentoPDVNotaFiscalRN {

    private final Sessao sessao;
    private final String chaveAcesso;
    private final String justificativa;

    public CancelamentoPDVNotaFiscalRN(Sessao sessao, String chaveAcesso, String justificativa) {
        this.sessao = sessao;
        this.chaveAcesso = chaveAcesso;
        this.justificativa = justificativa;
    }

    public CancelamentoNFeResponse cancelar() throws UnicoMensagemUsuarioException {
        CancelamentoNFeResponse resposta = new CancelamentoNFeResponse();
        NotaFiscal nota = NotaFiscalRN.getInstance().buscarPorChaveNFeEmissaoPropria(chaveAcesso);
        // An unknown key aborts with a user-facing exception whose message ends with the key, and
        // no response object is produced.
        if (nota == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + chaveAcesso);
        }
        // A note that is already cancelled skips NfeManagerRN, so a repeated request is answered
        // as cancelled without sending a second event.
        if (!StatusNotaFiscal.CANCELADA.equals(nota.getStatus())) {
            new NfeManagerRN(sessao).cancelarNFe(nota, justificativa, true);
            // The note is reread by id so the reported status comes from the stored record as it
            // stands after cancelarNFe, not from the instance passed in.
            nota = NotaFiscalRN.getInstance().buscarPorId(nota.getId());
        }
        // Only a reloaded note whose status is CANCELADA counts. A reload that finds nothing, or a
        // cancellation that left the status unchanged, is answered with NAO and the other message.
        boolean cancelada = (nota != null) && StatusNotaFiscal.CANCELADA.equals(nota.getStatus());
        resposta.setNfeCancelada(cancelada ? EnumSimNao.SIM : EnumSimNao.NAO);
        resposta.setRetorno(cancelada ? XorStringDecoderB.decode("") : XorStringDecoderB.decode(""));
        return resposta;
    }
}
