/*
 * Turns a failed DestaxaResult into a logged UniTefException. The message comes from the result's
 * own "mensagem" key when present, otherwise from a fixed table of Destaxa return codes, otherwise
 * "Erro desconhecido". Callers add an optional prefix and throw the returned exception themselves.
 */
package br.telnerio.tef.infraestrutura.destaxa;

import br.telnerio.tef.domain.exceptions.UniTefException;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class DestaxaErro {
    private static final Logger log = LoggerFactory.getLogger(DestaxaErro.class);
    /**
     * Keyed by the two-character code from DestaxaClient. Callers treat "99" as a step to
     * continue, and DestaxaConfiguracao accepts "A1", before either code could reach this table.
     */
    private static final Map<String, String> erros;

    static {
        erros = new HashMap<>();
        erros.put("03", "Transação cancelada pelo operador.");
        erros.put("04", "Transação cancelada pelo cliente.");
        erros.put("05", "Dados coletados insuficientes ou invalidos");
        erros.put("06", "Problemas entre o V$PagueClient e V$PagueServer.");
        erros.put("07", "Problemas entre o V$PagueServer e a Rede.");
        erros.put("08", "Tempo limite de espera excedido.");
        erros.put("09", "Transação foi cancelada");
        erros.put("99", "Cliente solicita uma ação da AC. Pode ser imprimir um texto na tela ou realizar uma coleta");
        erros.put("FF", "Parâmetros passados para a API são inválidos.");
        erros.put("F0", "A chamada a API é invalida. Este erro pode aconter quando chamar alguma API na sequencia errada.");
        erros.put("F1", "Erro de comunicacao com o client do Destaxa");
        erros.put("F2", "Erro interno da DLL. Este erro indica falta de recursos para alocar memória ou de disco.");
        erros.put("FE", "Erro não identificado ou inesperado.");
        erros.put("A0", "Uma ou mais transação não foi confirmada corretamente. Será necessário verificar os logs para mais detalhes.");
        erros.put("A1", "Existem transações não confirmada. Será necessário que as confirme ou cancele antes de iniciar novas transações.");
    }

    private DestaxaErro() {
    }

    /**
     * Builds the exception but does not throw it. For example, code "08" with no mensagem and
     * complemento "Erro ao ler CPF no pinpad: " gives "Erro ao ler CPF no pinpad: Tempo limite de
     * espera excedido."
     */
    public static UniTefException excecao(DestaxaResult result, String complemento) {
        String erro;
        if (complemento.isEmpty()) {
            erro = getErro(result);
        } else {
            erro = complemento + getErro(result);
        }

        log.error(erro);
        return new UniTefException(erro);
    }

    private static String getErro(DestaxaResult result) {
        String msg = result.getMap().getString("mensagem", "");
        if (!msg.isEmpty()) {
            return msg;
        }
        return erros.getOrDefault(result.getCode(), "Erro desconhecido");
    }
}
