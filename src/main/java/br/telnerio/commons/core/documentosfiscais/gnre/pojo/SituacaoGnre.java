/*
 * Holds a numeric situation code with its text and turns the code into a StatusGnre, so callers
 * branch on a status and not on raw numbers.
 */
package br.telnerio.commons.core.documentosfiscais.gnre.pojo;

import br.telnerio.commons.core.documentosfiscais.gnre.enums.StatusGnre;

/**
 * Code and text of a situation that the GNRE portal returns (reception of a lot, its processing, a guide).
 */
public class SituacaoGnre {

    private Integer codigo;
    private String descricao;

    public Integer getCodigo() {
        return codigo;
    }

    public void setCodigo(Integer codigo) {
        this.codigo = codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    /**
     * The status of a guide by its situation: 0 processed, 3 communication failure with the state,
     * 4 pending at the state; any other code is a guide refused by the portal or the state.
     */
    public StatusGnre getStatusGnre() {
        // A missing code is treated like any unknown code: null and 2 both give
        // ERRO_TRANSMISSAO_LOTE.
        if (codigo == null)
            return StatusGnre.ERRO_TRANSMISSAO_LOTE;
        // The switch unboxes codigo, so without the null check above a missing code would throw
        // NullPointerException.
        switch (codigo) {
            case 0:
                return StatusGnre.PROCESSADA_SUCESSO;
            case 3:
                return StatusGnre.ERRO_COMUNICAO;
            case 4:
                return StatusGnre.LOTE_PROCESSADO;
            default:
                return StatusGnre.ERRO_TRANSMISSAO_LOTE;
        }
    }

    @Override
    public String toString() {
        // Shows only the text, and null when descricao was never set.
        return descricao;
    }
}
