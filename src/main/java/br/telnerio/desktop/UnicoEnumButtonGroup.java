/*
 * Shows one radio button per value, taken either from a given list or from every constant of an
 * enum class, and lets forms use the group as a UnicoFormComponent. Buttons are built once during
 * construction and kept in a map from value to button, and getValor and setValor both go through
 * that map. Only the field name, default value and campoNaoConfiguravel are stored. The other form
 * features (validation, required state, hints, editability) do nothing and return fixed answers.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.util.Util;

import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderA;

public class UnicoEnumButtonGroup<E> extends UnicoButtonGroup implements UnicoFormComponent<E>
{
	public static final long serialVersionUID = 6049538708052342383L;
	private String nomeCampo;
	private E valorDefault;
	private final Class<E> classe;
	private final int linhas;
	/**
	 * Width given to each button, used only when pularLinhas is set.
	 */
	private int tamanho = 0;
	private boolean pularLinhas = false;
	/**
	 * Keyed by value; if the list repeats a value, the map keeps only the last button made for it.
	 */
	private final Map<E, UnicoRadioButton> mapRadioButton = new HashMap<>();
	private boolean campoNaoConfiguravel;

	public UnicoEnumButtonGroup(String titulo, Class<E> classe)
	{
		this(titulo, classe, 1);
	}

	public UnicoEnumButtonGroup(Class<E> classe)
	{
		this(classe, 1);
	}

	public UnicoEnumButtonGroup(Class<E> classe, int linhas)
	{
		this.classe = classe;
		this.linhas = linhas;
		this.iniciaComponente();
	}

	public UnicoEnumButtonGroup(String titulo, Class<E> classe, int linhas)
	{
		super(titulo);
		this.classe = classe;
		this.linhas = linhas;
		this.iniciaComponente();
	}

	/**
	 * Every button gets the same width tamanho, and the trailing flag alternates between buttons.
	 */
	public UnicoEnumButtonGroup(String titulo, Class<E> classe, boolean pularLinha, int tamanho)
	{
		super(titulo);
		this.classe = classe;
		this.tamanho = tamanho;
		this.pularLinhas = pularLinha;
		this.linhas = 1;
		this.iniciaComponente();
	}

	public UnicoEnumButtonGroup(String titulo, Class<E> classe, List<E> valores)
	{
		super(titulo);
		this.classe = classe;
		this.linhas = 1;
		this.iniciaComponente(valores);
	}

	private void iniciaComponente()
	{
		this.iniciaComponente(null);
	}

	private void iniciaComponente(List<E> valores)
	{
		// A null or empty list falls back to the enum constants, so classe must then be an enum
		// type.
		List<E> lista = !Util.listNullOrEmpty(valores) ? valores : getListaValoresEnum();

		for (int i = 0, j = lista.size(); i < j; i++)
		{
			E objeto = lista.get(i);
			UnicoRadioButton br = new UnicoRadioButton(objeto.toString(), objeto.toString());
			if (this.pularLinhas)
			{
				// The key uses indexOf, which finds the first match, so repeated values share a
				// key. The final flag is true at odd indexes 1, 3, 5 and so on.
				this.addRadioButton(XorStringDecoderA.decode("") + lista.indexOf(objeto), br, this.tamanho, false, (i % 2 != 0));
			}
			else
			{
				// Width is the text length plus 5; for example, a value printing as "ATIVO" gets
				// 10.
				this.addRadioButton(XorStringDecoderA.decode("") + lista.indexOf(objeto), br, objeto.toString().length() + 5, false, false);
			}
			this.mapRadioButton.put(objeto, br);
		}
		// Packs once, after every button has been added.
		this.pack();
	}

	public void addItemListener(ItemListener itemListener)
	{
		// Only reaches buttons in the map, which are all created at construction.
		this.mapRadioButton.forEach((chave, radioButton) -> radioButton.addItemListener(itemListener));
	}

	protected List<E> getListaValoresEnum()
	{
		return new ArrayList<>(Arrays.asList(classe.getEnumConstants()));
	}

	private E getValorSelecionado()
	{
		// Returns the first selected button found in the map's iteration order, or null when none
		// is selected.
		for (Map.Entry<E, UnicoRadioButton> entry : this.mapRadioButton.entrySet())
		{
			if (entry.getValue().isSelected())
			{
				return entry.getKey();
			}
		}
		return null;
	}

	public void setValorSelecionado(E valorSelecionado)
	{
		// A value with no button, including null, leaves the current selection unchanged.
		UnicoRadioButton rb = this.mapRadioButton.get(valorSelecionado);
		if (rb != null)
		{
			rb.setSelected(true);
		}
	}

	@Override
	public String getDica()
	{
		return null;
	}

	@Override
	public String getErro()
	{
		return null;
	}

	@Override
	public void setDica(String dica)
	{

	}

	@Override
	public String getNomeCampo()
	{
		return this.nomeCampo;
	}

	@Override
	public void setNomeCampo(String nomeCampo)
	{
		this.nomeCampo = nomeCampo;

	}

	@Override
	public void setValor(E valor)
	{
		this.setValorSelecionado(valor);
	}

	@Override
	public E getValor()
	{
		return this.getValorSelecionado();
	}

	@Override
	public void setObrigatorio(String msg)
	{
	}

	@Override
	public void setObrigatorio(boolean obrigatorio)
	{
	}

	@Override
	public boolean isObrigatorio()
	{
		return false;
	}

	@Override
	public String getMsgObrigatorio()
	{
		return null;
	}

	@Override
	public void setValorDefault(E valor)
	{
		this.valorDefault = valor;
	}

	@Override
	public E getValorDefault()
	{
		return this.valorDefault;
	}

	@Override
	public void aplicaValorDefault()
	{
		// Uses the same path as setValor, so a null or unknown default changes nothing.
		this.setValorSelecionado(this.getValorDefault());
	}

	@Override
	public boolean validar()
	{
		return true;
	}

	@Override
	public void addValidador(UnicoValidadorListener listener)
	{
	}

	@Override
	public void insereValidador(int posicao, UnicoValidadorListener listener)
	{
	}

	@Override
	public UnicoValidadorListener removeValidador(int posicao)
	{
		return null;
	}

	@Override
	public boolean isValido()
	{
		return true;
	}

	@Override
	public void marcarInvalido(String msg)
	{
	}

	@Override
	public void marcarValido()
	{
	}

	@Override
	@Deprecated
	public void setPermiteSairCampoQuandoInvalido(boolean set)
	{
	}

	@Override
	public void setValidaComponenteAoGravar(boolean valida)
	{
	}

	@Override
	public boolean isValidaComponenteAoGravar()
	{
		return false;
	}

	@Override
	public boolean isColorirComponenteComFoco()
	{
		return false;
	}

	@Override
	public void setColorirComponenteComFoco(boolean colore)
	{
	}

	@Override
	public boolean isEditavel()
	{
		return true;
	}

	@Override
	public void setEditavel(boolean editavel)
	{
	}

	@Override
	public boolean isCampoNaoConfiguravel()
	{
		return this.campoNaoConfiguravel;
	}

	@Override
	public void setCampoNaoConfiguravel(boolean campoNaoConfiguravel)
	{
		this.campoNaoConfiguravel = campoNaoConfiguravel;
	}

	@Override
	public boolean isObrigatorioPorVisao()
	{
		return false;
	}

	@Override
	public void setObrigatorioPorVisao(boolean b)
	{

	}
}
