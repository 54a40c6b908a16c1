package br.telnerio.desktop;

import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.Util;

import java.awt.Component;
import java.math.BigDecimal;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Renderiza um BigDecimal com mascara de acordo com o atributo de decimais
 * do objeto mostrado na linha da tabela.
 * 
 */
public class QuantidadeCellRenderer extends JLabel implements TableCellRenderer
{
	public static final long serialVersionUID = 827513995928634569L;
	private String atributoQuantidade;
	private String atributoDecimais;

	/**
	 * Construtor para o QuantidadeCellRendered. Estes parametros precisam ser
	 * atributos da objeto que esta sendo mostrado na tabela.
	 * 
	 * @param nomeQuantidade
	 *            nome do atributo
	 * @param nomeDecimais
	 *            nome do atributo
	 */
	public QuantidadeCellRenderer(String nomeQuantidade, String nomeDecimais)
	{
		atributoQuantidade = nomeQuantidade;
		atributoDecimais = nomeDecimais;

		setHorizontalAlignment(SwingConstants.RIGHT);
		setOpaque(true);
	}

	/**
	 * Override do métodoo
	 * 
	 * TableCellRenderer.getTableCellRendererComponent
	 * 
	 * @param table
	 *            GUI da tabela
	 * @param value
	 *            Valor da tabela
	 * @param isSelected
	 *            se a linha está selecionada
	 * @param hasFocus
	 *            se está em foco
	 * @param row
	 *            linha
	 * @param column
	 *            coluna
	 * @return componente
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column)
	{
		if (isSelected)
		{
			setBackground(table.getSelectionBackground());
			setForeground(table.getSelectionForeground());
		}
		else
		{
			setBackground(table.getBackground());
			setForeground(table.getForeground());
		}

		BigDecimal quantidade = null;
		Integer decimais = null;

		if (value instanceof Map)
		{
			quantidade = (BigDecimal) ((Map) value).get(atributoQuantidade);
			decimais = (Integer) ((Map) value).get(atributoDecimais);
		}
		else
		{
			quantidade = (BigDecimal) BeanUtil.get(value, atributoQuantidade);
			decimais = (Integer) BeanUtil.get(value, atributoDecimais);
		}

		if (quantidade == null)
		{
			quantidade = BigDecimal.ZERO;
		}
		String textoValue = Util.bigDecimal2String(quantidade, Util.getMascaraQuantidade(decimais == null ? 0 : decimais));
		setText(textoValue);
		return this;
	}
}
