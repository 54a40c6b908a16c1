/*
 * Records a product's earlier PIS/COFINS taxation over a date range: the product id, the CST, the
 * PIS and COFINS rates, and the ids of a related ReceitaSemContribuicao and of an assessed social
 * contribution. Related rows are linked only by Long ids, not object references, so this class
 * never loads or holds the related objects themselves.
 */
package br.telnerio.commons.domain.pojo.sped;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;

import java.math.BigDecimal;
import java.time.LocalDate;

public class TributacaoAnteriorProduto extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Links to the product by id only; it is null until setIdProduto runs.
     */
    private Long idProduto;
    /**
     * The range is not validated: dataFinal may be null or earlier than dataInicial.
     */
    private LocalDate dataInicial;
    private LocalDate dataFinal;
    private CstPisCofins cstPisCofins;
    private BigDecimal aliquotaPis;
    private BigDecimal aliquotaCofins;
    /**
     * Both ids are optional references and may be null independently of each other.
     */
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

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public void setDataInicial(LocalDate valor) {
        dataInicial = valor;
    }

    public void setDataFinal(LocalDate valor) {
        dataFinal = valor;
    }

    public void setCstPisCofins(CstPisCofins valor) {
        cstPisCofins = valor;
    }

    public void setAliquotaPis(BigDecimal valor) {
        aliquotaPis = valor;
    }

    public void setAliquotaCofins(BigDecimal valor) {
        aliquotaCofins = valor;
    }

    public void setIdReceitaSemContribuicao(Long valor) {
        idReceitaSemContribuicao = valor;
    }

    public void setIdContribuicaoSocialApurada(Long valor) {
        idContribuicaoSocialApurada = valor;
    }
}
