/*
 * Holds the items of a menu table whose type decides the storage. Dynamic and special-selection
 * tables use a list of ScopeItemMenuDinamico, and generic tables use one ScopeItemMenuGenerico.
 * setBufferItens fills one of these from a raw buffer: it reads the table type, then a count, then
 * fixed-size records. getQtdeItens counts whichever store matches the current type.
 */
package com.dordero.scope;

import java.util.ArrayList;
import java.util.Arrays;

public class ScopeItensMenuDinamico
{
	// Tipos de tabela
	public static final byte MNU_TAB_TIPO_DESCONHECIDO = 0;
	public static final byte MNU_TAB_TIPO_DINAMICO = 1;
	public static final byte MNU_TAB_TIPO_GENERICO = 2;
	/**
	 * setTipoTabela does not accept this value, so a table given it is stored as
	 * MNU_TAB_TIPO_DESCONHECIDO.
	 */
	public static final byte MNU_TAB_TIPO_GENERICO_DINAMICO = 4; // AINDA NÃO IMPLEMENTADO!!!
	public static final byte MNU_TAB_TIPO_SELECAO_ESPECIAL = 5;
	
	private byte tipoTabela;
	private ArrayList itensDinamico;
	private ScopeItemMenuGenerico itensGenerico;
	
	public ScopeItensMenuDinamico()
	{
		this.setTipoTabela(MNU_TAB_TIPO_DESCONHECIDO);
		this.setItensDinamico(null);
		this.setItensGenerico(null);
	}
	
	public ScopeItensMenuDinamico(byte tipoTab)
	{
		this.setTipoTabela(tipoTab);
		// Any other type, including an unknown one coerced to DESCONHECIDO, gets an empty generic
		// menu.
		if (
			(this.getTipoTabela() == MNU_TAB_TIPO_DINAMICO) ||
			(this.getTipoTabela() == MNU_TAB_TIPO_SELECAO_ESPECIAL)
		   )
		{
			this.setItensDinamico(new ArrayList());
			this.setItensGenerico(null);
		}
		else
		{
			this.setItensDinamico(null);
			this.setItensGenerico(new ScopeItemMenuGenerico());
		}
	}
	
	public byte getQtdeItens()
	{
		if (
			(this.tipoTabela == MNU_TAB_TIPO_DINAMICO) ||
			(this.tipoTabela == MNU_TAB_TIPO_SELECAO_ESPECIAL)
		   )
		{
			if (this.itensDinamico == null)
			{
				return 0;
			}
			
			// The size is cast to byte, so 130 items would report as -126.
			return (byte) this.itensDinamico.size();
		}
		
		if (this.itensGenerico == null)
		{
			return 0;
		}
		
		return (byte) this.itensGenerico.itens.size();
	}
	
	public byte getTipoTabela()
	{
		return tipoTabela;
	}

	public void setTipoTabela(byte tipoTabela)
	{
		// Only DINAMICO, GENERICO and SELECAO_ESPECIAL are kept. Every other value, including
		// GENERICO_DINAMICO, becomes DESCONHECIDO.
		switch (tipoTabela)
		{
		case MNU_TAB_TIPO_DINAMICO:
		case MNU_TAB_TIPO_GENERICO:
		case MNU_TAB_TIPO_SELECAO_ESPECIAL:			
			this.tipoTabela = tipoTabela;
			break;
		default:
			this.tipoTabela = MNU_TAB_TIPO_DESCONHECIDO;
		}		
	}
	
	public ArrayList getItensDinamico()
	{
		return itensDinamico;
	}

	public void setItensDinamico(ArrayList itens)
	{
		this.itensDinamico = itens;
	}

	public ScopeItemMenuDinamico getItemDinamico(int idx)
	{
		if (this.itensDinamico == null)
		{
			return null;
		}
		
		return (ScopeItemMenuDinamico) this.itensDinamico.get(idx);
	}

	public void addItemDinamico(ScopeItemMenuDinamico item)
	{
		if (this.itensDinamico == null)
		{
			this.itensDinamico = new ArrayList();
		}
		
		this.itensDinamico.add(item);
	}

	public void setItemDinamico(int idx, ScopeItemMenuDinamico item)
	{
		if (this.itensDinamico == null)
		{
			this.itensDinamico = new ArrayList();
		}
		
		// An index below size replaces the existing item. Otherwise add(idx) only succeeds when
		// idx equals size; a larger index throws IndexOutOfBoundsException.
		if (idx < this.itensDinamico.size())
		{
			this.itensDinamico.set(idx, item);
		}
		else
		{
			this.itensDinamico.add(idx, item);
		}
	}
	
	public ScopeItemMenuGenerico getItensGenerico()
	{
		return itensGenerico;
	}
	
	public void setItensGenerico(ScopeItemMenuGenerico itens)
	{
		this.itensGenerico = itens;
	}
	
	public String getItemGenerico(int idx)
	{
		// itensGenerico must be set first. The no-arg constructor leaves it null.
		return this.itensGenerico.getItem(idx);
	}
	
	public void addItemGenerico(String item)
	{
		if (this.itensGenerico == null)
		{
			this.itensGenerico = new ScopeItemMenuGenerico();
		}
		
		this.itensGenerico.addItem(item);
	}

	public void setItemGenerico(int idx, String item)
	{
		if (this.itensGenerico == null)
		{
			this.itensGenerico = new ScopeItemMenuGenerico();
		}
		
		this.itensGenerico.setItem(idx, item);
	}
	
	/**
	 * Define os itens a partir de um buffer(bytearray)
	 * buffer.bArray deverá conter: BYTE: TipoTab; BYTE: QtdeItens; seguidos dos itens
	 * (no menu generico, um BYTE de TipoMenu antes dos itens)
	 * @param buffer
	 */
	public void setBufferItens(Buffer buffer)
	{
		byte[] tmpBuffer = buffer.bArray;

		// The type is changed before anything is parsed. For a type that ends up DESCONHECIDO,
		// neither list is touched, so items from an earlier load stay in place.
		this.setTipoTabela(tmpBuffer[0]);
		
		// The count is a binary signed byte, not text. A value above 127 reads as negative, so the
		// loops run zero times.
		int qtdeItens = tmpBuffer[1];
		if (
			(this.getTipoTabela() == MNU_TAB_TIPO_DINAMICO) ||
			(this.getTipoTabela() == MNU_TAB_TIPO_SELECAO_ESPECIAL)
		   )
		{
			// Tabela de menu dinamico ou selecao especial
			this.setItensDinamico(new ArrayList());
			for(int i=0; i<qtdeItens; i++)
			{
				// Dynamic records start after the two header bytes. Item 2, for example, spans
				// bytes 134..199.
				int posBuf = 2 + (i*ScopeItemMenuDinamico.TAM_BUF_ITEM_DINAMICO);
				byte[] itemBuffer = Arrays.copyOfRange(tmpBuffer, posBuf, posBuf + ScopeItemMenuDinamico.TAM_BUF_ITEM_DINAMICO);
				ScopeItemMenuDinamico item = new ScopeItemMenuDinamico(itemBuffer);
				this.itensDinamico.add(i, item);
			}
		}
		else if (this.getTipoTabela() == MNU_TAB_TIPO_GENERICO)
		{
			// Tabela de menu generico
			ScopeItemMenuGenerico iMnu = new ScopeItemMenuGenerico();
			// Generic tables carry a third header byte with the menu type. An invalid value is
			// coerced by setTipoMenu.
			iMnu.setTipoMenu(tmpBuffer[2]);			
			iMnu.setItens(new ArrayList());
			
			for(int i=0; i<qtdeItens; i++)
			{
				// Generic records start at offset 3 and are 41 bytes each, so item 1 spans bytes
				// 44..84.
				int posBuf = 3 + (i*ScopeItemMenuGenerico.TAM_BUF_ITEM_GENERICO);
				byte[] itemBuffer = Arrays.copyOfRange(tmpBuffer, posBuf, posBuf + ScopeItemMenuGenerico.TAM_BUF_ITEM_GENERICO);
				iMnu.setItem(i,itemBuffer);
			}
			// This replaces any previous generic menu as a whole. The dynamic branch likewise
			// starts from a new list, dropping earlier items.
			this.setItensGenerico(iMnu);
		}
	}
}
