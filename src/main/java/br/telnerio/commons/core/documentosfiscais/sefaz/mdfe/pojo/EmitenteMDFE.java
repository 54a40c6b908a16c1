/*
 * Maps the emit group of the MDF-e: CNPJ, CPF, IE, xNome, xFant and the enderEmit address, written
 * in field order with null fields left out.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("emit")
public class EmitenteMDFE {

    /**
     * CNPJ and CPF are both kept and the class does not pick one, so setting both writes both.
     */
    @XStreamAlias("CNPJ")
    private String cnpj;
    @XStreamAlias("CPF")
    private String cpf;
    @XStreamAlias("IE")
    private String inscricaoEstadual;
    @XStreamAlias("xNome")
    private String razaoSocial;
    @XStreamAlias("xFant")
    private String nomeFantasia;
    /**
     * Nested under enderEmit, which matches the alias EnderecoMDFE carries itself; its elements
     * come from that class's own mapping.
     */
    @XStreamAlias("enderEmit")
    private EnderecoMDFE enderecoMDFE;

    public String getRazaoSocial() {
        return razaoSocial;
    }

    public void setRazaoSocial(String value) {
        this.razaoSocial = value;
    }

    public void setNomeFantasia(String value) {
        this.nomeFantasia = value;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String value) {
        this.cpf = value;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String value) {
        this.cnpj = value;
    }

    public String getInscricaoEstadual() {
        return inscricaoEstadual;
    }

    public void setInscricaoEstadual(String value) {
        this.inscricaoEstadual = value;
    }

    public EnderecoMDFE getEnderecoMDFE() {
        return enderecoMDFE;
    }

    public void setEnderecoMDFE(EnderecoMDFE value) {
        this.enderecoMDFE = value;
    }

    public String getNomeFantasia() {
        return nomeFantasia;
    }
}
