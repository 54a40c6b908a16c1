/*
 * Parses one 44-byte SGF product table entry with the same layout as ScopeRegistroMenuSGF. Build
 * reads a 4-byte code at offset 0 and a 40-byte description at offset 4 through the inherited
 * convert2String and stores them in codItemMenu and descricao.
 */
package com.dordero.scope;

public class ScopeRegistroProdutoSGF extends ScopeRegistroBufTabela {

	public static final int SCP_TAM_ITEM_MENU_SGF = 4;
	public static final int SCP_TAM_DESCRICAO_SGF = 40;

	/**
	 * Sum of the 4-byte code and the 40-byte description.
	 */
	public static final int TAM_REGISTRO_TAB_PRODUTOS_SGF = 44;

	private String codItemMenu;
	private String descricao;

	public String getCodItemMenu() {
		return codItemMenu;
	}

	public void setCodItemMenu(String codItemMenu) {
		this.codItemMenu = codItemMenu;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public static ScopeRegistroProdutoSGF build(byte[] s) {
		ScopeRegistroProdutoSGF menu = new ScopeRegistroProdutoSGF();

		menu.setCodItemMenu(convert2String(s, 0, SCP_TAM_ITEM_MENU_SGF));
		menu.setDescricao(convert2String(s, SCP_TAM_ITEM_MENU_SGF, SCP_TAM_DESCRICAO_SGF));

		return menu;
	}

}
