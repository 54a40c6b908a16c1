/*
 * Dialog that identifies a bank-account entry by recording its document number and the entity it
 * belongs to. The constructor loads the entry by id and only then shows the dialog. The lazily
 * built field getters feed both the form layout and the save. Saving clones the entry as the
 * audit's before-state and updates the entry in place. It then alters the entry, includes an
 * advance and writes the audit inside one transaction.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteLancamento;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteLancamentoRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoTextField;

import javax.swing.JPanel;

import unnamed.StringDecoder;

public class IdentificaDepositoView extends UnicoDialog {

	private UnicoTextField documento;
	private UnicoPromptTextFieldEntidade comboEntidade;

	private ContaCorrenteLancamento lancamento;

	public IdentificaDepositoView(Long idLancamento) {
		super(StringDecoder.decode(""));
		this.lancamento = ContaCorrenteLancamentoRN.getInstance().buscarPorId(idLancamento);
		setVisible(true);
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel unicoFormPanel = new UnicoFormPanel();
		unicoFormPanel.add(StringDecoder.decode(""), getPanel(), true);
		return unicoFormPanel;
	}

	private UnicoForm getPanel() {
		UnicoForm unicoForm = new UnicoForm();
		unicoForm.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getDocumento(), 20, false, true);
		unicoForm.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboEntidade(), 20, false, false);
		// The entity prompt and its display text are added as separate rows, with the display
		// given the wider size of 40.
		unicoForm.addFormComponente(StringDecoder.decode(""), null, getComboEntidade().getTextDisplay(), 40, false, true);
		return unicoForm;
	}

	/**
	 * Created once and reused, so the form and gravarObjeto read the same component.
	 */
	public UnicoTextField getDocumento() {
		if (documento == null)
			documento = new UnicoTextField(30, StringDecoder.decode(""));
		return documento;
	}

	public UnicoPromptTextFieldEntidade getComboEntidade() {
		if (comboEntidade == null) {
			comboEntidade = new UnicoPromptTextFieldEntidade(TipoEntidade.TODOS);
			comboEntidade.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
		}
		return comboEntidade;
	}

	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		super.gravarObjeto();

		// The clone is taken before any setter runs, so it holds the pre-change values that the
		// audit receives as the old state.
		ContaCorrenteLancamento auditoria = (ContaCorrenteLancamento) lancamento.clonar();
		// Requires an entity to be selected, because getValor() is dereferenced without a check.
		this.lancamento.setIdEntidade(getComboEntidade().getValor().getId());
		this.lancamento.setIdentificado(true);
		this.lancamento.setDocumento(getDocumento().getValorString());

		// The commit is reached only when the alteration, the advance and the audit all return
		// without throwing. The advance uses the entity id set just above.
		ConnectionSql.inicioTransacao();
		ContaCorrenteLancamentoRN.getInstance().alterar(lancamento, Contexto.getInstance().getSessao());
		ContaCorrenteLancamentoRN.getInstance().incluirAdiantamento(lancamento, Contexto.getInstance().getSessao());
		ContaCorrenteLancamentoRN.getInstance().gravaAuditoriaContaCorrenteLancamento(Contexto.getInstance().getSessao(), auditoria, this.lancamento);
		ConnectionSql.commit();
	}
}
