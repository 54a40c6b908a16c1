/*
 * Carries an error code and description pair as free strings with no JSON renaming, so the bound
 * keys are codigo and descricao.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop;

public class RespostaTransacaoErrorNuvemShopCommerce {

	private String codigo;
	private String descricao;

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
}
