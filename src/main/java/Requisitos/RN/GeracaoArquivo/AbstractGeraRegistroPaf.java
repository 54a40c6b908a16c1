/*
 * Formatting helpers for fixed-width text records: each turns one value into a field of a given
 * size for subclasses to join into lines ending with novaLinha. Null dates and times become blank
 * fields of 6, 8 or 14 spaces, so the record layout still lines up.
 */
package Requisitos.RN.GeracaoArquivo;

import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;

import evdemex.geracaoarquivo.AbstractLeRegistroPaf;

public abstract class AbstractGeraRegistroPaf extends AbstractLeRegistroPaf {

    protected String novaLinha() {
        // CR LF line ending.
        return "\r\n";
    }

    protected String formatarHora(LocalDateTime dataHora) {
        if (dataHora == null) {
            return "      ";
        } else {
            return Util.formataDataHora(dataHora, "");
        }
    }

    protected String formatarData(LocalDate data) {
        if (data == null) {
            return "        ";
        } else {
            return Util.formataDataHora(data, "");
        }
    }

    protected String formatarDataHora(LocalDateTime dataHora) {
        if (dataHora == null) {
            return "              ";
        } else {
            return Util.formataDataHora(dataHora, "");
        }
    }

    protected String formatarBigDecimal(BigDecimal bd, int tamanho, int decimais) {
        // Rounds half-even and then drops the decimal point. For example, 12.345 with 2 decimals
        // becomes 12.34, then "1234", which goes to zeroEsquerda with tamanho. A null bd throws
        // NullPointerException.
        bd = bd.setScale(decimais, RoundingMode.HALF_EVEN);
        return Util.zeroEsquerda(bd.toString().replace(".", ""), tamanho);
    }

    protected String formatarString(String vlr, int tamanho) {
        // Accents are removed, the text is cut to tamanho, and then padl is applied with the same
        // size.
        return Util.padl(Util.left(Util.removerAcentos(vlr), tamanho), tamanho);
    }

    protected String formatarInt(int vlr, int zeros) {
        return Util.zeroEsquerda(Integer.valueOf(vlr), zeros);
    }

    protected String formatarLong(long vlr, int zeros) {
        return Util.zeroEsquerda(Long.valueOf(vlr), zeros);
    }

    protected String formatarCpfCnpj(String vlr) {
        // Non-digits are stripped first, so formatted and plain input give the same 14-wide field
        // for both CPF and CNPJ.
        return Util.zeroEsquerda(Util.apenasNumeros(vlr), 14);
    }

    protected String charEsquerda(String str, char chr, int tamanho) {
        // A null or empty str yields tamanho copies of chr. Otherwise only tamanho minus the
        // length is prepended, so "7" with '0' and 3 becomes "00" + "7".
        if (Util.stringNullOrEmpty(str)) {
            return Util.replicate(chr, tamanho);
        }
        return Util.replicate(chr, tamanho - str.length()) + str;
    }

    protected String formatarBooleanoInt(int vlr) {
        return vlr > 0 ? "" : "";
    }

    protected String formatarBooleano(boolean vlr) {
        return vlr ? "" : "";
    }

    protected String formatarNumero(String vlr, int zeros) {
        return Util.zeroEsquerda(vlr, zeros);
    }
        
    protected boolean isHashValido(MapResultSet map) {
        // Unboxing the cast fails with an exception if the key is absent or holds null.
        return (boolean) map.get("ishashvalido");
    }

}
