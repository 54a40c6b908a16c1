/*
 * Header generator for billing orders received through the REST API. Only a constructor is
 * declared, so all behaviour is inherited from GeradorDAVRestCommon.
 */
package br.telnerio.commons.modulo.r2d2rest.conversor;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.modulo.r2d2rest.pojo.DavREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.PagamentoREST;

import java.util.List;

/** Gerador do cabecalho recebido pela API REST (ver {@link GeradorDAVRestCommon}). */
public class GeradorPedidoFaturamentoRest extends GeradorDAVRestCommon {

    /**
     * Hands the session, DAV, row number and payments to the base constructor as given; base
     * exceptions propagate.
     */
    public GeradorPedidoFaturamentoRest(Sessao sessao, DavREST davRest, int linha, List<PagamentoREST> pagamentos) throws UnicoMensagemUsuarioException {
        super(sessao, davRest, linha, pagamentos);
    }
}
