/*
 * Holds the infInut result of a CT-e number inutilização: status code, reason text, processing
 * time and protocol number. There are no setters, so the fields are filled only when XStream reads
 * the response XML. dhRecbto is kept as the raw string.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("infInut")
public class InformacaoInutilizacaoCTe {

    @XStreamAlias("cStat")
    private String status;
    @XStreamAlias("xMotivo")
    private String motivo;
    @XStreamAlias("dhRecbto")
    private String dataProcessamento;
    @XStreamAlias("nProt")
    private String numeroProtocolo;

    public String getStatus() {
        return status;
    }

    public String getMotivo() {
        return motivo;
    }

    public String getDataProcessamento() {
        return dataProcessamento;
    }

    public String getNumeroProtocolo() {
        return numeroProtocolo;
    }
}
