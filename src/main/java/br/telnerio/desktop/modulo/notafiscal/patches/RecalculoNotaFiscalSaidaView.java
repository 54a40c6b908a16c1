/*
 * Shows invoices in a date range and emission type, lets the user mark rows, and runs a PIS/COFINS
 * recalculation on the marked invoices. Each component is built lazily by its getter, so the same
 * instance is shared by building, filtering and reading the selection. After construction, a
 * deferred task fills the date fields with the current month's bounds and calls montaTable to
 * build the grid and its header controls. The filter button re-queries with the field values and
 * chosen type. The recalculation button collects marked ids, asks for confirmation, calls the item
 * business layer, commits and reloads the table.
 */
package br.telnerio.desktop.modulo.notafiscal.patches;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTablePanel;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class RecalculoNotaFiscalSaidaView extends Janela {

	public static final long serialVersionUID = 1183631141226777501L;
	
	/**
	 * Both date fields bound the query only when atualizaTable runs, since montaTable reads the
	 * month bounds directly.
	 */
	private UnicoDateField editDataInicial;
	private UnicoDateField editDataFinal;
	
	private UnicoButton botaoFiltrar;
	private UnicoTablePanel tablePanel;
	private UnicoButton botaoRecalcularPisCofins;
	
	/**
	 * Starts at TERCEIROS, so the first grid lists that emission type until the user changes it.
	 */
	private UnicoEnumComboBox<TipoEmissaoNotaFiscal> comboTipoEmissao;
	
	public RecalculoNotaFiscalSaidaView() {
		super(null, XorStringDecoderA.decode(""));
		
		initComponents();
	}
	
	private void initComponents() {
		
		// Registers the recalculation action before the work panel is added.
		addButtonAcao(getBotaoRecalcularPisCofins());
		
		// Deferred to the event dispatch thread so the date fields and the table are filled after
		// the constructor and the panel setup below have finished.
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				getEditDataInicial().setValor(DataHoraFactory.getLocalDateInicioMes());
				getEditDataFinal().setValor(DataHoraFactory.getLocalDateFimMes());
				montaTable();
			}
		});
		
		UnicoFormPanel formPrincipal = new UnicoFormPanel();
		formPrincipal.setTitulo(XorStringDecoderA.decode(""));
 		formPrincipal.add(XorStringDecoderA.decode(""), getTablePanel(), true);
 		formPrincipal.packAllForms();
 		
 		addPainelTrabalho(formPrincipal);
	}
	
	/**
	 * Asks NotaFiscalRN for the grid of the current session, passing the constant 2 with the range
	 * and type; the sibling views pass 4 or 5 with PROPRIA.
	 */
	public GridControler getGridControler(LocalDate dataInicial, LocalDate dataFinal, TipoEmissaoNotaFiscal tipoEmissao) {
		return NotaFiscalRN.getInstance().getGridNotaFiscalPatch(Contexto.getInstance().getSessao(), 
				2, dataInicial, dataFinal, tipoEmissao);
	}
	
	/**
	 * Created once at 1024 by 520 pixels and reused by montaTable, atualizaTable and
	 * buscaNotasSelecionadas.
	 */
	public UnicoTablePanel getTablePanel() {
		if (tablePanel == null) {
			tablePanel = new UnicoTablePanel();
			tablePanel.setPreferredSize(new Dimension(1024, 520));
		}
		return tablePanel;
	}
	
	/**
	 * Sets the grid controller, then creates the table and adds the header controls in this order:
	 * start date, end date, a label, the type combo and the filter button.
	 */
	public void montaTable() {
		getTablePanel().setGridControler(getGridControler(DataHoraFactory.getLocalDateInicioMes(), DataHoraFactory.getLocalDateFimMes(), (TipoEmissaoNotaFiscal) getComboTipoEmissao().getSelectedItem()));
		
		getTablePanel().createTable();
		
		getTablePanel().addComponenteCabecalho(getEditDataInicial());
		getTablePanel().addComponenteCabecalho(getEditDataFinal());
		getTablePanel().addComponenteCabecalho(new JLabel(XorStringDecoderA.decode("")));
		getTablePanel().addComponenteCabecalho(getComboTipoEmissao());
		getTablePanel().addComponenteCabecalho(getBotaoFiltrar());
	}
	
	/**
	 * Each marked row is a column-to-value map, and one column is cast to Long per row; with no
	 * marked rows the list is empty.
	 */
	public ArrayList<Long> buscaNotasSelecionadas() {
		ArrayList<Long> notasId = new ArrayList<>();
		
		List<LinkedHashMap<String, Object>> notas = getTablePanel().getLinhasMarcadas();
		
		for(LinkedHashMap<String, Object> nota : notas) {
			// A value in that column that is not a Long throws ClassCastException here.
			notasId.add((Long) nota.get(""));
		}
		
		return notasId;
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
		if (botaoFiltrar == null) {
			botaoFiltrar = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.FILTRO);
			botaoFiltrar.setText(XorStringDecoderA.decode(""));
			
			// Clicking reloads the grid from the current field values via atualizaTable.
			botaoFiltrar.addActionListener(new AbstractAction() {
				
				@Override
				public void actionPerformed(ActionEvent event) {
					atualizaTable();
				}
			});
		}
		return botaoFiltrar;
	}
	
	/**
	 * Replaces the grid controller with one built from the date fields and combo, then reloads the
	 * existing table without recreating it or its header.
	 */
	public void atualizaTable() {
		getTablePanel().setGridControler(getGridControler(getEditDataInicial().getLocalDate(), getEditDataFinal().getLocalDate(), (TipoEmissaoNotaFiscal) getComboTipoEmissao().getSelectedItem()));
		getTablePanel().atualizaTabela();
	}
	
	public UnicoButton getBotaoRecalcularPisCofins() {
		if (botaoRecalcularPisCofins == null) {
			// The button takes two texts and the save icon.
			botaoRecalcularPisCofins = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
			botaoRecalcularPisCofins.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent event) {
					// Only UnicoMensagemUsuarioException is caught, so tratarErro shows
					// user-facing errors.
					try {
						ArrayList<Long> notasId = buscaNotasSelecionadas();
						// With nothing marked, the exception skips all recalculation and goes
						// straight to the catch below.
						if (notasId.isEmpty()) {
							throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
						}
						// Answering No shows an information message and returns before any
						// business call.
						if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) == JOptionPane.NO_OPTION) {
							MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
							return;
						}
						
						NotaFiscalItemRN.getInstance().recalcularPisCofinsNotas(Contexto.getInstance().getSessao(), notasId, true);
						ConnectionSql.inicioTransacao();
						
						recalcular(notasId);
						
						// Commits the work done between inicioTransacao and here.
						ConnectionSql.commit();
						// Reloads after the commit so the grid shows the recalculated values.
						atualizaTable();
						MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
						
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return botaoRecalcularPisCofins;
	}
	
	/**
	 * Passes the session, the ids and true to NotaFiscalItemRN, which does the recalculation.
	 */
	private void recalcular(List<Long> notasId) throws UnicoMensagemUsuarioException { 
		NotaFiscalItemRN.getInstance().recalcularPisCofinsNotas(Contexto.getInstance().getSessao(), notasId, true);
	}
	
	/**
	 * Lists every TipoEmissaoNotaFiscal constant; the selected item is cast back to that type when
	 * the grid is built.
	 */
	public UnicoEnumComboBox<TipoEmissaoNotaFiscal> getComboTipoEmissao() {
		if (comboTipoEmissao == null) {
			comboTipoEmissao = new UnicoEnumComboBox<TipoEmissaoNotaFiscal>(TipoEmissaoNotaFiscal.class, XorStringDecoderA.decode(""));
			comboTipoEmissao.setSelectedItem(TipoEmissaoNotaFiscal.TERCEIROS);
		}
		return comboTipoEmissao;
	}
}
