/*
 * Lists service-disagreement events filed against CTes and lets the user file new ones, cancel
 * authorized ones and save their XML to disk. The constructor wires the business-rule singleton,
 * trims the inherited toolbar, adds a save button, then installs a cell renderer that colors one
 * column by each record's status. Inclusion and cancellation both hand an entity and a
 * TipoProcessoCTe to JanelaProcessaCTe3 and refresh the table afterwards. Every action that needs
 * a record reloads it by the id held in the selected row rather than reading the row's cells.
 */
package br.telnerio.desktop.modulo.conhecimento.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.conhecimento.PrestacaoServicoDesacordoCTe;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.StatusPrestacaoServicoDesacordo;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoProcessoCTe;
import br.telnerio.commons.modulo.cte.regranegocio.PrestacaoServicoDesacordoCTeRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.modulo.cte.ww.JanelaProcessaCTe3;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.util.HashMap;

import javax.swing.JOptionPane;

import unnamed.XorStringDecoderA;

/**
 * Janela para monitoramento dos eventos do CTe
 */
public class PrestacaoServicoDesacordoCteWW extends JanelaTrabalharCom<PrestacaoServicoDesacordoCTeRN> {

	private UnicoButton btnSalvarArquivo;

	/**
	 * Builds the base window with no parent, then hides alter, view and audit so the only record
	 * actions left are include, the relabeled delete (which cancels) and the XML save button added
	 * after montaJanela.
	 */
	public PrestacaoServicoDesacordoCteWW() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		setRegraNegocio(PrestacaoServicoDesacordoCTeRN.getInstance());
		getBtnExcluir().setText(XorStringDecoderA.decryptWithFixedKey(""));
		setBtnAlterarVisible(false);
		setBtnVisualizarVisible(false);
		setBtnAuditoriaVisible(false);
		montaJanela();
		addButtonAcao(getBtnSalvarArquivo());

		configurarTable();
	}

	private void configurarTable() {
		// Runs for each rendered cell; for the matching column it fetches the record by the row's
		// id value on every render, so the color follows the stored status. A missing record or
		// null status falls back to white, as do all other columns, which also resets any
		// background a reused cell component carried.
		getTablePanel().setConfiguradorTableCellRenderer((componente, valor, coluna) -> {
				if (coluna == getTable().getIndexColuna(XorStringDecoderA.decryptWithFixedKey(""))) {
					PrestacaoServicoDesacordoCTe prestacao = PrestacaoServicoDesacordoCTeRN.getInstance().buscarPorId((Long) getTable().getValorPorIdColuna("", valor));
					StatusPrestacaoServicoDesacordo status = prestacao != null ? prestacao.getStatus() : null;
					componente.setBackground(status != null ? status.getPaleta().getCor() : Color.WHITE);
				} else {
					componente.setBackground(Color.WHITE);
				}
			});
	}

	@Override
	protected void incluir() throws UnicoMensagemUsuarioException {
		JanelaEventoServicoDesacordoCTe janelaEvento = new JanelaEventoServicoDesacordoCTe();
		janelaEvento.setVisible(true);

		// isOk is read after setVisible returns; when false the dialog was dismissed and nothing
		// is processed or refreshed.
		if (janelaEvento.isOk()) {
			// The new event carries the typed CTe key, the justification and the logged-in user's
			// id, and is sent as a DESACORDO process.
			JanelaProcessaCTe3 processa = new JanelaProcessaCTe3(new PrestacaoServicoDesacordoCTe(janelaEvento.getEditChave().getValorString(),
					janelaEvento.getEditJustificativa().getValorString(), Contexto.getInstance().getUsuario().getId()),
					TipoProcessoCTe.DESACORDO);
			processa.doProcesso();
			processa.setVisible(true);

			// The refresh runs after the processing window is shown so the new row and its status
			// appear.
			atualizaTabela();
		}
	}

	@Override
	protected void excluir() throws UnicoMensagemUsuarioException {
		if (isLinhaSelecionada()) {
			PrestacaoServicoDesacordoCTe prestacao = PrestacaoServicoDesacordoCTeRN.getInstance()
					.buscarPorId(getValorFromLinhaSelecionadaLong(""));
			// Only AUTORIZADA events can be cancelled; with no selection, an unknown id or any
			// other status the action silently does nothing.
			if (prestacao != null && StatusPrestacaoServicoDesacordo.AUTORIZADA.equals(prestacao.getStatus())) {
				if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""),
								XorStringDecoderA.decryptWithFixedKey("")) == JOptionPane.YES_OPTION) {
					JanelaProcessaCTe3 processa = new JanelaProcessaCTe3(prestacao, TipoProcessoCTe.CANCELAMENTO_DESACORDO);
					processa.doProcesso();
					processa.setVisible(true);

					atualizaTabela();
				}
			}
		}
	}

	@Override
	protected JanelaTransacao<?> criaTransacaoFilha() {
		// No child transaction window exists for this screen.
		return null;
	}

	public UnicoButton getBtnSalvarArquivo() {
		// Created lazily once; the F3 shortcut is bound only on that first call, so repeated
		// getter calls do not register it again.
		if (btnSalvarArquivo == null) {
			btnSalvarArquivo = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.SALVAR);
			btnSalvarArquivo.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			btnSalvarArquivo.addActionListener(evento -> salvarXmlNfeEmDisco());

			configuraTeclaAtalho(KeyEvent.VK_F3, btnSalvarArquivo.getActionPerformed());
		}
		return btnSalvarArquivo;
	}

	private void salvarXmlNfeEmDisco() {
		if (isLinhaSelecionada()) {
			PrestacaoServicoDesacordoCTe prestacao = PrestacaoServicoDesacordoCTeRN.getInstance()
					.buscarPorId(getValorFromLinhaSelecionadaLong(""));

			// Maps file name to XML content, with at most two entries: one for the event XML and
			// one for the cancellation XML.
			HashMap arquivos = new HashMap<>();
			if (prestacao.getXml() != null) {
				// The name joins fixed text, the CTe key and the event sequence formatted by
				// Util.zeroEsquerda with width 2.
				arquivos.put(XorStringDecoderA.decryptWithFixedKey("") + prestacao.getChaveCte() + XorStringDecoderA.decryptWithFixedKey("")
						+ Util.zeroEsquerda(Integer.valueOf(prestacao.getSequencia()), 2) + XorStringDecoderA.decryptWithFixedKey(""),
						new ByteArrayInputStream(prestacao.getXml()));
			}

			if (prestacao.getXmlCancelamento() != null) {
				arquivos.put(new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(prestacao.getChaveCte())
						.append(XorStringDecoderA.decryptWithFixedKey(""))
						.append(Util.zeroEsquerda(Integer.valueOf(prestacao.getSequencia()), 2))
						.append(XorStringDecoderA.decryptWithFixedKey("")).toString(),
						new ByteArrayInputStream(prestacao.getXmlCancelamento()));
			}

			// When the record has neither XML, no save dialog or write is attempted.
			if (!arquivos.isEmpty()) {
				UtilDesktop.salvarInputStreamEmDisco(arquivos, false, XorStringDecoderA.decryptWithFixedKey(""));
			}
		}
	}
}
