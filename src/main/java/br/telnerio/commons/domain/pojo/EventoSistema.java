/*
 * Carries one system event as a mutable bean. It records who raised it and at which branch
 * (idUsuario, idFilial), how it is classified (categoria, tipoEvento, tipoPendencia, acao), its
 * text, an optional custom solution, and the avisar and replicar flags. Every accessor only reads
 * or writes its field, with no checks. Until a caller sets them, the objects stay null, the flags
 * false, and millis and quantidade 0. The uuid and millis values are stored as given, and nothing
 * here generates them.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.CategoriaEventoSistema;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoPendencia;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import br.telnerio.commons.modulo.ferramentas.centralpendencias.enums.TipoEventoSistema;
import br.telnerio.commons.modulo.ferramentas.centralpendencias.enums.PendenciaSistemaAcaoEnum;
import br.telnerio.commons.modulo.ferramentas.centralpendencias.enums.PendenciaSistemaTipoEnum;

public class EventoSistema extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private boolean avisar;
    private CategoriaEventoSistema categoria;
    private String descricao;
    private boolean replicar;
    private UUID uuid;
    /**
     * Raw long with no unit or clock enforced by this class; it reads 0 until setMillis is called.
     */
    private long millis;
    private String solucaoPersonalizada;
    private PendenciaSistemaAcaoEnum acao;
    private Long idFilial;
    @BDTransient
    private Object[] parametros;
    private PendenciaSistemaTipoEnum tipoPendencia;
    private int quantidade;
    private Long idUsuario;
    private TipoEventoSistema tipoEvento;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isAvisar() {
        return avisar;
    }

    public void setAvisar(boolean valor) {
        avisar = valor;
    }

    public CategoriaEventoSistema getCategoria() {
        return categoria;
    }

    public void setCategoria(CategoriaEventoSistema valor) {
        categoria = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public boolean isReplicar() {
        return replicar;
    }

    public void setReplicar(boolean valor) {
        replicar = valor;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID valor) {
        uuid = valor;
    }

    public long getMillis() {
        return millis;
    }

    public void setMillis(long valor) {
        millis = valor;
    }

    public String getSolucaoPersonalizada() {
        return solucaoPersonalizada;
    }

    public void setSolucaoPersonalizada(String valor) {
        solucaoPersonalizada = valor;
    }

    public PendenciaSistemaAcaoEnum getAcao() {
        return acao;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public Object[] getParametros() {
        return parametros;
    }

    /**
     * Varargs rules apply: setParametros() stores an empty array, and setParametros(a, b) stores a
     * new two-element array. Passing an existing Object[] stores that same array, so later writes
     * to it by the caller show through getParametros. A single null cast to Object[] stores null.
     */
    public void setParametros(Object... valor) {
        parametros = valor;
    }

    public PendenciaSistemaTipoEnum getTipoPendencia() {
        return tipoPendencia;
    }

    public int getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(int valor) {
        quantidade = valor;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public TipoEventoSistema getTipoEvento() {
        return tipoEvento;
    }

    public void setTipoEvento(TipoEventoSistema valor) {
        tipoEvento = valor;
    }

    public void setAcao(PendenciaSistemaAcaoEnum valor) {
        acao = valor;
    }

    public void setTipoPendencia(PendenciaSistemaTipoEnum valor) {
        tipoPendencia = valor;
    }
}
