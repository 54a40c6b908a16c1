/*
 * Base for notification windows that also offer a print-template combo limited to e-mail use. The
 * constructor fills the combo from the templates of the subclass's getTipoModelo whose usage is
 * EMAIL or IMPRESSAO_EMAIL. It then selects the user's saved EMAIL preference, or the first item
 * if that selects nothing. After a send, depoisEnviar stores the chosen template back as that
 * preference, so the next window opens with it. The combo comes from getComboModelo and is shared
 * by the form, the loader and the save step.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.FormaUtilizacaoModeloImpressao;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloImpressaoCabecalho;
import br.telnerio.commons.domain.pojo.PreferenciaUsuarioModeloImpressao;
import br.telnerio.commons.domain.regranegocio.ModeloImpressaoCabecalhoRN;
import br.telnerio.commons.domain.regranegocio.PreferenciaUsuarioModeloImpressaoRN;
import br.telnerio.desktop.UnicoForm;

import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Esta janela é utilizada como base para algum tipo de objeto que envia notificação para algum email e possui um modelo de impressão a ser utilizado
 */
public abstract class JanelaEnviarNotificacaoModeloImpressao extends JanelaEnviarNotificacao {

	public JanelaEnviarNotificacaoModeloImpressao(TipoNotificacao tipoNotificacao) {
		super(tipoNotificacao);
		// Runs right after the superclass constructor, so getComboModelo must already work and
		// getTipoModelo is called before any subclass field initializers have run.
		carregarComboModelo();
	}

	@Override
	protected UnicoForm criaFormCampos() {
		UnicoForm form = super.criaFormCampos();
		form.addFormComponente(
				XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""),
				getComboModelo(), 40, false, true);
		return form;
	}

	protected void carregarComboModelo() {
		// A null template type leaves the combo empty and skips the preference lookup.
		if (getTipoModelo() != null) {
			List<ModeloImpressaoCabecalho> modelos = ModeloImpressaoCabecalhoRN.getInstance().buscarListaPorTipoModelo(Contexto.getInstance().getSessao(),
					getTipoModelo(), FormaUtilizacaoModeloImpressao.EMAIL, FormaUtilizacaoModeloImpressao.IMPRESSAO_EMAIL);
			getComboModelo().add(modelos);
			if (getComboModelo().getItemCount() > 0) {
				// The lookup uses only the EMAIL usage, the same key depoisEnviar writes.
				PreferenciaUsuarioModeloImpressao preferenciaUsuarioModeloImpressao = PreferenciaUsuarioModeloImpressaoRN.getInstance()
						.buscarPorIdUsuarioTipoImpressao(getTipoModelo(), FormaUtilizacaoModeloImpressao.EMAIL, Contexto.getInstance().getUsuario().getId());
				// A null or zero id means no template was saved.
				if (preferenciaUsuarioModeloImpressao != null && !Util.longNullOuZero(preferenciaUsuarioModeloImpressao.getIdModeloImpressao())) {
					ModeloImpressaoCabecalho modeloImpressao = ModeloImpressaoCabecalhoRN.getInstance().buscarPorId(
							preferenciaUsuarioModeloImpressao.getIdModeloImpressao());
					if (modeloImpressao != null) {
						getComboModelo().setSelectedItem(modeloImpressao);
					}
				}
				// Whatever happened with the preference, a non-empty combo never stays unselected.
				if (getComboModelo().getSelectedIndex() < 0) {
					getComboModelo().setSelectedIndex(0);
				}
			}
		}
	}

	@Override
	protected void depoisEnviar() throws UnicoMensagemUsuarioException {
		ModeloImpressaoCabecalho modeloSelecionado = (ModeloImpressaoCabecalho) getComboModelo().getValor();
		// With no selection nothing is saved and the earlier preference stays.
		if (modeloSelecionado != null) {
			PreferenciaUsuarioModeloImpressaoRN.getInstance().gravarPreferencia(Contexto.getInstance().getSessao(), getTipoModelo(),
					FormaUtilizacaoModeloImpressao.EMAIL, modeloSelecionado.getId(), null);
		}
	}

	/**
	 * Used both for loading the combo and as the key when saving the preference; returning null
	 * turns loading off.
	 */
	public abstract TipoModelo getTipoModelo();

}
