/*
 * Exercises FormacaoPrecoRN's copy and pricing calculations on FormacaoPreco objects held in
 * memory. Every test builds the rule with a null argument, so these methods must work without it.
 * Each calculation writes its results back into the formation it is given, and the assertions read
 * them from there. The expected figures follow from the inputs each test sets.
 */
package br.telnerio.commons.modulo.preco.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.FormacaoPrecoPautaPreco;
import br.telnerio.commons.domain.pojo.NotaFiscalItemComposicaoPreco;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoReplicacaoFormacaoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoValorCalculoCusto;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The pricing window's copy (copiarValores) keeps the taxes, costs and percentages stored per branch (IPI base and
 * markdown stock included), the user who changed the cost, the pauta prices, the programmed date, the profit values
 * shown in the pricing grid and the replication chosen; "product only" is NENHUM.
 */
class FormacaoPrecoRNTest {

    /**
     * Each field gets its own value, so a value copied into the wrong field shows up as a
     * mismatch.
     */
    @Test
    void copiaFormacaoCompleta() {
        FormacaoPreco origem = new FormacaoPreco();
        origem.setTipoValorCalculoCusto(TipoValorCalculoCusto.CUSTO_MEDIO);
        origem.setCustoMedio(new BigDecimal("50"));
        origem.setPercentualIpi(new BigDecimal("10"));
        origem.setPercentualIcmsSaida(new BigDecimal("18"));
        origem.setPercentualComissao(new BigDecimal("3"));
        origem.setValorFcpStEntrada(new BigDecimal("1.50"));
        origem.setCustoAlteradoPor("1 - ADMIN");
        origem.setPrecoVendaAjustadoPauta2(new BigDecimal("99.90"));
        origem.setDataProgramada(LocalDate.of(2026, 1, 2));
        origem.setTipoReplicacaoPrecoProduto(TipoReplicacaoFormacaoPreco.GRUPO);
        origem.setReplicarCusto(true);
        origem.setValorBaseIpi(new BigDecimal("40"));
        origem.setSaldoEstoqueRebaixa(new BigDecimal("7"));
        origem.setValorLucroAjustado(new BigDecimal("12.34"));
        origem.setPercentualFcpEntrada(new BigDecimal("2"));

        FormacaoPreco destino = new FormacaoPreco();
        FormacaoPrecoRN rn = new FormacaoPrecoRN(null);
        // copiarValores fills destino from origem; only destino is checked afterwards.
        rn.copiarValores(origem, destino);

        assertEquals(TipoValorCalculoCusto.CUSTO_MEDIO, destino.getTipoValorCalculoCusto());
        assertEquals(new BigDecimal("10"), destino.getPercentualIpi());
        assertEquals(new BigDecimal("18"), destino.getPercentualIcmsSaida());
        assertEquals(new BigDecimal("3"), destino.getPercentualComissao());
        assertEquals(new BigDecimal("1.50"), destino.getValorFcpStEntrada());
        assertEquals("1 - ADMIN", destino.getCustoAlteradoPor());
        assertEquals(new BigDecimal("99.90"), destino.getPrecoVendaAjustadoPauta2());
        assertEquals(LocalDate.of(2026, 1, 2), destino.getDataProgramada());
        assertEquals(TipoReplicacaoFormacaoPreco.GRUPO, destino.getTipoReplicacaoPrecoProduto());
        assertTrue(destino.isReplicarCusto());
        assertEquals(new BigDecimal("40"), destino.getValorBaseIpi());
        assertEquals(new BigDecimal("7"), destino.getSaldoEstoqueRebaixa());
        assertEquals(new BigDecimal("12.34"), destino.getValorLucroAjustado());
        assertEquals(new BigDecimal("2"), destino.getPercentualFcpEntrada());

        // Runs after the copy, so the GRUPO that was copied in is what gets replaced with NENHUM.
        rn.mudarTipoDeReplicacaoParaProduto(List.of(destino));
        assertEquals(TipoReplicacaoFormacaoPreco.NENHUM, destino.getTipoReplicacaoPrecoProduto());
    }

    /** PrecificacaoRN hands calcularLucroAjustado the adjusted sale price: the margin is read from it, the price stays. */
    @Test
    void lucroAjustadoPeloPrecoDeVenda() {
        FormacaoPreco formacao = new FormacaoPreco();
        formacao.setCustoAquisicao(new BigDecimal("60"));
        formacao.setPercentualIcmsSaida(new BigDecimal("18"));
        formacao.setPrecoVendaAjustado(new BigDecimal("100.00"));
        // Trace: from the sale price of 100.00, ICMS at 18% takes 18.00 and the cost takes 60,
        // leaving 22.00, which is 22% of the price. The price passed in is the formation's own and
        // must stay unchanged.
        new FormacaoPrecoRN(null).calcularLucroAjustado(formacao, formacao.getPrecoVendaAjustado());
        assertEquals(new BigDecimal("100.00"), formacao.getPrecoVendaAjustado());
        // compareTo leaves the scale of the percentage open, while the value must be exactly 22.00
        // with two decimal places.
        assertEquals(0, new BigDecimal("22").compareTo(formacao.getPercentualLucroAjustado()));
        assertEquals(new BigDecimal("22.00"), formacao.getValorLucroAjustado());
    }

    /** PrecificacaoViewHelper hands the entry invoice item's price tiers (NotaFiscalItemComposicaoPreco) to the pricing window. */
    @Test
    void pautasDoItemDaNota() {
        NotaFiscalItemComposicaoPreco composicao = new NotaFiscalItemComposicaoPreco();
        composicao.setIdPauta(7L);
        composicao.setQuantidade(new BigDecimal("3"));
        composicao.setPrecoVendaAjustado(new BigDecimal("9.90"));
        // One composition yields one pauta entry: idPauta, quantity and the adjusted sale price
        // become the entry's id, quantity and price.
        List<FormacaoPrecoPautaPreco> pautas = new FormacaoPrecoRN(null).getListaPautaFormacaoPrecoItemNota(List.of(composicao));
        assertEquals(1, pautas.size());
        assertEquals(7L, pautas.get(0).getIdPauta());
        assertEquals(new BigDecimal("3"), pautas.get(0).getQuantidade());
        assertEquals(new BigDecimal("9.90"), pautas.get(0).getPreco());
    }

    /** JanelaPrecificacaoRapida puts the answer for a typed markup into the sale price field. */
    @Test
    void precoPeloMarkupDigitado() {
        FormacaoPreco formacao = new FormacaoPreco();
        formacao.setCustoAquisicao(new BigDecimal("10"));
        formacao.setPercentualIcmsSaida(new BigDecimal("18"));
        formacao.setModoCalculoPreco(ModoCalculoPreco.MARKUP);
        // Trace: cost 10 with a 30% markup gives 13.00; the 18% sale ICMS leaves that answer
        // unchanged in markup mode.
        assertEquals(new BigDecimal("13.00"), new FormacaoPrecoRN(null).calcularMarkupPorPercentualAjustado(formacao, new BigDecimal("30")));
    }

    /** A margem gravada pela tela fora do minimo/maximo (a tela so avisa) nao e trocada pelo limite. */
    @Test
    void validaPercentuaisLucroNaoTrocaMargemForaDosLimites() {
        FormacaoPreco formacao = new FormacaoPreco();
        formacao.setModoCalculoPreco(ModoCalculoPreco.MARGEM_CONTRIBUICAO);
        formacao.setPercentualMarkupMargemMinimo(new BigDecimal("20"));
        formacao.setPercentualMarkupMargemMaximo(new BigDecimal("40"));
        formacao.setPercentualLucroCalculado(new BigDecimal("50"));
        // Margin mode with limits of 20 and 40 and a calculated 50: the call must leave 50 in
        // place.
        new FormacaoPrecoRN(null).validaPercentuaisLucro(formacao);
        assertEquals(new BigDecimal("50"), formacao.getPercentualLucroCalculado());
    }

    /** PatchPopulaCustoProdutoRN and the pricing panel subtract the NFC-e/SAT reduction value from the sale ICMS value unchecked. */
    @Test
    void valoresDasDespesasDeVendaPeloPreco() {
        FormacaoPreco formacao = new FormacaoPreco();
        formacao.setCustoAquisicao(new BigDecimal("60"));
        formacao.setPercentualIcmsSaida(new BigDecimal("18"));
        formacao.setAliquotaReducaoIcmsNfcESat(new BigDecimal("50"));
        formacao.setPercentualComissao(new BigDecimal("3"));
        // Trace at price 100: 18% ICMS is 18.00 and half of it is 9.00, so ICMS value less the
        // reduction value must be 9.00; 3% commission is 3.00. Only the difference is checked, so
        // how the 9.00 splits between the two fields is left open.
        new FormacaoPrecoRN(null).calcularLucroMarkupAjustado(formacao, new BigDecimal("100"));
        assertEquals(new BigDecimal("9.00"), formacao.getValorIcmsSaida().subtract(formacao.getValorAliquotaReducaoIcmsNfcESat()));
        assertEquals(new BigDecimal("3.00"), formacao.getValorComissao());
    }

    /** PanelFormacaoPreco and ProdutoCommonRN hand calcularPrecoMinimoVenda the sale price; the stored discount percentage stays. */
    @Test
    void precoMinimoPeloPrecoDeVenda() {
        FormacaoPreco formacao = new FormacaoPreco();
        formacao.setCustoAquisicao(new BigDecimal("60"));
        formacao.setPercentualPrecoMinimoVenda(new BigDecimal("10"));
        // Trace: 10% off the sale price of 100 gives a minimum of 90.00, and 90.00 less the cost
        // of 60 leaves 30.00. The percentage 10 is read and not rewritten.
        new FormacaoPrecoRN(null).calcularPrecoMinimoVenda(formacao, new BigDecimal("100"));
        assertEquals(new BigDecimal("90.00"), formacao.getPrecoMinimoVenda());
        assertEquals(new BigDecimal("10"), formacao.getPercentualPrecoMinimoVenda());
        assertEquals(new BigDecimal("30.00"), formacao.getValorLucroPrecoMinimoVenda());
    }

    /** In markup mode the pricing panel labels the minimum-price percentage as markup: it is the markup on cost, not the margin. */
    @Test
    void markupNoPrecoMinimo() {
        FormacaoPreco formacao = new FormacaoPreco();
        formacao.setModoCalculoPreco(ModoCalculoPreco.MARKUP);
        formacao.setCustoAquisicao(new BigDecimal("60"));
        formacao.setPercentualPrecoMinimoVenda(new BigDecimal("10"));
        new FormacaoPrecoRN(null).calcularPrecoMinimoVenda(formacao, new BigDecimal("100"));
        // Trace: a profit of 30.00 over the cost of 60 is 50%, kept with four decimal places
        // because BigDecimal equality checks scale. As a margin it would be 30.00 over 90.00.
        assertEquals(new BigDecimal("50.0000"), formacao.getPercentualLucroPrecoMinimoVenda());
        assertEquals(new BigDecimal("30.00"), formacao.getValorLucroPrecoMinimoVenda());
    }

    /**
     * Two SPED entries on cost, one on each side, starting from a last purchase price of 100.
     */
    @Test
    void lancamentosSpedNoCusto() {
        FormacaoPreco formacao = new FormacaoPreco();
        formacao.setPrecoUltimaCompra(new BigDecimal("100"));
        formacao.setValorLancamentoSpedCustoDebito(new BigDecimal("5"));
        formacao.setValorLancamentoSpedCusto(new BigDecimal("3"));
        // Trace: 100 plus the SPED debit of 5 makes the purchase cost 105.00, and taking off the
        // other SPED entry of 3 makes the acquisition cost 102.00. The second argument is null.
        new FormacaoPrecoRN(null).calcularCustoCompra(formacao, null);
        assertEquals(new BigDecimal("105.00"), formacao.getCustoCompra());
        assertEquals(new BigDecimal("102.00"), formacao.getCustoAquisicao());
    }

    /** PrecificacaoRN, for IPI by unit, sets percentage 0 and the per-unit value just before calcularCustoCompra: the value stays in the cost. */
    @Test
    void ipiPorUnidadeNoCusto() {
        Produto produto = new Produto();
        produto.setModoCalculoIPIEntrada(ModoCalculoIPI.UNIDADE);
        FormacaoPreco formacao = new FormacaoPreco();
        formacao.setProduto(produto);
        formacao.setPrecoUltimaCompra(new BigDecimal("100"));
        formacao.setPercentualIpi(BigDecimal.ZERO);
        formacao.setValorIpi(new BigDecimal("4.00"));
        // Trace: 100 plus the per-unit IPI of 4.00 gives 104.00. With the rate at 0, the value set
        // on the formation must not be recomputed from the rate.
        new FormacaoPrecoRN(null).calcularCustoCompra(formacao, null);
        assertEquals(new BigDecimal("104.00"), formacao.getCustoCompra());
    }

    /** A formation carried over (copiarValores, as JanelaFormacaoPreco saves it) keeps the CT-e freight's ICMS, PIS and COFINS credit: their sum comes off the acquisition cost. */
    @Test
    void creditoConhecimentoNaFormacaoCopiada() {
        FormacaoPreco origem = new FormacaoPreco();
        origem.setPrecoUltimaCompra(new BigDecimal("100"));
        origem.setValorFreteConhecimento(new BigDecimal("10"));
        origem.setIcmsConhecimento(new BigDecimal("1"));
        origem.setPisConhecimento(new BigDecimal("0.5"));
        origem.setCofinsConhecimento(new BigDecimal("0.5"));
        FormacaoPreco destino = new FormacaoPreco();
        FormacaoPrecoRN rn = new FormacaoPrecoRN(null);
        rn.copiarValores(origem, destino);
        // Trace: 100 plus freight of 10 gives a purchase cost of 110.00. The copied ICMS 1, PIS
        // 0.5 and COFINS 0.5 add up to 2, leaving 108.00.
        rn.calcularCustoCompra(destino, null);
        assertEquals(new BigDecimal("110.00"), destino.getCustoCompra());
        assertEquals(new BigDecimal("108.00"), destino.getCustoAquisicao());
    }

    /** The product's additional costs (as ProdutoCommonRN and the pricing window hand them in) go into the purchase cost with their percentage of the cost base, which the window shows and the log keeps. */
    @Test
    void custoAdicionalComPercentual() {
        FormacaoPreco formacao = new FormacaoPreco();
        formacao.setPrecoUltimaCompra(new BigDecimal("100"));
        // Trace: 5 on a base of 100 makes the purchase cost 105.00 and the percentage 5. With a
        // base of 100, value and percentage coincide, so this input cannot tell them apart;
        // compareTo lets the percentage carry any scale.
        new FormacaoPrecoRN(null).calculaPercentualCustoAdicional(formacao, new BigDecimal("5"));
        assertEquals(new BigDecimal("105.00"), formacao.getCustoCompra());
        assertEquals(0, new BigDecimal("5").compareTo(formacao.getPercentualCustoAdicional()));
    }
}
