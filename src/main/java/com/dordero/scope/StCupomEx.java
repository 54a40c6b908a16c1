/*
 * Holds a header and three receipt texts, with tamCabec preset to 1024, each receipt size to 2048,
 * and nroLnReduzido at zero.
 */
package com.dordero.scope;

public class StCupomEx
{
   public int tamCabec;
   public String cabec;
   public int tamCpCliente;
   public String cpCliente;
   public int tamCpLoja;
   public String cpLoja;
   public int tamCpReduzido;
   public String cpReduzido;
   public byte nroLnReduzido;
   
   public StCupomEx(){
	   tamCabec = 1024;
	   tamCpCliente = 2048;
	   tamCpLoja = 2048;
	   tamCpReduzido = 2048;
	   nroLnReduzido = 0;
   }
	
}
