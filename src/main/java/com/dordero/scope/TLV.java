/*
 * Extracts values from a text buffer laid out as tag, fixed-width decimal length, then value, with
 * tag and length widths given to the constructor. getValue searches from the buffer start and
 * stores in posicaoAtual where the found value ends; getNextValue searches only from that point,
 * so calling getValue and then getNextValue walks repeated tags in order.
 */
package com.dordero.scope;

public class TLV 
{
	
	public static final String TAG_1000 = "1000";
	public static final String TAG_1010 = "1010";
	public static final String TAG_1020 = "1020";
	public static final String TAG_1030 = "1030";
	public static final String TAG_1031 = "1031";
	public static final String TAG_1032 = "1032";
	
	private String bufferTLV;
	private int posicaoInicial;
	private int posicaoFinal;
	private int tamanhoTAG;
	private int tamanhoLength;
	private int posicaoAtual;
	private int length;
	
	public String getBuffer(){
		return bufferTLV;
	}
	
	public int getPosicaoFinal(){
		return posicaoFinal;
	}
	
	public int getTamanhoTAG(){
		return tamanhoTAG;
	}
	
	public int getPosicaoInicial(){
		return posicaoInicial;
	}
	
	public int getTamanhoLength(){
		return tamanhoLength;
	}
	
	public int getPosicaoAtual(){
		return posicaoAtual;
	}
	
	public int getLength(){
		return length;
	}
	public void setBuffer(String bufferTLV){
		this.bufferTLV = bufferTLV;
	}
	
	public void setPosicaoFinal(int posicaoFinal){
		this.posicaoFinal = posicaoFinal;
	}
	
	public void setPosicaoInicial(int posicaoInicial){
		this.posicaoInicial = posicaoInicial;
	}
	
	public void setTamanhoTAG(int tamanhoTAG){
		this.tamanhoTAG = tamanhoTAG;
	}
	
	public void setTamanhoLength(int tamanhoLength){
		this.tamanhoLength = tamanhoLength;
	}
	
	public void setPosicaoAtual(int posicaoAtual){
		this.posicaoAtual = posicaoAtual;
	}
	
	public void setLength(int length){
		this.length = length;
	}
	
	public TLV(int tamanhoTAG, int tamanhoLength, String bufferTLV){
		this.tamanhoTAG = tamanhoTAG;
		this.tamanhoLength = tamanhoLength;
		this.bufferTLV = bufferTLV; 	  
	}
	
	/**
	 * Example with widths 4 and 3 and buffer "1000003abc1010002xy": "1010" is found at 10, its
	 * length "002" is read from 14 to 17, and "xy" is returned with posicaoAtual set to 19. A
	 * missing tag returns null with posicaoAtual 0; a non-numeric length throws
	 * NumberFormatException.
	 */
	public String getValue(String tag){
		posicaoInicial = 0;
		posicaoFinal = 0;
		
		setPosicaoAtual(0);
		
		// The search is plain text, so the tag digits match wherever they first appear, including
		// inside a length or value.
		posicaoInicial = bufferTLV.indexOf(tag);
		
		if (posicaoInicial >= 0){
		
			posicaoInicial = posicaoInicial + getTamanhoTAG();
		
			posicaoFinal = posicaoInicial + getTamanhoLength();
			length = Integer.valueOf(bufferTLV.substring(posicaoInicial, posicaoFinal)).intValue();
			
			posicaoInicial = posicaoFinal;
			posicaoFinal = posicaoInicial + length;
			setPosicaoAtual(posicaoFinal);

			
			return bufferTLV.substring(posicaoInicial, posicaoFinal);
		}else		
			return null;	
	}
	
	public String getNextValue(String tag){
		posicaoInicial = 0;
		posicaoFinal = 0;
		
		posicaoFinal = getPosicaoAtual();
	
		// A miss returns null and keeps posicaoAtual, so a later search still starts after the
		// last value found.
		posicaoInicial = bufferTLV.indexOf(tag, posicaoAtual);
		
		if (posicaoInicial >= 0){
		
			posicaoInicial = posicaoInicial + getTamanhoTAG();
		
			posicaoFinal = posicaoInicial + getTamanhoLength();
			length = Integer.valueOf(bufferTLV.substring(posicaoInicial, posicaoFinal)).intValue();
			
			posicaoInicial = posicaoFinal;
			posicaoFinal = posicaoInicial + length;
			setPosicaoAtual(posicaoFinal);

			return bufferTLV.substring(posicaoInicial, posicaoFinal);
		}else		
			return null;	
	}
}
