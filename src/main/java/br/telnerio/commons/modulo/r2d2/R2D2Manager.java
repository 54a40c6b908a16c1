package br.telnerio.commons.modulo.r2d2;

public class R2D2Manager {

    private String consultaSegundos;

    public String getConsultaSegundos() {
        return consultaSegundos;
    }
}
