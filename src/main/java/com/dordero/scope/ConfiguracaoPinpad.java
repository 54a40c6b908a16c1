/*
 * Holds pinpad settings: the channel and address are kept in this class, while the configured
 * type, serial port and exclusive-use flag are written to fields inherited from StConsultaPP. The
 * getter and setter names differ in places: getTipoConfigurado pairs with setConfigurado, and
 * getPortaSerial pairs with setPorta.
 */
package com.dordero.scope;

public class ConfiguracaoPinpad extends StConsultaPP {
	private int canal;
	private String endereco;
	
	/**
	 * @return o tipo configurado.
	 */
	public byte getTipoConfigurado() {
		return configurado;
	}
	
	public void setConfigurado(byte configurado){
		this.configurado = configurado;		
	}
	
	/**
	 * @param usoExclusivoScope indica o uso exclusivo pelo ScoPE, gravado como 1 ou 0.
	 */
	public void setUsoExclusivoScope(boolean usoExclusivoScope) {
		// The inherited field is a byte, so true is stored as 1 and false as 0.
		this.usoExclusivoScope = (byte)(usoExclusivoScope ? 1 : 0);	
	}
	
	public byte getPortaSerial() {
		return this.porta;
	}
	
	public void setPorta(byte porta){
		this.porta = porta;
	}
	
	public int getCanal() {
		return this.canal;
	}
	
	public void setCanal(int canal){
		this.canal = canal;
	}
	
	public String getEndereco() {
		return this.endereco;
	}
	
	public void setEndereco(String endereco){
		this.endereco = endereco;
	}
}
