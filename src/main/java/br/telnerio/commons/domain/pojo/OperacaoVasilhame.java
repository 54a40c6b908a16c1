/*
 * Links an operation id to a vasilhame id with a free-text observacao, all held as plain nullable
 * fields behind getters and setters.
 */
package br.telnerio.commons.domain.pojo;

public class OperacaoVasilhame extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    /**
     * Every field is a boxed type or a String, so each stays null until its setter is called.
     */
    private Long id;
    private Long idOperacao;
    private Long idVasilhame;
    private String observacao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdOperacao(Long valor) {
        idOperacao = valor;
    }

    public Long getIdVasilhame() {
        return idVasilhame;
    }

    public void setIdVasilhame(Long valor) {
        idVasilhame = valor;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String valor) {
        observacao = valor;
    }
}
