package br.telnerio.tef.infraestrutura.discado;

import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefConfig;
import br.telnerio.tef.utils.EnchantedMap;

import static br.telnerio.tef.infraestrutura.discado.TefDiscadoConst.FUNCIONALIDADE;
import static br.telnerio.tef.infraestrutura.discado.TefDiscadoConst.FUNC_TROCO_DESCONTO;
import static br.telnerio.tef.infraestrutura.discado.TefDiscadoConst.HEADER;
import static br.telnerio.tef.infraestrutura.discado.TefDiscadoConst.IDENTIFICACAO;
import static br.telnerio.tef.infraestrutura.discado.TefDiscadoConst.MOEDA_REAL;
import static br.telnerio.tef.infraestrutura.discado.TefDiscadoConst.NOME_APLICACAO;
import static br.telnerio.tef.infraestrutura.discado.TefDiscadoConst.SOFTWARE_HOUSE;
import static br.telnerio.tef.infraestrutura.discado.TefDiscadoConst.TRAILER;

/**
 * Função de administração do TEF Discado.
 * Função responsável por enviar a função ADM, aguardar confirmação da requisição e retorno dela.
 */
class TefDiscadoFuncaoADM extends TefDiscadoFuncao {

    /**
     * Configuração do TEF Discado.
     */
    private final TefConfig config;

    /**
     * Instancia a função de administração do TEF Discado.
     *
     * @param config configuração do TEF Discado
     */
    public TefDiscadoFuncaoADM(TefConfig config) {
        this.config = config;
    }

    /**
     * Executa a função de administração do TEF Discado.
     * Grava o arquivo de requisição, aguarda o status da requisição e aguarda o retorno da função.
     *
     * @return retorno da função
     * @throws UniTefException Caso ocorra algum erro na função
     */
    public EnchantedMap<String> exec() throws UniTefException {
        // A new sequence number is taken on each exec, so the status and response must echo this
        // exact value.
        int sequencial = new TefDiscadoSequencial().add();
        addCampos(sequencial);
        gravar();
        aguardarStatus(sequencial);
        // The ADM response may wait up to 600 seconds because the operator interacts with the TEF
        // during the operation.
        return lerRetorno(600, sequencial);
    }

    /**
     * Adiciona os campos necessários para a função de administração do TEF Discado.
     */
    private void addCampos(int sequencial) {
        add(HEADER, "ADM");
        add(IDENTIFICACAO, sequencial);
        // Name and version are joined with a comma in one field, for example "App,1.0".
        add(NOME_APLICACAO, String.join(",", config.getNomeAplicacao(), config.getVersaoAplicacao()));
        add(FUNCIONALIDADE, FUNC_TROCO_DESCONTO);
        add(SOFTWARE_HOUSE, "Empresa Exemplo");
        // The currency code is sent under the trailer key, which closes the file because of the
        // sorted order.
        add(TRAILER, MOEDA_REAL);
    }

}
