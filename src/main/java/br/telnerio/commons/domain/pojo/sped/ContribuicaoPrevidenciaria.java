/*
 * Holds one rate record: a code, a description, an NCM code, a rate and a start and end date. The
 * setters store values exactly as given. Nothing in this class checks that dataInicial comes
 * before dataFinal, or picks a record for a given date.
 */
package br.telnerio.commons.domain.pojo.sped;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class ContribuicaoPrevidenciaria extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String codigo;
    private LocalDate dataInicial;
    private LocalDate dataFinal;
    /**
     * A BigDecimal keeps the rate exactly as set. For example, 1.5 stays 1.5 with scale 1, because
     * no rounding is applied in this class.
     */
    private BigDecimal aliquota;
    private String descricao;
    private String ncm;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public LocalDate getDataInicial() {
        return dataInicial;
    }

    public void setDataInicial(LocalDate valor) {
        dataInicial = valor;
    }

    public LocalDate getDataFinal() {
        return dataFinal;
    }

    public void setDataFinal(LocalDate valor) {
        dataFinal = valor;
    }

    public BigDecimal getAliquota() {
        return aliquota;
    }

    public void setAliquota(BigDecimal valor) {
        aliquota = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public String getNcm() {
        return ncm;
    }

    public void setNcm(String valor) {
        ncm = valor;
    }
}
