/*
 * Writes table-account records to a shared writer: S2 lines from the "contamesa" rows, then S3
 * lines from the "contamesaitem" rows, in that order. Both line types begin with the branch CNPJ,
 * the date and the opening time, followed by a 13-character account number. That number has its
 * spaces turned into '?' when isHashValido rejects the row. S3 adds the product, quantity and unit
 * price, scaled by decimal counts taken from the row.
 */
package Requisitos.RN.GeracaoArquivo.PafEcf;

import Requisitos.RN.GeracaoArquivo.GeraRegistroPaf;

import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

public class GeraRegistroPafS extends GeraRegistroPaf {
    private BufferedWriter bw;

    public GeraRegistroPafS(BufferedWriter bw) {
        this.bw = bw;
    }

    public void gerar() {
        gerarRegistro("contamesa", new File("tmp/s2.rpf"), this::gerarS2);
        gerarRegistro("contamesaitem", new File("tmp/s3.rpf"), this::gerarS3);
    }

    private void gerarS2(MapResultSet map) throws IOException {
        Integer coo = (Integer) map.get("cooconferencia");
        String strCoo;

        // A null or zero conference COO becomes an empty string before being formatted to 9
        // characters. Any other value is written in plain decimal, so 1234 gives "1234".
        if (Util.intNullOuZero(coo)) {
            strCoo = "";
        } else {
            strCoo = Integer.toString((Integer) map.get("cooconferencia"));
        }

        // The table number is a Long and must be non-null; it is printed in decimal and then
        // formatted to 13 characters.
        Long numero = (Long) map.get("numeromesa");
        String numeroConta = formatarString(Long.toString(numero), 13);

        if (!isHashValido(map)) {
            numeroConta = numeroConta.replace(' ', '?');
        }

        bw.append("S2")
                .append(formatarCpfCnpj((String) map.get("cnpjfilial")))
                .append(formatarData((LocalDate) map.get("data")))
                .append(formatarHora((LocalDateTime) map.get("horaabertura")))
                .append(numeroConta)
                .append(formatarBigDecimal((BigDecimal) map.get("valortotal"), 13, 2))
                .append(formatarString(strCoo, 9))
                .append(formatarString((String) map.get("ecfconferencia"), 20))
                .append(novaLinha());
    }

    private void gerarS3(MapResultSet map) throws IOException {
        // Items read their account from numeroconta rather than numeromesa, with the same
        // 13-character formatting and hash rule.
        Long numero = (Long) map.get("numeroconta");
        String numeroConta = formatarString(Long.toString(numero), 13);

        if (!isHashValido(map)) {
            numeroConta = numeroConta.replace(' ', '?');
        }

        // Both decimal counts set the scale of quantity and unit price and are also written as
        // one-digit fields that close the line; a null count throws on unboxing.
        int decimaisPreco = (Integer) map.get("decimaispreco");
        int decimaisQtd = (Integer) map.get("decimaisquantidade");

        bw.append("S3").append(formatarCpfCnpj((String) map.get("cnpjfilial")))
                .append(formatarData((LocalDate) map.get("data")))
                .append(formatarHora((LocalDateTime) map.get("horaabertura")))
                .append(numeroConta)
                .append(formatarString((String) map.get("codigoproduto"), 14))
                .append(formatarString((String) map.get("nomeproduto"), 100))
                .append(formatarBigDecimal((BigDecimal) map.get("quantidade"), 7, decimaisQtd))
                .append(formatarString((String) map.get("unidademedida"), 3))
                .append(formatarBigDecimal((BigDecimal) map.get("precounitario"), 8, decimaisPreco))
                .append(formatarInt(decimaisQtd, 1))
                .append(formatarInt(decimaisPreco, 1))
                .append(novaLinha());
    }
}
