/*
 * Builds the list of price tiers printed on a product label. carregarPauta chooses the source from
 * whether the PAUTA_PRECO_CADASTRO feature is active: either the registered tiers in the map given
 * at construction, priced per product and session branch, or the four tier prices stored on the
 * product. Both paths fall back to the family's quantity when the product's own tier quantity is
 * null or zero. Every kept tier then goes to criar, which fills in the label variable names, the
 * total and the reference price.
 */
package br.telnerio.commons.modulo.etiqueta;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FamiliaProduto;
import br.telnerio.commons.domain.pojo.FamiliaProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.PautaPreco;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPautaPreco;
import br.telnerio.commons.domain.regranegocio.FamiliaProdutoPautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.ProdutoPautaPrecoRN;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Carrega os precos das pautas do produto para a etiqueta: das pautas cadastradas da filial
 * ou, sem o cadastro de pautas, das quatro pautas do proprio produto.
 */
public class CarregaPautaEtiquetaProduto {

    private static final int QUANTIDADE_PAUTAS_PRODUTO = 4;

    private final Sessao sessao;
    /**
     * The map may be null, in which case the registered-tier path yields no tiers. Tiers come out
     * in the map's own iteration order.
     */
    private final Map<Long, PautaPreco> mapPautas;

    public CarregaPautaEtiquetaProduto(Sessao sessao, Map<Long, PautaPreco> mapPautas) {
        this.sessao = sessao;
        this.mapPautas = mapPautas;
    }

    /**
     * A null product gives an empty list, so callers never receive null.
     */
    public List<PautaPrecoEtiqueta> carregarPauta(Produto produto, FamiliaProduto familiaProduto) {
        List<PautaPrecoEtiqueta> lista = new ArrayList<>();
        if (produto == null) {
            return lista;
        }
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
            carregarPautasCadastro(produto, familiaProduto, lista);
        } else {
            carregarPautasProduto(produto, familiaProduto, lista);
        }
        return lista;
    }

    private void carregarPautasCadastro(Produto produto, FamiliaProduto familiaProduto, List<PautaPrecoEtiqueta> lista) {
        if (mapPautas == null) {
            return;
        }
        for (PautaPreco pauta : mapPautas.values()) {
            // Inactive tiers and tiers without a code never reach the label.
            if (pauta.isInativo() || Util.stringNullOrEmpty(pauta.getCodigo())) {
                continue;
            }
            // One lookup per tier on every call, keyed by product, session branch and tier id.
            ProdutoPautaPreco produtoPauta = ProdutoPautaPrecoRN.getInstance().buscarPorIdProdutoPauta(produto.getId(),
                    sessao.getIdFilial(), pauta.getId());
            // A tier with a null or zero product price is skipped, so criar always receives a
            // non-zero price on this path.
            if (produtoPauta == null || Util.bigDecimalNullOrZero(produtoPauta.getPreco())) {
                continue;
            }
            BigDecimal quantidade = produtoPauta.getQuantidade();
            if (Util.bigDecimalNullOrZero(quantidade)) {
                // getQuantidadeFamilia also returns null when there is no family or no family
                // record, and criar then turns the quantity into zero.
                quantidade = getQuantidadeFamilia(familiaProduto, pauta.getId());
            }
            // The suffix is the tier id as text, for example id 7 gives "7", so each tier gets
            // distinct variable names.
            String sufixo = "" + pauta.getId();
            lista.add(criar(produto, sufixo, produtoPauta.getPreco(), quantidade));
        }
    }

    private void carregarPautasProduto(Produto produto, FamiliaProduto familiaProduto, List<PautaPrecoEtiqueta> lista) {
        for (int i = 1; i <= QUANTIDADE_PAUTAS_PRODUTO; i++) {
            BigDecimal preco = getPrecoPautaProduto(produto, i);
            // Only a null price is skipped here; unlike the registered-tier path, a zero price is
            // still printed.
            if (preco == null) {
                continue;
            }
            BigDecimal quantidade = getQuantidadePautaProduto(produto, i);
            // The family fallback is guarded here because getQuantidadePautaFamilia dereferences
            // the family without a null check.
            if (Util.bigDecimalNullOrZero(quantidade) && familiaProduto != null) {
                quantidade = getQuantidadePautaFamilia(familiaProduto, i);
            }
            lista.add(criar(produto, Util.zeroEsquerda(i, 2), preco, quantidade));
        }
    }

    /**
     * Expects a non-null price, which both callers guarantee. Every variable name is a fixed
     * prefix followed by the tier suffix.
     */
    private PautaPrecoEtiqueta criar(Produto produto, String sufixo, BigDecimal preco, BigDecimal quantidade) {
        PautaPrecoEtiqueta pauta = new PautaPrecoEtiqueta();
        pauta.variavelPreco = XorStringDecoderB.decryptWithFixedKey("") + sufixo;
        pauta.variavelQtd = XorStringDecoderB.decryptWithFixedKey("") + sufixo;
        pauta.variavelTot = XorStringDecoderB.decryptWithFixedKey("") + sufixo;
        pauta.variavelPrecoRef = XorStringDecoderB.decryptWithFixedKey("") + sufixo;
        pauta.variavelUnidadeRef = XorStringDecoderB.decryptWithFixedKey("") + sufixo;
        pauta.preco = preco;
        pauta.quantidade = quantidade == null ? BigDecimal.ZERO : quantidade;
        // Total is price times quantity: 2.50 times 12 gives 30.00. A missing quantity gives a
        // zero total.
        pauta.totalizador = preco.multiply(pauta.quantidade);
        // The reference price is computed only for a product with a referential unit and a
        // non-zero representative quantity, so the division never divides by zero. Example: 9.90 /
        // 0.5 gives 19.800000 at 6 places. Otherwise precoRef stays null.
        if (produto.getIdUnidadeMedidaReferencial() != null && !Util.bigDecimalNullOrZero(produto.getQuantidadeRepresentativa())) {
            pauta.precoRef = preco.divide(produto.getQuantidadeRepresentativa(), 6, RoundingMode.HALF_EVEN);
        }
        return pauta;
    }

    private BigDecimal getQuantidadeFamilia(FamiliaProduto familiaProduto, Long idPauta) {
        if (familiaProduto == null) {
            return null;
        }
        FamiliaProdutoPautaPreco pautaFamilia = FamiliaProdutoPautaPrecoRN.getInstance().buscarPorIdFamiliaPauta(familiaProduto.getId(), idPauta);
        return pautaFamilia == null ? null : pautaFamilia.getQuantidade();
    }

    /**
     * Tiers 1 to 3 map to their own getter, and any other number, 4 included, reads tier 4. The
     * caller's loop only passes 1 to 4.
     */
    private BigDecimal getPrecoPautaProduto(Produto produto, int pauta) {
        switch (pauta) {
            case 1:
                return produto.getPrecoPauta1();
            case 2:
                return produto.getPrecoPauta2();
            case 3:
                return produto.getPrecoPauta3();
            default:
                return produto.getPrecoPauta4();
        }
    }

    private BigDecimal getQuantidadePautaProduto(Produto produto, int pauta) {
        switch (pauta) {
            case 1:
                return produto.getQuantidadePauta1();
            case 2:
                return produto.getQuantidadePauta2();
            case 3:
                return produto.getQuantidadePauta3();
            default:
                return produto.getQuantidadePauta4();
        }
    }

    private BigDecimal getQuantidadePautaFamilia(FamiliaProduto familia, int pauta) {
        switch (pauta) {
            case 1:
                return familia.getQuantidadePauta1();
            case 2:
                return familia.getQuantidadePauta2();
            case 3:
                return familia.getQuantidadePauta3();
            default:
                return familia.getQuantidadePauta4();
        }
    }

    /** Preco de uma pauta para a etiqueta, com os nomes das variaveis onde vai cada valor. */
    public static class PautaPrecoEtiqueta {

        /**
         * These fields are written only by criar in the enclosing class. With no setters, other
         * callers can only read them.
         */
        private String variavelPreco;
        private String variavelQtd;
        private String variavelTot;
        private String variavelPrecoRef;
        private String variavelUnidadeRef;
        private BigDecimal preco;
        private BigDecimal quantidade;
        private BigDecimal totalizador;
        private BigDecimal precoRef;

        public String getVariavelPreco() {
            return variavelPreco;
        }

        public String getVariavelQtd() {
            return variavelQtd;
        }

        public String getVariavelTot() {
            return variavelTot;
        }

        public String getVariavelPrecoRef() {
            return variavelPrecoRef;
        }

        public String getVariavelUnidadeRef() {
            return variavelUnidadeRef;
        }

        public BigDecimal getPreco() {
            return preco;
        }

        public BigDecimal getQuantidade() {
            return quantidade;
        }

        public BigDecimal getTotalizador() {
            return totalizador;
        }

        public BigDecimal getPrecoRef() {
            return precoRef;
        }
    }
}
