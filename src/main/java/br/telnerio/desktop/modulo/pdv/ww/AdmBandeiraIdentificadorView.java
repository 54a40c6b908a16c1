/*
 * Provides an editable in-memory list of identifier strings, shown as a one-column table with a
 * text field and a save button above it. The caller loads entities with setLista, the user adds,
 * edits or deletes rows through the buttons, and the caller reads the result back with getLista;
 * nothing here persists. The field objeto carries state between button actions: when it is null
 * the next save creates a new instance of the given class, and when it is not null the next save
 * overwrites that row's identifier.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.pafecf.IAdmBandeiraIdentificador;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class AdmBandeiraIdentificadorView extends UnicoFormPanel
{
	/**
	 * Concrete class that novoObjeto instantiates for each new row, so it needs an accessible
	 * no-argument constructor.
	 */
	private Class<? extends IAdmBandeiraIdentificador> clazz;
	private UnicoTable<IAdmBandeiraIdentificador> table;
	private UnicoTextField txtIdentificador;
	private UnicoButton btnGravar;
	private UnicoButton btnIncluir;
	private UnicoButton btnAlterar;
	private UnicoButton btnExcluir;
	/**
	 * Row being edited. alterarIdentificador sets it, and a successful save or
	 * incluirIdentificador clears it.
	 */
	private IAdmBandeiraIdentificador objeto;
	
	public AdmBandeiraIdentificadorView(Class<? extends IAdmBandeiraIdentificador> classeObjeto) 
	{
		clazz = classeObjeto;
		initComponents();
	}

	/**
	 * Builds the edit form first, with the field 40 wide and the button 10 wide, then the table
	 * panel with three row buttons 90 wide each. The lazy getters create each component on its
	 * first use here.
	 */
	private void initComponents()
	{	
		UnicoForm formEdicao = new UnicoForm();
		formEdicao.setTitulo("");
		formEdicao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtIdentificador(), 40, false, false);
		formEdicao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBtnGravar(), 10, false, false);
		add(XorStringDecoderA.decryptWithFixedKey(""), formEdicao, true);
		
		UnicoTableBotoesPanel tableBtnPanel = new UnicoTableBotoesPanel();
		tableBtnPanel.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
		tableBtnPanel.setLarguraPadraoBotao(90);
		tableBtnPanel.setTable(getTable());
		tableBtnPanel.addBotao(getBtnIncluir());
		tableBtnPanel.addBotao(getBtnAlterar());
		tableBtnPanel.addBotao(getBtnExcluir());
		add(XorStringDecoderA.decryptWithFixedKey(""), tableBtnPanel, true);
	}
	
	private UnicoButton getBtnGravar()
	{
		if(btnGravar == null)
		{
			btnGravar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
			btnGravar.addActionListener(e-> gravarIdentificador());
		}
		return btnGravar;
	}

	private UnicoButton getBtnIncluir()
	{
		if(btnIncluir == null)
		{
			btnIncluir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
			btnIncluir.addActionListener(e-> incluirIdentificador());
		}
		return btnIncluir;
	}

	private UnicoButton getBtnAlterar()
	{
		if(btnAlterar == null)
		{
			btnAlterar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
			btnAlterar.addActionListener(e-> alterarIdentificador());
		}
		return btnAlterar;
	}

	private UnicoButton getBtnExcluir()
	{
		if(btnExcluir == null)
		{
			btnExcluir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
			btnExcluir.addActionListener(e-> excluirIdentificador());
		}
		return btnExcluir;
	}

	private UnicoTextField getTxtIdentificador()
	{
		if(txtIdentificador == null)
		{
			txtIdentificador = new UnicoTextField(50, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtIdentificador;
	}
	
	/**
	 * Validates the text, then either appends a new entity or updates the row picked for editing,
	 * and then returns to insert mode. Example: with rows A and B, typing C appends a third row,
	 * while selecting A, pressing alter and typing C rewrites A. Blank text, or text equal to an
	 * existing identifier, shows a warning and changes nothing.
	 */
	private void gravarIdentificador()
	{
		try
		{
			String identificador = getTxtIdentificador().getValorString();
			if(Util.stringNullOrEmpty(identificador))
			{
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			}
			
			for(IAdmBandeiraIdentificador ide : getTable().getFonteDados())
			{
				// The check uses String.equals, so it is case-sensitive, and it covers every row,
				// including the one being edited.
				if(ide.getIdentificador().equals(identificador))
				{
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				}
			}
			
			if(objeto == null)
			{
				objeto = novoObjeto();
				// The entity is added to the table's list and given its identifier in the same
				// call, before the table is refreshed.
				getTable().getFonteDados().add(objeto);
			}
			objeto.setIdentificador(getTxtIdentificador().getValorString());
			// Clearing objeto puts the form back in insert mode for the next save.
			objeto = null;
			getTxtIdentificador().setValor("");
			getTable().getModelo().fireTableDataChanged();
		}
		catch(UnicoMensagemUsuarioException e)
		{
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), e.getMessage());
		}
		finally
		{
			// This runs in finally, so focus returns to the field after a successful save and
			// after a warning.
			getTxtIdentificador().requestFocus();
		}
	}

	private void incluirIdentificador()
	{
		objeto = null;
		getTxtIdentificador().setValor("");
	}

	private void alterarIdentificador()
	{
		// With no selection, getSelectedRow gives -1 and nothing changes. Otherwise the row's
		// value is only loaded into the field until the user saves.
		int row = getTable().getSelectedRow();
		if(row > -1)
		{
			objeto = getTable().getObjeto(row);
			getTxtIdentificador().setValor(objeto.getIdentificador());
		}
	}
	
	private void excluirIdentificador()
	{
		// Removes the selected row straight from the table's data list and refreshes the table;
		// with no selection nothing happens.
		int row = getTable().getSelectedRow();
		if(row > -1)
		{
			getTable().getFonteDados().remove(row);
			getTable().getModelo().fireTableDataChanged();
		}
	}
	
	/**
	 * Wraps reflection failures in UnicoException, so callers need no checked-exception handling.
	 */
	private IAdmBandeiraIdentificador novoObjeto()
	{
		try
		{
			return clazz.newInstance();
		}
		catch (InstantiationException | IllegalAccessException e)
		{
			throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);
		}
	}
	
	private UnicoTable<IAdmBandeiraIdentificador> getTable()
	{
		if(table == null)
		{
			table = new UnicoTable<>(getColunasTable());
			table.setPreferredScrollableViewportSize(new Dimension(400, 200));
			// Not focusable, so keyboard focus stays with the text field.
			table.setFocusable(false);
		}
		return table;
	}
	
	private List<UnicoTableModelTwoColuna> getColunasTable()
	{
		List<UnicoTableModelTwoColuna> lista = new ArrayList<>();
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		return lista;
	}
	
	public void setLista(List<IAdmBandeiraIdentificador> lista)
	{
		// Sorts the given list in place by identifier in natural String order, before it becomes
		// the table's data source.
		lista.sort((o1,o2) -> o1.getIdentificador().compareTo(o2.getIdentificador()));
		getTable().setFonteDados(lista);
	}
	
	public List<IAdmBandeiraIdentificador> getLista()
	{
		// Returns the table's current data list, with all additions, edits and deletions applied.
		return getTable().getFonteDados();
	}
}
