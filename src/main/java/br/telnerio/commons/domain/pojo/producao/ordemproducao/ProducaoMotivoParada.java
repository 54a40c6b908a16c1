/*
 * Stop-reason entry with an id and a free-text description, each with a plain getter and setter
 * and no validation; it has no code field, unlike ProducaoMotivoPerda.
 */
package br.telnerio.commons.domain.pojo.producao.ordemproducao;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ProducaoMotivoParada extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String descricao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }
}
