package br.telnerio.commons.modulo.r2d2rest.conversor;

import br.telnerio.commons.core.importacao.UnicoImportacaoException;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.GeradorOrcamentoFaturamento;
import java.util.List;

public class GeradorOrcamentoFaturamentoRest {

    private List<UnicoImportacaoException> erros;
    private GeradorOrcamentoFaturamento geradorOrcamentoFaturamento;
    private List<UnicoImportacaoException> avisos;

    public List<UnicoImportacaoException> getErros() {
        return erros;
    }

    public GeradorOrcamentoFaturamento getGeradorOrcamentoFaturamento() {
        return geradorOrcamentoFaturamento;
    }

    public List<UnicoImportacaoException> getAvisos() {
        return avisos;
    }
}
