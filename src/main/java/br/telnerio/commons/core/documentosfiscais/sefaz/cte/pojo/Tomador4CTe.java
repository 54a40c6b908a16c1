/*
 * Maps the toma4 group: the toma code, converted by XStreamEnumConverter into the domain
 * TomadorServico, followed by the full identity and the enderToma address of the taking party. It
 * extends EntidadeCTe as RemetenteCTe does, but its getters carry no @Override. Callers fill it
 * through the setters before XStream writes it.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TomadorServico;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

@XStreamAlias("toma4")
public class Tomador4CTe extends EntidadeCTe {

    /**
     * Unlike Tomador3CTe, here the code sits in the same group as the party's identity, so one
     * element holds both.
     */
    @XStreamAlias("toma")
    @XStreamConverter(value = XStreamEnumConverter.class)
    private TomadorServico tomador;
    @XStreamAlias("CNPJ")
    private String cnpj;
    @XStreamAlias("CPF")
    private String cpf;
    @XStreamAlias("IE")
    private String inscricaoEstadual;
    /**
     * xNome holds razaoSocial and xFant holds nome; keep the aliases when renaming either field.
     */
    @XStreamAlias("xNome")
    private String razaoSocial;
    @XStreamAlias("xFant")
    private String nome;
    @XStreamAlias("fone")
    private String fone;
    /**
     * enderToma is this party's address tag, and it holds the same EnderecoCTe type the other
     * parties use.
     */
    @XStreamAlias("enderToma")
    private EnderecoCTe endereco;
    @XStreamAlias("email")
    private String email;

    public void setTomador(TomadorServico value) {
        this.tomador = value;
    }

    public void setCnpj(String value) {
        this.cnpj = value;
    }

    public void setInscricaoEstadual(String value) {
        this.inscricaoEstadual = value;
    }

    public void setCpf(String value) {
        this.cpf = value;
    }

    public void setRazaoSocial(String value) {
        this.razaoSocial = value;
    }

    public void setNome(String value) {
        this.nome = value;
    }

    public void setFone(String value) {
        this.fone = value;
    }

    public EnderecoCTe getEndereco() {
        return endereco;
    }

    public void setEndereco(EnderecoCTe value) {
        this.endereco = value;
    }

    public void setEmail(String value) {
        this.email = value;
    }

    public TomadorServico getTomador() {
        return tomador;
    }

    public String getCnpj() {
        return cnpj;
    }

    public String getCpf() {
        return cpf;
    }

    public String getInscricaoEstadual() {
        return inscricaoEstadual;
    }

    public String getRazaoSocial() {
        return razaoSocial;
    }

    public String getNome() {
        return nome;
    }

    public String getFone() {
        return fone;
    }

    public String getEmail() {
        return email;
    }
}
