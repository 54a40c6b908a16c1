/*
 * Checks two parts of a valued inventory row: the total cost derived from quantity and unit cost,
 * and the keys that group rows into ICMS and PIS/COFINS totals.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;

class InventarioValorizadoTest {

    @Test
    void linhaNovaSomaQuantidadeECustoTotalEQuantidadeVezesCusto() {
        InventarioValorizado i = new InventarioValorizado();
        // A new row's quantity is added to, so it must start non-null; the expected 3 = 2 × 1.50
        // holds only if it starts at zero.
        i.setQuantidade(i.getQuantidade().add(new BigDecimal("2")));
        i.setCustoUnitario(new BigDecimal("1.50"));
        // compareTo ignores scale, so 3 matches a total of 3.00 or 3.0000.
        assertEquals(0, new BigDecimal("3").compareTo(i.getCustoTotal()));
    }

    /** The inventory's totals by taxation group the rows by their product's ICMS taxation and rate, and its PIS/COFINS CST. */
    @Test
    void totaisPorTributacaoAgrupamPelaTributacaoDoProduto() {
        // These two rows have equal taxation, rate and CST but separate products, so the ICMS key
        // must depend on those values and not on object identity.
        InventarioValorizado tributado = linha(TributacaoProduto.TRIBUTADO, "18", CstPisCofins.TRIBUTAVEL_ALIQUOTA_NORMAL);
        InventarioValorizado outroTributado = linha(TributacaoProduto.TRIBUTADO, "18", CstPisCofins.TRIBUTAVEL_ALIQUOTA_NORMAL);
        InventarioValorizado isento = linha(TributacaoProduto.ISENTO, "0", CstPisCofins.ISENTA_CONTRIBUICAO);
        List<InventarioValorizado> lista = List.of(tributado, outroTributado, isento);

        Map<String, List<InventarioValorizado>> icms = lista.stream().collect(Collectors.groupingBy(InventarioValorizado::getChaveIcms));
        Map<String, List<InventarioValorizado>> pisCofins = lista.stream().collect(Collectors.groupingBy(InventarioValorizado::getChavePisCofins));
        // The key's text is never asserted; the test only requires that equal inputs group
        // together and different ones apart.
        assertEquals(2, icms.get(tributado.getChaveIcms()).size());
        assertEquals(1, icms.get(isento.getChaveIcms()).size());
        // The PIS/COFINS key is the CST code, so TRIBUTAVEL_ALIQUOTA_NORMAL gives "01" and
        // ISENTA_CONTRIBUICAO gives "07", read here from the row's product.
        assertEquals(2, pisCofins.get("01").size());
        assertEquals("07", isento.getProdutoValorizado().getChavePisCofins());
    }

    /**
     * Sets only the product's taxation, rate and CST, leaving every other field of the row at its
     * default.
     */
    private static InventarioValorizado linha(TributacaoProduto tributacao, String aliquota, CstPisCofins cst) {
        ProdutoValorizado produto = new ProdutoValorizado();
        produto.setTributacaoPaf(tributacao);
        produto.setAliquotaIcms(new BigDecimal(aliquota));
        produto.setCstPisCofins(cst);
        InventarioValorizado linha = new InventarioValorizado();
        linha.setProdutoValorizado(produto);
        return linha;
    }
}
