/*
 * Sums the parcel values of a sale's payments by payment type. A payment's type is the one stored
 * on it or, failing that, the type of its registered payment method. A payment with no type counts
 * as non-credit and is not excluded from coupons. Null lists and null values count as zero.
 */
package evdemex.helper;

import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;

import java.math.BigDecimal;
import java.util.List;

/**
 * Totais dos pagamentos de uma operação do PDV, separados pelo tipo de documento do meio de pagamento. Os pagamentos
 * gravados são um por parcela, cada um com o total do pagamento: soma-se o valor da parcela.
 */
public final class TotalizadoresPdvHelper {

    private TotalizadoresPdvHelper() {
    }

    /**
     * Valor pago no crediário, que vira contas a receber.
     */
    public static BigDecimal getValorContasReceber(List<Pagamento> pagamentos) {
        BigDecimal total = BigDecimal.ZERO;
        if (pagamentos == null) {
            return total;
        }
        for (Pagamento pagamento : pagamentos) {
            // For example, credit parcels of 100 and 50 plus 30 in cash give 150.
            if (getTipo(pagamento) == TipoDocumentoFinalizador.CREDIARIO) {
                total = total.add(valor(pagamento.getValorParcela()));
            }
        }
        return total;
    }

    /**
     * Entrada de uma venda financiada no crediário: o que foi pago nos outros meios; sem considerarTroco, o troco é
     * descontado. Sem crediário na operação, não há entrada.
     */
    public static BigDecimal getValorEntradaFinanciamento(Operacao operacao, boolean considerarTroco) {
        List<Pagamento> pagamentos = operacao.getPagamentos();
        // The credit check comes first, so a sale with no credit part has no down payment, however
        // much was paid.
        if (pagamentos == null || getValorContasReceber(pagamentos).signum() == 0) {
            return BigDecimal.ZERO;
        }
        BigDecimal entrada = BigDecimal.ZERO;
        BigDecimal troco = BigDecimal.ZERO;
        for (Pagamento pagamento : pagamentos) {
            // Change is summed over every payment, credit ones included, while only non-credit
            // parcels count toward the entry. For example, 60 in cash with 10 change plus 200 on
            // credit give 50 without considerarTroco and 60 with it. The result never goes below
            // zero.
            troco = troco.add(valor(pagamento.getTroco()));
            if (getTipo(pagamento) != TipoDocumentoFinalizador.CREDIARIO) {
                entrada = entrada.add(valor(pagamento.getValorParcela()));
            }
        }
        return considerarTroco ? entrada : entrada.subtract(troco).max(BigDecimal.ZERO);
    }

    /**
     * Valor que conta para os cupons promocionais: os pagamentos em dinheiro, cartão, cheque, crediário e afins,
     * nos meios de pagamento que geram cupom, sem trocas, devoluções, vales e pontos, descontado o troco.
     */
    public static BigDecimal getValorCupomPromocional(List<Pagamento> pagamentos) {
        BigDecimal total = BigDecimal.ZERO;
        if (pagamentos == null) {
            return total;
        }
        for (Pagamento pagamento : pagamentos) {
            // A payment whose method is not found still counts. Only a found method that generates
            // no coupon is skipped, and its change is skipped with it.
            Finalizador finalizador = pagamento.getFinalizador() == null ? null : FinalizadorRN.getInstance().buscarPorCodigo(pagamento.getFinalizador());
            if (finalizador != null && !finalizador.isGeraCupomPromocional()) {
                continue;
            }
            TipoDocumentoFinalizador tipo = getTipo(pagamento);
            // Change is subtracted before the excluded types are skipped, so change on a trade-in
            // still lowers the total. For example, 100 in cash with 20 change plus a gift voucher
            // of 30 give 80.
            total = total.subtract(valor(pagamento.getTroco()));
            if (tipo == TipoDocumentoFinalizador.TROCA_MERCADORIA || tipo == TipoDocumentoFinalizador.DEVOLUCAO
                    || tipo == TipoDocumentoFinalizador.VALE_PRESENTE || tipo == TipoDocumentoFinalizador.CONTRA_VALE
                    || tipo == TipoDocumentoFinalizador.ABATIMENTO_PONTOS || tipo == TipoDocumentoFinalizador.RESGATE_DOTZ) {
                continue;
            }
            total = total.add(valor(pagamento.getValorParcela()));
        }
        return total.max(BigDecimal.ZERO);
    }

    // tipo gravado no pagamento ou, se não houver, o do meio de pagamento cadastrado
    private static TipoDocumentoFinalizador getTipo(Pagamento pagamento) {
        if (pagamento.getTipoDocumentoFinalizador() != null) {
            return pagamento.getTipoDocumentoFinalizador();
        }
        // With no stored type and no method code, the type is null and matches none of the
        // callers' checks.
        if (pagamento.getFinalizador() == null) {
            return null;
        }
        Finalizador finalizador = FinalizadorRN.getInstance().buscarPorCodigo(pagamento.getFinalizador());
        return finalizador == null ? null : finalizador.getTipoDocumento();
    }

    private static BigDecimal valor(BigDecimal valor) {
        return valor == null ? BigDecimal.ZERO : valor;
    }
}
