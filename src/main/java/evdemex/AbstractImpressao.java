/*
 * Base for receipt text builders: subclasses append to one shared StringBuilder and size lines
 * from three printer widths given at construction. Helpers turn amounts into two-decimal text,
 * draw dashed rules, and format CPF/CNPJ, masking digits when the instance also implements
 * AbstractComprovanteRps with masking on.
 */
package evdemex;

import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;
import java.math.RoundingMode;

import unnamed.XorStringDecoderB;

// Base dos textos impressos na impressora não fiscal: o texto montado e as larguras (condensada, normal e expandida) da impressora
public abstract class AbstractImpressao {

    private final StringBuilder sb = new StringBuilder();
    /**
     * Needs at least three entries: 0 condensed, 1 normal, 2 expanded; a shorter array fails in
     * the getters and a null entry fails on unboxing.
     */
    private final Integer[] tamanhos;

    protected AbstractImpressao(Integer[] tamanhos) {
        this.tamanhos = tamanhos;
    }

    /**
     * Returns the same builder every time, so all appends build one text.
     */
    public StringBuilder getSb() {
        return sb;
    }

    public int getTamanhoCondensado() {
        return tamanhos[0];
    }

    public int getTamanhoNormal() {
        return tamanhos[1];
    }

    public int getTamanhoExpandido() {
        return tamanhos[2];
    }

    // linha tracejada na largura normal
    public String getTraco() {
        // Ends with a newline, unlike replaceTraco, which inserts dashes without one.
        return Util.replicate('-', getTamanhoNormal()) + "\n";
    }

    // troca a marca de linha tracejada do texto pela linha na largura normal
    public String replaceTraco(String texto) {
        if (texto == null) {
            return "";
        }
        String marca = XorStringDecoderB.decode("");
        // An empty target would make replace put dashes between every character, so the text is
        // returned unchanged instead.
        if (marca.isEmpty()) {
            return texto;
        }
        return texto.replace(marca, Util.replicate('-', getTamanhoNormal()));
    }

    public String formataNumero(BigDecimal valor) {
        // Null counts as zero; half-even rounding to two places turns 2.345 into 2.34 and 2.355
        // into 2.36.
        return Util.formataNumero((valor == null ? BigDecimal.ZERO : valor).setScale(2, RoundingMode.HALF_EVEN), 0);
    }

    // valor formatado alinhado à direita no tamanho informado
    public String padr(BigDecimal valor, int tamanho) {
        return Util.padr(formataNumero(valor), tamanho);
    }

    // CPF ou CNPJ formatado; com os dados sensíveis ocultos, só os dois últimos dígitos ficam à vista
    public String formatarCpfCnpj(String documento) {
        if (Util.stringNullOrEmpty(documento)) {
            return "";
        }
        // A null from the formatter falls back to the raw input.
        String formatado = Util.formataCpfCnpj(documento);
        if (formatado == null) {
            formatado = documento;
        }
        // Walks from the end counting only digits: the last two stay and every earlier digit
        // becomes '*', punctuation kept, so "123.456.789-01" becomes "***.***.***-01".
        if (this instanceof AbstractComprovanteRps && ((AbstractComprovanteRps) this).isOcultarDadosSensiveis()) {
            StringBuilder oculto = new StringBuilder(formatado.length());
            int visiveis = 2;
            for (int i = formatado.length() - 1; i >= 0; i--) {
                char c = formatado.charAt(i);
                if (Character.isDigit(c) && visiveis-- <= 0) {
                    c = '*';
                }
                oculto.insert(0, c);
            }
            return oculto.toString();
        }
        return formatado;
    }
}
