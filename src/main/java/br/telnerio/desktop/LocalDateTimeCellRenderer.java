package br.telnerio.desktop;

import java.awt.Component;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import unnamed.XorStringDecoderA;

/**
 * Apresenta a data em uma celula
 */

public class LocalDateTimeCellRenderer extends DefaultTableCellRenderer
{
	private static final long serialVersionUID = 1L;

	/** variavel de formato para a data */
	private DateTimeFormatter dtf;

	/** variavel de formato utilizado para conversão de CellRenderer de Date com Timestamp **/ 
	private SimpleDateFormat sdf;
	
	/**
	 * cria um <em>LocalDateTimeCellRenderer</em> utilizando o formato padrao
	 */
	public LocalDateTimeCellRenderer()
	{
		this(XorStringDecoderA.decryptWithFixedKey(""));
	}

	/**
	 * cria um <em>LocalDateTimeCellRenderer</em> com o formato de data escolhido
	 * 
	 * @param fmt
	 */
	public LocalDateTimeCellRenderer(String fmt)
	{
		dtf = DateTimeFormatter.ofPattern(fmt);
		sdf = new SimpleDateFormat(fmt);
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	/**
	 * Sobrecarga do metodo <em>getTableCellRendererComponent</em>
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		if (value instanceof LocalDateTime)
		{
			setValue(dtf.format((LocalDateTime)value));
		}
		else if (value instanceof Timestamp)
		{
			setValue(sdf.format(value));
		}
		else
		{
			setValue("");
		}
		return this;
	}
}
