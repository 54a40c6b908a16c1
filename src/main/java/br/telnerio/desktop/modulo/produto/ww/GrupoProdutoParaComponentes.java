/*
 * Collects pairs of form component and value, each with an optional converter, and later pushes
 * the values into the components in one pass. A value counts as empty when it is null, an empty
 * String, a Long of zero or a BigDecimal of zero; if any is empty the user is asked whether to go
 * on, and the answer decides whether empty values are written too.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import unnamed.XorStringDecoderA;

public class GrupoProdutoParaComponentes
{
	private List<GrupoComponenteValor> listaComponenteValor;

	public interface ConversorValor
	{
		/**
		 * Turns the stored value into what the component receives; the emptiness check still uses
		 * the unconverted value.
		 */
		Object converte(Object valorAnterior);
	}

	void add(UnicoFormComponent component, Object valor)
	{
		add(component, valor, null);
	}

	void add(UnicoFormComponent component, Object valor,
		ConversorValor conversorValor)
	{
		getListaComponenteValor().add(
			new GrupoComponenteValor(component, valor, conversorValor));
	}

	private boolean existeValorNulo()
	{
		return getListaComponenteValor().stream().anyMatch(this::valorNulo);
	}

	/**
	 * Other types, such as an Integer, never count as empty, whatever their value.
	 */
	private boolean valorNulo(GrupoComponenteValor grupoValor)
	{
		if (grupoValor.valor instanceof String)
			return Util.stringNullOrEmpty((String) grupoValor.valor);
		else if (grupoValor.valor instanceof Long)
			return Util.longNullOuZero((Long) grupoValor.valor);
		else if (grupoValor.valor instanceof BigDecimal)
		{
			return Util.bigDecimalNullOrZero((BigDecimal) grupoValor.valor);
		}
		else if (grupoValor.valor == null)
		{
			return true;
		}
		return false;
	}

	// este metodo retorna a resposta para continuar ou não a rotina de
	// selecionar Valores a qualquer tipo coluna
	boolean setarValoresParaComponentes()
	{
		// Returns true only when an empty value existed and the user answered YES; with no empty
		// values it returns false without asking, yet every value is still set. Example with "abc"
		// and 0L: answering NO sets "abc", marks it valid, skips 0L and returns false; answering
		// YES sets both, marks only "abc" valid and returns true.
		boolean continuarSelecao = false;
		if (existeValorNulo())
		{
			continuarSelecao = MensagemSistema
				.showMensagemPerguntaYESNO(
					XorStringDecoderA.decode(""),
					XorStringDecoderA.decode("")) == JOptionPane.YES_OPTION;
		}
		for (GrupoComponenteValor grupoValor : getListaComponenteValor())
		{
			if (valorNulo(grupoValor) && !continuarSelecao)
			{
				continue;
			}
			else if (grupoValor.conversorValor == null)
				grupoValor.component.setValor(grupoValor.valor);
			else
				grupoValor.component.setValor(grupoValor.conversorValor
					.converte(grupoValor.valor));
			if (!valorNulo(grupoValor))
				grupoValor.component.marcarValido();
		}
		return continuarSelecao;
	}

	private List<GrupoComponenteValor> getListaComponenteValor()
	{
		if (listaComponenteValor == null)
			listaComponenteValor = new ArrayList<GrupoComponenteValor>();
		return listaComponenteValor;
	}

	private static class GrupoComponenteValor
	{
		private Object valor;
		private UnicoFormComponent component;
		private ConversorValor conversorValor;

		GrupoComponenteValor(UnicoFormComponent component, Object valor,
			ConversorValor conversorValor)
		{
			this.valor = valor;
			this.component = component;
			this.conversorValor = conversorValor;
		}
	}
}
