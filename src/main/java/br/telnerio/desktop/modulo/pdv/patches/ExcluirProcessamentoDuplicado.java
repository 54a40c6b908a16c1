/*
 * Provides a dialog, shown as soon as it is built, that removes duplicated processing for
 * documents in a chosen period, which defaults to the current month. Saving runs a native query
 * bound to the period's start and end dates. For each original document id returned, it deletes
 * repeated stock movements after undoing their balance effects, then reverses every financial
 * event after the first. Both steps keep the record with the lowest id and act on the later ones.
 * Failed financial reversals are collected instead of stopping the run.
 */
package br.telnerio.desktop.modulo.pdv.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.MovimentoEstoque;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.regranegocio.LoteCommonRN;
import br.telnerio.commons.domain.regranegocio.SaldoEstoqueCommonRN;
import br.telnerio.commons.domain.regranegocio.SaldoLocalEstoqueCommonRN;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class ExcluirProcessamentoDuplicado extends UnicoDialog {
	
	/**
	 * Collects financial events whose estornaDocumento threw, so one failure does not stop the
	 * remaining events or documents.
	 */
	private List<EventoFinanceiro> eventosNaoCancelados = new ArrayList<>();
	
	private UnicoPeriodoComponente periodo;
	
	public ExcluirProcessamentoDuplicado() {
		super(XorStringDecoderA.decode("")); 
		setVisible(true);
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel painel = new UnicoFormPanel<>();
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextPeriodo(), 20,0, false, false);
		painel.add(XorStringDecoderA.decode(""),form, true);
		return painel;
	}
	
	public UnicoPeriodoComponente getTextPeriodo() {
		if (periodo == null) {
			periodo = new UnicoPeriodoComponente();
			periodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			periodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
		}
		return periodo;
	}
	
	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		excluirDuplicados();
	}
	
	private void excluirDuplicados() throws UnicoMensagemUsuarioException {
		SqlNativo sqln = new SqlNativo(XorStringDecoderA.decode(""));
		
		sqln.setDate(1, getTextPeriodo().getDataInicial());
		sqln.setDate(2, getTextPeriodo().getDataFinal());
		sqln.executaQuery();
		
		while (sqln.next()) {
			Long idOriginal = sqln.getLong("");
			List<MovimentoEstoque> list = MovimentoEstoqueRN.getInstance().buscarListaPorTipoDocumentoIdOriginal(idOriginal, new Integer[] { 1 });
			// Sorting by id first makes the earliest movement of each original item the one kept;
			// for ids 10, 11 and 12 on items A, A and B, only 11 goes to deletar.
			list.sort((o1, o2) -> o1.getId().compareTo(o2.getId()));
			
			 Set<Long> entries = new HashSet<Long>(list.size());
			 List<MovimentoEstoque> deletar = new ArrayList<>(list.size());
			 for (MovimentoEstoque movimentoEstoque : list) {
				 if (!entries.add(movimentoEstoque.getIdItemOriginal())) {
					 deletar.add(movimentoEstoque);
				 }
			 }
			 if (deletar.size() > 0) {
				 cancelarEstoque(deletar);
			 }
			 
			 // Called for every original id, whether or not stock duplicates were found.
			 cancelarFinanceiro(idOriginal);

		}
		
		sqln.close();
		
	}

	private void cancelarFinanceiro(Long idOriginal) {
		List<EventoFinanceiro> list = EventoFinanceiroRN.getInstance().buscarListaEventos(idOriginal, 1);
		// With one event or none there is nothing to reverse. Otherwise index 0, the lowest id, is
		// kept and indexes 1 onward are reversed.
		if (list.size() > 1) {
			list.sort((p1,p2) -> p1.getId().compareTo(p2.getId()));
			int i = 1;
			Sessao sessao = Contexto.getInstance().getSessao();
			for(i = 1; i < list.size(); i++ ) {
				EventoFinanceiro eventoFinanceiro = list.get(i);
				try {
					EventoFinanceiroRN.getInstance().estornaDocumento(eventoFinanceiro, sessao);
				} catch (UnicoMensagemUsuarioException e) {
					eventosNaoCancelados.add(eventoFinanceiro);
				}
			}
		}
		
	}

	private void cancelarEstoque(List<MovimentoEstoque> deletar) throws UnicoMensagemUsuarioException {
		Sessao sessao = Contexto.getInstance().getSessao();
		for (MovimentoEstoque movimento : deletar) {
			// A movement counts as an exit only when its exit quantity is above zero; otherwise
			// its entry quantity is used.
			boolean saida = movimento.getQuantidadeSaida().compareTo(BigDecimal.ZERO) > 0;
			// The quantity passed undoes the movement: an exit of 3 passes 3 and an entry of 5
			// passes -5. This applies to the branch balance and, when a location is set, to the
			// location balance.
			SaldoEstoqueCommonRN.getInstance().alterarQuantidade(sessao, movimento.getIdFilial(), movimento.getIdProduto(),
					movimento.getVariacao().intValue(), saida ? movimento.getQuantidadeSaida() : movimento.getQuantidadeEntrada().negate());
			if (!Util.longNullOuZero(movimento.getIdLocalEstoque())) {
				SaldoLocalEstoqueCommonRN.getInstance().alterarQuantidade(sessao, movimento.getIdLocalEstoque(), movimento.getIdProduto(),
						movimento.getVariacao().intValue(), saida ? movimento.getQuantidadeSaida() : movimento.getQuantidadeEntrada().negate());
			}
			if (!Util.longNullOuZero(movimento.getIdLote())) {
				// Lots are adjusted with the opposite movement type and a positive quantity, so an
				// exit of 3 becomes a lot ENTRADA of 3.
				LoteCommonRN.getInstance().alterarSaldo(sessao, movimento.getIdLote(), saida ? TipoMovimento.ENTRADA : TipoMovimento.SAIDA, 
						saida ? movimento.getQuantidadeSaida() : movimento.getQuantidadeEntrada(), 
								movimento.getIdLocalEstoque(), movimento.getTipoDocumento(), false);
			}
			// The movement is deleted only after its balances have been adjusted.
			MovimentoEstoqueRN.getInstance().excluir(movimento, sessao);
		}
	}

}
