/*
 * Holds one line of the scale item file alongside the product code kept with it. Both are plain
 * mutable properties with no validation.
 */
package br.telnerio.commons.domain.regranegocio.balanca;

/**
 * Linha do arquivo de itens da balanca, com o codigo do produto pelo qual o arquivo e ordenado.
 */
public class LinhaArquivoItemBalanca {

	private String codigo;
	private String linha;

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getLinha() {
		return linha;
	}

	public void setLinha(String linha) {
		this.linha = linha;
	}
}
