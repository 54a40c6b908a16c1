package br.telnerio.commons.domain.pojo;

public class ProdutoSimilar extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idProduto;
    private String codigo;
    private String codigoPai;
    private Long idProdutoFilho;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getCodigoPai() {
        return codigoPai;
    }

    public Long getIdProdutoFilho() {
        return idProdutoFilho;
    }
}
