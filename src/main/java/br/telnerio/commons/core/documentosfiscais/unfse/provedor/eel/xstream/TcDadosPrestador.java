/*
 * Provider data block. It nests the contact, address and identification objects and holds the
 * remaining attributes as text. Most setters take Object and pass it through TextoXml.texto, so
 * callers may supply codes as numbers or strings. Fields left null are omitted from the marshalled
 * XML.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

public class TcDadosPrestador {

    private String RegimeEspecialTributacao;
    private TcContato Contato;
    private TcEndereco Endereco;
    private TcIdentificacaoPrestador IdentificacaoPrestador;
    private String IncentivadorCultural;
    private String NaturezaOperacao;
    private String NomeFantasia;
    private String OptanteSimplesNacional;
    private String RazaoSocial;

    /**
     * Integer overload: null stays null instead of becoming the text null, and for example 6 is
     * stored as the String 6 through String.valueOf.
     */
    public void setRegimeEspecialTributacao(Integer value) {
        this.RegimeEspecialTributacao = value == null ? null : String.valueOf(value);
    }

    /**
     * String overload, which stores the value as given. A call with a bare null literal is
     * ambiguous between the two overloads and will not compile without a cast.
     */
    public void setRegimeEspecialTributacao(String value) {
        this.RegimeEspecialTributacao = value;
    }

    public void setContato(TcContato value) {
        this.Contato = value;
    }

    public void setEndereco(TcEndereco value) {
        this.Endereco = value;
    }

    public void setIdentificacaoPrestador(TcIdentificacaoPrestador value) {
        this.IdentificacaoPrestador = value;
    }

    /**
     * IncentivadorCultural, NaturezaOperacao and OptanteSimplesNacional accept flags or codes of
     * any type; only the text from TextoXml.texto is kept.
     */
    public void setIncentivadorCultural(Object value) {
        this.IncentivadorCultural = TextoXml.texto(value);
    }

    public void setNaturezaOperacao(Object value) {
        this.NaturezaOperacao = TextoXml.texto(value);
    }

    public void setNomeFantasia(Object value) {
        this.NomeFantasia = TextoXml.texto(value);
    }

    public void setOptanteSimplesNacional(Object value) {
        this.OptanteSimplesNacional = TextoXml.texto(value);
    }

    public void setRazaoSocial(Object value) {
        this.RazaoSocial = TextoXml.texto(value);
    }
}
