/*
 * Reads a resEvento summary of an event on a note and exposes it through
 * InterfaceEventoDocumentoFiscalFornecedor. The overridden getters are the contract that
 * interface's users rely on. There are no setters, so fields are filled only by XStream
 * unmarshalling.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamDataHoraFusoConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import java.time.LocalDateTime;

@XStreamAlias("resEvento")
public class ResumoEventoNFE implements InterfaceEventoDocumentoFiscalFornecedor {

    @XStreamAlias("chNFe")
    private String chaveAcesso;
    /**
     * Both timestamps go through XStreamDataHoraFusoConverter into LocalDateTime. LocalDateTime
     * keeps no zone or offset, so the values are held without one.
     */
    @XStreamAlias("dhEvento")
    @XStreamConverter(XStreamDataHoraFusoConverter.class)
    private LocalDateTime dataEvento;
    @XStreamAlias("tpEvento")
    private String tipoEvento;
    @XStreamAlias("nSeqEvento")
    private String sequencia;
    @XStreamAlias("xEvento")
    private String descricao;
    @XStreamAlias("dhRecbto")
    @XStreamConverter(XStreamDataHoraFusoConverter.class)
    private LocalDateTime dataRecebimento;
    @XStreamAlias("nProt")
    private String protocolo;

    @Override
    public String getChaveAcesso() {
        return chaveAcesso;
    }

    @Override
    public String getTipoEvento() {
        return tipoEvento;
    }

    public LocalDateTime getDataRecebimento() {
        return dataRecebimento;
    }

    @Override
    public LocalDateTime getDataEvento() {
        return dataEvento;
    }

    @Override
    public String getSequencia() {
        return sequencia;
    }

    /**
     * getDescricao and getDescricaoEvento return the same xEvento text. The second is the
     * interface's name for it.
     */
    public String getDescricao() {
        return descricao;
    }

    @Override
    public String getDescricaoEvento() {
        return descricao;
    }

    @Override
    public String getProtocolo() {
        return protocolo;
    }
}
