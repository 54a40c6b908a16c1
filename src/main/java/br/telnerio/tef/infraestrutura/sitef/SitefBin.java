/*
 * Drives a CliSiTef card read only to collect the BIN, the last digits and the expiry date into a
 * TefBinResponse. lerBin starts the read, then calls continuarFuncao in a loop. After each step,
 * tratarComando examines the command and text the client stored, saving data fields or showing
 * messages on the view. The loop ends when CliSiTef stops returning CONTINUA_FUNCAO.
 */
package br.telnerio.tef.infraestrutura.sitef;

import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefBinResponse;
import br.telnerio.tef.domain.port.UniTefBinView;
import br.telnerio.tef.utils.TefUtil;

/**
 * Leitura do cartão no pinpad pela CliSiTef só para obter o BIN, os últimos dígitos e a validade (usados para escolher
 * a forma de pagamento antes da transação). As mensagens da CliSiTef vão à interface; o operador pode cancelar.
 */
class SitefBin {

    private static final int CMD_MSG_OPERADOR_CLIENTE = 3;
    private static final int CMD_EXIBIR_MSG_ESPERA = 22;
    private static final int ESPERA_SEGUNDOS = 5;

    private final SitefClient client;
    private final UniTefBinView view;

    SitefBin(Sitef tef, UniTefBinView view) {
        this.client = tef.getClient();
        this.view = view;
    }

    public TefBinResponse lerBin(boolean credito) throws UniTefException {
        int ret = client.lerTrilhaChip(credito);
        if (ret != SitefConst.CONTINUA_FUNCAO) {
            throw SitefErro.continuaFuncao(ret, "");
        }
        TefBinResponse response = new TefBinResponse();
        while (ret == SitefConst.CONTINUA_FUNCAO) {
            // The cancel flag is checked before every step. -1 tells CliSiTef to cancel and 0 to
            // go on; without a view the read never cancels.
            int continua = view != null && view.isCancelar() ? -1 : 0;
            ret = client.continuarFuncao(continua);
            // Only CONTINUA_FUNCAO and SUCESSO are accepted. A cancel or error code throws, so a
            // partly filled response is never returned.
            if (ret != SitefConst.CONTINUA_FUNCAO && ret != SitefConst.SUCESSO) {
                throw SitefErro.continuaFuncao(ret, "");
            }
            // Also runs after the final SUCESSO step, so data delivered with that step is kept.
            tratarComando(response);
        }
        return response;
    }

    private void tratarComando(TefBinResponse response) {
        int comando = client.getComando();
        String texto = client.getBuffer();
        // Only store commands carry data here; any field type other than BIN, last digits and
        // expiry is ignored.
        if (comando == SitefConst.CMD_ARMAZENAR) {
            int campo = client.getTipoCampo();
            if (campo == SitefConst.TPC_BIN) {
                response.setBin(texto);
            } else if (campo == SitefConst.TPC_ULTIMOS_DIGITOS_BIN) {
                response.setUltimosDigitos(texto);
            } else if (campo == SitefConst.TPC_DATA_VALIDADE_CARTAO) {
                response.setValidade(texto);
            }
        } else if (comando == CMD_MSG_OPERADOR_CLIENTE && view != null) {
            view.exibirMensagem(texto);
        } else if (comando == CMD_EXIBIR_MSG_ESPERA && view != null) {
            // Shows the wait message once a second for up to five seconds and stops early if the
            // operator cancels. Without a view, the wait is skipped.
            for (int segundos = ESPERA_SEGUNDOS; segundos > 0 && !view.isCancelar(); segundos--) {
                view.exibirMensagem(texto);
                TefUtil.esperar(1000);
            }
        }
    }
}
