/*
 * Dialog that lists pending identifiers for one e-commerce configuration so the user can pick one;
 * callers then read getIdentificadorSelecionado. The constructor chosen decides the data source:
 * pending e-commerce identifiers filtered by router type, or pending financial-transaction
 * identifiers. A null or zero id skips loading, so the table stays empty and the OK button is
 * never disabled. After loading, OK is enabled only while a row is selected, and a double click
 * presses it.
 */
package br.telnerio.desktop.modulo.ecommerce.ww;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ecommerce.AbstractIdentificadorPendente;
import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoRoteadorEcommerce;
import br.telnerio.commons.domain.regranegocio.b2c.IdentificadorPendenteTransacaoFinanceiraRN;
import br.telnerio.commons.domain.regranegocio.ecommerce.IdentificadorPendenteEcommerceRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import unnamed.XorStringDecoderA;

public class JanelaIdentificadorPendente<E extends AbstractIdentificadorPendente> extends UnicoDialog {
	private UnicoTable<E> table;

	public JanelaIdentificadorPendente(Long idConfiguraoEcommerce, TipoRoteadorEcommerce tipoRoteador) {
		// The router type's description, lower-cased, is appended to the title; a null
		// tipoRoteador would throw before the id is checked.
		super(XorStringDecoderA.decryptWithFixedKey("") + tipoRoteador.getDescricao().toLowerCase());
		if (!Util.longNullOuZero(idConfiguraoEcommerce)) {
			// The raw List cast makes the business-rule result fit E; it is unchecked, so a wrong
			// E fails only when rows are read.
			iniciaJanela((List<E>) (List) IdentificadorPendenteEcommerceRN.getInstance()
					.buscarConfiguracaoEcommerceTipoRoteador(idConfiguraoEcommerce, tipoRoteador));
		}
	}

	public JanelaIdentificadorPendente(Long idConfiguraoEcommerce) {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		if (!Util.longNullOuZero(idConfiguraoEcommerce)) {
			iniciaJanela((List<E>) (List) IdentificadorPendenteTransacaoFinanceiraRN.getInstance()
					.buscaListaPorIdConfiguracaoEcommerce(idConfiguraoEcommerce));
		}
	}

	@Override
	protected JPanel criarContentPanel() {
		final UnicoPanel panel = new UnicoPanel(new BorderLayout());
		
		
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		final JScrollPane jScroll = new JScrollPane(getTable());
		panel.add(jScroll);
		return panel;
	}

	/**
	 * OK starts disabled and is re-enabled by the selection listener in getTable.
	 */
	private void iniciaJanela(List<E> listaDados) {
		getBotaoOk().setEnabled(false);
		getTable().setFonteDados(listaDados);
	}

	public UnicoTable<E> getTable() {
		if (this.table == null) {
			this.table = new UnicoTable<E>(getColunasTable());
			this.table.setPreferredScrollableViewportSize(new Dimension(350, 200));
			this.table.setFillsViewportHeight(true);
			// 0 is ListSelectionModel.SINGLE_SELECTION, so at most one identifier can be chosen.
			this.table.setSelectionMode(0);
			this.table.getSelectionModel()
					.addListSelectionListener(evento -> getBotaoOk().setEnabled(getTable().getSelectedRow() > -1));

		
			// Double click confirms the selection
			this.table.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(final java.awt.event.MouseEvent evento) {
					// Counts of 2 or more press OK, so a triple click also confirms.
					if (evento.getClickCount() >= 2) {
						getBotaoOk().doClick();
					}
				}
			});
		}
		return this.table;
	}

	private List<UnicoTableModelTwoColuna> getColunasTable() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>(6);
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey("")));
		return colunas;
	}

	/**
	 * Returns an empty string when no row is selected, so callers must test for it instead of
	 * null.
	 */
	public String getIdentificadorSelecionado() {
		if (getTable().getSelectedRow() > -1) {
			return ((AbstractIdentificadorPendente) getTable().getObjetoSelecionado()).getIdentificador();
		}
		return "";
	}
}
