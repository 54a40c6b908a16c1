/*
 * Maps spreadsheet formats to an integer id and a file extension that already includes the leading
 * dot, so getExtensao() can be appended directly to a base name.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoExtensaoPlanilha implements AbstractEnum<Integer> {

	XLSX(0, ".xlsx"),
	XLS(1, ".xls");

	private final Integer id;
	private final String descricao;
	private final String extensao;

	private TipoExtensaoPlanilha(Integer id, String extensao) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.extensao = extensao;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	/**
	 * Returns the extension with its dot. For example, XLS gives ".xls", so a base name of report
	 * becomes report.xls.
	 */
	public String getExtensao() {
		return extensao;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
