/*
 * Snapshot of one PDV's state, overwritten field by field through its setters. Nothing here
 * compares timestamps or replication ids, so keeping only the newest status is up to callers.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.time.LocalDateTime;

/**
 * Ultimo status enviado por um PDV ao servidor: filial (codigo), numero do PDV, operador logado, a hora do envio,
 * o ultimo id do log do replicador ja aplicado e se a carga da base esta atualizada.
 */
public class StatusPdv extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /** Codigo da filial do PDV. */
    private String filial;
    /**
     * An Integer, so it may be null, unlike the int pdv fields in LogOperacao and PdvConfLocal.
     */
    private Integer pdv;
    /** Operador logado no PDV; null quando nao ha ninguem logado. */
    private String usuario;
    private LocalDateTime dataHoraAtualizacao;
    /**
     * A Long that may be null before anything is applied. Compare it with equals or unboxed values
     * rather than ==, because boxed Long values outside the small cached range are distinct
     * objects.
     */
    private Long ultimoIdReplicado;
    /**
     * A boolean that defaults to false, so a status that never set it reports the base as not up
     * to date.
     */
    private boolean cargaBaseAtualizada;
    /**
     * NFC-e series kept as text, set independently of filial and pdv.
     */
    private String serieNfce;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getFilial() {
        return filial;
    }

    public void setFilial(String valor) {
        filial = valor;
    }

    public Integer getPdv() {
        return pdv;
    }

    public void setPdv(Integer valor) {
        pdv = valor;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String valor) {
        usuario = valor;
    }

    public LocalDateTime getDataHoraAtualizacao() {
        return dataHoraAtualizacao;
    }

    public void setDataHoraAtualizacao(LocalDateTime valor) {
        dataHoraAtualizacao = valor;
    }

    public Long getUltimoIdReplicado() {
        return ultimoIdReplicado;
    }

    public void setUltimoIdReplicado(Long valor) {
        ultimoIdReplicado = valor;
    }

    public boolean isCargaBaseAtualizada() {
        return cargaBaseAtualizada;
    }

    public void setCargaBaseAtualizada(boolean valor) {
        cargaBaseAtualizada = valor;
    }

    public String getSerieNfce() {
        return serieNfce;
    }

    public void setSerieNfce(String valor) {
        serieNfce = valor;
    }
}
