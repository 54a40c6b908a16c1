/*
 * Turns each product row into P2 lines on a shared writer: one line for the effective base price,
 * then one for each of four guideline prices. Any price that is not above zero is skipped. gerar
 * hands gerarP2 to the inherited gerarRegistro, together with the key "produto" and a file under
 * tmp. gerarP2 picks the prices, and escreveProduto builds each fixed-layout line from the same
 * row.
 */
package Requisitos.RN.GeracaoArquivo.PafEcf;

import Requisitos.RN.GeracaoArquivo.GeraRegistroPaf;

import br.telnerio.commons.core.util.Gtin;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;

public class GeraRegistroPafP extends GeraRegistroPaf {
    /**
     * Writer owned by the caller and shared with the other record generators; this class only
     * appends to it and never flushes or closes it.
     */
    private BufferedWriter bw;

    public GeraRegistroPafP(BufferedWriter bw) {
        this.bw = bw;
    }

    public void gerar() {
        gerarRegistro("produto", new File("tmp/p2.rpf"), this::gerarP2);
    }

    private void gerarP2(MapResultSet sql) throws IOException {
        BigDecimal preco = (BigDecimal) sql.get("preco");
        BigDecimal precofilial = (BigDecimal) sql.get("precofilial");

        // A branch price above zero replaces the base price. Otherwise preco is kept, so preco
        // 10.00 with precofilial 0.00 writes 10.00.
        if (precofilial.compareTo(BigDecimal.ZERO) > 0)
            preco = precofilial;

        escreveProduto(sql, preco);
        escreveProduto(sql, (BigDecimal) sql.get("precopauta1"));
        escreveProduto(sql, (BigDecimal) sql.get("precopauta2"));
        escreveProduto(sql, (BigDecimal) sql.get("precopauta3"));
        escreveProduto(sql, (BigDecimal) sql.get("precopauta4"));
    }

    private void escreveProduto(MapResultSet map, BigDecimal preco) throws IOException {
        // Zero or negative prices write nothing, so a single product row yields between zero and
        // five P2 lines.
        if (preco.compareTo(BigDecimal.ZERO) <= 0)
            return;

        String tipo = (String) map.get("tipo");

        if (Util.stringNullOrEmpty(tipo)) {
            tipo = "P";
        }

        String ippt = "T";
        String ncm = "";

        // Only types starting with P carry the row's ippt and NCM; an empty type counts here
        // because it was defaulted to P above. Other types keep T and an empty NCM.
        if (tipo.startsWith("P")) {
            ippt = (String) map.get("ippt");
            ncm = (String) map.get("ncm");
        }

        String tributacao = (String) map.get("tributacao");

        // Codes starting with IS, NS or FS shrink to their first letter. Any other code is kept
        // whole, and its length sets the pad width below.
        if (tributacao.startsWith("IS")) {
            tributacao = "I";
        } else if (tributacao.startsWith("NS")) {
            tributacao = "N";
        } else if (tributacao.startsWith("FS")) {
            tributacao = "F";
        }

        BigDecimal aliquota = (BigDecimal) map.get("aliquotaicmsinterna");

        // The fractional rate becomes a whole percentage rounded half-even: 0.18 gives 18, and
        // 0.125 gives 12.500, which rounds to 12. The width handed to zeroEsquerda is 5 minus the
        // code length, so it is 4 for T.
        aliquota = aliquota.multiply(Util.CEM).setScale(0, BigDecimal.ROUND_HALF_EVEN);
        tributacao = tributacao + Util.zeroEsquerda(aliquota.toString(), 5 - tributacao.length());

        String codigo = (String) map.get("codigo");
        String unidadeMedida = formatarString((String) map.get("unidademedida"), 6);

        // When isHashValido rejects the row, every space in the formatted unit is swapped for '?'.
        if (!isHashValido(map)) {
            unidadeMedida = unidadeMedida.replace(' ', '?');
        }

        String ean = (String) map.get("ean");

        // An ean accepted by Gtin.isGtinOk replaces the internal code in the 14-character code
        // field.
        if (Gtin.isGtinOk(ean)) {
            codigo = ean;
        }

        bw.append("P2")
                .append(formatarCpfCnpj((String) map.get("cnpjfilial")))
                .append(formatarString(codigo, 14))
                .append(formatarNumero(Util.apenasNumeros((String) map.get("cest")), 7))
                .append(formatarNumero(ncm, 8))
                .append(formatarString((String) map.get("nome"), 50))
                .append(formatarString(unidadeMedida, 6))
                .append((CharSequence) map.get("iat"))
                .append(ippt)
                .append(tributacao)
                .append(formatarBigDecimal(preco, 12, 2))
                .append(novaLinha());
    }
}
