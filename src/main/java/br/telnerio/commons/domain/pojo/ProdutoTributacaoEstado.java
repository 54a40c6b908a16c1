/*
 * Holds one product's ICMS tax setup for a state and a branch, each given both by id and by a
 * name: the CstICMS code for NFC-e/SAT, the CstSNICMS code, a free-text tributacao, rates, FCP,
 * reduction, the MotivoDesoneracaoIcms reason and fiscal incentive data. It is a plain mutable
 * holder with one accessor pair per field. The only conversion is the text overload of
 * setAliquotaFcp. Nothing here checks that the fields agree with one another.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;

import java.math.BigDecimal;

public class ProdutoTributacaoEstado extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idProduto;
    private Long idBeneficioFiscal;
    private Long idBeneficioFiscalPresu;
    /**
     * estado and idEstado are set separately and neither setter updates the other, so a caller
     * changing the state must set both.
     */
    private String estado;
    /**
     * tributacaoEspecialNfceSat, tributacao and tributacaoSN are three independent fields; none is
     * derived from another, and setting one leaves the others as they were.
     */
    private CstICMS tributacaoEspecialNfceSat;
    /**
     * idFilial and filial are independent in the same way: the name is never looked up from the
     * id.
     */
    private Long idFilial;
    private String tributacao;
    /**
     * The BigDecimal rates stay null until set, and no setter checks their range or scale.
     */
    private BigDecimal aliquota;
    private BigDecimal aliquotaFcp;
    private BigDecimal aliquotaReducaoIcmsNfceSat;
    private MotivoDesoneracaoIcms motivoDesoneracaoIcms;
    private CstSNICMS tributacaoSN;
    private Long idEstado;
    private String filial;
    /**
     * A primitive that starts false and is not tied to idIncentivoFiscal or nomeIncentivoFiscal,
     * so a row can carry an incentive id while this flag stays false.
     */
    private boolean possuiIncentivoFiscal;
    private BigDecimal aliquotaIcmsPresu;
    private Long idIncentivoFiscal;
    private String nomeIncentivoFiscal;

    /**
     * Overrides AbstractPojo's id accessors; id is a Long, so it is null until setId is called.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public Long getIdBeneficioFiscal() {
        return idBeneficioFiscal;
    }

    public void setIdBeneficioFiscal(Long valor) {
        idBeneficioFiscal = valor;
    }

    public Long getIdBeneficioFiscalPresu() {
        return idBeneficioFiscalPresu;
    }

    public void setIdBeneficioFiscalPresu(Long valor) {
        idBeneficioFiscalPresu = valor;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String valor) {
        estado = valor;
    }

    public CstICMS getTributacaoEspecialNfceSat() {
        return tributacaoEspecialNfceSat;
    }

    public void setTributacaoEspecialNfceSat(CstICMS valor) {
        tributacaoEspecialNfceSat = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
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

    /**
     * A null argument stays null; any other text goes through new BigDecimal(String), which needs
     * a dot as the decimal separator. "7.5" gives 7.5 with scale 1, while "7,5" or "abc" throws
     * NumberFormatException and leaves aliquotaFcp unchanged. Scale is kept, so "2.00" is not
     * equals to "2".
     */
    public void setAliquotaFcp(String valor) {
        aliquotaFcp = valor == null ? null : new BigDecimal(valor);
    }

    /**
     * Both overloads take a reference type, so a literal setAliquotaFcp(null) does not compile
     * because the call is ambiguous; cast the null to String or to BigDecimal.
     */
    public void setAliquotaFcp(BigDecimal valor) {
        aliquotaFcp = valor;
    }

    public BigDecimal getAliquotaReducaoIcmsNfceSat() {
        return aliquotaReducaoIcmsNfceSat;
    }

    public void setAliquotaReducaoIcmsNfceSat(BigDecimal valor) {
        aliquotaReducaoIcmsNfceSat = valor;
    }

    public MotivoDesoneracaoIcms getMotivoDesoneracaoIcms() {
        return motivoDesoneracaoIcms;
    }

    public void setMotivoDesoneracaoIcms(MotivoDesoneracaoIcms valor) {
        motivoDesoneracaoIcms = valor;
    }

    public CstSNICMS getTributacaoSN() {
        return tributacaoSN;
    }

    public void setTributacaoSN(CstSNICMS valor) {
        tributacaoSN = valor;
    }

    public Long getIdEstado() {
        return idEstado;
    }

    public void setIdEstado(Long valor) {
        idEstado = valor;
    }

    public String getFilial() {
        return filial;
    }

    public void setFilial(String valor) {
        filial = valor;
    }

    public boolean isPossuiIncentivoFiscal() {
        return possuiIncentivoFiscal;
    }

    public void setPossuiIncentivoFiscal(boolean valor) {
        possuiIncentivoFiscal = valor;
    }

    public BigDecimal getAliquotaIcmsPresu() {
        return aliquotaIcmsPresu;
    }

    public void setAliquotaIcmsPresu(BigDecimal valor) {
        aliquotaIcmsPresu = valor;
    }

    public Long getIdIncentivoFiscal() {
        return idIncentivoFiscal;
    }

    public void setIdIncentivoFiscal(Long valor) {
        idIncentivoFiscal = valor;
    }

    public void setNomeIncentivoFiscal(String valor) {
        nomeIncentivoFiscal = valor;
    }

    public String getNomeIncentivoFiscal() {
        return nomeIncentivoFiscal;
    }
}
