/*
 * One document item in the tax assessment, carrying its document data, CFOP, product, tax
 * classification and every tax value. From these it derives its direction and the keys used to
 * group items. isEntrada and isSaida read only the first CFOP character. getTributacaoICMS picks a
 * single ICMS classification. The private chave joins a grouping field with the ICMS and
 * PIS/COFINS classification and rates, so items group together only when all of these match.
 */
package br.telnerio.commons.modulo.notafiscal.relatorio;

import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Um item (de nota, cupom ou conhecimento) considerado na apuração de impostos, com os valores e a tributação.
 */
public class ApuracaoImpostoItemRelatorio {

    private String numeroDocumento;
    private ModeloNotaFiscal modelo;
    private LocalDate data;
    /**
     * Only its first character is read by isEntrada and isSaida; the whole code is part of
     * getKeyPisCofinsECF.
     */
    private String codigoCfop;
    private String descricaoCfop;
    private FinalidadeEmissaoNfeCFOP finalidade;
    private String codigoProduto;
    private String descricaoProduto;
    private String grupoProduto;
    private String ncm;
    private String ecfSerie;
    /**
     * Marks an ECF sale; ecfSerie above is the ECF identifier used in the ECF PIS/COFINS key.
     */
    private boolean vendaECF;
    /**
     * At most one ICMS classification shows in the report: getTributacaoICMS takes the first
     * non-null of cstIcms, csosnIcms and tributacaoPaf.
     */
    private CstICMS cstIcms;
    private CstSNICMS csosnIcms;
    private TributacaoProduto tributacaoPaf;
    /**
     * A single CST for both PIS and COFINS; its id enters every grouping key.
     */
    private CstPisCofins cstPis;
    /**
     * Amounts and rates start at zero so that sums over items meet no null unless a setter stores
     * one.
     */
    private BigDecimal valorBruto = BigDecimal.ZERO;
    private BigDecimal valorLiquido = BigDecimal.ZERO;
    private BigDecimal valorBase = BigDecimal.ZERO;
    /**
     * The ICMS rate and reduction are both part of the grouping keys, so items that differ only in
     * these stay in separate groups.
     */
    private BigDecimal aliquotaIcms = BigDecimal.ZERO;
    private BigDecimal aliquotaReducaoIcms = BigDecimal.ZERO;
    private BigDecimal icms = BigDecimal.ZERO;
    private BigDecimal valorFCPInterno = BigDecimal.ZERO;
    private BigDecimal icmsSt = BigDecimal.ZERO;
    private BigDecimal valorFCPST = BigDecimal.ZERO;
    private BigDecimal ipi = BigDecimal.ZERO;
    private BigDecimal iss = BigDecimal.ZERO;
    /**
     * The PIS/COFINS base and reduction are kept apart from the ICMS base valorBase.
     */
    private BigDecimal basePisCofins = BigDecimal.ZERO;
    private BigDecimal percentualReducaoPisCofins = BigDecimal.ZERO;
    private BigDecimal aliquotaPis = BigDecimal.ZERO;
    private BigDecimal pis = BigDecimal.ZERO;
    private BigDecimal aliquotaCofins = BigDecimal.ZERO;
    private BigDecimal cofins = BigDecimal.ZERO;
    private String tipoCredito;
    /**
     * Enters the grouping keys only when possuiSpedContribuicoes is true.
     */
    private String codigoReceitaSemContribuicao;
    private String codigoAjusteDevolucao;
    /**
     * These flags start false; this class stores them but never reads them.
     */
    private boolean abaterFcpCreditoIcms;
    private boolean devolucaoAutomatica;
    private boolean itemOrigemNaoPossuiIcms;
    private boolean itemOrigemNaoPossuiPisCofins;

    public String getNumeroDocumento() {
        return numeroDocumento;
    }

    public void setNumeroDocumento(String numeroDocumento) {
        this.numeroDocumento = numeroDocumento;
    }

    public ModeloNotaFiscal getModelo() {
        return modelo;
    }

    public void setModelo(ModeloNotaFiscal modelo) {
        this.modelo = modelo;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate data) {
        this.data = data;
    }

    public String getCodigoCfop() {
        return codigoCfop;
    }

    public void setCodigoCfop(String codigoCfop) {
        this.codigoCfop = codigoCfop;
    }

    public String getDescricaoCfop() {
        return descricaoCfop;
    }

    public void setDescricaoCfop(String descricaoCfop) {
        this.descricaoCfop = descricaoCfop;
    }

    public FinalidadeEmissaoNfeCFOP getFinalidade() {
        return finalidade;
    }

    public void setFinalidade(FinalidadeEmissaoNfeCFOP finalidade) {
        this.finalidade = finalidade;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    public String getDescricaoProduto() {
        return descricaoProduto;
    }

    public void setDescricaoProduto(String descricaoProduto) {
        this.descricaoProduto = descricaoProduto;
    }

    public String getGrupoProduto() {
        return grupoProduto;
    }

    public void setGrupoProduto(String grupoProduto) {
        this.grupoProduto = grupoProduto;
    }

    public String getNcm() {
        return ncm;
    }

    public void setNcm(String ncm) {
        this.ncm = ncm;
    }

    public String getEcfSerie() {
        return ecfSerie;
    }

    public void setEcfSerie(String ecfSerie) {
        this.ecfSerie = ecfSerie;
    }

    public boolean isVendaECF() {
        return vendaECF;
    }

    public void setVendaECF(boolean vendaECF) {
        this.vendaECF = vendaECF;
    }

    public CstICMS getCstIcms() {
        return cstIcms;
    }

    /**
     * Setting a CST hides any CSOSN or PAF classification in getTributacaoICMS.
     */
    public void setCstIcms(CstICMS cstIcms) {
        this.cstIcms = cstIcms;
    }

    public CstSNICMS getCsosnIcms() {
        return csosnIcms;
    }

    public void setCsosnIcms(CstSNICMS csosnIcms) {
        this.csosnIcms = csosnIcms;
    }

    public TributacaoProduto getTributacaoPaf() {
        return tributacaoPaf;
    }

    public void setTributacaoPaf(TributacaoProduto tributacaoPaf) {
        this.tributacaoPaf = tributacaoPaf;
    }

    public CstPisCofins getCstPis() {
        return cstPis;
    }

    public void setCstPis(CstPisCofins cstPis) {
        // Changing the CST changes every grouping key and the ECF key.
        this.cstPis = cstPis;
    }

    public BigDecimal getValorBruto() {
        return valorBruto;
    }

    public void setValorBruto(BigDecimal valorBruto) {
        this.valorBruto = valorBruto;
    }

    public BigDecimal getValorLiquido() {
        return valorLiquido;
    }

    public void setValorLiquido(BigDecimal valorLiquido) {
        this.valorLiquido = valorLiquido;
    }

    public BigDecimal getValorBase() {
        return valorBase;
    }

    public void setValorBase(BigDecimal valorBase) {
        this.valorBase = valorBase;
    }

    public BigDecimal getAliquotaIcms() {
        return aliquotaIcms;
    }

    public void setAliquotaIcms(BigDecimal aliquotaIcms) {
        // Part of the grouping keys, so the rate's scale matters too.
        this.aliquotaIcms = aliquotaIcms;
    }

    public BigDecimal getAliquotaReducaoIcms() {
        return aliquotaReducaoIcms;
    }

    public void setAliquotaReducaoIcms(BigDecimal aliquotaReducaoIcms) {
        this.aliquotaReducaoIcms = aliquotaReducaoIcms;
    }

    public BigDecimal getIcms() {
        return icms;
    }

    public void setIcms(BigDecimal icms) {
        this.icms = icms;
    }

    public BigDecimal getValorFCPInterno() {
        return valorFCPInterno;
    }

    public void setValorFCPInterno(BigDecimal valorFCPInterno) {
        this.valorFCPInterno = valorFCPInterno;
    }

    public BigDecimal getIcmsSt() {
        return icmsSt;
    }

    public void setIcmsSt(BigDecimal icmsSt) {
        this.icmsSt = icmsSt;
    }

    public BigDecimal getValorFCPST() {
        return valorFCPST;
    }

    public void setValorFCPST(BigDecimal valorFCPST) {
        this.valorFCPST = valorFCPST;
    }

    public BigDecimal getIpi() {
        return ipi;
    }

    public void setIpi(BigDecimal ipi) {
        this.ipi = ipi;
    }

    public BigDecimal getIss() {
        return iss;
    }

    public void setIss(BigDecimal iss) {
        this.iss = iss;
    }

    public BigDecimal getBasePisCofins() {
        return basePisCofins;
    }

    public void setBasePisCofins(BigDecimal basePisCofins) {
        this.basePisCofins = basePisCofins;
    }

    public BigDecimal getPercentualReducaoPisCofins() {
        return percentualReducaoPisCofins;
    }

    public void setPercentualReducaoPisCofins(BigDecimal percentualReducaoPisCofins) {
        this.percentualReducaoPisCofins = percentualReducaoPisCofins;
    }

    public BigDecimal getAliquotaPis() {
        return aliquotaPis;
    }

    public void setAliquotaPis(BigDecimal aliquotaPis) {
        this.aliquotaPis = aliquotaPis;
    }

    public BigDecimal getPis() {
        return pis;
    }

    public void setPis(BigDecimal pis) {
        this.pis = pis;
    }

    public BigDecimal getAliquotaCofins() {
        return aliquotaCofins;
    }

    public void setAliquotaCofins(BigDecimal aliquotaCofins) {
        this.aliquotaCofins = aliquotaCofins;
    }

    public BigDecimal getCofins() {
        return cofins;
    }

    public void setCofins(BigDecimal cofins) {
        this.cofins = cofins;
    }

    public String getTipoCredito() {
        return tipoCredito;
    }

    public void setTipoCredito(String tipoCredito) {
        this.tipoCredito = tipoCredito;
    }

    public String getCodigoReceitaSemContribuicao() {
        return codigoReceitaSemContribuicao;
    }

    public void setCodigoReceitaSemContribuicao(String codigoReceitaSemContribuicao) {
        this.codigoReceitaSemContribuicao = codigoReceitaSemContribuicao;
    }

    public String getCodigoAjusteDevolucao() {
        return codigoAjusteDevolucao;
    }

    public void setCodigoAjusteDevolucao(String codigoAjusteDevolucao) {
        this.codigoAjusteDevolucao = codigoAjusteDevolucao;
    }

    public boolean isAbaterFcpCreditoIcms() {
        return abaterFcpCreditoIcms;
    }

    public void setAbaterFcpCreditoIcms(boolean abaterFcpCreditoIcms) {
        this.abaterFcpCreditoIcms = abaterFcpCreditoIcms;
    }

    public boolean isDevolucaoAutomatica() {
        return devolucaoAutomatica;
    }

    public void setDevolucaoAutomatica(boolean devolucaoAutomatica) {
        this.devolucaoAutomatica = devolucaoAutomatica;
    }

    public boolean isItemOrigemNaoPossuiIcms() {
        return itemOrigemNaoPossuiIcms;
    }

    public void setItemOrigemNaoPossuiIcms(boolean itemOrigemNaoPossuiIcms) {
        this.itemOrigemNaoPossuiIcms = itemOrigemNaoPossuiIcms;
    }

    public boolean isItemOrigemNaoPossuiPisCofins() {
        return itemOrigemNaoPossuiPisCofins;
    }

    public void setItemOrigemNaoPossuiPisCofins(boolean itemOrigemNaoPossuiPisCofins) {
        this.itemOrigemNaoPossuiPisCofins = itemOrigemNaoPossuiPisCofins;
    }

    /** Entrada: CFOP de entrada (1, 2 ou 3). */
    public boolean isEntrada() {
        // Reads only the first character: '1' to '3' is an entry, so 1102 is one; null, empty or a
        // code starting with 4, 8, 9 or a non-digit counts as neither entry nor exit.
        return codigoCfop != null && !codigoCfop.isEmpty() && codigoCfop.charAt(0) >= '1' && codigoCfop.charAt(0) <= '3';
    }

    /** Saída: CFOP de saída (5, 6 ou 7). */
    public boolean isSaida() {
        // Mirror of isEntrada for '5' to '7', so 5102 is an exit; the two are never both true, but
        // both can be false.
        return codigoCfop != null && !codigoCfop.isEmpty() && codigoCfop.charAt(0) >= '5' && codigoCfop.charAt(0) <= '7';
    }

    /** A tributação de ICMS do item como sai no relatório: o CST, o CSOSN (Simples Nacional) ou a tributação do PAF. */
    public String getTributacaoICMS() {
        // Precedence is CST, then CSOSN, then the PAF classification, so an item with both a CST
        // and a CSOSN shows only the CST.
        if (cstIcms != null) {
            return cstIcms.getId();
        }
        if (csosnIcms != null) {
            return csosnIcms.getId();
        }
        // The PAF id goes through String.valueOf; with no classification at all the result is
        // empty, not null.
        return tributacaoPaf != null ? String.valueOf(tributacaoPaf.getId()) : "";
    }

    /** O CST de PIS/COFINS do item, ou vazio. */
    public String getTributacaoPisCofins() {
        // Empty rather than null, so the report column and keys show nothing instead of the text
        // null.
        return cstPis != null ? cstPis.getId() : "";
    }

    /** Chave do agrupamento por NCM: o NCM, a tributação de ICMS e PIS/COFINS e, com SPED Contribuições, a receita sem contribuição. */
    public String getChaveAgrupamentoPorNCM(boolean possuiSpedContribuicoes) {
        // Items with the same NCM but a different classification or ICMS rate land in different
        // groups.
        return chave(ncm, possuiSpedContribuicoes);
    }

    /** Chave do agrupamento por produto. */
    public String getKeyAgrupamentoPorProduto(boolean possuiSpedContribuicoes) {
        // Same layout as the NCM key, with the product code first.
        return chave(codigoProduto, possuiSpedContribuicoes);
    }

    /** Chave do agrupamento por grupo de produto. */
    public String getKeyAgrupamentoPorGrupo(boolean possuiSpedContribuicoes) {
        // Same layout, with the product group first; items without a group share the key that
        // begins with null.
        return chave(grupoProduto, possuiSpedContribuicoes);
    }

    /** Chave do PIS/COFINS das vendas ECF: data, ECF, CFOP, produto, CST e alíquotas (cada linha sai com os seus). */
    public String getKeyPisCofinsECF() {
        // The first + makes the whole chain String concatenation, so the char separators become
        // text and null fields appear as null. Rates use BigDecimal.toString, so 1.65 and 1.650
        // give different keys and split otherwise equal lines.
        return data + "|" + ecfSerie + '|' + codigoCfop + '|' + codigoProduto + '|' + getTributacaoPisCofins() + '|' + aliquotaPis + '|' + aliquotaCofins;
    }

    private String chave(String principal, boolean possuiSpedContribuicoes) {
        // The layout is principal|ICMS|rate|reduction|PIS/COFINS; for example, principal P, ICMS
        // classification T, rate 18, reduction 0 and PIS/COFINS C give P|T|18|0|C. A null
        // principal is appended as null, so all items lacking it group together.
        StringBuilder chave = new StringBuilder().append(principal).append('|').append(getTributacaoICMS()).append('|').append(aliquotaIcms)
                .append('|').append(aliquotaReducaoIcms).append('|').append(getTributacaoPisCofins());
        // The receita code is appended as null when it is missing; since the flag changes every
        // key, keys should only be compared when built with the same flag.
        if (possuiSpedContribuicoes) {
            chave.append('|').append(codigoReceitaSemContribuicao);
        }
        return chave.toString();
    }
}
