package br.telnerio.desktop;

import com.jidesoft.grid.TableColumnChooserPopupMenuCustomizer;
import com.jidesoft.grid.TableHeaderPopupMenuInstaller;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import unnamed.XorStringDecoderA;

/**
 * Classe para customizar o menu PopupMenuCustomizer por unidade DesktopFramework. Tentar colocar aqui os aspectos
 * específicos que existir, sempre tendo em mente a extensibilidade.
 */
public class UnicoTableColumnChooserPopupMenuCustomizer extends TableColumnChooserPopupMenuCustomizer {

	private Map<String, Integer> tamanhoColuna = new HashMap<>();
	private List<String> colunasEscondidas;

    /**
     * Sobrescreve o método para exibir o nome da coluna conforme o título e ocultar apenas a coluna em edição.
     */
	@Override
	public void customizePopupMenu(final JTableHeader tableHeader, JPopupMenu popup, int columnAtPoint) {
		final JTable header = tableHeader.getTable();
		JMenuItem hideColumn = new JMenuItem(
				new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(getDisplayColumnName(header, columnAtPoint))
						.append(XorStringDecoderA.decryptWithFixedKey("")).toString());

		hideColumn.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				hideColumn(header, columnAtPoint);
			}
		});

		popup.add(hideColumn);
        TableHeaderPopupMenuInstaller.addSeparatorIfNecessary(popup);
        for (int i = 0; i < header.getColumnCount(); i++) {
        	final String idColuna = (String) header.getColumnModel().getColumn(i).getIdentifier();
        	if (!colunasEscondidas.contains(idColuna)) {
	        	JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(getDisplayColumnName(header, i));
	            menuItem.addActionListener(new java.awt.event.ActionListener() {
	                @Override
	                public void actionPerformed(java.awt.event.ActionEvent evt) {
	                    if (((JCheckBoxMenuItem) evt.getSource()).isSelected()) {
	                        showColumn(header, idColuna);
	                    } else {
	                        hideColumn(header, idColuna);
	                    }
	                }
	            });
	            popup.add(menuItem);
        	}
        }
	}
	
    /**
     * Obtém o nome do coluna conforme nome displayed do título.
     * @param header a tabela.
     * @param columnAtPoint a posição da coluna.
     * @return o nome do título.
     */
    @Override
	protected String getDisplayColumnName(JTable header, int columnAtPoint) {
        return header.getColumnModel().getColumn(columnAtPoint).getHeaderValue().toString();
    }
    
    /**
     * Colunas que não devem ser exibidas.
     * @param colunasEscondidas
     */
    public void setColunasEscondidas (List<String> colunasEscondidas) {
    	this.colunasEscondidas = colunasEscondidas;
    }
	
    /**
     * Esconde uma coluna por posição.
     */
    @Override
	protected void hideColumn(JTable table, int columnAtPoint) {
        hideColumn(table, (String) table.getColumnModel().getColumn(columnAtPoint).getIdentifier());
    }
    
    /**
     * Esconde uma coluna por identificador.
     */
    protected void hideColumn(JTable table, String idColuna) {
    	TableColumn column = table.getColumn(idColuna);
    	tamanhoColuna.put(idColuna, column.getWidth());
        column.setMinWidth(0);
        column.setMaxWidth(0);
        column.setPreferredWidth(0);
    }
    
    /**
     * Exibe um coluna por identificador.
     */
    protected void showColumn(JTable table, String idColuna) {
    	TableColumn column = table.getColumn(idColuna);
    	Integer tamanho = tamanhoColuna.get(idColuna);
    	if (tamanho != null) {
            column.setMinWidth(0);
            column.setMaxWidth(1024);
            column.setPreferredWidth(tamanho.intValue());
    	}
    }
}
