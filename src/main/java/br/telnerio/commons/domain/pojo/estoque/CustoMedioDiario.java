/*
 * Records the opening and calculation state of the daily average cost for one branch in a given
 * month and year. It holds its SituacaoCustoMedio, who last opened it and on which day, who last
 * calculated it and on which day, and free-text notes. Dates are stored without a time of day.
 */
package br.telnerio.commons.domain.pojo.estoque;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.contabil.MesFiscal;
import br.telnerio.commons.domain.pojo.enuns.estoque.SituacaoCustoMedio;

import java.time.LocalDate;
import java.time.LocalDateTime;

public class CustoMedioDiario extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idFilial;
    private MesFiscal mes;
    private String ano;
    private SituacaoCustoMedio situacao;
    private Long idEmpresa;
    private Long idUsuarioAbertura;
    /**
     * Only the date part is kept; the LocalDateTime overload of setDataUltimaAbertura drops the
     * time before storing.
     */
    private LocalDate dataUltimaAbertura;
    private Long idUsuarioUltimoCalculo;
    private LocalDate dataUltimoCalculo;
    private String observacoes;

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

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public MesFiscal getMes() {
        return mes;
    }

    public void setMes(MesFiscal valor) {
        mes = valor;
    }

    public String getAno() {
        return ano;
    }

    public void setAno(String valor) {
        ano = valor;
    }

    public SituacaoCustoMedio getSituacao() {
        return situacao;
    }

    public void setSituacao(SituacaoCustoMedio valor) {
        situacao = valor;
    }

    public void setIdEmpresa(Long valor) {
        idEmpresa = valor;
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

    public void setDataUltimaAbertura(LocalDate valor) {
        dataUltimaAbertura = valor;
    }

    /**
     * Accepts a timestamp and keeps only its date, so two calls at different times on the same day
     * store equal values; null clears the field instead of throwing.
     */
    public void setDataUltimaAbertura(LocalDateTime valor) {
        dataUltimaAbertura = valor == null ? null : valor.toLocalDate();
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
     * Unlike the last-opening date, the last-calculation date takes only a LocalDate, so a caller
     * holding a timestamp must convert it with toLocalDate first.
     */
    public void setDataUltimoCalculo(LocalDate valor) {
        dataUltimoCalculo = valor;
    }

    public String getObservacoes() {
        return observacoes;
    }

    public void setObservacoes(String valor) {
        observacoes = valor;
    }
}
