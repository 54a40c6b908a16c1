/*
 * Dialog for ticking closed DAV documents of one type in a check-box table below a filter form of
 * client, start date, end date and a filter button. Filtering queries the current branch through
 * filtrarDavsBase, turns each document into a row map with an unticked selection cell, and
 * replaces the table data. getDavsSelecionadas returns the ids of the ticked rows, and
 * gravarObjeto refuses to confirm when there are none. The constructor packs, centres and shows
 * the dialog itself.
 */
package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.regranegocio.DavCommonRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckboxTableHeader;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDateTableCellRenderer;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import unnamed.XorStringDecoderA;

public class JanelaSelecionarDavParaGerarFaturamento extends UnicoDialog {

	/**
	 * May be null. The title then gets no description, and the null goes unchanged into the query.
	 */
	private TipoDocumentoDAV tipoDav;

	private UnicoEntidadeComponente editCliente;
	private UnicoDateField editDataInicial, editDataFinal;
	private UnicoButton botaoFiltrar;
	private UnicoTable<HashMap<String, Object>> table;
	private UnicoCheckboxTableHeader checkHeader;

	public JanelaSelecionarDavParaGerarFaturamento(TipoDocumentoDAV tipoDav) {
		super(XorStringDecoderA.decode("") + (tipoDav != null ? tipoDav.getDescricao() : ""));

		this.tipoDav = tipoDav;
		// tipoDav is read only when filtering, so assigning it after the superclass constructor is
		// enough.
		this.pack();
		this.setLocationRelativeTo(null);
		this.setVisible(true);
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel panel = new UnicoFormPanel<>();

		UnicoForm formDav = new UnicoForm(XorStringDecoderA.decode(""));

		// The client and the two date fields added here are the values that filtrarDavsBase reads
		// on each filter.
		formDav.addFormComponente(XorStringDecoderA.decode(""), "", getEditCliente(), 35, false, false);
		formDav.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getEditDataInicial(), 15, false, false);
		formDav.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getEditDataFinal(), 15, false, false);
		formDav.addFormComponente(XorStringDecoderA.decode(""), "", getBotaoFiltrar(), 10, false, false);

		panel.add(XorStringDecoderA.decode(""), formDav, true);

		UnicoTableBotoesPanel tblPanel = new UnicoTableBotoesPanel();
		tblPanel.setTable(getTable());
		tblPanel.setPreferredSize(new Dimension(430, 270));

		panel.add(XorStringDecoderA.decode(""), tblPanel, true);

		return panel;
	}

	public UnicoEntidadeComponente getEditCliente() {
		if (editCliente == null) {
			editCliente = new UnicoEntidadeComponente(TipoEntidade.CLIENTE);
			// Inactive clients cannot be chosen in the client field.
			editCliente.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
		}

		return editCliente;
	}

	public UnicoDateField getEditDataInicial() {
		if (editDataInicial == null) {
			editDataInicial = new UnicoDateField(XorStringDecoderA.decode(""));
		}

		return editDataInicial;
	}

	public UnicoDateField getEditDataFinal() {
		if (editDataFinal == null) {
			editDataFinal = new UnicoDateField(XorStringDecoderA.decode(""));
		}

		return editDataFinal;
	}

	public UnicoButton getBotaoFiltrar() {
		if (this.botaoFiltrar == null) {
			this.botaoFiltrar = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.FILTRO);
			this.botaoFiltrar.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evento) {
					buscarDavs();
				}
			});
		}
		return this.botaoFiltrar;
	}

	public UnicoCheckboxTableHeader getCheckHeader() {
		if (checkHeader == null) {
			checkHeader = new UnicoCheckboxTableHeader(getTable());
			// Configured to keep the header's selection state across table refreshes.
			checkHeader.setPermanecerSelecaoAoAtualizar(true);
		}

		return checkHeader;
	}

	private void buscarDavs() {

		List<HashMap<String, Object>> lista = new ArrayList<>();

		// Each call rebuilds the full row list from a new query, so rows from an earlier filter
		// are dropped.
		for (Dav dav : filtrarDavsBase()) {

			String nomeCliente = "";

			Entidade entidade = null;

			// The corporate name is preferred, and the plain name is used when the corporate name
			// is null or empty. An unknown client id leaves the name empty.
			if ((entidade = EntidadeRN.getInstance().buscarPorId(dav.getIdCliente())) != null) {
				if (Util.stringNullOrEmpty(entidade.getRazaoSocial())) {
					nomeCliente = entidade.getNome();
				} else {
					nomeCliente = entidade.getRazaoSocial();
				}
			}

			HashMap<String, Object> map = new HashMap<>();

			// Every new row starts unticked, so a new filter drops earlier ticks from the data.
			map.put(XorStringDecoderA.decode(""), false);
			// The id goes under the key that getDavsSelecionadas reads back and casts to Long.
			map.put("", dav.getId());
			map.put(XorStringDecoderA.decode(""), dav.getCodigo());
			map.put(XorStringDecoderA.decode(""), nomeCliente);
			map.put(XorStringDecoderA.decode(""), dav.getData());
			map.put(XorStringDecoderA.decode(""), dav.getValor());

			lista.add(map);

		}
		getTable().setFonteDados(lista);
		// Notifies the table so it redraws the replaced data.
		getTable().fireTableDataChanged();
	}

	/**
	 * Protected, so a subclass can replace the query while buscarDavs keeps building the rows.
	 */
	protected List<Dav> filtrarDavsBase() {
		// Filters by the chosen client, the branch from the global context, both dates, the
		// dialog's type, and only documents with status FECHADO.
		return DavCommonRN.getInstance().buscarListaDav(getEditCliente().getValor(),
				Contexto.getInstance().getFilial().getId(), getEditDataInicial().getLocalDate(),
				getEditDataFinal().getLocalDate(), this.tipoDav, StatusDAV.FECHADO);
	}

	public UnicoTable<HashMap<String, Object>> getTable() {
		if (table == null) {

			BigDecimalCellRenderer doubleRenderer = new BigDecimalCellRenderer(0);

			List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();

			// The first column holds the editable selection check box. Its key matches the one
			// buscarDavs sets and getDavsSelecionadas reads.
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 5,
					new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), ""));
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), ""));
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					new UnicoDateTableCellRenderer("")));
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					doubleRenderer));

			table = new UnicoTable<HashMap<String, Object>>(colunas);
			// Single selection limits row highlighting only. Ticking rows goes through the
			// check-box column and is not limited.
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// The check-box header sits on column 0, which is fixed at 30 pixels wide and cannot
			// be resized.
			table.getColumnModel().getColumn(0).setHeaderRenderer(getCheckHeader());
			table.getColumnModel().getColumn(0).setIdentifier("");
			table.getColumnModel().getColumn(0).setResizable(false);
			table.getColumnModel().getColumn(0).setMinWidth(30);
			table.getColumnModel().getColumn(0).setMaxWidth(30);
		}

		return table;
	}

	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		// Confirmation fails with a user message while no row is ticked, including before any
		// filter has run.
		if (Util.listNullOrEmpty(getDavsSelecionadas())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		}
	}

	public List<Long> getDavsSelecionadas() {
		// Keeps only the rows whose selection cell is true and maps them to their DAV ids, in
		// table order.
		return getTable().getFonteDados().stream()
				.filter(linha -> (Boolean) linha.get(XorStringDecoderA.decode("")))
				.map(linha -> (Long) linha.get("")).collect(Collectors.toList());
	}
}
