package br.telnerio.desktop;

import br.telnerio.commons.core.util.UnicoTableCellRenderer;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;

import java.awt.Component;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import unnamed.StringDecoder;

public class UnicoDescricaoRenderer extends DefaultTableCellRenderer implements UnicoTableCellRenderer {

	public static final long serialVersionUID = 266443451289748444L;
	/** Classe que implementa UnicoRegraNegocio */
	private AbstractRegraNegocio rn;
	private String campoDescricao[];

	/**
	 * Construtor do renderer, cria um renderer no qual apresenta na coluna um campo que possui referência de descrição. Esta classe herda todas as configuraçõoes do renderer default
	 * 
	 * @param rn Implementação de Unico Regra Negocio
	 * @param campoDescricao Nome do campo de descrição usado
	 */
	public UnicoDescricaoRenderer(AbstractRegraNegocio rn, String... campoDescricao) {
		this.rn = rn;
		this.campoDescricao = campoDescricao;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if ((value != null) && (value instanceof Long)) {
			Map<String, Object> mapaValores = (Map<String, Object>) rn.buscarValoresPorID((Long) value, this.campoDescricao);

			StringBuilder nomeColuna = new StringBuilder();
			for (String campo : campoDescricao) {
				if (nomeColuna.length() > 0) {
					nomeColuna.append(StringDecoder.decode(""));
				}
				nomeColuna.append(mapaValores.get(campo));
			}

			setValue(nomeColuna);
		}
		return this;
	}
}
