/*
 * Holds one packaging record: description, BigDecimal volume, code and FabricanteTintas. It also
 * keeps the id of a referenced unit of measure and the code and description of a referenced
 * packaging. The alterado flag starts false and changes only through setAlterado.
 */
package br.telnerio.commons.domain.pojo.dispenser;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.FabricanteTintas;

import java.math.BigDecimal;

public class DispenserEmbalagem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private boolean alterado;
    /**
     * A Long that stays null until set, so callers must handle a record with no referenced unit.
     */
    private Long idUnidadeMedidaReferenciada;
    private String descricao;
    /**
     * Stored as given. No unit, scale or sign is enforced here, so zero or negative volumes pass
     * through unchanged.
     */
    private BigDecimal volume;
    private String codigo;
    private FabricanteTintas fabricante;
    private String codigoEmbalagemReferenciado;
    private String descricaoEmbalagemReferenciado;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isAlterado() {
        return alterado;
    }

    public void setAlterado(boolean valor) {
        alterado = valor;
    }

    public Long getIdUnidadeMedidaReferenciada() {
        return idUnidadeMedidaReferenciada;
    }

    public void setIdUnidadeMedidaReferenciada(Long valor) {
        idUnidadeMedidaReferenciada = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public BigDecimal getVolume() {
        return volume;
    }

    public void setVolume(BigDecimal valor) {
        volume = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public void setFabricante(FabricanteTintas valor) {
        fabricante = valor;
    }

    public void setCodigoEmbalagemReferenciado(String valor) {
        codigoEmbalagemReferenciado = valor;
    }

    public void setDescricaoEmbalagemReferenciado(String valor) {
        descricaoEmbalagemReferenciado = valor;
    }
}
