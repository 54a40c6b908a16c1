/*
 * Records one SPC operation on an entity: its TipoOperacaoSPC, the moment it happened, the user
 * who made it (by id and by name) and the entity's id. It only stores what its setters receive,
 * and nothing is derived or checked, so every field stays null until it is set.
 */
package br.telnerio.commons.domain.pojo.entidade;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.TipoOperacaoSPC;

import java.time.LocalDateTime;

public class EntidadeSPCHistorico extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TipoOperacaoSPC tipoOperacaoSPC;
    private LocalDateTime dataOperacao;
    /**
     * The user's id and name live in separate fields and are set independently, so setting one
     * neither fills nor checks the other.
     */
    private Long idusuarioalteracao;
    private String usuarioalteracao;
    private Long idEntidade;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoOperacaoSPC getTipoOperacaoSPC() {
        return tipoOperacaoSPC;
    }

    public void setTipoOperacaoSPC(TipoOperacaoSPC valor) {
        tipoOperacaoSPC = valor;
    }

    public void setDataOperacao(LocalDateTime valor) {
        dataOperacao = valor;
    }

    public void setIdusuarioalteracao(Long valor) {
        idusuarioalteracao = valor;
    }

    public void setUsuarioalteracao(String valor) {
        usuarioalteracao = valor;
    }

    public void setIdEntidade(Long valor) {
        idEntidade = valor;
    }

    public LocalDateTime getDataOperacao() {
        return dataOperacao;
    }

    public Long getIdusuarioalteracao() {
        return idusuarioalteracao;
    }

    public String getUsuarioalteracao() {
        return usuarioalteracao;
    }

    public Long getIdEntidade() {
        return idEntidade;
    }
}
