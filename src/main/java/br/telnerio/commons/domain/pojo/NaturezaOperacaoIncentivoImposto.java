/*
 * Mutable record for one tax incentive entry: a cst code, a tipoImposto enum, a
 * MotivoDesoneracaoIcms and a MotivoDesoneracaoPisCofins value, and links to an incentive and a
 * state by id. descricaoIncentivoFiscal and ufEstado sit beside those ids as readable copies,
 * filled by whoever loads the record. There is no logic; every accessor reads or writes one field
 * unchecked.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoPisCofins;
import br.telnerio.commons.domain.pojo.enuns.TipoImpostoIncentivado;

public class NaturezaOperacaoIncentivoImposto extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Plain String with no format or length check, so whatever the caller sets is kept verbatim.
     */
    private String cst;
    /**
     * The two motive fields are independent and nothing ties either to tipoImposto, so both may be
     * set, or both left null.
     */
    private MotivoDesoneracaoIcms motivoDesoneracaoIcms;
    private MotivoDesoneracaoPisCofins motivoDesoneracaoPisCofins;
    private TipoImpostoIncentivado tipoImposto;
    /**
     * Each id and its text copy (idIncentivoFiscal with descricaoIncentivoFiscal, idEstado with
     * ufEstado) are set separately, so they can disagree if only one is updated.
     */
    private Long idIncentivoFiscal;
    private Long idEstado;
    private String descricaoIncentivoFiscal;
    private String ufEstado;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCst() {
        return cst;
    }

    public void setCst(String valor) {
        cst = valor;
    }

    public MotivoDesoneracaoIcms getMotivoDesoneracaoIcms() {
        return motivoDesoneracaoIcms;
    }

    public void setMotivoDesoneracaoIcms(MotivoDesoneracaoIcms valor) {
        motivoDesoneracaoIcms = valor;
    }

    public MotivoDesoneracaoPisCofins getMotivoDesoneracaoPisCofins() {
        return motivoDesoneracaoPisCofins;
    }

    public void setMotivoDesoneracaoPisCofins(MotivoDesoneracaoPisCofins valor) {
        motivoDesoneracaoPisCofins = valor;
    }

    public TipoImpostoIncentivado getTipoImposto() {
        return tipoImposto;
    }

    public void setTipoImposto(TipoImpostoIncentivado valor) {
        tipoImposto = valor;
    }

    public Long getIdIncentivoFiscal() {
        return idIncentivoFiscal;
    }

    public void setIdIncentivoFiscal(Long valor) {
        idIncentivoFiscal = valor;
    }

    public Long getIdEstado() {
        return idEstado;
    }

    public void setIdEstado(Long valor) {
        idEstado = valor;
    }

    public void setDescricaoIncentivoFiscal(String valor) {
        descricaoIncentivoFiscal = valor;
    }

    public void setUfEstado(String valor) {
        ufEstado = valor;
    }

    public String getDescricaoIncentivoFiscal() {
        return descricaoIncentivoFiscal;
    }

    public String getUfEstado() {
        return ufEstado;
    }
}
