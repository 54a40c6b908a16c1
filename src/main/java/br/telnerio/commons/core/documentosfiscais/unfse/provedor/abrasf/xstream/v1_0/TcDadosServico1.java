package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class TcDadosServico1 {

    private String CodigoCnae;
    private Object CodigoMunicipio;
    private String CodigoTributacaoMunicipio;
    private String Discriminacao;
    private String ItemListaServico;
    private TcValores1 Valores;
    @XStreamImplicit(itemFieldName = "ItensServico")
    private List<TcItemServico> ItensServico;

    public void setCodigoCnae(String value) {
        this.CodigoCnae = value;
    }

    public void setCodigoMunicipio(Object value) {
        this.CodigoMunicipio = value;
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
