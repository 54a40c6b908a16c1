/*
 * Holds a nome and a selecionado flag under an id; the flag starts false, and nothing here ties it
 * to the name or the id.
 */
package br.telnerio.commons.domain.pojo;

public class GrupoEntrega extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String nome;
    private boolean selecionado;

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

    public boolean isSelecionado() {
        return selecionado;
    }

    public void setSelecionado(boolean valor) {
        selecionado = valor;
    }

    public void setNome(String valor) {
        nome = valor;
    }
}
