/*
 * Implements IOpcional with a stored id and description. getIcone is fixed to return null, so this
 * type never carries icon bytes.
 */
package br.telnerio.commons.domain.pojo;

public class Opcional extends AbstractPojo implements IOpcional {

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

    @Override
    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    /** O opcional legado não tem ícone. */
    @Override
    public byte[] getIcone() {
        // Callers that reach this class through IOpcional must handle a null array before reading
        // or rendering it.
        return null;
    }
}
