package br.telnerio.commons.core.documentosfiscais.unfse;

public class Tomador {

    private String razaoSocial;
    private String nomeFantasia;
    private String logradouro;
    private String numero;
    private String complemento;
    private String bairro;
    private String cep;
    private String telefone;
    private String email;
    private String codigoIBGEMunicipio;
    private String cpfCnpj;
    private String inscricaoMunicipal;
    private String inscricaoEstadual;
    private String uf;
    private String municipio;
    private boolean pessoaJuridica;
    private String cpfCnpjSomenteNumeros;
    private Object estado;
    private boolean substitutoTributario;
    private String codigoPais;
    private String codigoMunicipio;
    private String ddd;
    private String nomeMunicipio;
    private String pais;
    private String telefoneComercial;
    private String inscricaoMunicipalEventual;
    private String dddFax;
    private String dddTelefoneComercial;
    private String fax;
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
}
