/*
 * Decodes one 44-byte table record into a menu item code from bytes 0-3 and a description from
 * bytes 4-43, with trailing zero bytes removed from each by convert2String.
 */
package com.dordero.scope;

public class ScopeRegistroFaixaSGF extends ScopeRegistroBufTabela {
	
	public final static int SCP_TAM_ITEM_MENU_SGF    = 4;
	public final static int SCP_TAM_DESCRICAO_SGF    = 40;   
	
	public final static int TAM_REGISTRO_TAB_FAIXAS_SGF = SCP_TAM_ITEM_MENU_SGF + SCP_TAM_DESCRICAO_SGF;
	
	private String codItemMenu;
	private String descricao;
	
	public String getCodItemMenu() {
		return codItemMenu;
	}
	
	public void setCodItemMenu( String anCodItemMenu) {
		this.codItemMenu = anCodItemMenu;
	}
	
	public String getDescricao() {
		return descricao;
	}
	
	public void setDescricao( String anDescricao) {
		this.descricao = anDescricao;
	}
	
	/**
	 * The buffer must hold at least 44 bytes; for example, code bytes '1','2',0,0 give "12".
	 */
	public static ScopeRegistroFaixaSGF build( byte [] aBuffer) {
		ScopeRegistroFaixaSGF  reg = new ScopeRegistroFaixaSGF( );
		
		reg.setCodItemMenu(convert2String(aBuffer,0,SCP_TAM_ITEM_MENU_SGF));
		reg.setDescricao(convert2String(aBuffer,SCP_TAM_ITEM_MENU_SGF,SCP_TAM_DESCRICAO_SGF));
		
		return reg;
	}
}
