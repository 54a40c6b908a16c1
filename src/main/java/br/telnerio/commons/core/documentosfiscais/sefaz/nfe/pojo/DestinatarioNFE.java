/*
 * Models the recipient (dest) of a note for XStream reading and writing: identity by CNPJ, CPF or
 * foreign id, name, an address as a nested EnderecoNFE, the IE indicator, state registration,
 * SUFRAMA and e-mail. Getters and setters come in pairs, so the same object can be read from an
 * imported XML or built for output. The exception is suframa, which has only a setter and can't be
 * read back in Java.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

public class DestinatarioNFE {

    @XStreamAlias("CNPJ")
    private String cnpj;
    @XStreamAlias("CPF")
    private String cpf;
    @XStreamAlias("idEstrangeiro")
    private String idEstrangeiro;
    @XStreamAlias("xNome")
    private String nome;
    /**
     * The address is a nested element, and getEndereco returns the held reference itself, so
     * changes made through it change this recipient.
     */
    @XStreamAlias("enderDest")
    private EnderecoNFE endereco;
    /**
     * XStreamEnumConverter decides the XML text of this TipoContribuinte, in place of XStream's
     * default enum-name mapping.
     */
    @XStreamAlias("indIEDest")
    @XStreamConverter(XStreamEnumConverter.class)
    private TipoContribuinte indicadorIEDestinatario;
    @XStreamAlias("IE")
    private String inscricaoEstadual;
    @XStreamAlias("ISUF")
    private String suframa;
    @XStreamAlias("email")
    private String email;

    public EnderecoNFE getEndereco() {
        return endereco;
    }

    public void setEndereco(EnderecoNFE value) {
        this.endereco = value;
    }

    public String getIdEstrangeiro() {
        return idEstrangeiro;
    }

    public void setIdEstrangeiro(String value) {
        this.idEstrangeiro = value;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String value) {
        this.cnpj = value;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String value) {
        this.cpf = value;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String value) {
        this.nome = value;
    }

    public String getInscricaoEstadual() {
        return inscricaoEstadual;
    }

    public void setInscricaoEstadual(String value) {
        this.inscricaoEstadual = value;
    }

    public TipoContribuinte getIndicadorIEDestinatario() {
        return indicadorIEDestinatario;
    }

    public void setIndicadorIEDestinatario(TipoContribuinte value) {
        this.indicadorIEDestinatario = value;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String value) {
        this.email = value;
    }

    public void setSuframa(String value) {
        this.suframa = value;
    }
}
