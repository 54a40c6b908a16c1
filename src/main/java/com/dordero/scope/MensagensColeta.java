package com.dordero.scope;

/**
 * Two display lines each for the operator (Op) and the client (Cl), stored in inherited
 * StColetaMsg fields.
 */
public class MensagensColeta extends StColetaMsg {

	public String getMsgOpLinha1() {
		return Op1;
	}
	
	/**
	 * No length or null check is made. The text is stored exactly as given.
	 */
	public void setMsgOpLinha1(String linha1) {
		this.Op1 = linha1;
	}
	
	public String getMsgOpLinha2() {
		return Op2;
	}
	
	public void setMsgOpLinha2(String linha2) {
		this.Op2 = linha2;
	}
	
	public String getMsgClLinha1() {
		return Cl1;
	}
	
	public void setMsgClLinha1(String linha1) {
		this.Cl1 = linha1;
	}
	
	public String getMsgClLinha2(){
		return Cl2;
	}
	
	public void setMsgClLinha2(String linha2){
		this.Cl2 = linha2;
	}	
}
