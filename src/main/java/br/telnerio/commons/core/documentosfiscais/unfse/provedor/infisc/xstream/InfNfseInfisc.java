/*
 * Body of an Infisc note, assembling the identification, parties, items, totals and
 * additional-information blocks. Id and TomS have no alias, so their element names match the field
 * names exactly. Each DetServicosInfisc in the list becomes its own det element directly under
 * this block.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamSimNaoConverter;
import com.thoughtworks.xstream.annotations.XStreamConverter;

public class InfNfseInfisc {

    private IdInfisc Id;
    @XStreamAlias("prest")
    private PrestadorInfisc Prest;
    private TomadorInfisc TomS;
    @XStreamAlias("transportadora")
    private TransportadoraInfisc Transportadora;
    @XStreamImplicit(itemFieldName = "det")
    private List<DetServicosInfisc> DetServicos;
    @XStreamAlias("total")
    private TotalInfisc Total;
    /**
     * faturas is a String rather than FaturasInfisc, so setFaturas stores TextoXml.texto of
     * whatever object is passed.
     */
    @XStreamAlias("faturas")
    private String Faturas;
    @XStreamAlias("infAdicLT")
    private String InfAdicLT;
    /**
     * infAdicES is a primitive boolean passed through XStreamSimNaoConverter, so it is written
     * even when never set, with false as its value.
     */
    @XStreamAlias("infAdicES")
    @XStreamConverter(XStreamSimNaoConverter.class)
    private boolean InfAdicES;
    @XStreamAlias("infAdic")
    private String InfAdic;
    @XStreamAlias("dadosDaObra")
    private DadosObraInfisc DadosDaObra;
    @XStreamAlias("infAdicAT")
    private String InfAdicAT;

    public void setId(IdInfisc value) {
        this.Id = value;
    }

    /**
     * The det list is stored by reference, so later changes to it show in the output, and a null
     * list writes no det elements.
     */
    public void setDetServicos(List<DetServicosInfisc> value) {
        this.DetServicos = value;
    }

    public void setFaturas(Object value) {
        this.Faturas = TextoXml.texto(value);
    }

    public void setInfAdic(String value) {
        this.InfAdic = value;
    }

    public void setInfAdicAT(Object value) {
        this.InfAdicAT = TextoXml.texto(value);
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
