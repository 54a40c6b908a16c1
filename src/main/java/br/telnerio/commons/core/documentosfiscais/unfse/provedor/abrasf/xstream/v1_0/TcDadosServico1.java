/*
 * Service data for the v1.0 request. Fields serialize in declaration order, so Valores is written
 * first and the ItensServico items last, and null fields are skipped.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

public class TcDadosServico1 {

    private TcValores1 Valores;
    private String ItemListaServico;
    private String CodigoCnae;
    private String CodigoTributacaoMunicipio;
    private String Discriminacao;
    private String CodigoMunicipio;
    /**
     * Implicit list: each TcItemServico becomes a sibling ItensServico element after
     * CodigoMunicipio, and a null or empty list writes none.
     */
    @XStreamImplicit(itemFieldName = "ItensServico")
    private List<TcItemServico> ItensServico;

    public void setCodigoCnae(String value) {
        this.CodigoCnae = value;
    }

    /**
     * Only this setter accepts any object and converts it with TextoXml.texto; the other setters
     * store the given string as is.
     */
    public void setCodigoMunicipio(Object value) {
        this.CodigoMunicipio = TextoXml.texto(value);
    }

    public void setCodigoTributacaoMunicipio(String value) {
        this.CodigoTributacaoMunicipio = value;
    }

    public void setDiscriminacao(String value) {
        this.Discriminacao = value;
    }

    public void setItemListaServico(String value) {
        this.ItemListaServico = value;
    }

    public void setValores(TcValores1 value) {
        this.Valores = value;
    }

    public void setItensServico(List<TcItemServico> value) {
        this.ItensServico = value;
    }
}
