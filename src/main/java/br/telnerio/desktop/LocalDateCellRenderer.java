package br.telnerio.desktop;

import br.telnerio.commons.core.util.DataHoraFactory;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.time.LocalDate;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Apresenta a data em uma celula
 *
 */
public class LocalDateCellRenderer extends DefaultTableCellRenderer
{
	public static final long serialVersionUID = -2481318810416452728L;

	/** variavel de formato para a data */
	protected SimpleDateFormat dateFormat;

	/**
	 * cria um <em>LocalDateCellRenderer</em> utilizando o formato dd/MM/yyyy
	 */
	public LocalDateCellRenderer()
	{
		this("dd/MM/yyyy");
	}

	/**
	 * cria um <em>LocalDateCellRenderer</em> com o formato de data escolhido
	 * 
	 * @param fmt
	 */
	public LocalDateCellRenderer(String fmt)
	{
		dateFormat = new SimpleDateFormat(fmt);
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	/**
	 * Sobrecarga do metodo <em>getTableCellRendererComponent</em>
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		if (value instanceof LocalDate)
		{
			value = DataHoraFactory.localDate2Date((LocalDate)value);
			setValue(dateFormat.format(value));
		}
		else
		{
			setValue("");
		}
		return this;
	}
}
