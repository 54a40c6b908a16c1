/*
 * Holds the carrier data of a fiscal document: freight type, tax identifiers, address,
 * municipality and vehicle plate. novaTransportadora() creates an empty instance, each com...()
 * setter stores one value and returns the same object for chaining, and getters read the values
 * back. The fields are independent and unchecked, so any not set stay null.
 */
package br.telnerio.commons.core.documentosfiscais.unfse;

import br.telnerio.commons.domain.pojo.enuns.TipoFrete;

public class Transportadora {

    /**
     * The IBGE code and nomeMunicipio are filled separately, and neither is looked up from the
     * other.
     */
    private String codigoIBGEMunicipio;
    /**
     * Enum reference that is null when comTipoFrete() is never called, so readers must handle a
     * carrier with no freight type.
     */
    private TipoFrete tipoFrete;
    private String cpfCnpjSomenteNumeros;
    /**
     * The whole address is one string, unlike Prestador and Tomador, which split street, number
     * and district into separate fields.
     */
    private String endereco;
    private String inscricaoEstadual;
    private String nomeMunicipio;
    private String nome;
    private String placa;
    private String uf;

    public String getCodigoIBGEMunicipio() {
        return codigoIBGEMunicipio;
    }

    public TipoFrete getTipoFrete() {
        return tipoFrete;
    }

    public String getCpfCnpjSomenteNumeros() {
        return cpfCnpjSomenteNumeros;
    }

    public String getEndereco() {
        return endereco;
    }

    public String getInscricaoEstadual() {
        return inscricaoEstadual;
    }

    public String getNomeMunicipio() {
        return nomeMunicipio;
    }

    public String getNome() {
        return nome;
    }

    public String getPlaca() {
        return placa;
    }

    public String getUf() {
        return uf;
    }

    /** Nova transportadora, preenchida pelos metodos com...(). */
    public static Transportadora novaTransportadora() {
        return new Transportadora();
    }

    public Transportadora comCodigoIBGEMunicipio(String valor) {
        this.codigoIBGEMunicipio = valor;
        return this;
    }

    public Transportadora comTipoFrete(TipoFrete valor) {
        this.tipoFrete = valor;
        return this;
    }

    public Transportadora comCpfCnpjSomenteNumeros(String valor) {
        this.cpfCnpjSomenteNumeros = valor;
        return this;
    }

    public Transportadora comEndereco(String valor) {
        this.endereco = valor;
        return this;
    }

    public Transportadora comInscricaoEstadual(String valor) {
        this.inscricaoEstadual = valor;
        return this;
    }

    public Transportadora comNomeMunicipio(String valor) {
        this.nomeMunicipio = valor;
        return this;
    }

    public Transportadora comNome(String valor) {
        this.nome = valor;
        return this;
    }

    public Transportadora comPlaca(String valor) {
        this.placa = valor;
        return this;
    }

    public Transportadora comUf(String valor) {
        this.uf = valor;
        return this;
    }
}
