/*
 * Holds byte-sized settings; isUsoExclusivoScope is true only when usoExclusivoScope is exactly 1,
 * and modoOperacao is reached only through its getter and setter.
 */
package com.dordero.scope;

public class StConsultaPP
{
;
	public byte configurado = 0;
	public byte usoExclusivoScope = 0;
    public byte porta = 0; 
    private byte modoOperacao;    

    public boolean isUsoExclusivoScope(){
    	return (usoExclusivoScope == 1);
    }
    
	public byte getModoOperacao(){
		return modoOperacao;
	}
	public void setModoOperacao(byte modoOperacao){
		this.modoOperacao = modoOperacao;
	}	

}
