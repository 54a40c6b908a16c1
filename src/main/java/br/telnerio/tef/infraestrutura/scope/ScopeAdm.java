/*
 * Runs an administrative operation, refund or receipt reprint, on top of the inherited Scope flow.
 * adm() first gathers the operator's choice through ScopeAdmView, opens a session and starts the
 * matching Scope function. It then hands over to continuarFuncao and only afterwards builds the
 * TefAdmResponse, which reads the choice kept in viewAdm and the inherited cupom.
 */
package br.telnerio.tef.infraestrutura.scope;

import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefAdmResponse;
import br.telnerio.tef.domain.model.TefRequest;
import br.telnerio.tef.domain.port.UniTefView;

class ScopeAdm extends ScopeFluxo {

    /**
     * Keeps the menu choice and amount from iniciarFuncao until getResponse reads them.
     */
    private final ScopeAdmView viewAdm;

    public ScopeAdm(TefRequest request, UniTefView view, ScopeTef tef) {
        super(request, view, tef);
        this.viewAdm = new ScopeAdmView(view);
    }

    public TefAdmResponse adm() throws UniTefException {
        iniciarFuncao();
        continuarFuncao();
        return getResponse();
    }

    private void iniciarFuncao() throws UniTefException {
        viewAdm.capturarDados();
        abrirSessao();
        int ret = 0;
        // Any choice other than refund, including one that matched no option, takes the reprint
        // call; a nonzero return code aborts with an exception.
        if (viewAdm.isEstorno()) {
            ret = client.cancelamento(viewAdm.getValor());
        } else { // reimpressao
            ret = client.reimpressao();
        }
        if (ret != 0) {
            throw ScopeErro.excecao(ret, "Erro ao iniciar pagamento no Scope: ");
        }
    }

    @Override
    protected boolean isRespostaAutomatica() {
        return false;
    }

    private TefAdmResponse getResponse() throws UniTefException {
        TefAdmResponse response = new TefAdmResponse();

        if (viewAdm.isEstorno()) {
            // Refund fields come from the handle of transaction 0; if any field read fails it
            // throws, and no response is returned.
            int handle = client.obtemHandler(0);
            String autorizacao = client.getBit1(handle, 256, "Autorização");
            String dataTransacao = client.getBit1(handle, 16, "Data da transacao");
            String horaTransacao = client.getBit1(handle, 8, "Hora da transacao");
            String nsuHost = client.getBit1(handle, 16384, "NSU Host");
            String nsu = client.getBit1(handle, 4, "NSU");
            String nsuHostCancelamento = client.getBit2(handle, 4096, "NSU Host cancelamento");
            response.setNsu(nsu);
            response.setNsuHost(nsuHost);
            response.setNsuHostCancelado(nsuHostCancelamento);
            response.setAutorizacao(autorizacao);
            response.setDataHoraTransacao(toDataTransacao(dataTransacao, horaTransacao));
        }

        // The customer copy is the header followed by the customer text, while the store copy has
        // no header; both are filled for reprints too.
        response.setViaCliente(cupom.cabec + cupom.cpCliente);
        response.setViaLoja(cupom.cpLoja);
        return response;
    }
}
