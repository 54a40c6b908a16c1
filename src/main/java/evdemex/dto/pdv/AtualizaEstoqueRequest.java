/*
 * Describes a stock update driven by the ECF movement: the moment it refers to and the identifying
 * data of the ECF device (brand, model, serial number, type and ecfLetraMFAdicional). Every field
 * is an object reference, so each stays null until its setter is called, and the class does no
 * validation or conversion of its own.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.core.sistema.StatelessRequest;

import java.time.LocalDateTime;

// Atualização de estoque a partir do movimento do ECF
public class AtualizaEstoqueRequest extends StatelessRequest {

    /**
     * A LocalDateTime has no zone or offset and is kept exactly as set, so the caller decides
     * which local clock it represents.
     */
    private LocalDateTime dataHora;
    private String ecfLetraMFAdicional;
    private String ecfMarca;
    private String ecfModelo;
    private String ecfNumeroSerie;
    private String ecfTipo;

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime dataHora) {
        this.dataHora = dataHora;
    }

    public String getEcfLetraMFAdicional() {
        return ecfLetraMFAdicional;
    }

    public void setEcfLetraMFAdicional(String ecfLetraMFAdicional) {
        this.ecfLetraMFAdicional = ecfLetraMFAdicional;
    }

    public String getEcfMarca() {
        return ecfMarca;
    }

    public void setEcfMarca(String ecfMarca) {
        this.ecfMarca = ecfMarca;
    }

    public String getEcfModelo() {
        return ecfModelo;
    }

    public void setEcfModelo(String ecfModelo) {
        this.ecfModelo = ecfModelo;
    }

    public String getEcfNumeroSerie() {
        return ecfNumeroSerie;
    }

    public void setEcfNumeroSerie(String ecfNumeroSerie) {
        this.ecfNumeroSerie = ecfNumeroSerie;
    }

    public String getEcfTipo() {
        return ecfTipo;
    }

    public void setEcfTipo(String ecfTipo) {
        this.ecfTipo = ecfTipo;
    }
}
