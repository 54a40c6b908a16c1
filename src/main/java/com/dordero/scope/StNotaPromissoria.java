/*
 * Carries header and note text, presetting cabecLen to 1024, notapromissoriaLen to 2048 and qtVias
 * to zero.
 */
package com.dordero.scope;

public class StNotaPromissoria
{
	public int cabecLen;
	public String cabec;
	public int notapromissoriaLen;
    public String notapromissoria;
	public int qtVias;	  
  
	public StNotaPromissoria(){
		cabecLen = 1024;
		notapromissoriaLen = 2048;
		qtVias = 0;	
	}
}
