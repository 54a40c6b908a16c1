/*
 * Describes the service taker of an NFS-e: name, address, contact numbers, tax registrations, and
 * country and municipality codes. novoTomador() returns an empty instance, each com...() setter
 * assigns one field and returns it so calls chain, and getters return the stored values. Nothing
 * is validated or derived, so related fields such as cpfCnpj and cpfCnpjSomenteNumeros, or
 * municipio, nomeMunicipio and codigoMunicipio, must each be filled by the caller.
 */
package br.telnerio.commons.core.documentosfiscais.unfse;

public class Tomador {

    /**
     * Legal and trade names are independent, and either may stay null.
     */
    private String razaoSocial;
    private String nomeFantasia;
    private String logradouro;
    private String numero;
    private String complemento;
    private String bairro;
    private String cep;
    private String telefone;
    /**
     * A single email string; nothing here splits it or checks it.
     */
    private String email;
    /**
     * IBGE code, codigoMunicipio, municipio and nomeMunicipio are four separate strings, and none
     * is looked up from another.
     */
    private String codigoIBGEMunicipio;
    /**
     * Document as given; the separate cpfCnpjSomenteNumeros is never computed from it, so the
     * caller fills both.
     */
    private String cpfCnpj;
    private String inscricaoMunicipal;
    private String inscricaoEstadual;
    private String uf;
    private String municipio;
    /**
     * False unless comPessoaJuridica(true) is called, so a taker left unset reads as not a legal
     * entity.
     */
    private boolean pessoaJuridica;
    private String cpfCnpjSomenteNumeros;
    /**
     * Typed as Object, unlike uf, so any value can be stored; readers of getEstado() must cast it.
     */
    private Object estado;
    /**
     * Primitive flag, false when never set.
     */
    private boolean substitutoTributario;
    /**
     * Country code and country name are separate fields, and neither is derived from the other.
     */
    private String codigoPais;
    private String codigoMunicipio;
    /**
     * There are three area-code fields, for the main phone, the commercial phone and the fax. Each
     * is paired with its own number field, and they are never combined here.
     */
    private String ddd;
    private String nomeMunicipio;
    private String pais;
    private String telefoneComercial;
    /**
     * Separate from inscricaoMunicipal; both may be set at once, and neither is checked.
     */
    private String inscricaoMunicipalEventual;
    private String dddFax;
    private String dddTelefoneComercial;
    private String fax;
    /**
     * Stored apart from logradouro, so whoever reads them decides whether and how to join them.
     */
    private String tipoLogradouro;

    public String getRazaoSocial() {
        return razaoSocial;
    }

    public String getNomeFantasia() {
        return nomeFantasia;
    }

    public String getLogradouro() {
        return logradouro;
    }

    public String getNumero() {
        return numero;
    }

    public String getComplemento() {
        return complemento;
    }

    public String getBairro() {
        return bairro;
    }

    public String getCep() {
        return cep;
    }

    public String getTelefone() {
        return telefone;
    }

    public String getEmail() {
        return email;
    }

    public String getCodigoIBGEMunicipio() {
        return codigoIBGEMunicipio;
    }

    public String getCpfCnpj() {
        return cpfCnpj;
    }

    public String getInscricaoMunicipal() {
        return inscricaoMunicipal;
    }

    public String getInscricaoEstadual() {
        return inscricaoEstadual;
    }

    public String getUf() {
        return uf;
    }

    public String getMunicipio() {
        return municipio;
    }

    public boolean isPessoaJuridica() {
        return pessoaJuridica;
    }

    public String getCpfCnpjSomenteNumeros() {
        return cpfCnpjSomenteNumeros;
    }

    public Object getEstado() {
        return estado;
    }

    public boolean isSubstitutoTributario() {
        return substitutoTributario;
    }

    public String getCodigoPais() {
        return codigoPais;
    }

    public String getCodigoMunicipio() {
        return codigoMunicipio;
    }

    public String getDdd() {
        return ddd;
    }

    public String getNomeMunicipio() {
        return nomeMunicipio;
    }

    public String getPais() {
        return pais;
    }

    public String getTelefoneComercial() {
        return telefoneComercial;
    }

    public String getInscricaoMunicipalEventual() {
        return inscricaoMunicipalEventual;
    }

    public String getDddFax() {
        return dddFax;
    }

    public String getDddTelefoneComercial() {
        return dddTelefoneComercial;
    }

    public String getFax() {
        return fax;
    }

    public String getTipoLogradouro() {
        return tipoLogradouro;
    }

    /** Novo objeto, preenchido pelos métodos com...(). */
    public static Tomador novoTomador() {
        return new Tomador();
    }

    /**
     * Each setter overwrites its field and accepts null, so a repeated call keeps only the last
     * value.
     */
    public Tomador comRazaoSocial(String valor) {
        this.razaoSocial = valor;
        return this;
    }

    public Tomador comNomeFantasia(String valor) {
        this.nomeFantasia = valor;
        return this;
    }

    public Tomador comLogradouro(String valor) {
        this.logradouro = valor;
        return this;
    }

    public Tomador comNumero(String valor) {
        this.numero = valor;
        return this;
    }

    public Tomador comComplemento(String valor) {
        this.complemento = valor;
        return this;
    }

    public Tomador comBairro(String valor) {
        this.bairro = valor;
        return this;
    }

    public Tomador comCep(String valor) {
        this.cep = valor;
        return this;
    }

    public Tomador comTelefone(String valor) {
        this.telefone = valor;
        return this;
    }

    public Tomador comEmail(String valor) {
        this.email = valor;
        return this;
    }

    public Tomador comCodigoIBGEMunicipio(String valor) {
        this.codigoIBGEMunicipio = valor;
        return this;
    }

    public Tomador comCpfCnpj(String valor) {
        this.cpfCnpj = valor;
        return this;
    }

    public Tomador comInscricaoMunicipal(String valor) {
        this.inscricaoMunicipal = valor;
        return this;
    }

    public Tomador comInscricaoEstadual(String valor) {
        this.inscricaoEstadual = valor;
        return this;
    }

    public Tomador comUf(String valor) {
        this.uf = valor;
        return this;
    }

    public Tomador comMunicipio(String valor) {
        this.municipio = valor;
        return this;
    }

    public Tomador comPessoaJuridica(boolean valor) {
        this.pessoaJuridica = valor;
        return this;
    }

    public Tomador comCpfCnpjSomenteNumeros(String valor) {
        this.cpfCnpjSomenteNumeros = valor;
        return this;
    }

    /**
     * Accepts any object with no type check, matching the Object field.
     */
    public Tomador comEstado(Object valor) {
        this.estado = valor;
        return this;
    }

    public Tomador comSubstitutoTributario(boolean valor) {
        this.substitutoTributario = valor;
        return this;
    }

    public Tomador comCodigoPais(String valor) {
        this.codigoPais = valor;
        return this;
    }

    public Tomador comCodigoMunicipio(String valor) {
        this.codigoMunicipio = valor;
        return this;
    }

    public Tomador comDdd(String valor) {
        this.ddd = valor;
        return this;
    }

    public Tomador comNomeMunicipio(String valor) {
        this.nomeMunicipio = valor;
        return this;
    }

    public Tomador comPais(String valor) {
        this.pais = valor;
        return this;
    }

    public Tomador comTelefoneComercial(String valor) {
        this.telefoneComercial = valor;
        return this;
    }

    public Tomador comInscricaoMunicipalEventual(String valor) {
        this.inscricaoMunicipalEventual = valor;
        return this;
    }

    public Tomador comDddFax(String valor) {
        this.dddFax = valor;
        return this;
    }

    public Tomador comDddTelefoneComercial(String valor) {
        this.dddTelefoneComercial = valor;
        return this;
    }

    public Tomador comFax(String valor) {
        this.fax = valor;
        return this;
    }

    /**
     * No setter reads another field, so the chain may call them in any order.
     */
    public Tomador comTipoLogradouro(String valor) {
        this.tipoLogradouro = valor;
        return this;
    }
}
