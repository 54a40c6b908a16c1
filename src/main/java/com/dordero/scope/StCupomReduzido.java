/*
 * Carries header and reduced receipt text, presetting cabecLen to 1024, cupomLen to 2048 and
 * nroLinhas to zero.
 */
package com.dordero.scope;

public class StCupomReduzido
{
   public int cabecLen;
   public String cabec;
   public int cupomLen;
   public String cupom;
   public int nroLinhas;
 
   public StCupomReduzido(){
	   cabecLen = 1024;
	   cupomLen = 2048;
	   nroLinhas = 0;	   
   }
   
}
