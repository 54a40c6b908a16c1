/*
 * Splits a reply byte array into fixed-width fields in declaration order, each array field being
 * preset to its width so System.arraycopy fills it completely. The layout totals 165 bytes, so a
 * shorter table throws an index exception and a null one a NullPointerException.
 */
package com.dordero.scope;


public class StRetornoFidelidade 
{
	public byte[] bitMap = new byte[8];
	public byte[] pontos = new byte[10];
	public byte[] saldoPontos = new byte[12]; 
	public byte[] codPreCadastro = new byte[30];
	public byte[] pontosResgatados = new byte[10];
	public byte[] nomePrograma = new byte[30];
	public byte[] numCupomSorteio = new byte[20];
	public byte concedeBonus = 0;
	public byte[] tipoBonus = new byte[2];
	public byte utilizaBonusParcial = 0;
	public byte[] percDescConcedido = new byte[6];
	public byte[] valorDescConcedido = new byte[12];
	public byte[] idBrinde = new byte[15];
	public byte[] tipoCartao = new byte[2];
	public byte[] percDescUtilizar = new byte[6];

	public StRetornoFidelidade(byte[] table)
	{
            
            // i is the running offset, advanced by each field's width after its copy: bitMap ends
            // at 8 and numCupomSorteio at 120, so concedeBonus is table[120] and percDescUtilizar
            // occupies bytes 159 to 164.
            int i = 0;
            System.arraycopy(table, i, bitMap, 0, 8);
            i += 8;
            System.arraycopy(table, i, pontos, 0, 10);
            i += 10;
            System.arraycopy(table, i, saldoPontos, 0, 12); 
            i += 12;
            System.arraycopy(table, i, codPreCadastro, 0, 30);
            i += 30;
            System.arraycopy(table, i, pontosResgatados, 0, 10);
            i += 10;
            System.arraycopy(table, i, nomePrograma, 0, 30);
            i += 30;
            System.arraycopy(table, i, numCupomSorteio, 0, 20);
            i += 20;
            concedeBonus = table[i];
            i += 1;
            System.arraycopy(table, i, tipoBonus, 0, 2);
            i += 2;
            utilizaBonusParcial = table[i];
            i += 1;
            System.arraycopy(table, i, percDescConcedido, 0, 6);
            i += 6;
            System.arraycopy(table, i, valorDescConcedido, 0, 12);
            i += 12;
            System.arraycopy(table, i, idBrinde, 0, 15);
            i += 15;
            System.arraycopy(table, i, tipoCartao, 0, 2);
            i += 2;
            System.arraycopy(table, i, percDescUtilizar, 0, 6);
            
	}
}
