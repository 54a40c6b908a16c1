/*
 * Opens a dialog listing the Promocao rows for one client in a four-column table. The
 * constructor's super call runs getDescricaoEntidade, which looks the client up by id, stores it
 * in the static ENTIDADE and appends its text to the title. carregaPromocoes then reads ENTIDADE's
 * id to fetch the rows. The table and its form panel are built lazily and then reused.
 */
package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoRN;
import br.telnerio.desktop.DateCellRenderer;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;

import unnamed.XorStringDecoderA;

public class JanelaPromocoesCliente extends UnicoDialog {

	private UnicoFormPanel<?> panelGeralConsulta;
	private UnicoTable<Promocao> tablePromocoes;
	private static Entidade ENTIDADE;

	public JanelaPromocoesCliente(Long idEntidade) {
		super(XorStringDecoderA.black("") + getDescricaoEntidade(idEntidade));
		getBotaoCancelar().setText(XorStringDecoderA.black(""));
		carregaPromocoes();
	}

	/**
	 * It is static so it can run inside the super(...) argument. If the lookup yields null,
	 * toString throws and the dialog is never built.
	 */
	private static String getDescricaoEntidade(Long idEntidade) {
		ENTIDADE = EntidadeRN.getInstance().buscarPorId(idEntidade);
		return ENTIDADE.toString();
	}

	@Override
	protected JPanel criarContentPanel() {
		final JPanel panelPricipal = new JPanel(new BorderLayout());
		panelPricipal.add(getPanelGeralConsulta(), XorStringDecoderA.black(""));
		return panelPricipal;
	}

	/**
	 * The form panel and its button panel are built only once, but packAllForms runs on every
	 * call.
	 */
	public UnicoFormPanel<?> getPanelGeralConsulta() {
		if (this.panelGeralConsulta == null) {
			this.panelGeralConsulta = new UnicoFormPanel(XorStringDecoderA.black(""), XorStringDecoderA.black(""));

			UnicoTableBotoesPanel panelBotao = new UnicoTableBotoesPanel();
			panelBotao.setTable(getTablePromocoes(), 22, 30);
			
			this.panelGeralConsulta.add(XorStringDecoderA.black(""), panelBotao, true);
		}
		this.panelGeralConsulta.packAllForms();
		return this.panelGeralConsulta;
	}

	private UnicoTable<Promocao> getTablePromocoes() {
		if (this.tablePromocoes == null) {
			this.tablePromocoes = new UnicoTable<Promocao>(getColunasPromocoes());
			// With AUTO_RESIZE_OFF the columns keep their own widths instead of being stretched to
			// the 900 by 400 viewport.
			this.tablePromocoes.setPreferredScrollableViewportSize(new Dimension(900, 400));
			this.tablePromocoes.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}
		return this.tablePromocoes;
	}

	private List<UnicoTableModelTwoColuna> getColunasPromocoes() {
		final List<UnicoTableModelTwoColuna> list = new ArrayList<>();
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.black(""), "", 80));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.black(""), XorStringDecoderA.black(""), 550));
		// The last two columns use DateCellRenderer, so their values are drawn as dates.
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.black(""), XorStringDecoderA.black(""), 100, new DateCellRenderer()));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.black(""), XorStringDecoderA.black(""), 100, new DateCellRenderer()));
		return list;
	}

	/**
	 * Replaces the table's data with the rows found for ENTIDADE's id, then fires a data-changed
	 * event so the table redraws. ENTIDADE must already be set, which the constructor's super call
	 * ensures.
	 */
	public void carregaPromocoes() {
		getTablePromocoes().setFonteDados(PromocaoRN.getInstance().buscarPromocaoScanntechPorCliente(ENTIDADE.getId()));
		getTablePromocoes().fireTableDataChanged();
	}
	
}
