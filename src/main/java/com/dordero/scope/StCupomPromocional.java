/*
 * Carries promotional header and receipt text, presetting cabecLen to 1024, cupomLen to 2048 and
 * qtVias to zero.
 */
package com.dordero.scope;

public class StCupomPromocional
{
   public int cabecLen;
   public String cabec;
   public int cupomLen;
   public String cupom;
   public int qtVias;
 
   public StCupomPromocional(){
	   cabecLen = 1024;
	   cupomLen = 2048;
	   qtVias = 0;	   
   }
   
}
