/*
 * Holds the result of registering an event: the service's errors, the signed XML, the provider lot
 * and the event XML. isEventoAutorizado and getMensagemUsuario combine the top-level errors with
 * those of the first lot, using the private helpers getPrimeiroLote and adicionarErro. A flag or
 * message set explicitly takes priority over what is derived.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;
import br.telnerio.commons.core.documentosfiscais.common.UniRestResponseCode;
import java.util.List;

import unnamed.XorStringDecoderB;

public class EventoResponse extends UniRestResponse {

    private List<ErroAlertaResponse> erro;
    private String xmlAssinado;
    private boolean eventoAutorizado;
    private List<LoteProvedoresResponse> lote;
    private String eventoXml;
    private String eventoXmlGZipB64;
    private String mensagemUsuario;

    public List<ErroAlertaResponse> getErro() {
        return erro;
    }

    public void setErro(List<ErroAlertaResponse> value) {
        this.erro = value;
    }

    public String getXmlAssinado() {
        return xmlAssinado;
    }

    public void setXmlAssinado(String value) {
        this.xmlAssinado = value;
    }

    /**
     * Registered when the service said so, or when the answer brings the event (its XML, or the XML in the
     * provider's lot) without errors; the providers answered by SOAP or XML carry only the status, 201 when
     * the event was taken without errors.
     */
    public boolean isEventoAutorizado() {
        // The stored flag decides first, so any errors recorded with it are ignored.
        if (eventoAutorizado)
            return true;
        if (erro != null && !erro.isEmpty())
            return false;
        LoteProvedoresResponse primeiro = getPrimeiroLote();
        // Unlike DPSResponse, lot errors are checked before any XML, so a lot that brings both XML
        // and an error gives false.
        if (primeiro != null && primeiro.getErros() != null && !primeiro.getErros().isEmpty())
            return false;
        // Only the gzip+Base64 event XML counts here; whether eventoXml is set is not checked.
        if (eventoXmlGZipB64 != null && !eventoXmlGZipB64.trim().isEmpty())
            return true;
        if (primeiro != null && primeiro.getXmlGZipB64() != null && !primeiro.getXmlGZipB64().trim().isEmpty())
            return true;
        // As a last resort, status code 201 gives true; any other code, or no code, gives false.
        UniRestResponseCode codigo = getResponseCode();
        return codigo != null && codigo.getCode() == 201;
    }

    private LoteProvedoresResponse getPrimeiroLote() {
        // Null and empty lists both give null, so callers need to test only for null.
        return lote == null || lote.isEmpty() ? null : lote.get(0);
    }

    public List<LoteProvedoresResponse> getLote() {
        return lote;
    }

    public String getEventoXml() {
        return eventoXml;
    }

    public void setEventoXml(String value) {
        this.eventoXml = value;
    }

    public String getEventoXmlGZipB64() {
        return eventoXmlGZipB64;
    }

    /** The errors that the service reported (code and text, one a line; the lot's too), or the message given. */
    @Override
    public String getMensagemUsuario() {
        // A given message wins. Otherwise the text is built again on every call.
        if (mensagemUsuario != null)
            return mensagemUsuario;
        StringBuilder mensagem = new StringBuilder();
        if (erro != null) {
            for (ErroAlertaResponse item : erro) {
                if (item != null)
                    adicionarErro(mensagem, item.getCodigo(), item.getMensagem());
            }
        }
        // Lot errors come after the top-level ones, and their description is used as the text.
        LoteProvedoresResponse primeiro = getPrimeiroLote();
        if (primeiro != null && primeiro.getErros() != null) {
            for (ErroLoteProvedoresResponse item : primeiro.getErros()) {
                if (item != null)
                    adicionarErro(mensagem, item.getCodigo(), item.getDescricao());
            }
        }
        // Returns null, not an empty string, when nothing was added, which differs from
        // DPSResponse.
        return mensagem.length() == 0 ? null : mensagem.toString();
    }

    private static void adicionarErro(StringBuilder mensagem, String codigo, String texto) {
        // An entry with no code and no text adds nothing, not even a line break. A null text with
        // a code still adds the code.
        if ((codigo == null || codigo.isEmpty()) && texto == null)
            return;
        if (mensagem.length() > 0)
            mensagem.append(System.lineSeparator());
        // For example, code E2 with a null text adds E2 followed by the decoded fixed string and
        // nothing more.
        if (codigo != null && !codigo.isEmpty())
            mensagem.append(codigo).append(XorStringDecoderB.decryptWithFixedKey(""));
        if (texto != null)
            mensagem.append(texto);
    }
}
