/*
 * Builds the 44-digit bar code of a bill from its bank, due date and value, plus a bank-specific
 * free field supplied by the caller. fatorVencimento turns the due date into four digits and the
 * value becomes ten digits in cents. A modulo 11 check digit over the other 43 digits is then
 * inserted as the fifth digit.
 */
package br.telnerio.commons.core.uboleto.util;

import br.telnerio.commons.core.uboleto.boleto.Boleto;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/**
 * Código de barras do boleto (padrão Febraban, 44 posições): banco, moeda, dígito verificador, fator de vencimento,
 * valor e o campo livre de 25 posições montado por cada banco.
 */
public class GeradorDeCodigoDeBarras {

    private static final LocalDate DATA_BASE_FATOR = LocalDate.of(1997, 10, 7);
    private static final LocalDate DATA_NOVA_BASE_FATOR = LocalDate.of(2025, 2, 22);

    private final Boleto boleto;

    public GeradorDeCodigoDeBarras(Boleto boleto) {
        this.boleto = boleto;
    }

    /**
     * Left-pads with zeros, and longer numbers come back whole, not cut. Example: zeros(42, 4) is
     * "0042".
     */
    private static String zeros(long numero, int tamanho) {
        StringBuilder sb = new StringBuilder(String.valueOf(numero));
        while (sb.length() < tamanho) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    /** Dias desde a data base; depois de 9999 a contagem recomeça em 1000 (a partir de 22/02/2025). */
    static String fatorVencimento(LocalDate vencimento) {
        // A null date gives "0000". Before the new base the factor is days since the old base, so
        // one day after it gives "0001". From the new base on it is 1000 plus the days since that
        // base, wrapping every 9000 days, so the base day itself gives "1000".
        if (vencimento == null) {
            return zeros(0, 4);
        }
        long fator;
        if (vencimento.isBefore(DATA_NOVA_BASE_FATOR)) {
            fator = ChronoUnit.DAYS.between(DATA_BASE_FATOR, vencimento);
        } else {
            fator = 1000 + ChronoUnit.DAYS.between(DATA_NOVA_BASE_FATOR, vencimento) % 9000;
        }
        return zeros(fator, 4);
    }

    public String comCampoLivre(StringBuilder campoLivre) {
        String banco = boleto.getBanco() == null ? zeros(0, 3) : boleto.getBanco().getNumeroBancoFormatado();
        BigDecimal valor = boleto.getValorBoleto() == null ? BigDecimal.ZERO : boleto.getValorBoleto();
        // Value in cents, rounded half-even to two decimals: 123.456 becomes 123.46, then 12346,
        // padded to "0000012346". A null value counts as zero.
        String valorTexto = zeros(valor.setScale(2, RoundingMode.HALF_EVEN).movePointRight(2).longValueExact(), 10);
        String semDigito = banco + '9' + fatorVencimento(boleto.getDataVencimento()) + valorTexto + campoLivre;
        int soma = 0;
        int peso = 2;
        // Modulo 11 with weights 2 to 9 from the right. Remainders 0 and 1 would give 11 and 10,
        // and both become 1. The digit goes after the three bank digits and the currency digit.
        for (int i = semDigito.length() - 1; i >= 0; i--) {
            soma += Character.digit(semDigito.charAt(i), 10) * peso;
            peso = peso == 9 ? 2 : peso + 1;
        }
        int digito = 11 - soma % 11;
        if (digito == 0 || digito >= 10) {
            digito = 1;
        }
        return semDigito.substring(0, 4) + digito + semDigito.substring(4);
    }
}
