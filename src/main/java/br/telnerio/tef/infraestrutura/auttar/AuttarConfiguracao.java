/*
 * Loads the native library through CarregaDLL, wraps it in an AuttarClient and starts it with the
 * given config, returning the client only when startup returns "00" and throwing otherwise.
 */
package br.telnerio.tef.infraestrutura.auttar;

import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefConfig;
import br.telnerio.tef.infraestrutura.CarregaDLL;

class AuttarConfiguracao {

    AuttarClient configurar(TefConfig config) throws UniTefException {
        AuttarJNA jna = CarregaDLL.carregar(new AuttarDLL(), AuttarJNA.class);
        AuttarClient client = new AuttarClient(jna);
        String result = client.iniciarClient(config);
        if (!result.equals(AuttarConst.SUCESSO)) {
            throw AuttarErroUtil.getExceptionFuncao(result, "Erro ao configurar o TEF Auttar");
        }
        return client;
    }

}
