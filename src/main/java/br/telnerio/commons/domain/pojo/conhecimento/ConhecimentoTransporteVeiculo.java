/*
 * Links a ConhecimentoTransporte to one meio de transporte through idMeioTransporte, and keeps
 * that entry's code, name and placa as strings beside the id. Nothing keeps those strings in step
 * with the id; each setter writes only its own field.
 */
package br.telnerio.commons.domain.pojo.conhecimento;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ConhecimentoTransporteVeiculo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idMeioTransporte;
    private Long idConhecimentoTransporte;
    private String codigoMeioTransporte;
    private String nomeMeioTransporte;
    /**
     * The placa is kept as the given String, with no format or length check.
     */
    private String placaMeioTransporte;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdMeioTransporte() {
        return idMeioTransporte;
    }

    public void setIdMeioTransporte(Long valor) {
        idMeioTransporte = valor;
    }

    public void setIdConhecimentoTransporte(Long valor) {
        idConhecimentoTransporte = valor;
    }

    public void setCodigoMeioTransporte(String valor) {
        codigoMeioTransporte = valor;
    }

    public void setNomeMeioTransporte(String valor) {
        nomeMeioTransporte = valor;
    }

    public void setPlacaMeioTransporte(String valor) {
        placaMeioTransporte = valor;
    }
}
