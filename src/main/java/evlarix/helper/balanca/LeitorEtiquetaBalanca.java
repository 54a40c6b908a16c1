/*
 * Decodes a scale-label barcode into an EtiquetaBalanca. lerEtiqueta checks the shape through
 * isEtiqueta and rejects codes already registered as a product. It then cuts out the product code
 * and the value by the positions in params. From the product's price, it derives the quantity or
 * the total, whichever the label lacks. Every rejection returns null rather than throwing.
 */
package evlarix.helper.balanca;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Lê o código EAN-13 de uma etiqueta de balança: começa pelo dígito de identificação, segue o código do produto
 * (tamanhoCodigo dígitos) e, antes do dígito verificador, o valor (tamanhoValor dígitos) — o peso, com três casas,
 * ou o valor total, com duas, de que sai a quantidade pelo preço do produto.
 */
public class LeitorEtiquetaBalanca {

    private static final int TAMANHO_EAN13 = 13;
    private static final int CASAS_PESO = 3;
    private static final int CASAS_VALOR = 2;

    /**
     * This is kept by reference and read on every call, so changing its fields changes how later
     * labels are read.
     */
    private final EtiquetaBalancaParams params;

    public LeitorEtiquetaBalanca(EtiquetaBalancaParams params) {
        this.params = params;
    }

    // a etiqueta lida, ou null quando o código não é de etiqueta de balança ou o produto não existe
    public EtiquetaBalanca lerEtiqueta(Sessao sessao, String codigo) {
        // An exact registered code or EAN takes priority over label decoding.
        if (!isEtiqueta(codigo)) {
            return null;
        }
        // um produto cadastrado com o próprio código de barras vale como produto, não como etiqueta
        if (ProdutoRN.getInstance().buscarPorCodigo(codigo) != null || ProdutoRN.getInstance().buscarPorEan(codigo) != null) {
            return null;
        }
        // The product code starts right after the first character. For example, with tamanhoCodigo
        // 6 it covers indices 1 to 6.
        String codigoProduto = codigo.substring(1, params.tamanhoCodigo + 1);
        if (params.descondideraZerosEsquerda) {
            // This turns, for example, "000123" into "123" before the lookup.
            codigoProduto = Integer.toString(Util.string2int(codigoProduto));
        }
        Produto produto = ProdutoRN.getInstance().buscarPorCodigo(codigoProduto);
        if (produto == null) {
            return null;
        }
        // The value field ends just before the final check digit. With tamanhoValor 5, fim is 12,
        // so it covers indices 7 to 11.
        int fim = codigo.length() - 1;
        String valor = codigo.substring(fim - params.tamanhoValor, fim);

        EtiquetaBalanca etiqueta = new EtiquetaBalanca();
        etiqueta.produto = produto;
        BigDecimal preco = produto.getPreco();
        if (params.tipo == 0) {
            // On a weight label, "01234" is read with three decimals as 1.234. At a price of
            // 20.00, the total is 24.68.
            etiqueta.quantidade = Util.string2BigDecimal(valor, params.tamanhoValor, CASAS_PESO);
            etiqueta.valorTotal = preco == null ? null : etiqueta.quantidade.multiply(preco).setScale(CASAS_VALOR, RoundingMode.HALF_EVEN);
        } else {
            etiqueta.valorTotal = Util.string2BigDecimal(valor, params.tamanhoValor, CASAS_VALOR);
            if (preco == null || preco.signum() == 0) {
                // A value label needs a nonzero price to derive the quantity, so a zero or missing
                // price rejects it.
                return null;
            }
            // The quantity is truncated, not rounded. For example, 24.69 / 20.00 gives 1.234.
            etiqueta.quantidade = etiqueta.valorTotal.divide(preco, CASAS_PESO, RoundingMode.DOWN);
        }
        return etiqueta;
    }

    private boolean isEtiqueta(String codigo) {
        // Both fields must fit between the first character and the check digit without
        // overlapping. With sizes 6 and 5, the check 7 <= 7 passes. With sizes 7 and 5, it fails.
        return codigo != null
                && params.digitoIdentificacao != null && !params.digitoIdentificacao.isEmpty()
                && codigo.length() == TAMANHO_EAN13
                && codigo.startsWith(params.digitoIdentificacao)
                && params.tamanhoCodigo > 0 && params.tamanhoValor > 0
                && params.tamanhoCodigo + 1 <= codigo.length() - 1 - params.tamanhoValor
                && Util.getCodigoBarrasValido(codigo);
    }
}
