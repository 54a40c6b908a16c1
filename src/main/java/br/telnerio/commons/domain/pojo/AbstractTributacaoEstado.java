/*
 * Holds one tax configuration row per idFilial and idEstado as mutable fields: those ids beside
 * their filial and estado texts, two benefit ids each paired with a code (one for the presumed
 * credit), several rates, a CstICMS and a CstSNICMS value, a desoneration motive, and an incentive
 * flag with the incentive's id and name. Every accessor stores or returns its field untouched, so
 * no id is kept in step with its code or name text. A caller that changes one of them has to set
 * its partner too. Object fields start null and possuiIncentivoFiscal starts false.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import java.math.BigDecimal;

import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;

public abstract class AbstractTributacaoEstado extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idFilial;
    private Long idEstado;
    /**
     * idBeneficioFiscal and codigoBeneficioFiscal have separate setters, and nothing here derives
     * one from the other.
     */
    private Long idBeneficioFiscal;
    private String codigoBeneficioFiscal;
    /**
     * The presumed-credit pair, idBeneficioFiscalPresu and codigoBeneficioFiscalCredPresumido, is
     * independent of the pair above, so a row may carry either pair, both or neither.
     */
    private Long idBeneficioFiscalPresu;
    private String codigoBeneficioFiscalCredPresumido;
    private String filial;
    private String estado;
    private String tributacao;
    /**
     * All four rates are stored as given, with no scale or range check, so null here means unset
     * rather than zero.
     */
    private BigDecimal aliquota;
    private BigDecimal aliquotaFcp;
    private BigDecimal aliquotaReducaoIcmsNfceSat;
    private BigDecimal aliquotaIcmsPresu;
    /**
     * Two distinct enum types are used: tributacaoEspecialNfceSat takes CstICMS, while
     * tributacaoSN takes CstSNICMS, so their values can't be swapped between the fields.
     */
    private CstICMS tributacaoEspecialNfceSat;
    private CstSNICMS tributacaoSN;
    private MotivoDesoneracaoIcms motivoDesoneracaoIcms;
    /**
     * This is a primitive boolean, so unlike idIncentivoFiscal it can never be null and defaults
     * to false. The flag and the id are not checked against each other.
     */
    private boolean possuiIncentivoFiscal;
    private Long idIncentivoFiscal;
    private String nomeIncentivoFiscal;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public Long getIdEstado() {
        return idEstado;
    }

    public Long getIdBeneficioFiscal() {
        return idBeneficioFiscal;
    }

    public String getCodigoBeneficioFiscal() {
        return codigoBeneficioFiscal;
    }

    public void setCodigoBeneficioFiscal(String valor) {
        codigoBeneficioFiscal = valor;
    }

    public Long getIdBeneficioFiscalPresu() {
        return idBeneficioFiscalPresu;
    }

    public String getCodigoBeneficioFiscalCredPresumido() {
        return codigoBeneficioFiscalCredPresumido;
    }

    public void setCodigoBeneficioFiscalCredPresumido(String valor) {
        codigoBeneficioFiscalCredPresumido = valor;
    }

    public String getFilial() {
        return filial;
    }

    public void setFilial(String valor) {
        filial = valor;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String valor) {
        estado = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setIdEstado(Long valor) {
        idEstado = valor;
    }

    public String getTributacao() {
        return tributacao;
    }

    public void setTributacao(String valor) {
        tributacao = valor;
    }

    public BigDecimal getAliquota() {
        return aliquota;
    }

    public void setAliquota(BigDecimal valor) {
        aliquota = valor;
    }

    public BigDecimal getAliquotaFcp() {
        return aliquotaFcp;
    }

    public void setAliquotaFcp(BigDecimal valor) {
        aliquotaFcp = valor;
    }

    public BigDecimal getAliquotaReducaoIcmsNfceSat() {
        return aliquotaReducaoIcmsNfceSat;
    }

    public void setAliquotaReducaoIcmsNfceSat(BigDecimal valor) {
        aliquotaReducaoIcmsNfceSat = valor;
    }

    public BigDecimal getAliquotaIcmsPresu() {
        return aliquotaIcmsPresu;
    }

    public void setAliquotaIcmsPresu(BigDecimal valor) {
        aliquotaIcmsPresu = valor;
    }

    public CstICMS getTributacaoEspecialNfceSat() {
        return tributacaoEspecialNfceSat;
    }

    public void setTributacaoEspecialNfceSat(CstICMS valor) {
        tributacaoEspecialNfceSat = valor;
    }

    public CstSNICMS getTributacaoSN() {
        return tributacaoSN;
    }

    public MotivoDesoneracaoIcms getMotivoDesoneracaoIcms() {
        return motivoDesoneracaoIcms;
    }

    public void setMotivoDesoneracaoIcms(MotivoDesoneracaoIcms valor) {
        motivoDesoneracaoIcms = valor;
    }

    public boolean isPossuiIncentivoFiscal() {
        return possuiIncentivoFiscal;
    }

    public void setPossuiIncentivoFiscal(boolean valor) {
        possuiIncentivoFiscal = valor;
    }

    public void setIdBeneficioFiscal(Long valor) {
        idBeneficioFiscal = valor;
    }

    public void setIdBeneficioFiscalPresu(Long valor) {
        idBeneficioFiscalPresu = valor;
    }

    public Long getIdIncentivoFiscal() {
        return idIncentivoFiscal;
    }

    public void setIdIncentivoFiscal(Long valor) {
        idIncentivoFiscal = valor;
    }

    public String getNomeIncentivoFiscal() {
        return nomeIncentivoFiscal;
    }

    public void setNomeIncentivoFiscal(String valor) {
        nomeIncentivoFiscal = valor;
    }

    public void setTributacaoSN(CstSNICMS valor) {
        tributacaoSN = valor;
    }
}
