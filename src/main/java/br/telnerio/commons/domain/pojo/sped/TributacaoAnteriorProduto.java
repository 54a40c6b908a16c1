package br.telnerio.commons.domain.pojo.sped;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;

import java.math.BigDecimal;
import java.time.LocalDate;

public class TributacaoAnteriorProduto extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idProduto;
    private LocalDate dataInicial;
    private LocalDate dataFinal;
    private CstPisCofins cstPisCofins;
    private BigDecimal aliquotaPis;
    private BigDecimal aliquotaCofins;
    private Long idReceitaSemContribuicao;
    private Long idContribuicaoSocialApurada;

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

    public LocalDate getDataInicial() {
        return dataInicial;
    }

    public LocalDate getDataFinal() {
        return dataFinal;
    }

    public CstPisCofins getCstPisCofins() {
        return cstPisCofins;
    }

    public BigDecimal getAliquotaPis() {
        return aliquotaPis;
    }

    public BigDecimal getAliquotaCofins() {
        return aliquotaCofins;
    }

    public Long getIdReceitaSemContribuicao() {
        return idReceitaSemContribuicao;
    }

    public Long getIdContribuicaoSocialApurada() {
        return idContribuicaoSocialApurada;
    }
}
