/*
 * Sends one CRT request and returns its reply. It takes a new sequence number and adds the request
 * fields under their codes. It then writes them, waits for the status of that sequence number, and
 * reads the reply back as a map.
 */
package br.telnerio.tef.infraestrutura.discado;

import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefConfig;
import br.telnerio.tef.domain.model.TefRequest;
import br.telnerio.tef.utils.EnchantedMap;

class TefDiscadoFuncaoCRT extends TefDiscadoFuncao {

    private final TefRequest request;
    private final TefConfig config;

    /**
     * Executa a função de crédito
     */
    public TefDiscadoFuncaoCRT(TefRequest request, TefConfig config) {
        this.request = request;
        this.config = config;
    }

    public EnchantedMap<String> exec() throws UniTefException {
        // The same number goes into field 001-000 and into aguardarStatus and lerRetorno, so all
        // three calls must get this one value.
        int sequencial = new TefDiscadoSequencial().add();
        addCampos(sequencial);
        gravar();
        aguardarStatus(sequencial);
        return lerRetorno(600, sequencial);
    }

    private void addCampos(int sequencial) {
        add("000-000", "CRT");
        add("001-000", sequencial); // Identificação do Requerimento
        add("003-000", request.getValor()); // Valor total da transação
        add("004-000", "0"); // Moeda (0)
        // The application name and version are joined with a comma, so a name "App" and version
        // "1.0" are sent as "App,1.0".
        add("701-000", String.join(",", config.getNomeAplicacao(), config.getVersaoAplicacao()));
        add("706-000", "3"); // Opção da função de CRT (3)
        add("716-000", "Empresa Exemplo Sistemas");
        add("999-999", "0"); // Final do bloco de dados
    }

}
