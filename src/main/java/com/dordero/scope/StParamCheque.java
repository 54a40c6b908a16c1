/*
 * Plain holder of cheque parameters, all text except the integer Ordem, with no defaults set.
 */
package com.dordero.scope;


public class StParamCheque
{
   public String Banco;
   public String Agencia;
   public String NumCheque;
   public String Valor;
   public String BomPara;
   public String CodAut;
   public String Municipio;
   public int Ordem;
}
