/*
 * One IBS/CBS tax classification: its validity window, CST, code and name, rate type, reduction
 * percentages and behaviour flags. A set of Boolean flags records which document types it applies
 * to. All fields are nullable with plain getters and setters. Only two flags also have a null-safe
 * is-reader, so most checks must handle null.
 */
package br.telnerio.commons.domain.pojo.fiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.fiscal.CSTIbsCbs;
import br.telnerio.commons.domain.pojo.enuns.fiscal.TipoAliquotaClassificacaoTributariaIbsCbs;

import java.math.BigDecimal;
import java.time.LocalDate;

public class ClassificacaoTributariaIbsCbs extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Validity window; nothing checks that the start is before the end, and a null end is stored
     * as given.
     */
    private LocalDate dataInicioVigencia;
    private LocalDate dataFimVigencia;
    /**
     * CST this classification belongs to, alongside its own code.
     */
    private CSTIbsCbs cst;
    private String codigo;
    private String nome;
    /**
     * Rate type enum; the percentages below are stored apart from it and are not checked against
     * it.
     */
    private TipoAliquotaClassificacaoTributariaIbsCbs tipoAliquota;
    /**
     * Reductions per tax as BigDecimal with no scale or range enforced; 0, 100 or null are all
     * accepted unchanged.
     */
    private BigDecimal percentualReducaoIbs;
    private BigDecimal percentualReducaoCbs;
    /**
     * Behaviour flags; null means not set.
     */
    private Boolean grupoTributacaoRegular;
    private Boolean creditoPresumido;
    /**
     * Monophasic variants are independent Booleans, so setting one changes none of the others.
     */
    private Boolean monofasico;
    private Boolean monofasicoRetencao;
    private Boolean monofasicoRetidoAnteriormente;
    private Boolean monofasicoDiferido;
    private Boolean grupoEstornoCredito;
    /**
     * Date only, separate from the validity window.
     */
    private LocalDate dataAtualizacao;
    /**
     * Document-type applicability flags, one per type, each nullable; getters return the raw
     * value, so calling getNfe() in a condition with a null flag throws when unboxed.
     */
    private Boolean nfea;
    private Boolean nfe;
    private Boolean nfce;
    private Boolean cte;
    private Boolean cteos;
    private Boolean bpe;
    private Boolean bpeta;
    private Boolean bpetm;
    private Boolean nf3e;
    private Boolean nfse;
    private Boolean nfsevia;
    private Boolean nfcom;
    private Boolean nfag;
    private Boolean nfgas;
    private Boolean dere;
    /**
     * Free text fields with no format check.
     */
    private String anexo;
    private String link;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public LocalDate getDataInicioVigencia() {
        return dataInicioVigencia;
    }

    public void setDataInicioVigencia(LocalDate valor) {
        dataInicioVigencia = valor;
    }

    public LocalDate getDataFimVigencia() {
        return dataFimVigencia;
    }

    public void setDataFimVigencia(LocalDate valor) {
        dataFimVigencia = valor;
    }

    public CSTIbsCbs getCst() {
        return cst;
    }

    public void setCst(CSTIbsCbs valor) {
        cst = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public void setNome(String valor) {
        nome = valor;
    }

    public TipoAliquotaClassificacaoTributariaIbsCbs getTipoAliquota() {
        return tipoAliquota;
    }

    public void setTipoAliquota(TipoAliquotaClassificacaoTributariaIbsCbs valor) {
        tipoAliquota = valor;
    }

    public void setPercentualReducaoIbs(BigDecimal valor) {
        percentualReducaoIbs = valor;
    }

    public void setPercentualReducaoCbs(BigDecimal valor) {
        percentualReducaoCbs = valor;
    }

    /**
     * Null-safe: returns false for null or FALSE, while getGrupoTributacaoRegular returns the raw
     * value, which may be null. The Boolean return is never null.
     */
    public Boolean isGrupoTributacaoRegular() {
        return Boolean.TRUE.equals(grupoTributacaoRegular);
    }

    public void setGrupoTributacaoRegular(Boolean valor) {
        grupoTributacaoRegular = valor;
    }

    public void setCreditoPresumido(Boolean valor) {
        creditoPresumido = valor;
    }

    public void setMonofasico(Boolean valor) {
        monofasico = valor;
    }

    public void setMonofasicoRetencao(Boolean valor) {
        monofasicoRetencao = valor;
    }

    /**
     * Same rule: a null flag reads false here but null through getMonofasicoRetidoAnteriormente.
     */
    public Boolean isMonofasicoRetidoAnteriormente() {
        return Boolean.TRUE.equals(monofasicoRetidoAnteriormente);
    }

    public void setMonofasicoRetidoAnteriormente(Boolean valor) {
        monofasicoRetidoAnteriormente = valor;
    }

    public void setMonofasicoDiferido(Boolean valor) {
        monofasicoDiferido = valor;
    }

    public void setGrupoEstornoCredito(Boolean valor) {
        grupoEstornoCredito = valor;
    }

    public void setDataAtualizacao(LocalDate valor) {
        dataAtualizacao = valor;
    }

    public void setNfea(Boolean valor) {
        nfea = valor;
    }

    public void setNfe(Boolean valor) {
        nfe = valor;
    }

    public void setNfce(Boolean valor) {
        nfce = valor;
    }

    public void setCte(Boolean valor) {
        cte = valor;
    }

    public void setCteos(Boolean valor) {
        cteos = valor;
    }

    public void setBpe(Boolean valor) {
        bpe = valor;
    }

    public void setBpeta(Boolean valor) {
        bpeta = valor;
    }

    public void setBpetm(Boolean valor) {
        bpetm = valor;
    }

    public void setNf3e(Boolean valor) {
        nf3e = valor;
    }

    public void setNfse(Boolean valor) {
        nfse = valor;
    }

    public void setNfsevia(Boolean valor) {
        nfsevia = valor;
    }

    public void setNfcom(Boolean valor) {
        nfcom = valor;
    }

    public void setNfag(Boolean valor) {
        nfag = valor;
    }

    public void setNfgas(Boolean valor) {
        nfgas = valor;
    }

    public void setDere(Boolean valor) {
        dere = valor;
    }

    public void setAnexo(String valor) {
        anexo = valor;
    }

    public void setLink(String valor) {
        link = valor;
    }

    public String getNome() {
        return nome;
    }

    public Boolean getGrupoTributacaoRegular() {
        return grupoTributacaoRegular;
    }

    /**
     * Raw getter; no null-safe form exists for this flag.
     */
    public Boolean getCreditoPresumido() {
        return creditoPresumido;
    }

    public Boolean getMonofasico() {
        return monofasico;
    }

    public Boolean getMonofasicoRetencao() {
        return monofasicoRetencao;
    }

    public Boolean getMonofasicoRetidoAnteriormente() {
        return monofasicoRetidoAnteriormente;
    }

    public Boolean getMonofasicoDiferido() {
        return monofasicoDiferido;
    }

    public Boolean getGrupoEstornoCredito() {
        return grupoEstornoCredito;
    }

    public LocalDate getDataAtualizacao() {
        return dataAtualizacao;
    }

    /**
     * Document-type getters return the stored Boolean unchanged, null included.
     */
    public Boolean getNfea() {
        return nfea;
    }

    public Boolean getNfe() {
        return nfe;
    }

    public Boolean getNfce() {
        return nfce;
    }

    public Boolean getCte() {
        return cte;
    }

    public Boolean getCteos() {
        return cteos;
    }

    public Boolean getBpe() {
        return bpe;
    }

    public Boolean getBpeta() {
        return bpeta;
    }

    public Boolean getBpetm() {
        return bpetm;
    }

    public Boolean getNf3e() {
        return nf3e;
    }

    public Boolean getNfse() {
        return nfse;
    }

    public Boolean getNfsevia() {
        return nfsevia;
    }

    public Boolean getNfcom() {
        return nfcom;
    }

    public Boolean getNfag() {
        return nfag;
    }

    public Boolean getNfgas() {
        return nfgas;
    }

    public Boolean getDere() {
        return dere;
    }

    public String getAnexo() {
        return anexo;
    }

    public String getLink() {
        return link;
    }

    /**
     * Returned as stored, possibly null, with no rounding.
     */
    public BigDecimal getPercentualReducaoIbs() {
        return percentualReducaoIbs;
    }

    public BigDecimal getPercentualReducaoCbs() {
        return percentualReducaoCbs;
    }
}
