/*
 * Carries the outcome of a cancellation request for an NFC-e. It holds cancelled and pending
 * flags, the protocol number, the cancellation time, the reply message and status, the
 * justification and user recorded, and the cancellation XML. These are plain mutable fields with
 * no checks. An instance is reached from RetornoAutorizacao through its cancelamento field.
 */
package evdemex.pojo.nfce;

import java.time.LocalDateTime;

// Retorno da SEFAZ ao cancelamento de uma NFC-e
public class RetornoCancelamento {

    /**
     * Both flags start false, and nothing in this class keeps cancelado and pendente exclusive;
     * the filler decides the combination.
     */
    private boolean cancelado;
    private boolean pendente;
    private String numeroProtocolo;
    /**
     * Local date-time with no zone or offset, so it is read in whatever zone the filler used.
     */
    private LocalDateTime dataHoraCancelamento;
    private String mensagemRetorno;
    private String justificativa;
    private String usuario;
    /**
     * Kept as a String here, while ExtratoCfe keeps its XML as raw bytes.
     */
    private String xmlAutorizado;
    /**
     * Primitive, so 0 until set.
     */
    private int statusRetorno;

    public boolean isCancelado() {
        return cancelado;
    }

    public void setCancelado(boolean cancelado) {
        this.cancelado = cancelado;
    }

    public boolean isPendente() {
        return pendente;
    }

    public void setPendente(boolean pendente) {
        this.pendente = pendente;
    }

    public String getNumeroProtocolo() {
        return numeroProtocolo;
    }

    public void setNumeroProtocolo(String numeroProtocolo) {
        this.numeroProtocolo = numeroProtocolo;
    }

    public LocalDateTime getDataHoraCancelamento() {
        return dataHoraCancelamento;
    }

    public void setDataHoraCancelamento(LocalDateTime dataHoraCancelamento) {
        this.dataHoraCancelamento = dataHoraCancelamento;
    }

    public String getMensagemRetorno() {
        return mensagemRetorno;
    }

    public void setMensagemRetorno(String mensagemRetorno) {
        this.mensagemRetorno = mensagemRetorno;
    }

    public String getJustificativa() {
        return justificativa;
    }

    public void setJustificativa(String justificativa) {
        this.justificativa = justificativa;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getXmlAutorizado() {
        return xmlAutorizado;
    }

    public void setXmlAutorizado(String xmlAutorizado) {
        this.xmlAutorizado = xmlAutorizado;
    }

    public int getStatusRetorno() {
        return statusRetorno;
    }

    public void setStatusRetorno(int statusRetorno) {
        this.statusRetorno = statusRetorno;
    }
}
