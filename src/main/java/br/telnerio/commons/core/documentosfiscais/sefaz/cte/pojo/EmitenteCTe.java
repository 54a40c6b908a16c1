/*
 * Holds the CT-e issuer under emit: CNPJ, state registration, corporate name, trade name, address
 * and tax regime code. Unlike the other parties it has no CPF and does not extend EntidadeCTe, and
 * its address uses EnderecoEmitenteCTe.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("emit")
public class EmitenteCTe {

    @XStreamAlias("CNPJ")
    private String cnpj;
    @XStreamAlias("IE")
    private String inscricaoEstadual;
    @XStreamAlias("xNome")
    private String razaoSocial;
    /**
     * The trade name (xFant) is kept in nome, while the corporate name from xNome goes to
     * razaoSocial.
     */
    @XStreamAlias("xFant")
    private String nome;
    @XStreamAlias("enderEmit")
    private EnderecoEmitenteCTe endereco;
    /**
     * CRT is held as an Integer, so it can stay null and XStream then writes no CRT element.
     */
    @XStreamAlias("CRT")
    private Integer codigoRegimeTributario;

    public EnderecoEmitenteCTe getEndereco() {
        return endereco;
    }

    public void setEndereco(EnderecoEmitenteCTe value) {
        this.endereco = value;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String value) {
        this.nome = value;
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

    public void setRazaoSocial(String value) {
        this.razaoSocial = value;
    }

    public void setCodigoRegimeTributario(Integer value) {
        this.codigoRegimeTributario = value;
    }

    public String getRazaoSocial() {
        return razaoSocial;
    }

    public Integer getCodigoRegimeTributario() {
        return codigoRegimeTributario;
    }
}
