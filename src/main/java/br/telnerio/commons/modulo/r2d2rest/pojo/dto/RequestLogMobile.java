/*
 * Carries a log file from the app as Base64 text with its file name and session type; there are
 * only getters, so the fields stay null unless filled from outside these methods.
 */
package br.telnerio.commons.modulo.r2d2rest.pojo.dto;

import br.telnerio.commons.domain.pojo.enuns.TipoSessaoUnimobile;

public class RequestLogMobile {

    private TipoSessaoUnimobile tipoSessao;
    private String logBase64;
    private String nomeArquivo;

    public TipoSessaoUnimobile getTipoSessao() {
        return tipoSessao;
    }

    public String getLogBase64() {
        return logBase64;
    }

    public String getNomeArquivo() {
        return nomeArquivo;
    }
}
