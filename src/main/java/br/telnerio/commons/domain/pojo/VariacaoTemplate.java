/*
 * Holds a variation template as plain accessors: a numeric type, a description, an order and a
 * code.
 */
package br.telnerio.commons.domain.pojo;

public class VariacaoTemplate extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * tipo and ordem are primitive ints, so a template whose values were never set reads both as
     * 0.
     */
    private int tipo;
    private String descricao;
    private int ordem;
    private Long codigo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int valor) {
        tipo = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public int getOrdem() {
        return ordem;
    }

    public void setOrdem(int valor) {
        ordem = valor;
    }

    /**
     * codigo can only be written here, because the class has no getter for it.
     */
    public void setCodigo(Long valor) {
        codigo = valor;
    }
}
