/*
 * Carries header and receipt text with capacity fields preset to 1024 and 2048 and qtVias at zero.
 */
package com.dordero.scope;

public class StCupom
{
   public int cabecLen;
   public String cabec;
   public int cupomLen;
   public String cupom;
   public int qtVias;
	
   public StCupom(){
	   cabecLen = 1024;
	   cupomLen = 2048;
	   qtVias = 0;
   }
	
}
