/*
 * Holds one named phase with a description, linked to an operation by idOperacao.
 */
package br.telnerio.commons.domain.pojo.producao;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class FaseOperacaoOrdemProducao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * nomeFase and descricao are free strings, with no length or null checks.
     */
    private String nomeFase;
    private String descricao;
    /**
     * Only the operation's id is kept, so the phase carries no operation object.
     */
    private Long idOperacao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getNomeFase() {
        return nomeFase;
    }

    public void setNomeFase(String valor) {
        nomeFase = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setIdOperacao(Long valor) {
        idOperacao = valor;
    }
}
