package com.dordero.scope;

/**
 * Helper base class for the table records.
 */
public class ScopeRegistroBufTabela {
	
	// Metodo auxiliar utilizado para converter um array de bytes em uma String, removendo os zeros a direita;
	protected static String convert2String( byte[] aBuffer, int aOffset, int aSize ) {
	   // Scans backward from the field end and drops only trailing zero bytes, so a field of all
	   // zeros becomes "". Zero bytes inside the field are kept.
	   int i = aOffset + aSize;
	   
	   while( i > aOffset && (int)aBuffer[i-1] == 0 ) i--;
	   return new String(aBuffer,aOffset,i-aOffset);
	}
}
