/*
 * Resolves a pending item for payments without a checking account by letting the user pick an
 * account and writing it to those payments. The constructor loads the pending item's operation and
 * at once runs the dialog, using a session built for that operation's branch. On confirmation,
 * either only this operation's payments are updated, or a query finds all rows with the same error
 * code in that branch and each one is updated.
 */
package br.telnerio.desktop.modulo.pdv.ww.pendencias;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.UnicoQueryExecutor;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.pafecf.PendenciaProcessamento;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PagamentoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import javax.swing.JPanel;

import unnamed.StringDecoder;

public class PendenciaContaCorrenteNaoCadastrada {

	/**
	 * Loaded once in the constructor; it supplies the branch for the session and the id for the
	 * single-operation update.
	 */
	private Operacao operacao;
	/**
	 * Kept for its error code, which filters the rows of the bulk update query.
	 */
	private PendenciaProcessamento pendencia;
	
	public PendenciaContaCorrenteNaoCadastrada(PendenciaProcessamento pendencia){
		this.pendencia = pendencia;
		operacao = OperacaoRN.getInstance().buscarPorId(pendencia.getIdOperacao());
		resolverPendencia();
	}

	private void resolverPendencia(){
		// Builds a session for the operation's branch, found by the branch code stored on the
		// operation, so the account combo and the updates use that branch instead of the session
		// from Contexto.
		Sessao sessao = Sessao.createSessao(FilialRN.getInstance().buscarPorCodigo(operacao.getFilial()).getId());

		UnicoCheckBox chkAtualizarAutomaticamente = new UnicoCheckBox(StringDecoder.decode(""), "");
		// Checked by default, so unless the user clears it, every matching pending row of the
		// branch is updated, not just this operation.
		chkAtualizarAutomaticamente.setSelected(true);

		UnicoAutoCompletionComboBox cbConta = getComboConta(sessao);
		UnicoDialog dialog = getDialog(cbConta, chkAtualizarAutomaticamente);
		dialog.setVisible(true);

		// Cancelling the dialog leaves the payments untouched.
		if(dialog.isOk())
		{
			atualizarPendencias(sessao, chkAtualizarAutomaticamente.isSelected(), cbConta.getValorLong());
		}
	}

	private void atualizarPendencias(Sessao sessao, boolean atualizarTodasAutomaticamente, Long idContaCorrente){
		try {

			// When checked, it updates every row the query returns; when unchecked, only the
			// payments of this operation.
			if(atualizarTodasAutomaticamente){
				atualizarTodasPendencias(sessao, idContaCorrente);
			}else{
				Long idOperacao = operacao.getId();
				PagamentoRN.getInstance().atualizarPagamentosSemContaCorrente(sessao, idContaCorrente, idOperacao);
			}
			// The success notice appears only when no UnicoMensagemUsuarioException was thrown;
			// otherwise the error handler shows the error and the notice is skipped.
			MensagemSistema.showMensagemAtencao(StringDecoder.decode(""), 
					StringDecoder.decode(""));
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}
	}

	private void atualizarTodasPendencias(Sessao sessao, Long idContaCorrente) throws UnicoMensagemUsuarioException{
		// Selects rows matching this pending item's error code and the session branch code; each
		// row's Long value is passed where the operation id goes, so every operation it returns
		// gets the chosen account.
		USelect query = new  USelect(StringDecoder.decode(""));
		query.add(new ColunaSQL(StringDecoder.decode("")));
		query.add(new Referencia(StringDecoder.decode("")));
		query.add(new Referencia(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")));
		query.add(new Condicao(StringDecoder.decode(""), Operador.IGUAL, pendencia.getCodigoErro()));
		query.add(new Condicao(StringDecoder.decode(""), Operador.IGUAL, sessao.getFilial().getCodigo()));
		UnicoQueryExecutor.executarEx(query, row -> {
			PagamentoRN.getInstance().atualizarPagamentosSemContaCorrente(sessao, idContaCorrente, row.getLong(StringDecoder.decode("")));
		});
	}

	/**
	 * Builds the dialog without showing it; cb and chk are the same instances resolverPendencia
	 * reads after the dialog closes, which is how the user's choice comes back.
	 */
	private UnicoDialog getDialog(UnicoAutoCompletionComboBox cb, UnicoCheckBox chk){
		UnicoDialog dialog = new UnicoDialog(StringDecoder.decode(""), false) {
			@Override
			protected JPanel criarContentPanel() {
				UnicoForm form = new UnicoForm("");
				form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), cb, 40, false, true);
				form.addFormComponente(StringDecoder.decode(""), null, chk, 60, false, true);

				UnicoFormPanel panel = new UnicoFormPanel();
				panel.add(StringDecoder.decode(""), form, true);
				panel.packAllForms();

				return panel;
			}
		};
		return dialog;
	}

	private UnicoAutoCompletionComboBox getComboConta(final Sessao sessao){
		UnicoAutoCompletionComboBox cb = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), null);
		// Items load from ContaCorrenteRN for the branch session passed in, and the combo is
		// marked required.
		cb.setCarregarComboboxListener(() ->{ return ContaCorrenteRN.getInstance().getComboContaCorrente(sessao);});
		cb.setObrigatorio(true);

		return cb;
	}
}
