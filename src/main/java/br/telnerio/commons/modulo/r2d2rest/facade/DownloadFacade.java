package br.telnerio.commons.modulo.r2d2rest.facade;

public class DownloadFacade {

    private String versaoSistema;

    public String getVersaoSistema() {
        return versaoSistema;
    }
}
