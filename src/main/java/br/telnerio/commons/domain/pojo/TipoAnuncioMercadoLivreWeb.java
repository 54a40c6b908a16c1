/*
 * A lighter ad-type record carrying only id and nome, with plain accessors for both and no
 * validation.
 */
package br.telnerio.commons.domain.pojo;

public class TipoAnuncioMercadoLivreWeb extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * May be null; no default value is assigned.
     */
    private String nome;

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

    public void setNome(String valor) {
        nome = valor;
    }
}
