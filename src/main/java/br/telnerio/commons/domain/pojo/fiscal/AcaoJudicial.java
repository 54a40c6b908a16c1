/*
 * Mutable record of a court case: process number, section, court, nature and sentence date, with
 * the Long id AbstractPojo expects. Every field starts null and is set only through its setter;
 * nothing checks formats or required values.
 */
package br.telnerio.commons.domain.pojo.fiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.sped.contribuicoes.IndicadorNaturezaAcaoJudicial;

import java.time.LocalDate;

public class AcaoJudicial extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    /**
     * Null until setId is called.
     */
    private Long id;
    private String numeroProcesso;
    private String secao;
    private String vara;
    /**
     * Nature is typed with the SPED contributions enum, so only its constants can be stored.
     */
    private IndicadorNaturezaAcaoJudicial natureza;
    private String descricao;
    /**
     * Date only, with no time or zone.
     */
    private LocalDate dataSentenca;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getNumeroProcesso() {
        return numeroProcesso;
    }

    public String getSecao() {
        return secao;
    }

    public String getVara() {
        return vara;
    }

    public IndicadorNaturezaAcaoJudicial getNatureza() {
        return natureza;
    }

    public String getDescricao() {
        return descricao;
    }

    public LocalDate getDataSentenca() {
        return dataSentenca;
    }

    public void setNumeroProcesso(String valor) {
        numeroProcesso = valor;
    }

    public void setSecao(String valor) {
        secao = valor;
    }

    public void setVara(String valor) {
        vara = valor;
    }

    public void setNatureza(IndicadorNaturezaAcaoJudicial valor) {
        natureza = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setDataSentenca(LocalDate valor) {
        dataSentenca = valor;
    }
}
