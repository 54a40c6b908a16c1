/*
 * Pins down NotaFiscalItem's derived values: gross and taxable totals built from price, quantity,
 * item discount, subtotal discount and extra charges; the ICMS with its deferred part; the taxable
 * unit price; and the grouping key of rate-differential items. It also covers smaller flags and
 * aliases: firearm validity, pending price, gift, nature of operation and packaging. The tax
 * attributes are copied by property name through BeanUtil, the way a generated item takes its
 * original's taxes.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.domain.pojo.ItemVendaInterface;
import br.telnerio.commons.domain.pojo.enuns.StatusPrecoCompra;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * The totals of an invoice item as the tax calculation and the NF-e XML read them (CalculoImposto takes
 * getTotalBruto and getTotalBrutoComDesconto, the XML writes getTotalBrutoComDesconto as the product
 * value): computed from price, quantity and discounts of the item being typed, with the values not
 * informed counting as zero; and the copy of the tax fields from an item to the one generated from it.
 */
class NotaFiscalItemTest {

    /**
     * Builds decimals from strings, so the scale written in each literal is the scale that
     * assertEquals compares. BigDecimal.equals fails on 46.380 against 46.38.
     */
    private static BigDecimal bd(String valor) {
        return new BigDecimal(valor);
    }

    @Test
    void totaisDoItemDaNotaSaemDoPrecoQuantidadeEDescontos() {
        NotaFiscalItem item = new NotaFiscalItem();
        item.setPrecoUnitario(bd("12.345"));
        item.setQuantidade(bd("4"));
        item.setDesconto(bd("3.00"));

        // 12.345 x 4 = 49.380, which is expected as 49.38, so the value before the 3.00 discount
        // is rounded to two places. getTotalBruto is that value minus the discount, 46.38. With no
        // charges, the taxable total equals it.
        assertEquals(bd("49.38"), item.getTotalBrutoComDesconto());
        assertEquals(bd("46.38"), item.getTotalBruto());
        assertEquals(bd("46.38"), item.getTotalTributavel());

        item.setFrete(bd("10.00"));
        item.setSeguro(bd("2.00"));
        item.setOutrasDespesas(bd("5.00"));
        item.setDescontoSubtotal(bd("1.38"));
        // 46.38 + 10.00 freight + 2.00 insurance + 5.00 other expenses - 1.38 subtotal discount =
        // 62.00.
        assertEquals(bd("62.00"), item.getTotalTributavel());
        // The apportionment base leaves out freight, insurance and other expenses but still takes
        // the subtotal discount off: 46.38 - 1.38 = 45.00.
        assertEquals(bd("45.00"), item.getTotalTributavelRateio());
        // 49.38 + 17.00 of charges = 66.38, so neither the item discount nor the subtotal discount
        // is taken out here.
        assertEquals(bd("66.38"), item.getTotalTributavelComDesconto());
    }

    @Test
    void icmsDaOperacaoComDiferimentoSomaOIcmsEODiferido() {
        // the NF-e's ICMS51 group writes it as vICMSOp; CalculoImposto takes the deferred part out of the ICMS
        NotaFiscalItem item = new NotaFiscalItem();
        item.setIcms(bd("6.00"));
        item.setIcmsDiferido(bd("4.00"));
        // 6.00 + 4.00 = 10.00, and the expected scale 2 shows the sum keeps the operands' scale.
        assertEquals(bd("10.00"), item.getValorIcmsComDiferido());
    }

    @Test
    void camposDeImpostoDoItemOriginalPassamParaOItemGerado() {
        // as GeradorNotaFiscalItem forces the original item's taxes on the generated one
        NotaFiscalItem original = new NotaFiscalItem();
        original.setSituacaotributaria("20");
        original.setAliquotaPis(bd("1.65"));
        original.setIpi(bd("7.10"));
        original.setTaxaSiscomex(bd("154.23"));
        original.setAplicouRegraFiscalIcms(true);

        NotaFiscalItem gerado = new NotaFiscalItem();
        // Each name in getAtributosCalculoImposto is read from the original and written to the
        // generated item by name. Every listed name must therefore be a readable and writable
        // property of NotaFiscalItem.
        for (String atributo : original.getAtributosCalculoImposto()) {
            BeanUtil.set(gerado, atributo, BeanUtil.get(original, atributo));
        }

        assertEquals("20", gerado.getSituacaotributaria());
        assertEquals(bd("1.65"), gerado.getAliquotaPis());
        assertEquals(bd("7.10"), gerado.getIpi());
        assertEquals(bd("154.23"), gerado.getTaxaSiscomex());
        // Boolean flags travel through the same list as the decimal and text fields.
        assertTrue(gerado.isAplicouRegraFiscalIcms());
        // The narrower ICMS, PIS/COFINS and IPI lists must use the same exact property spelling,
        // including situacaotributaria in lower case.
        assertTrue(original.getAtributosIcms().contains("situacaotributaria"));
        assertTrue(original.getAtributosPisCofins().contains("aliquotaPis"));
        assertTrue(original.getAtributosIPI().contains("ipi"));
    }

    /**
     * Only product and rate vary between these items. The observation and adjustment ids are fixed
     * at 3 and 5, so they never split a group.
     */
    private static NotaFiscalItem diferencial(long idProduto, String aliquota) {
        NotaFiscalItem item = new NotaFiscalItem();
        item.setIdProduto(idProduto);
        item.setIdObservacaoLancamentoFiscal(3L);
        item.setIdAjusteDocumentoFiscal(5L);
        item.setAliquotaIcmsDiferencialEntrada(bd(aliquota));
        return item;
    }

    @Test
    void itensDoDiferencialDeAliquotaAgrupamPelaChaveDoLancamentoFiscal() {
        // NotaFiscalObsLancamentoFiscalCommonRN.gravarDiferencialAliquota groups by this key (a null key throws)
        Map<String, List<NotaFiscalItem>> grupos = Stream.of(diferencial(1, "6"), diferencial(1, "6"), diferencial(2, "6"), diferencial(1, "12"))
                .collect(Collectors.groupingBy(NotaFiscalItem::getChaveObsLancamentoFiscal));
        // Four items give three keys. The two items with product 1 at rate 6 share one key;
        // product 2 and rate 12 each start another, so both product and rate enter the key.
        assertEquals(3, grupos.size());
        // A separately built item with equal fields must give an equal key, so the key depends on
        // field values, not on the instance.
        assertEquals(2, grupos.get(diferencial(1, "6").getChaveObsLancamentoFiscal()).size());
    }

    @Test
    void itemTributavelIbsCbsLeCodigoENcmDoProduto() {
        // ClassificacaoTributariaIbsCbsRN looks up the classification by product code, then by NCM
        NotaFiscalItem item = new NotaFiscalItem();
        item.setProduto("123");
        item.setIdNcm(7L);
        // Assigned to the interface to prove NotaFiscalItem implements it. The interface getters
        // then answer the product code and the NCM id set above.
        ItemTributavelIbsCbsIs tributavel = item;
        assertEquals("123", tributavel.getCodigoProduto());
        assertEquals(7L, tributavel.getIdNcmNbs());
    }

    /** A firearm item is valid once its type, description and both serial numbers are filled, as the invoice screen checks. */
    @Test
    void armaValidaComTipoDescricaoESeries() {
        NotaFiscalItem item = new NotaFiscalItem();
        // The first constant is taken because any firearm type will do; the test varies only the
        // barrel serial number.
        item.setTipoArma(br.telnerio.commons.domain.pojo.enuns.TipoArmaFogo.values()[0]);
        item.setDescricaoArma("Pistola");
        item.setNumeroSerieArma("A1");
        // With type, description and one serial number filled, the item is still invalid until the
        // barrel serial number is set below.
        assertTrue(!item.isArmaValida());
        item.setNumeroSerieCanoArma("C1");
        assertTrue(item.isArmaValida());
    }

    /** The NF-e's vUnTrib when the taxable unit differs (GeradorXMLNFE): item total over the taxable quantity. */
    @Test
    void precoTributavelDoTotalPelaQuantidadeTributavel() {
        NotaFiscalItem item = new NotaFiscalItem();
        item.setPrecoUnitario(bd("10.00"));
        item.setQuantidade(bd("3"));
        item.setQuantidadeTributavel(bd("39"));
        // 10.00 x 3 = 30.00, and 30.00 / 39 = 0.7692307..., rounded to six places as 0.769231;
        // equals also checks that scale.
        assertEquals(bd("0.769231"), item.getPrecoUnitarioTributavel());
    }

    /** Entry invoice save (NotaFiscalView2.identificarItensPrecoCompraAlterado, NotaFiscalRN 3444): a changed purchase price is pending until priced. */
    @Test
    void precoPendenteEnquantoPrecoAlteradoNaoPrecificado() {
        NotaFiscalItem item = new NotaFiscalItem();
        item.setStatusPrecoItem(StatusPrecoCompra.PRECO_ALTERADO);
        // The status set by the system counts as pending. Once the user sets the price
        // (PRECO_ALTERADO_USUARIO), it no longer does.
        assertTrue(item.isPrecoPendente());
        item.setStatusPrecoItem(StatusPrecoCompra.PRECO_ALTERADO_USUARIO);
        assertTrue(!item.isPrecoPendente());
    }

    /** GeradorXMLNFSeNacional, ClassificacaoTributariaIbsCbsRN and the return's natures read the item's nature as Item answers it: its CFOP. */
    @Test
    void naturezaOperacaoDoItemEhSuaCfop() {
        NotaFiscalItem item = new NotaFiscalItem();
        item.setIdCfop(7L);
        // The expected value is boxed so that assertEquals compares two Long objects: the CFOP id
        // 7 comes back as the nature id.
        assertEquals(Long.valueOf(7L), item.getIdNaturezaOperacao());
    }

    /** A gift billed from a DAV or order (GeradorNotaFiscalItem marks brindeImportado) is left out of the subtotal discount base (NotaFiscalRN.buscarBaseDescontoDosItens). */
    @Test
    void brindeFaturadoDoPedidoEhBrinde() {
        NotaFiscalItem item = new NotaFiscalItem();
        // A new item is not a gift, and setting brindeImportado to 1 alone is enough to make it
        // one.
        assertTrue(!item.isBrinde());
        item.setBrindeImportado(1);
        assertTrue(item.isBrinde());
    }

    @Test
    void fatorDaEmbalagemDoColetorCaiNaEmbalagemDoItem() {
        // EDIRN.buscaItensFaturamento sets it through ItemVendaInterface; the invoice, stock and returns read getEmbalagem
        NotaFiscalItem item = new NotaFiscalItem();
        ItemVendaInterface itemVenda = item;
        itemVenda.setFatorConversao(bd("12"));
        // The factor written through the interface is read back as the packaging, so both names
        // share one value on the item.
        assertEquals(bd("12"), item.getEmbalagem());
    }

    @Test
    void itemDoColetorSemEmbalagemContaAQuantidadeUmaVez() {
        // EDIRN.buscaItensFaturamento leaves the factor alone for a product without packaging; the save multiplies by it
        NotaFiscalItem item = new NotaFiscalItem();
        ItemVendaInterface itemVenda = item;
        itemVenda.setQuantidade(bd("3"));
        // A packaging that was never set must default to one, because 3 x packaging is expected to
        // stay 3. A null default would throw at multiply.
        assertEquals(bd("3"), item.getQuantidade().multiply(item.getEmbalagem()));
    }
}
