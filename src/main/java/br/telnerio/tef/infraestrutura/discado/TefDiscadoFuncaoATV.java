package br.telnerio.tef.infraestrutura.discado;

import br.telnerio.tef.domain.exceptions.UniTefException;

import static br.telnerio.tef.infraestrutura.discado.TefDiscadoConst.HEADER;
import static br.telnerio.tef.infraestrutura.discado.TefDiscadoConst.IDENTIFICACAO;
import static br.telnerio.tef.infraestrutura.discado.TefDiscadoConst.MOEDA_REAL;
import static br.telnerio.tef.infraestrutura.discado.TefDiscadoConst.TRAILER;

/**
 * Função de atividade do TEF Discado.
 * Função responsável por enviar a função ATV e aguardar o status da requisição.
 */
class TefDiscadoFuncaoATV extends TefDiscadoFuncao {

    /**
     * Executa a função de atividade do TEF Discado.
     * Grava o arquivo de requisição e aguarda o status da requisição.
     *
     * @throws UniTefException Caso ocorra algum erro na função
     */
    public void exec() throws UniTefException {
        // ATV waits only for the status file and reads no response; it only checks that the TEF is
        // active.
        int sequencial = new TefDiscadoSequencial().add();
        addCampos(sequencial);
        gravar();
        aguardarStatus(sequencial);
    }

    /**
     * Adiciona os campos necessários para a função de atividade do TEF Discado.
     *
     * @param sequencia sequencial da função
     */
    private void addCampos(int sequencia) throws UniTefException {
        add(HEADER, "ATV");
        add(IDENTIFICACAO, sequencia);
        add(TRAILER, MOEDA_REAL);
    }

}
