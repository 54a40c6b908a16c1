package br.telnerio.commons.modulo.r2d2rest.conversor;

import br.telnerio.commons.core.importacao.UnicoImportacaoException;
import br.telnerio.commons.modulo.pvdav.regranegocio.GeradorDav;
import java.util.List;

public class GeradorDavRest {

    private List<UnicoImportacaoException> erros;
    private GeradorDav geradorDav;
    private List<UnicoImportacaoException> avisos;

    public List<UnicoImportacaoException> getErros() {
        return erros;
    }

    public GeradorDav getGeradorDav() {
        return geradorDav;
    }

    public List<UnicoImportacaoException> getAvisos() {
        return avisos;
    }
}
