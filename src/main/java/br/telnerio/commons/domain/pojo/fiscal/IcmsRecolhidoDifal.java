package br.telnerio.commons.domain.pojo.fiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;
import br.telnerio.commons.sped.fiscal.ObrigacaoIcmsRecolher;

public class IcmsRecolhidoDifal extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idReceitaIcms;
    private LocalDate dataVencimento;
    private String descricaoComplementar;
    private String periodo;
    private BigDecimal valorObrigacao;
    private ObrigacaoIcmsRecolher obrigacaoIcms;
    private Long idEstado;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdReceitaIcms() {
        return idReceitaIcms;
    }

    public LocalDate getDataVencimento() {
        return dataVencimento;
    }

    public String getDescricaoComplementar() {
        return descricaoComplementar;
    }

    public String getPeriodo() {
        return periodo;
    }

    public BigDecimal getValorObrigacao() {
        return valorObrigacao;
    }

    public ObrigacaoIcmsRecolher getObrigacaoIcms() {
        return obrigacaoIcms;
    }

    public Long getIdEstado() {
        return idEstado;
    }
}
