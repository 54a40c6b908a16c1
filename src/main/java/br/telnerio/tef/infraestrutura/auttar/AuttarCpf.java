/*
 * Captures a CPF by running operation 908 through the shared client. getCpf starts it and keeps
 * calling continuarTransacao while it returns "99", letting coletarDados store each delivered
 * field, answer menus with "1" and decide on end-of-flow commands. The stored status field then
 * decides between returning the value under TPC_LEITURA_PINPAD and throwing.
 */
package br.telnerio.tef.infraestrutura.auttar;

import br.telnerio.tef.domain.exceptions.UniTefException;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class AuttarCpf {

    private static final Logger log = LoggerFactory.getLogger(AuttarCpf.class);
    private final AuttarTef tef;
    /**
     * One-element flag shared with the caller; true in bflag[0] is taken as an operator cancel.
     */
    private final boolean[] bflag;
    /**
     * Never cleared, so fields from an earlier getCpf on the same instance remain.
     */
    private final Map<String, String> mapDados = new HashMap<>();

    AuttarCpf(AuttarTef tef, boolean[] bflag) {
        this.tef = tef;
        this.bflag = bflag;
    }

    public String getCpf() throws UniTefException {
        AuttarClient client = tef.getClient();
        String result = client.iniciarCapturaCpf();
        if (!result.equals(AuttarConst.SUCESSO)) {
            throw new UniTefException("Erro ao capturar CPF: " + result);
        }

        result = AuttarConst.CONTINUAR;
        while (result.equals(AuttarConst.CONTINUAR)) {
            result = client.continuarTransacao();

            if (result.equals(AuttarConst.CONTINUAR)) {
                coletarDados(client);
            }
        }

        // A missing status counts as failure, like any value other than "00".
        String status = mapDados.getOrDefault(AuttarConst.TPC_STATUS_TRANSACAO, "");
        if (!status.equals(AuttarConst.SUCESSO)) {
            String codigoErro = mapDados.getOrDefault(AuttarConst.TPC_CODIGO_ERRO, "");
            String msgDisplay = mapDados.getOrDefault(AuttarConst.TPC_MENSAGEM_DISPLAY, "");
            // The error code and display message go into the exception, "" where missing.
            throw AuttarErroUtil.getExceptionFluxo(null, codigoErro, msgDisplay);
        }

        return mapDados.getOrDefault(AuttarConst.TPC_LEITURA_PINPAD, "");
    }

    private void coletarDados(AuttarClient client) {
        String comando = client.getComando();
        String campo = client.getCampo();
        String bufferString = client.getBuffer();
        log.info("CMD: {}; Campo: {}", comando, campo);

        if (comando.equals(AuttarConst.CMD_ARMAZENAR_VALOR)) {
            log.info("Armazenar valor");
            mapDados.put(campo, bufferString);
            client.resetar();

        } else if (comando.equals(AuttarConst.CMD_ENCERRAR_FLUXO)) {
            log.info("Verificar se encerra fluxo");
            // When cancelled, the command stays "08" for the next continue call; otherwise it is
            // overwritten with "00".
            if (bflag[0]) {
                log.info("Operador cancelou a leitura do CPF");
            } else {
                client.setComando(AuttarConst.CMD_DEFAULT);
            }

        } else if (comando.equals(AuttarConst.CMD_EXIBIR_MENU)) {
            log.info("Responder menu automaticamente");
            // Always answers with the first option.
            client.setBuffer("1");

        } else {
            // Any other command is acknowledged only by clearing field, length and aux.
            client.resetar();

        }
    }

}
