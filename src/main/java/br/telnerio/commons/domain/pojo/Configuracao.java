/*
 * Holds one key and value setting: an int key, a String value, an optional filial id and a
 * description.
 */
package br.telnerio.commons.domain.pojo;

public class Configuracao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private int chave;
    private String valor;
    private Long idFilial;
    private String descricao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public int getChave() {
        return chave;
    }

    /**
     * Accepts a boxed key and maps null to 0. So setChave((Integer) null) stores 0 instead of
     * failing when the value is unboxed. A call with an int literal, such as setChave(7), picks
     * the primitive overload below.
     */
    public void setChave(Integer valor) {
        chave = valor == null ? 0 : valor;
    }

    public void setChave(int valor) {
        chave = valor;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }
}
