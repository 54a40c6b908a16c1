/*
 * Hands out operation numbers from a single native query whose result must be numeric. Unlike the
 * other rule classes, it keeps its own eager static instance instead of going through
 * PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;

import unnamed.XorStringDecoderB;

/**
 * Numeração das operações do PDV (COO): cada número é reservado no banco, na tabela de numeração das operações
 * (chave serial), de modo que duas gravações simultâneas nunca recebem o mesmo número.
 */
public class NumeracaoOperacaoRN {

    private static final NumeracaoOperacaoRN INSTANCE = new NumeracaoOperacaoRN();

    public static NumeracaoOperacaoRN getInstance() {
        return INSTANCE;
    }

    /**
     * Reserva e devolve o próximo número de operação.
     *
     * @param sessao - sessão do PDV que grava a operação
     */
    public int getProximoNumero(Sessao sessao) {
        Object numero = SqlNativo.executaQueryValor(XorStringDecoderB.decode(""));
        // A null result or any non-Number value raises UnicoMensagemUsuarioException instead of
        // returning a number. intValue narrows any wider numeric type the query returns.
        if (!(numero instanceof Number)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        return ((Number) numero).intValue();
    }
}
