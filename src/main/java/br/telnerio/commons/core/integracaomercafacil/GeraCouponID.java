/*
 * Builds the coupon id as filial, PDV, document and date joined by dashes, with the date in
 * yyyyMMdd form. The NFC-e number is used when present, and the COO otherwise. Equal operation
 * data always yields the same id, which lets a cancellation name the coupon that was sent.
 */
package br.telnerio.commons.core.integracaomercafacil;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;

import java.time.format.DateTimeFormatter;

/**
 * Identificador do cupom da venda na Mercafacil: filial, PDV, número do documento e data, o mesmo no envio e no
 * cancelamento.
 */
public class GeraCouponID {

    public String gerar(Operacao operacao) {
        String documento = Util.stringNullOrEmpty(operacao.getNumeroNfce()) ? String.valueOf(operacao.getCoo()) : operacao.getNumeroNfce();
        // With a null date the id ends in a trailing dash; with an empty NFC-e number the COO is
        // converted with String.valueOf.
        return new StringBuilder().append(operacao.getFilial()).append('-').append(operacao.getPdv()).append('-').append(documento)
            .append('-').append(operacao.getData() == null ? "" : operacao.getData().format(DateTimeFormatter.BASIC_ISO_DATE)).toString();
    }
}
