/*
 * Value recorded for an operation indicator in a production log entry. It is linked by
 * idProducaoApontamento and idOperacaoIndicador and keeps the value as text.
 */
package br.telnerio.commons.domain.pojo.producao.ordemproducao;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ProducaoApontamentoIndicador extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idProducaoApontamento;
    private Long idOperacaoIndicador;
    /**
     * Held as a String whatever the indicator's field type, so any typed value must be parsed by
     * the code that reads it.
     */
    private String valorCampoExtra;
    /**
     * Code and description have setters but no getters in this class.
     */
    private String codigoIndicador;
    private String descricaoIndicador;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdProducaoApontamento() {
        return idProducaoApontamento;
    }

    public void setIdProducaoApontamento(Long valor) {
        idProducaoApontamento = valor;
    }

    public Long getIdOperacaoIndicador() {
        return idOperacaoIndicador;
    }

    public void setIdOperacaoIndicador(Long valor) {
        idOperacaoIndicador = valor;
    }

    public String getValorCampoExtra() {
        return valorCampoExtra;
    }

    public void setValorCampoExtra(String valor) {
        valorCampoExtra = valor;
    }

    public void setCodigoIndicador(String valor) {
        codigoIndicador = valor;
    }

    public void setDescricaoIndicador(String valor) {
        descricaoIndicador = valor;
    }
}
