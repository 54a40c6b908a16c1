/*
 * Decodes one 33-byte table record into a bandeira code from bytes 0-2 and a supplier name from
 * bytes 3-32, trimming trailing zero bytes from each through convert2String.
 */
package com.dordero.scope;

public class ScopeRegistroFornecedorSGF extends ScopeRegistroBufTabela {
	
	public final static int SCP_TAM_COD_BANDEIRA_SGF    = 3;
	public final static int SCP_TAM_NOME_FORNECEDOR_SGF = 30;   
	
	public final static int TAM_REGISTRO_TAB_FORNECEDORES_SGF = SCP_TAM_COD_BANDEIRA_SGF + SCP_TAM_NOME_FORNECEDOR_SGF;
	
	private String codBandeira;
	private String nome;
	
	public String getCodBandeira() {
		return codBandeira;
	}
	
	public void setCodBandeira(String anCodBandeira) {
		this.codBandeira = anCodBandeira;
	}
	
	public String getNome() {
		return nome;
	}
	
	public void setNome(String anNome) {
		this.nome = anNome;
	}
	
	/**
	 * Needs at least 33 bytes; a name padded with 0 bytes comes back without them, while trailing
	 * spaces are kept.
	 */
	public static ScopeRegistroFornecedorSGF build( byte [] aBuffer) {
		ScopeRegistroFornecedorSGF  reg = new ScopeRegistroFornecedorSGF( );
		
		reg.setCodBandeira(convert2String(aBuffer,0,SCP_TAM_COD_BANDEIRA_SGF));
		reg.setNome(convert2String(aBuffer,SCP_TAM_COD_BANDEIRA_SGF,SCP_TAM_NOME_FORNECEDOR_SGF));
		
		return reg;
	}
}
