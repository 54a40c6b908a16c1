/*
 * Discount reason with a Long id, a name and an Integer code. The code reads null until set, and
 * none of the setters check their input.
 */
package br.telnerio.commons.domain.pojo;

public class MotivoDesconto extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String nome;
    private Integer codigo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getNome() {
        return nome;
    }

    public Integer getCodigo() {
        return codigo;
    }

    public void setNome(String valor) {
        nome = valor;
    }

    public void setCodigo(Integer valor) {
        codigo = valor;
    }
}
