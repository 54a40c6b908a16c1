package br.telnerio.commons.modulo.ecommerce.relatorio;

public class InconsistenciaProdutoEcommerceRelatorio {


}
