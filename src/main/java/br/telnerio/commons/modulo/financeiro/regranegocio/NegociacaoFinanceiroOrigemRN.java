/*
 * Holds the origin-document rules of a negotiation, with no state of its own, in a single eagerly
 * built static instance rather than one from the pool. Origins are read first from documents still
 * marked with the negotiation and, when none are marked, from the settlement event the
 * confirmation recorded. The validation rejects any document that is already substituted, has a
 * substituted amount, or is marked with a different negotiation.
 */
package br.telnerio.commons.modulo.financeiro.regranegocio;

import unnamed.XorStringDecoderB;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.EventoFinanceiroOrigem;
import br.telnerio.commons.domain.regranegocio.EventoFinanceiroOrigemCommonRN;

import java.util.ArrayList;
import java.util.List;


/** Documentos de origem das negociacoes financeiras (os titulos que o cliente negociou). */
public class NegociacaoFinanceiroOrigemRN {

    private static final NegociacaoFinanceiroOrigemRN INSTANCIA = new NegociacaoFinanceiroOrigemRN();

    public static NegociacaoFinanceiroOrigemRN getInstance() {
        return INSTANCIA;
    }

    /**
     * Documentos escolhidos (de origem) da negociacao: os gravados com ela e, quando ja nao estao marcados, os baixados
     * (substituidos) pelo evento que a confirmacao gerou; lista vazia quando ela nao existe.
     */
    public List<FinanceiroDado> buscaListaDocumentosEscolhidosPorNegociacao(Long idNegociacao) {
        // Copying into an ArrayList allows the event's documents to be appended, since
        // buscarDocumentosOrigem can return Collections.emptyList(), which is immutable.
        List<FinanceiroDado> documentos = new ArrayList<>(NegociacaoFinanceiroRN.getInstance().buscarDocumentosOrigem(idNegociacao));
        // Marked documents take priority; the event is consulted only when none are marked.
        if (!documentos.isEmpty()) {
            return documentos;
        }
        Long idEvento = NegociacaoFinanceiroRN.getInstance().buscarIdEventoFinanceiro(idNegociacao);
        // With no event recorded and no marks, the empty list is returned.
        if (idEvento == null) {
            return documentos;
        }
        // os documentos de origem sao os baixados (substituidos) pelo evento que a negociacao gerou
        for (EventoFinanceiroOrigem origem : EventoFinanceiroOrigemCommonRN.getInstance().buscarPorIdEventoFinanceiro(idEvento)) {
            // Origins with no posting id, or whose document is not found, are skipped.
            FinanceiroDado documento = origem.getIdFinanceiroLancamento() == null ? null
                    : FinanceiroDadoRN.getInstance().buscarPorId(origem.getIdFinanceiroLancamento());
            if (documento != null) {
                documentos.add(documento);
            }
        }
        return documentos;
    }

    /** Impede a operacao sobre documentos que ja foram substituidos numa negociacao. */
    public void validaFinanceiroJaNegociado(List<FinanceiroDado> documentos) throws UnicoMensagemUsuarioException {
        validaFinanceiroJaNegociado(documentos, null);
    }

    /** Como o anterior, sem contar a marca da propria negociacao idNegociacaoAtual (a que os confirma). */
    public void validaFinanceiroJaNegociado(List<FinanceiroDado> documentos, Long idNegociacaoAtual) throws UnicoMensagemUsuarioException {
        // A null or empty list passes without checks.
        if (Util.listNullOrEmpty(documentos)) {
            return;
        }
        for (FinanceiroDado documento : documentos) {
            // A null status is never treated as SUBSTITUIDO.
            StatusDocumentoFinanceiro status = documento.getStatus() == null ? null
                    : EnumUtils.getPorId(StatusDocumentoFinanceiro.class, documento.getStatus());
            // negociado: substituído numa negociação confirmada ou marcado numa negociação em aberto (NegociacaoFinanceiroRN.gravar)
            Object idNegociacao = Util.longNullOuZero(documento.getId()) ? null
                    : FinanceiroDadoRN.getInstance().buscarValorPorID(documento.getId(), XorStringDecoderB.decode(""));
            // Any one of three conditions rejects the document. For example, when confirming
            // negotiation 7, a document marked 7 passes, one marked 5 fails, and with the
            // one-argument overload any nonzero mark fails.
            if (status == StatusDocumentoFinanceiro.SUBSTITUIDO || !Util.bigDecimalNullOrZero(documento.getValorSubstituido())
                    || (idNegociacao instanceof Number && ((Number) idNegociacao).longValue() != 0
                            && (idNegociacaoAtual == null || ((Number) idNegociacao).longValue() != idNegociacaoAtual))) {
                // The first failing document stops the check; the message includes its trimmed
                // number, or nothing when that number is null.
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")
                        + (documento.getDocumento() == null ? "" : documento.getDocumento().trim())
                        + XorStringDecoderB.decode(""));
            }
        }
    }
}
