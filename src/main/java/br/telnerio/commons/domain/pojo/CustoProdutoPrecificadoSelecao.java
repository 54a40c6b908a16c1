/*
 * Links one idCustoProdutoSelecao to one idPrecoProduto under its own id. Both keys are bare Longs
 * that start null and are set independently, so a half-filled link exists until both setters have
 * run.
 */
package br.telnerio.commons.domain.pojo;

public class CustoProdutoPrecificadoSelecao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idCustoProdutoSelecao;
    private Long idPrecoProduto;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdCustoProdutoSelecao() {
        return idCustoProdutoSelecao;
    }

    public void setIdCustoProdutoSelecao(Long valor) {
        idCustoProdutoSelecao = valor;
    }

    public Long getIdPrecoProduto() {
        return idPrecoProduto;
    }

    public void setIdPrecoProduto(Long valor) {
        idPrecoProduto = valor;
    }
}
