/*
 * Holds one processed return file: the raw bytes, its name and layout, when it was read, the
 * account and beneficiary it refers to, four chart-of-accounts ids for additions, discounts,
 * interest and fines, and the OcorrenciaCobranca entries found in it. Occurrences are collected
 * through addOcorrenciaCobranca, which appends in call order onto a list that starts empty and is
 * recreated if it was set to null. Getters return the stored references, so the byte array and the
 * list can be changed from outside.
 */
package br.telnerio.commons.domain.pojo.financeiro.cobranca;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class ArquivoRetorno extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    @BDTransient
    private List<OcorrenciaCobranca> ocorrenciasCobranca = new ArrayList<>();
    private String nomeArquivo;
    private String descricaoContaCorrente;
    private Long idContaCorrente;
    private LocalDate dataLeitura;
    /**
     * Time of reading kept as text alongside the LocalDate in dataLeitura; no format is enforced
     * here.
     */
    private String horaLeitura;
    private Long idPlanoContasAcrescimo;
    private Long idPlanoContasDesconto;
    private Long idPlanoContasJuros;
    private Long idPlanoContasMulta;
    private byte[] arquivo;
    private String nomeBeneficiario;
    private String cidadeBeneficiario;
    private Long idUsuario;
    private String layout;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public List<OcorrenciaCobranca> getOcorrenciasCobranca() {
        return ocorrenciasCobranca;
    }

    public String getNomeArquivo() {
        return nomeArquivo;
    }

    public void setNomeArquivo(String valor) {
        nomeArquivo = valor;
    }

    public String getDescricaoContaCorrente() {
        return descricaoContaCorrente;
    }

    public void setDescricaoContaCorrente(String valor) {
        descricaoContaCorrente = valor;
    }

    public Long getIdContaCorrente() {
        return idContaCorrente;
    }

    public void setIdContaCorrente(Long valor) {
        idContaCorrente = valor;
    }

    public void setDataLeitura(LocalDate valor) {
        dataLeitura = valor;
    }

    public void setHoraLeitura(String valor) {
        horaLeitura = valor;
    }

    public Long getIdPlanoContasAcrescimo() {
        return idPlanoContasAcrescimo;
    }

    public Long getIdPlanoContasDesconto() {
        return idPlanoContasDesconto;
    }

    public Long getIdPlanoContasJuros() {
        return idPlanoContasJuros;
    }

    public Long getIdPlanoContasMulta() {
        return idPlanoContasMulta;
    }

    public void setArquivo(byte[] valor) {
        arquivo = valor;
    }

    public String getNomeBeneficiario() {
        return nomeBeneficiario;
    }

    public String getCidadeBeneficiario() {
        return cidadeBeneficiario;
    }

    public void addOcorrenciaCobranca(OcorrenciaCobranca valor) {
        // Needed because setOcorrenciasCobranca accepts null; without this guard, adding after
        // setOcorrenciasCobranca(null) would throw a NullPointerException.
        if (ocorrenciasCobranca == null) {
            ocorrenciasCobranca = new ArrayList<>();
        }
        // Appends without checking for duplicates, so adding the same occurrence twice stores it
        // twice.
        ocorrenciasCobranca.add(valor);
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public void setLayout(String valor) {
        layout = valor;
    }

    public void setNomeBeneficiario(String valor) {
        nomeBeneficiario = valor;
    }

    public void setCidadeBeneficiario(String valor) {
        cidadeBeneficiario = valor;
    }

    /**
     * The primitive parameter means a null Long passed by a caller fails when it is unboxed at the
     * call site; the value is boxed into the Long field, which the getter returns as null until
     * this or the matching setter below runs.
     */
    public void setIdPlanoContasAcrescimo(long valor) {
        idPlanoContasAcrescimo = valor;
    }

    public void setIdPlanoContasDesconto(long valor) {
        idPlanoContasDesconto = valor;
    }

    public void setIdPlanoContasJuros(long valor) {
        idPlanoContasJuros = valor;
    }

    public void setIdPlanoContasMulta(long valor) {
        idPlanoContasMulta = valor;
    }

    public void setOcorrenciasCobranca(List<OcorrenciaCobranca> valor) {
        // Stores the caller's list itself, not a copy, so later changes to that list are seen
        // here.
        ocorrenciasCobranca = valor;
    }

    public LocalDate getDataLeitura() {
        return dataLeitura;
    }

    public String getHoraLeitura() {
        return horaLeitura;
    }

    public byte[] getArquivo() {
        return arquivo;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public String getLayout() {
        return layout;
    }
}
