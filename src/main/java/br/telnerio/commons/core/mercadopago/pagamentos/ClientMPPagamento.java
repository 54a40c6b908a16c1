package br.telnerio.commons.core.mercadopago.pagamentos;

public class ClientMPPagamento {
}
