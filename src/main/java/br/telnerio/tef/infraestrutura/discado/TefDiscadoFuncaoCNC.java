package br.telnerio.tef.infraestrutura.discado;

import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.utils.EnchantedMap;

import static br.telnerio.tef.infraestrutura.discado.TefDiscadoConst.DATA_TRANSACAO;
import static br.telnerio.tef.infraestrutura.discado.TefDiscadoConst.HEADER;
import static br.telnerio.tef.infraestrutura.discado.TefDiscadoConst.HORA_TRANSACAO;
import static br.telnerio.tef.infraestrutura.discado.TefDiscadoConst.IDENTIFICACAO;
import static br.telnerio.tef.infraestrutura.discado.TefDiscadoConst.MOEDA_REAL;
import static br.telnerio.tef.infraestrutura.discado.TefDiscadoConst.NOME_REDE;
import static br.telnerio.tef.infraestrutura.discado.TefDiscadoConst.NSU_HOST;
import static br.telnerio.tef.infraestrutura.discado.TefDiscadoConst.TRAILER;
import static br.telnerio.tef.infraestrutura.discado.TefDiscadoConst.VALOR;

/**
 * Função de cancelamento da transação no TEF Discado.
 * Função responsável por enviar a função CNC, aguardar confirmação da requisição e retorno dela.
 */
class TefDiscadoFuncaoCNC extends TefDiscadoFuncao {

    /**
     * Pendência da transação.
     */
    private final TefDiscadoTransacaoPendente pendencia;

    /**
     * Instancia a função de cancelamento da transação no TEF Discado.
     *
     * @param pendencia pendência da transação
     */
    TefDiscadoFuncaoCNC(TefDiscadoTransacaoPendente pendencia) {
        this.pendencia = pendencia;
    }

    /**
     * Executa a função de cancelamento da transação no TEF Discado.
     * Grava o arquivo de requisição, aguarda o status da requisição e aguarda o retorno da função.
     *
     * @return retorno da função
     * @throws UniTefException Caso ocorra algum erro na função
     */
    public EnchantedMap<String> exec() throws UniTefException {
        int sequencial = new TefDiscadoSequencial().add();
        addCampos(sequencial);
        gravar();
        aguardarStatus(sequencial);
        // The same 600-second limit as ADM is used, since a cancellation may also need operator
        // interaction.
        return lerRetorno(600, sequencial);
    }

    /**
     * Adiciona os campos necessários para a função de cancelamento da transação no TEF Discado.
     *
     * @param sequencial identificação da transação
     */
    private void addCampos(int sequencial) {
        add(HEADER, "CNC");
        add(IDENTIFICACAO, sequencial);
        // The value is a BigDecimal and is written in cents by the base class formatter.
        add(VALOR, pendencia.getValor());
        add(NOME_REDE, pendencia.getNomeRede());
        add(NSU_HOST, pendencia.getNsuHost());
        // Date and time are written as ddMMyyyy and HHmmss, so the original transaction date and
        // time must be kept in the pending record.
        add(DATA_TRANSACAO, pendencia.getDataHoraTransacao().toLocalDate());
        add(HORA_TRANSACAO, pendencia.getDataHoraTransacao().toLocalTime());
        add(TRAILER, MOEDA_REAL);
    }

}
