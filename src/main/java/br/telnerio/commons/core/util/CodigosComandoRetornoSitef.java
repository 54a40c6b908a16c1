/*
 * Maps the numeric command codes returned during a CliSiTef transaction to named constants, each
 * with a description fixed when the enum is loaded.
 */
package br.telnerio.commons.core.util;

import unnamed.XorStringDecoderB;

/**
 * Comandos que a CliSiTef devolve durante a transação (campo "comando" da continuação).
 */
public enum CodigosComandoRetornoSitef {

    /**
     * The id -1 lies outside the range of every real code below.
     */
    NAO_MAPEADO(-1),
    DADOS_ARMAZENADOS(0),
    MENSAGEM_OPERADOR(1),
    MENSAGEM_CLIENTE(2),
    MENSAGEM_OPERADOR_CLIENTE(3),
    TITULO_MENU(4),
    REMOVE_MENSAGEM_OPERADOR(11),
    REMOVE_MENSAGEM_CLIENTE(12),
    REMOVE_MENSAGEM_OPERADOR_CLIENTE(13),
    REMOVE_TITULO_MENU(14),
    CABECALHO(15),
    REMOVE_CABECALHO(16),
    CONFIRMACAO(20),
    MENU(21),
    AGUARDA_TECLA(22),
    VERIFICA_INTERRUPCAO(23),
    LER_CAMPO(30),
    LER_CHEQUE(31),
    LER_CAMPO_CONTINUACAO(32),
    LER_VALOR(34),
    LER_CODIGO_BARRAS(35),
    LER_CAMPO_MASCARADO(41),
    MENU_COLETA(42),
    EXIBE_QR_CODE(50),
    REMOVE_QR_CODE(51),
    MENSAGEM_QR_CODE(52);

    private final int id;
    private final String descricao;

    CodigosComandoRetornoSitef(int id) {
        this.id = id;
        // Runs once per constant when the enum class is initialised. getDescricao returns the
        // value stored here unchanged.
        this.descricao = XorStringDecoderB.decryptWithFixedKey("");
    }

    public int getId() {
        return id;
    }

    public String getDescricao() {
        return descricao;
    }
}
