/*
 * Keeps a count and one string of file names packed side by side at 8 chars each.
 */
package com.dordero.scope;

public class ScopePPFileList {
	private int quantidade;
	private String fileList;
	
	
	public void setQuantidade(int quantidade) {
		this.quantidade = quantidade;
	}
	public int getQuantidade() {
		return quantidade;
	}
	
	public void setFileList(String listaArquivos) {
		this.fileList = listaArquivos;
	}
	public String getFileList() {
		return fileList;
	}
	
	/**
	 * Entry n is chars 8n to 8n+7, so index 2 reads chars 16 to 23; a negative index returns null.
	 */
	public String getFile(int indice) {
		String s = new String();
		
		if( indice >= 0 && indice <= getQuantidade( ) ) {
			s = getFileList( ).substring(indice*8, 8*(indice+1));
			return s;
		}
		else
			return null;
	}
	
	@Override
	public String toString()
	{
		String s = new String();
		
		for( int i=0; i<getQuantidade( ); i++ ) {
			s += String.format("[%-8.8s] ", getFile(i)); 
		}
		
		return s;
	}
	
}
