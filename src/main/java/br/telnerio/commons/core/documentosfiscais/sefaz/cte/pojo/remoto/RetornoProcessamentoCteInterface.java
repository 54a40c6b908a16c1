/*
 * Plain holder that XStream fills from the cStat, xMotivo and protCTe elements of a SEFAZ
 * response; callers read the status and reason as text and the authorisation data through the
 * nested Protocolo.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.remoto;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Resultado do processamento de um CT-e pela SEFAZ (cStat/xMotivo do lote e o protocolo de autorizacao), comum ao
 * retorno sincrono do CT-e 4.00 e a consulta de recibo do CT-e 3.00.
 */
public class RetornoProcessamentoCteInterface {

    /**
     * Kept as a String, so a status is compared as text, not as a number.
     */
    @XStreamAlias("cStat")
    private String codigoStatus;
    @XStreamAlias("xMotivo")
    private String motivo;
    @XStreamAlias("protCTe")
    private Protocolo protocolo;

    public String getCodigoStatus() {
        return codigoStatus;
    }

    public void setCodigoStatus(String value) {
        this.codigoStatus = value;
    }

    public String getMotivo() {
        return motivo;
    }

    public void setMotivo(String value) {
        this.motivo = value;
    }

    public Protocolo getProtocolo() {
        return protocolo;
    }

    public void setProtocolo(Protocolo value) {
        this.protocolo = value;
    }
}
