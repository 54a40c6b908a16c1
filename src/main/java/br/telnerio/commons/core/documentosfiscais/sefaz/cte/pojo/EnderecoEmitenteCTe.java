/*
 * Holds the issuer's address under enderEmit, with the same street, number, complement, district,
 * city code and name, postal code and state as EnderecoCTe. It has no country fields and carries
 * the phone (fone) inside the address, while the other parties keep their phone in the party
 * element. It is a separate class and not a subclass of EnderecoCTe, so the two cannot be swapped.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("enderEmit")
public class EnderecoEmitenteCTe {

    @XStreamAlias("xLgr")
    private String endereco;
    @XStreamAlias("nro")
    private String numero;
    @XStreamAlias("xCpl")
    private String complemento;
    @XStreamAlias("xBairro")
    private String bairro;
    @XStreamAlias("cMun")
    private String codigoIbgeCidade;
    @XStreamAlias("xMun")
    private String nomeCidade;
    @XStreamAlias("CEP")
    private String cep;
    @XStreamAlias("UF")
    private String uf;
    /**
     * The phone is mapped to fone inside enderEmit and kept in telefone here.
     */
    @XStreamAlias("fone")
    private String telefone;

    public String getUf() {
        return uf;
    }

    public void setUf(String value) {
        this.uf = value;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String value) {
        this.endereco = value;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String value) {
        this.numero = value;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String value) {
        this.complemento = value;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String value) {
        this.bairro = value;
    }

    public String getNomeCidade() {
        return nomeCidade;
    }

    public void setNomeCidade(String value) {
        this.nomeCidade = value;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String value) {
        this.cep = value;
    }

    public String getCodigoIbgeCidade() {
        return codigoIbgeCidade;
    }

    public void setCodigoIbgeCidade(String value) {
        this.codigoIbgeCidade = value;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String value) {
        this.telefone = value;
    }
}
