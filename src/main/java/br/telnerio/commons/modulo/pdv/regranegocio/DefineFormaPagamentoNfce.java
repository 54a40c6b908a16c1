/*
 * Maps a PDV payment to a FormaPagamentoNFE value. getIt prefers the form configured on the
 * Finalizador; otherwise it derives the form from the finalizador's TipoDocumentoFinalizador,
 * reading the payment's TEF form and installment count only for TEF types. Either result then
 * passes through ajustaNt2023004, which folds the newer forms back when the flag is off.
 * porTipoDocumento is package-visible, so FinalizadorRN reuses the raw mapping and applies its own
 * folding.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.commons.domain.pojo.enuns.TipoFormaPagamentoTef;
import br.telnerio.commons.domain.pojo.enuns.nfe.FormaPagamentoNFE;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;

/**
 * Define a forma de pagamento (tPag) informada na NFC-e/CF-e para um pagamento do PDV.
 */
public class DefineFormaPagamentoNfce {

    private final Finalizador finalizador;
    private final Pagamento pagamento;

    public DefineFormaPagamentoNfce(Finalizador finalizador, Pagamento pagamento) {
        this.finalizador = finalizador;
        this.pagamento = pagamento;
    }

    /**
     * @param nt2023004 usa as formas de pagamento da NT 2023.004 (PIX, carteira digital e crédito antecipado)
     */
    public FormaPagamentoNFE getIt(boolean nt2023004) {
        // With no finalizador there is nothing to map, so OUTROS is returned and the payment is
        // never read.
        if (finalizador == null) {
            return FormaPagamentoNFE.OUTROS;
        }
        FormaPagamentoNFE configurada = finalizador.getFormaPagamentoNfce();
        // A form configured on the finalizador overrides the type mapping, but it is still folded
        // by ajustaNt2023004.
        if (configurada != null) {
            return ajustaNt2023004(configurada, nt2023004);
        }
        return ajustaNt2023004(porTipoDocumento(finalizador, pagamento), nt2023004);
    }

    /**
     * Gives the raw mapping with no folding. The finalizador must not be null; the pagamento may
     * be null, because only the TEF branches read it, and they do so through null-checking
     * helpers.
     */
    static FormaPagamentoNFE porTipoDocumento(Finalizador finalizador, Pagamento pagamento) {
        TipoDocumentoFinalizador tipo = finalizador.getTipoDocumento();
        if (tipo == null) {
            return FormaPagamentoNFE.OUTROS;
        }
        switch (tipo) {
            case DINHEIRO:
            case TROCA_MERCADORIA:
                return FormaPagamentoNFE.DINHEIRO;
            case CHEQUE:
            case CMC7:
                return FormaPagamentoNFE.CHEQUE;
            case POS_CREDITO:
            case TEF_CREDITO:
                return FormaPagamentoNFE.CARTAO_CREDITO;
            case POS_DEBITO:
            case TEF_DEBITO:
                return FormaPagamentoNFE.CARTAO_DEBITO;
            case TEF:
                return porFormaPagamentoTef(pagamento);
            case TEF_CARTEIRA_DIGITAL_PIX:
                // Only a TEF form recorded as CARTEIRA_DIGITAL gives the wallet form. Any other
                // form, an absent form or a null payment gives PIX.
                return formaPagamentoTef(pagamento) == TipoFormaPagamentoTef.CARTEIRA_DIGITAL
                        ? FormaPagamentoNFE.TRANSFERENCIA_CARTEIRA_DIGITAL : FormaPagamentoNFE.PIX;
            case PIX:
            case CARTEIRA_DIGITAL_PIX_INTEGRACAO:
                return FormaPagamentoNFE.PIX;
            case CARTEIRA_DIGITAL:
                return FormaPagamentoNFE.TRANSFERENCIA_CARTEIRA_DIGITAL;
            case CREDIARIO:
                return FormaPagamentoNFE.CREDITO_LOJA;
            case VALE_PRESENTE:
            case CONTRA_VALE:
            case PRE_PAGO:
            case DEVOLUCAO:
                return FormaPagamentoNFE.CREDITO_LOJA_ANTECIPADO;
            case SEM_DOCUMENTO:
                return FormaPagamentoNFE.SEM_PAGAMENTO;
            default:
                return FormaPagamentoNFE.OUTROS;
        }
    }

    /** A forma da transação TEF (crédito, débito, PIX, carteira digital) gravada no pagamento. */
    private static TipoFormaPagamentoTef formaPagamentoTef(Pagamento pagamento) {
        // Returns null when there is no payment or no stored TEF form id; otherwise
        // EnumUtils.getPorId turns the stored id into the enum value.
        return pagamento == null || pagamento.getTefFormaPagamento() == null ? null
                : EnumUtils.getPorId(TipoFormaPagamentoTef.class, pagamento.getTefFormaPagamento());
    }

    private static FormaPagamentoNFE porFormaPagamentoTef(Pagamento pagamento) {
        TipoFormaPagamentoTef formaTef = formaPagamentoTef(pagamento);
        if (formaTef != null) {
            switch (formaTef) {
                case CREDITO:
                    return FormaPagamentoNFE.CARTAO_CREDITO;
                case DEBITO:
                    return FormaPagamentoNFE.CARTAO_DEBITO;
                case PIX:
                    return FormaPagamentoNFE.PIX;
                case CARTEIRA_DIGITAL:
                    return FormaPagamentoNFE.TRANSFERENCIA_CARTEIRA_DIGITAL;
                // Other TEF forms break out of the switch, as a missing form skips it, and both
                // reach the installment rule below.
                default:
                    break;
            }
        }
        // Without a usable TEF form, the installment count decides. More than one installment
        // means credit; one, zero or an unknown count means debit. So 3 installments give
        // CARTAO_CREDITO and 1 gives CARTAO_DEBITO.
        return pagamento != null && pagamento.getTotalParcelas() != null && pagamento.getTotalParcelas() > 1
                ? FormaPagamentoNFE.CARTAO_CREDITO : FormaPagamentoNFE.CARTAO_DEBITO;
    }

    private static FormaPagamentoNFE ajustaNt2023004(FormaPagamentoNFE forma, boolean nt2023004) {
        // With the flag on, every form passes unchanged.
        if (nt2023004) {
            return forma;
        }
        // Antes da NT 2023.004 só havia as formas originais do leiaute.
        if (forma.in(FormaPagamentoNFE.PIX_ESTATICO, FormaPagamentoNFE.TRANSFERENCIA_CARTEIRA_DIGITAL, FormaPagamentoNFE.FALHA)) {
            return FormaPagamentoNFE.OUTROS;
        }
        // Advance store credit becomes plain CREDITO_LOJA, so a VALE_PRESENTE finalizador maps to
        // CREDITO_LOJA when the flag is off.
        if (forma == FormaPagamentoNFE.CREDITO_LOJA_ANTECIPADO) {
            return FormaPagamentoNFE.CREDITO_LOJA;
        }
        return forma;
    }
}
