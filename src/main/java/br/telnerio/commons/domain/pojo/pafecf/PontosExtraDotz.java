/*
 * Holds a points quantity for a product (idProduto), with a start date, an end date and an inativo
 * marker. All of these are plain boxed or date values with no validation.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import java.time.LocalDate;
import br.telnerio.commons.domain.pojo.AbstractPojo;

public class PontosExtraDotz extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idProduto;
    private Integer quantidadePontos;
    /**
     * Nothing checks that dataInicial is on or before dataFinal, and either date may be null.
     */
    private LocalDate dataInicial;
    private LocalDate dataFinal;
    /**
     * An Integer rather than a boolean, so it can be null, 0 or any other number; nothing here
     * limits it to 0 or 1.
     */
    private Integer inativo;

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

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public Integer getQuantidadePontos() {
        return quantidadePontos;
    }

    public void setQuantidadePontos(Integer valor) {
        quantidadePontos = valor;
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

    public Integer getInativo() {
        return inativo;
    }

    public void setInativo(Integer valor) {
        inativo = valor;
    }
}
