/*
 * Pairs one barcode string with the id of its product. ProdutoRP keeps a list of these in
 * codigosBarra.
 */
package evlarix.unimobile.pojo;

// Código de barras de um produto enviado ao aplicativo de comanda
public class ProdutoEanRP {

    private Long idProduto;
    private String ean;

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long idProduto) {
        this.idProduto = idProduto;
    }

    public String getEan() {
        return ean;
    }

    public void setEan(String ean) {
        this.ean = ean;
    }
}
