package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream;

public class TcDadosServicoGinfes {

    private String CodigoCnae;
    private Object CodigoMunicipio;
    private String CodigoTributacaoMunicipio;
    private String Discriminacao;
    private String ItemListaServico;
    private TcValoresGinfes Valores;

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

    public void setValores(TcValoresGinfes value) {
        this.Valores = value;
    }
}
