/*
 * Holds a category record: its id, a parent id, a code, a name and a variation flag. Each is set
 * and read through plain accessors with no checks.
 */
package br.telnerio.commons.domain.pojo;

public class CategoriaMercadoLivre extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * This is a primitive boolean, so a new instance reports false from isVariacao until
     * setVariacao is called.
     */
    private boolean variacao;
    /**
     * This can be written through setIdPai, but no getter for it exists in this class.
     */
    private Long idPai;
    private String codigo;
    private String nome;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isVariacao() {
        return variacao;
    }

    public void setIdPai(Long valor) {
        idPai = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public void setNome(String valor) {
        nome = valor;
    }

    public void setVariacao(boolean valor) {
        variacao = valor;
    }

    public String getNome() {
        return nome;
    }
}
