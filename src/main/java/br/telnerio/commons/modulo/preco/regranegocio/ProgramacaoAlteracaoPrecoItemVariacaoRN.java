/*
 * Builds price-change entries for product variations that have their own price, and applies the
 * product's rounding rules to them. getVariacoesReajustePreco groups the entries by product id.
 * Each entry gets a gross price and a new price, taken either from the fixed value or from the
 * variation price raised by a percentage. The two rounding methods pass each entry to
 * ProgramacaoAlteracaoPrecoItemRN inside a temporary item, then copy the rounded new price back.
 * Instances come from PoolRegraNegocio through getInstance.
 */
package br.telnerio.commons.modulo.preco.regranegocio;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ProgramacaoAlteracaoPrecoItem;
import br.telnerio.commons.domain.pojo.ProgramacaoAlteracaoPrecoItemVariacao;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.preco.dao.ProgramacaoAlteracaoPrecoItemVariacaoDAO;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class ProgramacaoAlteracaoPrecoItemVariacaoRN extends AbstractRegraNegocio<ProgramacaoAlteracaoPrecoItemVariacao, ProgramacaoAlteracaoPrecoItemVariacaoDAO> {

    /**
     * Uses a fresh DAO of this module's own type.
     */
    public ProgramacaoAlteracaoPrecoItemVariacaoRN() {
        super(new ProgramacaoAlteracaoPrecoItemVariacaoDAO());
    }

    public ProgramacaoAlteracaoPrecoItemVariacaoRN(ProgramacaoAlteracaoPrecoItemVariacaoDAO dao) {
        super(dao);
    }

    public static ProgramacaoAlteracaoPrecoItemVariacaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProgramacaoAlteracaoPrecoItemVariacaoRN.class);
    }

    @Override
    public ProgramacaoAlteracaoPrecoItemVariacaoDAO getDao() {
        // The cast holds because both constructors here hand the superclass a
        // ProgramacaoAlteracaoPrecoItemVariacaoDAO.
        return (ProgramacaoAlteracaoPrecoItemVariacaoDAO) super.getDao();
    }

    /**
     * Variacoes com preco proprio dos produtos do reajuste, por id do produto, com o novo preco calculado como o do
     * produto: o preco fixo informado ou o preco da variacao acrescido do percentual de reajuste.
     */
    public Map<Long, List<ProgramacaoAlteracaoPrecoItemVariacao>> getVariacoesReajustePreco(List<ProgramacaoAlteracaoPrecoItem> itens,
            BigDecimal valorReajuste, boolean precoFixo) {
        Map<Long, List<ProgramacaoAlteracaoPrecoItemVariacao>> variacoesPorIdProduto = new HashMap<>();
        // Returns an empty map, never null, when there are no items or no adjustment value, so
        // callers can iterate without a check.
        if (Util.listNullOrEmpty(itens) || valorReajuste == null) {
            return variacoesPorIdProduto;
        }
        for (ProgramacaoAlteracaoPrecoItem item : itens) {
            // Only the first item of each product is processed, so its decimal places apply to all
            // that product's variations. A product whose variations produced nothing is never put
            // in the map, so a later item of the same product queries it again.
            if (item.getIdProduto() == null || variacoesPorIdProduto.containsKey(item.getIdProduto())) {
                continue;
            }
            // A zero or negative setting falls back to 2 places.
            int casasDecimais = item.getCasasDecimaisPreco() > 0 ? item.getCasasDecimaisPreco() : 2;
            List<ProgramacaoAlteracaoPrecoItemVariacao> variacoes = new ArrayList<>();
            for (Variacao variacao : VariacaoRN.getInstance().buscarListaPorIdProduto(item.getIdProduto())) {
                // Variations whose price is null or zero get no entry.
                if (Util.bigDecimalNullOrZero(variacao.getPreco())) {
                    continue;
                }
                ProgramacaoAlteracaoPrecoItemVariacao itemVariacao = new ProgramacaoAlteracaoPrecoItemVariacao();
                itemVariacao.setIdVariacao(variacao.getId());
                itemVariacao.setCasasDecimaisPreco(casasDecimais);
                if (precoFixo) {
                    // In fixed mode the adjustment value is the price itself, for example 12.5
                    // with 2 places becomes 12.50.
                    itemVariacao.setPrecoBruto(valorReajuste.setScale(casasDecimais, RoundingMode.HALF_EVEN));
                } else {
                    // The price is divided by 100 to 10 places before multiplying, so the
                    // percentage keeps its precision. For example, price 10.00 and adjustment 5
                    // give 0.1000000000 × 5 = 0.5, and 10.00 + 0.5 scaled to 2 places is 10.50.
                    BigDecimal percentual = variacao.getPreco().divide(Util.CEM, 10, RoundingMode.HALF_EVEN).multiply(valorReajuste);
                    itemVariacao.setPrecoBruto(variacao.getPreco().add(percentual).setScale(casasDecimais, RoundingMode.HALF_EVEN));
                }
                // The new price starts equal to the gross price, so the rounding methods have a
                // value to work on.
                itemVariacao.setNovoPreco(itemVariacao.getPrecoBruto());
                variacoes.add(itemVariacao);
            }
            // Products with no priced variations are left out, so callers see a missing key rather
            // than an empty list.
            if (!variacoes.isEmpty()) {
                variacoesPorIdProduto.put(item.getIdProduto(), variacoes);
            }
        }
        return variacoesPorIdProduto;
    }

    /** Leva a ultima casa decimal do novo preco das variacoes a 9 (ou, com desconsiderarValorCombo, o inteiro a ,09). */
    public void arrendondarCasaDecimalParaNove(List<ProgramacaoAlteracaoPrecoItemVariacao> list, boolean desconsiderarValorCombo) {
        arredondarComoProduto(list, itens -> ProgramacaoAlteracaoPrecoItemRN.getInstance().arrendondarCasaDecimalParaNove(itens, desconsiderarValorCombo));
    }

    /** Leva a ultima casa decimal do novo preco das variacoes a 0 (ou, com desconsiderarValorCombo, o inteiro a ,00). */
    public void arrendondarCasaDecimalParaZero(List<ProgramacaoAlteracaoPrecoItemVariacao> list, boolean desconsiderarValorCombo) {
        arredondarComoProduto(list, itens -> ProgramacaoAlteracaoPrecoItemRN.getInstance().arrendondarCasaDecimalParaZero(itens, desconsiderarValorCombo));
    }

    // Aplica ao preco de cada variacao a mesma regra de arredondamento do preco do produto
    private void arredondarComoProduto(List<ProgramacaoAlteracaoPrecoItemVariacao> list, Consumer<List<ProgramacaoAlteracaoPrecoItem>> regraProduto) {
        if (list == null) {
            return;
        }
        for (ProgramacaoAlteracaoPrecoItemVariacao variacao : list) {
            // Entries without a gross price are skipped, and their new price is left as it was.
            if (variacao.getPrecoBruto() == null) {
                continue;
            }
            // Only gross price, decimal places and new price are copied, so the product rule sees
            // nothing else of the variation.
            ProgramacaoAlteracaoPrecoItem item = new ProgramacaoAlteracaoPrecoItem();
            item.setPrecoBruto(variacao.getPrecoBruto());
            item.setCasasDecimaisPreco(variacao.getCasasDecimaisPreco());
            item.setNovoPrecoProduto(variacao.getNovoPreco());
            // The rule runs once per variation, each time on a one-element list.
            regraProduto.accept(Collections.singletonList(item));
            // The rounded value written by the product rule into the temporary item becomes the
            // variation's new price.
            variacao.setNovoPreco(item.getNovoPrecoProduto());
        }
    }
}
