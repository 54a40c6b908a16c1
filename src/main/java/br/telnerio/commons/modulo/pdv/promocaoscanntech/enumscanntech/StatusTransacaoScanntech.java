/*
 * Enumerates the states a transaction record can be in, each with a fixed numeric id that
 * AbstractEnum exposes through getId. The in method tests membership in a list of constants.
 * getStatusPadraoGrid uses it to pick the ids of the states shown by default.
 */
package br.telnerio.commons.modulo.pdv.promocaoscanntech.enumscanntech;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import java.util.Arrays;

import unnamed.XorStringDecoderB;

public enum StatusTransacaoScanntech implements AbstractEnum<Integer> {

    /**
     * Ids run 0 to 24 and are passed explicitly rather than taken from ordinal(), so reordering
     * constants keeps each stored id, but a new constant needs a fresh, unused id.
     */
    PENDENTE(0),
    ENVIADO(1),
    ERRO(2),
    REENVIO(3),
    ERRO_REENVIO(4),
    PENDENTE_CANCELAMENTO(5),
    ERRO_ENVIO_CANCELAMENTO(6),
    LOTE_PROCESSADO(7),
    LOTE_NAO_PROCESSADO(8),
    FECHAMENTO_SEM_MOVIMENTO(9),
    NAO_APLICA(10),
    REGISTRO_INVALIDO(11),
    REJEITADO_LIMITE_DATA(12),
    PROMOCAO_CARREGADA(13),
    PROMOCAO_PARCIAL(14),
    TOKENIZACAO_CPF_AGUARDANDO_PROCESSAMENTO(15),
    TOKENIZACAO_CPF_PROCESSANDO(16),
    TOKENIZACAO_CPF_PROCESSADO_COM_ERRO(17),
    TOKENIZACAO_CPF_ERRO_ENVIO(18),
    TOKENIZACAO_CPF_ERRO_PROCESSAMENTO(19),
    TOKENIZACAO_CPF_REJEITADO(20),
    ENVIO_CPF_TOKEN_SUCESSO(21),
    ENVIO_CPF_TOKEN_FALHA(22),
    SINCRONIZACAO_GRUPO_CLIENTES_SUCESSO(23),
    SINCRONIZACAO_GRUPO_CLIENTES_FALHA(24);

    private final Integer id;
    private final String descricao;

    StatusTransacaoScanntech(Integer id) {
        this.id = id;
        this.descricao = XorStringDecoderB.decode("");
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    /**
     * Compares by reference, which is exact for enum constants; with no arguments the loop never
     * runs and the result is false, while an explicit null array throws NullPointerException.
     */
    public boolean in(StatusTransacaoScanntech... valores) {
        for (StatusTransacaoScanntech valor : valores) {
            if (this == valor) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ids dos status exibidos por padrão no grid de processamentos: os que ainda pedem atenção.
     */
    public static Integer[] getStatusPadraoGrid() {
        // Keeps the declaration order of values(), so the array comes out in id order: PENDENTE,
        // ERRO, REENVIO and ERRO_REENVIO give 0, 2, 3, 4 as the first entries, and ENVIADO (1) and
        // the success states are left out.
        return Arrays.stream(values())
                .filter(status -> status.in(PENDENTE, ERRO, REENVIO, ERRO_REENVIO, PENDENTE_CANCELAMENTO, ERRO_ENVIO_CANCELAMENTO, LOTE_NAO_PROCESSADO,
                        REGISTRO_INVALIDO, REJEITADO_LIMITE_DATA, PROMOCAO_PARCIAL, TOKENIZACAO_CPF_AGUARDANDO_PROCESSAMENTO, TOKENIZACAO_CPF_PROCESSANDO,
                        TOKENIZACAO_CPF_PROCESSADO_COM_ERRO, TOKENIZACAO_CPF_ERRO_ENVIO, TOKENIZACAO_CPF_ERRO_PROCESSAMENTO, TOKENIZACAO_CPF_REJEITADO,
                        ENVIO_CPF_TOKEN_FALHA, SINCRONIZACAO_GRUPO_CLIENTES_FALHA))
                .map(StatusTransacaoScanntech::getId)
                .toArray(Integer[]::new);
    }

    /**
     * Returns the description instead of the constant name, so concatenation and display show the
     * description; use name() where the constant name is needed.
     */
    @Override
    public String toString() {
        return descricao;
    }
}
