/*
 * Holds the monthly average-cost control record for one company and stock type: its
 * SituacaoCustoMedio, the month and year, notes, and who last opened and calculated it and on
 * which day. Both dates are kept as LocalDate. Each date has a LocalDateTime setter that drops the
 * time, so callers can pass either type.
 */
package br.telnerio.commons.domain.pojo.estoque;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.contabil.MesFiscal;
import br.telnerio.commons.domain.pojo.enuns.estoque.SituacaoCustoMedio;
import br.telnerio.commons.domain.pojo.enuns.estoque.TipoEstoque;

import java.time.LocalDate;
import java.time.LocalDateTime;

public class CustoMedioMensal extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private SituacaoCustoMedio situacao;
    private String ano;
    private MesFiscal mes;
    private Long idEmpresa;
    private TipoEstoque tipoEstoque;
    private String observacoes;
    private Long idUsuarioAbertura;
    /**
     * Both audit dates hold only a calendar day; nothing here records the time of the opening or
     * the calculation.
     */
    private LocalDate dataUltimaAbertura;
    private Long idUsuarioUltimoCalculo;
    private LocalDate dataUltimoCalculo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public SituacaoCustoMedio getSituacao() {
        return situacao;
    }

    public void setSituacao(SituacaoCustoMedio valor) {
        situacao = valor;
    }

    public String getAno() {
        return ano;
    }

    public void setAno(String valor) {
        ano = valor;
    }

    public MesFiscal getMes() {
        return mes;
    }

    public void setMes(MesFiscal valor) {
        mes = valor;
    }

    public Long getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(Long valor) {
        idEmpresa = valor;
    }

    public TipoEstoque getTipoEstoque() {
        return tipoEstoque;
    }

    public void setTipoEstoque(TipoEstoque valor) {
        tipoEstoque = valor;
    }

    public String getObservacoes() {
        return observacoes;
    }

    public void setObservacoes(String valor) {
        observacoes = valor;
    }

    public Long getIdUsuarioAbertura() {
        return idUsuarioAbertura;
    }

    public void setIdUsuarioAbertura(Long valor) {
        idUsuarioAbertura = valor;
    }

    public LocalDate getDataUltimaAbertura() {
        return dataUltimaAbertura;
    }

    /**
     * Null passes through as null. Otherwise the time of day is discarded, so a timestamp late in
     * the evening and one just after midnight of the same day store the same date.
     */
    public void setDataUltimaAbertura(LocalDateTime valor) {
        dataUltimaAbertura = valor == null ? null : valor.toLocalDate();
    }

    public void setDataUltimaAbertura(LocalDate valor) {
        dataUltimaAbertura = valor;
    }

    public Long getIdUsuarioUltimoCalculo() {
        return idUsuarioUltimoCalculo;
    }

    public void setIdUsuarioUltimoCalculo(Long valor) {
        idUsuarioUltimoCalculo = valor;
    }

    public LocalDate getDataUltimoCalculo() {
        return dataUltimoCalculo;
    }

    /**
     * Uses the same truncation as the opening date: a null argument clears the field, and a
     * timestamp keeps only its date.
     */
    public void setDataUltimoCalculo(LocalDateTime valor) {
        dataUltimoCalculo = valor == null ? null : valor.toLocalDate();
    }

    public void setDataUltimoCalculo(LocalDate valor) {
        dataUltimoCalculo = valor;
    }
}
