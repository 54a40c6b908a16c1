package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import java.util.List;

public class InformacaoTransporteNFE {

    private TransportadoraNFE transportadora;
    private List<VolumeTransportadoraNFE> volumesTransportadoraNFE;
    private VeiculoTransportadoraNFE veiculoTransportadoraNFE;
    private TipoFrete tipoFrete;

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
