/*
 * Records one contact history entry for an entity: the history type id, the date and time, a
 * description, and the entity and user involved. The user is kept both as idUsuario and as
 * nomeUsuario. The entity and the history type are held as ids only, not as loaded objects.
 */
package br.telnerio.commons.domain.pojo;

import java.time.LocalDateTime;

public class ContatoEntidade extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idTipoHistoricoContato;
    /**
     * A LocalDateTime without a zone. Nothing here fills it automatically, so the caller supplies
     * the moment.
     */
    private LocalDateTime dataHora;
    private String descricao;
    private Long idEntidade;
    private Long idUsuario;
    private String nomeUsuario;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdTipoHistoricoContato() {
        return idTipoHistoricoContato;
    }

    public void setIdTipoHistoricoContato(Long valor) {
        idTipoHistoricoContato = valor;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime valor) {
        dataHora = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setIdEntidade(Long valor) {
        idEntidade = valor;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public void setNomeUsuario(String valor) {
        nomeUsuario = valor;
    }

    public Long getIdEntidade() {
        return idEntidade;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public String getNomeUsuario() {
        return nomeUsuario;
    }
}
