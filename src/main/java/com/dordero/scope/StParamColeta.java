/*
 * Holds the parameters of a data-collection request as public fields; toString joins most of them
 * as name= value pairs in a single line for display or logging.
 */
package com.dordero.scope;


public class StParamColeta
{
	public int Bandeira;
	public int FormatoDado;
	public int HabTeclas;
	public String MsgOp1;
	public String MsgOp2;
	public String MsgCl1;
	public String MsgCl2;
	public String WrkKey;
	public int PosMasterKey;
	public String PAN;
	public String Reservado; 

	   @Override
	   public String toString(){
		   return "Bandeira= " + Bandeira + " FormatoDado= " + FormatoDado + " HabTeclas= " + HabTeclas + 
		   " MsgOp1= " + MsgOp1 + " MsgOp2= " + MsgOp2 + " MsgCl1= " + MsgCl1 + " WrkKey= " + WrkKey + " PosMasterKey= " + PosMasterKey + " PAN= " + PAN;
	   }

}
