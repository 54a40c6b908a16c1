/*
 * Builds Custo values for products: the current cost of a product at a branch, read from its
 * FormacaoPreco, and the entry cost of one invoice item. The session and branch-id overloads of
 * getCustoAtualProdutoFilial resolve a branch and delegate, and only the Filial overload builds
 * the result. calcularCusto totals the item's taxes and charges and divides them by the quantity
 * in product units. It puts the per-unit values and percentages into a working FormacaoPreco, runs
 * FormacaoPrecoRN.calcularCustoCompra on it, and copies the results into the returned Custo.
 */
package br.telnerio.commons.modulo.custo.regranegocio;

import br.telnerio.commons.domain.pojo.Custo;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.custo.dao.CustoDAO;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoValorCalculoCusto;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;

public class CustoRN extends AbstractRegraNegocio<Custo, CustoDAO> {

    public CustoRN() {
        super(new CustoDAO());
    }

    public CustoRN(CustoDAO dao) {
        super(dao);
    }

    public static CustoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CustoRN.class);
    }

    @Override
    public CustoDAO getDao() {
        return (CustoDAO) super.getDao();
    }

    /**
     * Multiplier that turns a ratio into a percentage in percentual.
     */
    private static final BigDecimal CEM = new BigDecimal(100);

    /**
     * Treats a missing amount as zero so the sums and divisions below can use nullable item
     * fields; an actual zero passes through unchanged.
     */
    private static BigDecimal nz(BigDecimal valor) {
        return valor == null ? BigDecimal.ZERO : valor;
    }

    /**
     * Delegates using the branch held by the session.
     */
    public Custo getCustoAtualProdutoFilial(Sessao sessao, Long idProduto) {
        return getCustoAtualProdutoFilial(sessao.getFilial(), idProduto);
    }

    /**
     * Looks the branch up by id; if FilialRN returns null, the Filial overload gives the all-zero
     * cost.
     */
    public Custo getCustoAtualProdutoFilial(Long idFilial, Long idProduto) {
        return getCustoAtualProdutoFilial(FilialRN.getInstance().buscarPorId(idFilial), idProduto);
    }

    /** Custo atual do produto na filial, tirado da formacao de preco vigente. */
    public Custo getCustoAtualProdutoFilial(Filial filial, Long idProduto) {
        // A null branch skips the price-formation lookup, and a product with no formation gets the
        // same all-zero result.
        FormacaoPreco formacao = filial == null ? null : FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(filial, idProduto);
        Custo custo = new Custo();
        // Without a formation every cost field is zero with 2 decimal places, so both paths return
        // a non-null Custo whose amounts need no null checks.
        if (formacao == null) {
            custo.setPrecoUltimaCompra(BigDecimal.ZERO);
            custo.setPrecoCusto(BigDecimal.ZERO);
            custo.setCustoMedio(BigDecimal.ZERO);
            custo.setCustoAquisicao(BigDecimal.ZERO);
            custo.setPontoEquilibrio(BigDecimal.ZERO);
            custo.setCasasDecimais(2);
            return custo;
        }
        custo.setPrecoUltimaCompra(nz(formacao.getPrecoUltimaCompra()));
        custo.setPrecoCusto(nz(formacao.getCustoCompra()));
        custo.setCustoMedio(nz(formacao.getCustoMedio()));
        custo.setCustoAquisicao(nz(formacao.getCustoAquisicao()));
        custo.setPontoEquilibrio(nz(formacao.getPontoEquilibrio()));
        // A formation with no positive number of cost decimals falls back to 2, as in the empty
        // case.
        custo.setCasasDecimais(formacao.getCasasDecimaisCusto() > 0 ? formacao.getCasasDecimaisCusto() : 2);
        return custo;
    }

    /**
     * Custo de entrada de um item de nota fiscal: o valor do item com IPI, ST, FCP-ST, frete, seguro e despesas por unidade
     * (na unidade do produto), e dele o custo de aquisicao e o ponto de equilibrio segundo a formacao de preco da filial;
     * com os impostos, o frete e o desconto da entrada (percentuais e valores por unidade) que o produto guarda da ultima compra.
     */
    public Custo calcularCusto(NotaFiscal notaFiscal, NotaFiscalItem item, Filial filial, String numeroNotaFiscal, LocalDate emissao,
                               String codigoProduto, int casasDecimais, CacheLocal cacheLocal) {
        // A zero or negative casasDecimais also falls back to 2; this value is the scale of every
        // per-unit amount below.
        int casas = casasDecimais > 0 ? casasDecimais : 2;
        // When Util.bigDecimalNullOrZero holds for the factor it counts as 1, so quantidade is in
        // the product's unit; e.g. 10 boxes with factor 12 give 120 units.
        BigDecimal fator = Util.bigDecimalNullOrZero(item.getFatorConversao()) ? BigDecimal.ONE : item.getFatorConversao();
        BigDecimal quantidade = nz(item.getQuantidade()).multiply(fator);
        // A zero quantity becomes 1 because every division below uses quantidade, and
        // BigDecimal.divide throws ArithmeticException on a zero divisor; per-unit values then
        // equal the item totals.
        if (quantidade.signum() == 0) {
            quantidade = BigDecimal.ONE;
        }
        // The item's taxable apportioned total is the base for the last purchase price and for
        // every percentage, except IPI when an IPI base exists.
        BigDecimal valorItem = item.getTotalTributavelRateio();
        BigDecimal ipi = nz(item.getIpi());
        BigDecimal st = nz(item.getIcmsSubstituicao());
        BigDecimal fcpSt = nz(item.getIcmsFundoPobrezaST());
        BigDecimal freteDespesas = nz(item.getFrete()).add(nz(item.getOutrasDespesas())).add(nz(item.getSeguro())).add(nz(item.getDespesasAduaneiras()));
        BigDecimal outros = nz(item.getOutrosValoresCusto()).add(nz(item.getValorOutrosImpostosCusto()));
        BigDecimal freteConhecimento = nz(item.getFreteConhecimento());
        // Full entry cost of the item: the base value plus IPI, ST, FCP-ST, freight and expenses,
        // other cost values and the freight-bill charge, minus incentivised ICMS; e.g. 600 plus 60
        // IPI gives 660 when the rest is zero.
        BigDecimal custoTotal = valorItem.add(ipi).add(st).add(fcpSt).add(freteDespesas).add(outros).add(freteConhecimento)
                .subtract(nz(item.getValorIcmsIncentivado()));

        FormacaoPreco atual = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(filial, item.getIdProduto());
        // Works on the result of duplicarFormacaoPreco, or on a new formation when the product has
        // none at the branch; the average cost is later read from atual, not from this working
        // formation.
        FormacaoPreco formacao = atual == null ? new FormacaoPreco() : FormacaoPrecoRN.getInstance().duplicarFormacaoPreco(atual);
        formacao.setCasasDecimaisCusto(casas);
        formacao.setTipoValorCalculoCusto(TipoValorCalculoCusto.PRECO_UlTIMA_COMPRA);
        // Per-unit last purchase price; e.g. 600 over 120 units gives 5.00 at 2 decimals.
        formacao.setPrecoUltimaCompra(valorItem.divide(quantidade, casas, RoundingMode.HALF_EVEN));
        formacao.setValorBaseIpi(nz(item.getBaseIpi()).divide(quantidade, casas, RoundingMode.HALF_EVEN));
        // The IPI rate is measured against the IPI base when that base is present and non-zero,
        // and against the item value otherwise; 60 IPI on 600 with no base gives 10.0000.
        formacao.setPercentualIpi(percentual(ipi, item.getBaseIpi() != null && item.getBaseIpi().signum() != 0 ? item.getBaseIpi() : valorItem));
        formacao.setPercentualIcmsStEntrada(percentual(st, valorItem));
        formacao.setPercentualFcpStEntrada(percentual(fcpSt, valorItem));
        formacao.setPercentualFreteOutrasDespesas(percentual(freteDespesas, valorItem));
        formacao.setPercentualOutrosValoresCusto(percentual(outros, valorItem));
        // Other taxes are already inside outros and its percentage, so their separate percentage
        // is set to zero.
        formacao.setPercentualOutrosImpostosCusto(BigDecimal.ZERO);
        // ICMS rates are copied from the item rather than derived from amounts.
        formacao.setPercentualIcmsEntrada(nz(item.getPercentualIcms()));
        formacao.setPercentualReducaoIcmsEntrada(nz(item.getPercentualReducaoIcms()));
        formacao.setPercentualDiferidoIcmsEntrada(nz(item.getPercentualIcmsDiferido()));
        formacao.setValorFreteConhecimento(freteConhecimento.divide(quantidade, casas, RoundingMode.HALF_EVEN));
        formacao.setValorLancamentoSpedCusto(porUnidade(item.getValorLancamentoSpedCusto(), quantidade, casas));
        formacao.setValorLancamentoSpedCustoDebito(porUnidade(item.getValorLancamentoSpedCustoDebito(), quantidade, casas));
        // Runs after all the setters above; acquisition cost and break-even are read from formacao
        // after this call.
        FormacaoPrecoRN.getInstance().calcularCustoCompra(formacao, TipoValorCalculoCusto.PRECO_UlTIMA_COMPRA);

        Custo custo = new Custo();
        custo.setCasasDecimais(casas);
        custo.setDataPrecoCusto(emissao);
        custo.setPrecoUltimaCompra(formacao.getPrecoUltimaCompra());
        // Unit cost comes from the full entry cost, not from calcularCustoCompra; in the example,
        // 660 over 120 gives 5.50.
        custo.setPrecoCusto(custoTotal.divide(quantidade, casas, RoundingMode.HALF_EVEN));
        // The total always keeps 2 decimals, whatever casas is, while the unit values use casas.
        custo.setCustoTotal(custoTotal.setScale(2, RoundingMode.HALF_EVEN));
        // Average cost is the formation's current value, or zero when the product has none; this
        // method never recalculates it.
        custo.setCustoMedio(atual == null ? BigDecimal.ZERO : nz(atual.getCustoMedio()));
        custo.setCustoAquisicao(nz(formacao.getCustoAquisicao()));
        custo.setPontoEquilibrio(nz(formacao.getPontoEquilibrio()));
        custo.setPercentualIcms(formacao.getPercentualIcmsEntrada());
        custo.setPercentualReducaoIcmsEntrada(formacao.getPercentualReducaoIcmsEntrada());
        custo.setPercentualDiferidoIcmsEntrada(formacao.getPercentualDiferidoIcmsEntrada());
        custo.setPercentualIpi(formacao.getPercentualIpi());
        custo.setIpi(porUnidade(ipi, quantidade, casas));
        custo.setBaseIpi(formacao.getValorBaseIpi());
        custo.setBaseICMSST(porUnidade(item.getBaseIcmsSubstituicao(), quantidade, casas));
        custo.setValorICMSST(porUnidade(st, quantidade, casas));
        custo.setPercentualStNotaFiscal(nz(item.getPercentualIcmsSubstituicao()));
        custo.setPercentualIcmsSt(formacao.getPercentualIcmsStEntrada());
        custo.setPercentualFcp(nz(item.getPercIcmsFundoPobrezaInterno()));
        custo.setBaseFcpST(porUnidade(item.getBaseFundoPobrezaST(), quantidade, casas));
        custo.setValorFcpST(porUnidade(fcpSt, quantidade, casas));
        custo.setPercentualFcpStNotaFiscal(nz(item.getPercentualIcmsFundoPobrezaST()));
        custo.setPercentualFcpSt(formacao.getPercentualFcpStEntrada());
        custo.setBasePisCofinsUnitaria(porUnidade(item.getBasePis(), quantidade, casas));
        // PIS and COFINS rates are added into one rate, while the per-unit base comes from the PIS
        // base alone.
        custo.setAliquotaPisCofinsUnitaria(nz(item.getAliquotaPis()).add(nz(item.getAliquotaCofins())));
        custo.setPercentualFreteOutrasDespesas(formacao.getPercentualFreteOutrasDespesas());
        custo.setFreteOutrasDespesas(porUnidade(freteDespesas, quantidade, casas));
        custo.setFreteConhecimento(formacao.getValorFreteConhecimento());
        custo.setValorVendor(porUnidade(item.getValorVendor(), quantidade, casas));
        custo.setValorLancamentoSpedCusto(porUnidade(item.getValorLancamentoSpedCusto(), quantidade, casas));
        custo.setValorLancamentoSpedCustoDebito(porUnidade(item.getValorLancamentoSpedCustoDebito(), quantidade, casas));
        custo.setIcmsConhecimento(nz(formacao.getIcmsConhecimento()));
        // The per-unit last entry discount adds the item discount, the subtotal discount and the
        // incentivised ICMS, the same ICMS amount that was subtracted from custoTotal.
        custo.setUltimoDescontoNotaEntrada(porUnidade(nz(item.getDesconto()).add(nz(item.getDescontoSubtotal()))
                .add(nz(item.getValorIcmsIncentivado())), quantidade, casas));
        return custo;
    }

    /**
     * Per-unit share of an optional amount: null counts as zero, and the result has casas decimals
     * rounded half-even; quantidade is never zero here because calcularCusto replaces zero with 1.
     */
    private static BigDecimal porUnidade(BigDecimal valor, BigDecimal quantidade, int casas) {
        return nz(valor).divide(quantidade, casas, RoundingMode.HALF_EVEN);
    }

    /**
     * Returns valor as a percentage of base, or 0 when either is null or base is zero, so a
     * missing base never raises ArithmeticException.
     */
    private static BigDecimal percentual(BigDecimal valor, BigDecimal base) {
        if (valor == null || base == null || base.signum() == 0) {
            return BigDecimal.ZERO;
        }
        // Multiplying before dividing keeps precision, and the result has 4 decimals; e.g. 60
        // times 100 over 600 gives 10.0000, and 1 times 100 over 3 gives 33.3333.
        return valor.multiply(CEM).divide(base, 4, RoundingMode.HALF_EVEN);
    }
}
