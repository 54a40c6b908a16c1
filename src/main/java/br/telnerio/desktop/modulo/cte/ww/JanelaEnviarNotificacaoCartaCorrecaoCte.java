/*
 * Builds the e-mail notification for a correction letter of a transport document (CT-e).
 * setCartaCorrecao must run first. It loads the linked transport document and fills the body, main
 * addressee, copy field and subject, and it keeps both records in fields. getListaNotificacao
 * later reads those fields to fetch the attachments. It returns one notification that carries them
 * both as DataSource objects and as named byte arrays in a Malote.
 */
package br.telnerio.desktop.modulo.cte.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.InputStreamDataSource;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Notificacao;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.UnicoByteArrayDataSource;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.conhecimento.CartaCorrecaoConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.enuns.TipoEmailEntidade;
import br.telnerio.commons.domain.pojo.generico.LocalUsoTextoGenerico;
import br.telnerio.commons.modulo.cte.regranegocio.CartaCorrecaoConhecimentoTransporteRN;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoTransporteRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.desktop.util.JanelaEnviarNotificacao;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.activation.DataSource;

import unnamed.XorStringDecoderA;

@SuppressWarnings("serial")
public class JanelaEnviarNotificacaoCartaCorrecaoCte extends JanelaEnviarNotificacao {

	/**
	 * Set by setCartaCorrecao and read by getListaNotificacao to fetch the attachments.
	 */
	private CartaCorrecaoConhecimentoTransporte cartaCorrecao;

	/**
	 * Loaded from the letter's transport document id in setCartaCorrecao, so it stays null until
	 * that method runs.
	 */
	private ConhecimentoTransporte conhecimento;

	public JanelaEnviarNotificacaoCartaCorrecaoCte(
			TipoNotificacao tipoNotificacao) {
		super(tipoNotificacao);
	}

	public void setCartaCorrecao(
			CartaCorrecaoConhecimentoTransporte cartaCorrecao) {
		this.cartaCorrecao = cartaCorrecao;

		// The letter holds only the transport document id, so the full record is loaded here; the
		// body, addressees and attachments all depend on it.
		conhecimento = ConhecimentoTransporteRN.getInstance()
				.buscarPorId(cartaCorrecao.getIdConhecimentoTransporte());

		StringBuilder texto = new StringBuilder(
				XorStringDecoderA.decryptWithFixedKey(""));
		
		// The letter's sequence is passed with a width of 2 and joined in the body to the
		// transport document number.
		String sequencia = Util.zeroEsquerda(cartaCorrecao.getSequencia(), 2);
		
		texto.append(sequencia).append(XorStringDecoderA.decryptWithFixedKey("")).append(
				conhecimento.getNumeroConhecimento());

		getEditTexto().setValor(texto.toString());

		Entidade remetente;

		String email = "";

		// The sender, when found, becomes the main addressee through the inherited
		// carregaDadosEntidade with its principal e-mail type.
		if ((remetente = EntidadeRN.getInstance().buscarPorId(conhecimento.getIdRemetente())) != null) {
			carregaDadosEntidade(remetente, TipoEmailEntidade.PRINCIPAL);
		}

		Entidade destinatario;

		// The receiver's e-mail goes to the copy field; if no receiver is found the copy field is
		// set to an empty string.
		if ((destinatario = EntidadeRN.getInstance().buscarPorId(
				conhecimento.getIdDestinatario())) != null) {
			email = destinatario.getEmail();
		}

		getTxtCC().setText(email);

		
	
		// The subject ends with the full corporate name of the session's branch.
		StringBuilder assunto = new StringBuilder(XorStringDecoderA.decryptWithFixedKey(""));
		assunto.append(Contexto.getInstance().getSessao().getFilial()
				.getRazaoSocialCompleta());

		getEditAssunto().setValor(assunto.toString());
	}

	@Override
	public List<Notificacao> getListaNotificacao()
			throws UnicoMensagemUsuarioException {

		Notificacao notificacao = getDadosPrincipaisNotificacao();

		Malote malote = new Malote();

		// Attachments come from the correction-letter business rules, given the session, the
		// transport document and the letter.
		List<DataSource> listaAnexos = CartaCorrecaoConhecimentoTransporteRN.getInstance().getAnexosEmail(Contexto.getInstance().getSessao(),conhecimento, cartaCorrecao);

		if (!Util.listNullOrEmpty(listaAnexos)) {
			// Each attachment is kept twice: as a DataSource on the notification and, below, read
			// fully into bytes and stored in the Malote under the same name.
			notificacao.setDataSources(listaAnexos.toArray(new DataSource[listaAnexos.size()]));
			
			for (DataSource ds:listaAnexos) {
				if (ds instanceof UnicoByteArrayDataSource) {
					UnicoByteArrayDataSource uds = (UnicoByteArrayDataSource)ds;
					try {
						malote.inclui(ds.getName(), Util.inputStream2ByteArray(uds.getInputStream()));
					} catch (IOException e) {
						UnicoTratamentoExcecao.logar(e);
					}
				} else {
					// Every attachment that is not a UnicoByteArrayDataSource is read as an
					// InputStreamDataSource, and that read is not wrapped in a try.
					InputStreamDataSource ids = (InputStreamDataSource)ds;
					malote.inclui(ds.getName(), Util.inputStream2ByteArray(ids.getInputStream()));
				}
			}
		}

		// With no attachments the Malote is set empty.
		notificacao.setMalote(malote);

		// Arrays.asList gives a fixed-size list with this single notification.
		List<Notificacao> lista = Arrays.asList(notificacao);
		return lista;
	}

	/**
	 * The window offers the e-mail type choice, but it has no template field and no generic text
	 * place.
	 */
	@Override
	public boolean isPossuiCampoEscolhaTipoEmail() {
		return true;
	}

	@Override
	public boolean isPossuiCampoModelo() {
		return false;
	}

	@Override
	public LocalUsoTextoGenerico getLocalUsoTextoGenerico() {
		return null;
	}

}
