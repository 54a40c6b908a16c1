/*
 * Asks for a CPF on the pinpad and returns the value the library hands back. The start call must
 * return the continue code. The loop then keeps calling continuarFuncao until success and turns
 * any other return into an exception. The bflag array is shared with the caller, and its first
 * element acts as a cancel flag checked on every round.
 */
package br.telnerio.tef.infraestrutura.sitef;

import br.telnerio.tef.domain.exceptions.UniTefException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class SitefCpf {
    private static final Logger log = LoggerFactory.getLogger(SitefCpf.class);
    private final SitefClient client;
    /**
     * Only element 0 is read; once it is true, each later continuarFuncao call passes -1.
     */
    private final boolean[] bflag;

    public SitefCpf(Sitef tef, boolean[] bflag) {
        this.bflag = bflag;
        this.client = tef.getClient();
    }

    public String getCpf() throws UniTefException {
        iniciarFuncao();
        return continuarFuncao();
    }

    private void iniciarFuncao() throws UniTefException {
        // Passed unchanged to the pinpad call as the request text.
        String cpf = "011111INFORME O CPF                   CONFIRMA O CPF? ";
        int ret = client.obterDadoPinpad(cpf);
        if (ret != SitefConst.CONTINUA_FUNCAO) {
            throw SitefErro.continuaFuncao(ret, "");
        }
    }

    private String continuarFuncao() throws UniTefException {

        int continua = 0;
        String cpf = "";
        int ret = SitefConst.CONTINUA_FUNCAO;

        while (ret == SitefConst.CONTINUA_FUNCAO) {
            if (bflag[0]) {
                log.info("O usuário cancelou a identificação de CPF");
                // Never reset, so once cancelled every remaining round sends -1.
                continua = -1;
            }

            ret = client.continuarFuncao(continua);

            if (ret != SitefConst.SUCESSO && ret != SitefConst.CONTINUA_FUNCAO) {
                throw SitefErro.continuaFuncao(ret, "");
            }

            int comando = client.getComando();
            int tipoCampo = client.getTipoCampo();
            String bufferString = client.getBuffer();

            log.info("{};{}", comando, tipoCampo);

            //CMD_ARMAZENAR
            if (client.getComando() == 0 && client.getTipoCampo() == SitefConst.TPC_DADO_PINPAD) {
                // Keeps the buffer after its first four characters. A later matching store
                // overwrites an earlier one, and if none arrives the empty string is returned.
                cpf = bufferString.substring(4);
            }
        }

        return cpf;
    }


}
