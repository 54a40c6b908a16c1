/*
 * Runs the SiTef administrative function. It starts FUNCAO_ADM with no extra parameters, requires
 * CONTINUA_FUNCAO back, and lets the inherited continuarFuncao loop drive the menus. It then
 * builds a TefAdmResponse from the collected dados: receipts, NSUs, authorization and transaction
 * date-time.
 */
package br.telnerio.tef.infraestrutura.sitef;

import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefAdmResponse;
import br.telnerio.tef.domain.model.TefRequest;
import br.telnerio.tef.domain.port.UniTefView;

import unnamed.XorStringDecoderB;

/**
 * Menu administrativo do SiTef (função 110): o operador escolhe a operação (cancelamento, reimpressão, consultas)
 * nos menus da CliSiTef; a resposta traz os comprovantes e a identificação da transação.
 */
class SitefAdm extends SitefFluxo {

    SitefAdm(TefRequest request, UniTefView view, Sitef tef) {
        super(request, view, tef);
    }

    public TefAdmResponse adm() throws UniTefException {
        int ret = client.iniciarFuncaoSitef(SitefConst.FUNCAO_ADM, "", request);
        // Any other start code, including an immediate success, is turned into a configuration
        // error.
        if (ret != SitefConst.CONTINUA_FUNCAO) {
            throw SitefErro.configuracao(ret, XorStringDecoderB.decode(""));
        }
        continuarFuncao();
        return getResponse();
    }

    private TefAdmResponse getResponse() throws UniTefException {
        TefAdmResponse response = new TefAdmResponse();
        // Every text field defaults to an empty string when CliSiTef did not send it.
        response.setViaCliente(dados.getString(SitefConst.TPC_VIA_CLIENTE, ""));
        response.setViaLoja(dados.getString(SitefConst.TPC_VIA_LOJA, ""));
        response.setNsu(dados.getString(SitefConst.TPC_NSU, ""));
        response.setNsuHost(dados.getString(SitefConst.TPC_NSU_HOST, ""));
        response.setNsuHostCancelado(dados.getString(SitefConst.TPC_NSU_HOST_CANCELAMENTO, ""));
        response.setAutorizacao(dados.getString(SitefConst.TPC_AUTORIZACAO, ""));
        // The date-time field is read as a 14-digit year-to-second value.
        response.setDataHoraTransacao(dados.getDateTime(SitefConst.TPC_DATA_HORA_TRANSACAO, "yyyyMMddHHmmss"));
        return response;
    }

    // no menu administrativo todo pedido vai ao operador
    @Override
    protected boolean isRespostaAutomatica(int tipoCampo) {
        return false;
    }
}
