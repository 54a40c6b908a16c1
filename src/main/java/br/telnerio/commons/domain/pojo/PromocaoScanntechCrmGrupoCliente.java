/*
 * Records one client group linked to a promotion, by both codigoPromocao and idPromocao, together
 * with the group code, a type text, and the time and returned text of the last update. Only the
 * group code and type have getters; the rest is set through setters here.
 */
package br.telnerio.commons.domain.pojo;

import java.time.LocalDateTime;

public class PromocaoScanntechCrmGrupoCliente extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * LocalDateTime carries no time zone, so the stored moment depends on the zone of whoever sets
     * it.
     */
    private LocalDateTime dataHoraUltimaAtualizacao;
    private String retornoUltimaAtualizacao;
    private String codigoPromocao;
    private Long idPromocao;
    private String codigoGrupoScanntech;
    private String tipo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setDataHoraUltimaAtualizacao(LocalDateTime valor) {
        dataHoraUltimaAtualizacao = valor;
    }

    public void setRetornoUltimaAtualizacao(String valor) {
        retornoUltimaAtualizacao = valor;
    }

    public void setCodigoPromocao(String valor) {
        codigoPromocao = valor;
    }

    public void setIdPromocao(Long valor) {
        idPromocao = valor;
    }

    public String getCodigoGrupoScanntech() {
        return codigoGrupoScanntech;
    }

    public void setCodigoGrupoScanntech(String valor) {
        codigoGrupoScanntech = valor;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String valor) {
        tipo = valor;
    }
}
