/*
 * Builds and recalculates price formations. A FormacaoPreco is assembled from the product's stored
 * per-branch row, or from the product itself, then carried through a fixed chain: purchase cost
 * feeds acquisition cost, acquisition cost feeds break-even, and the chosen percentage mode turns
 * cost into price. Most public calculate methods change one input and rerun the chain from the
 * purchase cost through recalcularCusto, which keeps every derived value on the object consistent.
 * Other groups reapply percentages to lists of formations, price sales packages, and write
 * formations back per branch, replicating cost and price to other branches. Amounts round
 * HALF_EVEN to the formation's cost or price decimals, defaulting to 2.
 */
package br.telnerio.commons.modulo.preco.regranegocio;

import br.telnerio.commons.domain.regranegocio.TipoValorProduto;
import br.telnerio.commons.domain.pojo.enuns.EnumArredondaTrunca;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.FormacaoPrecoPautaPreco;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.NotaFiscalItemComposicaoPreco;
import br.telnerio.commons.domain.pojo.Precificacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoReplicacaoFormacaoPreco;
import br.telnerio.commons.domain.pojo.enuns.OrigemCusto;
import br.telnerio.commons.domain.pojo.enuns.TipoValorCalculoCusto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.FormacaoPrecoProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.preco.dao.FormacaoPrecoDAO;
import br.telnerio.commons.modulo.preco.enums.TipoFiltroPrecificacao;
import br.telnerio.commons.domain.regranegocio.ProdutoPautaPrecoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.domain.pojo.Custo;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.modulo.custo.regranegocio.CustoRN;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.CustoAdicionalCommonRN;

import unnamed.XorStringDecoderB;

/**
 * Formação do preço de venda: custo de compra (preço da última compra ou custo médio mais IPI, ST, FCP ST, frete, diferencial de
 * alíquota e outros custos), custo de aquisição (sem os créditos de ICMS e PIS/COFINS), ponto de equilíbrio (custo dividido pelo
 * que sobra das despesas de venda) e o preço pela margem de contribuição, pelo markup ou pelo markdown.
 */
public class FormacaoPrecoRN extends AbstractRegraNegocio<FormacaoPreco, FormacaoPrecoDAO> {

    /**
     * Divisor that turns a percentage such as 12.5 into its fraction in every formula below.
     */
    private static final BigDecimal CEM = new BigDecimal(100);
    /**
     * Scale of every percentage this class returns, e.g. 33.3333.
     */
    private static final int ESCALA_PERCENTUAL = 4;
    /**
     * Scale of intermediate quotients, so chained divisions lose almost nothing before the final
     * rounding to cost or price decimals.
     */
    private static final int ESCALA_CALCULO = 10;

    public FormacaoPrecoRN() {
        super(new FormacaoPrecoDAO());
    }

    public FormacaoPrecoRN(FormacaoPrecoDAO dao) {
        super(dao);
    }

    public static FormacaoPrecoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FormacaoPrecoRN.class);
    }

    @Override
    public FormacaoPrecoDAO getDao() {
        return (FormacaoPrecoDAO) super.getDao();
    }

    // ---------------------------------------------------------------- auxiliares de cálculo

    private static BigDecimal nz(BigDecimal valor) {
        // Treats every null amount as zero, which is why missing percentages simply add nothing to
        // the sums below.
        return valor == null ? BigDecimal.ZERO : valor;
    }

    /** IPI de entrada por unidade (modo da formação ou, sem ele, do produto): o valor vem por unidade, sem percentual. */
    private static boolean ipiPorUnidade(FormacaoPreco formacao) {
        // The formation's own entry IPI mode wins. Without one, the product's mode is used; with
        // no product either, the answer is false.
        ModoCalculoIPI modo = formacao.getModoCalculoIPIEntrada() != null ? formacao.getModoCalculoIPIEntrada()
                : formacao.getProduto() != null ? formacao.getProduto().getModoCalculoIPIEntrada() : null;
        return modo == ModoCalculoIPI.UNIDADE;
    }

    /**
     * Amount for a percentage of a base, with nulls as zero, kept at ten decimals. Example: base
     * 80 at 12.5 gives 10.0000000000.
     */
    private static BigDecimal percentualDe(BigDecimal base, BigDecimal percentual) {
        return nz(base).multiply(nz(percentual)).divide(CEM, ESCALA_CALCULO, RoundingMode.HALF_EVEN);
    }

    /**
     * Inverse of percentualDe: what percentage valor is of base, at four decimals. Example: 10
     * over 80 gives 12.5000. A zero or null base gives 0 instead of dividing by zero.
     */
    private static BigDecimal percentualSobre(BigDecimal valor, BigDecimal base) {
        if (nz(base).signum() == 0) {
            return BigDecimal.ZERO;
        }
        return nz(valor).multiply(CEM).divide(base, ESCALA_PERCENTUAL, RoundingMode.HALF_EVEN);
    }

    private static int casasCusto(FormacaoPreco formacao) {
        // A stored cost decimal count above zero is used; otherwise 2.
        return formacao.getCasasDecimaisCusto() > 0 ? formacao.getCasasDecimaisCusto() : 2;
    }

    private static int casasPreco(FormacaoPreco formacao) {
        // Same rule for price decimals, which also accepts null and then falls back to 2.
        return formacao.getCasasDecimaisPreco() != null && formacao.getCasasDecimaisPreco() > 0 ? formacao.getCasasDecimaisPreco() : 2;
    }

    private static BigDecimal custo(FormacaoPreco formacao, BigDecimal valor) {
        // Rounds a cost to the cost decimals with HALF_EVEN. Example: 10.125 at 2 decimals gives
        // 10.12, and 10.135 gives 10.14.
        return nz(valor).setScale(casasCusto(formacao), RoundingMode.HALF_EVEN);
    }

    private static BigDecimal preco(FormacaoPreco formacao, BigDecimal valor) {
        // Same rounding, but on the price decimals.
        return nz(valor).setScale(casasPreco(formacao), RoundingMode.HALF_EVEN);
    }

    /** Valor sobre o qual incidem os percentuais de custo: o preço da última compra ou o custo médio. */
    private static BigDecimal baseCusto(FormacaoPreco formacao) {
        // Only CUSTO_MEDIO selects the average cost. Every other type, null included, falls
        // through to the last purchase price.
        if (formacao.getTipoValorCalculoCusto() == TipoValorCalculoCusto.CUSTO_MEDIO) {
            return nz(formacao.getCustoMedio());
        }
        return nz(formacao.getPrecoUltimaCompra());
    }

    private static void setBaseCusto(FormacaoPreco formacao, BigDecimal valor) {
        // Writes to the same field baseCusto reads for the current type, so a following baseCusto
        // returns the value set here.
        if (formacao.getTipoValorCalculoCusto() == TipoValorCalculoCusto.CUSTO_MEDIO) {
            formacao.setCustoMedio(valor);
        } else {
            formacao.setPrecoUltimaCompra(valor);
        }
    }

    /** Custo sobre o qual o preço é formado. */
    private static BigDecimal custoFormacao(FormacaoPreco formacao) {
        // Acquisition cost is used whenever it is non-zero; only a zero or null acquisition cost
        // falls back to the purchase cost. Example: acquisition 0 and purchase 50 gives 50.
        return nz(formacao.getCustoAquisicao()).signum() != 0 ? formacao.getCustoAquisicao() : nz(formacao.getCustoCompra());
    }

    /** ICMS de saída efetivo, já com a redução de base da NFC-e/SAT. */
    private static BigDecimal icmsSaidaEfetivo(FormacaoPreco formacao) {
        BigDecimal icms = nz(formacao.getPercentualIcmsSaida());
        BigDecimal reducao = nz(formacao.getAliquotaReducaoIcmsNfcESat());
        // Without a reduction, the output rate is used as is.
        if (reducao.signum() == 0) {
            return icms;
        }
        // Reduces the rate in proportion. Example: 18 with a 33.33 reduction gives 18 x 66.67 /
        // 100 = 12.0006.
        return icms.multiply(CEM.subtract(reducao)).divide(CEM, ESCALA_CALCULO, RoundingMode.HALF_EVEN);
    }

    /** Soma dos percentuais que saem do preço de venda: impostos, comissão, despesas variáveis e custo indireto. */
    private static BigDecimal percentualDespesasVenda(FormacaoPreco formacao) {
        // Everything taken out of the sale price, in percent. Example: ICMS 18, PIS/COFINS 9.25
        // and commission 5, with nothing else, gives 32.25. The variable expenses field is the one
        // copiarDados fills from the stored output IPI percentage.
        return icmsSaidaEfetivo(formacao).add(nz(formacao.getPercentualPisCofinsSaida())).add(nz(formacao.getPercentualComissao()))
                .add(nz(formacao.getPercentualDespesasVariaveisVenda())).add(nz(formacao.getPercentualOutrosImpostosPreco()))
                .add(nz(formacao.getPercentualCustoIndireto()));
    }

    private static ModoCalculoPreco modo(FormacaoPreco formacao) {
        // A null mode is read as contribution margin everywhere in this class.
        return formacao.getModoCalculoPreco() == null ? ModoCalculoPreco.MARGEM_CONTRIBUICAO : formacao.getModoCalculoPreco();
    }

    /** Preço que dá o percentual informado (margem de contribuição, markup ou markdown) sobre o custo. */
    private static BigDecimal precoPeloPercentual(FormacaoPreco formacao, BigDecimal percentual) {
        BigDecimal custo = custoFormacao(formacao);
        // Three formulas over the same cost. The switch uses the effective mode, so a null mode
        // takes the default branch.
        switch (modo(formacao)) {
            case MARKUP:
                // Markup over cost. Example: cost 60 at 50 gives 60 x 150 / 100 = 90.
                return custo.multiply(CEM.add(nz(percentual))).divide(CEM, ESCALA_CALCULO, RoundingMode.HALF_EVEN);
            case MARKDOWN: {
                // Markdown is a margin over price. Example: cost 60 at 25 gives 60 x 100 / 75 =
                // 80. A percentage of 100 or more makes the divisor non-positive, and the price
                // becomes 0.
                BigDecimal divisor = CEM.subtract(nz(percentual));
                return divisor.signum() <= 0 ? BigDecimal.ZERO : custo.multiply(CEM).divide(divisor, ESCALA_CALCULO, RoundingMode.HALF_EVEN);
            }
            default: {
                // Contribution margin: both the sale expenses and the margin come out of the
                // price. Example: cost 60, expenses 32.25, margin 17.75 gives 60 x 100 / 50 = 120.
                // When expenses plus margin reach 100, the result is 0, which the list methods
                // below read as no price.
                BigDecimal divisor = CEM.subtract(percentualDespesasVenda(formacao)).subtract(nz(percentual));
                return divisor.signum() <= 0 ? BigDecimal.ZERO : custo.multiply(CEM).divide(divisor, ESCALA_CALCULO, RoundingMode.HALF_EVEN);
            }
        }
    }

    /** Margem de contribuição que o preço dá: o que sobra depois do custo e das despesas de venda. */
    private static BigDecimal lucroDoPreco(FormacaoPreco formacao, BigDecimal preco) {
        // A zero or null price gives a margin of 0 instead of dividing by zero.
        if (nz(preco).signum() == 0) {
            return BigDecimal.ZERO;
        }
        // Margin equals 100 minus expenses minus cost as a percentage of price. Example: cost 60,
        // price 120, expenses 32.25 gives 100 − 32.25 − 50 = 17.7500, the inverse of the default
        // branch of precoPeloPercentual.
        return CEM.subtract(percentualDespesasVenda(formacao)).subtract(percentualSobre(custoFormacao(formacao), preco))
                .setScale(ESCALA_PERCENTUAL, RoundingMode.HALF_EVEN);
    }

    /** Markup (ou markdown) que o preço dá sobre o custo. */
    private static BigDecimal markupDoPreco(FormacaoPreco formacao, BigDecimal preco) {
        BigDecimal custo = custoFormacao(formacao);
        // In markdown mode the gain is measured on the price. Example: price 80, cost 60 gives
        // 25.0000.
        if (modo(formacao) == ModoCalculoPreco.MARKDOWN) {
            return nz(preco).signum() == 0 ? BigDecimal.ZERO : percentualSobre(nz(preco).subtract(custo), preco);
        }
        // Otherwise the gain is measured on the cost. Example: price 90, cost 60 gives 50.0000. A
        // zero cost gives 0.
        return custo.signum() == 0 ? BigDecimal.ZERO : percentualSobre(nz(preco).subtract(custo), custo);
    }

    private static BigDecimal percentualDoPreco(FormacaoPreco formacao, BigDecimal preco) {
        // Picks the inverse that matches the mode, so feeding the result of precoPeloPercentual
        // back in returns roughly the same percentage.
        return modo(formacao) == ModoCalculoPreco.MARGEM_CONTRIBUICAO ? lucroDoPreco(formacao, preco) : markupDoPreco(formacao, preco);
    }

    // ---------------------------------------------------------------- leitura da formação

    public ModoCalculoPreco getModoCalculoPreco(Filial filial) {
        // Branch property 203 is read as the mode id in text form. The first mode whose id text
        // equals the trimmed value wins; an empty, missing or unmatched value falls back to
        // contribution margin.
        String valor = PropriedadeRN.getInstance().getPropriedadeString(filial, 203);
        if (!Util.stringNullOrEmpty(valor)) {
            for (ModoCalculoPreco modo : ModoCalculoPreco.values()) {
                if (modo.getId().toString().equals(valor.trim())) {
                    return modo;
                }
            }
        }
        return ModoCalculoPreco.MARGEM_CONTRIBUICAO;
    }

    /** Monta a formação de preço a partir dos dados gravados do produto na filial (ou dos do produto, sem filial). */
    private FormacaoPreco montarFormacao(Filial filialSessao, FormacaoPrecoProduto dados, Long idFilial, Produto produto, ModoCalculoPreco modoCalculo) {
        FormacaoPreco formacao = new FormacaoPreco();
        formacao.setIdFilial(idFilial);
        formacao.setProduto(produto);
        formacao.setIdProduto(produto != null ? produto.getId() : dados != null ? dados.getIdProduto() : null);
        // Starts with the last purchase price as the cost base; copiarDados replaces this with the
        // stored type when it knows the id.
        formacao.setTipoValorCalculoCusto(TipoValorCalculoCusto.PRECO_UlTIMA_COMPRA);
        // Price and cost decimals come from the product, defaulting to 2 when there is no product
        // or no value.
        formacao.setCasasDecimaisPreco(produto != null && produto.getCasasDecimais() != null ? produto.getCasasDecimais() : 2);
        formacao.setCasasDecimaisCusto(produto != null && produto.getCasasDecimaisPrecoCusto() != null ? produto.getCasasDecimaisPrecoCusto() : 2);
        // Stored branch data take precedence over the product. Their price becomes the adjusted
        // sale price only when set; otherwise that field stays unset.
        if (dados != null) {
            copiarDados(dados, formacao);
            if (dados.getPreco() != null) {
                formacao.setPrecoVendaAjustado(dados.getPreco());
            }
        } else if (produto != null) {
            // sem dados gravados na filial: os precos, custos e percentuais do cadastro do produto
            copiarDados(getDadosProduto(produto), formacao);
            formacao.setPrecoVendaAjustado(produto.getPreco());
            // getDadosProduto does not fill the entry FCP percent, so copiarDados just nulled it;
            // the value is taken from the product again here.
            formacao.setPercentualFcpEntrada(produto.getPercentualFcpEntrada());
        }
        // The four fixed tier prices, quantities and percentages always come from the product,
        // even when branch data exist. Missing tier prices become 0.
        if (produto != null) {
            formacao.setPrecoVendaAjustadoPauta1(nz(produto.getPrecoPauta1()));
            formacao.setPrecoVendaAjustadoPauta2(nz(produto.getPrecoPauta2()));
            formacao.setPrecoVendaAjustadoPauta3(nz(produto.getPrecoPauta3()));
            formacao.setPrecoVendaAjustadoPauta4(nz(produto.getPrecoPauta4()));
            formacao.setQuantidadePauta1(produto.getQuantidadePauta1());
            formacao.setQuantidadePauta2(produto.getQuantidadePauta2());
            formacao.setQuantidadePauta3(produto.getQuantidadePauta3());
            formacao.setQuantidadePauta4(produto.getQuantidadePauta4());
            formacao.setPercentualAjustadoPauta1(produto.getPercentualPauta1());
            formacao.setPercentualAjustadoPauta2(produto.getPercentualPauta2());
            formacao.setPercentualAjustadoPauta3(produto.getPercentualPauta3());
            formacao.setPercentualAjustadoPauta4(produto.getPercentualPauta4());
        }
        // An explicit mode overrides the stored one. With neither, the session branch's property
        // decides through getModoCalculoPreco.
        if (modoCalculo != null) {
            formacao.setModoCalculoPreco(modoCalculo);
        } else if (formacao.getModoCalculoPreco() == null) {
            formacao.setModoCalculoPreco(getModoCalculoPreco(filialSessao));
        }
        // Without a stored original price, the adjusted sale price becomes the reference that
        // calcularLucroMarkupAjustado uses to flag a changed price.
        if (formacao.getPrecoOriginal() == null) {
            formacao.setPrecoOriginal(formacao.getPrecoVendaAjustado());
        }
        // A missing last purchase price becomes 0, so the cost chain always starts from a number.
        if (formacao.getPrecoUltimaCompra() == null) {
            formacao.setPrecoUltimaCompra(BigDecimal.ZERO);
        }
        // Registered tiers are loaded only when the tier feature is active and the product id is
        // known; otherwise the tier list stays as the formation had it.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO) && formacao.getIdProduto() != null) {
            formacao.setPautasPreco(getListaPautaFormacaoPrecoProduto(idFilial,
                    ProdutoPautaPrecoRN.getInstance().buscarListaPorIdProdutoFilial(formacao.getIdProduto(), idFilial)));
        }
        // o custo de compra leva os custos adicionais do produto, somados como ProdutoCommonRN.atualizaCustoAdicionalProduto os põe
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CUSTOS_ADICIONAIS) && produto != null && produto.getId() != null
                && produto.getTipo() != TipoRegistroProduto.SERVICO) {
            // Services are excluded. calculaPercentualCustoAdicional already runs the cost chain
            // once, and the chain runs again right after with the full data.
            calculaPercentualCustoAdicional(formacao, CustoAdicionalCommonRN.getInstance().getTotalCustoAdicional(produto.getId()));
        }
        // Order matters: the costs must exist before calcularPreco, which reads the acquisition or
        // purchase cost this step produces.
        calcularCustoCompra(formacao, formacao.getTipoValorCalculoCusto());
        // The calculated price comes from the stored calculated percentage of the effective mode.
        calcularPreco(formacao);
        // os percentuais gravados ficam na formacao carregada; calculados pelo preco so quando nao ha
        BigDecimal lucroGravado = formacao.getPercentualLucroAjustado();
        BigDecimal markupGravado = formacao.getPercentualMarkupAjustado();
        // Both adjusted percentages are derived from the adjusted price, then any stored ones are
        // put back. Example: a stored margin of 20, with a price that now gives 18.4, still shows
        // 20; a null stored margin keeps 18.4.
        calcularLucroMarkupAjustado(formacao, formacao.getPrecoVendaAjustado());
        if (lucroGravado != null) {
            formacao.setPercentualLucroAjustado(lucroGravado);
        }
        if (markupGravado != null) {
            formacao.setPercentualMarkupAjustado(markupGravado);
        }
        // o percentual atual que a tela mostra e compara: o gravado no modo da formacao
        formacao.setPercentualLucroAtual(modo(formacao) == ModoCalculoPreco.MARGEM_CONTRIBUICAO ? formacao.getPercentualLucroAjustado()
                : formacao.getPercentualMarkupAjustado());
        return formacao;
    }

    /**
     * Copies every stored field onto the formation, nulls included, so a field missing from dados
     * becomes null on the formation even if it held a value before.
     */
    private static void copiarDados(FormacaoPrecoProduto dados, FormacaoPreco formacao) {
        formacao.setPrecoOriginal(dados.getPrecoOriginal());
        formacao.setPrecoUltimaCompra(dados.getPrecoUltimaCompra());
        formacao.setImportacaoDadosR2D2(dados.isImportacaoDadosR2D2());
        formacao.setModoCalculoPreco(dados.getModoCalculoPreco());
        formacao.setOrigemCusto(dados.getOrigemCusto());
        formacao.setDataUltimaCompra(dados.getDataUltimaCompra());
        formacao.setDataUltimaComposicaoPreco(dados.getDataUltimaComposicaoPreco());
        formacao.setPercentualFreteOutrasDespesas(dados.getPercentualFreteOutrasDespesas());
        formacao.setValorFreteOutrasDespesas(dados.getValorFreteOutrasDespesas());
        formacao.setPercentualOutrosValoresCusto(dados.getPercentualOutrosValoresCusto());
        formacao.setPrecoMinimoVenda(dados.getPrecoMinimoVenda());
        formacao.setCustoMedio(dados.getCustoMedio());
        formacao.setCmvAtual(dados.getCmvAtual());
        formacao.setCustoAquisicao(dados.getCustoAquisicao());
        formacao.setPontoEquilibrio(dados.getPontoEquilibrio());
        formacao.setRebaixa(dados.getRebaixa());
        formacao.setObservacaoRebaixa(dados.getObservacaoRebaixa());
        formacao.setIdMotivoRebaixa(dados.getIdMotivoRebaixa());
        formacao.setValorFreteConhecimento(dados.getValorFreteConhecimento());
        formacao.setValorVendor(dados.getValorVendor());
        formacao.setValorLancamentoSpedCusto(dados.getValorLancamentoSpedCusto());
        formacao.setValorLancamentoSpedCustoDebito(dados.getValorLancamentoSpedCustoDebito());
        formacao.setBaseIcmsConhecimento(dados.getBaseIcmsConhecimento());
        formacao.setBasePisCofinsConhecimento(dados.getBasePisCofinsConhecimento());
        formacao.setPisConhecimento(dados.getPisConhecimento());
        formacao.setCofinsConhecimento(dados.getCofinsConhecimento());
        formacao.setIcmsConhecimento(dados.getIcmsConhecimento());
        // The freight document's ICMS, PIS and COFINS credits are summed once here;
        // calcularCustoAquisicao subtracts this total from the purchase cost.
        formacao.setValorIcmsPisCofinsConhecimento(nz(dados.getIcmsConhecimento()).add(nz(dados.getPisConhecimento())).add(nz(dados.getCofinsConhecimento())));
        formacao.setAliquotaIcmsDiferencialEntrada(dados.getAliquotaIcmsDiferencialEntrada());
        formacao.setValorIcmsDiferencialEntrada(dados.getValorIcmsDiferencialEntrada());
        formacao.setPercentualLucroAjustado(dados.getPercentualLucroAjustado());
        formacao.setPercentualPrecoMinimoVenda(dados.getPercentualPrecoMinimoVenda());
        formacao.setPercentualMarkupAjustado(dados.getPercentualMarkupAjustado());
        formacao.setPercentualFcpEntrada(dados.getPercentualFcpEntrada());
        // An unknown or null stored type id keeps the type the formation already has.
        formacao.setTipoValorCalculoCusto(EnumUtils.getPorId(TipoValorCalculoCusto.class, dados.getTipoValorCustoFormPrecoVenda(), formacao.getTipoValorCalculoCusto()));
        // The stored cost price is the purchase cost, and getDadosFormacao writes it back the same
        // way.
        formacao.setCustoCompra(dados.getPrecoCusto());
        formacao.setDesconto(dados.getUltimoDescontoNotaEntrada());
        formacao.setPercentualIcmsEntrada(dados.getIcmsEntrada());
        formacao.setPercentualReducaoIcmsEntrada(dados.getReducaoIcmsEntrada());
        formacao.setPercentualDiferidoIcmsEntrada(dados.getDiferidoIcmsEntrada());
        formacao.setPercentualIpi(dados.getIpiUltimaNota());
        formacao.setValorBaseIpi(dados.getBaseIpiUltimaNota());
        formacao.setValorTotalRebaixa(dados.getValorTotalRebaixa());
        formacao.setSaldoEstoqueRebaixa(dados.getSaldoEstoqueRebaixa());
        // ST e FCP ST ficam gravados em valor: o percentual sobre a base de custo os refaz no cálculo do custo
        formacao.setValorIcmsStEntrada(dados.getIcmsStEntrada());
        // The percentage is taken over the base chosen by the lines above, so the type and last
        // purchase price must be copied first. Example: stored ST 6 over a base of 80 gives
        // 7.5000. With a zero base the percentage is 0, and calcularCustoCompra then computes ST
        // as 0.
        formacao.setPercentualIcmsStEntrada(percentualSobre(dados.getIcmsStEntrada(), baseCusto(formacao)));
        // FCP ST is stored as text: null or blank means no value, otherwise the trimmed text is
        // parsed. Text that is not a number makes the BigDecimal constructor throw
        // NumberFormatException.
        BigDecimal fcpSt = dados.getFcpStEntrada() == null || dados.getFcpStEntrada().trim().isEmpty() ? null : new BigDecimal(dados.getFcpStEntrada().trim());
        formacao.setValorFcpStEntrada(fcpSt);
        formacao.setPercentualFcpStEntrada(percentualSobre(fcpSt, baseCusto(formacao)));
        formacao.setPercentualOutrosImpostosCusto(dados.getOutrosImpostosCusto());
        formacao.setBasePisCofinsEntrada(dados.getBasePisCofinsEntradaPreco());
        formacao.setPercentualPisCofinsEntrada(dados.getAliquotaPisCofinsEntradaPreco());
        formacao.setCustoAlteradoPor(dados.getCustoAlteradoPor());
        formacao.setPercentualIcmsSaida(dados.getIcmsSaida());
        formacao.setAliquotaReducaoIcmsNfcESat(dados.getAliquotaReducaoIcmsNfceSat());
        formacao.setPercentualCustoIndireto(dados.getCustoIndireto());
        formacao.setPercentualOutrosImpostosPreco(dados.getOutrosImpostosPreco());
        formacao.setPercentualComissao(dados.getComissao());
        formacao.setPercentualPisCofinsSaida(dados.getAliquotaPisCofinsSaidaPreco());
        // The output IPI percentage is kept as a variable sale expense, so it counts in
        // percentualDespesasVenda and lowers the margin.
        formacao.setPercentualDespesasVariaveisVenda(dados.getPercentualIpiSaida());
        formacao.setPercentualMarkupCalculado(dados.getPercentualMarkup());
        // In MARKUP mode the stored gross profit holds the markup (see getDadosFormacao), so it is
        // not read as a margin.
        if (dados.getModoCalculoPreco() != ModoCalculoPreco.MARKUP) {
            formacao.setPercentualLucroCalculado(dados.getLucroBruto());
        }
    }

    /** Os dados de formação do cadastro do produto (o inverso de ProdutoRN.atualizaProdutoComFormacaoPreco), para a filial sem dados gravados. */
    private static FormacaoPrecoProduto getDadosProduto(Produto produto) {
        // Fields the product does not supply, such as the branch id and the entry FCP percent,
        // stay null here. That is why montarFormacao sets the FCP percent afterwards.
        FormacaoPrecoProduto dados = new FormacaoPrecoProduto();
        dados.setIdProduto(produto.getId());
        dados.setPreco(produto.getPreco());
        dados.setPrecoOriginal(produto.getPrecoOriginal());
        dados.setPrecoUltimaCompra(produto.getPrecoUltimaCompra());
        dados.setPrecoCusto(produto.getPrecoCusto());
        dados.setModoCalculoPreco(produto.getModoCalculoPreco());
        dados.setOrigemCusto(produto.getOrigemCusto());
        dados.setCustoAlteradoPor(produto.getCustoAlteradoPor());
        dados.setDataUltimaCompra(produto.getDataUltimaCompra());
        dados.setDataUltimaComposicaoPreco(produto.getDataUltimaComposicaoPreco());
        dados.setPercentualFreteOutrasDespesas(produto.getPercentualFreteOutrasDespesas());
        dados.setValorFreteOutrasDespesas(produto.getFreteOutrasDespesas());
        dados.setUltimoDescontoNotaEntrada(produto.getUltimoDescontoNotaEntrada());
        dados.setIcmsEntrada(produto.getIcmsEntrada());
        dados.setReducaoIcmsEntrada(produto.getReducaoIcmsEntrada());
        dados.setDiferidoIcmsEntrada(produto.getDiferidoIcmsEntrada());
        dados.setIpiUltimaNota(produto.getIpiUltimaNota());
        dados.setBaseIpiUltimaNota(produto.getBaseIpiUltimaNota());
        dados.setValorTotalRebaixa(produto.getValorTotalRebaixa());
        dados.setSaldoEstoqueRebaixa(produto.getSaldoEstoqueRebaixa());
        dados.setIcmsStEntrada(produto.getIcmsStEntrada());
        dados.setFcpStEntrada(produto.getFcpStEntrada());
        dados.setOutrosImpostosCusto(produto.getOutrosImpostosCusto());
        dados.setPercentualOutrosValoresCusto(produto.getPercentualOutrosValoresCusto());
        dados.setBasePisCofinsEntradaPreco(produto.getBasePisCofinsEntradaPreco());
        dados.setAliquotaPisCofinsEntradaPreco(produto.getAliquotaPisCofinsEntradaPreco());
        dados.setPrecoMinimoVenda(produto.getPrecoMinimoVenda());
        dados.setPercentualPrecoMinimoVenda(produto.getPercentualPrecoMinimoVenda());
        dados.setCustoMedio(produto.getCustoMedio());
        dados.setCmvAtual(produto.getCmvAtual());
        dados.setCustoAquisicao(produto.getCustoAquisicao());
        dados.setPontoEquilibrio(produto.getPontoEquilibrio());
        dados.setRebaixa(produto.getRebaixa());
        dados.setObservacaoRebaixa(produto.getObservacaoRebaixa());
        dados.setIdMotivoRebaixa(produto.getIdMotivoRebaixa());
        dados.setValorFreteConhecimento(produto.getFreteConhecimento());
        dados.setValorVendor(produto.getValorVendor());
        dados.setValorLancamentoSpedCusto(produto.getValorLancamentoSpedCusto());
        dados.setValorLancamentoSpedCustoDebito(produto.getValorLancamentoSpedCustoDebito());
        dados.setBaseIcmsConhecimento(produto.getBaseIcmsConhecimento());
        dados.setBasePisCofinsConhecimento(produto.getBasePisCofinsConhecimento());
        dados.setPisConhecimento(produto.getPisConhecimento());
        dados.setCofinsConhecimento(produto.getCofinsConhecimento());
        dados.setIcmsConhecimento(produto.getIcmsConhecimento());
        dados.setAliquotaIcmsDiferencialEntrada(produto.getAliquotaIcmsDiferencialEntrada());
        dados.setValorIcmsDiferencialEntrada(produto.getValorIcmsDiferencialEntrada());
        dados.setIcmsSaida(produto.getIcmsSaida());
        dados.setAliquotaReducaoIcmsNfceSat(produto.getAliquotaReducaoIcmsNfceSat());
        dados.setCustoIndireto(produto.getCustoIndireto());
        dados.setOutrosImpostosPreco(produto.getOutrosImpostosPreco());
        dados.setComissao(produto.getComissao());
        dados.setAliquotaPisCofinsSaidaPreco(produto.getAliquotaPisCofinsSaidaPreco());
        dados.setPercentualIpiSaida(produto.getPercentualIPISaida());
        dados.setTipoValorCustoFormPrecoVenda(produto.getTipoValorCustoFormPrecoVenda());
        dados.setLucroBruto(produto.getLucroBruto());
        dados.setPercentualLucroAjustado(produto.getPercentualLucroAjustado());
        dados.setPercentualMarkup(produto.getPercentualMarkup());
        dados.setPercentualMarkupAjustado(produto.getPercentualMarkupAjustado());
        return dados;
    }

    /** Os dados que ficam gravados por filial, tirados da formação. */
    public static FormacaoPrecoProduto getDadosFormacao(FormacaoPreco formacao, Long idFilial) {
        // The reverse of copiarDados, field by field. ST and FCP ST go back as values only; their
        // percentages are rebuilt over the cost base when loaded again.
        FormacaoPrecoProduto dados = new FormacaoPrecoProduto();
        dados.setIdFilial(idFilial);
        dados.setIdProduto(formacao.getIdProduto());
        dados.setPreco(formacao.getPrecoVendaAjustado());
        dados.setPrecoOriginal(formacao.getPrecoOriginal());
        dados.setPrecoUltimaCompra(formacao.getPrecoUltimaCompra());
        dados.setImportacaoDadosR2D2(formacao.isImportacaoDadosR2D2());
        dados.setModoCalculoPreco(formacao.getModoCalculoPreco());
        dados.setOrigemCusto(formacao.getOrigemCusto());
        dados.setDataUltimaCompra(formacao.getDataUltimaCompra());
        dados.setDataUltimaComposicaoPreco(formacao.getDataUltimaComposicaoPreco());
        dados.setPercentualFreteOutrasDespesas(formacao.getPercentualFreteOutrasDespesas());
        dados.setValorFreteOutrasDespesas(formacao.getValorFreteOutrasDespesas());
        dados.setPercentualOutrosValoresCusto(formacao.getPercentualOutrosValoresCusto());
        dados.setPrecoMinimoVenda(formacao.getPrecoMinimoVenda());
        dados.setCustoMedio(formacao.getCustoMedio());
        dados.setCmvAtual(formacao.getCmvAtual());
        dados.setCustoAquisicao(formacao.getCustoAquisicao());
        dados.setPontoEquilibrio(formacao.getPontoEquilibrio());
        dados.setRebaixa(formacao.getRebaixa());
        dados.setValorTotalRebaixa(formacao.getValorTotalRebaixa());
        dados.setObservacaoRebaixa(formacao.getObservacaoRebaixa());
        dados.setIdMotivoRebaixa(formacao.getIdMotivoRebaixa());
        dados.setValorFreteConhecimento(formacao.getValorFreteConhecimento());
        dados.setValorVendor(formacao.getValorVendor());
        dados.setValorLancamentoSpedCusto(formacao.getValorLancamentoSpedCusto());
        dados.setValorLancamentoSpedCustoDebito(formacao.getValorLancamentoSpedCustoDebito());
        dados.setBaseIcmsConhecimento(formacao.getBaseIcmsConhecimento());
        dados.setBasePisCofinsConhecimento(formacao.getBasePisCofinsConhecimento());
        dados.setPisConhecimento(formacao.getPisConhecimento());
        dados.setCofinsConhecimento(formacao.getCofinsConhecimento());
        dados.setIcmsConhecimento(formacao.getIcmsConhecimento());
        dados.setAliquotaIcmsDiferencialEntrada(formacao.getAliquotaIcmsDiferencialEntrada());
        dados.setValorIcmsDiferencialEntrada(formacao.getValorIcmsDiferencialEntrada());
        dados.setPercentualLucroAjustado(formacao.getPercentualLucroAjustado());
        dados.setPercentualPrecoMinimoVenda(formacao.getPercentualPrecoMinimoVenda());
        dados.setPercentualMarkupAjustado(formacao.getPercentualMarkupAjustado());
        dados.setPercentualFcpEntrada(formacao.getPercentualFcpEntrada());
        // The cost type goes back as its id, or null when unset.
        dados.setTipoValorCustoFormPrecoVenda(formacao.getTipoValorCalculoCusto() == null ? null : formacao.getTipoValorCalculoCusto().getId());
        dados.setPrecoCusto(formacao.getCustoCompra());
        dados.setUltimoDescontoNotaEntrada(formacao.getDesconto());
        dados.setIcmsEntrada(formacao.getPercentualIcmsEntrada());
        dados.setReducaoIcmsEntrada(formacao.getPercentualReducaoIcmsEntrada());
        dados.setDiferidoIcmsEntrada(formacao.getPercentualDiferidoIcmsEntrada());
        dados.setIpiUltimaNota(formacao.getPercentualIpi());
        dados.setBaseIpiUltimaNota(formacao.getValorBaseIpi());
        dados.setSaldoEstoqueRebaixa(formacao.getSaldoEstoqueRebaixa());
        dados.setIcmsStEntrada(formacao.getValorIcmsStEntrada());
        dados.setFcpStEntrada(formacao.getValorFcpStEntrada());
        dados.setOutrosImpostosCusto(formacao.getPercentualOutrosImpostosCusto());
        dados.setBasePisCofinsEntradaPreco(formacao.getBasePisCofinsEntrada());
        dados.setAliquotaPisCofinsEntradaPreco(formacao.getPercentualPisCofinsEntrada());
        dados.setCustoAlteradoPor(formacao.getCustoAlteradoPor());
        dados.setIcmsSaida(formacao.getPercentualIcmsSaida());
        dados.setAliquotaReducaoIcmsNfceSat(formacao.getAliquotaReducaoIcmsNfcESat());
        dados.setCustoIndireto(formacao.getPercentualCustoIndireto());
        dados.setOutrosImpostosPreco(formacao.getPercentualOutrosImpostosPreco());
        dados.setComissao(formacao.getPercentualComissao());
        dados.setAliquotaPisCofinsSaidaPreco(formacao.getPercentualPisCofinsSaida());
        dados.setPercentualIpiSaida(formacao.getPercentualDespesasVariaveisVenda());
        dados.setPercentualMarkup(formacao.getPercentualMarkupCalculado());
        // Mirrors copiarDados: in MARKUP mode the gross profit column keeps the calculated markup,
        // otherwise the calculated margin.
        dados.setLucroBruto(formacao.getModoCalculoPreco() == ModoCalculoPreco.MARKUP ? formacao.getPercentualMarkupCalculado() : formacao.getPercentualLucroCalculado());
        return dados;
    }

    /** Os dados da formação sobre o registro gravado na filial: o que a formação não leva (data do custo, último preço aplicado, últimas bases do ST) fica o gravado. */
    private static FormacaoPrecoProduto getDadosFormacaoSobreGravados(FormacaoPreco formacao, Long idFilial) {
        // Starts from the formation's fields, then reads the stored row of the same product and
        // branch.
        FormacaoPrecoProduto dados = getDadosFormacao(formacao, idFilial);
        FormacaoPrecoProduto gravado = FormacaoPrecoProdutoCommonRN.getInstance().buscarFormacaoPrecoPorProdutoFilial(formacao.getIdProduto(), idFilial);
        // Without a stored row, the cost date, price change date, last applied price id and last
        // ST bases stay unset in the new data.
        if (gravado != null) {
            dados.setDataPrecoCusto(gravado.getDataPrecoCusto());
            dados.setDataAlteracaoPreco(gravado.getDataAlteracaoPreco());
            dados.setIdUltimoPrecoProdutoAplicado(gravado.getIdUltimoPrecoProdutoAplicado());
            dados.setUltimaBaseICMSST(gravado.getUltimaBaseICMSST());
            dados.setUltimaBaseFcpST(gravado.getUltimaBaseFcpST());
            dados.setUltimoValorICMSST(gravado.getUltimoValorICMSST());
            dados.setUltimoValorFcpST(gravado.getUltimoValorFcpST());
        }
        return dados;
    }

    public FormacaoPreco getFormacaoPrecoPorFilialProduto(Filial filialSessao, Long idFilial, Long idProduto) {
        // Loads the product and the stored row for the pair. If both are missing, montarFormacao
        // builds a formation from defaults only.
        Produto produto = ProdutoRN.getInstance().buscarPorId(idProduto);
        return montarFormacao(filialSessao, FormacaoPrecoProdutoCommonRN.getInstance().buscarFormacaoPrecoPorProdutoFilial(idProduto, idFilial),
                idFilial, produto, null);
    }

    public FormacaoPreco getFormacaoPrecoPorFilialProduto(Filial filialSessao, Filial filial, Produto produto, ModoCalculoPreco modoCalculo) {
        // Without an explicit branch the session branch is used, so filialSessao must then be
        // non-null.
        Long idFilial = filial != null ? filial.getId() : filialSessao.getId();
        return montarFormacao(filialSessao, FormacaoPrecoProdutoCommonRN.getInstance().buscarFormacaoPrecoPorProdutoFilial(produto.getId(), idFilial),
                idFilial, produto, modoCalculo);
    }

    public FormacaoPreco getFormacaoPrecoPorFilialProduto(Filial filialSessao, Filial filial, Long idProduto, ModoCalculoPreco modoCalculo) {
        return getFormacaoPrecoPorFilialProduto(filialSessao, filial, ProdutoRN.getInstance().buscarPorId(idProduto), modoCalculo);
    }

    public FormacaoPreco getFormacaoPrecoPorFilialProduto(FormacaoPrecoProduto dados, Filial filial, Produto produto, ModoCalculoPreco modoCalculo) {
        // Uses the given product, or loads it by the data's product id. The data's own branch wins
        // over the given branch, which must be non-null when the data has none.
        Produto produtoFormacao = produto != null ? produto : ProdutoRN.getInstance().buscarPorId(dados.getIdProduto());
        return montarFormacao(filial, dados, dados.getIdFilial() != null ? dados.getIdFilial() : filial.getId(), produtoFormacao, modoCalculo);
    }

    public FormacaoPreco getFormacaoPrecoPorFilialProduto(Filial filial, Long idProduto) {
        return getFormacaoPrecoPorFilialProduto(filial, filial.getId(), idProduto);
    }

    public FormacaoPreco getFormacaoPrecoPorFilialProduto(Sessao sessao, Long idProduto) {
        return getFormacaoPrecoPorFilialProduto(sessao.getFilial(), sessao.getFilial().getId(), idProduto);
    }

    /** Formação do produto sem preço por filial: os dados gravados sem filial, ou os da filial quando não houver. */
    public FormacaoPreco getFormacaoPrecoPorProduto(Filial filial, Produto produto) {
        // First looks for the product's stored row that has no branch. When none exists, the given
        // branch's row is used, and in both cases the formation is marked with the given branch.
        FormacaoPrecoProduto dados = getDaoFormacaoProduto().buscarPor(
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, produto.getId()), new Condicao("", Operador.IS_NULL));
        if (dados == null) {
            dados = FormacaoPrecoProdutoCommonRN.getInstance().buscarFormacaoPrecoPorProdutoFilial(produto.getId(), filial.getId());
        }
        return montarFormacao(filial, dados, filial.getId(), produto, null);
    }

    public FormacaoPreco getFormacaoPrecoPorProduto(Sessao sessao, Long idProduto) {
        return getFormacaoPrecoPorProduto(sessao.getFilial(), ProdutoRN.getInstance().buscarPorId(idProduto));
    }

    public FormacaoPrecoProduto getFormacaoDadosProduto(Sessao sessao, Filial filial, Produto produto) {
        // Returns the stored row for the branch when there is one. Otherwise it builds one from a
        // freshly assembled formation, with product fallbacks and full calculation, without
        // writing it.
        FormacaoPrecoProduto dados = FormacaoPrecoProdutoCommonRN.getInstance().buscarFormacaoPrecoPorProdutoFilial(produto.getId(), filial.getId());
        if (dados == null) {
            dados = getDadosFormacao(getFormacaoPrecoPorFilialProduto(sessao.getFilial(), filial, produto, null), filial.getId());
        }
        return dados;
    }

    public FormacaoPreco duplicarFormacaoPreco(FormacaoPreco formacao) {
        // The tier list of the copy is replaced by a new ArrayList holding the same elements, so
        // adding or removing tiers on one leaves the other's list alone. The tier objects
        // themselves are shared.
        FormacaoPreco copia = (FormacaoPreco) formacao.clonar();
        if (formacao.getPautasPreco() != null) {
            copia.setPautasPreco(new ArrayList<>(formacao.getPautasPreco()));
        }
        return copia;
    }

    public void copiarValores(FormacaoPreco origem, FormacaoPreco destino) {
        // Runs the origin through getDadosFormacao and copiarDados, so the destination receives
        // exactly the stored fields under its own branch. The lines after that copy what this
        // round trip does not carry, or overwrite what it derives, such as the calculated
        // percentages and the ST percentages.
        FormacaoPrecoProduto dados = getDadosFormacao(origem, destino.getIdFilial());
        copiarDados(dados, destino);
        destino.setPrecoVendaAjustado(origem.getPrecoVendaAjustado());
        destino.setPercentualLucroCalculado(origem.getPercentualLucroCalculado());
        destino.setPercentualMarkupCalculado(origem.getPercentualMarkupCalculado());
        destino.setTipoValorCalculoCusto(origem.getTipoValorCalculoCusto());
        destino.setModoCalculoPreco(origem.getModoCalculoPreco());
        destino.setPercentualIcmsStEntrada(origem.getPercentualIcmsStEntrada());
        destino.setPercentualFcpStEntrada(origem.getPercentualFcpStEntrada());
        destino.setPercentualFcpEntrada(origem.getPercentualFcpEntrada());
        destino.setTipoReplicacaoPrecoProduto(origem.getTipoReplicacaoPrecoProduto());
        destino.setReplicarCusto(origem.isReplicarCusto());
        destino.setDataProgramada(origem.getDataProgramada());
        // The tier list reference is shared with the origin, not copied.
        destino.setPautasPreco(origem.getPautasPreco());
        destino.setPrecoVendaAjustadoPauta1(origem.getPrecoVendaAjustadoPauta1());
        destino.setPrecoVendaAjustadoPauta2(origem.getPrecoVendaAjustadoPauta2());
        destino.setPrecoVendaAjustadoPauta3(origem.getPrecoVendaAjustadoPauta3());
        destino.setPrecoVendaAjustadoPauta4(origem.getPrecoVendaAjustadoPauta4());
        destino.setQuantidadePauta1(origem.getQuantidadePauta1());
        destino.setQuantidadePauta2(origem.getQuantidadePauta2());
        destino.setQuantidadePauta3(origem.getQuantidadePauta3());
        destino.setQuantidadePauta4(origem.getQuantidadePauta4());
        destino.setPercentualAjustadoPauta1(origem.getPercentualAjustadoPauta1());
        destino.setPercentualAjustadoPauta2(origem.getPercentualAjustadoPauta2());
        destino.setPercentualAjustadoPauta3(origem.getPercentualAjustadoPauta3());
        destino.setPercentualAjustadoPauta4(origem.getPercentualAjustadoPauta4());
        destino.setPercentualMarkupMargemMinimo(origem.getPercentualMarkupMargemMinimo());
        destino.setPercentualMarkupMargemMaximo(origem.getPercentualMarkupMargemMaximo());
        destino.setPercentualLucroAtual(origem.getPercentualLucroAtual());
        destino.setValorIpi(origem.getValorIpi());
        destino.setValorOutrosValoresCusto(origem.getValorOutrosValoresCusto());
        destino.setValorLucroCalculado(origem.getValorLucroCalculado());
        destino.setValorLucroAjustado(origem.getValorLucroAjustado());
        destino.setValorMarkupCalculado(origem.getValorMarkupCalculado());
        destino.setValorMarkupAjustado(origem.getValorMarkupAjustado());
    }

    // ---------------------------------------------------------------- pautas

    public List<FormacaoPrecoPautaPreco> getListaPautaFormacaoPrecoProduto(Long idFilial, List<ProdutoPautaPreco> pautasProduto) {
        List<FormacaoPrecoPautaPreco> pautas = new ArrayList<>();
        // Null input gives an empty, modifiable list.
        if (pautasProduto == null) {
            return pautas;
        }
        for (ProdutoPautaPreco pautaProduto : pautasProduto) {
            // Tiers of another branch are skipped. A null branch on either side keeps the tier, so
            // branch-less tiers apply everywhere.
            if (idFilial != null && pautaProduto.getIdFilial() != null && !idFilial.equals(pautaProduto.getIdFilial())) {
                continue;
            }
            FormacaoPrecoPautaPreco pauta = new FormacaoPrecoPautaPreco();
            pauta.setIdPauta(pautaProduto.getIdPauta());
            pauta.setNomePauta(pautaProduto.getNomePauta());
            pauta.setPreco(pautaProduto.getPreco());
            pauta.setQuantidade(pautaProduto.getQuantidade());
            pautas.add(pauta);
        }
        return pautas;
    }

    public List<FormacaoPrecoPautaPreco> getListaPautaFormacaoPrecoProduto(Long idFilial, Map<Long, List<ProdutoPautaPreco>> pautasPorFilial) {
        // Looks up the branch's list in the map. A null map or an absent key gives an empty list.
        return getListaPautaFormacaoPrecoProduto(idFilial, pautasPorFilial == null ? null : pautasPorFilial.get(idFilial));
    }

    /** As pautas de composição de preço de um item de nota, já na forma da formação. */
    public List<FormacaoPrecoPautaPreco> getListaPautaFormacaoPrecoItemNota(List<?> pautasItem) {
        // Accepts mixed element types. Formation tiers are kept as the same objects, product tiers
        // are converted with no branch filter, and invoice item compositions are mapped with their
        // adjusted sale price. Anything else, nulls included, is dropped.
        List<FormacaoPrecoPautaPreco> pautas = new ArrayList<>();
        if (pautasItem != null) {
            for (Object item : pautasItem) {
                if (item instanceof FormacaoPrecoPautaPreco) {
                    pautas.add((FormacaoPrecoPautaPreco) item);
                } else if (item instanceof ProdutoPautaPreco) {
                    pautas.addAll(getListaPautaFormacaoPrecoProduto(null, List.of((ProdutoPautaPreco) item)));
                } else if (item instanceof NotaFiscalItemComposicaoPreco) {
                    NotaFiscalItemComposicaoPreco composicao = (NotaFiscalItemComposicaoPreco) item;
                    FormacaoPrecoPautaPreco pauta = new FormacaoPrecoPautaPreco();
                    pauta.setIdPauta(composicao.getIdPauta());
                    pauta.setNomePauta(composicao.getNomePauta());
                    pauta.setPreco(composicao.getPrecoVendaAjustado());
                    pauta.setQuantidade(composicao.getQuantidade());
                    pautas.add(pauta);
                }
            }
        }
        return pautas;
    }

    /**
     * Returns the first formation tier with an equal id; a null idPauta matches a tier whose id is
     * null. A null list, no match, or only elements of other types give null.
     */
    private FormacaoPrecoPautaPreco getPauta(FormacaoPreco formacao, Long idPauta) {
        if (formacao.getPautasPreco() == null) {
            return null;
        }
        for (Object objeto : formacao.getPautasPreco()) {
            if (objeto instanceof FormacaoPrecoPautaPreco && Objects.equals(((FormacaoPrecoPautaPreco) objeto).getIdPauta(), idPauta)) {
                return (FormacaoPrecoPautaPreco) objeto;
            }
        }
        return null;
    }

    public BigDecimal getPrecoAjustadoPorPauta(FormacaoPreco formacao, Long idPauta) {
        FormacaoPrecoPautaPreco pauta = getPauta(formacao, idPauta);
        // A registered tier with a non-zero price wins; otherwise the fixed fields are used.
        // Example: id 2 with no registered tier returns the tier 2 price, and id 0, null, or any
        // id outside 1 to 4 returns the sale price.
        if (pauta != null && !Util.bigDecimalNullOrZero(pauta.getPreco())) {
            return pauta.getPreco();
        }
        int numero = idPauta == null ? 0 : idPauta.intValue();
        switch (numero) {
            case 1:
                return formacao.getPrecoVendaAjustadoPauta1();
            case 2:
                return formacao.getPrecoVendaAjustadoPauta2();
            case 3:
                return formacao.getPrecoVendaAjustadoPauta3();
            case 4:
                return formacao.getPrecoVendaAjustadoPauta4();
            default:
                return formacao.getPrecoVendaAjustado();
        }
    }

    public BigDecimal getPercentualAjustadoPorPauta(FormacaoPreco formacao, Long idPauta) {
        // Ids 1 to 4 return the stored tier percentage. Any other id computes the percentage its
        // price gives in the formation's mode, which for id 0 is the sale price's margin or
        // markup.
        int numero = idPauta == null ? 0 : idPauta.intValue();
        switch (numero) {
            case 1:
                return formacao.getPercentualAjustadoPauta1();
            case 2:
                return formacao.getPercentualAjustadoPauta2();
            case 3:
                return formacao.getPercentualAjustadoPauta3();
            case 4:
                return formacao.getPercentualAjustadoPauta4();
            default:
                return percentualDoPreco(formacao, getPrecoAjustadoPorPauta(formacao, idPauta));
        }
    }

    /** Diz se o preço de alguma pauta da tela difere do gravado para o produto na filial. */
    public boolean isPrecoAlteradoPorPauta(Produto produto, Long idFilial, List<FormacaoPrecoPautaPreco> pautasTela) {
        // Compares against the product's stored tiers for the branch, converted with the same
        // branch filter.
        List<FormacaoPrecoPautaPreco> gravadas = getListaPautaFormacaoPrecoProduto(idFilial,
                ProdutoPautaPrecoRN.getInstance().buscarListaPorIdProdutoFilial(produto.getId(), idFilial));
        return isPrecoAlteradoPorPauta(gravadas, pautasTela);
    }

    public boolean isPrecoAlteradoPorPauta(List<?> pautasAnteriores, List<FormacaoPrecoPautaPreco> pautasTela) {
        // No tiers on screen means nothing changed.
        if (pautasTela == null) {
            return false;
        }
        for (FormacaoPrecoPautaPreco pauta : pautasTela) {
            BigDecimal anterior = null;
            if (pautasAnteriores != null) {
                // When several earlier tiers share the id, the last one's price is the one
                // compared.
                for (Object objeto : pautasAnteriores) {
                    if (objeto instanceof FormacaoPrecoPautaPreco && Objects.equals(((FormacaoPrecoPautaPreco) objeto).getIdPauta(), pauta.getIdPauta())) {
                        anterior = ((FormacaoPrecoPautaPreco) objeto).getPreco();
                    }
                }
            }
            // Compared with compareTo after null becomes 0, so 10.0 and 10.00 are equal. A tier
            // that did not exist before is a change only if its price is non-zero.
            if (nz(anterior).compareTo(nz(pauta.getPreco())) != 0) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- custo

    /** Custo de compra: a base mais IPI (por unidade sem percentual, o valor informado), ST, FCP ST, frete, diferencial de alíquota, outros impostos e valores, o custo adicional e o lançamento SPED de débito. */
    public void calcularCustoCompra(FormacaoPreco formacao, TipoValorCalculoCusto tipoValorCalculoCusto) {
        // A null type keeps the current one.
        if (tipoValorCalculoCusto != null) {
            formacao.setTipoValorCalculoCusto(tipoValorCalculoCusto);
        }
        BigDecimal base = baseCusto(formacao);
        // The IPI base is the explicit base when non-zero, otherwise the cost base.
        BigDecimal baseIpi = nz(formacao.getValorBaseIpi()).signum() != 0 ? formacao.getValorBaseIpi() : base;
        // With no IPI percentage and per-unit mode, the typed IPI value is kept (0 if null).
        // Otherwise it is recomputed from the percentage; for example, base 80 at 10% gives 8.00.
        // With no percentage in any other mode, the IPI becomes 0.
        formacao.setValorIpi(nz(formacao.getPercentualIpi()).signum() == 0 && ipiPorUnidade(formacao) ? nz(formacao.getValorIpi())
                : custo(formacao, percentualDe(baseIpi, formacao.getPercentualIpi())));
        // Each tax and expense is its percentage of the base, rounded to cost decimals before
        // summing, so the total matches the sum of the parts shown.
        formacao.setValorIcmsStEntrada(custo(formacao, percentualDe(base, formacao.getPercentualIcmsStEntrada())));
        formacao.setValorFcpStEntrada(custo(formacao, percentualDe(base, formacao.getPercentualFcpStEntrada())));
        formacao.setValorFreteOutrasDespesas(custo(formacao, percentualDe(base, formacao.getPercentualFreteOutrasDespesas())));
        formacao.setValorIcmsDiferencialEntrada(custo(formacao, percentualDe(base, formacao.getAliquotaIcmsDiferencialEntrada())));
        formacao.setValorOutrosImpostosCusto(custo(formacao, percentualDe(base, formacao.getPercentualOutrosImpostosCusto())));
        formacao.setValorOutrosValoresCusto(custo(formacao, percentualDe(base, formacao.getPercentualOutrosValoresCusto())));
        // Additional cost, freight document, vendor and SPED debit enter as values, not
        // percentages. Example: base 80, IPI 8, ST 6 and freight 2, with nothing else, gives
        // 96.00.
        BigDecimal custoCompra = base.add(formacao.getValorIpi()).add(formacao.getValorIcmsStEntrada()).add(formacao.getValorFcpStEntrada())
                .add(formacao.getValorFreteOutrasDespesas()).add(formacao.getValorIcmsDiferencialEntrada())
                .add(formacao.getValorOutrosImpostosCusto()).add(formacao.getValorOutrosValoresCusto()).add(nz(formacao.getValorCustoAdicional()))
                .add(nz(formacao.getValorFreteConhecimento())).add(nz(formacao.getValorVendor())).add(nz(formacao.getValorLancamentoSpedCustoDebito()));
        formacao.setCustoCompra(custo(formacao, custoCompra));
        // Acquisition cost and break-even are refreshed on every call, so callers always get the
        // whole chain. Only the price is left to the caller.
        calcularCustoAquisicao(formacao, formacao.getTipoValorCalculoCusto());
    }

    /** Custo de aquisição: o custo de compra sem os créditos de ICMS (com redução e diferimento), de PIS/COFINS e do lançamento SPED. */
    public void calcularCustoAquisicao(FormacaoPreco formacao, TipoValorCalculoCusto tipoValorCalculoCusto) {
        if (tipoValorCalculoCusto != null) {
            formacao.setTipoValorCalculoCusto(tipoValorCalculoCusto);
        }
        BigDecimal base = baseCusto(formacao);
        // Entry ICMS is taken on the cost base, then reduced, then deferred. Example: base 80 at
        // 12% is 9.6; a 50% reduction gives 4.8; a 0% deferral keeps 4.8.
        BigDecimal icms = percentualDe(base, formacao.getPercentualIcmsEntrada());
        icms = icms.multiply(CEM.subtract(nz(formacao.getPercentualReducaoIcmsEntrada()))).divide(CEM, ESCALA_CALCULO, RoundingMode.HALF_EVEN);
        icms = icms.multiply(CEM.subtract(nz(formacao.getPercentualDiferidoIcmsEntrada()))).divide(CEM, ESCALA_CALCULO, RoundingMode.HALF_EVEN);
        formacao.setValorIcmsEntrada(custo(formacao, icms));
        // PIS/COFINS use their own base when it is non-zero, otherwise the cost base.
        BigDecimal basePisCofins = nz(formacao.getBasePisCofinsEntrada()).signum() != 0 ? formacao.getBasePisCofinsEntrada() : base;
        formacao.setValorPisCofinsEntrada(custo(formacao, percentualDe(basePisCofins, formacao.getPercentualPisCofinsEntrada())));
        // Credits come off the purchase cost. Example: 96 − 4.8 − 7.40 (9.25% of 80) = 83.80, with
        // no freight document or SPED values.
        BigDecimal aquisicao = nz(formacao.getCustoCompra()).subtract(formacao.getValorIcmsEntrada()).subtract(formacao.getValorPisCofinsEntrada())
                .subtract(nz(formacao.getValorIcmsPisCofinsConhecimento())).subtract(nz(formacao.getValorLancamentoSpedCusto()));
        // Floored at zero, so credits larger than the purchase cost never give a negative
        // acquisition cost.
        formacao.setCustoAquisicao(custo(formacao, aquisicao.max(BigDecimal.ZERO)));
        // Break-even is refreshed here, so it always reflects the new acquisition cost.
        calcularPontoEquilibrio(formacao);
    }

    /** Ponto de equilíbrio: o preço que só paga o custo e as despesas de venda, sem lucro. */
    public BigDecimal calcularPontoEquilibrio(FormacaoPreco formacao) {
        // Break-even is the acquisition cost divided by what the sale expenses leave. Example:
        // 83.80 with expenses 32.25 gives 83.80 x 100 / 67.75 = 123.69. Expenses of 100 or more
        // give 0.
        BigDecimal divisor = CEM.subtract(percentualDespesasVenda(formacao));
        BigDecimal pontoEquilibrio = divisor.signum() <= 0 ? BigDecimal.ZERO
                : nz(formacao.getCustoAquisicao()).multiply(CEM).divide(divisor, ESCALA_CALCULO, RoundingMode.HALF_EVEN);
        formacao.setPontoEquilibrio(custo(formacao, pontoEquilibrio));
        // The indirect cost value is taken on the unrounded break-even.
        formacao.setValorCustoIndireto(custo(formacao, percentualDe(pontoEquilibrio, formacao.getPercentualCustoIndireto())));
        return formacao.getPontoEquilibrio();
    }

    public BigDecimal calcularCMV(FormacaoPreco formacao) {
        // CMV is the average cost in average-cost mode, otherwise the acquisition cost, rounded to
        // cost decimals and stored on the formation.
        BigDecimal cmv = formacao.getTipoValorCalculoCusto() == TipoValorCalculoCusto.CUSTO_MEDIO ? nz(formacao.getCustoMedio())
                : nz(formacao.getCustoAquisicao());
        formacao.setCmvAtual(custo(formacao, cmv));
        return formacao.getCmvAtual();
    }

    private void recalcularCusto(FormacaoPreco formacao) {
        // The single entry point that reruns the whole cost chain with the formation's current
        // type.
        calcularCustoCompra(formacao, formacao.getTipoValorCalculoCusto());
    }

    public void calcularValoresCustoPorPrecoUltimaCompra(Sessao sessao, FormacaoPreco formacao, BigDecimal precoCompra) {
        calcularValoresCustoPorPrecoUltimaCompra(sessao, formacao, precoCompra, false, true, false);
    }

    /**
     * Novo valor de compra: refaz o custo e o preço calculado; mantendo o preço de venda, refaz só a margem, e com aplicarPreco o preço
     * calculado passa a ser o de venda.
     */
    public void calcularValoresCustoPorPrecoUltimaCompra(Sessao sessao, FormacaoPreco formacao, BigDecimal precoCompra, boolean manterPrecoVenda,
            boolean recalcularPreco, boolean aplicarPreco) {
        // The new value replaces whichever base the cost type reads, so in average-cost mode it
        // becomes the average cost, not the last purchase price.
        setBaseCusto(formacao, precoCompra);
        recalcularCusto(formacao);
        // With recalcularPreco false, the calculated price keeps its old value even though the
        // cost changed.
        if (recalcularPreco) {
            calcularPreco(formacao);
        }
        // Applying the calculated price is skipped whenever the sale price must be kept, whatever
        // aplicarPreco says.
        if (aplicarPreco && !manterPrecoVenda) {
            aplicaPrecoCalculado(formacao);
        }
        // Margins are always refreshed against the current adjusted price, so the effect of the
        // new cost shows even when the price stays.
        calcularLucroMarkupAjustado(formacao, formacao.getPrecoVendaAjustado());
    }

    public void calculaCustosDesconto(Sessao sessao, FormacaoPreco formacao, BigDecimal desconto) {
        // The previous discount is added back to recover the undiscounted value. Outside
        // average-cost mode the base is the last purchase price, so both branches give the same
        // sum.
        BigDecimal original = nz(formacao.getPrecoOriginal()).signum() != 0 && formacao.getTipoValorCalculoCusto() != TipoValorCalculoCusto.CUSTO_MEDIO
                ? nz(formacao.getPrecoUltimaCompra()).add(nz(formacao.getDesconto())) : baseCusto(formacao).add(nz(formacao.getDesconto()));
        formacao.setDesconto(nz(desconto));
        // The new discount comes off, floored at zero. Example: base 90, old discount 10 and new
        // discount 15 gives 100 − 15 = 85. The price is then recalculated but not applied.
        setBaseCusto(formacao, original.subtract(nz(desconto)).max(BigDecimal.ZERO));
        recalcularCusto(formacao);
        calcularPreco(formacao);
    }

    public void calculaCustosRebaixa(Sessao sessao, FormacaoPreco formacao, BigDecimal rebaixa) {
        formacao.setRebaixa(nz(rebaixa));
        // The markdown comes off the original price, or off the sale price when there is no
        // original. Floored at zero and rounded to price decimals, the result becomes the new
        // adjusted price with its margins. Example: original 100 with markdown 15 gives 85.
        BigDecimal original = nz(formacao.getPrecoOriginal()).signum() != 0 ? formacao.getPrecoOriginal() : nz(formacao.getPrecoVendaAjustado());
        calcularLucroMarkupAjustado(formacao, preco(formacao, original.subtract(nz(rebaixa)).max(BigDecimal.ZERO)));
    }

    public void calculaPercentualCustoAdicional(FormacaoPreco formacao, BigDecimal valorCustoAdicional) {
        // The value is stored as given. The percentage over the base is recorded alongside (e.g. 4
        // over 80 gives 5.0000), while the cost chain adds the value, not the percentage.
        formacao.setValorCustoAdicional(nz(valorCustoAdicional));
        formacao.setPercentualCustoAdicional(percentualSobre(valorCustoAdicional, baseCusto(formacao)));
        recalcularCusto(formacao);
    }

    public void calculaPercentualDiferencialIcms(FormacaoPreco formacao, BigDecimal aliquota) {
        // Only the rate is stored; the chain turns it into a value rounded to cost decimals.
        formacao.setAliquotaIcmsDiferencialEntrada(nz(aliquota));
        recalcularCusto(formacao);
    }

    public void calculaValorDiferencialIcms(FormacaoPreco formacao, BigDecimal valor) {
        // The value is kept only as a percentage over the base. Example: 5 over 80 becomes
        // 6.2500%, and the chain turns it back into 5.00.
        formacao.setAliquotaIcmsDiferencialEntrada(percentualSobre(valor, baseCusto(formacao)));
        recalcularCusto(formacao);
    }

    public void calcularValorFreteOutrasDesepesas(Sessao sessao, FormacaoPreco formacao, BigDecimal percentual) {
        // Sets the freight percentage; the chain recomputes the freight value from it.
        formacao.setPercentualFreteOutrasDespesas(nz(percentual));
        recalcularCusto(formacao);
    }

    public void calcularPercentualFreteOUtrasDesepesas(Sessao sessao, FormacaoPreco formacao, BigDecimal valor, boolean recalcular) {
        // Stores both the percentage and the value. With recalcular false the chain does not run,
        // and the purchase cost still reflects the old freight until the next recalculation, which
        // rebuilds the value from the percentage.
        formacao.setPercentualFreteOutrasDespesas(percentualSobre(valor, baseCusto(formacao)));
        formacao.setValorFreteOutrasDespesas(nz(valor));
        if (recalcular) {
            recalcularCusto(formacao);
        }
    }

    public void calcularValorICMSSTEntrada(Sessao sessao, FormacaoPreco formacao, BigDecimal percentual) {
        // Percentage entry point for entry ST; the chain turns it into a value.
        formacao.setPercentualIcmsStEntrada(nz(percentual));
        recalcularCusto(formacao);
    }

    public void calcularPercentualICMSSTEntrada(Sessao sessao, FormacaoPreco formacao, BigDecimal valor) {
        // Value entry point: converted to a percentage of the base, and the chain rebuilds the
        // value, so it may shift by rounding.
        formacao.setPercentualIcmsStEntrada(percentualSobre(valor, baseCusto(formacao)));
        recalcularCusto(formacao);
    }

    public void calcularValorFcpSTEntrada(Sessao sessao, FormacaoPreco formacao, BigDecimal percentual) {
        // Percentage entry point for entry FCP ST.
        formacao.setPercentualFcpStEntrada(nz(percentual));
        recalcularCusto(formacao);
    }

    public void calcularPercentualFcpSTEntrada(Sessao sessao, FormacaoPreco formacao, BigDecimal valor) {
        // Value entry point for FCP ST, converted to a percentage of the base as for ST.
        formacao.setPercentualFcpStEntrada(percentualSobre(valor, baseCusto(formacao)));
        recalcularCusto(formacao);
    }

    public void zeraValorFCP(Long idProduto, Long idFilial) {
        FormacaoPrecoProduto dados = FormacaoPrecoProdutoCommonRN.getInstance().buscarFormacaoPrecoPorProdutoFilial(idProduto, idFilial);
        // Only a stored row whose FCP ST text is non-empty is rewritten. The update goes through a
        // fresh common DAO with no session.
        if (dados != null && !Util.stringNullOrEmpty(dados.getFcpStEntrada())) {
            dados.setFcpStEntrada(BigDecimal.ZERO);
            getDaoFormacaoProduto().alterar(null, dados);
        }
    }

    private br.telnerio.commons.domain.dao.FormacaoPrecoProdutoCommonDAO getDaoFormacaoProduto() {
        // A new DAO instance is created on every call; nothing is cached.
        return new br.telnerio.commons.domain.dao.FormacaoPrecoProdutoCommonDAO();
    }

    public void calcularValorIPI(Sessao sessao, FormacaoPreco formacao, BigDecimal percentual) {
        formacao.setPercentualIpi(nz(percentual));
        recalcularCusto(formacao);
    }

    public void calcularPercentualIPI(Sessao sessao, FormacaoPreco formacao, BigDecimal valor) {
        // The percentage is taken on the same base the chain uses for IPI. Example: value 8 over
        // base 80 gives 10.0000.
        BigDecimal baseIpi = nz(formacao.getValorBaseIpi()).signum() != 0 ? formacao.getValorBaseIpi() : baseCusto(formacao);
        formacao.setPercentualIpi(percentualSobre(valor, baseIpi));
        recalcularCusto(formacao);
    }

    public void calcularBaseIPI(Sessao sessao, FormacaoPreco formacao, BigDecimal baseIpi) {
        // A zero base makes the chain fall back to the cost base for IPI.
        formacao.setValorBaseIpi(nz(baseIpi));
        recalcularCusto(formacao);
    }

    public void calcularValorIPISaida(FormacaoPreco formacao, BigDecimal percentual) {
        // Output IPI is kept as a variable sale expense, so changing it moves the break-even. The
        // value is taken on the current adjusted price, and the price itself is not recalculated.
        formacao.setPercentualDespesasVariaveisVenda(nz(percentual));
        formacao.setValorIpiSaida(preco(formacao, percentualDe(formacao.getPrecoVendaAjustado(), percentual)));
        calcularPontoEquilibrio(formacao);
    }

    public void calcularPercentualIPISaida(FormacaoPreco formacao, BigDecimal valor) {
        formacao.setValorIpiSaida(nz(valor));
        // The reverse conversion: value over the adjusted price, giving 0 when that price is zero.
        formacao.setPercentualDespesasVariaveisVenda(percentualSobre(valor, formacao.getPrecoVendaAjustado()));
        calcularPontoEquilibrio(formacao);
    }

    public void calcularValorPisCofins(Sessao sessao, FormacaoPreco formacao, BigDecimal percentual) {
        // Only the entry PIS/COFINS percentage changes, but the full chain reruns because the
        // acquisition cost depends on it.
        formacao.setPercentualPisCofinsEntrada(nz(percentual));
        recalcularCusto(formacao);
    }

    public void calcularValorOutrosImpostosCusto(FormacaoPreco formacao, BigDecimal percentual) {
        // The percentage is stored, and the chain turns it into a rounded value over the base.
        formacao.setPercentualOutrosImpostosCusto(nz(percentual));
        recalcularCusto(formacao);
    }

    public void calcularPercentualOutrosImpostosCusto(FormacaoPreco formacao, BigDecimal valor) {
        // Value converted to a percentage of the base, then rebuilt by the chain.
        formacao.setPercentualOutrosImpostosCusto(percentualSobre(valor, baseCusto(formacao)));
        recalcularCusto(formacao);
    }

    public void calcularValorOutrosValoresCusto(Sessao sessao, FormacaoPreco formacao, BigDecimal percentual) {
        // Same pattern for other cost values: store the percentage, rerun the chain.
        formacao.setPercentualOutrosValoresCusto(nz(percentual));
        recalcularCusto(formacao);
    }

    public void calcularPercentualOutrosValoresCusto(Sessao sessao, FormacaoPreco formacao, BigDecimal valor) {
        // Value converted to a percentage of the base before the chain rebuilds it.
        formacao.setPercentualOutrosValoresCusto(percentualSobre(valor, baseCusto(formacao)));
        recalcularCusto(formacao);
    }

    public void calcularValorIcmsEntrada(FormacaoPreco formacao, BigDecimal percentual) {
        // Entry ICMS affects only acquisition cost, so the chain starts there and the purchase
        // cost is not recomputed.
        formacao.setPercentualIcmsEntrada(nz(percentual));
        calcularCustoAquisicao(formacao, formacao.getTipoValorCalculoCusto());
    }

    public void calcularValorIcmsEntradaAtravesReducao(FormacaoPreco formacao, BigDecimal percentualReducao) {
        // The reduction changes only the ICMS credit, so again only acquisition cost and
        // break-even are refreshed.
        formacao.setPercentualReducaoIcmsEntrada(nz(percentualReducao));
        calcularCustoAquisicao(formacao, formacao.getTipoValorCalculoCusto());
    }

    public void calcularValorIcmsEntradaAtravesDiferimento(FormacaoPreco formacao, BigDecimal percentualDiferido, BigDecimal percentualReducao) {
        // Both percentages are set before a single rerun, so the deferral and the reduction apply
        // together.
        formacao.setPercentualDiferidoIcmsEntrada(nz(percentualDiferido));
        formacao.setPercentualReducaoIcmsEntrada(nz(percentualReducao));
        calcularCustoAquisicao(formacao, formacao.getTipoValorCalculoCusto());
    }

    public boolean isPermiteOutrosValoresCusto(Filial filial) {
        // A branch property switch; the Sessao overloads use the session branch.
        return PropriedadeRN.getInstance().getPropriedadeBoolean(filial, PropriedadeRN.OUTROS_VALORES_CUSTO_FORMACAO_PRECO);
    }

    public boolean isPermiteOutrosValoresCusto(Sessao sessao) {
        return isPermiteOutrosValoresCusto(sessao.getFilial());
    }

    public boolean isPermiteOutrosImpostosCusto(Filial filial) {
        // A branch property switch for other taxes in cost, also read through the session branch
        // by the overload.
        return PropriedadeRN.getInstance().getPropriedadeBoolean(filial, PropriedadeRN.OUTROS_IMPOSTOS_CUSTO_FORMACAO_PRECO);
    }

    public boolean isPermiteOutrosImpostosCusto(Sessao sessao) {
        return isPermiteOutrosImpostosCusto(sessao.getFilial());
    }

    /** Diz se o custo da formação difere do que está gravado para o produto na filial. */
    public boolean isCustoAlterado(FormacaoPreco formacao, Filial filial) {
        FormacaoPrecoProduto gravado = getDadosGravados(formacao, filial.getId());
        // With no stored data at all, any non-zero purchase cost counts as a change.
        if (gravado == null) {
            return nz(formacao.getCustoCompra()).signum() != 0;
        }
        // Values are compared with compareTo, so 10.0 and 10.00 are equal. A difference in any of
        // the three costs means the cost changed.
        return nz(gravado.getPrecoCusto()).compareTo(nz(formacao.getCustoCompra())) != 0
                || nz(gravado.getCustoAquisicao()).compareTo(nz(formacao.getCustoAquisicao())) != 0
                || nz(gravado.getPrecoUltimaCompra()).compareTo(nz(formacao.getPrecoUltimaCompra())) != 0;
    }

    public boolean isAlterouPrecoCompra(Sessao sessao, FormacaoPreco formacao) {
        FormacaoPrecoProduto gravado = getDadosGravados(formacao, sessao.getFilial().getId());
        // Nothing stored counts as a changed purchase price.
        return gravado == null || nz(gravado.getPrecoUltimaCompra()).compareTo(nz(formacao.getPrecoUltimaCompra())) != 0;
    }

    /** O que está gravado antes da alteração: a formação da filial com preço por filial; sem ela, ou sem preço por filial, o cadastro do produto. */
    private FormacaoPrecoProduto getDadosGravados(FormacaoPreco formacao, Long idFilial) {
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
            // The formation's own branch wins over the argument.
            FormacaoPrecoProduto gravado = FormacaoPrecoProdutoCommonRN.getInstance().buscarFormacaoPrecoPorProdutoFilial(formacao.getIdProduto(),
                    formacao.getIdFilial() != null ? formacao.getIdFilial() : idFilial);
            if (gravado != null) {
                return gravado;
            }
        }
        // Fallback rebuilt from the product; null if the product does not exist.
        Produto produto = ProdutoRN.getInstance().buscarPorId(formacao.getIdProduto());
        return produto != null ? getDadosProduto(produto) : null;
    }

    // ---------------------------------------------------------------- reajuste de itens da precificação

    /** Valor da formação que o tipo de valor indica: custo, preço da última compra, preço de venda (pauta 0) ou pauta. */
    private BigDecimal valorDoTipo(FormacaoPreco formacao, TipoValorProduto tipo) {
        Long id = tipo == null ? null : tipo.getId();
        // Order matters: CUSTO and last purchase price are checked before the tier case, so their
        // ids never reach getPrecoAjustadoPorPauta. A null type or id 0 means the sale price.
        if (TipoValorProduto.CUSTO.equals(id)) {
            return custoFormacao(formacao);
        }
        if (TipoValorProduto.PRECO_ULTIMA_COMPRA.equals(id)) {
            return nz(formacao.getPrecoUltimaCompra());
        }
        if (id == null || id.longValue() == 0L) {
            return nz(formacao.getPrecoVendaAjustado());
        }
        return nz(getPrecoAjustadoPorPauta(formacao, id));
    }

    /** Grava o novo preço no campo do tipo de valor (preço de venda ou pauta), refazendo os percentuais. */
    private void gravarValorDoTipo(Sessao sessao, FormacaoPreco formacao, TipoValorProduto tipo, BigDecimal valor) {
        Long id = tipo == null ? null : tipo.getId();
        // The new value is floored at zero and rounded to the price decimals before it is used.
        BigDecimal novo = preco(formacao, nz(valor).max(BigDecimal.ZERO));
        // Last purchase price reruns costs and margins, and package price only sets its field.
        // Cost cannot be written here and is ignored. Id 0 or null sets the sale price with its
        // margins, and any other id sets that tier.
        if (TipoValorProduto.PRECO_ULTIMA_COMPRA.equals(id)) {
            calcularValoresCustoPorPrecoUltimaCompra(sessao, formacao, novo);
        } else if (TipoValorProduto.PRECO_EMBALAGEM.equals(id)) {
            formacao.setPrecoEmbalagem(novo);
        } else if (TipoValorProduto.CUSTO.equals(id)) {
            return;
        } else if (id == null || id.longValue() == 0L) {
            calcularLucroMarkupAjustado(formacao, novo);
        } else {
            calcularLucroMarkupAjustado(formacao, novo, id);
        }
    }

    private static BigDecimal arredondarOuTruncar(BigDecimal valor, EnumArredondaTrunca modo) {
        // Always two decimals, whatever the formation's decimals. TRUNCA cuts (10.999 gives
        // 10.99); any other mode rounds half up (10.995 gives 11.00).
        return valor.setScale(2, modo == EnumArredondaTrunca.TRUNCA ? RoundingMode.DOWN : RoundingMode.HALF_UP);
    }

    /** Campo destino = campo origem + percentual (reajuste; percentual negativo reduz). */
    public void aplicarPercentualFormacoesCampoOrigemCampoDestino(Sessao sessao, List<FormacaoPreco> formacoes, BigDecimal percentual,
            TipoValorProduto origem, TipoValorProduto destino, EnumArredondaTrunca arredondaTrunca) {
        for (FormacaoPreco formacao : formacoes) {
            BigDecimal base = valorDoTipo(formacao, origem);
            // Example: base 80 at 12.5 gives 90.00; at −10 it gives 72.00.
            BigDecimal novo = base.add(percentualDe(base, nz(percentual)));
            gravarValorDoTipo(sessao, formacao, destino, arredondarOuTruncar(novo, arredondaTrunca));
        }
    }

    /** Campo destino = campo origem - percentual de desconto. */
    public void aplicarPercentualDescontoFormacoesCampoOrigemCampoDestino(Sessao sessao, List<FormacaoPreco> formacoes, BigDecimal percentual,
            TipoValorProduto origem, TipoValorProduto destino, EnumArredondaTrunca arredondaTrunca) {
        for (FormacaoPreco formacao : formacoes) {
            BigDecimal base = valorDoTipo(formacao, origem);
            // Example: base 80 with a 12.5 discount gives 70.00; a negative percentage raises the
            // value.
            BigDecimal novo = base.subtract(percentualDe(base, nz(percentual)));
            gravarValorDoTipo(sessao, formacao, destino, arredondarOuTruncar(novo, arredondaTrunca));
        }
    }

    /**
     * Preço do campo destino tirado da margem/markup informada sobre o custo (no modo de cálculo de cada formação).
     *
     * @return false quando algum item ficou sem preço (percentual inválido para o custo)
     */
    public boolean aplicarMargemOuMarkupFormacoesPrecoCampoDestino(Sessao sessao, List<FormacaoPreco> formacoes, BigDecimal percentual,
            TipoValorProduto destino) {
        boolean todos = true;
        for (FormacaoPreco formacao : formacoes) {
            // A zero from precoPeloPercentual marks an impossible percentage for that cost. The
            // formation is skipped and the result becomes false, but the remaining formations are
            // still written.
            BigDecimal novo = precoPeloPercentual(formacao, nz(percentual));
            if (nz(novo).signum() <= 0) {
                todos = false;
                continue;
            }
            gravarValorDoTipo(sessao, formacao, destino, novo);
        }
        return todos;
    }

    /** Campo destino = valor informado. */
    public void aplicarValorFormacoesCampoDestino(Sessao sessao, List<FormacaoPreco> formacoes, BigDecimal valor, TipoValorProduto destino) {
        for (FormacaoPreco formacao : formacoes) {
            // The same value goes to every formation, floored at zero and rounded with each
            // formation's own price decimals.
            gravarValorDoTipo(sessao, formacao, destino, valor);
        }
    }

    /** Preço do campo destino tirado da margem/markup já cadastrada em cada formação (percentual calculado). */
    public void aplicarMargemOuMarkupCadastroFormacoesPrecoCampoDestino(Sessao sessao, List<FormacaoPreco> formacoes, TipoValorProduto destino) {
        for (FormacaoPreco formacao : formacoes) {
            // Each formation is priced from its own calculated percentage in its own mode.
            // Formations that get no positive price are skipped without any signal.
            BigDecimal percentual = modo(formacao) == ModoCalculoPreco.MARGEM_CONTRIBUICAO ? formacao.getPercentualLucroCalculado()
                    : formacao.getPercentualMarkupCalculado();
            BigDecimal novo = precoPeloPercentual(formacao, nz(percentual));
            if (nz(novo).signum() > 0) {
                gravarValorDoTipo(sessao, formacao, destino, novo);
            }
        }
    }

    // ---------------------------------------------------------------- preço

    /** Preço calculado pelo percentual calculado (margem de contribuição, markup ou markdown) sobre o custo. */
    public void calcularPreco(FormacaoPreco formacao) {
        // A null percentage counts as 0. In margin mode that gives the break-even over the
        // acquisition or purchase cost; in markup and markdown modes it gives the cost itself.
        BigDecimal percentual = modo(formacao) == ModoCalculoPreco.MARGEM_CONTRIBUICAO ? formacao.getPercentualLucroCalculado()
                : formacao.getPercentualMarkupCalculado();
        BigDecimal preco = preco(formacao, precoPeloPercentual(formacao, percentual));
        formacao.setPrecoVendaCalculado(preco);
        // The margin value is the price times that price's margin, and the markup value is price
        // minus cost. Example: price 120, cost 60 and expenses 32.25 give a margin of 17.75, a
        // margin value of 21.30 and a markup value of 60.00.
        formacao.setValorLucroCalculado(preco(formacao, percentualDe(preco, lucroDoPreco(formacao, preco))));
        formacao.setValorMarkupCalculado(preco(formacao, preco.subtract(custoFormacao(formacao))));
        // The active mode's percentage is left as the user set it, and the other mode's percentage
        // is derived from the new price so both describe the same price.
        if (modo(formacao) == ModoCalculoPreco.MARGEM_CONTRIBUICAO) {
            formacao.setPercentualMarkupCalculado(markupDoPreco(formacao, preco));
        } else {
            formacao.setPercentualLucroCalculado(lucroDoPreco(formacao, preco));
        }
    }

    public void aplicaPrecoCalculado(FormacaoPreco formacao) {
        // Copies the price without recalculating margins; callers run calcularLucroMarkupAjustado
        // afterwards.
        formacao.setPrecoVendaAjustado(formacao.getPrecoVendaCalculado());
    }

    /** Margem e markup que o preço de venda ajustado dá sobre o custo. */
    public void calcularLucroMarkupAjustado(FormacaoPreco formacao, BigDecimal precoVendaAjustado) {
        // A null price becomes 0 and is stored as the adjusted price.
        BigDecimal preco = nz(precoVendaAjustado);
        formacao.setPrecoVendaAjustado(preco);
        formacao.setPercentualLucroAjustado(lucroDoPreco(formacao, preco));
        formacao.setPercentualMarkupAjustado(markupDoPreco(formacao, preco));
        formacao.setValorLucroAjustado(preco(formacao, percentualDe(preco, formacao.getPercentualLucroAjustado())));
        formacao.setValorMarkupAjustado(preco(formacao, preco.subtract(custoFormacao(formacao))));
        // Output tax values are taken on the adjusted price. The NFC-e/SAT reduction value is a
        // percentage of the ICMS value, not of the price.
        formacao.setValorIcmsSaida(preco(formacao, percentualDe(preco, formacao.getPercentualIcmsSaida())));
        formacao.setValorAliquotaReducaoIcmsNfcESat(preco(formacao, percentualDe(formacao.getValorIcmsSaida(), formacao.getAliquotaReducaoIcmsNfcESat())));
        formacao.setValorPisCofinsSaida(preco(formacao, percentualDe(preco, formacao.getPercentualPisCofinsSaida())));
        formacao.setValorComissao(preco(formacao, percentualDe(preco, formacao.getPercentualComissao())));
        formacao.setValorOutrosImpostosPreco(preco(formacao, percentualDe(preco, formacao.getPercentualOutrosImpostosPreco())));
        // The price counts as changed when there is no original price or the two differ by value;
        // equal values with a different scale are not a change.
        formacao.setPrecoAlterado(formacao.getPrecoOriginal() == null || nz(formacao.getPrecoOriginal()).compareTo(preco) != 0);
    }

    /** Percentual que o preço da pauta dá sobre o custo, gravado na pauta fixa (1 a 4) ou na pauta cadastrada. */
    public void calcularLucroMarkupAjustado(FormacaoPreco formacao, BigDecimal precoPauta, Long idPauta) {
        // A zero or null tier price gives a percentage of 0 instead of applying the mode formula.
        BigDecimal percentual = nz(precoPauta).signum() == 0 ? BigDecimal.ZERO : percentualDoPreco(formacao, precoPauta);
        int numero = idPauta == null ? 0 : idPauta.intValue();
        // Ids 1 to 4 update the fixed tier price and percentage. Any id, fixed or not, also
        // updates the price of a registered tier with that id; registered tiers do not receive the
        // percentage.
        switch (numero) {
            case 1:
                formacao.setPrecoVendaAjustadoPauta1(precoPauta);
                formacao.setPercentualAjustadoPauta1(percentual);
                break;
            case 2:
                formacao.setPrecoVendaAjustadoPauta2(precoPauta);
                formacao.setPercentualAjustadoPauta2(percentual);
                break;
            case 3:
                formacao.setPrecoVendaAjustadoPauta3(precoPauta);
                formacao.setPercentualAjustadoPauta3(percentual);
                break;
            case 4:
                formacao.setPrecoVendaAjustadoPauta4(precoPauta);
                formacao.setPercentualAjustadoPauta4(percentual);
                break;
            default:
                break;
        }
        FormacaoPrecoPautaPreco pauta = getPauta(formacao, idPauta);
        if (pauta != null) {
            pauta.setPreco(precoPauta);
        }
    }

    public void calcularLucroMarkupAjustado(FormacaoPreco formacao, BigDecimal precoPauta, long idPauta) {
        // Boxes the primitive id; calcularValorPautasAjustadas calls this from its long loop.
        calcularLucroMarkupAjustado(formacao, precoPauta, Long.valueOf(idPauta));
    }

    public void calcularLucroMarkupAjustado(Sessao sessao, List<FormacaoPreco> formacoes) {
        for (FormacaoPreco formacao : formacoes) {
            // Per formation: cost chain, then margins on the current price, then the fixed tiers,
            // last, so their percentages use the fresh cost.
            recalcularCusto(formacao);
            calcularLucroMarkupAjustado(formacao, formacao.getPrecoVendaAjustado());
            calcularValorPautasAjustadas(formacao);
        }
    }

    public void calcularValorPautasAjustadas(FormacaoPreco formacao) {
        // Only tiers 1 to 4 with a non-zero price are recalculated. getPrecoAjustadoPorPauta
        // prefers a registered tier's price when one shares the id.
        for (long pauta = 1; pauta <= 4; pauta++) {
            BigDecimal precoPauta = getPrecoAjustadoPorPauta(formacao, pauta);
            if (!Util.bigDecimalNullOrZero(precoPauta)) {
                calcularLucroMarkupAjustado(formacao, precoPauta, pauta);
            }
        }
    }

    /** Novo preço de venda: refaz os percentuais ajustados e os torna os calculados. */
    public void recalculaPercentuaisValoresPreco(FormacaoPreco formacao, BigDecimal novoPreco) {
        // After the new price is rounded, its adjusted percentages become the calculated ones, so
        // calcularPreco lands back on the same price. Example: 120 gives a margin of 17.75, which
        // calculates back to 120.00.
        calcularLucroMarkupAjustado(formacao, preco(formacao, novoPreco));
        formacao.setPercentualLucroCalculado(formacao.getPercentualLucroAjustado());
        formacao.setPercentualMarkupCalculado(formacao.getPercentualMarkupAjustado());
        calcularPreco(formacao);
    }

    /** Margem que o preço de venda ajustado (o que PrecificacaoRN passa) dá sobre o custo; o preço fica como está. */
    public void calcularLucroAjustado(FormacaoPreco formacao, BigDecimal precoVendaAjustado) {
        BigDecimal preco = nz(precoVendaAjustado);
        // Unlike calcularLucroMarkupAjustado, this writes neither the price, nor the markup, nor
        // the tax values.
        formacao.setPercentualLucroAjustado(lucroDoPreco(formacao, preco));
        formacao.setValorLucroAjustado(preco(formacao, percentualDe(preco, formacao.getPercentualLucroAjustado())));
    }

    /** Preço de venda tirado do percentual ajustado, no modo de cálculo informado pelo seu código. */
    public void calcularPrecoAjustadoPeloPercentual(FormacaoPreco formacao, String modoCalculo) {
        // Temporarily switches to the mode whose id text equals modoCalculo. An unknown or null
        // code keeps the current mode.
        ModoCalculoPreco modoAnterior = formacao.getModoCalculoPreco();
        for (ModoCalculoPreco modo : ModoCalculoPreco.values()) {
            if (modo.getId().toString().equals(modoCalculo)) {
                formacao.setModoCalculoPreco(modo);
            }
        }
        BigDecimal percentual = modo(formacao) == ModoCalculoPreco.MARGEM_CONTRIBUICAO ? formacao.getPercentualLucroAjustado()
                : formacao.getPercentualMarkupAjustado();
        calcularLucroMarkupAjustado(formacao, preco(formacao, precoPeloPercentual(formacao, percentual)));
        // The previous mode is restored, so only the price and its percentages change. A formation
        // that had no mode before keeps the one chosen here.
        if (modoAnterior != null) {
            formacao.setModoCalculoPreco(modoAnterior);
        }
    }

    public BigDecimal calcularValorPorPercentualInformado(FormacaoPreco formacao, BigDecimal percentual) {
        // Prices the given percentage in the formation's current mode and stores nothing.
        return preco(formacao, precoPeloPercentual(formacao, percentual));
    }

    public BigDecimal calcularMarkupPorPercentualAjustado(FormacaoPreco formacao, BigDecimal percentualLucro) {
        // Same computation as calcularValorPorPercentualInformado: no state is written.
        return preco(formacao, precoPeloPercentual(formacao, percentualLucro));
    }

    public BigDecimal calcularDescontoSobrePrecoUnitario(FormacaoPreco formacao, BigDecimal precoUnitario) {
        // A zero or null sale price gives a discount of 0.
        BigDecimal precoVenda = nz(formacao.getPrecoVendaAjustado());
        if (precoVenda.signum() == 0) {
            return BigDecimal.ZERO;
        }
        // Discount of the unit price against the sale price, floored at zero. Example: sale price
        // 120 and unit price 102 gives 100 − 85 = 15.0000; a unit price above the sale price gives
        // 0.
        return CEM.subtract(percentualSobre(precoUnitario, precoVenda)).max(BigDecimal.ZERO);
    }

    /** Preço mínimo de venda: o preço de venda informado menos o percentual de desconto máximo gravado; e a margem (ou o markup, no modo da formação) que ele dá. */
    public void calcularPrecoMinimoVenda(FormacaoPreco formacao, BigDecimal precoVenda) {
        // With no stored maximum discount, the current minimum price is kept and only its margin
        // is refreshed. Example: 120 with 10 gives 108.00.
        if (formacao.getPercentualPrecoMinimoVenda() != null) {
            formacao.setPrecoMinimoVenda(preco(formacao, nz(precoVenda).subtract(percentualDe(precoVenda, formacao.getPercentualPrecoMinimoVenda()))));
        }
        // A margin in margin mode, otherwise a markup. The value is then the margin times the
        // minimum price, or the minimum price minus the cost.
        formacao.setPercentualLucroPrecoMinimoVenda(percentualDoPreco(formacao, formacao.getPrecoMinimoVenda()));
        formacao.setValorLucroPrecoMinimoVenda(preco(formacao, modo(formacao) == ModoCalculoPreco.MARGEM_CONTRIBUICAO
                ? percentualDe(formacao.getPrecoMinimoVenda(), formacao.getPercentualLucroPrecoMinimoVenda())
                : nz(formacao.getPrecoMinimoVenda()).subtract(custoFormacao(formacao))));
    }

    public void calcularValorPrecoMinimoVenda(FormacaoPreco formacao, BigDecimal percentual) {
        formacao.setPercentualPrecoMinimoVenda(nz(percentual));
        BigDecimal precoVenda = nz(formacao.getPrecoVendaAjustado());
        // The minimum is the sale price less the percentage, rounded to price decimals; a null
        // percentage makes it equal to the sale price.
        formacao.setPrecoMinimoVenda(preco(formacao, precoVenda.subtract(percentualDe(precoVenda, percentual))));
    }

    public void calcularPercentualPrecoMinimoVenda(FormacaoPreco formacao, BigDecimal precoMinimo, BigDecimal precoVenda) {
        formacao.setPrecoMinimoVenda(nz(precoMinimo));
        // The discount percentage of the minimum against the sale price. Example: 108 over 120
        // gives 100 − 90 = 10.0000. A zero sale price gives 0.
        formacao.setPercentualPrecoMinimoVenda(nz(precoVenda).signum() == 0 ? BigDecimal.ZERO
                : CEM.subtract(percentualSobre(precoMinimo, precoVenda)));
    }

    /**
     * Percentual calculado do modo da formação, sem valor como zero. Fora do mínimo/máximo ele fica como está: a tela só
     * avisa (PanelFormacaoPreco.atualizaAviso) e grava a margem do preço ajustado (JanelaFormacaoPreco.gravarObjeto).
     */
    public void validaPercentuaisLucro(FormacaoPreco formacao) {
        // Only a null value on the active mode's percentage is changed, to 0; the other mode's
        // percentage is left untouched.
        boolean margem = modo(formacao) == ModoCalculoPreco.MARGEM_CONTRIBUICAO;
        BigDecimal percentual = nz(margem ? formacao.getPercentualLucroCalculado() : formacao.getPercentualMarkupCalculado());
        if (margem) {
            formacao.setPercentualLucroCalculado(percentual);
        } else {
            formacao.setPercentualMarkupCalculado(percentual);
        }
    }

    // ---------------------------------------------------------------- embalagens

    /**
     * Preço de cada embalagem de venda pelo fator de conversão sobre o preço unitário; com o desconto (deságio) da embalagem
     * quando o tipo de recálculo o pede, e sem passar do preço unitário vezes o fator quando se quer o menor preço.
     */
    public void recalcularPrecosEmbalagensVenda(FormacaoPreco formacao, List<Embalagem> embalagens, BigDecimal precoUnitario, Integer casasDecimais,
            String tipoRecalculo, boolean menorPreco) {
        if (embalagens == null) {
            return;
        }
        // Explicit decimals win over the formation's price decimals.
        int casas = casasDecimais == null ? casasPreco(formacao) : casasDecimais;
        for (Embalagem embalagem : embalagens) {
            // A zero or missing conversion factor counts as 1.
            BigDecimal fator = nz(embalagem.getFatorConversao()).signum() == 0 ? BigDecimal.ONE : embalagem.getFatorConversao();
            BigDecimal precoCheio = nz(precoUnitario).multiply(fator);
            BigDecimal preco = precoCheio;
            // The package discount applies only when its percentage is non-zero. Example: unit 10
            // with factor 12 gives 120, and a 5% discount gives 114.
            if (!Util.bigDecimalNullOrZero(embalagem.getPercentualDesconto())) {
                preco = precoCheio.subtract(percentualDe(precoCheio, embalagem.getPercentualDesconto()));
            }
            // Lowest-price mode keeps the smaller of the discounted price and the package's
            // current price, after that current price is raised to at least the full price.
            // Example: current 110, full 120 and discounted 114 gives min(114, 120) = 114.
            if (menorPreco && embalagem.getPreco() != null && embalagem.getPreco().signum() > 0) {
                preco = preco.min(embalagem.getPreco().max(precoCheio));
            }
            // Both prices are rounded HALF_EVEN to the chosen decimals. The margins below use the
            // unrounded package price.
            embalagem.setPrecoUnitario(nz(precoUnitario).setScale(casas, RoundingMode.HALF_EVEN));
            embalagem.setPreco(preco.setScale(casas, RoundingMode.HALF_EVEN));
            // Package cost is the formation cost times the factor. Markup is measured over that
            // cost and gross margin over the price, each 0 when its base is 0. Example: cost 6 x
            // 12 = 72 with price 114 gives a markup of 58.3333 and a margin of 36.8421.
            BigDecimal custoEmbalagem = custoFormacao(formacao).multiply(fator);
            embalagem.setPercentualMarkup(custoEmbalagem.signum() == 0 ? BigDecimal.ZERO : percentualSobre(preco.subtract(custoEmbalagem), custoEmbalagem));
            embalagem.setLucroBruto(preco.signum() == 0 ? BigDecimal.ZERO : percentualSobre(preco.subtract(custoEmbalagem), preco));
        }
    }

    public void atualizarPrecoEmbalagens(Sessao sessao, List<FormacaoPreco> formacoes, List<Embalagem> embalagens) {
        for (FormacaoPreco formacao : formacoes) {
            List<Embalagem> doProduto = new ArrayList<>();
            for (Embalagem embalagem : embalagens) {
                // Packages are matched by product id, so each formation prices only its own
                // packages.
                if (Objects.equals(embalagem.getIdProduto(), formacao.getIdProduto())) {
                    doProduto.add(embalagem);
                }
            }
            // The package price is used when set, otherwise the sale price, and the lowest-price
            // rule is never applied here.
            recalcularPrecosEmbalagensVenda(formacao, doProduto, formacao.getPrecoEmbalagem() != null ? formacao.getPrecoEmbalagem()
                    : formacao.getPrecoVendaAjustado(), formacao.getCasasDecimaisPreco(), modo(formacao).getId().toString(), false);
        }
    }

    // ---------------------------------------------------------------- gravação e replicação

    /** Grava os dados de custo e preço na filial (e nas filiais da lista); indicador 0 inclui, 1 altera. */
    public void verificaGravaInformacaoCustoPrecoFiliais(Sessao sessao, int indicador, FormacaoPrecoProduto dados, Filial filial, Produto produto) {
        verificaGravaInformacaoCustoPrecoFiliais(sessao, indicador, dados, filial, produto, null);
    }

    public void verificaGravaInformacaoCustoPrecoFiliais(Sessao sessao, Integer indicador, FormacaoPrecoProduto dados, Filial filial, Produto produto) {
        // A null indicator counts as 0. As the loop below shows, the indicator does not change
        // whether a row is inserted or updated.
        verificaGravaInformacaoCustoPrecoFiliais(sessao, indicador == null ? 0 : indicador.intValue(), dados, filial, produto, null);
    }

    public void verificaGravaInformacaoCustoPrecoFiliais(Sessao sessao, int indicador, FormacaoPrecoProduto dados, Filial filial, Produto produto,
            List<Filial> filiais) throws UnicoMensagemUsuarioException {
        // Without a list, the target is the data's own branch, or else the given branch; with a
        // list, every listed branch.
        List<Long> idsFiliais = new ArrayList<>();
        if (Util.listNullOrEmpty(filiais)) {
            idsFiliais.add(dados.getIdFilial() != null ? dados.getIdFilial() : filial.getId());
        } else {
            for (Filial f : filiais) {
                idsFiliais.add(f.getId());
            }
        }
        for (Long idFilial : idsFiliais) {
            FormacaoPrecoProduto existente = FormacaoPrecoProdutoCommonRN.getInstance().buscarFormacaoPrecoPorProdutoFilial(produto.getId(), idFilial);
            // The same dados object is reused and changed for every branch, so after the loop it
            // holds the last branch's id and row id.
            dados.setIdFilial(idFilial);
            dados.setIdProduto(produto.getId());
            // A missing row is inserted and an existing row is updated. With or without indicator
            // 0 the outcome depends only on whether a row exists, so rows are never duplicated.
            if (existente == null || indicador == 0) {
                dados.setId(existente == null ? null : existente.getId());
                FormacaoPrecoProdutoCommonRN.getInstance().gravar(existente == null ? 0 : 1, dados, sessao);
            } else {
                dados.setId(existente.getId());
                FormacaoPrecoProdutoCommonRN.getInstance().gravar(1, dados, sessao);
            }
        }
    }

    private void replicar(Sessao sessao, Long idFilialOrigem, List<Long> idsFiliais, FormacaoPreco formacao, boolean replicarPreco, boolean replicarCusto,
            LocalDate dataProgramada) {
        // Uses the attached product, or loads it by id.
        Produto produto = formacao.getProduto() != null ? formacao.getProduto() : ProdutoRN.getInstance().buscarPorId(formacao.getIdProduto());
        for (Long idFilial : idsFiliais) {
            // The origin branch is skipped, so it is never overwritten by its own replication.
            if (Objects.equals(idFilial, idFilialOrigem)) {
                continue;
            }
            // Each destination starts from its own stored formation, keeping its own taxes and
            // expenses.
            FormacaoPreco destino = getFormacaoPrecoPorFilialProduto(sessao.getFilial(), idFilial, produto.getId());
            // Cost replication copies the cost type, last purchase price and average cost, marks
            // the origin as replication, and reruns the chain with the destination's own taxes.
            if (replicarCusto) {
                destino.setTipoValorCalculoCusto(formacao.getTipoValorCalculoCusto());
                destino.setPrecoUltimaCompra(formacao.getPrecoUltimaCompra());
                destino.setCustoMedio(formacao.getCustoMedio());
                destino.setOrigemCusto(OrigemCusto.REPLICACAO);
                recalcularCusto(destino);
            }
            // Price replication copies the calculated percentages, then gives the destination the
            // origin's adjusted sale price. The destination sells at the same price, with margins
            // computed from its own costs.
            if (replicarPreco) {
                destino.setPercentualLucroCalculado(formacao.getPercentualLucroCalculado());
                destino.setPercentualMarkupCalculado(formacao.getPercentualMarkupCalculado());
                destino.setDataProgramada(dataProgramada);
                calcularPreco(destino);
                calcularLucroMarkupAjustado(destino, formacao.getPrecoVendaAjustado());
            }
            // Written as an update over the stored row, so fields the formation does not carry
            // keep their stored values.
            verificaGravaInformacaoCustoPrecoFiliais(sessao, 1, getDadosFormacaoSobreGravados(destino, idFilial), FilialRN.getInstance().buscarPorId(idFilial), produto);
        }
    }

    public void replicarFormacaoFiliaisEmpresa(Sessao sessao, long idEmpresa, FormacaoPreco formacao, boolean replicarPreco, boolean replicarCusto,
            LocalDate dataProgramada, boolean autorizarAplicacao) {
        List<Long> ids = new ArrayList<>();
        for (Filial filial : FilialRN.getInstance().buscarListaPorIdEmpresa(idEmpresa)) {
            ids.add(filial.getId());
        }
        // The origin is the formation's own branch and every branch of the company is a target.
        // When application is authorized, the scheduled date becomes null.
        replicar(sessao, formacao.getIdFilial(), ids, formacao, replicarPreco, replicarCusto, autorizarAplicacao ? null : dataProgramada);
    }

    public void replicarFormacaoFiliaisEmpresa(Sessao sessao, Filial filialOrigem, Long idEmpresa, FormacaoPreco formacao, boolean replicarPreco,
            boolean replicarCusto, LocalDate dataProgramada, boolean autorizarAplicacao) {
        List<Long> ids = new ArrayList<>();
        for (Filial filial : FilialRN.getInstance().buscarListaPorIdEmpresa(idEmpresa)) {
            ids.add(filial.getId());
        }
        // Same as the overload above, except the origin branch to skip is given explicitly instead
        // of taken from the formation.
        replicar(sessao, filialOrigem.getId(), ids, formacao, replicarPreco, replicarCusto, autorizarAplicacao ? null : dataProgramada);
    }

    public void replicarFormacaoFiliaisSelecionadas(Sessao sessao, Long[] idsFiliais, FormacaoPreco formacao, boolean replicarPreco, boolean replicarCusto,
            LocalDate dataProgramada) {
        // The selected branches are used as given, except the formation's own branch. List.of
        // throws on a null id in the array.
        replicar(sessao, formacao.getIdFilial(), List.of(idsFiliais), formacao, replicarPreco, replicarCusto, dataProgramada);
    }

    public void replicarComposicaoPrecoFilialParaFiliaisLista(Sessao sessao, Long idFilialOrigem, List<FormacaoPreco> formacoes) {
        List<Long> ids = new ArrayList<>();
        // Targets every branch of the session branch's company.
        for (Filial filial : FilialRN.getInstance().buscarListaPorIdEmpresa(sessao.getFilial().getIdEmpresa())) {
            ids.add(filial.getId());
        }
        for (FormacaoPreco formacao : formacoes) {
            // Formations with neither cost replication nor a replication type other than NENHUM
            // are skipped. Price is replicated exactly when the type is not NENHUM.
            if (formacao.isReplicarCusto() || formacao.getTipoReplicacaoPrecoProduto() != TipoReplicacaoFormacaoPreco.NENHUM) {
                replicar(sessao, idFilialOrigem, ids, formacao, formacao.getTipoReplicacaoPrecoProduto() != TipoReplicacaoFormacaoPreco.NENHUM,
                        formacao.isReplicarCusto(), formacao.getDataProgramada());
            }
        }
    }

    public void replicarComposicaoPrecoFilialParaFiliaisListaProduto(Sessao sessao, Long idFilialOrigem, Long idProduto, List<FormacaoPreco> formacoes) {
        List<FormacaoPreco> doProduto = new ArrayList<>();
        for (FormacaoPreco formacao : formacoes) {
            // Only the given product's formations are replicated, under the same rules as the list
            // version.
            if (Objects.equals(formacao.getIdProduto(), idProduto)) {
                doProduto.add(formacao);
            }
        }
        replicarComposicaoPrecoFilialParaFiliaisLista(sessao, idFilialOrigem, doProduto);
    }

    /** Formações da filial informada (as que não têm filial valem para todas). */
    private static List<FormacaoPreco> daFilial(List<FormacaoPreco> formacoes, Long idFilial) {
        List<FormacaoPreco> daFilial = new ArrayList<>();
        for (FormacaoPreco formacao : formacoes) {
            // A null idFilial keeps every formation, and formations without a branch are kept for
            // any branch.
            if (idFilial == null || formacao.getIdFilial() == null || Objects.equals(formacao.getIdFilial(), idFilial)) {
                daFilial.add(formacao);
            }
        }
        return daFilial;
    }

    /** Copia os percentuais de composição da formação modelo para as formações dos produtos escolhidos. */
    private List<FormacaoPreco> replicarComposicao(FormacaoPreco modelo, List<FormacaoPreco> formacoes, java.util.function.Predicate<Produto> filtro) {
        List<FormacaoPreco> alteradas = new ArrayList<>();
        for (FormacaoPreco formacao : formacoes) {
            // The model itself, formations without a product, and those the filter rejects are
            // skipped.
            if (formacao == modelo || formacao.getProduto() == null || !filtro.test(formacao.getProduto())) {
                continue;
            }
            formacao.setPercentualLucroCalculado(modelo.getPercentualLucroCalculado());
            formacao.setPercentualMarkupCalculado(modelo.getPercentualMarkupCalculado());
            formacao.setPercentualComissao(modelo.getPercentualComissao());
            formacao.setPercentualDespesasVariaveisVenda(modelo.getPercentualDespesasVariaveisVenda());
            formacao.setPercentualCustoIndireto(modelo.getPercentualCustoIndireto());
            formacao.setPercentualOutrosImpostosPreco(modelo.getPercentualOutrosImpostosPreco());
            formacao.setModoCalculoPreco(modelo.getModoCalculoPreco());
            // Order: break-even with the copied expenses, then the price from the copied
            // percentages, then applying it, then margins on the applied price.
            calcularPontoEquilibrio(formacao);
            calcularPreco(formacao);
            aplicaPrecoCalculado(formacao);
            calcularLucroMarkupAjustado(formacao, formacao.getPrecoVendaAjustado());
            alteradas.add(formacao);
        }
        return alteradas;
    }

    /** Ids dos produtos (da familia do produto do modelo) que receberam a composicao do modelo, na filial da precificacao. */
    public List<Long> replicarComposicaoPrecoParaFamilia(Sessao sessao, Long idFilial, FormacaoPreco modelo, List<FormacaoPreco> formacoes) {
        Long idFamilia = modelo == null || modelo.getProduto() == null ? null : modelo.getProduto().getIdFamilia();
        // With no family on the model, the filter rejects everything and the result is empty. The
        // ids are distinct, in first-seen order.
        return idsProdutos(replicarComposicao(modelo, daFilial(formacoes, idFilial), p -> idFamilia != null && Objects.equals(p.getIdFamilia(), idFamilia)));
    }

    /** Ids dos produtos (do grupo do produto do modelo) que receberam a composicao do modelo, na filial da precificacao. */
    public List<Long> replicarComposicaoPrecoParaGrupo(Sessao sessao, Long idFilial, FormacaoPreco modelo, List<FormacaoPreco> formacoes) {
        Long idGrupo = modelo == null || modelo.getProduto() == null ? null : modelo.getProduto().getIdHierarquia();
        // Same as the family version, matching on the hierarchy id instead.
        return idsProdutos(replicarComposicao(modelo, daFilial(formacoes, idFilial), p -> idGrupo != null && Objects.equals(p.getIdHierarquia(), idGrupo)));
    }

    /** Ids dos produtos (do fornecedor do produto do modelo) que receberam a composicao do modelo, na filial da precificacao. */
    public List<Long> replicarComposicaoPrecoParaFornecedor(Sessao sessao, Long idFilial, FormacaoPreco modelo, List<FormacaoPreco> formacoes) {
        Long idFornecedor = modelo == null || modelo.getProduto() == null ? null : modelo.getProduto().getIdFornecedor();
        // Same as the family version, matching on the supplier id instead.
        return idsProdutos(replicarComposicao(modelo, daFilial(formacoes, idFilial), p -> idFornecedor != null && Objects.equals(p.getIdFornecedor(), idFornecedor)));
    }

    public void definirDataProgramacaoPrecoFormacoes(List<FormacaoPreco> formacoes, LocalDate dataProgramada) {
        for (FormacaoPreco formacao : formacoes) {
            formacao.setDataProgramada(dataProgramada);
        }
    }

    public void mudarTipoDeReplicacaoParaProduto(List<FormacaoPreco> formacoes) {
        for (FormacaoPreco formacao : formacoes) {
            // Clears both replication choices, so a later list replication skips these formations.
            formacao.setTipoReplicacaoPrecoProduto(TipoReplicacaoFormacaoPreco.NENHUM);
            formacao.setReplicarCusto(false);
        }
    }

    public void marcarItensComoPrecificado(List<FormacaoPreco> formacoes) {
        for (FormacaoPreco formacao : formacoes) {
            formacao.setPrecificado(true);
        }
    }

    public List<FormacaoPreco> ordenarFormacoesPrecoPorAlteracao(List<FormacaoPreco> formacoes) {
        // Sorts in place: changed prices first (the reversed boolean order puts true first), then
        // by product name. Formations without a product sort under an empty name, and the same
        // list is returned.
        formacoes.sort(Comparator.comparing(FormacaoPreco::isPrecoAlterado).reversed()
                .thenComparing(f -> f.getProduto() == null ? "" : String.valueOf(f.getProduto().getNome())));
        return formacoes;
    }

    private static List<Long> idsProdutos(List<FormacaoPreco> formacoes) {
        List<Long> ids = new ArrayList<>();
        for (FormacaoPreco formacao : formacoes) {
            // Keeps first-seen order and drops null and repeated ids.
            if (formacao.getIdProduto() != null && !ids.contains(formacao.getIdProduto())) {
                ids.add(formacao.getIdProduto());
            }
        }
        return ids;
    }

    public FormacaoPreco pequisarListaProdutoFilial(Long idProduto, Long idFilial, List<FormacaoPreco> formacoes) {
        // Linear search returning the first formation whose product and branch both match, with
        // null matching null.
        for (FormacaoPreco formacao : formacoes) {
            if (Objects.equals(formacao.getIdProduto(), idProduto) && Objects.equals(formacao.getIdFilial(), idFilial)) {
                return formacao;
            }
        }
        return null;
    }

    /** Põe na precificação a formação do seu produto e filial, se estiver entre as selecionadas. */
    public FormacaoPreco obterFormacaoPrecoPrecificacao(List<FormacaoPreco> formacoes, Precificacao precificacao) {
        // Links the formation only on a match; otherwise the pricing record is left alone and null
        // is returned.
        FormacaoPreco formacao = pequisarListaProdutoFilial(precificacao.getIdProduto(), precificacao.getIdFilial(), formacoes);
        if (formacao != null) {
            precificacao.setFormacaoPreco(formacao);
        }
        return formacao;
    }

    /** Formações dos produtos nas filiais informadas (o tipo de filtro diz de onde vieram os produtos da tela). */
    public List<FormacaoPreco> pesquisarFormacoesPreco(Sessao sessao, List<Long> idsProdutos, Long[] idsFiliais, TipoFiltroPrecificacao tipoFiltro) {
        List<FormacaoPreco> formacoes = new ArrayList<>();
        for (Long idProduto : idsProdutos) {
            for (Long idFilial : idsFiliais) {
                // Each product and branch pair gets one formation, loaded only when the list lacks
                // it, so repeated ids in the input load once. The loop goes product by product.
                if (pequisarListaProdutoFilial(idProduto, idFilial, formacoes) == null) {
                    formacoes.add(getFormacaoPrecoPorFilialProduto(sessao.getFilial(), idFilial, idProduto));
                }
            }
        }
        return formacoes;
    }

    // ---------------------------------------------------------------- custo vindo de produção, desmontagem e conhecimento

    /**
     * Custo vindo de um registro de produção, de uma desmontagem ou de uma nota: grava o novo custo e refaz a margem na filial da
     * sessão. O id de origem que os chamadores passam (item da nota, local de estoque do movimento) não é uma filial.
     */
    public void aplicaFormacaoPrecoProducao(Sessao sessao, Produto produto, BigDecimal valorCusto, String codigoRegistroProducao, OrigemCusto origemCusto,
            Object custoAlteradoPor, Long idOrigemCusto, LocalDate data, String codigoDesmontagem) {
        // The formation is always that of the session branch.
        Long filial = sessao.getFilial().getId();
        FormacaoPreco formacao = getFormacaoPrecoPorFilialProduto(sessao.getFilial(), filial, produto.getId());
        formacao.setOrigemCusto(origemCusto);
        // Any object is stored by its toString.
        formacao.setCustoAlteradoPor(custoAlteradoPor == null ? null : custoAlteradoPor.toString());
        formacao.setCodigoDesmontagem(codigoDesmontagem);
        formacao.setDataUltimaCompra(data);
        // Keeps the sale price and recalculates the calculated price without applying it; margins
        // are refreshed on the kept price.
        calcularValoresCustoPorPrecoUltimaCompra(sessao, formacao, valorCusto, true, true, false);
        // Written as an update over the stored row; verificaGravaInformacaoCustoPrecoFiliais
        // inserts the row when none exists.
        verificaGravaInformacaoCustoPrecoFiliais(sessao, 1, getDadosFormacaoSobreGravados(formacao, filial), sessao.getFilial(), produto);
    }

    /** Refaz o custo do produto com o frete de conhecimento rateado que o chamador pôs no produto e os lançamentos do SPED da formação. */
    public void aplicaRateioConhecimentoELancamentoSped(Sessao sessao, Produto produto, String custoAlteradoPor) {
        FormacaoPreco formacao = getFormacaoPrecoPorFilialProduto(sessao, produto.getId());
        formacao.setCustoAlteradoPor(custoAlteradoPor);
        // The freight document values come from the product, and their credit total is rebuilt
        // here because the acquisition cost subtracts it.
        formacao.setValorFreteConhecimento(produto.getFreteConhecimento());
        formacao.setBaseIcmsConhecimento(produto.getBaseIcmsConhecimento());
        formacao.setBasePisCofinsConhecimento(produto.getBasePisCofinsConhecimento());
        formacao.setIcmsConhecimento(produto.getIcmsConhecimento());
        formacao.setPisConhecimento(produto.getPisConhecimento());
        formacao.setCofinsConhecimento(produto.getCofinsConhecimento());
        formacao.setValorIcmsPisCofinsConhecimento(nz(produto.getIcmsConhecimento()).add(nz(produto.getPisConhecimento())).add(nz(produto.getCofinsConhecimento())));
        recalcularCusto(formacao);
        calcularLucroMarkupAjustado(formacao, formacao.getPrecoVendaAjustado());
        // Saved under the formation's branch, which came from the session.
        verificaGravaInformacaoCustoPrecoFiliais(sessao, 1, getDadosFormacaoSobreGravados(formacao, formacao.getIdFilial()), sessao.getFilial(), produto);
    }


    /**
     * Depois do rateio do conhecimento de frete sobre a nota de entrada, refaz o custo do item e grava o novo custo de compra
     * e de aquisicao na formacao de preco do produto na filial.
     */
    public void atualizarPrecoCustoDeRateios(Sessao sessao, NotaFiscal notaFiscal, NotaFiscalItem item, Filial filial, String numeroNotaFiscal,
                                             LocalDate emissao, String codigoProduto, int casasDecimais, CacheLocal cacheLocal)
            throws UnicoMensagemUsuarioException {
        // The cost is computed from the invoice item. The item receives the acquisition cost and
        // break-even even when the branch has no stored formation.
        Custo custo = CustoRN.getInstance().calcularCusto(notaFiscal, item, filial, numeroNotaFiscal, emissao, codigoProduto, casasDecimais, cacheLocal);
        item.setCustoAquisicao(custo.getCustoAquisicao());
        item.setPontoEquilibrio(custo.getPontoEquilibrio());
        FormacaoPrecoProduto formacaoProduto = FormacaoPrecoProdutoRN.getInstance().buscarFormacaoPrecoPorProdutoFilial(item.getIdProduto(), filial.getId());
        // If the branch has no stored formation for the product, nothing is written.
        if (formacaoProduto == null) {
            return;
        }
        formacaoProduto.setPrecoUltimaCompra(custo.getPrecoUltimaCompra());
        formacaoProduto.setPrecoCusto(custo.getPrecoCusto());
        // The issue date becomes the cost date.
        formacaoProduto.setDataPrecoCusto(emissao);
        // Updates the stored row with the new last purchase price, cost price and cost date; the
        // acquisition cost and break-even stay on the item.
        FormacaoPrecoProdutoRN.getInstance().gravar(1, formacaoProduto, sessao);
    }

    /** Valor do percentual sobre o custo (o lucro sobre o custo), arredondado nas casas decimais informadas. */
    public BigDecimal calcularValor(BigDecimal custo, BigDecimal percentual, int casasDecimais) {
        // A missing cost or percentage gives zero at the requested scale rather than null.
        if (custo == null || percentual == null) {
            return BigDecimal.ZERO.setScale(casasDecimais, RoundingMode.HALF_EVEN);
        }
        // Rounding happens in the division. Example: cost 60 at 25 with 2 decimals gives 15.00.
        return custo.multiply(percentual).divide(new BigDecimal(100), casasDecimais, RoundingMode.HALF_EVEN);
    }
}
