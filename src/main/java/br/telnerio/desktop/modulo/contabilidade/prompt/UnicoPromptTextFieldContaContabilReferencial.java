/*
 * Text field whose prompt opens the referential-account tree window as a document and copies the
 * chosen value back when that document closes. chamaPrompt puts the window in prompt mode, links
 * it to the field's parent window and queues focus on the tree's filter box pre-filled with the
 * typed text. Two listeners keep the parent's last-focused component pointing at this field and
 * write the result into it.
 */
package br.telnerio.desktop.modulo.contabilidade.prompt;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.contabil.ContaContabilReferencial;
import br.telnerio.commons.modulo.contabilidade.regranegocio.ContaContabilReferencialRN;
import br.telnerio.desktop.UnicoPromptTextField;
import br.telnerio.desktop.modulo.contabilidade.ww.ContaContabilReferencialWW;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.sistema.UnicoCommandBar;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.document.DocumentComponent;
import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;

import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class UnicoPromptTextFieldContaContabilReferencial extends UnicoPromptTextField<ContaContabilReferencial, ContaContabilReferencialRN> {

	public static final long serialVersionUID = 6481740813853818356L;

	public UnicoPromptTextFieldContaContabilReferencial() {
		super(20, XorStringDecoderA.decryptWithFixedKey(""));
		setPromptControler(ContaContabilReferencialRN.getInstance().getPrompt(Contexto.getInstance().getSessao()));
	}

	@Override
	protected void chamaPrompt(String valorInicial) throws UnicoMensagemUsuarioException {
		// Saved so the mandatory flag can be restored after the document is added.
		final boolean obrigatorio = isObrigatorio();

		// The window is taken from program entry 916 of the command bar, not created here.
		final Janela janelaTrabalharCom = UnicoCommandBar.getInstance().getPrograma().get(916).getJanela();
		if (janelaTrabalharCom instanceof ContaContabilReferencialWW) {
			// Queued, so it runs only after this method returns and the document has been added,
			// then seeds the filter with the typed text and gives it focus.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					ContaContabilReferencialWW ww = (ContaContabilReferencialWW) janelaTrabalharCom;
					ww.setValorInicialPesquisa(valorInicial);
					ww.setComponenteDefault(ww.getTreeTablePanel().getFilterField().getTextField());
					UtilDesktop.setFocoNoComponente(ww.getTreeTablePanel().getFilterField().getTextField());
				}
			});

		}
		// Applied whatever the window's type, unlike the setup above.
		janelaTrabalharCom.setModoPrompt("");

		final Janela janelaPai = getJanelaPai();
		if (janelaPai != null) {
			janelaTrabalharCom.setIdJanelaPai(janelaPai.getId());
			janelaPai.setUltimoComponenteComFoco(this);
		}

		// The field is marked optional only while the document is added and restored right after,
		// so anything that checks the flag during that step treats it as not mandatory.
		setObrigatorio(false);
		DocumentComponent documentComponent = TrabalharComFrame.addDocument(janelaTrabalharCom);

		documentComponent.addDocumentComponentListener(new DocumentComponentAdapter() {
			@Override
			public void documentComponentClosed(DocumentComponentEvent evento) {
				// A null return means nothing was chosen; the field keeps its current value and
				// focus is left alone.
				Object valorRetornoPrompt = janelaTrabalharCom.getValorRetornoPrompt();
				if (valorRetornoPrompt != null) {
					setValor(valorRetornoPrompt);
					UtilDesktop.setFocoNoComponente(UnicoPromptTextFieldContaContabilReferencial.this);
				}
			}

			@Override
			public void documentComponentActivated(DocumentComponentEvent evento) {
				// Registering again on each activation keeps the parent's focus return pointed at
				// this field while the prompt is open.
				if (janelaPai != null) {
					janelaPai.setUltimoComponenteComFoco(UnicoPromptTextFieldContaContabilReferencial.this);
				}
			}
		});
		setObrigatorio(obrigatorio);
	}
}
