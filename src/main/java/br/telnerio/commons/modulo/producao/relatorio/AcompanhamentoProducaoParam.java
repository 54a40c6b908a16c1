/*
 * Carries the filters of the production follow-up report as a plain bean that Jackson fills
 * through its setters. @JsonIgnoreProperties(ignoreUnknown = true) makes Jackson skip JSON
 * properties that match no field instead of failing. Branches are given as a list of integer ids,
 * and each period bound is a separate LocalDateTime field, so either end of a period can be set
 * alone.
 */
package br.telnerio.commons.modulo.producao.relatorio;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.time.LocalDateTime;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AcompanhamentoProducaoParam {

    /**
     * List of branch ids; the getter returns the same list instance that was set, so changes made
     * through it reach this object.
     */
    private List<Integer> idFiliais;
    /**
     * Client, product and order are filtered by their code text, not by numeric id.
     */
    private String codigoCliente;
    private String codigoProduto;
    private String codigoOrdemProducao;
    /**
     * Order status is kept as an integer id rather than as the status enum the report method
     * takes.
     */
    private Integer idStatusOp;
    /**
     * Issue-date bounds; start and end are independent fields, and either may stay null.
     */
    private LocalDateTime periodoEmissaoInicial;
    private LocalDateTime periodoEmissaoFinal;
    /**
     * Need-date bounds, kept apart from the issue period in the same start/end form.
     */
    private LocalDateTime periodoNecessidadeInicial;
    private LocalDateTime periodoNecessidadeFinal;

    public List<Integer> getIdFiliais() {
        return idFiliais;
    }

    public void setIdFiliais(List<Integer> idFiliais) {
        this.idFiliais = idFiliais;
    }

    public String getCodigoCliente() {
        return codigoCliente;
    }

    public void setCodigoCliente(String codigoCliente) {
        this.codigoCliente = codigoCliente;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    public String getCodigoOrdemProducao() {
        return codigoOrdemProducao;
    }

    public void setCodigoOrdemProducao(String codigoOrdemProducao) {
        this.codigoOrdemProducao = codigoOrdemProducao;
    }

    public LocalDateTime getPeriodoEmissaoInicial() {
        return periodoEmissaoInicial;
    }

    public void setPeriodoEmissaoInicial(LocalDateTime periodoEmissaoInicial) {
        this.periodoEmissaoInicial = periodoEmissaoInicial;
    }

    public LocalDateTime getPeriodoEmissaoFinal() {
        return periodoEmissaoFinal;
    }

    public void setPeriodoEmissaoFinal(LocalDateTime periodoEmissaoFinal) {
        this.periodoEmissaoFinal = periodoEmissaoFinal;
    }

    public LocalDateTime getPeriodoNecessidadeInicial() {
        return periodoNecessidadeInicial;
    }

    public void setPeriodoNecessidadeInicial(LocalDateTime periodoNecessidadeInicial) {
        this.periodoNecessidadeInicial = periodoNecessidadeInicial;
    }

    public LocalDateTime getPeriodoNecessidadeFinal() {
        return periodoNecessidadeFinal;
    }

    public void setPeriodoNecessidadeFinal(LocalDateTime periodoNecessidadeFinal) {
        this.periodoNecessidadeFinal = periodoNecessidadeFinal;
    }

    public Integer getIdStatusOp() {
        return idStatusOp;
    }

    public void setIdStatusOp(Integer idStatusOp) {
        this.idStatusOp = idStatusOp;
    }
}
