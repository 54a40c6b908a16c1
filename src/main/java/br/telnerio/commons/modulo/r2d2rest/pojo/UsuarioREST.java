/*
 * Describes a user for the app: identity, two role flags, discount limits, work place and stock
 * location, a free-form preferences map, a list of PropriedadeREST and the per-branch profile
 * entries. It is a plain mutable bean with no logic; the map and both lists start null, so readers
 * must handle a missing value, while the two boolean flags start false.
 */
package br.telnerio.commons.modulo.r2d2rest.pojo;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

public class UsuarioREST {

    /**
     * The boolean getters are named getAdministrador and getSupervisor rather than isX; bean tools
     * accept the get prefix for booleans, so the properties are still seen as administrador and
     * supervisor.
     */
    private boolean administrador;
    private String codigo;
    private Long id;
    private String nome;
    private Long pautaUsuario;
    /**
     * Kept as BigDecimal so percentages compare and add exactly; null means no value was set,
     * which is distinct from zero.
     */
    private BigDecimal percentualDesconto;
    private boolean supervisor;
    private Long localTrabalho;
    private Long localEstoqueTrabalho;
    /**
     * The two maximum discounts are separate values; nothing here compares them with
     * percentualDesconto or with each other.
     */
    private BigDecimal descontoMaxFisicaUsuario;
    private BigDecimal descontoMaxJuridicaUsuario;
    /**
     * A single branch id on the user itself, separate from the branches listed in
     * usuarioFilialList; this class does not keep them in step.
     */
    private Long idFilial;
    /**
     * Declared as HashMap, not Map, so a setter caller must pass a HashMap; values are untyped
     * Object, so readers must cast each entry themselves.
     */
    private HashMap<String,Object> preferencias;
    private List<PropriedadeREST> propriedades;
    /**
     * idPerfil and nomePerfil are one profile stored on the user, distinct from the per-branch
     * profiles in usuarioFilialList, and nothing here ties the two.
     */
    private Long idPerfil;
    private String nomePerfil;
    private List<UsuarioFilialREST> usuarioFilialList;

    public boolean getAdministrador() {
        return administrador;
    }

    public void setAdministrador(boolean administrador) {
        this.administrador = administrador;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public Long getPautaUsuario() {
        return pautaUsuario;
    }

    public void setPautaUsuario(Long pautaUsuario) {
        this.pautaUsuario = pautaUsuario;
    }

    public BigDecimal getPercentualDesconto() {
        return percentualDesconto;
    }

    public void setPercentualDesconto(BigDecimal percentualDesconto) {
        this.percentualDesconto = percentualDesconto;
    }

    public boolean getSupervisor() {
        return supervisor;
    }

    public void setSupervisor(boolean supervisor) {
        this.supervisor = supervisor;
    }

    public Long getLocalTrabalho() {
        return localTrabalho;
    }

    public void setLocalTrabalho(Long localTrabalho) {
        this.localTrabalho = localTrabalho;
    }

    public Long getLocalEstoqueTrabalho() {
        return localEstoqueTrabalho;
    }

    public void setLocalEstoqueTrabalho(Long localEstoqueTrabalho) {
        this.localEstoqueTrabalho = localEstoqueTrabalho;
    }

    public BigDecimal getDescontoMaxFisicaUsuario() {
        return descontoMaxFisicaUsuario;
    }

    public void setDescontoMaxFisicaUsuario(BigDecimal descontoMaxFisicaUsuario) {
        this.descontoMaxFisicaUsuario = descontoMaxFisicaUsuario;
    }

    public BigDecimal getDescontoMaxJuridicaUsuario() {
        return descontoMaxJuridicaUsuario;
    }

    public void setDescontoMaxJuridicaUsuario(BigDecimal descontoMaxJuridicaUsuario) {
        this.descontoMaxJuridicaUsuario = descontoMaxJuridicaUsuario;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long idFilial) {
        this.idFilial = idFilial;
    }

    public HashMap<String,Object> getPreferencias() {
        return preferencias;
    }

    public void setPreferencias(HashMap<String,Object> preferencias) {
        this.preferencias = preferencias;
    }

    public List<PropriedadeREST> getPropriedades() {
        return propriedades;
    }

    public void setPropriedades(List<PropriedadeREST> propriedades) {
        this.propriedades = propriedades;
    }

    public Long getIdPerfil() {
        return idPerfil;
    }

    public void setIdPerfil(Long idPerfil) {
        this.idPerfil = idPerfil;
    }

    public String getNomePerfil() {
        return nomePerfil;
    }

    public void setNomePerfil(String nomePerfil) {
        this.nomePerfil = nomePerfil;
    }

    public List<UsuarioFilialREST> getUsuarioFilialList() {
        return usuarioFilialList;
    }

    public void setUsuarioFilialList(List<UsuarioFilialREST> usuarioFilialList) {
        this.usuarioFilialList = usuarioFilialList;
    }
}
