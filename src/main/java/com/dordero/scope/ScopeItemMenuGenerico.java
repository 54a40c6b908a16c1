/*
 * Holds a generic menu as a list of plain strings together with a menu type. The strings come
 * either directly or from byte records trimmed at their first zero byte. The list is created on
 * demand by the add and set methods.
 */
package com.dordero.scope;

import java.util.ArrayList;
import java.util.Arrays;

public class ScopeItemMenuGenerico
{
	// TAMs
	public static final byte TAM_BUF_ITEM_GENERICO = 41;

	// Tipos de menu generico
	public static final byte MNU_GENERICO_TIPO_DESCONHECIDO = 0;
	public static final byte MNU_GENERICO_TIPO_REDE = 1;
	public static final byte MNU_GENERICO_TIPO_BANDEIRA = 2;
	public static final byte MNU_GENERICO_TIPO_SERVICO = 3;
	
	byte tipoMenu;
	public ArrayList itens;
	
	public ScopeItemMenuGenerico()
	{
		this(new ArrayList(), MNU_GENERICO_TIPO_DESCONHECIDO);
	}
	
	public ScopeItemMenuGenerico(ArrayList itens, byte tipoMenu)
	{
		this.setItens(itens);
		this.setTipoMenu(tipoMenu);
	}

	public byte getTipoMenu()
	{
		return tipoMenu;
	}

	public void setTipoMenu(byte tipoMenu)
	{
		// Any value other than REDE, BANDEIRA or SERVICO is stored as
		// MNU_GENERICO_TIPO_DESCONHECIDO.
		switch(tipoMenu)
		{
		case MNU_GENERICO_TIPO_REDE:
		case MNU_GENERICO_TIPO_BANDEIRA:
		case MNU_GENERICO_TIPO_SERVICO:
			this.tipoMenu = tipoMenu;
			break;
		default:
			this.tipoMenu = MNU_GENERICO_TIPO_DESCONHECIDO;
			break;
		}
	}

	public ArrayList getItens()
	{
		return itens;
	}

	public void setItens(ArrayList itens)
	{
		this.itens = itens;
	}
	
	public String getItem(int idx)
	{
		if (this.itens == null)
		{
			return null;
		}
		
		// The list is raw, so an element that is not a String makes this cast throw
		// ClassCastException.
		return (String) this.itens.get(idx);
	}
	
	public void addItem(String item)
	{
		if (this.itens == null)
		{
			this.itens = new ArrayList();
		}
		
		this.itens.add(item);
	}
	
	public void setItem(int idx, String item)
	{
		if (this.itens == null)
		{
			this.itens = new ArrayList();
		}
		
		// This inserts at idx and shifts later items right, instead of replacing. idx must be
		// between 0 and size().
		this.itens.add(idx, item);
	}
	
	public void setItem(int idx, byte[] item)
	{
		if (this.itens == null)
		{
			this.itens = new ArrayList();
		}

		// A null item adds nothing. Otherwise only the bytes before the first zero are kept, so
		// the menu holds text only.
		if (item != null)
		{
			int tamDesc = 0;
			while(tamDesc < item.length && item[tamDesc] != 0)
			{
				tamDesc++;
			}

			this.itens.add(idx, new String(Arrays.copyOf(item, tamDesc)));
		}
	}
}
