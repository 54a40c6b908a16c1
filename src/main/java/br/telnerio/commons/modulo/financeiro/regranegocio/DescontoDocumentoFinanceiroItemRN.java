/*
 * Builds and prices the items of a financial-document discount. getItensDesconto loads documents
 * through FinanceiroDadoRN and turns each one into an item with getItemDesconto, with its days set
 * and its monetary results at zero. calculaDiasAntecipacao can later recompute the days.
 * calculaValoresDesconto takes the value-weighted average term from getPrazoMedio and a monthly
 * rate from getTaxaEfetivaMes, discounts each non-rejected item, then hands the rounding gap to
 * ajustaDiferenca. Rejected items keep their gross value as net with zero interest, and every
 * rounding uses half-even.
 */
package br.telnerio.commons.modulo.financeiro.regranegocio;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.financeiro.DescontoDocumentoFinanceiroItem;
import br.telnerio.commons.domain.regranegocio.DescontoDocumentoFinanceiroItemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.dao.DescontoDocumentoFinanceiroItemDAO;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class DescontoDocumentoFinanceiroItemRN extends DescontoDocumentoFinanceiroItemCommonRN {


    public DescontoDocumentoFinanceiroItemRN() {
        super(new DescontoDocumentoFinanceiroItemDAO());
    }

    /**
     * Returns null, not an empty list, when idsFinanceiros is null or empty. Otherwise it returns
     * one item per document, in the order buscaDocumentosDesconto returns them.
     */
    public List<DescontoDocumentoFinanceiroItem> getItensDesconto(List<Long> idsFinanceiros, LocalDate data, boolean baseEmissao) {
        List<DescontoDocumentoFinanceiroItem> lista = null;
        BigDecimal valorBruto = BigDecimal.ZERO;
        if (!Util.listNullOrEmpty(idsFinanceiros)) {
            List<FinanceiroDado> itens = FinanceiroDadoRN.getInstance().buscaDocumentosDesconto(idsFinanceiros);
            lista = new ArrayList<>();
            DescontoDocumentoFinanceiroItem item;
            for (FinanceiroDado fd : itens) {
                item = getItemDesconto(data, fd, baseEmissao);
                lista.add(item);
                valorBruto = valorBruto.add(fd.getValor());
            }
        }
        return lista;
    }

    /**
     * Copies identity, dates and document type from the document, and looks up the entity name by
     * id. Net value, interest and rate are left at zero so that calculaValoresDesconto can fill
     * them in later.
     */
    public DescontoDocumentoFinanceiroItem getItemDesconto(LocalDate data, FinanceiroDado itensVencto, boolean baseEmissao) {
        int dias;
        DescontoDocumentoFinanceiroItem item = new DescontoDocumentoFinanceiroItem();
        item.setIdDocumentoFinanceiro(itensVencto.getId());
        item.setNumeroDocumento(itensVencto.getDocumento());
        item.setIdEntidade(itensVencto.getIdEntidade());
        item.setEntidade(EntidadeRN.getInstance().buscarPorId(itensVencto.getIdEntidade()).getNome());
        item.setRejeitado(false);
        item.setEmissao(itensVencto.getEmissao());
        item.setVencimento(itensVencto.getVencimento());
        if (itensVencto.getTipoDocumento() != null) {
            item.setIdTipoDocumentoFinanceiro(itensVencto.getTipoDocumento().getId());
            item.setTipoDocumentoFinanceiro(itensVencto.getTipoDocumento().getDescricao());
        }
        // Counts days from data to the emission date when baseEmissao is set, otherwise to the due
        // date. Any result of zero or less is stored as 0.
        dias = (baseEmissao) ? Util.getDiferencaEmDias(data, itensVencto.getEmissao()) : Util.getDiferencaEmDias( data, itensVencto.getVencimento());
        item.setDiasDesconto((dias <= 0) ? 0 : dias);
        item.setTaxaDescontoMes(BigDecimal.ZERO);
        // The gross value comes from the document's saldo (open balance), not from its valor.
        item.setValorBruto(itensVencto.getSaldo());
        item.setJuros(BigDecimal.ZERO);
        item.setValorLiquido(BigDecimal.ZERO);
        return item;
    }

    /**
     * Overwrites diasDesconto on every item in place. diasCarencia is added only in due-date mode,
     * and the total is still clamped at 0.
     */
    public void calculaDiasAntecipacao(List<DescontoDocumentoFinanceiroItem> itens, LocalDate data, boolean baseEmissao, int diasCarencia) {
        int dias;
        for (DescontoDocumentoFinanceiroItem item : itens) {
            if (baseEmissao) {
                dias = Util.getDiferencaEmDias(item.getEmissao(), data);
            } else {
                dias = Util.getDiferencaEmDias(data, item.getVencimento()) + diasCarencia;
            }
            item.setDiasDesconto((dias <= 0) ? 0 : dias);
        }
    }

    /**
     * valorBruto and valorJuro become the present and future values of getTaxaEfetivaMes. When the
     * average term is zero, only rejected items are updated, and the others keep their current
     * values.
     */
    public void calculaValoresDesconto(List<DescontoDocumentoFinanceiroItem> itens, BigDecimal valorBruto, final BigDecimal valorJuro) {
        if (!Util.listNullOrEmpty(itens)) {
            BigDecimal valorLiquidoTotal = BigDecimal.ZERO;
            BigDecimal jurosTotal = BigDecimal.ZERO;
            BigDecimal prazoMedio = getPrazoMedio(itens);
            if (prazoMedio.compareTo(BigDecimal.ZERO) > 0) {
                BigDecimal taxaDesconto = getTaxaEfetivaMes(valorBruto, valorJuro, prazoMedio);
                for (DescontoDocumentoFinanceiroItem item : itens) {
                    if (!item.isRejeitado()) {
                        // Each non-rejected item's net value is what Util.calculaValorPresente
                        // returns for its days, gross value and the monthly rate, rounded to
                        // cents. Its interest is gross minus net.
                        BigDecimal valorLiquido = Util.calculaValorPresente(item.getDiasDesconto(), item.getValorBruto(), taxaDesconto).setScale(2, getTipoArredondamento());
                        valorLiquidoTotal = valorLiquidoTotal.add(valorLiquido);
                        BigDecimal jurosItem = item.getValorBruto().subtract(valorLiquido).setScale(2, getTipoArredondamento());
                        jurosTotal = jurosTotal.add(jurosItem);
                        item.setValorLiquido(valorLiquido);
                        item.setJuros(jurosItem);
                    } else {
                        item.setValorLiquido(item.getValorBruto());
                        item.setJuros(BigDecimal.ZERO);
                    }
                }
                // Per-item rounding can leave the net total a few cents away from valorBruto, so
                // the gap is spread across the items.
                ajustaDiferenca(itens, valorBruto, valorLiquidoTotal, jurosTotal);
            } else {
                for (DescontoDocumentoFinanceiroItem item : itens) {
                    if (item.isRejeitado()) {
                        item.setValorLiquido(item.getValorBruto());
                        item.setJuros(BigDecimal.ZERO);
                    }
                }
            }
        }
    }

    /**
     * The gap is the net total minus valorEfetivo. A negative gap is added to net values, and a
     * positive gap is subtracted from them. Only non-rejected items with positive interest take a
     * share, and the final pass recomputes interest from the adjusted net.
     */
    private void ajustaDiferenca(List<DescontoDocumentoFinanceiroItem> itens, BigDecimal valorEfetivo, BigDecimal valorLiquidoTotal, BigDecimal jurosTotal) {
        BigDecimal diferenca = valorLiquidoTotal.subtract(valorEfetivo);
        if (diferenca.compareTo(BigDecimal.ZERO) != 0) {
            boolean acrescentarJuros = false;
            if (diferenca.compareTo(BigDecimal.ZERO) < 0) {
                diferenca = diferenca.multiply(BigDecimal.valueOf(-1));
                acrescentarJuros = true;
            }
            BigDecimal valorSaldo = diferenca;
            int contLinha = 1;
            // totalLinhas counts non-rejected items, and the item whose running count reaches it
            // takes whatever balance is left.
            int totalLinhas = getSizeItens(itens);
            for (DescontoDocumentoFinanceiroItem item : itens) {
                if (!item.isRejeitado() && item.getJuros().compareTo(BigDecimal.ZERO) > 0) {
                    BigDecimal valorAjuste = BigDecimal.ZERO;
                    //Se for a ultima linha, jogo todo o saldo
                    if (contLinha == totalLinhas) {
                        valorAjuste = valorSaldo;
                    } else {
                        // The share is in proportion to the item's interest. For example, with a
                        // gap of 0.03 and interest of 10 and 20 (total 30), the first item gets
                        // 0.333333 × 0.03 = 0.01, and the last item takes the remaining 0.02.
                        BigDecimal fatorProp = item.getJuros().divide(jurosTotal, 6, getTipoArredondamento());
                        valorAjuste = diferenca.multiply(fatorProp).setScale(2, getTipoArredondamento());
                    }
                    if (acrescentarJuros) {
                        item.setValorLiquido(item.getValorLiquido().add(valorAjuste).setScale(2, getTipoArredondamento()));
                    } else {
                        item.setValorLiquido(item.getValorLiquido().subtract(valorAjuste).setScale(2, getTipoArredondamento()));
                    }
                    contLinha++;
                    valorSaldo = valorSaldo.subtract(valorAjuste);
                }
            }
        }
        for (DescontoDocumentoFinanceiroItem item : itens) {
            if (!item.isRejeitado()) {
                BigDecimal juros = item.getValorBruto().subtract(item.getValorLiquido());
                // If an adjustment pushes net above gross, the interest would turn negative, so
                // the item is reset to net = gross with zero interest.
                if (juros.compareTo(BigDecimal.ZERO) < 0) {
                    juros = BigDecimal.ZERO;
                    item.setValorLiquido(item.getValorBruto());
                }
                item.setJuros(juros.setScale(2, getTipoArredondamento()));
            }
        }
    }

    /**
     * Computes a monthly discount percentage as (1 − (F/P)^(1/days)^30) × 100. For example, F=980,
     * P=1000 and 30 days give about 2. It returns zero when P or the days are null or zero.
     */
    public BigDecimal getTaxaDesconto(BigDecimal valorFuturo, BigDecimal valorPresente, BigDecimal quantidadeDias) {
        BigDecimal taxa = BigDecimal.ZERO;
        if (!Util.bigDecimalNullOrZero(valorPresente) && !Util.bigDecimalNullOrZero(quantidadeDias)) {
            valorFuturo = valorFuturo.divide(valorPresente, 6, getTipoArredondamento());
            BigDecimal pot = BigDecimal.ONE.divide(quantidadeDias, 6, getTipoArredondamento());
            valorFuturo = new BigDecimal(Math.pow(valorFuturo.doubleValue(), pot.doubleValue()));
            valorFuturo = new BigDecimal(Math.pow(valorFuturo.doubleValue(), new BigDecimal(30d).doubleValue()));
            taxa = BigDecimal.ONE.subtract(valorFuturo).multiply(Util.CEM).setScale(6, getTipoArredondamento());
        }
        return taxa;
    }

    /**
     * The net value is bruto × ((1 − taxa/100)^(1/30))^prazoMeses. For example, taxa 2, bruto 1000
     * and prazo 30 give about 980.00. A NaN or infinite power makes new BigDecimal throw
     * NumberFormatException, which leaves the result at zero.
     */
    public BigDecimal getValorLiquidoPelaTaxaDesconto(BigDecimal taxa, BigDecimal valorBruto, BigDecimal prazoMeses) {
        BigDecimal valorLiquido = BigDecimal.ZERO;
        try {
            BigDecimal pot = BigDecimal.ONE.divide(new BigDecimal(30d), 6, getTipoArredondamento());
            taxa = taxa.divide(Util.CEM, 6, getTipoArredondamento());
            taxa = new BigDecimal(Math.pow(BigDecimal.ONE.subtract(taxa).doubleValue(), pot.doubleValue()));
            taxa = new BigDecimal(Math.pow(taxa.doubleValue(), prazoMeses.doubleValue()));
            taxa = BigDecimal.ONE.subtract(taxa);
            valorLiquido = valorBruto.subtract(valorBruto.multiply(taxa)).setScale(2, getTipoArredondamento());
        } catch (NumberFormatException e) {
            // potencia invalida: valor liquido fica zero
        }
        return valorLiquido;
    }

    /**
     * Divides bruto by ((1 + taxa/100)^(1/30))^prazoMeses. For example, taxa 2, bruto 1000 and
     * prazo 30 give about 980.39. A NumberFormatException from a non-finite power is not caught
     * here and reaches the caller.
     */
    public BigDecimal getValorLiquidoPelaTaxaEfetiva(BigDecimal taxa, BigDecimal valorBruto, BigDecimal prazoMeses) {
        //(A$8^(1/30))^C8
        BigDecimal pot = BigDecimal.ONE.divide(new BigDecimal(30d), 6, getTipoArredondamento());
        taxa = taxa.divide(Util.CEM, 6, getTipoArredondamento());
        taxa = new BigDecimal(Math.pow(BigDecimal.ONE.add(taxa).doubleValue(), pot.doubleValue()));
        taxa = new BigDecimal(Math.pow(taxa.doubleValue(), prazoMeses.doubleValue()));
        BigDecimal valorLiquido = valorBruto.divide(taxa, 6, getTipoArredondamento()).setScale(2, getTipoArredondamento());
        return valorLiquido;

    }

    /**
     * The monthly effective rate is ((F/P)^(1/days))^30 − 1, as a percentage. For example, P=1000,
     * F=1020 and 30 days give about 2. Because 1/days is rounded to six places, the result is
     * approximate.
     */
    public BigDecimal getTaxaEfetivaMes(BigDecimal valorPresente, BigDecimal valorFuturo, BigDecimal quantidadeDias) {
        BigDecimal taxa = BigDecimal.ZERO;
        if (!(Util.bigDecimalNullOrZero(valorPresente) || Util.bigDecimalNullOrZero(valorFuturo) || Util.bigDecimalNullOrZero(quantidadeDias))) {
            valorFuturo = valorFuturo.divide(valorPresente, 6, getTipoArredondamento());
            quantidadeDias = BigDecimal.ONE.divide(quantidadeDias, 6, getTipoArredondamento());
            try {
                valorFuturo = new BigDecimal(Math.pow(valorFuturo.doubleValue(), quantidadeDias.doubleValue()));
                valorFuturo = new BigDecimal(Math.pow(valorFuturo.doubleValue(), new BigDecimal(30d).doubleValue()));
                taxa = valorFuturo.subtract(BigDecimal.ONE).multiply(Util.CEM);
            } catch (NumberFormatException e) {
                taxa = BigDecimal.ZERO;
            }
            taxa = taxa.setScale(6, getTipoArredondamento());
        }
        return taxa;
    }


    /**
     * Averages the days weighted by gross value over non-rejected items, to two decimals. For
     * example, 1000 at 30 days and 500 at 60 days give (30000 + 30000) / 1500 = 40.00.
     */
    public BigDecimal getPrazoMedio(List<DescontoDocumentoFinanceiroItem> itens) {
        BigDecimal prazoFinal = BigDecimal.ZERO;
        BigDecimal somaDiasValorBruto = BigDecimal.ZERO;
        BigDecimal valorTotalLiquido = BigDecimal.ZERO;
        for (DescontoDocumentoFinanceiroItem item : itens) {
            if (!item.isRejeitado()) {
                BigDecimal diaBruto = item.getValorBruto().multiply(BigDecimal.valueOf(item.getDiasDesconto().intValue()));
                somaDiasValorBruto = somaDiasValorBruto.add(diaBruto);
                valorTotalLiquido = valorTotalLiquido.add(item.getValorBruto());
            }
        }
        if (valorTotalLiquido.compareTo(BigDecimal.ZERO) > 0 || somaDiasValorBruto.compareTo(BigDecimal.ZERO) > 0) {
            prazoFinal = somaDiasValorBruto.divide(valorTotalLiquido, 2, getTipoArredondamento());
        }
        return prazoFinal;
    }


    /**
     * Counts only the non-rejected items, which is the number of lines ajustaDiferenca expects to
     * adjust.
     */
    private int getSizeItens(List<DescontoDocumentoFinanceiroItem> itens) {
        int count = 0;
        for (DescontoDocumentoFinanceiroItem item : itens) {
            if (!item.isRejeitado()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Half-even rounding, so 2.345 becomes 2.34 and 2.355 becomes 2.36.
     */
    private int getTipoArredondamento() {
        return BigDecimal.ROUND_HALF_EVEN;
    }

    public boolean isDocumentoExisteEmDescontoNaoEfetivado(Long idDocumentoFinanceiro, Long idDesconto, boolean considerarRejeitado) {
        return getDao().isDocumentoExisteEmDescontoNaoEfetivado(idDocumentoFinanceiro, idDesconto, considerarRejeitado);
    }

    /**
     * Returns the instance kept by PoolRegraNegocio rather than creating a new one.
     */
    public static DescontoDocumentoFinanceiroItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(DescontoDocumentoFinanceiroItemRN.class);
    }
    
    /**
     * Narrows the DAO passed to the constructor, so DAO-specific queries can be called.
     */
    @Override
    public DescontoDocumentoFinanceiroItemDAO getDao() {
        return (DescontoDocumentoFinanceiroItemDAO) super.getDao();
    }

}
