/*
 * Shows one state's GNRE settings in a window titled with the state's name. Two disabled check
 * boxes copy flags from the Estado, and a revenue table lists that state's revenues. Five more
 * tables sit in tabs: revenue details, products, assessment periods, origin document types and
 * additional fields. They start with grids for id -1, and selecting a revenue row rebuilds all
 * five through atualizarTabelasReceita. Each component is created lazily by its getter and cached,
 * and initComponentes calls those getters to lay the window out.
 */
package br.telnerio.desktop.modulo.gnre.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.modulo.gnre.regranegocio.GnreCampoAdicionalRN;
import br.telnerio.commons.modulo.gnre.regranegocio.GnreDetalhamentoReceitaRN;
import br.telnerio.commons.modulo.gnre.regranegocio.GnrePeriodoApuracaoRN;
import br.telnerio.commons.modulo.gnre.regranegocio.GnreProdutoRN;
import br.telnerio.commons.modulo.gnre.regranegocio.GnreReceitaRN;
import br.telnerio.commons.modulo.gnre.regranegocio.GnreTipoDocumentoOrigemRN;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTabbedPane;
import br.telnerio.desktop.UnicoTablePanel;
import br.telnerio.desktop.sistema.Janela;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import unnamed.XorStringDecoderA;

public class ConfiguracaoEstadoGnreTransacao extends Janela {

	private UnicoCheckBox chkExigeUfFavorecida;
	private UnicoCheckBox chkExigeReceita;
	private UnicoTablePanel tableReceita;
	private UnicoTablePanel tableDetalhamentosReceita;
	private UnicoTablePanel tableProdutos;
	private UnicoTablePanel tablePeriodosApuracao;
	private UnicoTablePanel tableTiposDocumentoOrigem;
	private UnicoTablePanel tableCamposAdicionais;

	private Estado estado;

	/**
	 * The estado argument must not be null, because its name is read for the title inside the
	 * super call. The field is assigned before initComponentes because getTableReceita, reached
	 * from there, filters by estado.getId(); reversing the two lines would throw a
	 * NullPointerException.
	 */
	public ConfiguracaoEstadoGnreTransacao(Estado estado) {
		super(null, XorStringDecoderA.decode("") + estado.getNome());
		this.estado = estado;
		initComponentes();
		// The getters return the boxes that initComponentes already placed, so these calls only
		// copy the state's two flags into them. The boxes are disabled, so they show the flags
		// without letting the user change them.
		getChkExigeUfFavorecida().setValor(estado.isExigeUfFavorecida());
		getChkExigeReceita().setValor(estado.isExigeReceita());
	}

	private void initComponentes() {
		UnicoForm formCaracteristicas = new UnicoForm("");

		formCaracteristicas.addFormComponente(XorStringDecoderA.decode(""), null, getChkExigeUfFavorecida(), 30, false);
		formCaracteristicas.addFormComponente(XorStringDecoderA.decode(""), null, getChkExigeReceita(), 30, false);
		
		formCaracteristicas.pack();
		addPainelTrabalho(formCaracteristicas);

		UnicoPanel panelTabelaReceitas = new UnicoPanel(new BorderLayout());
		panelTabelaReceitas.setTitulo(XorStringDecoderA.decode(""));
		panelTabelaReceitas.add(getTableReceita(), XorStringDecoderA.decode(""));
		panelTabelaReceitas.setPreferredSize(new Dimension(50, 10));
		addPainelTrabalho(panelTabelaReceitas);
		
		// Each tab holds one of the five dependent tables, and calling their getters here creates
		// them before any revenue row can be selected.
		UnicoTabbedPane painelAbas = new UnicoTabbedPane();		
		painelAbas.add(XorStringDecoderA.decode(""), getTableDetalhamentosReceita());
		painelAbas.add("", getTableProdutos());
		painelAbas.add(XorStringDecoderA.decode(""), getTablePeriodosApuracao());
		painelAbas.add(XorStringDecoderA.decode(""), getTableTiposDocumentoOrigem());
		painelAbas.add(XorStringDecoderA.decode(""), getTableCamposAdicionais());
		
		UnicoPanel panelAbas = new UnicoPanel(new BorderLayout());
		panelAbas.add(painelAbas, XorStringDecoderA.decode(""));
		addPainelTrabalho(panelAbas);
		
	}

	/**
	 * Created on the first call and cached, so initComponentes and the constructor work on the
	 * same box.
	 */
	public UnicoCheckBox getChkExigeUfFavorecida() {
		if (chkExigeUfFavorecida == null) {
			chkExigeUfFavorecida = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			chkExigeUfFavorecida.setEnabled(false);
		}
		return chkExigeUfFavorecida;
	}
	
	public UnicoCheckBox getChkExigeReceita() {
		if (chkExigeReceita == null) {
			chkExigeReceita = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			chkExigeReceita.setEnabled(false);
		}
		return chkExigeReceita;
	}
	
	/**
	 * Both the grid for this state's id and the selection listener are set up inside the null
	 * check, so the listener is registered once however often the getter is called.
	 */
	public UnicoTablePanel getTableReceita() {
		if (tableReceita == null) {
			tableReceita = new UnicoTablePanel();
			tableReceita.setGridControler(GnreReceitaRN.getInstance().getGridPorEstado(Contexto.getInstance().getSessao(), estado.getId()));
			tableReceita.createTable();
			
			tableReceita.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent event) {
					// Selection events also arrive when no row is selected; the guard skips them,
					// so the dependent tables keep what they last showed.
					if(tableReceita.isLinhaSelecionada()){
						// The selected row's id is read as a Long and every dependent table is
						// reloaded for it; for example, choosing the revenue with id 12 points all
						// five tabs at revenue 12.
						Long id = tableReceita.getValorFromLinhaSelecionadaLong("");
						atualizarTabelasReceita(id);
					}
					
				}
			});
			
			tableReceita.getTable().setPreferredScrollableViewportSize(new Dimension(300, 200));
		}
		return tableReceita;
	}
	
	/**
	 * Starts with a grid for id -1 until atualizarTabelasReceita replaces it; the four getters
	 * below follow the same pattern.
	 */
	public UnicoTablePanel getTableDetalhamentosReceita() {
		if (tableDetalhamentosReceita == null) {
			tableDetalhamentosReceita = new UnicoTablePanel();
			tableDetalhamentosReceita.setGridControler(GnreDetalhamentoReceitaRN.getInstance().getGridPorReceita(Contexto.getInstance().getSessao(), -1L));
			tableDetalhamentosReceita.createTable();
		}
		return tableDetalhamentosReceita;
	}
	
	public UnicoTablePanel getTableProdutos() {
		if (tableProdutos == null) {
			tableProdutos = new UnicoTablePanel();
			tableProdutos.setGridControler(GnreProdutoRN.getInstance().getGridPorReceita(Contexto.getInstance().getSessao(), -1L));
			tableProdutos.createTable();
		}
		return tableProdutos;
	}
	
	public UnicoTablePanel getTablePeriodosApuracao() {
		if (tablePeriodosApuracao == null) {
			tablePeriodosApuracao = new UnicoTablePanel();
			tablePeriodosApuracao.setGridControler(GnrePeriodoApuracaoRN.getInstance().getGridPorReceita(Contexto.getInstance().getSessao(), -1L));
			tablePeriodosApuracao.createTable();
		}
		return tablePeriodosApuracao;
	}
	
	public UnicoTablePanel getTableTiposDocumentoOrigem() {
		if (tableTiposDocumentoOrigem == null) {
			tableTiposDocumentoOrigem = new UnicoTablePanel();
			tableTiposDocumentoOrigem.setGridControler(GnreTipoDocumentoOrigemRN.getInstance().getGridPorReceita(Contexto.getInstance().getSessao(), -1L));
			tableTiposDocumentoOrigem.createTable();
		}
		return tableTiposDocumentoOrigem;
	}
	
	public UnicoTablePanel getTableCamposAdicionais() {
		if (tableCamposAdicionais == null) {
			tableCamposAdicionais = new UnicoTablePanel();
			tableCamposAdicionais.setGridControler(GnreCampoAdicionalRN.getInstance().getGridPorReceita(Contexto.getInstance().getSessao(), -1L));
			tableCamposAdicionais.createTable();
		}
		return tableCamposAdicionais;
	}
	
	/**
	 * Replaces each of the five grid controllers with a new one filtered by idReceita, then calls
	 * atualizaTabela. The controller must be swapped first so that the refresh reads the new
	 * filter. A fresh controller is fetched from the business rule on every selection.
	 */
	private void atualizarTabelasReceita(Long idReceita){
		getTableDetalhamentosReceita().setGridControler(GnreDetalhamentoReceitaRN.getInstance().getGridPorReceita(Contexto.getInstance().getSessao(), idReceita));
		getTableDetalhamentosReceita().atualizaTabela();
		
		getTableProdutos().setGridControler(GnreProdutoRN.getInstance().getGridPorReceita(Contexto.getInstance().getSessao(), idReceita));
		getTableProdutos().atualizaTabela();
		
		getTablePeriodosApuracao().setGridControler(GnrePeriodoApuracaoRN.getInstance().getGridPorReceita(Contexto.getInstance().getSessao(), idReceita));
		getTablePeriodosApuracao().atualizaTabela();
		
		getTableTiposDocumentoOrigem().setGridControler(GnreTipoDocumentoOrigemRN.getInstance().getGridPorReceita(Contexto.getInstance().getSessao(), idReceita));
		getTableTiposDocumentoOrigem().atualizaTabela();
		
		getTableCamposAdicionais().setGridControler(GnreCampoAdicionalRN.getInstance().getGridPorReceita(Contexto.getInstance().getSessao(), idReceita));
		getTableCamposAdicionais().atualizaTabela();
	}

}
