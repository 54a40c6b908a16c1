/*
 * Builds a ready ElginTefClient in three DLL steps in a fixed order: TCP endpoint, PDV data, then
 * operation start. Any failed step aborts with a UniTefException, and no client is returned.
 */
package br.telnerio.tef.infraestrutura.elgin;

import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefConfig;
import br.telnerio.tef.infraestrutura.CarregaDLL;

/**
 * Configura o JNA para comunicar com a DLL do TEF Elgin
 */
class ElginTefConfiguracao {

    public ElginTefClient configurar(final TefConfig config) throws UniTefException {
        final var jna = CarregaDLL.carregar(new ElginTefDLL(), ElginTefJNA.class);
        final var client = new ElginTefClient(jna);
        var result = client.setClientTCP(config);
        if (!result.isOk()) {
            throw new UniTefException("Erro ao configurar IP no TEF Elgin");
        }
        result = client.configurarDadosPdv(config);
        if (!result.isOk()) {
            throw new UniTefException("Erro ao configurar dados do PDV no TEF Elgin");

        }
        result = client.iniciarOperacao();
        if (!result.isOk()) {
            throw new UniTefException("Erro ao inicar operação no TEF Elgin: " + result.getMensagemErro());
        }
        //Pega o último sequencial para utiliza-lo posteriormente.
        client.setSequencial(result.getSequencial());
        return client;
    }
}
