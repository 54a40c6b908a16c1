/*
 * Wraps a product's FormacaoPreco for a filial in a CustoInterface view. Every amount comes from
 * the formation with null turned into zero, and the working cost depends on the formation's
 * TipoValorCalculoCusto. The static entry points fetch the formation through FormacaoPrecoRN on
 * every call, so nothing is cached and a fresh view is built each time.
 */
package br.telnerio.commons.modulo.custo.regranegocio;

import br.telnerio.commons.domain.pojo.CustoInterface;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoValorCalculoCusto;
import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;

import java.math.BigDecimal;

/**
 * Custo do produto na filial, tirado da sua formação de preço: custo de compra, custo médio, custo de aquisição e preço da última compra.
 */
public class CustoFactory {

    /**
     * Only static methods are offered, so no instances are made.
     */
    private CustoFactory() {
    }

    /**
     * Turns null into zero so that callers can do arithmetic and signum checks without null tests.
     */
    private static BigDecimal nz(BigDecimal valor) {
        return valor == null ? BigDecimal.ZERO : valor;
    }

    private static final class CustoFormacao implements CustoInterface {

        private final FormacaoPreco formacao;

        private CustoFormacao(FormacaoPreco formacao) {
            this.formacao = formacao;
        }

        @Override
        public int getCasasDecimais() {
            // Zero or negative precision falls back to 2 decimal places.
            return formacao.getCasasDecimaisCusto() > 0 ? formacao.getCasasDecimaisCusto() : 2;
        }

        /** O custo com que a filial trabalha: o custo médio quando a formação usa custo médio, senão o custo de compra. */
        @Override
        public BigDecimal getCusto() {
            if (formacao.getTipoValorCalculoCusto() == TipoValorCalculoCusto.CUSTO_MEDIO) {
                return nz(formacao.getCustoMedio());
            }
            return nz(formacao.getCustoCompra());
        }

        @Override
        public BigDecimal getCustoAquisicao() {
            return nz(formacao.getCustoAquisicao());
        }

        @Override
        public BigDecimal getCustoMedio() {
            return nz(formacao.getCustoMedio());
        }

        @Override
        public BigDecimal getPrecoCompra() {
            return nz(formacao.getPrecoUltimaCompra());
        }

        @Override
        public BigDecimal getValorPorTipo(TipoValorPreco tipo) {
            // A null type takes the same path as the default branch and returns getCusto.
            if (tipo == null) {
                return getCusto();
            }
            // PRECO reads the adjusted sale price. Any type not listed, like the null case,
            // returns getCusto.
            switch (tipo) {
                case PRECO:
                    return nz(formacao.getPrecoVendaAjustado());
                case CUSTO_MEDIO:
                    return getCustoMedio();
                case CUSTO_AQUISICAO:
                    return getCustoAquisicao();
                default:
                    return getCusto();
            }
        }
    }

    public static CustoInterface getCusto(Long idProduto, Filial filial) {
        // Each call queries the formation anew; getValorCustoProducao therefore fetches it once
        // and reads both of its values from the same view.
        return new CustoFormacao(FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(filial, idProduto));
    }

    public static BigDecimal getValorCusto(Long idProduto, Filial filial) {
        return getCusto(idProduto, filial).getCusto();
    }

    /** Na produção o insumo entra pelo custo de aquisição (sem os créditos de impostos); sem ele, pelo custo. */
    public static BigDecimal getValorCustoProducao(Long idProduto, Filial filial) {
        CustoInterface custo = getCusto(idProduto, filial);
        // signum treats 0.00 the same as 0, so any zero acquisition cost falls back. For example,
        // acquisition cost 0 and average cost 12.50 under CUSTO_MEDIO give 12.50.
        return custo.getCustoAquisicao().signum() != 0 ? custo.getCustoAquisicao() : custo.getCusto();
    }
}
