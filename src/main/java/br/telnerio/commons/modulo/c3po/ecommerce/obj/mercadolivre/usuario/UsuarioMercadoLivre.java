package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.usuario;

import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.comprador.cobranca.CobrancaInformacaoEnderecoMercadoLivre;

public class UsuarioMercadoLivre {

	private CobrancaInformacaoEnderecoMercadoLivre endereco;

	public CobrancaInformacaoEnderecoMercadoLivre getEndereco() {
		return endereco;
	}

	public void setEndereco(CobrancaInformacaoEnderecoMercadoLivre endereco) {
		this.endereco = endereco;
	}
}
