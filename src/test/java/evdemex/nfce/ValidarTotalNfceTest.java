/*
 * Builds one NFC-e with a taxed product and an ISS service through nota(), changes a single
 * declared total or the payment, and expects ValidarTotalNfce.validar either to pass or to throw
 * UnicoMensagemUsuarioException. The message is the declared value followed by the value summed
 * from the items, with no separator, so each expected string reads as two numbers run together,
 * such as 14.00 then 14.50. Each case builds a fresh note, so one altered total can never hide
 * another.
 */
package evdemex.nfce;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheFormaPagamentoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InformacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.PagamentoNFE4;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ProdutoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.TotalIcmsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.TotalIssNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.TotalNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ImpostoIcmsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ImpostoIssNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ImpostoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms00NFE;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The check run on every NFC-e before it is signed: the note's ICMS/ISS totals and the payments
 * (less change) must match what its items add up to.
 */
class ValidarTotalNfceTest {

    /** A product (gross 10.00, discount 1.00, other charges 0.50, ICMS 18% on 9.00) and a service of 5.00 with 2% ISS. */
    private static InformacaoNFE nota(String totalNota, String pago, String troco) {
        ProdutoNFE produto = produto("10.00", "1.00");
        // The other charges of 0.50 count in the note total but not in the products total of
        // 10.00, nor in the ICMS base of 9.00, which is 10.00 - 1.00.
        produto.setValorDespesaAcessorios(new BigDecimal("0.50"));
        Icms00NFE icms00 = new Icms00NFE();
        icms00.setValorBase(new BigDecimal("9.00"));
        icms00.setValor(new BigDecimal("1.62"));
        ImpostoIcmsNFE icms = new ImpostoIcmsNFE();
        icms.setIcms00(icms00);
        ImpostoNFE impostoProduto = new ImpostoNFE();
        impostoProduto.setIcms(icms);
        // Only the product carries an approximate tax value, so the summed 2.10 comes from this
        // item alone.
        impostoProduto.setValorAproximadoImpostos(new BigDecimal("2.10"));

        ImpostoIssNFE iss = new ImpostoIssNFE();
        iss.setValorBase(new BigDecimal("5.00"));
        iss.setValor(new BigDecimal("0.10"));
        ImpostoNFE impostoServico = new ImpostoNFE();
        impostoServico.setIss(iss);

        List<DetalheNFE> itens = new ArrayList<>();
        itens.add(new DetalheNFE(1, produto, impostoProduto, null));
        // The service item has a null discount and no ICMS, yet the check passes. So a missing
        // discount counts as zero, and the item's 5.00 goes to the ISS services total.
        itens.add(new DetalheNFE(2, produto("5.00", null), impostoServico, null));

        TotalIcmsNFE totalIcms = new TotalIcmsNFE();
        totalIcms.setBaseIcms(new BigDecimal("9.00"));
        totalIcms.setIcms(new BigDecimal("1.62"));
        totalIcms.setDescontos(new BigDecimal("1.00"));
        totalIcms.setProdutos(new BigDecimal("10.00"));
        totalIcms.setValorAproximadoTributos(new BigDecimal("2.10"));
        // Only the note total varies between cases; every other ICMS and ISS total here already
        // equals what the items add up to.
        totalIcms.setTotal(new BigDecimal(totalNota));
        TotalIssNFE totalIss = new TotalIssNFE();
        totalIss.setServicos(new BigDecimal("5.00"));
        totalIss.setBaseIss(new BigDecimal("5.00"));
        totalIss.setIss(new BigDecimal("0.10"));

        PagamentoNFE4 pagamento = new PagamentoNFE4();
        DetalheFormaPagamentoNFE dinheiro = new DetalheFormaPagamentoNFE();
        // The cash paid is set through somaValor on a new detail. The payment side that gets
        // checked is this amount less the change.
        dinheiro.somaValor(new BigDecimal(pago));
        pagamento.setDetalhes(new ArrayList<>(List.of(dinheiro)));
        // A null change stays null and is taken as no change: paying 14.50 with null change
        // passes.
        pagamento.setValorTroco(troco == null ? null : new BigDecimal(troco));

        InformacaoNFE informacao = new InformacaoNFE("NFe0", "4.00");
        informacao.setItens(itens);
        informacao.setTotal(new TotalNFE(totalIcms, totalIss, null, null));
        informacao.setPagamento(pagamento);
        return informacao;
    }

    /**
     * A null discount stays null instead of becoming zero, which is how the service item is built.
     */
    private static ProdutoNFE produto(String bruto, String desconto) {
        ProdutoNFE produto = new ProdutoNFE();
        produto.setValorBruto(new BigDecimal(bruto));
        produto.setDesconto(desconto == null ? null : new BigDecimal(desconto));
        return produto;
    }

    private static String recusa(InformacaoNFE nota) {
        // Returns the message of the exception that validar must throw; the assertion fails if
        // validar passes instead.
        return assertThrows(UnicoMensagemUsuarioException.class, () -> new ValidarTotalNfce(nota).validar()).getMessage();
    }

    @Test
    void totalDaNotaEOLiquidoDosItensEPagamentosMenosTrocoFecham() throws Exception {
        // 10.00 - 1.00 + 0.50 + 5.00 = 14.50, paid with 20.00 and 5.50 of change
        new ValidarTotalNfce(nota("14.50", "20.00", "5.50")).validar();
        // Paying the exact total with no change passes as well.
        new ValidarTotalNfce(nota("14.50", "14.50", null)).validar();

        // the declared total (14.00) against the sum of the items (14.50)
        assertEquals("14.0014.50", recusa(nota("14.00", "14.00", null)));
        // change not taken off: 20.00 paid against 14.50
        assertEquals("20.0014.50", recusa(nota("14.50", "20.00", null)));
        // Change of 6.00 on 20.00 paid leaves 14.00 against 14.50, and the payment side comes
        // first in the message.
        assertEquals("14.0014.50", recusa(nota("14.50", "20.00", "6.00")));
    }

    @Test
    void cadaTotalDeIcmsEIssDivergenteERecusadoComODeclaradoEOSomado() {
        InformacaoNFE base = nota("14.50", "14.50", null);
        base.getTotal().getTotalIcms().setBaseIcms(new BigDecimal("9.50"));
        // A base of 9.50 is declared against the 9.00 summed from the product's ICMS base.
        assertEquals("9.509.00", recusa(base));

        InformacaoNFE icms = nota("14.50", "14.50", null);
        icms.getTotal().getTotalIcms().setIcms(new BigDecimal("1.71"));
        assertEquals("1.711.62", recusa(icms));

        InformacaoNFE descontos = nota("14.50", "14.50", null);
        descontos.getTotal().getTotalIcms().setDescontos(BigDecimal.ZERO);
        // BigDecimal.ZERO prints as 0, which is why the message is 01.00.
        assertEquals("01.00", recusa(descontos));

        // the service's gross value counts in the ISS total, not in the products
        InformacaoNFE produtos = nota("14.50", "14.50", null);
        produtos.getTotal().getTotalIcms().setProdutos(new BigDecimal("15.00"));
        // The summed products come to 10.00, so 15.00 is refused; adding the service's 5.00 would
        // have made it match.
        assertEquals("15.0010.00", recusa(produtos));

        InformacaoNFE tributos = nota("14.50", "14.50", null);
        tributos.getTotal().getTotalIcms().setValorAproximadoTributos(BigDecimal.ZERO);
        // Zero is declared against the 2.10 of the product's approximate taxes.
        assertEquals("02.10", recusa(tributos));

        InformacaoNFE servicos = nota("14.50", "14.50", null);
        servicos.getTotal().getTotalIss().setServicos(new BigDecimal("10.00"));
        // The summed services come to 5.00 and the summed ISS to 0.10, both from the one service
        // item.
        assertEquals("10.005.00", recusa(servicos));

        InformacaoNFE iss = nota("14.50", "14.50", null);
        iss.getTotal().getTotalIss().setIss(new BigDecimal("0.25"));
        assertEquals("0.250.10", recusa(iss));
    }

    @Test
    void baseEValorDeIssNaoInformadosNaoSaoConferidos() throws Exception {
        InformacaoNFE nota = nota("14.50", "14.50", null);
        nota.getTotal().getTotalIss().setBaseIss(null);
        nota.getTotal().getTotalIss().setIss(null);
        // With the base and the ISS value left null, only the services total is compared, and it
        // still matches.
        new ValidarTotalNfce(nota).validar();

        nota.getTotal().getTotalIss().setServicos(BigDecimal.ZERO);
        // The services total is compared even when the other ISS totals are null: 0 declared
        // against 5.00 summed.
        assertEquals("05.00", recusa(nota));
    }
}
