/*
 * Holds the dynamic question items of a special-selection table as a list of
 * ScopeItemPerguntaDinamica. setBufferItens rebuilds that list from a buffer with a two-character
 * count followed by fixed 44-byte records. The add and set methods create the list when it is
 * still null.
 */
package com.dordero.scope;

import java.util.ArrayList;
import java.util.Arrays;

public class ScopeItensPerguntaDinamica
{
	public static final byte MNU_TAB_TIPO_SELECAO_ESPECIAL = 5;
	
	private byte tipoTabela;
	private ArrayList itensDinamico;

	public ScopeItensPerguntaDinamica(byte tipoTab)
	{
		// The constructor stores tipoTab unchecked, unlike setTipoTabela.
		this.tipoTabela = tipoTab;
		this.setItensDinamico(null);
	}
	
	public byte getQtdeItens()
	{
		if (this.itensDinamico == null)
		{
			return 0;
		}
		
		// The byte cast wraps past 127 items to negative values.
		return (byte) this.itensDinamico.size();
	}
	
	public byte getTipoTabela()
	{
		return tipoTabela;
	}

	/**
	 * Sempre define o tipo como selecao especial, ignorando o parametro.
	 * @param tipoTabela
	 */
	public void setTipoTabela(byte tipoTabela)
	{
		this.tipoTabela = MNU_TAB_TIPO_SELECAO_ESPECIAL;
	}
	
	public ArrayList getItensDinamico()
	{
		return itensDinamico;
	}

	public void setItensDinamico(ArrayList itens)
	{
		this.itensDinamico = itens;
	}

	public ScopeItemPerguntaDinamica getItemDinamico(int idx)
	{
		if (this.itensDinamico == null)
		{
			return null;
		}
		
		return (ScopeItemPerguntaDinamica) this.itensDinamico.get(idx);
	}

	public void addItemDinamico(ScopeItemPerguntaDinamica item)
	{
		if (this.itensDinamico == null)
		{
			this.itensDinamico = new ArrayList();
		}
		
		this.itensDinamico.add(item);
	}

	public void setItemDinamico(int idx, ScopeItemPerguntaDinamica item)
	{
		if (this.itensDinamico == null)
		{
			this.itensDinamico = new ArrayList();
		}
		
		// A replace happens below size. Otherwise idx must equal size, or add throws
		// IndexOutOfBoundsException.
		if (idx < this.itensDinamico.size())
		{
			this.itensDinamico.set(idx, item);
		}
		else
		{
			this.itensDinamico.add(idx, item);
		}
	}
	
	
	/**
	 * Define os itens a partir de um buffer(bytearray)
	 * buffer.bArray deverá conter: BYTE[2]: QtdeItens (texto); itens de 44 bytes (Sigla+Rotulo)
	 * @param buffer
	 */
	public void setBufferItens(Buffer buffer)
	{
		byte[] tmpBuffer = buffer.bArray;

		byte[] bQtdeItens = Arrays.copyOfRange(buffer.bArray, 0, 2);
		// "03" gives 3. Non-digit characters, including a zero byte, make parseInt throw
		// NumberFormatException before the list is replaced.
		int qtdeItens = Integer.parseInt(new String(bQtdeItens));
		
		{
			// Itens de pergunta dinamica
			this.setItensDinamico(new ArrayList());
			for(int i=0; i<qtdeItens; i++)
			{
				// Item 1 spans bytes 46..89.
				int posBuf = 2 + (i*ScopeItemPerguntaDinamica.TAM_BUF_ITEM_DINAMICO);
				byte[] itemBuffer = Arrays.copyOfRange(tmpBuffer, posBuf, posBuf + ScopeItemPerguntaDinamica.TAM_BUF_ITEM_DINAMICO);
				ScopeItemPerguntaDinamica item = new ScopeItemPerguntaDinamica(itemBuffer);
				this.itensDinamico.add(i, item);
			}
		}
	}
}
