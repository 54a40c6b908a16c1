/*
 * Computes the installment options offered for a sale from a financing table, and lists a table's
 * installment rows by code. buscaParcelasFinanciamento loads the table by id and builds one option
 * per installment row, priced by valorPrestacao and adjusted by the row's discount and surcharge.
 * It then adds one option per payment condition linked to the table, priced by that condition's
 * factor. Both kinds come back in one list, installment rows first, each as a new unsaved
 * TabelaFinanciamentoParcelas.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.enuns.TipoParcela;
import br.telnerio.commons.domain.pojo.pafecf.TabelaFinanciamento;
import br.telnerio.commons.domain.pojo.pafecf.TabelaFinanciamentoCondicoesPagamento;
import br.telnerio.commons.domain.pojo.pafecf.TabelaFinanciamentoParcelas;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.TabelaFinanciamentoParcelasDAO;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class TabelaFinanciamentoParcelasRN extends AbstractRegraNegocio<TabelaFinanciamentoParcelas, TabelaFinanciamentoParcelasDAO> {

    public TabelaFinanciamentoParcelasRN() {
        super(new TabelaFinanciamentoParcelasDAO());
    }

    /**
     * Opções de parcelamento da tabela de financiamento para o valor líquido da venda, calculadas como no PDV: com
     * entrada informada as parcelas financiam o valor menos a entrada (e as linhas "com entrada" não se aplicam); sem
     * entrada informada as linhas "com entrada" têm a primeira prestação paga como entrada. Linhas escondidas só
     * aparecem quando {@code todas}.
     */
    public List<TabelaFinanciamentoParcelas> buscaParcelasFinanciamento(Long idTabela, BigDecimal entrada,
            BigDecimal valorLiquido, boolean todas) {
        List<TabelaFinanciamentoParcelas> opcoes = new ArrayList<>();
        // No table id, no value, or a value of zero or less returns an empty list without touching
        // the database.
        if (Util.longNullOuZero(idTabela) || valorLiquido == null || valorLiquido.compareTo(BigDecimal.ZERO) <= 0) {
            return opcoes;
        }
        TabelaFinanciamento tabela = TabelaFinanciamentoRN.getInstance().buscarPorId(idTabela);
        if (tabela == null) {
            return opcoes;
        }
        // A null or non-positive down payment counts as none. The financed amount is the sale
        // value minus any positive down payment, so 1000 with 200 down finances 800.
        BigDecimal valorEntradaInformada = entrada != null && entrada.compareTo(BigDecimal.ZERO) > 0 ? entrada : BigDecimal.ZERO;
        boolean comEntradaInformada = valorEntradaInformada.compareTo(BigDecimal.ZERO) > 0;
        BigDecimal valorFinanciado = valorLiquido.subtract(valorEntradaInformada);

        for (TabelaFinanciamentoParcelas linha : getDao().buscarListaPorTabela(tabela.getCodigo())) {
            // Rows with zero or negative installments are skipped, and so are hidden rows unless
            // todas is set.
            if (linha.getParcela() <= 0 || (linha.isEscondida() && !todas)) {
                continue;
            }
            boolean primeiraComoEntrada = TipoParcela.COM_ENTRADA.equals(linha.getTipo());
            // Once a down payment is entered, rows whose first installment is paid up front are
            // dropped.
            if (primeiraComoEntrada && comEntradaInformada) {
                continue;
            }
            BigDecimal taxa = linha.getTaxa() != null ? linha.getTaxa() : BigDecimal.ZERO;
            // On up-front rows the first installment is paid at once, so pricing uses one more
            // installment than the row shows: a 3-installment row is priced over 4.
            int parcelasCalculo = primeiraComoEntrada ? linha.getParcela() + 1 : linha.getParcela();

            BigDecimal prestacao = valorPrestacao(valorFinanciado, taxa, parcelasCalculo, primeiraComoEntrada);
            // Both amounts come from the same unadjusted installment, so applying the surcharge
            // does not change the discount, and the reverse holds as well.
            BigDecimal desconto = Util.valorDesconto(prestacao, valorOuZero(linha.getDesconto()), 2);
            BigDecimal acrescimo = Util.valorDesconto(prestacao, valorOuZero(linha.getAcrescimo()), 2);
            prestacao = prestacao.add(acrescimo).subtract(desconto);

            // For up-front rows the entry is the first installment; otherwise it is the down
            // payment entered, which is zero when there is none.
            BigDecimal valorEntrada = primeiraComoEntrada ? prestacao : valorEntradaInformada;
            // The total counts only the row's installments plus the entry: 1000 over 3 at no rate
            // gives 333.33 each and a total of 999.99.
            BigDecimal total = prestacao.multiply(new BigDecimal(linha.getParcela())).add(valorEntrada);
            BigDecimal diferenca = BigDecimal.ZERO;
            // Truncation leaves totals short, so when there is no discount or surcharge the
            // shortfall becomes diferenca. In the example, 1000 - 999.99 = 0.01 is added to
            // valorTotal below. A total above the sale value, as with interest, keeps diferenca at
            // zero.
            if (acrescimo.signum() == 0 && desconto.signum() == 0 && total.compareTo(valorLiquido) < 0) {
                // sobra do arredondamento das prestações
                diferenca = valorLiquido.subtract(total);
            }

            TabelaFinanciamentoParcelas opcao = new TabelaFinanciamentoParcelas();
            opcao.setId(linha.getId());
            opcao.setParcela(linha.getParcela());
            // Once a down payment is entered, every option is marked ENTRADA_INFORMADA. Otherwise
            // the row's own type is kept.
            opcao.setTipo(comEntradaInformada ? TipoParcela.ENTRADA_INFORMADA : linha.getTipo());
            opcao.setTaxa(taxa);
            opcao.setDesconto(linha.getDesconto());
            opcao.setAcrescimo(linha.getAcrescimo());
            opcao.setPularMes(linha.isPularMes());
            opcao.setEscondida(linha.isEscondida());
            // The description is the installment count, with a prefix added only for up-front
            // rows.
            opcao.setDescricao(new StringBuilder().append(primeiraComoEntrada ? XorStringDecoderB.decode("") : "")
                    .append(linha.getParcela()).toString());
            // Only the entry is truncated here, because the installment already has two decimal
            // places from valorPrestacao and valorDesconto.
            opcao.setValorEntrada(valorEntrada.setScale(2, RoundingMode.DOWN));
            opcao.setValorEntradaOriginal(opcao.getValorEntrada());
            opcao.setValorPrestacao(prestacao);
            opcao.setValorPrestacaoOriginal(prestacao);
            opcao.setDiferenca(diferenca);
            opcao.setValorTotal(total.add(diferenca));
            // valorTotalOriginal holds the financed amount, the sale minus the down payment, not
            // the total with interest.
            opcao.setValorTotalOriginal(valorFinanciado);
            opcoes.add(opcao);
        }
        // condições de pagamento da tabela, como no PDV (PainelFinanciamento): o valor na taxa (fator) da condição, nas suas parcelas
        for (TabelaFinanciamentoCondicoesPagamento condicao : TabelaFinanciamentoCondicoesPagamentoRN.getInstance()
                .buscarCondicoesPagamentoPorFinanciamento(tabela.getCodigo())) {
            CondicaoPagamento condicaoPagamento = CondicaoPagamentoRN.getInstance().buscarPorId(condicao.getIdCondicaoPagamento());
            // A missing payment condition, a null factor, or a factor of zero or less all use 1,
            // which leaves the value unchanged.
            BigDecimal taxa = condicaoPagamento != null && condicaoPagamento.getFator() != null
                    && condicaoPagamento.getFator().signum() > 0 ? condicaoPagamento.getFator() : BigDecimal.ONE;
            // At least one installment is used, so the division below never divides by zero.
            int parcelas = condicaoPagamento != null ? Math.max(1, condicaoPagamento.getQuantidadeParcelas()) : 1;
            // The financed value times the factor is truncated to cents before it is split. For
            // example, 1000 at factor 1.05 over 3 gives 1050.00 / 3 = 350.00. These options keep
            // no rounding difference.
            BigDecimal prestacao = valorFinanciado.multiply(taxa).setScale(2, RoundingMode.DOWN)
                    .divide(new BigDecimal(parcelas), 2, RoundingMode.HALF_DOWN);
            prestacao = prestacao.add(Util.valorDesconto(prestacao, valorOuZero(condicao.getAcrescimo()), 2))
                    .subtract(Util.valorDesconto(prestacao, valorOuZero(condicao.getDesconto()), 2));

            TabelaFinanciamentoParcelas opcao = new TabelaFinanciamentoParcelas();
            opcao.setIdTabelaCondicaoPgmto(condicao.getId());
            opcao.setParcela(parcelas);
            // Condition options are always typed ENTRADA_INFORMADA and add the entered down
            // payment, zero when none, to their total.
            opcao.setTipo(TipoParcela.ENTRADA_INFORMADA);
            opcao.setTaxa(taxa);
            opcao.setDesconto(condicao.getDesconto());
            opcao.setAcrescimo(condicao.getAcrescimo());
            opcao.setDescricao(condicao.getDescricaoCondicaoPagamento());
            opcao.setValorEntrada(valorEntradaInformada.setScale(2, RoundingMode.DOWN));
            opcao.setValorEntradaOriginal(opcao.getValorEntrada());
            opcao.setValorPrestacao(prestacao);
            opcao.setValorPrestacaoOriginal(prestacao);
            opcao.setDiferenca(BigDecimal.ZERO);
            opcao.setValorTotal(prestacao.multiply(new BigDecimal(parcelas)).add(opcao.getValorEntrada()));
            opcao.setValorTotalOriginal(valorFinanciado);
            opcoes.add(opcao);
        }
        return opcoes;
    }

    /** Prestação pela tabela price (taxa mensal em %); sem taxa, divisão simples. */
    private BigDecimal valorPrestacao(BigDecimal valor, BigDecimal taxa, int prestacoes, boolean primeiraEntrada) {
        // Uses the price formula, installment = valor * i(1+i)^n / ((1+i)^n - 1), with i the
        // monthly rate as a fraction. taxa must be non-null, which the caller ensures. For
        // example, 1000 at 2 over 2 gives 1000 * 0.020808 / 0.0404 = 515.0495, truncated to
        // 515.04.
        if (taxa.compareTo(BigDecimal.ZERO) > 0) {
            BigDecimal fator = taxa.movePointLeft(2).add(BigDecimal.ONE);
            // When the first installment is the down payment, the numerator uses n-1, which moves
            // every payment one period earlier and lowers the installment.
            BigDecimal juros = fator.pow(primeiraEntrada ? prestacoes - 1 : prestacoes).multiply(taxa).movePointLeft(2);
            return valor.multiply(juros).divide(fator.pow(prestacoes).subtract(BigDecimal.ONE), 2, RoundingMode.DOWN);
        }
        // A zero or negative rate falls back to straight division truncated to cents, so 1000 over
        // 3 gives 333.33. The caller never passes fewer than one installment.
        return valor.divide(new BigDecimal(prestacoes), 2, RoundingMode.DOWN);
    }

    private static BigDecimal valorOuZero(BigDecimal valor) {
        return valor != null ? valor : BigDecimal.ZERO;
    }

    public static TabelaFinanciamentoParcelasRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TabelaFinanciamentoParcelasRN.class);
    }

    public List<TabelaFinanciamentoParcelas> buscarParcelasPorFinanciamento(String codigo) {
        return getDao().buscarParcelasPorFinanciamento(codigo);
    }
}
