/*
 * Marks one variation of a product inside a promotion. It is linked through idPromocaoProduto to
 * the PromocaoProduto whose variacoes list holds it. It carries a selected flag plus ids and texts
 * copied in through setters.
 */
package br.telnerio.commons.domain.pojo;

public class PromocaoVariacao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * variacao is an Integer, so an unset variation reads null.
     */
    private Integer variacao;
    private Long idPromocaoProduto;
    /**
     * Primitive flag, false until setSelecionado(true) is called.
     */
    private boolean selecionado;
    private String codigo;
    private String produto;
    private String descricao;
    private Long idPromocao;
    private Long idProduto;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Integer getVariacao() {
        return variacao;
    }

    public void setVariacao(Integer valor) {
        variacao = valor;
    }

    public Long getIdPromocaoProduto() {
        return idPromocaoProduto;
    }

    public void setIdPromocaoProduto(Long valor) {
        idPromocaoProduto = valor;
    }

    public boolean isSelecionado() {
        return selecionado;
    }

    public void setSelecionado(boolean valor) {
        selecionado = valor;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public void setProduto(String valor) {
        produto = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setIdPromocao(Long valor) {
        idPromocao = valor;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }
}
