/*
 * Models the transport group of an NF-e for XStream. The freight mode goes through an enum
 * converter into modFrete, and the carrier and the vehicle nest as their own elements. The volumes
 * are written as repeated vol elements directly inside this one, with no wrapping list element.
 * The freight mode has no setter, so it is fixed by whichever constructor builds the object, or by
 * XStream when it reads one.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class InformacaoTransporteNFE {

    @XStreamAlias("modFrete")
    @XStreamConverter(XStreamEnumConverter.class)
    private TipoFrete tipoFrete;
    @XStreamAlias("transporta")
    private TransportadoraNFE transportadora;
    @XStreamAlias("veicTransp")
    private VeiculoTransportadoraNFE veiculoTransportadoraNFE;
    /**
     * Implicit collection: each item becomes its own vol element, and while the list is null no
     * vol element is written.
     */
    @XStreamImplicit(itemFieldName = "vol")
    private List<VolumeTransportadoraNFE> volumesTransportadoraNFE;

    public InformacaoTransporteNFE(TipoFrete tipoFrete) {
        this.tipoFrete = tipoFrete;
    }

    public InformacaoTransporteNFE(TipoFrete tipoFrete, TransportadoraNFE transportadora) {
        this.tipoFrete = tipoFrete;
        this.transportadora = transportadora;
    }

    public TransportadoraNFE getTransportadora() {
        return transportadora;
    }

    public void setTransportadora(TransportadoraNFE value) {
        this.transportadora = value;
    }

    public List<VolumeTransportadoraNFE> getVolumesTransportadoraNFE() {
        return volumesTransportadoraNFE;
    }

    public void setVolumesTransportadoraNFE(List<VolumeTransportadoraNFE> value) {
        this.volumesTransportadoraNFE = value;
    }

    public VeiculoTransportadoraNFE getVeiculoTransportadoraNFE() {
        return veiculoTransportadoraNFE;
    }

    public void setVeiculoTransportadoraNFE(VeiculoTransportadoraNFE value) {
        this.veiculoTransportadoraNFE = value;
    }

    public TipoFrete getTipoFrete() {
        return tipoFrete;
    }
}
