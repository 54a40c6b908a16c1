/*
 * Holds a postal address for the CT-e parties: street, number, complement, district, city code and
 * name, postal code, state and country code and name. It has no class-level alias, so the element
 * name comes from the field holding it, for example enderDest in DestinatarioCTe and enderExped in
 * ExpedidorCTe. Every field is a string mapped one to one, including the codes.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class EnderecoCTe {

    @XStreamAlias("xLgr")
    private String endereco;
    @XStreamAlias("nro")
    private String numero;
    @XStreamAlias("xCpl")
    private String complemento;
    @XStreamAlias("xBairro")
    private String bairro;
    /**
     * The city code is kept as a string and written just as set, with no formatting or check here.
     */
    @XStreamAlias("cMun")
    private String codigoIbgeCidade;
    @XStreamAlias("xMun")
    private String nomeCidade;
    @XStreamAlias("CEP")
    private String cep;
    @XStreamAlias("UF")
    private String uf;
    /**
     * The country code and name exist only in this address; EnderecoEmitenteCTe has neither.
     */
    @XStreamAlias("cPais")
    private String codigoPais;
    @XStreamAlias("xPais")
    private String nomePais;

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

    public void setCodigoIbgeCidade(String value) {
        this.codigoIbgeCidade = value;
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

    public void setCodigoPais(String value) {
        this.codigoPais = value;
    }

    public String getNomePais() {
        return nomePais;
    }

    public void setNomePais(String value) {
        this.nomePais = value;
    }

    public String getCodigoIbgeCidade() {
        return codigoIbgeCidade;
    }

    public String getCodigoPais() {
        return codigoPais;
    }
}
