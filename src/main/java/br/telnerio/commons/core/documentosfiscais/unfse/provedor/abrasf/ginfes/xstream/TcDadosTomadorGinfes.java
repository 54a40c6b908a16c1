/*
 * Taker block of a Ginfes RPS, written as IdentificacaoTomador, RazaoSocial, Endereco and Contato
 * in field order. RazaoSocial passes through TextoXml.texto. The nested blocks are stored by
 * reference, so changes made to them after they are set still reach the output.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

public class TcDadosTomadorGinfes {

    private TcIdentificacaoTomadorGinfes IdentificacaoTomador;
    private String RazaoSocial;
    private TcEnderecoGinfes Endereco;
    private TcContatoGinfes Contato;

    public void setContato(TcContatoGinfes value) {
        this.Contato = value;
    }

    public void setEndereco(TcEnderecoGinfes value) {
        this.Endereco = value;
    }

    public void setIdentificacaoTomador(TcIdentificacaoTomadorGinfes value) {
        this.IdentificacaoTomador = value;
    }

    public void setRazaoSocial(Object value) {
        this.RazaoSocial = TextoXml.texto(value);
    }
}
