package br.telnerio.desktop;

import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;

import java.awt.Component;
import java.math.BigDecimal;

import javax.swing.JTable;

/**
 * Renderer de celula BigDecimal com a máscara de preco do produto.
 * 
 */
public class PrecoCellRenderer extends BigDecimalCellRenderer
{
	public static final long serialVersionUID = 5730592015522378737L;
	private Long idProduto;
	private String idColunaCasasDecimais;
	private boolean buscarObjeto;


	public PrecoCellRenderer()
	{
		super();
	}

	/**
	 * @param escala
	 * @param idProduto
	 */
	public PrecoCellRenderer(int escala, Long idProduto)
	{
		super(escala);
		this.idProduto = idProduto;
	}
	
	/**
	 * @param escala
	 * @param idColunaCasasDecimais
	 */
	public PrecoCellRenderer(int escala, String idColunaCasasDecimais)
	{
		super(escala);
		this.idColunaCasasDecimais = idColunaCasasDecimais;
	}
	
	/**
	 * @param escala
	 * @param idColunaCasasDecimais
	 * @param buscarDoValue <p> Customiza o ColumnRendered com a opcao de buscar o campo atraves no Value (objeto da linha) </p> 
	 */
	public PrecoCellRenderer(int escala, String idColunaCasasDecimais, boolean buscarDoValue)
	{
		super(escala);
		this.idColunaCasasDecimais = idColunaCasasDecimais;
		this.buscarObjeto = buscarDoValue;
	}
	
	/**
	 * @param table
	 * @param value
	 * @param isSelected
	 * @param hasFocus
	 * @param row
	 * @param column
	 * @return Component return
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column)
	{
		BigDecimal preco = null;
		if (value != null && value instanceof BigDecimal)
		{
			preco = (BigDecimal) value;
			int escala = 2;
			if (idProduto != null)
			{
				escala = ProdutoCommonRN.getInstance().getCasasDecimais(idProduto);
			}
			else if(!Util.stringNullOrEmpty(idColunaCasasDecimais))
			{
				if(buscarObjeto && table instanceof UnicoTable)
				{
					Object objeto = ((UnicoTable) table).getFonteDados().get(row);
					escala = (Integer) BeanUtil.get(objeto, idColunaCasasDecimais);
				}
				else
				{
					Object obj = Util.string2Integer(Util.all2Atring(table.getValueAt(row, table.getColumnModel().getColumnIndex(idColunaCasasDecimais))));
					escala = obj == null || (Integer) obj == 0 ? escalaMinima : (Integer) obj;
				}
			}
			preco = preco.setScale(escala, BigDecimal.ROUND_FLOOR);
		}
		return super.getTableCellRendererComponent(table, preco, isSelected, hasFocus, row, column);
	}

}
