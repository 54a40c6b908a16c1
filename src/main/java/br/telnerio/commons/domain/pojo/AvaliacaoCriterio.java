/*
 * Links one evaluation criterion to one reseller by their ids; both can only be set.
 */
package br.telnerio.commons.domain.pojo;

public class AvaliacaoCriterio extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idCriterioAvaliacao;
    private Long idRevenda;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdCriterioAvaliacao(Long valor) {
        idCriterioAvaliacao = valor;
    }

    public void setIdRevenda(Long valor) {
        idRevenda = valor;
    }
}
