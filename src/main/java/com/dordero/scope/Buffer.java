package com.dordero.scope;

/**
 * Buffer de comunicação do periférico.
 */
public class Buffer
{
	/**
	 * Tamanho máximo e default do buffer de entrada.
	 */
	public int bufLen = 2048;
	/**
	 * Campo para string de entrada.
	 */
	public String buffer;
	/**
	 * Campo para buffer de entrada.
	 */
	public byte bArray[] = new byte[bufLen];
	
	/**
	 * Construtor padrão.
	 */
	public Buffer() {
		//empty
	}
	
	/**
	 * Construtor configurado para definir o tamanho do buffer de entrada.
	 * @param bufferSize tamanho para o buffer de entrada
	 */
	public Buffer(int bufferSize) {
		// A negative size makes the array allocation below throw NegativeArraySizeException. Zero
		// gives an empty array.
		this.bufLen = bufferSize;
		this.bArray = new byte[bufLen];
		// Only this constructor sets buffer to an empty string. The default constructor leaves it
		// null.
		this.buffer = new String();
	}
}
