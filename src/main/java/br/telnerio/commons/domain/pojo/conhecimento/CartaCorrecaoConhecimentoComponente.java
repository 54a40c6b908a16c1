/*
 * Records one correction-letter change to a CT-e component: the new descricao, the id of the
 * component it corrects and the owning letter's id. idComponenteOriginal and componenteOriginal
 * point at the same ConhecimentoComponente, yet each setter writes only its own field, so the
 * caller keeps the two in step.
 */
package br.telnerio.commons.domain.pojo.conhecimento;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class CartaCorrecaoConhecimentoComponente extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String descricao;
    private Long idComponenteOriginal;
    private Long idCartaCorrecao;
    private ConhecimentoComponente componenteOriginal;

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

    public Long getIdComponenteOriginal() {
        return idComponenteOriginal;
    }

    public void setIdComponenteOriginal(Long valor) {
        idComponenteOriginal = valor;
    }

    public void setIdCartaCorrecao(Long valor) {
        idCartaCorrecao = valor;
    }

    public void setComponenteOriginal(ConhecimentoComponente valor) {
        componenteOriginal = valor;
    }
}
