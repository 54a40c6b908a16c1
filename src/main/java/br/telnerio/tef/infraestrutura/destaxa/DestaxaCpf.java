/*
 * Reads a CPF typed on the pinpad through a dedicated Destaxa transaction, using the shared client
 * and a cancel flag owned by the caller.
 */
package br.telnerio.tef.infraestrutura.destaxa;

import static br.telnerio.tef.infraestrutura.destaxa.DestaxaConst.CPF;
import static br.telnerio.tef.infraestrutura.destaxa.DestaxaErro.excecao;

import br.telnerio.tef.domain.exceptions.UniTefException;

import java.util.Collections;

class DestaxaCpf {
    private final boolean[] bflag;
    private final DestaxaClient client;

    public DestaxaCpf(DestaxaTef tef, boolean[] bflag) {
        this.bflag = bflag;
        this.client = tef.getClient();
    }

    public String getCpf() throws UniTefException {
        DestaxaResult result = client.iniciarTransacao(CPF, Collections.singletonMap("coleta_pinpad_formato", "1"));

        // Replies with an empty string at each "99" step, so nothing is shown or collected here
        // while the pinpad works.
        while (result.getCode().equals("99")) {
            result = client.continuarTransacao("");
        }

        String code = result.getCode();
        // The flag is checked before the code, so a caller that sets bflag[0] turns even a "00"
        // result into a cancellation.
        if (bflag[0] || code.equals("09")) {
            throw new UniTefException("Cancelado pelo usuário");
        }

        if (!code.equals("00")) {
            throw excecao(result, "Erro ao ler CPF no pinpad: ");
        }

        return result.getMap().getString("informacao", "");
    }
}
