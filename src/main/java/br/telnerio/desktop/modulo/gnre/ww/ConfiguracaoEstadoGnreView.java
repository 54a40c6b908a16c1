/*
 * Builds a form panel for a state known only by its id, showing six disabled check boxes and a
 * revenue table for that state. The constructor stores idEstado and then runs initComponentes,
 * which adds the check-box form and the revenue table to the panel. Selecting a revenue row calls
 * atualizarTabelasReceita, which rebuilds the grids of five dependent tables for that revenue.
 * Those five tables are not placed in the layout here; their getters create them, at the latest on
 * the first row selection. Every component getter creates its instance once and then returns the
 * cached one.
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
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTablePanel;

import java.awt.Dimension;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import unnamed.XorStringDecoderA;

public class ConfiguracaoEstadoGnreView extends UnicoFormPanel<Estado> {
	
	private UnicoCheckBox chkExigeUfFavorecida;
	private UnicoCheckBox chkExigeReceita;
	private UnicoCheckBox chkExigeContribuinteEmitente;
	private UnicoCheckBox chkExigeDataVencimento;
	private UnicoCheckBox chkExigeConvenio;
	private UnicoCheckBox chkExigeDataPagamento;
	
	private UnicoTablePanel tableReceita;
	private UnicoTablePanel tableDetalhamentosReceita;
	private UnicoTablePanel tableProdutos;
	private UnicoTablePanel tablePeriodosApuracao;
	private UnicoTablePanel tableTiposDocumentoOrigem;
	private UnicoTablePanel tableCamposAdicionais;

	private Long idEstado;

	/**
	 * idEstado is stored before initComponentes because getTableReceita, called from there, passes
	 * it to getGridPorEstado; a null id is passed on unchanged.
	 */
	public ConfiguracaoEstadoGnreView(Long idEstado) {
		super();
		this.idEstado = idEstado;
		initComponentes();
	}

	private void initComponentes() {
		UnicoForm formCaracteristicas = new UnicoForm("");

		// All six boxes come from their getters, which create them disabled. This class never
		// calls setValor on any of them.
		formCaracteristicas.addFormComponente(XorStringDecoderA.decode(""), null, getChkExigeUfFavorecida(), 30, false);
		formCaracteristicas.addFormComponente(XorStringDecoderA.decode(""), null, getChkExigeReceita(), 30, false);
		formCaracteristicas.addFormComponente(XorStringDecoderA.decode(""), null, getChkExigeContribuinteEmitente(), 30, true);
		formCaracteristicas.addFormComponente(XorStringDecoderA.decode(""), null, getChkExigeConvenio(), 30, false);
		formCaracteristicas.addFormComponente(XorStringDecoderA.decode(""), null, getChkExigeDataVencimento(), 30, false);
		formCaracteristicas.addFormComponente(XorStringDecoderA.decode(""), null, getChkExigeDataPagamento(), 30, true);
		
		add(XorStringDecoderA.decode(""), formCaracteristicas, true);
						
		// Only the check-box form and the revenue table are added to the panel; the five dependent
		// tables are reached only through their getters.
		add(XorStringDecoderA.decode(""), getTableReceita(), true);
		
	}
	
	/**
	 * Created on the first call and cached; the five check-box getters below repeat this lazy,
	 * disabled pattern.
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
	
	public UnicoCheckBox getChkExigeContribuinteEmitente() {
		if (chkExigeContribuinteEmitente == null) {
			chkExigeContribuinteEmitente = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			chkExigeContribuinteEmitente.setEnabled(false);
		}
		return chkExigeContribuinteEmitente;
	}
	
	public UnicoCheckBox getChkExigeDataVencimento() {
		if (chkExigeDataVencimento == null) {
			chkExigeDataVencimento = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			chkExigeDataVencimento.setEnabled(false);
		}
		return chkExigeDataVencimento;
	}
	
	public UnicoCheckBox getChkExigeConvenio() {
		if (chkExigeConvenio == null) {
			chkExigeConvenio = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			chkExigeConvenio.setEnabled(false);
		}
		return chkExigeConvenio;
	}
	
	public UnicoCheckBox getChkExigeDataPagamento() {
		if (chkExigeDataPagamento == null) {
			chkExigeDataPagamento = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			chkExigeDataPagamento.setEnabled(false);
		}
		return chkExigeDataPagamento;
	}
	
	/**
	 * The revenue grid is filtered by idEstado, and the selection listener is attached inside the
	 * null check, so it is registered only once.
	 */
	public UnicoTablePanel getTableReceita() {
		if (tableReceita == null) {
			tableReceita = new UnicoTablePanel();
			tableReceita.setGridControler(GnreReceitaRN.getInstance().getGridPorEstado(Contexto.getInstance().getSessao(), idEstado));
			tableReceita.createTable();
			
			tableReceita.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent event) {
					// Events with no selected row are ignored, so the dependent grids keep their
					// last revenue.
					if(tableReceita.isLinhaSelecionada()){
						// For example, selecting the row whose id is 7 rebuilds all five dependent
						// grids for revenue 7.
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
	 * Built with id -1 so that the table exists before any revenue is chosen. When the first call
	 * comes from atualizarTabelasReceita, that grid is replaced immediately afterward.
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
	 * Each table's controller is replaced before atualizaTabela so the refresh uses the idReceita
	 * filter. Calling the getters here also creates any table that was not built yet, which then
	 * briefly holds its -1 grid.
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
