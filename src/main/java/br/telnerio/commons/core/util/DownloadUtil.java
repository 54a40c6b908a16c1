package br.telnerio.commons.core.util;

public class DownloadUtil {

    private String erroProcessoListener;

    public String getErroProcessoListener() {
        return erroProcessoListener;
    }

    public void setErroProcessoListener(String erroProcessoListener) {
        this.erroProcessoListener = erroProcessoListener;
    }
}
