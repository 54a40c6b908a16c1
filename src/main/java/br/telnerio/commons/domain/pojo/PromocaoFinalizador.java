/*
 * Links a promotion, through idPromocao, to one finalizador code and keeps the finalizador name
 * for display. It stores only what the setters give it.
 */
package br.telnerio.commons.domain.pojo;

public class PromocaoFinalizador extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /** Codigo do finalizador da promocao. */
    private Integer finalizador;
    private Long idPromocao;
    /**
     * id, idPromocao and finalizador are boxed, so an unset value reads as null, not zero.
     */
    private String nomeFinalizador;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Integer getFinalizador() {
        return finalizador;
    }

    public void setFinalizador(Integer valor) {
        finalizador = valor;
    }

    public String getNomeFinalizador() {
        return nomeFinalizador;
    }

    public void setIdPromocao(Long valor) {
        idPromocao = valor;
    }

    public void setNomeFinalizador(String valor) {
        nomeFinalizador = valor;
    }

    public Long getIdPromocao() {
        return idPromocao;
    }
}
