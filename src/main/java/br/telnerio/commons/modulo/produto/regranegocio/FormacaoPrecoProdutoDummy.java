/*
 * Package-private subclass of FormacaoPrecoProduto that adds no fields or methods, only its own
 * serialization version id.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;

/**
 * Formação de preço lida só com as colunas que a implantação da gestão de custo usa (id, produto, filial,
 * preço e data da última composição).
 */
class FormacaoPrecoProdutoDummy extends FormacaoPrecoProduto {

    private static final long serialVersionUID = 1L;
}
