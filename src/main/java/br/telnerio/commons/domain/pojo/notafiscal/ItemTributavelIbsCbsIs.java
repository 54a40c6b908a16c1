/*
 * Defines what an item must expose for the IBS, CBS and IS calculation. This covers the product,
 * NCM/NBS, natureza de operação, packaging and quantity; the taxable total and IBS/CBS base; the
 * CST and tax classification for the regular set and for the Reg set; the rates, rate reductions,
 * effective rates and values for IBS UF, IBS municipal and CBS; the deferred shares; and the
 * monophasic retention amounts. Two default methods build on the abstract accessors.
 * getTotalReducaoBaseCalculo sums the other taxes already on the item, and zerarAtributosIbsCbsIs
 * resets every IBS/CBS output. NotaFiscal.accumulateAllIbsCbsIs reads the per-item totals back
 * through this interface.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import br.telnerio.commons.domain.pojo.enuns.fiscal.CSTIbsCbs;
import java.math.BigDecimal;

public interface ItemTributavelIbsCbsIs {

    BigDecimal getBaseCalculoIbsCbs();

    String getCodigoProduto();

    BigDecimal getEmbalagem();

    Long getIdNaturezaOperacao();

    Long getIdNcmNbs();

    Long getIdProduto();

    BigDecimal getQuantidade();

    /**
     * Parcela do valor tributavel que sai da base do IBS/CBS: ICMS (proprio, DIFAL, FCP e monofasico), ISS, PIS e COFINS do item.
     */
    default BigDecimal getTotalReducaoBaseCalculo() {
        // Starts from ZERO, so an item whose eight values are all null yields ZERO, never null.
        BigDecimal total = BigDecimal.ZERO;
        // Adds eight values in a fixed order: ICMS, ISS, PIS, COFINS, ICMS destino, internal fundo
        // de pobreza, fundo de pobreza and own monophasic ICMS. Example: ICMS 18.00, PIS 1.65,
        // COFINS 7.60 with the rest null gives 27.25. Adding or removing a getter here changes the
        // result for every implementing item type.
        for (BigDecimal valor : new BigDecimal[] {getIcms(), getIss(), getPis(), getCofins(), getIcmsDestino(), getIcmsFundoPobrezaInterno(),
                getIcmsFundoPobreza(), getValorIcmsMonoProprio()}) {
            // A null value is skipped instead of throwing on add. A ZERO value contributes
            // nothing, so the two cases give the same total.
            if (valor != null) {
                total = total.add(valor);
            }
        }
        return total;
    }

    /**
     * Left to the implementation, and zerarAtributosIbsCbsIs does not reset it, so the taxable
     * total survives a reset.
     */
    BigDecimal getTotalTributavelIbsCbsIs();

    BigDecimal getValorIbs();

    BigDecimal getValorIbsMun();

    BigDecimal getValorIbsMunDiferido();

    BigDecimal getValorIbsMunReg();

    BigDecimal getValorIbsUf();

    BigDecimal getValorIbsUfDiferido();

    BigDecimal getValorIbsUfReg();

    void setIdClassificacaoTributaria(Long valor);

    void setIdClassificacaoTributariaReg(Long valor);

    void setQuantidadeMonoRetIbsCbs(BigDecimal valor);

    /**
     * Limpa a classificacao e zera bases, aliquotas e valores do IBS/CBS antes de um novo calculo.
     */
    default void zerarAtributosIbsCbsIs() {
        // The classification is cleared first: CST, classification id and code are set to null for
        // both the regular set and the Reg set. This way nothing from an earlier calculation
        // selects the next one.
        setCstIbsCbs(null);
        setIdClassificacaoTributaria(null);
        setCodigoClassificacaoTributaria(null);
        setCstIbsCbsReg(null);
        setIdClassificacaoTributariaReg(null);
        setCodigoClassificacaoTribReg(null);
        // Numeric outputs are set to ZERO, not null, so after a reset getters such as
        // getValorIbsUf return a number that callers can add without a null check.
        setQuantidadeMonoRetIbsCbs(BigDecimal.ZERO);
        setBaseCalculoIbsCbs(BigDecimal.ZERO);
        setAliquotaIbsUf(BigDecimal.ZERO);
        setReducaoAliquotaIbsUf(BigDecimal.ZERO);
        setAliquotaEfetivaIbsUf(BigDecimal.ZERO);
        setValorIbsUf(BigDecimal.ZERO);
        setAliquotaIbsMun(BigDecimal.ZERO);
        setReducaoAliquotaIbsMun(BigDecimal.ZERO);
        setAliquotaEfetivaIbsMun(BigDecimal.ZERO);
        setValorIbsMun(BigDecimal.ZERO);
        setValorIbs(BigDecimal.ZERO);
        setAliquotaCbs(BigDecimal.ZERO);
        setReducaoAliquotaCbs(BigDecimal.ZERO);
        setAliquotaEfetivaCbs(BigDecimal.ZERO);
        setValorCbs(BigDecimal.ZERO);
        // The Reg setters mirror the regular base, rates, reductions, effective rates and values
        // under shorter names (RedAliquota, AliquotaEfet). They are zeroed here independently of
        // the regular ones.
        setBaseCalculoIbsCbsReg(BigDecimal.ZERO);
        setAliquotaIbsUfReg(BigDecimal.ZERO);
        setRedAliquotaIbsUfReg(BigDecimal.ZERO);
        setAliquotaEfetIbsUfReg(BigDecimal.ZERO);
        setValorIbsUfReg(BigDecimal.ZERO);
        setAliquotaIbsMunReg(BigDecimal.ZERO);
        setRedAliquotaIbsMunReg(BigDecimal.ZERO);
        setAliquotaEfetIbsMunReg(BigDecimal.ZERO);
        setValorIbsMunReg(BigDecimal.ZERO);
        setValorIbsReg(BigDecimal.ZERO);
        setAliquotaCbsReg(BigDecimal.ZERO);
        setReducaoAliquotaCbsReg(BigDecimal.ZERO);
        setAliquotaEfetivaCbsReg(BigDecimal.ZERO);
        setValorCbsReg(BigDecimal.ZERO);
        // Each deferred value is zeroed together with its percentage, for IBS UF, IBS municipal
        // and CBS, so no percentage from an earlier calculation is left paired with a zero value.
        setValorIbsUfDiferido(BigDecimal.ZERO);
        setPercentualIbsUfDiferido(BigDecimal.ZERO);
        setValorIbsMunDiferido(BigDecimal.ZERO);
        setPercentualIbsMunDiferido(BigDecimal.ZERO);
        setValorCbsDiferido(BigDecimal.ZERO);
        setPercentualCbsDiferido(BigDecimal.ZERO);
        // The monophasic retention rates and values close the reset. The identification getters,
        // getTotalTributavelIbsCbsIs and the eight inputs summed by getTotalReducaoBaseCalculo are
        // left untouched.
        setAliquotaMonoRetIbs(BigDecimal.ZERO);
        setValorMonoRetIbs(BigDecimal.ZERO);
        setAliquotaMonoRetCbs(BigDecimal.ZERO);
        setValorMonoRetCbs(BigDecimal.ZERO);
    }

    BigDecimal getIcms();

    BigDecimal getIss();

    BigDecimal getIcmsDestino();

    BigDecimal getIcmsFundoPobrezaInterno();

    BigDecimal getIcmsFundoPobreza();

    BigDecimal getValorIcmsMonoProprio();

    BigDecimal getPis();

    BigDecimal getCofins();

    CSTIbsCbs getCstIbsCbs();

    void setCstIbsCbs(CSTIbsCbs cstIbsCbs);

    Long getIdClassificacaoTributaria();

    String getCodigoClassificacaoTributaria();

    void setCodigoClassificacaoTributaria(String codigoClassificacaoTributaria);

    void setBaseCalculoIbsCbs(BigDecimal baseCalculoIbsCbs);

    BigDecimal getAliquotaIbsUf();

    void setAliquotaIbsUf(BigDecimal aliquotaIbsUf);

    BigDecimal getReducaoAliquotaIbsUf();

    void setReducaoAliquotaIbsUf(BigDecimal reducaoAliquotaIbsUf);

    BigDecimal getAliquotaEfetivaIbsUf();

    void setAliquotaEfetivaIbsUf(BigDecimal aliquotaEfetivaIbsUf);

    void setValorIbsUf(BigDecimal valorIbsUf);

    BigDecimal getAliquotaIbsMun();

    void setAliquotaIbsMun(BigDecimal aliquotaIbsMun);

    BigDecimal getReducaoAliquotaIbsMun();

    void setReducaoAliquotaIbsMun(BigDecimal reducaoAliquotaIbsMun);

    BigDecimal getAliquotaEfetivaIbsMun();

    void setAliquotaEfetivaIbsMun(BigDecimal aliquotaEfetivaIbsMun);

    void setValorIbsMun(BigDecimal valorIbsMun);

    void setValorIbs(BigDecimal valorIbs);

    BigDecimal getAliquotaCbs();

    void setAliquotaCbs(BigDecimal aliquotaCbs);

    BigDecimal getReducaoAliquotaCbs();

    void setReducaoAliquotaCbs(BigDecimal reducaoAliquotaCbs);

    BigDecimal getAliquotaEfetivaCbs();

    void setAliquotaEfetivaCbs(BigDecimal aliquotaEfetivaCbs);

    BigDecimal getValorCbs();

    void setValorCbs(BigDecimal valorCbs);

    CSTIbsCbs getCstIbsCbsReg();

    void setCstIbsCbsReg(CSTIbsCbs cstIbsCbsReg);

    Long getIdClassificacaoTributariaReg();

    String getCodigoClassificacaoTribReg();

    void setCodigoClassificacaoTribReg(String codigoClassificacaoTribReg);

    BigDecimal getBaseCalculoIbsCbsReg();

    void setBaseCalculoIbsCbsReg(BigDecimal baseCalculoIbsCbsReg);

    BigDecimal getAliquotaIbsUfReg();

    void setAliquotaIbsUfReg(BigDecimal aliquotaIbsUfReg);

    BigDecimal getRedAliquotaIbsUfReg();

    void setRedAliquotaIbsUfReg(BigDecimal redAliquotaIbsUfReg);

    BigDecimal getAliquotaEfetIbsUfReg();

    void setAliquotaEfetIbsUfReg(BigDecimal aliquotaEfetIbsUfReg);

    void setValorIbsUfReg(BigDecimal valorIbsUfReg);

    BigDecimal getAliquotaIbsMunReg();

    void setAliquotaIbsMunReg(BigDecimal aliquotaIbsMunReg);

    BigDecimal getRedAliquotaIbsMunReg();

    void setRedAliquotaIbsMunReg(BigDecimal redAliquotaIbsMunReg);

    BigDecimal getAliquotaEfetIbsMunReg();

    void setAliquotaEfetIbsMunReg(BigDecimal aliquotaEfetIbsMunReg);

    void setValorIbsMunReg(BigDecimal valorIbsMunReg);

    BigDecimal getValorIbsReg();

    void setValorIbsReg(BigDecimal valorIbsReg);

    BigDecimal getAliquotaCbsReg();

    void setAliquotaCbsReg(BigDecimal aliquotaCbsReg);

    BigDecimal getReducaoAliquotaCbsReg();

    void setReducaoAliquotaCbsReg(BigDecimal reducaoAliquotaCbsReg);

    BigDecimal getAliquotaEfetivaCbsReg();

    void setAliquotaEfetivaCbsReg(BigDecimal aliquotaEfetivaCbsReg);

    BigDecimal getValorCbsReg();

    void setValorCbsReg(BigDecimal valorCbsReg);

    void setValorIbsUfDiferido(BigDecimal valorIbsUfDiferido);

    BigDecimal getPercentualIbsUfDiferido();

    void setPercentualIbsUfDiferido(BigDecimal percentualIbsUfDiferido);

    void setValorIbsMunDiferido(BigDecimal valorIbsMunDiferido);

    BigDecimal getPercentualIbsMunDiferido();

    void setPercentualIbsMunDiferido(BigDecimal percentualIbsMunDiferido);

    BigDecimal getValorCbsDiferido();

    void setValorCbsDiferido(BigDecimal valorCbsDiferido);

    BigDecimal getPercentualCbsDiferido();

    void setPercentualCbsDiferido(BigDecimal percentualCbsDiferido);

    BigDecimal getQuantidadeMonoRetIbsCbs();

    BigDecimal getAliquotaMonoRetIbs();

    void setAliquotaMonoRetIbs(BigDecimal aliquotaMonoRetIbs);

    BigDecimal getValorMonoRetIbs();

    void setValorMonoRetIbs(BigDecimal valorMonoRetIbs);

    BigDecimal getAliquotaMonoRetCbs();

    void setAliquotaMonoRetCbs(BigDecimal aliquotaMonoRetCbs);

    BigDecimal getValorMonoRetCbs();

    void setValorMonoRetCbs(BigDecimal valorMonoRetCbs);
}
