/*
 * Adds no fields or behaviour: it inherits every member of VendaNfce and differs from it only in
 * type.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.VendaNfce;

/**
 * Venda NFC-e em digitacao, guardada enquanto o usuario lanca os itens para ser recuperada se a tela fechar antes de gravar.
 */
public class VendaNfceTemporario extends VendaNfce {

    private static final long serialVersionUID = 1L;
}
