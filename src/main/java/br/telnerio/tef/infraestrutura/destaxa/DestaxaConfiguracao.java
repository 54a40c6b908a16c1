/*
 * Loads the native Destaxa library, starts a DestaxaClient with the application's settings and
 * returns it for the transaction classes to use. A startup code of "A1" is accepted but flags the
 * client so that DestaxaFinalizacao finalizes the open transaction first. Any code other than "00"
 * throws.
 */
package br.telnerio.tef.infraestrutura.destaxa;

import static br.telnerio.tef.infraestrutura.destaxa.DestaxaErro.excecao;

import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefConfig;
import br.telnerio.tef.infraestrutura.CarregaDLL;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

class DestaxaConfiguracao {

    public DestaxaClient configurar(TefConfig config) throws UniTefException {

        DestaxaJNA jna = CarregaDLL.carregar(new DestaxaDLL(), DestaxaJNA.class);

        DestaxaClient client = new DestaxaClient(jna);

        DestaxaResult result = client.iniciarClient(getParametrosConfiguracao(config));

        if (result.getCode().equals("A1")) {
            client.setTransacaoNaoConcluida(true);
        } else if (!result.getCode().equals("00")) {
            throw excecao(result, "");
        }

        return client;
    }

    private Map<String, String> getParametrosConfiguracao(TefConfig config) {
        Map<String, String> chaves = new HashMap<>();

        chaves.put("endereco_comunicacao_client", "localhost");
        chaves.put("aplicacao", config.getNomeAplicacao());
        chaves.put("versao", config.getVersaoAplicacao());
        chaves.put("aplicacao_tela", config.getMensagemPinpad());
        chaves.put("diretorio_trabalho", config.getDiretorioLog());
        // Uses the machine's local date in ISO year-month-day form, so each day's configuration
        // writes to its own log file name.
        chaves.put("nome_arquivo_log", String.join("", "destaxa-", LocalDate.now().toString(), ".log"));
        chaves.put("nivel_log", "1");
        chaves.put("tam_max_log", "5");

        return chaves;
    }

}
