/*
 * Builds one DRE with fixed revenue, deductions, stock, costs, expenses, financial events and
 * non-operating income, then reads its results under the two ModoCalculoCustoDRE modes. The mode
 * is set after the data. Both the stock-count CMV and the value given by setValorCMV are filled
 * in, and the mode picks which one counts, so only the cost of goods sold and the results that
 * depend on it change between the tests.
 */
package br.telnerio.commons.modulo.financeiro.relatorio.dre;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoFinanceiro;
import br.telnerio.commons.modulo.financeiro.enums.ModoCalculoCustoDRE;

import java.math.BigDecimal;
import java.time.LocalDate;

import org.junit.jupiter.api.Test;

/**
 * The income statement's chain of results: net revenue, cost of goods sold (from the stock count or from the sales),
 * gross profit, operating result with the financial result, and net income.
 */
class DRETest {

    /**
     * Every detail shares its date, ids, model and product; only the value matters to the totals.
     */
    private static DREDetalhe valor(String valor) {
        return new DREDetalhe(LocalDate.of(2025, 1, 10), 1L, "1", ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA, "P1", "Item", new BigDecimal(valor));
    }

    private static DRE dre() {
        DRE dre = new DRE();
        // Gross revenue is 1000 + 200 = 1200; the return and ICMS deductions take 150 of it.
        dre.getReceitaOperacionalBruta().addVendaMercadoriasDetalhe(valor("1000.00"));
        dre.getReceitaOperacionalBruta().addPrestacaoServicoDetalhe(valor("200.00"));
        dre.getDeducoesReceitaBruta().addDevolucao(valor("50.00"));
        dre.getDeducoesReceitaBruta().addIcms(valor("100.00"));

        dre.getCustosOperacionais().setValorEstoqueInicial(new BigDecimal("400.00"));
        dre.getCustosOperacionais().addCompra(valor("300.00"));
        dre.getCustosOperacionais().setValorEstoqueFinal(new BigDecimal("250.00"));
        DRECustoOperacional frete = new DRECustoOperacional();
        frete.addValor(valor("30.00"));
        dre.getCustosOperacionais().addCusto(frete);
        // The CMV from the sales, kept on the gross revenue, is ignored in the CMV mode (450
        // there) and used in the DRE_GERENCIAL mode.
        dre.getReceitaOperacionalBruta().setValorCMV(new BigDecimal("420.00"));

        DREDespesaOperacional aluguel = new DREDespesaOperacional();
        aluguel.addValor(valor("60.00"));
        aluguel.addValor(valor("40.00"));
        dre.getDespesasOperacionais().addDespesa(aluguel);

        // receitas financeiras 10 + 5 + 2 + 3 = 20; despesas financeiras 4 + 1 + 6 + 4 (taxa do cartao) = 15
        DREResultadoFinanceiro financeiro = dre.getResultadoFinanceiro();
        financeiro.addJuroRecebido(valor("10.00"));
        financeiro.addMultaRecebida(valor("5.00"));
        financeiro.addAcrescimoRecebidos(valor("2.00"));
        financeiro.addDescontoPagamento(valor("3.00"));
        financeiro.addJuroPago(valor("4.00"));
        financeiro.addMultaPaga(valor("1.00"));
        financeiro.addDescontoRecebimento(valor("6.00"));
        DREDetalhe taxaCartao = valor("4.00");
        taxaCartao.setTipoEventoFinanceiro(TipoEventoFinanceiro.DESCONTO_TAXA_CARTAO.getId());
        financeiro.addDescontoRecebimento(taxaCartao);

        dre.getReceitasNaoOperacionais().addReceita(valor("25.00"));
        return dre;
    }

    @Test
    void resultadosDoDreComCmvPeloEstoque() {
        DRE dre = dre();
        dre.setModoCalculoCustoDRE(ModoCalculoCustoDRE.CMV);

        assertEquals(new BigDecimal("1050.00"), dre.getValorReceitaOperacionalLiquida());
        // estoque inicial 400 + compras 300 - estoque final 250
        assertEquals(new BigDecimal("450.00"), dre.getTotalCMVCustosOperacionaisDRE());
        // The CMV of 450 plus the freight cost of 30.
        assertEquals(new BigDecimal("480.00"), dre.getTotalCustosOperacionaisDRE());
        assertEquals(new BigDecimal("570.00"), dre.getValorLucroBruto());
        assertEquals(new BigDecimal("5.00"), dre.getResultadoFinanceiro().getTotal());
        // The card fee counts among the financial expenses and is also reported on its own.
        assertEquals(new BigDecimal("4.00"), dre.getResultadoFinanceiro().getValorDescontoRecebimentoTaxaCartao());
        // Gross profit of 570, minus the operating expenses of 100, plus the financial result of
        // 5.
        assertEquals(new BigDecimal("475.00"), dre.getValorResultadoOperacional());
        // Operating result of 475 plus the non-operating income of 25.
        assertEquals(new BigDecimal("500.00"), dre.getValorLucroLiquidoExercicio());
    }

    @Test
    void dreGerencialUsaOCmvDasVendas() {
        DRE dre = dre();
        dre.setModoCalculoCustoDRE(ModoCalculoCustoDRE.DRE_GERENCIAL);

        assertEquals(new BigDecimal("420.00"), dre.getTotalCMVCustosOperacionaisDRE());
        // Net revenue of 1050 minus the sales CMV of 420 and the freight of 30; net income then
        // follows as 600 - 100 + 5 + 25 = 530.
        assertEquals(new BigDecimal("600.00"), dre.getValorLucroBruto());
        assertEquals(new BigDecimal("530.00"), dre.getValorLucroLiquidoExercicio());
    }
}
