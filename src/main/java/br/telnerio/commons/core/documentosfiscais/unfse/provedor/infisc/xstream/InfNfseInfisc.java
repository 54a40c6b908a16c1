package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class InfNfseInfisc {

    private IdInfisc Id;
    @XStreamImplicit(itemFieldName = "DetServicos")
    private List<DetServicosInfisc> DetServicos;
    private Object Faturas;
    private String InfAdic;
    private Object InfAdicAT;
    private boolean InfAdicES;
    private String InfAdicLT;
    private PrestadorInfisc Prest;
    private TomadorInfisc TomS;
    private TotalInfisc Total;
    private TransportadoraInfisc Transportadora;
    private DadosObraInfisc DadosDaObra;

    public void setId(IdInfisc value) {
        this.Id = value;
    }

    public void setDetServicos(List<DetServicosInfisc> value) {
        this.DetServicos = value;
    }

    public void setFaturas(Object value) {
        this.Faturas = value;
    }

    public void setInfAdic(String value) {
        this.InfAdic = value;
    }

    public void setInfAdicAT(Object value) {
        this.InfAdicAT = value;
    }

    public void setInfAdicES(boolean value) {
        this.InfAdicES = value;
    }

    public void setInfAdicLT(String value) {
        this.InfAdicLT = value;
    }

    public void setPrest(PrestadorInfisc value) {
        this.Prest = value;
    }

    public void setTomS(TomadorInfisc value) {
        this.TomS = value;
    }

    public void setTotal(TotalInfisc value) {
        this.Total = value;
    }

    public void setTransportadora(TransportadoraInfisc value) {
        this.Transportadora = value;
    }

    public void setDadosDaObra(DadosObraInfisc value) {
        this.DadosDaObra = value;
    }
}
