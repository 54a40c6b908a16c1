/*
 * Describes a revenue kind without contribution as a bean: its code, PIS/COFINS CST, a validity
 * period, PIS and COFINS rates, description, NCM fields and unit description. Setters store values
 * unchanged, so nothing here checks that dataInicial precedes dataFinal or that the rates are
 * non-negative.
 */
package br.telnerio.commons.domain.pojo.sped;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;

import java.math.BigDecimal;
import java.time.LocalDate;

public class ReceitaSemContribuicao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String codigo;
    private CstPisCofins cst;
    /**
     * The two dates bound a period; either may be null, and they are never compared with each
     * other in this class.
     */
    private LocalDate dataInicial;
    private LocalDate dataFinal;
    /**
     * Rates are kept as BigDecimal exactly as passed in, with no scale or rounding applied.
     */
    private BigDecimal aliquotaCofins;
    private BigDecimal aliquotaPis;
    private String descricao;
    /**
     * The NCM, its exception code and the IPI exception are plain strings; no format or length is
     * enforced.
     */
    private String ncm;
    private String ncmEx;
    private String exIPI;
    private String descricaoUnidade;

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

    public CstPisCofins getCst() {
        return cst;
    }

    public void setCst(CstPisCofins valor) {
        cst = valor;
    }

    public LocalDate getDataInicial() {
        return dataInicial;
    }

    public void setDataInicial(LocalDate valor) {
        dataInicial = valor;
    }

    public void setDataFinal(LocalDate valor) {
        dataFinal = valor;
    }

    public void setAliquotaCofins(BigDecimal valor) {
        aliquotaCofins = valor;
    }

    public void setAliquotaPis(BigDecimal valor) {
        aliquotaPis = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setNcm(String valor) {
        ncm = valor;
    }

    public void setNcmEx(String valor) {
        ncmEx = valor;
    }

    public void setExIPI(String valor) {
        exIPI = valor;
    }

    public void setDescricaoUnidade(String valor) {
        descricaoUnidade = valor;
    }

    public String getNcm() {
        return ncm;
    }
}
