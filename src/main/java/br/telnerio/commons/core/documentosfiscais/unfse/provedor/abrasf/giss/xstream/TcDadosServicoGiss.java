package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcListaItensServico;

public class TcDadosServicoGiss {

    private Object CodigoMunicipio;
    private String CodigoPais;
    private String CodigoTributacaoMunicipio;
    private String CodigoNbs;
    private String Discriminacao;
    private Object ExigibilidadeISS;
    private String IssRetido;
    private Object MunicipioIncidencia;
    private Object NumeroProcesso;
    private String ResponsavelRetencao;
    private TcValoresDeclaracaoServicoGiss Valores;
    private TcListaItensServico ListaItensServico;
    private String ItemListaServico;

    public void setCodigoMunicipio(Object value) {
        this.CodigoMunicipio = value;
    }

    public void setCodigoPais(String value) {
        this.CodigoPais = value;
    }

    public void setCodigoTributacaoMunicipio(String value) {
        this.CodigoTributacaoMunicipio = value;
    }

    public void setCodigoNbs(String value) {
        this.CodigoNbs = value;
    }

    public void setDiscriminacao(String value) {
        this.Discriminacao = value;
    }

    public void setExigibilidadeISS(Object value) {
        this.ExigibilidadeISS = value;
    }

    public void setIssRetido(String value) {
        this.IssRetido = value;
    }

    public void setMunicipioIncidencia(Object value) {
        this.MunicipioIncidencia = value;
    }

    public void setNumeroProcesso(Object value) {
        this.NumeroProcesso = value;
    }

    public void setResponsavelRetencao(String value) {
        this.ResponsavelRetencao = value;
    }

    public TcValoresDeclaracaoServicoGiss getValores() {
        return Valores;
    }

    public void setValores(TcValoresDeclaracaoServicoGiss value) {
        this.Valores = value;
    }

    public void setListaItensServico(TcListaItensServico value) {
        this.ListaItensServico = value;
    }

    public void setItemListaServico(String value) {
        this.ItemListaServico = value;
    }
}
