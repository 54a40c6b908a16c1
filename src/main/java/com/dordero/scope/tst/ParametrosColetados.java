/*
 * Holds the result of one collection step: a status, a capture type, an action char and the
 * stDados record whose Work text is checked here.
 */
package com.dordero.scope.tst;

import com.dordero.scope.stDados;

public class ParametrosColetados {
	int status, tipoCaptura;
	stDados dados;
	char acao;

	public ParametrosColetados(){
		setStatus(-1);
		setDados(new stDados());
		setTipoCaptura(4);
		setAcao('\0');
	}

	/**
	 * Throws NullPointerException while Work is null. It is null right after construction, unless
	 * setWork or setDados has supplied a value.
	 */
	public boolean workConstainsChar(final char c){
		return dados.Work.indexOf(c) != -1;
	}

	public boolean isTransacaoConcluida(){
		// Statuses 0xFC00 through 0xFCFF count as still in progress. Anything else, including the
		// initial -1, counts as concluded; for example, 0xFC05 gives false and 0 gives true.
		return getStatus() < 0xFC00 || getStatus() > 0xFCFF;
	}

	//Getters and Setters

	public int getStatus(){
		return status;
	}

	public void setStatus(int status){
		this.status = status;
	}

	public stDados getDados(){
		return dados;
	}

	public void setDados(stDados dados){
		this.dados = dados;
	}

	public int getTipoCaptura(){
		return tipoCaptura;
	}

	public void setTipoCaptura(int tipoCaptura){
		this.tipoCaptura = tipoCaptura;
	}

	public char getAcao(){
		return acao;
	}

	public void setAcao(char acao){
		this.acao = acao;
	}

	public void setWork(String s){
		this.dados.Work = s;
	}

	public String getWork(){
		return dados.Work;
	}

	public boolean isTrilha2() {
		// True when Work contains either '=' or 'D'.
		return workConstainsChar('=') || workConstainsChar('D');
	}
}
