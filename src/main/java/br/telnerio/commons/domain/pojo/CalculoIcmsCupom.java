/*
 * Splits a coupon item value into ICMS or ISS from a totalizer code when constructed; the result
 * is fixed afterwards, since setId is the only setter.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class CalculoIcmsCupom extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal valorIcms;
    private BigDecimal valorIss;

    /**
     * Leaves valorIcms and valorIss null; only the other constructor fills them.
     */
    public CalculoIcmsCupom() {
    }

    /**
     * Separa o valor em ICMS ou ISS conforme o totalizador do cupom: a letra S indica ISS; os dígitos
     * finais são a alíquota com duas casas decimais.
     */
    public CalculoIcmsCupom(String totalizador, BigDecimal valor) {
        valorIcms = BigDecimal.ZERO;
        valorIss = BigDecimal.ZERO;
        // Null input, and totalizers with fewer than three digits, return with both values at
        // zero.
        if (totalizador == null || valor == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (char c : totalizador.toCharArray()) {
            if (Character.isDigit(c)) {
                sb.append(c);
            }
        }
        String digitos = sb.toString();
        if (digitos.length() < 3) {
            return;
        }
        // Only the last four digits count: "01T1800" gives "011800", then "1800", read as 18.00;
        // with value 50.00 the tax is 50.00 * 18.00 / 100 = 9.00, rounded HALF_EVEN to two places.
        BigDecimal aliquota = new BigDecimal(digitos.substring(digitos.length() - 4 < 0 ? 0 : digitos.length() - 4)).movePointLeft(2);
        BigDecimal imposto = valor.multiply(aliquota).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_EVEN);
        // An S anywhere in the totalizer, in either case, sends the tax to ISS instead of ICMS.
        if (totalizador.toUpperCase().indexOf('S') >= 0) {
            valorIss = imposto;
        } else {
            valorIcms = imposto;
        }
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getValorIcms() {
        return valorIcms;
    }

    public BigDecimal getValorIss() {
        return valorIss;
    }
}
