package br.telnerio.commons.modulo.r2d2rest.conversor;

import br.telnerio.commons.core.importacao.UnicoImportacaoException;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.GeradorPedido;
import java.util.List;

public class GeradorDAVRestCommon {

    private List<UnicoImportacaoException> erros;
    private GeradorPedido geradorPedidoFaturamento;
    private List<UnicoImportacaoException> avisos;
    private String geradorOrcamentoFaturamento;
    private String geradorDav;

    public List<UnicoImportacaoException> getErros() {
        return erros;
    }

    public GeradorPedido getGeradorPedidoFaturamento() {
        return geradorPedidoFaturamento;
    }

    public List<UnicoImportacaoException> getAvisos() {
        return avisos;
    }

    public String getGeradorOrcamentoFaturamento() {
        return geradorOrcamentoFaturamento;
    }

    public String getGeradorDav() {
        return geradorDav;
    }
}
