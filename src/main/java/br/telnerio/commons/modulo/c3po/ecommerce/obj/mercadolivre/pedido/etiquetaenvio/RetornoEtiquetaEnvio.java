package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.etiquetaenvio;

public class RetornoEtiquetaEnvio {
}
