/*
 * Reassigns current-account entries for a chosen period. On save it runs a native query bounded by
 * the period's two dates. For each returned row it finds the financial event whose origin id
 * matches the row, then that event's current-account entries. An entry whose account belongs to a
 * branch other than the one named by the row's branch code is moved to that branch's default cash
 * account and saved. Branch and account lookups go through two maps kept for the dialog's
 * lifetime, so codes and ids already found are not fetched again.
 */
package br.telnerio.desktop.modulo.pdv.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteLancamento;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteLancamentoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

@SuppressWarnings("rawtypes")
public class CorrigeSangriaSuprimento extends UnicoDialog {

	private UnicoPeriodoComponente textPeriodo;
	/**
	 * This branch cache is keyed by branch code and never cleared, so a second save reuses
	 * branches loaded by the first.
	 */
	private Map<String, Filial> filiais = new HashMap<String, Filial>();
	private Map<Long, ContaCorrente> contasCorrente = new HashMap<Long, ContaCorrente>();

	public CorrigeSangriaSuprimento() {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		setVisible(true);
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel panel = new UnicoFormPanel();
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTextPeriodo(), 20, 0, false, false);
		panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
		return panel;
	}
	
	public UnicoPeriodoComponente getTextPeriodo() {
		if (textPeriodo == null) {
			textPeriodo = new UnicoPeriodoComponente();
			textPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			textPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
		}
		return textPeriodo;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		// Parameters 1 and 2 are the start and end of the selected period, bound in that order.
		SqlNativo consulta = new SqlNativo(XorStringDecoderA.decryptWithFixedKey(""));
		consulta.setDate(1, getTextPeriodo().getDataInicial());
		consulta.setDate(2, getTextPeriodo().getDataFinal());
		consulta.executaQuery();
		
		while (consulta.next()) {
			Long id = consulta.getLong("");
			EventoFinanceiro consultaEventoFinanceiroPorIDOrigem;
			// Rows with no financial event for this origin id, looked up with the fixed value 1,
			// are skipped.
			if ((consultaEventoFinanceiroPorIDOrigem = EventoFinanceiroRN.getInstance().buscarPorIdOrigem(id, 1)) == null) {
				continue;
			}
			List<ContaCorrenteLancamento> consultaLancamento;
			if (!Util.collectionNullOrEmpty(consultaLancamento = ContaCorrenteLancamentoRN.getInstance().buscarPorIdEventoFinanceiro(consultaEventoFinanceiroPorIDOrigem.getId()))) {
				
				for (ContaCorrenteLancamento lancamento : consultaLancamento) {
					
					// Entries without a positive account id, such as id 0, are left unchanged.
					if (lancamento.getIdcontacorrente().compareTo(0L) <= 0) {
						continue;
					}
					ContaCorrente conta;
					if ((conta = getConta(lancamento.getIdcontacorrente())) != null) {
						Filial filial = getFilial(consulta.getString(XorStringDecoderA.decryptWithFixedKey("")));
									
						// Only entries whose account's branch id differs from the row's branch id
						// are changed; an account in branch 3 met on a row for branch 5 moves the
						// entry.
						if (conta.getIdFilial().compareTo(filial.getId()) != 0) {
								Long consultaCaixaFilial;
								// When the row's branch has no default cash account, the entry
								// keeps its current account.
								if ((consultaCaixaFilial = ContaCorrenteRN.getInstance().getIDCaixaPadraoLancamentoFilial(filial.getId())) != null) {
									lancamento.setIdcontacorrente(consultaCaixaFilial);
									ContaCorrenteLancamentoRN.getInstance().alterar(lancamento, Contexto.getInstance().getSessao());
									
							}
						}
					}
				}
			}
		}
		consulta.close();
	}

	private Filial getFilial(String codigoFilial) {
		Filial filial;
		// A null result is stored too, but get then returns null again, so codes not found are
		// looked up anew on every call.
		if ((filial = filiais.get(codigoFilial)) == null) {
			filial = FilialRN.getInstance().buscarPorCodigo(codigoFilial);
			filiais.put(codigoFilial, filial);
		}
		return filial;
	}

	private ContaCorrente getConta(Long idContaCorrente) {
		ContaCorrente conta;
		// This uses the same caching as getFilial, keyed by account id, with the same repeat
		// lookup for ids not found.
		if ((conta = contasCorrente.get(idContaCorrente)) == null) {
			conta =  ContaCorrenteRN.getInstance().buscarPorId(idContaCorrente);
			contasCorrente.put(idContaCorrente, conta);
		}
		return conta;
	}
}
