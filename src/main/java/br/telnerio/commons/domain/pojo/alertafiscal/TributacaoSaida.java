/*
 * Saida tax data of one product in an alert, linked by idProdutoAlertaFiscal. Most values come in
 * two parallel sets, one for consumidor final and one for revenda. Each set has an ICMS rate, a
 * FECP part, a rate without FECP, a base reduction, a CST and a situation. The class also holds
 * IPI, CEST, CSOSN, CFOP and the IBS/CBS classification. No setter derives one value from another,
 * so keeping a set consistent is up to the caller.
 */
package br.telnerio.commons.domain.pojo.alertafiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;

import java.math.BigDecimal;

public class TributacaoSaida extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idProdutoAlertaFiscal;
    /**
     * icmsSaida stands apart from both sets; nothing here relates it to icmsSaidaConsumidorFinal
     * or icmsSaidaRevenda.
     */
    private BigDecimal icmsSaida;
    /**
     * Three related consumidor final numbers. None is derived here, so changing the full rate does
     * not update icmsSaidaConsFinalSemFecp or fecpConsumidorFinal.
     */
    private BigDecimal icmsSaidaConsumidorFinal;
    private BigDecimal icmsSaidaConsFinalSemFecp;
    private BigDecimal fecpConsumidorFinal;
    private String situacaoIcms;
    private String icmsSituacaoConsumidorFinal;
    /**
     * Base reductions are stored as given. Their scale is not normalised, so 10 and 10.00 each
     * stay as they were set.
     */
    private BigDecimal reducaoBaseConsumidorFinal;
    /**
     * CST, CSOSN, CEST and CFOP codes are Strings, so leading zeros, as in 060, survive.
     */
    private String cstIcmsSaida;
    private String cstIcmsSaidaConsumidorFinal;
    /**
     * Revenda counterparts of the consumidor final fields above, kept in parallel. A change to one
     * set never touches the other.
     */
    private BigDecimal icmsSaidaRevenda;
    private BigDecimal fecpRevenda;
    private BigDecimal icmsSaidaRevendaSemFecp;
    private BigDecimal reducaoBaseRevenda;
    private String cstIcmsSaidaRevenda;
    private String icmsSituacaoRevenda;
    /**
     * The lei text and its link are stored as free text without validation.
     */
    private String icmsSaidaEmbasamentoLei;
    private BigDecimal ipi;
    private String icmsSaidaLinkLei;
    private String cstIpi;
    /**
     * codigoCest and descricaoCest are separate fields; setting the code does not look up or
     * refresh the description.
     */
    private String codigoCest;
    private String descricaoCest;
    private String codigoCsosn;
    private String codigoBeneficioConsumidorFinal;
    private String codigoBeneficioRevenda;
    /**
     * Typed as the MotivoDesoneracaoIcms enum, so only its constants or null can be stored, unlike
     * the String codes around them.
     */
    private MotivoDesoneracaoIcms motivoDesoneracaoIcmsConsu;
    private MotivoDesoneracaoIcms motivoDesoneracaoIcmsRevenda;
    private String codigoCfopSaida;
    /**
     * Plain String that starts null, with no format check.
     */
    private String classificacaoTributariaIbsCbs;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdProdutoAlertaFiscal() {
        return idProdutoAlertaFiscal;
    }

    public void setIdProdutoAlertaFiscal(Long valor) {
        idProdutoAlertaFiscal = valor;
    }

    public BigDecimal getIcmsSaida() {
        return icmsSaida;
    }

    public void setIcmsSaida(BigDecimal valor) {
        icmsSaida = valor;
    }

    public BigDecimal getIcmsSaidaConsumidorFinal() {
        return icmsSaidaConsumidorFinal;
    }

    public void setIcmsSaidaConsumidorFinal(BigDecimal valor) {
        icmsSaidaConsumidorFinal = valor;
    }

    public BigDecimal getIcmsSaidaConsFinalSemFecp() {
        return icmsSaidaConsFinalSemFecp;
    }

    public void setIcmsSaidaConsFinalSemFecp(BigDecimal valor) {
        icmsSaidaConsFinalSemFecp = valor;
    }

    public BigDecimal getFecpConsumidorFinal() {
        return fecpConsumidorFinal;
    }

    public void setFecpConsumidorFinal(BigDecimal valor) {
        fecpConsumidorFinal = valor;
    }

    public String getSituacaoIcms() {
        return situacaoIcms;
    }

    public void setSituacaoIcms(String valor) {
        situacaoIcms = valor;
    }

    public String getIcmsSituacaoConsumidorFinal() {
        return icmsSituacaoConsumidorFinal;
    }

    public void setIcmsSituacaoConsumidorFinal(String valor) {
        icmsSituacaoConsumidorFinal = valor;
    }

    public BigDecimal getReducaoBaseConsumidorFinal() {
        return reducaoBaseConsumidorFinal;
    }

    public void setReducaoBaseConsumidorFinal(BigDecimal valor) {
        reducaoBaseConsumidorFinal = valor;
    }

    public String getCstIcmsSaida() {
        return cstIcmsSaida;
    }

    public void setCstIcmsSaida(String valor) {
        cstIcmsSaida = valor;
    }

    public String getCstIcmsSaidaConsumidorFinal() {
        return cstIcmsSaidaConsumidorFinal;
    }

    public void setCstIcmsSaidaConsumidorFinal(String valor) {
        cstIcmsSaidaConsumidorFinal = valor;
    }

    public BigDecimal getIcmsSaidaRevenda() {
        return icmsSaidaRevenda;
    }

    public void setIcmsSaidaRevenda(BigDecimal valor) {
        icmsSaidaRevenda = valor;
    }

    public BigDecimal getFecpRevenda() {
        return fecpRevenda;
    }

    public void setFecpRevenda(BigDecimal valor) {
        fecpRevenda = valor;
    }

    public BigDecimal getIcmsSaidaRevendaSemFecp() {
        return icmsSaidaRevendaSemFecp;
    }

    public void setIcmsSaidaRevendaSemFecp(BigDecimal valor) {
        icmsSaidaRevendaSemFecp = valor;
    }

    public BigDecimal getReducaoBaseRevenda() {
        return reducaoBaseRevenda;
    }

    public void setReducaoBaseRevenda(BigDecimal valor) {
        reducaoBaseRevenda = valor;
    }

    public String getCstIcmsSaidaRevenda() {
        return cstIcmsSaidaRevenda;
    }

    public void setCstIcmsSaidaRevenda(String valor) {
        cstIcmsSaidaRevenda = valor;
    }

    public String getIcmsSituacaoRevenda() {
        return icmsSituacaoRevenda;
    }

    public void setIcmsSituacaoRevenda(String valor) {
        icmsSituacaoRevenda = valor;
    }

    public String getIcmsSaidaEmbasamentoLei() {
        return icmsSaidaEmbasamentoLei;
    }

    public void setIcmsSaidaEmbasamentoLei(String valor) {
        icmsSaidaEmbasamentoLei = valor;
    }

    public BigDecimal getIpi() {
        return ipi;
    }

    public void setIpi(BigDecimal valor) {
        ipi = valor;
    }

    public String getIcmsSaidaLinkLei() {
        return icmsSaidaLinkLei;
    }

    public void setIcmsSaidaLinkLei(String valor) {
        icmsSaidaLinkLei = valor;
    }

    public String getCstIpi() {
        return cstIpi;
    }

    public void setCstIpi(String valor) {
        cstIpi = valor;
    }

    public String getCodigoCest() {
        return codigoCest;
    }

    public void setCodigoCest(String valor) {
        codigoCest = valor;
    }

    public String getDescricaoCest() {
        return descricaoCest;
    }

    public void setDescricaoCest(String valor) {
        descricaoCest = valor;
    }

    public String getCodigoCsosn() {
        return codigoCsosn;
    }

    public void setCodigoCsosn(String valor) {
        codigoCsosn = valor;
    }

    public String getCodigoBeneficioConsumidorFinal() {
        return codigoBeneficioConsumidorFinal;
    }

    public void setCodigoBeneficioConsumidorFinal(String valor) {
        codigoBeneficioConsumidorFinal = valor;
    }

    public String getCodigoBeneficioRevenda() {
        return codigoBeneficioRevenda;
    }

    public void setCodigoBeneficioRevenda(String valor) {
        codigoBeneficioRevenda = valor;
    }

    public MotivoDesoneracaoIcms getMotivoDesoneracaoIcmsConsu() {
        return motivoDesoneracaoIcmsConsu;
    }

    public void setMotivoDesoneracaoIcmsConsu(MotivoDesoneracaoIcms valor) {
        motivoDesoneracaoIcmsConsu = valor;
    }

    public MotivoDesoneracaoIcms getMotivoDesoneracaoIcmsRevenda() {
        return motivoDesoneracaoIcmsRevenda;
    }

    public void setMotivoDesoneracaoIcmsRevenda(MotivoDesoneracaoIcms valor) {
        motivoDesoneracaoIcmsRevenda = valor;
    }

    public String getCodigoCfopSaida() {
        return codigoCfopSaida;
    }

    public void setCodigoCfopSaida(String valor) {
        codigoCfopSaida = valor;
    }

    public String getClassificacaoTributariaIbsCbs() {
        return classificacaoTributariaIbsCbs;
    }

    public void setClassificacaoTributariaIbsCbs(String valor) {
        classificacaoTributariaIbsCbs = valor;
    }
}
