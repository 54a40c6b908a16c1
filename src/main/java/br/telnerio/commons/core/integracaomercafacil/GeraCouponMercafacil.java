/*
 * Assembles the coupon for a concluded sale. Items come from GeraItemDescontoMercafacil, grouped
 * one entry per product, and the id comes from GeraCouponID, so a later cancellation can match it.
 * The total is the operation's net value, not the gross sum that the item builder computes, so it
 * can differ from the sum of the items' values.
 */
package br.telnerio.commons.core.integracaomercafacil;

import br.telnerio.commons.core.integracaomercafacil.model.CouponMercaFacil;
import br.telnerio.commons.core.integracaomercafacil.model.request.TransactionApplyRequest;
import br.telnerio.commons.domain.pojo.Operacao;

/**
 * Cupom da venda concluída para a Mercafacil: o identificador, o cliente, a transação, o total líquido e os itens.
 */
public class GeraCouponMercafacil {

    private final Operacao operacao;

    public GeraCouponMercafacil(Operacao operacao) {
        this.operacao = operacao;
    }

    public CouponMercaFacil gerar() {
        TransactionApplyRequest itens = new GeraItemDescontoMercafacil(operacao).gerar();
        CouponMercaFacil coupon = new CouponMercaFacil();
        coupon.setCoupon(new GeraCouponID().gerar(operacao));
        coupon.setClientId(operacao.getCpfCnpjIntegracao());
        coupon.setTransactionId(operacao.getUuid());
        coupon.setTotalValue(operacao.getValorLiquido());
        coupon.setItems(itens.getItems());
        return coupon;
    }
}
