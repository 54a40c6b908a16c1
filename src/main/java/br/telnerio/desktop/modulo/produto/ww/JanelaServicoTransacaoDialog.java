/*
 * Opens a modal dialog around a ServicoTransacao whose save step is replaced, so the typed service
 * is kept in memory instead of being written. The constructor shows the dialog and blocks until it
 * is disposed, either after a save or on close. The caller therefore reads isOk() and getServico()
 * right after new returns. If the user closes without saving, servico stays null and ok stays
 * false. A replication check, selected by default, sits above the form for the caller to read.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.aparencia.AbstractTema;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

/**
 * Cadastro, dentro de um diálogo, do serviço que veio num XML importado: a
 * tela de serviço abre preenchida com os dados do XML e devolve o serviço
 * digitado sem gravá-lo (quem chama o grava junto com a nota).
 */
public class JanelaServicoTransacaoDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private UnicoCheckBox checkReplicarAcao;
	private final ServicoTransacao transacao;
	private boolean ok = false;
	private Produto servico;

	public JanelaServicoTransacaoDialog(Produto servicoOriginal, String codigo) {
		transacao = new ServicoTransacao(codigo, XorStringDecoderA.decryptWithFixedKey("")) {
			private static final long serialVersionUID = 1L;

			// The save step only captures the form's object and raises ok; nothing is persisted
			// here.
			@Override
			protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
				JanelaServicoTransacaoDialog.this.servico = (Produto) getObjeto();
				JanelaServicoTransacaoDialog.this.ok = true;
			}

			@Override
			protected void depoisGravar() {
				JanelaServicoTransacaoDialog.this.dispose();
			}

			@Override
			public void fechar() throws UnicoMensagemUsuarioException {
				// The parent's close logic runs first; if it throws, dispose is never reached and
				// the dialog stays open.
				super.fechar();
				JanelaServicoTransacaoDialog.this.dispose();
			}
		};
		transacao.setModo(0);
		setTitle(XorStringDecoderA.decryptWithFixedKey(""));
		// Without an original service, the form stays as the transaction built it.
		if (servicoOriginal != null) {
			try {
				// The tributação default is applied and the PIS/COFINS output CST is set from the
				// original's PIS code before populaView fills the rest. A failure here is only
				// logged, and the dialog still opens with whatever was filled.
				transacao.getFormPanel().getComboTributacao().aplicaValorDefault();
				transacao.getFormPanel().getComboCstPisCofinsSaida().setValor(servicoOriginal.getCstPis());
				transacao.getFormPanel().populaView(servicoOriginal);
			} catch (UnicoMensagemUsuarioException e) {
				UnicoTratamentoExcecao.logar(e);
			}
		}
		UnicoFormPanel panel = new UnicoFormPanel();
		panel.add(getCheckReplicarAcao());
		setLayout(new BorderLayout());
		getContentPane().add(panel, XorStringDecoderA.decryptWithFixedKey(""));
		getContentPane().add(transacao, XorStringDecoderA.decryptWithFixedKey(""));
		setSize(new Dimension(1100, 650));
		// Modal mode plus the setVisible call at the end makes the constructor wait until dispose,
		// so everything must be set up before that last line.
		setModal(true);
		// Deferred with invokeLater so the focus request runs on the event thread once the dialog
		// is shown.
		SwingUtilities.invokeLater(() -> transacao.getFormPanel().getTxtCodigo().requestFocus());
		setIconImage(AbstractTema.getInstance().getIcone().getImage());
		setLocationRelativeTo(null);
		setVisible(true);
	}

	public UnicoCheckBox getCheckReplicarAcao() {
		if (checkReplicarAcao == null) {
			checkReplicarAcao = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			checkReplicarAcao.setSelected(true);
		}
		return checkReplicarAcao;
	}

	public Produto getServico() {
		return servico;
	}

	public boolean isOk() {
		return ok;
	}
}
