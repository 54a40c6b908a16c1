/*
 * Holds the service taker block of a GISS declaration for XStream to write as XML. Identification,
 * company name, address and contact each go under a "tipos:"-prefixed element, in the order the
 * fields are declared.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import com.thoughtworks.xstream.annotations.XStreamAlias;

public class TcDadosTomadorGiss {

    @XStreamAlias("tipos:IdentificacaoTomador")
    private TcIdentificacaoTomadorGiss IdentificacaoTomador;
    @XStreamAlias("tipos:RazaoSocial")
    private String RazaoSocial;
    @XStreamAlias("tipos:Endereco")
    private TcEnderecoGiss Endereco;
    @XStreamAlias("tipos:Contato")
    private TcContatoGiss Contato;

    public void setIdentificacaoTomador(TcIdentificacaoTomadorGiss value) {
        this.IdentificacaoTomador = value;
    }

    public void setContato(TcContatoGiss value) {
        this.Contato = value;
    }

    public void setEndereco(TcEnderecoGiss value) {
        this.Endereco = value;
    }

    /**
     * The Object argument passes through TextoXml.texto, so a caller can hand in a value of any
     * type and only the resulting text is stored.
     */
    public void setRazaoSocial(Object value) {
        this.RazaoSocial = TextoXml.texto(value);
    }
}
