/*
 * Parses one 44-byte SGF menu table entry into a bean. Build takes a 4-byte item code from the
 * start of the buffer and the 40-byte description that follows it, both read through the inherited
 * convert2String.
 */
package com.dordero.scope;

public class ScopeRegistroMenuSGF extends ScopeRegistroBufTabela {

	public static final int SCP_TAM_ITEM_MENU_SGF = 4;
	public static final int SCP_TAM_DESCRICAO_SGF = 40;

	/**
	 * Equals SCP_TAM_ITEM_MENU_SGF plus SCP_TAM_DESCRICAO_SGF, that is 4 + 40.
	 */
	public static final int TAM_REGISTRO_TAB_ITENS_MENU_SGF = 44;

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

	public static ScopeRegistroMenuSGF build(byte[] s) {
		ScopeRegistroMenuSGF menu = new ScopeRegistroMenuSGF();

		menu.setCodItemMenu(convert2String(s, 0, SCP_TAM_ITEM_MENU_SGF));
		menu.setDescricao(convert2String(s, SCP_TAM_ITEM_MENU_SGF, SCP_TAM_DESCRICAO_SGF));

		return menu;
	}

}
