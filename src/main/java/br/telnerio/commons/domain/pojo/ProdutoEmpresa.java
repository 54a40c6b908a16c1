/*
 * Pairs a company id with a product id under its own id, one object per link. Both ids are plain
 * Longs stored as given, so null or duplicate pairs are neither rejected nor merged here.
 */
package br.telnerio.commons.domain.pojo;

public class ProdutoEmpresa extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idEmpresa;
    private Long idProduto;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(Long valor) {
        idEmpresa = valor;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }
}
