/*
 * Work window that lists notas fiscais in a grid filtered by date range and emission type, and
 * recomputes crédito estímulo records for the rows the user marks. initComponents registers the
 * recalculation button and defers the first table build to the Swing event thread. montaTable does
 * that first load; the filter button then reloads through atualizaTable using the date fields and
 * the combo. The recalculation button wraps recalcular in a transaction, and recalcular turns the
 * marked rows into ids and processes each nota found.
 */
package br.telnerio.desktop.sped.patches;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalObsLancamentoFiscalCommonRN;
import br.telnerio.commons.core.sql.ConnectionSql;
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
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class RecalculoObservacaoDocumentoFiscalCreditoEstimuloView extends Janela {

	private UnicoDateField editDataInicial;

	private UnicoDateField editDataFinal;

	private UnicoButton botaoFiltrar;

	private UnicoTablePanel tablePanel;

	private UnicoButton botaoRecalcularCreditoEstimulo;

	private UnicoEnumComboBox<TipoEmissaoNotaFiscal> comboTipoEmissao;

	public RecalculoObservacaoDocumentoFiscalCreditoEstimuloView(){
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		initComponents();
	}

	private void initComponents(){

		// The button from getBotaoRecalcularPisCofins is the one that triggers the crédito
		// estímulo recalculation.
		addButtonAcao(getBotaoRecalcularPisCofins());

		// Runs later on the event dispatch thread, after the constructor and panel setup below
		// have finished. It fills the date fields with the current month's first and last day,
		// then builds the table.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				getEditDataInicial().setValor(DataHoraFactory.getLocalDateInicioMes());
				getEditDataFinal().setValor(DataHoraFactory.getLocalDateFimMes());
				montaTable();
			}
		});

		UnicoFormPanel panel = new UnicoFormPanel<>();
		panel.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
		panel.add(XorStringDecoderA.decryptWithFixedKey(""), getTablePanel(), true);
		panel.packAllForms();
		addPainelTrabalho(panel);
	}

	public GridControler getGridControler(LocalDate auxDataInicial, LocalDate auxDataFinal, TipoEmissaoNotaFiscal tipoEmissaoNotaFiscal) {
		// Every grid load goes through this method with the current session, the fixed argument 2
		// and the given range and emission type.
		return NotaFiscalCommonRN.getInstance().getGridNotaFiscalPatch(Contexto.getInstance().getSessao(),
				2, auxDataInicial, auxDataFinal, tipoEmissaoNotaFiscal);
	}

	public UnicoTablePanel getTablePanel(){
		if(tablePanel==null){
			tablePanel = new UnicoTablePanel<>();
			tablePanel.setPreferredSize(new Dimension(1024, 520));
		}
		return tablePanel;
	}

	public void montaTable() {
		// The first load uses the month bounds from DataHoraFactory, not the date fields; these
		// match only because the deferred task sets the fields to the same values just before. The
		// header components are added after createTable.
		getTablePanel().setGridControler(getGridControler(DataHoraFactory.getLocalDateInicioMes(),
				DataHoraFactory.getLocalDateFimMes(), (TipoEmissaoNotaFiscal) getComboTipoEmissao().getSelectedItem()));
		getTablePanel().createTable();
		getTablePanel().addComponenteCabecalho(getEditDataInicial());
		getTablePanel().addComponenteCabecalho(getEditDataFinal());
		getTablePanel().addComponenteCabecalho(new JLabel(XorStringDecoderA.decryptWithFixedKey("")));
		getTablePanel().addComponenteCabecalho(getComboTipoEmissao());
		getTablePanel().addComponenteCabecalho(getBotaoFiltrar());
	}

	public ArrayList<Long> buscaNotasSelecionadas(){
		ArrayList<Long> retorno = new ArrayList<Long>();
		for (Object registro : getTablePanel().getLinhasMarcadas()) {
			// Each marked row is a LinkedHashMap. One entry is cast to Long and later used as a
			// nota fiscal id, so a non-Long value there throws ClassCastException.
			retorno.add((Long) ((LinkedHashMap) registro).get(""));
		}
		return retorno;
	}

	public UnicoDateField getEditDataInicial() {
		if (editDataInicial == null) {
			editDataInicial = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editDataInicial;
	}

	public UnicoDateField getEditDataFinal() {
		if (editDataFinal == null) {
			editDataFinal = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editDataFinal;
	}

	public UnicoButton getBotaoFiltrar() {
		if (botaoFiltrar == null) {
			// The filter button reloads the grid with whatever dates and emission type are entered
			// at the time of the click.
			botaoFiltrar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.FILTRO);
			botaoFiltrar.setText(XorStringDecoderA.decryptWithFixedKey(""));
			botaoFiltrar.addActionListener(new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					atualizaTable();
				}
			});
		}
		return botaoFiltrar;
	}

	public void atualizaTable() {
		// Unlike montaTable, this reads the range from the edit fields and refreshes the existing
		// table without adding header components again.
		getTablePanel().setGridControler(getGridControler(getEditDataInicial().getLocalDate(), getEditDataFinal().getLocalDate(), (TipoEmissaoNotaFiscal) getComboTipoEmissao().getSelectedItem()));
		getTablePanel().atualizaTabela();
	}

	public UnicoButton getBotaoRecalcularPisCofins() {
		if (botaoRecalcularCreditoEstimulo == null) {
			botaoRecalcularCreditoEstimulo = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.GRAVAR);
			botaoRecalcularCreditoEstimulo.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {

					try {
						// The recalculation runs in its own transaction; an exception skips the
						// commit and is reported through the shared handler.
						ConnectionSql.inicioTransacao();
						recalcular();
						ConnectionSql.commit();
					} catch (UnicoMensagemUsuarioException e1) {
						UnicoTratamentoExcecao.tratarErro(e1);
					}
					// Runs whether the recalculation succeeded or failed, so the grid is always
					// reloaded afterwards.
					atualizaTable();
				}
			});
		}
		return botaoRecalcularCreditoEstimulo;
	}

	/**
	 * Fails with a user message before any database work when no row is marked. Ids whose nota is
	 * not found are skipped, and one CacheLocal instance is passed to every call in the run. The
	 * success message is shown here, before the caller commits.
	 */
	final void recalcular() throws UnicoMensagemUsuarioException {
		List<Long> recalcular = buscaNotasSelecionadas();
		if(recalcular.isEmpty()){
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""));
		}
		NotaFiscal nota;
		CacheLocal cacheCfop = new CacheLocal();
		for(Long idNota: recalcular){
			nota = NotaFiscalCommonRN.getInstance().buscarPorId(idNota);
			if(nota!=null){
				NotaFiscalObsLancamentoFiscalCommonRN.getInstance().gravarRegistrosCreditoEstimulo(
						Contexto.getInstance().getSessao(), NotaFiscalItemCommonRN.getInstance().buscarListaByIdNotaFiscal(idNota),
						idNota, nota.getTipoDocumento(), cacheCfop);
			}
		}
		MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""));
	}

	public UnicoEnumComboBox<TipoEmissaoNotaFiscal> getComboTipoEmissao() {
		if (comboTipoEmissao == null) {
			comboTipoEmissao = new UnicoEnumComboBox<TipoEmissaoNotaFiscal>(TipoEmissaoNotaFiscal.class, XorStringDecoderA.decryptWithFixedKey(""));
			// Defaults to TERCEIROS, so the first table load is filtered by that emission type.
			comboTipoEmissao.setSelectedItem(TipoEmissaoNotaFiscal.TERCEIROS);
		}
		return comboTipoEmissao;
	}
}
