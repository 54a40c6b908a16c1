/*
 * Dialog for writing one SMS text and queuing it for a list of entity ids. The text area is capped
 * at 160 characters, and a document listener keeps a counter label current. gravarObjeto saves one
 * FilaSMS with the text and ATIVO status, then one LoteSMS for each entity that has a mobile
 * number. Entities without a number are collected and reported in a warning that replaces the
 * success message. The starting text comes from a branch property: 618 for the FINANCEIRO origin,
 * 615 otherwise.
 */
package br.telnerio.desktop.modulo.c3po.sms.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.FilaSMS;
import br.telnerio.commons.domain.pojo.LoteSMS;
import br.telnerio.commons.domain.pojo.enuns.EnumOrigemSms;
import br.telnerio.commons.domain.pojo.enuns.StatusAgendamento;
import br.telnerio.commons.domain.regranegocio.FilaSMSCommonRN;
import br.telnerio.commons.domain.regranegocio.LoteSMSCommonRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import unnamed.XorStringDecoderA;

/**
 * Tem a finalidade de criar um dialog para o envio de SMS para uma lista de entidades.
 *
 */

public class SMSDialog extends UnicoDialog {

	private UnicoTextArea areaTexto;
	private List<Long> listIdEntidade;
	private JLabel labelContadorCaracteres;
	private EnumOrigemSms origem;

	public SMSDialog(List<Long> list, EnumOrigemSms origem) {
		super(XorStringDecoderA.decode("")); //$NON-NLS-1$
		this.listIdEntidade = list;
		this.origem = origem;
		// FINANCEIRO replaces the text with property 618. Any other origin reloads 615, the same
		// value criarContentPanel sets.
		if (origem == EnumOrigemSms.FINANCEIRO) {
			this.areaTexto.setText(PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(),
					618));
		}
		else {
			this.areaTexto.setText(PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(),
					615));
		}
		// The dialog is shown only after the ids, the origin and the text are in place.
		this.setVisible(true);
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoPanel panel = new UnicoPanel(new BorderLayout());
		panel.setTitulo(XorStringDecoderA.decode("")); //$NON-NLS-1$

		UnicoPanel texto = new UnicoPanel();
		texto.add(new JScrollPane(getAreaTexto()));

		panel.add(texto, XorStringDecoderA.decode("")); //$NON-NLS-1$

		// The label must exist before setText below runs, since the counter update does nothing
		// while it is null.
		labelContadorCaracteres = new JLabel();
		UnicoPanel panelContador = new UnicoPanel(new FlowLayout(FlowLayout.RIGHT));
		panelContador.add(labelContadorCaracteres);

		panel.add(panelContador, XorStringDecoderA.decode("")); //$NON-NLS-1$

		areaTexto.setText(PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(),
				615));
		// Syncs the counter with the loaded text. For example, a 40-character default gives
		// tamanhoTexto 40 and tamanhoMaximo 160.
		atualizarLabelContadorCaracteres();
		return panel;
	}

	public UnicoTextArea getAreaTexto() {
		if (areaTexto == null) {
			// Anonymous subclass that fixes the scroll viewport at 300 by 150 pixels.
			areaTexto = new UnicoTextArea(XorStringDecoderA.decode("")) {
				@Override
				public Dimension getPreferredScrollableViewportSize() {
					return new Dimension(300, 150);
				}
			};
			// The counter reads this same limit back through getTamanhoMaximo.
			areaTexto.setTamanhoMaximo(160);
			// Every kind of document change triggers a recount, whether insert, remove or
			// attribute change.
			areaTexto.getDocument().addDocumentListener(new DocumentListener() {

				@Override
				public void removeUpdate(DocumentEvent arg0) {
					atualizarLabelContadorCaracteres();
				}

				@Override
				public void insertUpdate(DocumentEvent arg0) {
					atualizarLabelContadorCaracteres();
				}

				@Override
				public void changedUpdate(DocumentEvent arg0) {
					atualizarLabelContadorCaracteres();
				}
			});
		}
		return areaTexto;
	}

	public void atualizarLabelContadorCaracteres() {
		// Stays null until criarContentPanel creates it, so earlier calls have no effect.
		if (labelContadorCaracteres != null) {
			int tamanhoTexto = areaTexto.getText().length();
			int tamanhoMaximo = areaTexto.getTamanhoMaximo();
			String msg = String.format(XorStringDecoderA.decode(""), tamanhoTexto, tamanhoMaximo); //$NON-NLS-1$
			labelContadorCaracteres.setText(msg);
			labelContadorCaracteres.repaint();
		}
	}

	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		List<String> listaNomesSEmCelular = new ArrayList<String>();
		Long idFilaSMS = null;
		// A null or empty list saves nothing and shows no message.
		if (Util.listNullOrEmpty(listIdEntidade)) {
			return;
		}

		FilaSMSCommonRN filaSMSCommonRN = FilaSMSCommonRN.getInstance();

		FilaSMS filaSMS = new FilaSMS(this.getAreaTexto().getText(), StatusAgendamento.ATIVO);
		// One queue entry is shared by all recipients. If incluir returns null, the method stops
		// quietly and saves no lots.
		idFilaSMS = filaSMSCommonRN.incluir(filaSMS, Contexto.getInstance().getSessao());

		if (idFilaSMS == null) {
			return;
		}

		for (Long idEntidade : listIdEntidade) {
			// When the number is blank, the entity is loaded to report its code and name. An
			// entity that is not found is skipped without being reported.
			String celular = EntidadeRN.getInstance().getCelularPorId(idEntidade);
			if (Util.stringNullOrEmpty(celular)) {
				Entidade entidade = EntidadeRN.getInstance().buscarPorId(idEntidade);
				if (entidade != null) {
					listaNomesSEmCelular.add(entidade.getCodigo() + XorStringDecoderA.decode("") + entidade.getNome()); //$NON-NLS-1$
				}
				continue;
			}
			// One lot per entity that has a number, linked to the queue id saved above.
			LoteSMS loteSMS = new LoteSMS();
			loteSMS.setIdFilaSMS(idFilaSMS);
			loteSMS.setIdEntidade(idEntidade);
			loteSMS.setNumeroCelular(EntidadeRN.getInstance().getCelularPorId(idEntidade));
			LoteSMSCommonRN.getInstance().incluir(loteSMS, Contexto.getInstance().getSessao());
		}

		// If any entity lacked a number, a warning lists them and the method returns before the
		// success message. The lots for the other entities are already saved.
		if (!listaNomesSEmCelular.isEmpty()) {
			StringBuilder mensagem = new StringBuilder();
			mensagem.append(XorStringDecoderA.decode("")); //$NON-NLS-1$

			for (String nome : listaNomesSEmCelular) {
				mensagem.append(nome);
				mensagem.append(XorStringDecoderA.decode("")); //$NON-NLS-1$
			}
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), mensagem.toString()); //$NON-NLS-1$
			return;
		}

		// Reached only when every entity had a mobile number.
		MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")); //$NON-NLS-1$ //$NON-NLS-2$
	}

}
