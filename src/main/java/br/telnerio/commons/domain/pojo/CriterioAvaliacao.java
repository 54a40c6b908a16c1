/*
 * Links a criterion record, by its id, to a client classification id; both are boxed Longs and
 * stay null until set.
 */
package br.telnerio.commons.domain.pojo;

public class CriterioAvaliacao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idClassificacaoCliente;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdClassificacaoCliente() {
        return idClassificacaoCliente;
    }

    public void setIdClassificacaoCliente(Long valor) {
        idClassificacaoCliente = valor;
    }
}
