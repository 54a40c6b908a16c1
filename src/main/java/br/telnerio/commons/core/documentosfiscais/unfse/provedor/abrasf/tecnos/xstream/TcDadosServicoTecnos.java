/*
 * Service data of one declared service, serialised by XStream with child elements in field order,
 * starting with Valores. Setters taking Object pass the value through TextoXml.texto, so codes can
 * arrive as numbers, enums or strings and are stored as text; setters taking String store the
 * value exactly as given. A field that is never set stays null, and XStream leaves its element
 * out.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

public class TcDadosServicoTecnos {

    private TcValoresDeclaracaoServicoTecnos Valores;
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
    /**
     * CodigoNBS and CodigoServicoNacional are always written last, after NumeroProcesso, whatever
     * order their setters are called in.
     */
    private String CodigoNBS;
    private String CodigoServicoNacional;

    public void setCodigoCnae(String value) {
        this.CodigoCnae = value;
    }

    public void setCodigoMunicipio(Object value) {
        this.CodigoMunicipio = TextoXml.texto(value);
    }

    public void setCodigoPais(Object value) {
        this.CodigoPais = TextoXml.texto(value);
    }

    public void setCodigoTributacaoMunicipio(String value) {
        this.CodigoTributacaoMunicipio = value;
    }

    public void setDiscriminacao(String value) {
        this.Discriminacao = value;
    }

    public void setExigibilidadeISS(Object value) {
        this.ExigibilidadeISS = TextoXml.texto(value);
    }

    public void setCodigoNBS(Object value) {
        this.CodigoNBS = TextoXml.texto(value);
    }

    public void setCodigoServicoNacional(Object value) {
        this.CodigoServicoNacional = TextoXml.texto(value);
    }

    public void setIssRetido(Object value) {
        this.IssRetido = TextoXml.texto(value);
    }

    public void setItemListaServico(String value) {
        this.ItemListaServico = value;
    }

    public void setMunicipioIncidencia(Object value) {
        this.MunicipioIncidencia = TextoXml.texto(value);
    }

    public void setNumeroProcesso(Object value) {
        this.NumeroProcesso = TextoXml.texto(value);
    }

    public void setResponsavelRetencao(Object value) {
        this.ResponsavelRetencao = TextoXml.texto(value);
    }

    /**
     * Passing null here drops the whole values block from the XML.
     */
    public void setValores(TcValoresDeclaracaoServicoTecnos value) {
        this.Valores = value;
    }
}
