/*
 * Exposes cheque data held in string fields inherited from StParamCheque, plus the int Ordem,
 * through getter and setter pairs. Nothing is checked or converted, so the amount and the date
 * stay exactly as the caller passed them.
 */
package com.dordero.scope;

public class DadosCheque extends StParamCheque {
	public String getBanco() {
		return Banco;
		
	}
	
	public void setBanco(String Banco) {
		this.Banco = Banco;
	}
	
	public String getAgencia() {
		return Agencia;
		
	}
	
	public void setAgencia(String Agencia) {
		this.Agencia = Agencia;
	}
	
	public String getNumCheque() {
		return NumCheque;
		
	}
	
	public void setNumCheque(String NumCheque) {
		this.NumCheque = NumCheque;
	}
	
	public String getValor() {
		return Valor;
		
	}
	
	public void setValor(String Valor) {
		this.Valor = Valor;
	}
	
	
	public String getBomPara() {
		return BomPara;
		
	}
	
	public void setBomPara(String BomPara) {
		this.BomPara = BomPara;
	}
	
	/**
	 * This getter pairs with setCodAut below, not with a setCodAutorizacao; both use the inherited
	 * CodAut field.
	 */
	public String getCodAutorizacao() {
		return CodAut;
	}
	
	public void setCodAut(String CodAut){
		this.CodAut = CodAut;
	}
	
	/**
	 * 
	 * @return Município
	 */
	public String getMunicipio() {
		return Municipio;
	}
	
	public void setMunicipio(String Municipio){
		this.Municipio = Municipio;
	}
	
	public int getOrdem(){
		return Ordem;
	}
	
	public void setOrdem(int Ordem){
		this.Ordem = Ordem;
	}
	
}
