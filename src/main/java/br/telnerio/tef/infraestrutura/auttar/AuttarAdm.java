/*
 * Runs an administrative operation, a reversal or a receipt reprint, through the client inherited
 * from AuttarFluxo. adm first has the menu view capture the choice, and an amount for PIX
 * reversals, and starts the transaction. It then hands over to the inherited continuation, creates
 * the control file only for reversals, and finally maps the collected fields into a
 * TefAdmResponse.
 */
package br.telnerio.tef.infraestrutura.auttar;

import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefAdmResponse;
import br.telnerio.tef.domain.model.TefRequest;
import br.telnerio.tef.domain.port.UniTefView;

class AuttarAdm extends AuttarFluxo {

    private final TefRequest request;
    private final AuttarAdmView viewAdm;

    AuttarAdm(TefRequest request, UniTefView view, AuttarTef tef) {
        super(request, view, tef);
        this.request = request;
        this.viewAdm = new AuttarAdmView(view);
    }

    public TefAdmResponse adm() throws UniTefException {
        iniciarFuncao();
        continuarFuncao();
        // The top-menu choice is still held by viewAdm after the flow, so reprints skip the
        // control file.
        if (viewAdm.isEstorno()) {
            criarArquivoControle();
        }
        return getResponse();
    }

    private void iniciarFuncao() throws UniTefException {
        viewAdm.capturarDados();
        request.setValor(viewAdm.getValor());
        // The submenu code, e.g. "431" for a PIX reversal, is the operation; the empty parameter
        // makes the client send "[]".
        String result = client.iniciarTransacao(viewAdm.getOperacao(), "", request);
        if (!result.equals(AuttarConst.SUCESSO)) {
            // Any return code other than "00" aborts before the continuation starts.
            throw AuttarErroUtil.getExceptionFuncao(result, "Erro ao iniciar ADM Auttar");
        }
    }

    private TefAdmResponse getResponse() {
        TefAdmResponse response = new TefAdmResponse();
        response.setNsu(dados.getString(AuttarConst.TPC_NSU, ""));
        response.setNsuHost(dados.getString(AuttarConst.TPC_NSU_HOST, ""));
        response.setAutorizacao(dados.getString(AuttarConst.TPC_AUTORIZACAO, ""));
        response.setNsuHostCancelado(dados.getString(AuttarConst.TPC_NSU_CANCELADO, ""));
        response.setViaCliente(getComprovante(AuttarConst.TPC_VIA_CLIENTE, AuttarConst.TPC_VIA_CLIENTE_REIMP));
        response.setViaLoja(getComprovante(AuttarConst.TPC_VIA_LOJA, AuttarConst.TPC_VIA_LOJA_REIMP));
        // The pattern puts day, month and year before hours, minutes and seconds.
        response.setDataHoraTransacao(dados.getDateTime(AuttarConst.TPC_DATA_TRANSACAO, AuttarConst.TPC_HORA_TRANSACAO, "ddMMyyyyHHmmss"));
        return response;
    }

    private String getComprovante(String p1, String p2) {
        // Prefers the first field, falls back to the reprint field and then to ""; backslashes
        // become line breaks, so "A\B" prints as two lines.
        return dados.getString(p1, dados.getString(p2, "")).replace("\\", "\n");
    }

    @Override
    protected boolean isRespostaAutomatica(String campo) {
        // Returns false for every field.
        return false;
    }

}
