/*
 * Service block of a Giss declaration, with every child written under the tipos prefix in field
 * order, from Valores to ListaItensServico. Codes passed through Object setters keep
 * TextoXml.texto of the value, while String setters store the value as given. The values block and
 * the ABRASF 2.02 item list are stored by reference, and getValores returns that same object, so
 * it can still be filled after being attached.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcListaItensServico;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import com.thoughtworks.xstream.annotations.XStreamAlias;

public class TcDadosServicoGiss {

    @XStreamAlias("tipos:Valores")
    private TcValoresDeclaracaoServicoGiss Valores;
    @XStreamAlias("tipos:IssRetido")
    private String IssRetido;
    /**
     * Takes text such as ResponsavelRetencao.getId(), which gives "1" or "2".
     */
    @XStreamAlias("tipos:ResponsavelRetencao")
    private String ResponsavelRetencao;
    @XStreamAlias("tipos:ItemListaServico")
    private String ItemListaServico;
    @XStreamAlias("tipos:CodigoTributacaoMunicipio")
    private String CodigoTributacaoMunicipio;
    @XStreamAlias("tipos:CodigoNbs")
    private String CodigoNbs;
    @XStreamAlias("tipos:Discriminacao")
    private String Discriminacao;
    @XStreamAlias("tipos:CodigoMunicipio")
    private String CodigoMunicipio;
    @XStreamAlias("tipos:CodigoPais")
    private String CodigoPais;
    /**
     * Set through TextoXml.texto, so it can take the text from ExigibilidadeIss.getId() or another
     * object.
     */
    @XStreamAlias("tipos:ExigibilidadeISS")
    private String ExigibilidadeISS;
    @XStreamAlias("tipos:MunicipioIncidencia")
    private String MunicipioIncidencia;
    @XStreamAlias("tipos:NumeroProcesso")
    private String NumeroProcesso;
    /**
     * Shared ABRASF 2.02 item list, written last under the tipos prefix.
     */
    @XStreamAlias("tipos:ListaItensServico")
    private TcListaItensServico ListaItensServico;

    public void setCodigoMunicipio(Object value) {
        this.CodigoMunicipio = TextoXml.texto(value);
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
        this.ExigibilidadeISS = TextoXml.texto(value);
    }

    /**
     * Takes text only here, unlike the Ginfes IssRetido setter, which accepts any object.
     */
    public void setIssRetido(String value) {
        this.IssRetido = value;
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
