/*
 * Holds the infRec group of the answer to a CT-e submission: the receipt number, and the moment it
 * was issued, which XStreamDataHoraFusoConverter turns into a LocalDateTime.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamDataHoraFusoConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.time.LocalDateTime;

@XStreamAlias("infRec")
public class InformacaoReciboCTe {

    @XStreamAlias("nRec")
    private String numeroRecibo;
    @XStreamAlias("dhRecbto")
    @XStreamConverter(value = XStreamDataHoraFusoConverter.class)
    private LocalDateTime dataHoraRecibo;

    public String getNumeroRecibo() {
        return numeroRecibo;
    }

    public LocalDateTime getDataHoraRecibo() {
        return dataHoraRecibo;
    }
}
