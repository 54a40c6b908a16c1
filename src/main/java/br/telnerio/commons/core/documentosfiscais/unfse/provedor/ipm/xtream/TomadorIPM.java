/*
 * Service-taker block of NfseIPM, with identity, address and contact fields, each written under
 * its snake_case alias. Almost every setter takes an Object and stores TextoXml.texto of it, so
 * callers can pass values such as a postcode or a phone number without converting them first.
 * setPais and setTipo take a String and store it as given, so any change of input type there has
 * to happen in the caller.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import com.thoughtworks.xstream.annotations.XStreamAlias;

public class TomadorIPM {

    /**
     * Every field is private and none has a getter, so this block is only assembled and
     * serialized. Reading it back would need new accessors.
     */
    @XStreamAlias("tipo")
    private String Tipo;
    @XStreamAlias("identificador")
    private String Identificador;
    @XStreamAlias("estado")
    private String Estado;
    @XStreamAlias("pais")
    private String Pais;
    @XStreamAlias("cpfcnpj")
    private String Cpfcnpj;
    @XStreamAlias("ie")
    private String Ie;
    @XStreamAlias("nome_razao_social")
    private String Nome_razao_social;
    @XStreamAlias("sobrenome_nome_fantasia")
    private String Sobrenome_nome_fantasia;
    @XStreamAlias("logradouro")
    private String Logradouro;
    @XStreamAlias("email")
    private String Email;
    @XStreamAlias("numero_residencia")
    private String Numero_residencia;
    @XStreamAlias("complemento")
    private String Complemento;
    @XStreamAlias("bairro")
    private String Bairro;
    @XStreamAlias("cidade")
    private String Cidade;
    @XStreamAlias("cep")
    private String Cep;
    @XStreamAlias("ddd_fone_comercial")
    private String Ddd_fone_comercial;
    @XStreamAlias("fone_comercial")
    private String Fone_comercial;
    @XStreamAlias("ddd_fax")
    private String Ddd_fax;
    @XStreamAlias("fone_fax")
    private String Fone_fax;

    public void setBairro(Object value) {
        this.Bairro = TextoXml.texto(value);
    }

    public void setCep(Object value) {
        this.Cep = TextoXml.texto(value);
    }

    public void setCidade(Object value) {
        this.Cidade = TextoXml.texto(value);
    }

    public void setComplemento(Object value) {
        this.Complemento = TextoXml.texto(value);
    }

    /**
     * PrestadorIPM uses the same cpfcnpj alias, so both blocks carry the identifier under one
     * element name.
     */
    public void setCpfcnpj(Object value) {
        this.Cpfcnpj = TextoXml.texto(value);
    }

    public void setDdd_fax(Object value) {
        this.Ddd_fax = TextoXml.texto(value);
    }

    public void setDdd_fone_comercial(Object value) {
        this.Ddd_fone_comercial = TextoXml.texto(value);
    }

    public void setEmail(Object value) {
        this.Email = TextoXml.texto(value);
    }

    public void setEstado(Object value) {
        this.Estado = TextoXml.texto(value);
    }

    public void setFone_comercial(Object value) {
        this.Fone_comercial = TextoXml.texto(value);
    }

    public void setFone_fax(Object value) {
        this.Fone_fax = TextoXml.texto(value);
    }

    public void setIe(Object value) {
        this.Ie = TextoXml.texto(value);
    }

    public void setLogradouro(Object value) {
        this.Logradouro = TextoXml.texto(value);
    }

    public void setNome_razao_social(Object value) {
        this.Nome_razao_social = TextoXml.texto(value);
    }

    public void setNumero_residencia(Object value) {
        this.Numero_residencia = TextoXml.texto(value);
    }

    /**
     * Unlike most setters here, this one does no TextoXml.texto conversion. The given String, null
     * included, is written unchanged.
     */
    public void setPais(String value) {
        this.Pais = value;
    }

    public void setSobrenome_nome_fantasia(Object value) {
        this.Sobrenome_nome_fantasia = TextoXml.texto(value);
    }

    /**
     * Stored as given, like setPais, without any normalization through TextoXml.
     */
    public void setTipo(String value) {
        this.Tipo = value;
    }

    public void setIdentificador(Object value) {
        this.Identificador = TextoXml.texto(value);
    }
}
