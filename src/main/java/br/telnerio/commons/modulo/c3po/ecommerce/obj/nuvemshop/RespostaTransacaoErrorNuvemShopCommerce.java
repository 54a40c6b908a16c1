package br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop;

public class RespostaTransacaoErrorNuvemShopCommerce {
}
