/*
 * Maps each Mercado Pago transaction to the generic payment form and the instalment description
 * shown to the operator. Several constants share a form, so the form alone does not identify the
 * constant.
 */
package Sistema.Tef.MercadoPago;

import br.telnerio.commons.domain.pojo.enuns.TipoFormaPagamentoTef;

import unnamed.XorStringDecoderB;

// Transações do TEF Mercado Pago (Point): forma de pagamento e descrição do parcelamento exibida ao operador
public enum TipoTransacaoMercadoPago {

    CREDITO_VISTA(TipoFormaPagamentoTef.CREDITO),
    CREDITO_PARCELADO_ADM(TipoFormaPagamentoTef.CREDITO),
    CREDITO_PARCELADO_LOJA(TipoFormaPagamentoTef.CREDITO),
    DEBITO_VISTA(TipoFormaPagamentoTef.DEBITO),
    VOUCHER(TipoFormaPagamentoTef.VOUCHER),
    PIX(TipoFormaPagamentoTef.PIX),
    CARTEIRA_DIGITAL(TipoFormaPagamentoTef.CARTEIRA_DIGITAL);

    private final TipoFormaPagamentoTef formaPagamento;
    private final String descricao;

    TipoTransacaoMercadoPago(TipoFormaPagamentoTef formaPagamento) {
        this.formaPagamento = formaPagamento;
        this.descricao = XorStringDecoderB.decode("");
    }

    // código da forma de pagamento gravado no comprovante
    public int getId() {
        return formaPagamento.getId();
    }

    public TipoFormaPagamentoTef getFormaPagamento() {
        return formaPagamento;
    }

    public String getDescricao() {
        return descricao;
    }

    /**
     * String conversion shows the description, not the constant name.
     */
    @Override
    public String toString() {
        return descricao;
    }
}
