/*
 * Describes the service of a v2.02 declaration for XStream to write: values, ISS withholding,
 * service codes, description, municipality and country codes, and an optional item list. Setters
 * only store values, and those taking Object store the TextoXml.texto of the argument. IssRetido
 * is the only field with a getter, so it is the one other code can read back after building.
 * Fields left null are left out of the XML, so optional codes appear only when set.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

public class TcDadosServico2 {

    private TcValoresDeclaracaoServico2 Valores;
    private String IssRetido;
    private String ResponsavelRetencao;
    private String ItemListaServico;
    private String CodigoCnae;
    private String CodigoTributacaoMunicipio;
    private String Discriminacao;
    private String CodigoMunicipio;
    private String CodigoPais;
    private String ExigibilidadeISS;
    private String MunicipioIncidencia;
    private String NumeroProcesso;
    private String CodigoServicoNacional;
    private String MunicipioPrestacao;
    /**
     * CodigoNBS and CodigoNbs are separate elements because XML names are case-sensitive. Each
     * setter fills only its own field, and setting both writes both.
     */
    private String CodigoNBS;
    private String CodigoNbs;
    private String CIndOp;
    private String CClassTribReg;
    private TcListaItensServico ListaItensServico;
    /**
     * Written as an element named CNBS; its setter is setcNBS.
     */
    private String CNBS;

    public String getIssRetido() {
        return IssRetido;
    }

    public void setIssRetido(String value) {
        this.IssRetido = value;
    }

    public void setCodigoMunicipio(Object value) {
        this.CodigoMunicipio = TextoXml.texto(value);
    }

    public void setCodigoTributacaoMunicipio(String value) {
        this.CodigoTributacaoMunicipio = value;
    }

    public void setCodigoServicoNacional(String value) {
        this.CodigoServicoNacional = value;
    }

    public void setMunicipioPrestacao(String value) {
        this.MunicipioPrestacao = value;
    }

    public void setCodigoNBS(String value) {
        this.CodigoNBS = value;
    }

    public void setCodigoNbs(String value) {
        this.CodigoNbs = value;
    }

    public void setCIndOp(String value) {
        this.CIndOp = value;
    }

    public void setCClassTribReg(String value) {
        this.CClassTribReg = value;
    }

    public void setDiscriminacao(String value) {
        this.Discriminacao = value;
    }

    public void setExigibilidadeISS(String value) {
        this.ExigibilidadeISS = value;
    }

    public void setMunicipioIncidencia(Object value) {
        this.MunicipioIncidencia = TextoXml.texto(value);
    }

    public void setNumeroProcesso(Object value) {
        this.NumeroProcesso = TextoXml.texto(value);
    }

    public void setResponsavelRetencao(String value) {
        this.ResponsavelRetencao = value;
    }

    public void setValores(TcValoresDeclaracaoServico2 value) {
        this.Valores = value;
    }

    public void setListaItensServico(TcListaItensServico value) {
        this.ListaItensServico = value;
    }

    public void setItemListaServico(String value) {
        this.ItemListaServico = value;
    }

    public void setCodigoCnae(String value) {
        this.CodigoCnae = value;
    }

    public void setCodigoPais(Object value) {
        this.CodigoPais = TextoXml.texto(value);
    }

    public void setcNBS(String value) {
        this.CNBS = value;
    }
}
