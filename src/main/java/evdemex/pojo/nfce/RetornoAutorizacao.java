/*
 * Holds the outcome of submitting one NFC-e for authorisation. It carries the document's series,
 * number and access key, and two separate status/message pairs, one for the overall reply and one
 * for the protocol. It also holds the protocol number, the authorised XML and the id of the
 * related operation. Callers fill everything through setters. Nothing is validated or derived
 * except in the byte-array XML setter. A RetornoCancelamento can be attached to carry a
 * cancellation result for the same document.
 */
package evdemex.pojo.nfce;

import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;

import java.nio.charset.StandardCharsets;

// Retorno da SEFAZ à autorização de uma NFC-e
public class RetornoAutorizacao {

    private String serie;
    private String numero;
    private String chaveAcesso;
    /**
     * A primitive int, so it reads 0 until set; 0 cannot be told apart from "not filled".
     */
    private int statusRetorno;
    private String mensagemRetorno;
    /**
     * Kept apart from statusRetorno: the reply and the protocol each have their own code and
     * message, and both start at 0.
     */
    private int statusProtocolo;
    private String mensagemProtocolo;
    private String numeroProtocolo;
    private String xmlAutorizado;
    /**
     * Nullable wrapper, so null means no operation was linked.
     */
    private Long idOperacao;
    private StatusNfce statusNfce;
    /**
     * Stays null until a cancellation result is attached; readers must check before use.
     */
    private RetornoCancelamento cancelamento;
    private FormaEmissaoNfe formaEmissaoNfe;
    private TipoAmbienteNfe tipoAmbiente;

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getChaveAcesso() {
        return chaveAcesso;
    }

    public void setChaveAcesso(String chaveAcesso) {
        this.chaveAcesso = chaveAcesso;
    }

    public int getStatusRetorno() {
        return statusRetorno;
    }

    public void setStatusRetorno(int statusRetorno) {
        this.statusRetorno = statusRetorno;
    }

    public String getMensagemRetorno() {
        return mensagemRetorno;
    }

    public void setMensagemRetorno(String mensagemRetorno) {
        this.mensagemRetorno = mensagemRetorno;
    }

    public int getStatusProtocolo() {
        return statusProtocolo;
    }

    public void setStatusProtocolo(int statusProtocolo) {
        this.statusProtocolo = statusProtocolo;
    }

    public String getMensagemProtocolo() {
        return mensagemProtocolo;
    }

    public void setMensagemProtocolo(String mensagemProtocolo) {
        this.mensagemProtocolo = mensagemProtocolo;
    }

    public String getNumeroProtocolo() {
        return numeroProtocolo;
    }

    public void setNumeroProtocolo(String numeroProtocolo) {
        this.numeroProtocolo = numeroProtocolo;
    }

    public String getXmlAutorizado() {
        return xmlAutorizado;
    }

    /**
     * Stores the text as given. Because of the byte[] overload, a bare null argument does not
     * compile; callers must cast it to pick one overload.
     */
    public void setXmlAutorizado(String xmlAutorizado) {
        this.xmlAutorizado = xmlAutorizado;
    }

    // XML autorizado como vem do documento (bytes em UTF-8)
    public void setXmlAutorizado(byte[] xmlAutorizado) {
        // A null array gives a null field instead of an exception. The bytes are always decoded as
        // UTF-8, whatever encoding the XML declares. Malformed sequences become the replacement
        // character rather than failing.
        this.xmlAutorizado = xmlAutorizado == null ? null : new String(xmlAutorizado, StandardCharsets.UTF_8);
    }

    public Long getIdOperacao() {
        return idOperacao;
    }

    public void setIdOperacao(Long idOperacao) {
        this.idOperacao = idOperacao;
    }

    public StatusNfce getStatusNfce() {
        return statusNfce;
    }

    public void setStatusNfce(StatusNfce statusNfce) {
        this.statusNfce = statusNfce;
    }

    public RetornoCancelamento getCancelamento() {
        return cancelamento;
    }

    public void setCancelamento(RetornoCancelamento cancelamento) {
        this.cancelamento = cancelamento;
    }

    public FormaEmissaoNfe getFormaEmissaoNfe() {
        return formaEmissaoNfe;
    }

    public void setFormaEmissaoNfe(FormaEmissaoNfe formaEmissaoNfe) {
        this.formaEmissaoNfe = formaEmissaoNfe;
    }

    public TipoAmbienteNfe getTipoAmbiente() {
        return tipoAmbiente;
    }

    public void setTipoAmbiente(TipoAmbienteNfe tipoAmbiente) {
        this.tipoAmbiente = tipoAmbiente;
    }
}
