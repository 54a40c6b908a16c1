/*
 * Machine-type line of a technical-sheet operation, shaped like FichaTecnicaFuncao. It holds a
 * parent-operation id, the machine-type id, a standard time, and the machine type's code and
 * description.
 */
package br.telnerio.commons.domain.pojo.producao.ordemproducao;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class FichaTecnicaMaquina extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Links this line back to its FichaTecnicaOperacao by id.
     */
    private Long idFichaTecnicaOperacao;
    private Long idProducaoTipoMaquina;
    /**
     * Standard time as BigDecimal; no scale, unit or non-negative check is made here.
     */
    private BigDecimal tempoPadrao;
    /**
     * Held alongside idProducaoTipoMaquina with no link between them in this class, so both must
     * be set to match.
     */
    private String codigoTipoMaquina;
    private String descricaoTipoMaquina;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdProducaoTipoMaquina() {
        return idProducaoTipoMaquina;
    }

    public void setIdProducaoTipoMaquina(Long valor) {
        idProducaoTipoMaquina = valor;
    }

    public BigDecimal getTempoPadrao() {
        return tempoPadrao;
    }

    public void setTempoPadrao(BigDecimal valor) {
        tempoPadrao = valor;
    }

    public void setCodigoTipoMaquina(String valor) {
        codigoTipoMaquina = valor;
    }

    public void setDescricaoTipoMaquina(String valor) {
        descricaoTipoMaquina = valor;
    }

    public String getCodigoTipoMaquina() {
        return codigoTipoMaquina;
    }

    public String getDescricaoTipoMaquina() {
        return descricaoTipoMaquina;
    }

    public Long getIdFichaTecnicaOperacao() {
        return idFichaTecnicaOperacao;
    }

    public void setIdFichaTecnicaOperacao(Long valor) {
        idFichaTecnicaOperacao = valor;
    }
}
