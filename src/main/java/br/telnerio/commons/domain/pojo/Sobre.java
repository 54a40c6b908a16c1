/*
 * Holds descriptive facts about a running installation for display: nomeSistema, build, versao,
 * versaoBase, host, ipBase, porta, licencaPrincipal and site. Every value is a String stored
 * exactly as given, with no parsing or checks, and the id only meets the AbstractPojo contract.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class Sobre extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String nomeSistema;
    /**
     * build and versao are separate strings; nothing here ties one to the other or compares them.
     */
    private String build;
    private String versaoBase;
    private String host;
    private String licencaPrincipal;
    private String site;
    private String ipBase;
    /**
     * The port is kept as text, so a value such as "8080" is never range-checked or converted
     * here; callers that parse it must handle non-numeric input.
     */
    private String porta;
    private String versao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getNomeSistema() {
        return nomeSistema;
    }

    public String getBuild() {
        return build;
    }

    public void setBuild(String valor) {
        build = valor;
    }

    public String getVersaoBase() {
        return versaoBase;
    }

    public void setVersaoBase(String valor) {
        versaoBase = valor;
    }

    public String getHost() {
        return host;
    }

    public String getLicencaPrincipal() {
        return licencaPrincipal;
    }

    public void setLicencaPrincipal(String valor) {
        licencaPrincipal = valor;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String valor) {
        site = valor;
    }

    public String getIpBase() {
        return ipBase;
    }

    public String getPorta() {
        return porta;
    }

    public void setVersao(String valor) {
        versao = valor;
    }

    public void setIpBase(String valor) {
        ipBase = valor;
    }

    public void setPorta(String valor) {
        porta = valor;
    }

    public void setHost(String valor) {
        host = valor;
    }

    public void setNomeSistema(String valor) {
        nomeSistema = valor;
    }
}
