/*
 * Carries an id and two counters, one for products and one for services, set only through setters;
 * the counters are primitive ints, so any counter left unset stays at zero.
 */
package br.telnerio.commons.domain.pojo;

public class ProdutoWidget extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private int quantidadeProdutos;
    private int quantidadeServicos;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setQuantidadeProdutos(int valor) {
        quantidadeProdutos = valor;
    }

    public void setQuantidadeServicos(int valor) {
        quantidadeServicos = valor;
    }
}
