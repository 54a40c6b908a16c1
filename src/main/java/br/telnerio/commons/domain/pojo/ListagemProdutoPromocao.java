/*
 * One row of a product promotion listing: promotion id, code and description, start and end dates,
 * percentage and amount, packaging, inactive mark, link, and branch name and id. Most values are
 * text, including the ids, the dates and the inactive mark, while percentual and valor are
 * BigDecimal and dataOrdenacao is a LocalDate.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class ListagemProdutoPromocao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String idPromocao;
    private String descricaoPromocao;
    private String codigoPromocao;
    /**
     * The dates are kept as text, so comparing them orders by characters; dataOrdenacao holds a
     * typed LocalDate instead.
     */
    private String dataInicial;
    private String dataFinal;
    private BigDecimal percentual;
    private BigDecimal valor;
    private LocalDate dataOrdenacao;
    private String embalagem;
    /**
     * Text, not boolean, unlike the inativo flag of LocalEstoque.
     */
    private String inativo;
    private String vinculoPromocao;
    private String nomeFilial;
    private String idFilial;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getIdPromocao() {
        return idPromocao;
    }

    public void setIdPromocao(String valor) {
        idPromocao = valor;
    }

    public String getDescricaoPromocao() {
        return descricaoPromocao;
    }

    public void setDescricaoPromocao(String valor) {
        descricaoPromocao = valor;
    }

    public String getCodigoPromocao() {
        return codigoPromocao;
    }

    public void setCodigoPromocao(String valor) {
        codigoPromocao = valor;
    }

    public String getDataInicial() {
        return dataInicial;
    }

    public void setDataInicial(String valor) {
        dataInicial = valor;
    }

    public String getDataFinal() {
        return dataFinal;
    }

    public void setDataFinal(String valor) {
        dataFinal = valor;
    }

    public BigDecimal getPercentual() {
        return percentual;
    }

    public void setPercentual(BigDecimal valor) {
        percentual = valor;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        // The parameter shadows the field here, so this. is needed; without it the assignment
        // would hit the parameter and the field would stay null.
        this.valor = valor;
    }

    public LocalDate getDataOrdenacao() {
        return dataOrdenacao;
    }

    public void setDataOrdenacao(LocalDate valor) {
        dataOrdenacao = valor;
    }

    public void setEmbalagem(String valor) {
        embalagem = valor;
    }

    public String getInativo() {
        return inativo;
    }

    public void setInativo(String valor) {
        inativo = valor;
    }

    public String getVinculoPromocao() {
        return vinculoPromocao;
    }

    public void setVinculoPromocao(String valor) {
        vinculoPromocao = valor;
    }

    public void setNomeFilial(String valor) {
        nomeFilial = valor;
    }

    public void setIdFilial(String valor) {
        idFilial = valor;
    }
}
