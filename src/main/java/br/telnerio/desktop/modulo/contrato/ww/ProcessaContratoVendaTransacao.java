/*
 * Takes the contracts ticked in the view's table and passes them to
 * ContratoVendaRN.gerarNotasFiscais on a SwingWorker thread, while an indeterminate progress
 * window is shown. The worker stores a user-message failure in a shared field. depoisGravar then
 * reloads the view and reports that failure as a new exception.
 */
package br.telnerio.desktop.modulo.contrato.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.vendas.ContratoVenda;
import br.telnerio.commons.modulo.contrato.regranegocio.ContratoVendaRN;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.utils.SwingWorker;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import unnamed.Linguagem;

/**
 * Formualrio para processar contrato de venda
 * 
 */
public class ProcessaContratoVendaTransacao extends JanelaTransacao<ProcessaContratoVendaView> {

    public static final long serialVersionUID = 1088662320853866389L;

    /**
     * Reset at the start of each grava and assigned by the worker thread; depoisGravar raises an
     * error only when it is non-null.
     */
    Exception exception;

    public ProcessaContratoVendaTransacao(List<ContratoVenda> listaSelecionados) {
	super(null, Linguagem.getTexto(""));

	setFormPanel(new ProcessaContratoVendaView(listaSelecionados));
	getBtnGravar().setText(Linguagem.getTexto(""));
	// The save itself does no database work; the worker takes its own session from Contexto
	// instead of using the sess passed to grava.
	setUsarTransacaoAoGravar(false);
    }

    @Override
    protected void grava(Sessao sess) throws UnicoMensagemUsuarioException {
	exception = null;

	// A null data source, or no ticked rows, still sends an empty list to gerarNotasFiscais.
	final List<ContratoVenda> list = new ArrayList<ContratoVenda>();
	List<ContratoVenda> fonteDados = ((ProcessaContratoVendaView) getFormPanel()).getTableContratos()
		.getFonteDados();
	if (fonteDados != null) {
	    for (ContratoVenda contrato : fonteDados) {
		if (contrato.isSelecionado()) {
		    list.add(contrato);
		}
	    }
	}

	JanelaProgresso progresso = new JanelaProgresso();
	progresso.setTitle(Linguagem.getTexto(""));
	progresso.getProgressBar().setIndeterminate(true);

	final JanelaProgresso finalProgresso = progresso;
	SwingWorker<Boolean, Void> swingWorker = new SwingWorker<Boolean, Void>() {
	    @Override
	    public Boolean doInBackground() {
		try {
		    Sessao sess = Contexto.getInstance().getSessao();
		    ContratoVendaRN.getInstance().gerarNotasFiscais(sess, list);
		    return true;
		} catch (UnicoMensagemUsuarioException e) {
		    exception = e;
		}

		return false;
	    }

	    @Override
	    public void done() {
		try {
		    get();
		    // The cursor is reset only when get() returns normally; otherwise the error is only
		    // logged.
		    setCursor(Cursor.getDefaultCursor());
		} catch (ExecutionException | InterruptedException e) {
		    UnicoTratamentoExcecao.logar(e);
		}
		finalProgresso.setVisible(false);
	    }
	};
	swingWorker.execute();
	progresso.setVisible(true);
    }

    @Override
    protected void depoisGravar() throws UnicoMensagemUsuarioException {
	super.depoisGravar();

	if (exception != null) {
	    getFormPanel().getBotaoCarregar().doClick();
	    // For a UnicoMensagemUsuarioException the message without its error code is used,
	    // otherwise getMessage().
	    throw new UnicoMensagemUsuarioException(
		    Linguagem.getTexto(""),
		    exception instanceof UnicoMensagemUsuarioException ? ((UnicoMensagemUsuarioException) exception)
			    .getMensagemSemCodigoDeErro() : exception.getMessage());
	}
    }
}
