package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.usuario;

public class ErroConsultaOrderMercadoLivre {
}
