package br.telnerio.commons.modulo.r2d2rest.conversor;

import br.telnerio.commons.core.importacao.UnicoImportacaoException;
import java.util.List;

public class GeradorOrcamentoFaturamentoItemRest {

    private List<UnicoImportacaoException> erros;

    public List<UnicoImportacaoException> getErros() {
        return erros;
    }
}
