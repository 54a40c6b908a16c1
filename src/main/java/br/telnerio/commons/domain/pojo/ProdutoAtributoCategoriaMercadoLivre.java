package br.telnerio.commons.domain.pojo;

public class ProdutoAtributoCategoriaMercadoLivre extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String valor;
    private Long idProduto;
    private String atributo;
    private String unidade;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        valor = valor;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public String getAtributo() {
        return atributo;
    }

    public String getUnidade() {
        return unidade;
    }
}
