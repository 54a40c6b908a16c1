package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.variacao;

public class ConsultaVariacaoVariantEcommerceTrayCommerce {

	private ConsultaVariacaoEcommerceTrayCommerce variacao;

	public ConsultaVariacaoEcommerceTrayCommerce getVariacao() {
		return variacao;
	}

	public void setVariacao(ConsultaVariacaoEcommerceTrayCommerce variacao) {
		this.variacao = variacao;
	}
}
