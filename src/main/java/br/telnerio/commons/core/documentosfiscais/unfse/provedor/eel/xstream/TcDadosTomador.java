/*
 * Customer data block nesting contact, address and identification objects, with trade name and
 * legal name held as text. The two name setters accept any object and store the text that
 * TextoXml.texto derives from it.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

public class TcDadosTomador {

    private TcContato Contato;
    private TcEndereco Endereco;
    private TcIdentificacaoTomador IdentificacaoTomador;
    private String NomeFantasia;
    private String RazaoSocial;

    /**
     * TcContato and TcEndereco are shared with TcDadosPrestador, so both blocks produce the same
     * child layout.
     */
    public void setContato(TcContato value) {
        this.Contato = value;
    }

    public void setEndereco(TcEndereco value) {
        this.Endereco = value;
    }

    public void setIdentificacaoTomador(TcIdentificacaoTomador value) {
        this.IdentificacaoTomador = value;
    }

    public void setNomeFantasia(Object value) {
        this.NomeFantasia = TextoXml.texto(value);
    }

    public void setRazaoSocial(Object value) {
        this.RazaoSocial = TextoXml.texto(value);
    }
}
