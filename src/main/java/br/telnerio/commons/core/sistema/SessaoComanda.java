/*
 * Extends the work session with fields for the command, table and POS apps: supervisor and
 * table/command flags, waiter, PDV number, app version, branch and user codes, branch name and
 * CNPJ, a preferences map and POS data. Every field is a plain property with no logic. None of
 * them are tied to the inherited ids or to the lazy loaders, so keeping them consistent is up to
 * whoever fills the session.
 */
package br.telnerio.commons.core.sistema;

import java.util.Map;

/**
 * Sessão dos aplicativos de comanda, mesa e POS: além do usuário e da filial, o garçom, o PDV e as permissões do aplicativo.
 */
public class SessaoComanda extends Sessao {

    private static final long serialVersionUID = 1L;

    /**
     * All flags start false.
     */
    private boolean supervisor;
    private boolean permiteMesa;
    private boolean permiteComanda;
    private Long idGarcom;
    private String nomeGarcom;
    /**
     * Integer, so null means no PDV was set, unlike versaoApp, which reads 0 when unset.
     */
    private Integer numeroPdv;
    private long versaoApp;
    private String cnpjFilial;
    /**
     * Independent of the inherited user id and name.
     */
    private String codigoUsuario;
    /**
     * Stored apart from the inherited getCodigoFilial, which reads from the loaded branch; the two
     * are not synced.
     */
    private String filialCodigo;
    private String nomeFilial;
    /**
     * Not transient, so the map and its values are serialized with the session and must be
     * serializable for that to succeed.
     */
    private Map<String, Object> preferencias;
    private boolean posIntegradoLicenciado;
    private String uuidPos;

    public boolean isSupervisor() {
        return supervisor;
    }

    public void setSupervisor(boolean supervisor) {
        this.supervisor = supervisor;
    }

    public boolean isPermiteMesa() {
        return permiteMesa;
    }

    public void setPermiteMesa(boolean permiteMesa) {
        this.permiteMesa = permiteMesa;
    }

    public boolean isPermiteComanda() {
        return permiteComanda;
    }

    public void setPermiteComanda(boolean permiteComanda) {
        this.permiteComanda = permiteComanda;
    }

    public Long getIdGarcom() {
        return idGarcom;
    }

    public void setIdGarcom(Long idGarcom) {
        this.idGarcom = idGarcom;
    }

    public String getNomeGarcom() {
        return nomeGarcom;
    }

    public void setNomeGarcom(String nomeGarcom) {
        this.nomeGarcom = nomeGarcom;
    }

    public Integer getNumeroPdv() {
        return numeroPdv;
    }

    public void setNumeroPdv(Integer numeroPdv) {
        this.numeroPdv = numeroPdv;
    }

    public long getVersaoApp() {
        return versaoApp;
    }

    public void setVersaoApp(long versaoApp) {
        this.versaoApp = versaoApp;
    }

    public String getCnpjFilial() {
        return cnpjFilial;
    }

    public void setCnpjFilial(String cnpjFilial) {
        this.cnpjFilial = cnpjFilial;
    }

    public String getCodigoUsuario() {
        return codigoUsuario;
    }

    public void setCodigoUsuario(String codigoUsuario) {
        this.codigoUsuario = codigoUsuario;
    }

    public String getFilialCodigo() {
        return filialCodigo;
    }

    public void setFilialCodigo(String filialCodigo) {
        this.filialCodigo = filialCodigo;
    }

    public String getNomeFilial() {
        return nomeFilial;
    }

    public void setNomeFilial(String nomeFilial) {
        this.nomeFilial = nomeFilial;
    }

    public Map<String, Object> getPreferencias() {
        return preferencias;
    }

    public void setPreferencias(Map<String, Object> preferencias) {
        this.preferencias = preferencias;
    }

    public boolean isPosIntegradoLicenciado() {
        return posIntegradoLicenciado;
    }

    public void setPosIntegradoLicenciado(boolean posIntegradoLicenciado) {
        this.posIntegradoLicenciado = posIntegradoLicenciado;
    }

    public String getUuidPos() {
        return uuidPos;
    }

    public void setUuidPos(String uuidPos) {
        this.uuidPos = uuidPos;
    }
}
