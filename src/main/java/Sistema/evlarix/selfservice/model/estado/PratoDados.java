/*
 * Plate payload used for the plate-placed and remove-plate states. The string and amount fields
 * start as empty strings and BigDecimal.ZERO, so the view gets non-null values unless a caller
 * sets null. The comanda field and isPesoLivre have no initial value, so they start as null and
 * false.
 */
package Sistema.evlarix.selfservice.model.estado;

import Sistema.Control.Selfcheckout.Gourmet.Pojo.LancarProdutoResult;
import Sistema.evlarix.selfservice.controller.SelfServiceController;

import java.math.BigDecimal;

/**
 * Carrega os dados do prato, usados pela view para listar os dados do prato/produto.
 */
public class PratoDados implements IEstadoDados {
    public String codigoProduto = "";
    public String unidadeMedida = "";
    public BigDecimal precoUnitario = BigDecimal.ZERO;
    public BigDecimal pesoLiquido = BigDecimal.ZERO;
    public BigDecimal tara = BigDecimal.ZERO;
    public BigDecimal valorTotal = BigDecimal.ZERO;
    public boolean isPesoLivre;
    public Long comanda;

    @Override
    public String toString() {
        // Alternates fixed text from the two decoding helpers with each field in declaration
        // order; null fields are appended as "null".
        return (new StringBuilder()).insert(0, SelfServiceController.decryptText("")).append(this.codigoProduto).append(LancarProdutoResult.decodeXorString("")).append(this.unidadeMedida).append(SelfServiceController.decryptText("")).append(this.precoUnitario).append(LancarProdutoResult.decodeXorString("")).append(this.pesoLiquido).append(SelfServiceController.decryptText("")).append(this.tara).append(LancarProdutoResult.decodeXorString("")).append(this.valorTotal).append(SelfServiceController.decryptText("")).append(this.isPesoLivre).append(LancarProdutoResult.decodeXorString("")).append(this.comanda).append(SelfServiceController.decryptText("")).toString();
    }
}
