package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream;

public class TcDadosServicoTecnos {

    private String CodigoCnae;
    private Object CodigoMunicipio;
    private Object CodigoPais;
    private String CodigoTributacaoMunicipio;
    private String Discriminacao;
    private Object ExigibilidadeISS;
    private Object CodigoNBS;
    private Object CodigoServicoNacional;
    private Object IssRetido;
    private String ItemListaServico;
    private Object MunicipioIncidencia;
    private Object NumeroProcesso;
    private Object ResponsavelRetencao;
    private TcValoresDeclaracaoServicoTecnos Valores;

    public void setCodigoCnae(String value) {
        this.CodigoCnae = value;
    }

    public void setCodigoMunicipio(Object value) {
        this.CodigoMunicipio = value;
    }

    public void setCodigoPais(Object value) {
        this.CodigoPais = value;
    }

    public void setCodigoTributacaoMunicipio(String value) {
        this.CodigoTributacaoMunicipio = value;
    }

    public void setDiscriminacao(String value) {
        this.Discriminacao = value;
    }

    public void setExigibilidadeISS(Object value) {
        this.ExigibilidadeISS = value;
    }

    public void setCodigoNBS(Object value) {
        this.CodigoNBS = value;
    }

    public void setCodigoServicoNacional(Object value) {
        this.CodigoServicoNacional = value;
    }

    public void setIssRetido(Object value) {
        this.IssRetido = value;
    }

    public void setItemListaServico(String value) {
        this.ItemListaServico = value;
    }

    public void setMunicipioIncidencia(Object value) {
        this.MunicipioIncidencia = value;
    }

    public void setNumeroProcesso(Object value) {
        this.NumeroProcesso = value;
    }

    public void setResponsavelRetencao(Object value) {
        this.ResponsavelRetencao = value;
    }

    public void setValores(TcValoresDeclaracaoServicoTecnos value) {
        this.Valores = value;
    }
}
