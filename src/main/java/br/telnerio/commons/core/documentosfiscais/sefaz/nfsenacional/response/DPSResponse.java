/*
 * Holds the result of issuing or querying a DPS, filled either from the service's answer or by
 * services that map a provider's reply into it. isAutorizada and getMensagemUsuario work out their
 * answers from the stored errors, access key and first provider lot, not only from the stored flag
 * and message. When the flag or the message is set, it takes priority over what could be derived.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;
import java.time.LocalDateTime;
import java.util.List;

import unnamed.XorStringDecoderB;

public class DPSResponse extends UniRestResponse {

    private boolean autorizada;
    private String xmlDps;
    private Object chaveDps;
    private String protocolo;
    private LocalDateTime dataHoraProcessamento;
    private String chaveAcesso;
    private String xmlNfse;
    private String nfseXmlGZipB64;
    private List<ErroAlertaResponse> erros;
    private boolean loteProcessado;
    private String mensagemUsuario;
    private List<LoteProvedoresResponse> loteProvedores;

    /**
     * Authorized when the service said so, or when the answer brings the NFS-e (its access key, or the
     * XML in the provider's lot) without errors; an answer with a protocol only waits for processing.
     */
    public boolean isAutorizada() {
        // The stored flag wins even when errors are present. ConsultarProtocolo can set it and
        // also fill erros.
        if (autorizada)
            return true;
        if (erros != null && !erros.isEmpty())
            return false;
        // A key made only of spaces counts as absent. A protocol without a key falls through and
        // does not authorize.
        if (chaveAcesso != null && !chaveAcesso.trim().isEmpty())
            return true;
        // Only the first provider lot is inspected. For example, a first lot with XML and an empty
        // error list gives true, while the same lot with one error gives false.
        LoteProvedoresResponse lote = loteProvedores == null || loteProvedores.isEmpty() ? null : loteProvedores.get(0);
        return lote != null && lote.getXmlGZipB64() != null && !lote.getXmlGZipB64().trim().isEmpty()
                && (lote.getErros() == null || lote.getErros().isEmpty());
    }

    public String getXmlDps() {
        return xmlDps;
    }

    public void setXmlDps(String value) {
        this.xmlDps = value;
    }

    public void setChaveDps(Object value) {
        this.chaveDps = value;
    }

    public String getProtocolo() {
        return protocolo;
    }

    public void setProtocolo(String value) {
        this.protocolo = value;
    }

    public void setDataHoraProcessamento(LocalDateTime value) {
        this.dataHoraProcessamento = value;
    }

    public String getChaveAcesso() {
        return chaveAcesso;
    }

    public void setChaveAcesso(String value) {
        this.chaveAcesso = value;
    }

    public String getXmlNfse() {
        return xmlNfse;
    }

    public void setXmlNfse(String value) {
        this.xmlNfse = value;
    }

    public String getNfseXmlGZipB64() {
        return nfseXmlGZipB64;
    }

    public List<ErroAlertaResponse> getErros() {
        return erros;
    }

    public boolean isLoteProcessado() {
        return loteProcessado;
    }

    /** The errors that the service reported (code and text, one a line), or the message given. */
    @Override
    public String getMensagemUsuario() {
        // The given message is returned as it is, and null is returned when there is neither a
        // message nor any error.
        if (mensagemUsuario != null || erros == null || erros.isEmpty())
            return mensagemUsuario;
        StringBuilder mensagem = new StringBuilder();
        for (ErroAlertaResponse erro : erros) {
            // Null entries are skipped, so a list holding only nulls gives an empty string, not
            // null.
            if (erro == null)
                continue;
            if (mensagem.length() > 0)
                mensagem.append(System.lineSeparator());
            // The code and a decoded fixed string are added only when the code is non-empty. For
            // example, {E1, x} then {empty code, y} give E1, the fixed string and x on the first
            // line and y on the second.
            if (erro.getCodigo() != null && !erro.getCodigo().isEmpty())
                mensagem.append(erro.getCodigo()).append(XorStringDecoderB.decryptWithFixedKey(""));
            if (erro.getMensagem() != null)
                mensagem.append(erro.getMensagem());
        }
        return mensagem.toString();
    }

    public List<LoteProvedoresResponse> getLoteProvedores() {
        return loteProvedores;
    }

    public void setErros(List<ErroAlertaResponse> value) {
        this.erros = value;
    }

    public void setLoteProcessado(boolean value) {
        this.loteProcessado = value;
    }

    public void setAutorizada(boolean value) {
        this.autorizada = value;
    }
}
