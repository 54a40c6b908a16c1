package br.telnerio.desktop.grid;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import java.util.List;

/**
 * Item utilizado para guardar dados dos filtros contínos na grid.
 * 
 */
public class ItemFiltro {

	private String campo;

	private AbstractEnum abstractEnum;

	private List valores;

	public ItemFiltro() {
		super();
	}

	public ItemFiltro(AbstractEnum abstractEnumInicial) {
		super();
		this.abstractEnum = abstractEnumInicial;
	}

	public ItemFiltro(String campo, AbstractEnum abstractEnumInicial, Object... valoresIniciais) {
		this.campo = campo;
		this.abstractEnum = abstractEnumInicial;
		this.valores = Util.array2List(valoresIniciais);
	}

	/**
	 * @return the abstractEnum
	 */
	public AbstractEnum getAbstractEnum() {
		return abstractEnum;
	}

	/**
	 * @param abstractEnum
	 *            the abstractEnum to set
	 */
	public void setAbstractEnum(AbstractEnum abstractEnum) {
		this.abstractEnum = abstractEnum;
	}

	/**
	 * @return the valores
	 */
	public List getValores() {
		return valores;
	}

	/**
	 * @param valores
	 *            the valores to set
	 */
	public void setValores(List valores) {
		this.valores = valores;
	}

	/**
	 * @return Nome do campo ao qual o item se refere.
	 */
	public String getCampo() {
		return campo;
	}

	/**
	 * @param campo
	 *            Nome do campo ao qual o item se refere.
	 */
	public void setCampo(String campo) {
		this.campo = campo;
	}

	/**
	 * @param indice
	 * @return Valor do item referente ao índice informado.<br>
	 *         Geralmente para filtros sem intervalo, o índice é '0'. Para filtros que trabalham com faixa de valores, a faixa é dividida por
	 *         duas posições. Sendo a posição '0' para a faixa de inicio e a posição '1' para a faixa final.
	 */
	public Object getValor(int indice) {
		if (indice >= 0 && indice < valores.size()) {
			return this.valores.get(indice);
		}
		return null;
	}
}
