/*
 * Adds nothing to Pedido besides its own serialVersionUID, so every field and behaviour is
 * inherited.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.Pedido;

/**
 * Pedido em digitacao, guardado enquanto o usuario lanca os itens para ser recuperado se a tela fechar antes de gravar.
 */
public class PedidoTemporario extends Pedido {

    private static final long serialVersionUID = 1L;
}
