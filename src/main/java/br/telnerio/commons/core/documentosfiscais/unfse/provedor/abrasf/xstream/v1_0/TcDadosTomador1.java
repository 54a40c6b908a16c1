/*
 * Service taker block holding identification, company name, address and contact. It is built from
 * the shared TcIdentificacaoTomador and TcContato and the v1.0 TcEndereco1. There are setters
 * only, and nested objects are stored by reference, so changes made to them before serializing
 * still show.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcContato;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcIdentificacaoTomador;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

public class TcDadosTomador1 {

    private TcIdentificacaoTomador IdentificacaoTomador;
    private String RazaoSocial;
    private TcEndereco1 Endereco;
    private TcContato Contato;

    public void setContato(TcContato value) {
        this.Contato = value;
    }

    public void setEndereco(TcEndereco1 value) {
        this.Endereco = value;
    }

    public void setIdentificacaoTomador(TcIdentificacaoTomador value) {
        this.IdentificacaoTomador = value;
    }

    /**
     * Accepts any object and stores the string that TextoXml.texto returns for it.
     */
    public void setRazaoSocial(Object value) {
        this.RazaoSocial = TextoXml.texto(value);
    }
}
