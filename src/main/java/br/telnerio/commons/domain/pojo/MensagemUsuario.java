/*
 * A message addressed to users: its title, its creation time and one MensagemUsuarioItem per
 * recipient.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class MensagemUsuario extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String titulo;
    @BDTransient
    private List<MensagemUsuarioItem> itens = new ArrayList<>();
    private LocalDateTime dataCriacao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String valor) {
        titulo = valor;
    }

    public List<MensagemUsuarioItem> getItens() {
        return itens;
    }

    public LocalDateTime getDataCriacao() {
        return dataCriacao;
    }

    public void setDataCriacao(LocalDateTime valor) {
        dataCriacao = valor;
    }
}
