package br.telnerio.commons.modulo.unisync;

public class UnisyncHost {

    private String portaEscuta;
    private String portaEntrada;

    public String getPortaEscuta() {
        return portaEscuta;
    }

    public String getPortaEntrada() {
        return portaEntrada;
    }
}
