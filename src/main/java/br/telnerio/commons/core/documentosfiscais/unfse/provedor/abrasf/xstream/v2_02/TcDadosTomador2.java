/*
 * Describes the service taker for XStream to write: identification, foreign tax id, name, domestic
 * or foreign address, and contact. RazaoSocial and NifTomador go through TextoXml.texto. Only the
 * identification can be read back through a getter.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcContato;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcIdentificacaoTomador;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

public class TcDadosTomador2 {

    private TcIdentificacaoTomador IdentificacaoTomador;
    private String NifTomador;
    private String RazaoSocial;
    /**
     * Endereco and EnderecoExterior are independent fields; either, both or neither is written,
     * depending on which setters are called.
     */
    private TcEndereco2 Endereco;
    private TcEnderecoExterior2 EnderecoExterior;
    private TcContato Contato;

    public TcIdentificacaoTomador getIdentificacaoTomador() {
        return IdentificacaoTomador;
    }

    public void setIdentificacaoTomador(TcIdentificacaoTomador value) {
        this.IdentificacaoTomador = value;
    }

    public void setContato(TcContato value) {
        this.Contato = value;
    }

    public void setRazaoSocial(Object value) {
        this.RazaoSocial = TextoXml.texto(value);
    }

    public void setEndereco(TcEndereco2 value) {
        this.Endereco = value;
    }

    public void setNifTomador(Object value) {
        this.NifTomador = TextoXml.texto(value);
    }

    public void setEnderecoExterior(TcEnderecoExterior2 value) {
        this.EnderecoExterior = value;
    }
}
