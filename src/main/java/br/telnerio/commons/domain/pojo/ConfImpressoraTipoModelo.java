/*
 * Links a printer configuration, by its id, to one TipoModelo value.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.core.impressao.TipoModelo;

public class ConfImpressoraTipoModelo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TipoModelo tipoModelo;
    private Long idConfiguracaoImpressora;

    public ConfImpressoraTipoModelo() {
    }

    /**
     * Sets both link values at once and leaves id null. The no-argument constructor leaves all
     * three fields null.
     */
    public ConfImpressoraTipoModelo(Long idConfiguracaoImpressora, TipoModelo tipoModelo) {
        this.idConfiguracaoImpressora = idConfiguracaoImpressora;
        this.tipoModelo = tipoModelo;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoModelo getTipoModelo() {
        return tipoModelo;
    }
}
