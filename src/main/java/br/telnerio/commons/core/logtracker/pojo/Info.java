/*
 * Describes one installation: machine name, IP and MAC address; system version, build and
 * compilation; database server and name; licence user count; branches; licences; CNPJ and
 * identificador. It is a plain bean with no logic. Every reference field starts null, including
 * both lists, and numeroUsuariosLicenca starts at 0.
 */
package br.telnerio.commons.core.logtracker.pojo;

import java.util.List;

public class Info {

    private String nomeMaquina;
    private String ip;
    private String enderecoMAC;
    /**
     * Version, build and compilation are separate strings with no parsing or comparison here, so
     * their format is whatever the setter was given.
     */
    private String versaoSistema;
    private String buildSistema;
    private String compilacaoSistema;
    /**
     * Typed Object, so any value may be stored. Readers must inspect its runtime type before use.
     */
    private Object versaoEvdemex;
    private String enderecoServidorBaseDados;
    private String nomeBaseDados;
    /**
     * Primitive int, so an unset count reads as 0 rather than null.
     */
    private int numeroUsuariosLicenca;
    /**
     * filiais and licencas are not pre-created. Adding to them through a getter before setFiliais
     * or setLicencas throws NullPointerException.
     */
    private List<InfoFilial> filiais;
    private List<InfoLicenca> licencas;
    private String cnpj;
    /**
     * Free-form String. Nothing in the class computes or validates it.
     */
    private String identificador;

    public String getNomeMaquina() {
        return nomeMaquina;
    }

    public void setNomeMaquina(String nomeMaquina) {
        this.nomeMaquina = nomeMaquina;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getEnderecoMAC() {
        return enderecoMAC;
    }

    public void setEnderecoMAC(String enderecoMAC) {
        this.enderecoMAC = enderecoMAC;
    }

    public String getVersaoSistema() {
        return versaoSistema;
    }

    public void setVersaoSistema(String versaoSistema) {
        this.versaoSistema = versaoSistema;
    }

    public String getBuildSistema() {
        return buildSistema;
    }

    public void setBuildSistema(String buildSistema) {
        this.buildSistema = buildSistema;
    }

    public String getCompilacaoSistema() {
        return compilacaoSistema;
    }

    public void setCompilacaoSistema(String compilacaoSistema) {
        this.compilacaoSistema = compilacaoSistema;
    }

    public Object getVersaoEvdemex() {
        return versaoEvdemex;
    }

    public void setVersaoEvdemex(Object versaoEvdemex) {
        this.versaoEvdemex = versaoEvdemex;
    }

    public String getEnderecoServidorBaseDados() {
        return enderecoServidorBaseDados;
    }

    public void setEnderecoServidorBaseDados(String enderecoServidorBaseDados) {
        this.enderecoServidorBaseDados = enderecoServidorBaseDados;
    }

    public String getNomeBaseDados() {
        return nomeBaseDados;
    }

    public void setNomeBaseDados(String nomeBaseDados) {
        this.nomeBaseDados = nomeBaseDados;
    }

    public int getNumeroUsuariosLicenca() {
        return numeroUsuariosLicenca;
    }

    public void setNumeroUsuariosLicenca(int numeroUsuariosLicenca) {
        this.numeroUsuariosLicenca = numeroUsuariosLicenca;
    }

    public List<InfoFilial> getFiliais() {
        return filiais;
    }

    public void setFiliais(List<InfoFilial> filiais) {
        this.filiais = filiais;
    }

    public List<InfoLicenca> getLicencas() {
        return licencas;
    }

    public void setLicencas(List<InfoLicenca> licencas) {
        this.licencas = licencas;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getIdentificador() {
        return identificador;
    }

    public void setIdentificador(String identificador) {
        this.identificador = identificador;
    }
}
