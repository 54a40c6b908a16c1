/*
 * Holds one supervisor control entry for a PDV: operation, item and finalizador ids, a
 * TipoLiberacaoSupervisorPdv, a timestamp, user and supervisor ids, a replication status, a
 * control hash, a complement text and the PDV number. The supervisor id is a primitive long, so
 * its boxed setter folds null into 0, and the replication status is kept as a string taken as
 * given or from a StatusReplicacao's id.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusReplicacao;

import java.time.LocalDateTime;

public class ControleSupervisorPdv extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idOperacao;
    private TipoLiberacaoSupervisorPdv tipoLiberacao;
    private LocalDateTime dataHora;
    private Long idUsuario;
    /**
     * Primitive, so 0 stands for no supervisor both on a fresh object and after
     * setIdUsuarioSupervisor(null); callers cannot tell those apart from a real id of 0.
     */
    private long idUsuarioSupervisor;
    private String replicacao;
    private String hashControle;
    private Long idItem;
    private String complemento;
    private Long idFinalizador;
    /**
     * Primitive int, so it reads 0 until setPdv is called.
     */
    private int pdv;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdOperacao() {
        return idOperacao;
    }

    public void setIdOperacao(Long valor) {
        idOperacao = valor;
    }

    public TipoLiberacaoSupervisorPdv getTipoLiberacao() {
        return tipoLiberacao;
    }

    public void setTipoLiberacao(TipoLiberacaoSupervisorPdv valor) {
        tipoLiberacao = valor;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime valor) {
        dataHora = valor;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public long getIdUsuarioSupervisor() {
        return idUsuarioSupervisor;
    }

    /**
     * Without the null check, unboxing a null Long into this primitive field would throw
     * NullPointerException.
     */
    public void setIdUsuarioSupervisor(Long valor) {
        idUsuarioSupervisor = valor == null ? 0L : valor;
    }

    public void setIdUsuarioSupervisor(long valor) {
        idUsuarioSupervisor = valor;
    }

    public String getReplicacao() {
        return replicacao;
    }

    /**
     * Same conversion as in ControleSupervisorGourmet: the enum's id as text, and null for null.
     */
    public void setReplicacao(StatusReplicacao valor) {
        replicacao = valor == null ? null : String.valueOf(valor.getId());
    }

    public void setReplicacao(String valor) {
        replicacao = valor;
    }

    public String getHashControle() {
        return hashControle;
    }

    public Long getIdItem() {
        return idItem;
    }

    public void setIdItem(Long valor) {
        idItem = valor;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String valor) {
        complemento = valor;
    }

    public Long getIdFinalizador() {
        return idFinalizador;
    }

    public void setIdFinalizador(Long valor) {
        idFinalizador = valor;
    }

    public int getPdv() {
        return pdv;
    }

    public void setPdv(int valor) {
        pdv = valor;
    }
}
