/*
 * Records one event of the type given at construction against a production order loaded by id,
 * with a stop reason and a required observation. The constructor loads the order first and fails
 * with a user message if no order is found. It then builds the title from the event type's
 * description and the order's code. The lazily built combo and text area are laid out in the
 * content panel and read back when saving. A deferred UI task shows the reason combo only for
 * PARADA events, and saving writes the event inside a transaction for the current session.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.domain.pojo.enuns.producao.TipoEventoProducaoOrdem;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdem;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoMotivoParadaRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoOrdemEventoRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoOrdemRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextArea;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class ProducaoOrdemJanela extends UnicoDialog {

	private final TipoEventoProducaoOrdem tipoEvento;
	ProducaoOrdem ordem;
	private UnicoAutoCompletionComboBox comboMotivoParada;
	private UnicoTextArea txtObservacao;

	public ProducaoOrdemJanela(Long idOrdemProducao, TipoEventoProducaoOrdem tipo) throws UnicoMensagemUsuarioException {
		super(XorStringDecoderA.decode(""));
		// The order is loaded before the title is built, and getTitulo reads the order's code, so
		// a missing order stops construction here with the user-facing exception.
		this.ordem = getProducaoOrdem(idOrdemProducao);
		this.tipoEvento = tipo;
		this.setTitle(getTitulo(ordem, tipo));

		// Runs after tipoEvento is assigned, because the deferred task compares it against PARADA.
		atualizaCampos();
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel panel = new UnicoFormPanel();

		UnicoForm form = new UnicoForm();
		// The components come from the lazy getters, so the instances laid out here are the same
		// ones gravarObjeto later reads.
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboMotivoParada(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtObservacao(), 50, 5, false, true);
		panel.add(XorStringDecoderA.decode(""), form, true);

		return panel;
	}

	/**
	 * Created once; its options come from ProducaoMotivoParadaRN and it is marked mandatory.
	 */
	private UnicoAutoCompletionComboBox getComboMotivoParada() {
		if (comboMotivoParada == null) {
			comboMotivoParada = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 826);
			comboMotivoParada.setRegraNegocio(ProducaoMotivoParadaRN.getInstance());
			comboMotivoParada.setObrigatorio(true);
		}
		return comboMotivoParada;
	}

	private UnicoTextArea getTxtObservacao() {
		if (txtObservacao == null) {
			// Created once, marked mandatory and limited to 1000 characters.
			txtObservacao = new UnicoTextArea(XorStringDecoderA.decode(""), 20, 100);
			txtObservacao.setObrigatorio(true);
			txtObservacao.setTamanhoMaximo(1000);
		}
		return txtObservacao;
	}

	private ProducaoOrdem getProducaoOrdem(Long idOrdemProducao) throws UnicoMensagemUsuarioException {
		// Throws instead of returning null, so the constructor always either gets an order or
		// fails.
		ProducaoOrdem ordem = ProducaoOrdemRN.getInstance().buscarPorId(idOrdemProducao);
		if (ordem == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return ordem;
	}

	private String getTitulo(ProducaoOrdem ordemProducao, TipoEventoProducaoOrdem tipo) {
		// On an empty builder, inserting at offset 0 acts like an append, giving the description,
		// then the separator, then the order code.
		return new StringBuilder().insert(0, tipo.getDescricao()).append(XorStringDecoderA.decode("")).append(ordemProducao.getCodigo()).toString();
	}

	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		UnicoTransacao.beginTransaction();
		// The reason id is read from the combo even for event types where the combo is hidden.
		ProducaoOrdemEventoRN.getInstance().gravarEvento(Contexto.getInstance().getSessao(), ordem, tipoEvento,
				getTxtObservacao().getValorSring(), getComboMotivoParada().getValorLong());
		// Commit is reached only if gravarEvento returns normally, because an exception from it
		// propagates first.
		UnicoTransacao.commit();
	}

	private void atualizaCampos() {
		// Deferred to the Swing event thread. After changing visibility, repackAllForms recomputes
		// the layout so the hidden combo's row is accounted for.
		SwingUtilities.invokeLater(() -> {
			getComboMotivoParada().setVisible(tipoEvento.equals(TipoEventoProducaoOrdem.PARADA));
			getPanelGeral().repackAllForms();
		});
	}

}
