/*
 * Decodes one dynamic menu item from a fixed 66-byte record. The constructor passes the record to
 * setItemDinamicoBuffer, which cuts it into six numeric text fields and one zero-terminated
 * description. The number fields are parsed with Integer.parseInt, and toString prints all seven
 * values on one line.
 */
package com.dordero.scope;

import java.util.Arrays;

public class ScopeItemMenuDinamico
{
	// Campos
	private int codFuncao; // 4
	private String descricao; // 40
	private int codGrupoServico; // 2
	private int codFluxoPDV;// 3
	private int codRede;// 3
	private int codBandeira;// 3
	private int codFuncaoRede;// 4
	
	// Tams
	public static final byte TAM_BUF_ITEM_DINAMICO = 66;

	public ScopeItemMenuDinamico(byte[] itemDinamicoBuffer)
	{
		setItemDinamicoBuffer(itemDinamicoBuffer);
	}

	public int getCodFuncao()
	{
		return codFuncao;
	}
	public void setCodFuncao(int codFuncao)
	{
		this.codFuncao = codFuncao;
	}
	public String getDescricao()
	{
		return descricao;
	}
	public void setDescricao(String descricao)
	{
		this.descricao = descricao;
	}
	/**
	 * Keeps only the bytes before the first zero, or the whole array if it has none, so "SAQUE"
	 * followed by 35 zero bytes becomes "SAQUE". The bytes are decoded with the platform default
	 * charset.
	 */
	private void setDescricao(byte[] descString)
	{
		int tamDesc = 0;
		while(tamDesc<descString.length && descString[tamDesc]!=0)
			tamDesc++;
			
		this.descricao = new String(Arrays.copyOf(descString, tamDesc));
	}
	
	public int getCodGrupoServico()
	{
		return codGrupoServico;
	}
	public void setCodGrupoServico(int codGrupoServico)
	{
		this.codGrupoServico = codGrupoServico;
	}
	public int getCodFluxoPDV()
	{
		return codFluxoPDV;
	}
	public void setCodFluxoPDV(int codFluxoPDV)
	{
		this.codFluxoPDV = codFluxoPDV;
	}
	public int getCodRede()
	{
		return codRede;
	}
	public void setCodRede(int codRede)
	{
		this.codRede = codRede;
	}
	public int getCodBandeira()
	{
		return codBandeira;
	}
	public void setCodBandeira(int codBandeira)
	{
		this.codBandeira = codBandeira;
	}
	public int getCodFuncaoRede()
	{
		return codFuncaoRede;
	}
	public void setCodFuncaoRede(int codFuncaoRede)
	{
		this.codFuncaoRede = codFuncaoRede;
	}
	
	/**
	 * Define um item a partir de um buffer(bytearray)
	 * @param dados
	 */
	public void setItemDinamicoBuffer(byte[] dados)
	{
		// Each field is followed by one byte that is never read, at offsets 4, 45, 48, 52, 56, 60
		// and 65, which brings the total to TAM_BUF_ITEM_DINAMICO. A numeric field holding spaces,
		// zero bytes or other non-digits makes Integer.parseInt throw NumberFormatException. A
		// record shorter than the offsets read makes copyOfRange either throw or pad with zeros,
		// and the padded field then fails to parse.
		this.setCodFuncao(Integer.parseInt(new String(Arrays.copyOfRange(dados, 0, 4))));
		// This passes a byte[], so it calls the private overload that trims at the first zero
		// byte, not the public String setter.
		this.setDescricao(Arrays.copyOfRange(dados, 5, 45));
		// For example, bytes 46..47 holding "07" give a service group of 7.
		this.setCodGrupoServico(Integer.parseInt(new String(Arrays.copyOfRange(dados, 46, 48))));
		this.setCodFluxoPDV(Integer.parseInt(new String(Arrays.copyOfRange(dados, 49, 52))));
		this.setCodRede(Integer.parseInt(new String(Arrays.copyOfRange(dados, 53, 56))));
		this.setCodBandeira(Integer.parseInt(new String(Arrays.copyOfRange(dados, 57, 60))));
		this.setCodFuncaoRede(Integer.parseInt(new String(Arrays.copyOfRange(dados, 61, 65))));
	}
	
	/**
	 * Gives, for example, ITEM={Func=1,Desc=SAQUE,GrServ=7,FlxPDV=0,Rede=12,Band=3,FuncRede=100}.
	 */
	@Override
	public String toString()
	{
		StringBuilder rtn = new StringBuilder();
		rtn.append("ITEM={");
		rtn.append("Func="+this.getCodFuncao());
		rtn.append(",");
		rtn.append("Desc="+this.getDescricao());
		rtn.append(",");
		rtn.append("GrServ="+this.getCodGrupoServico());
		rtn.append(",");
		rtn.append("FlxPDV="+this.getCodFluxoPDV());
		rtn.append(",");
		rtn.append("Rede="+this.getCodRede());
		rtn.append(",");
		rtn.append("Band="+this.getCodBandeira());
		rtn.append(",");
		rtn.append("FuncRede="+this.getCodFuncaoRede());
		rtn.append("}");
		return rtn.toString();
	}
}
