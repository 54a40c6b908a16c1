/*
 * Keeps two byte flags for a TEF session: confirma and desfaz switch confirmaTef between 1 and 0,
 * and desfezTefAposQuedaEnergia reports whether desfforc equals 1.
 */
package com.dordero.scope;

public class stSessaoTef  {
	public byte confirmaTef ; 
	public byte desfforc    ;
	
	public stSessaoTef(){
		 confirmaTef      = 0;
		 desfforc      = 0;
	}
	public void confirma(){confirmaTef = 01;}
	public void desfaz(){confirmaTef   = 00;}
	public boolean desfezTefAposQuedaEnergia(){ if (desfforc== 01) return true; else return false;}
}
