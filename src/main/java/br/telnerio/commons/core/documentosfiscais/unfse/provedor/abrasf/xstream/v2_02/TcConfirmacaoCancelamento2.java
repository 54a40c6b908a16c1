/*
 * Filled from XML by XStream. Id comes from an attribute of the element, and DataHora is parsed by
 * XStreamLocalDateTimeConverterNfse.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamLocalDateTimeConverterNfse;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.time.LocalDateTime;

/**
 * The municipality's confirmation of a cancellation: the request it accepted and when.
 */
public class TcConfirmacaoCancelamento2 {

    @XStreamAsAttribute
    private String Id;
    /**
     * Reuses the request type written in CancelarNfseEnvio2, so the confirmation echoes that same
     * structure.
     */
    private TcPedidoCancelamento2 Pedido;
    @XStreamConverter(XStreamLocalDateTimeConverterNfse.class)
    private LocalDateTime DataHora;

    public String getId() {
        return Id;
    }

    public TcPedidoCancelamento2 getPedido() {
        return Pedido;
    }

    public LocalDateTime getDataHora() {
        return DataHora;
    }
}
