/*
 * Builds the e-mail for an issued transport document (CT-e). setConhecimento fills the body from a
 * shared template and picks the service taker as main addressee. It also collects the other
 * parties and a branch-configured address into the copy field, and it sets the subject.
 * getListaNotificacao then loads the document's attachments into one notification.
 * enviarCTeAutomaticamente acts only when the main address field holds text.
 */
package br.telnerio.desktop.modulo.cte.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Notificacao;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.enuns.TipoEmailEntidade;
import br.telnerio.commons.domain.pojo.generico.LocalUsoTextoGenerico;
import br.telnerio.commons.modulo.cte.CTeManagerRN;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoTransporteRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.desktop.util.JanelaEnviarNotificacao;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.activation.DataSource;

import unnamed.XorStringDecoderA;

@SuppressWarnings("serial")
public class JanelaEnviarNotificacaoCte extends JanelaEnviarNotificacao {

	/**
	 * Stored by setConhecimento and read by getListaNotificacao to fetch the attachments.
	 */
	private ConhecimentoTransporte conhecimento;

	public JanelaEnviarNotificacaoCte(TipoNotificacao tipoNotificacao) {
		super(tipoNotificacao);
	}

	public void setConhecimento(ConhecimentoTransporte conhecimento) {
		this.conhecimento = conhecimento;

		// propriedade 854: e-mail extra em copia no envio do CT-e
		String emailCTE = (String) PropriedadeRN.getInstance().getPropriedade(
				Contexto.getInstance().getSessao().getFilial(), 854);

		String razaoSocial = Contexto.getInstance().getFilial()
				.getRazaoSocialCompleta();
		String numeroConhecimento = conhecimento.getNumeroConhecimento();
		// The total service value is formatted with decoded text as the pattern before it goes
		// into the template.
		String valorTotal = Util.bigDecimal2String(
				conhecimento.getValorTotalPrestacaoServicos(),
				XorStringDecoderA.decryptWithFixedKey(""));

		// Three placeholders in CTeManagerRN.TEXTO_EMAIL are replaced in turn by the document
		// number, the branch name and the total value; String.replace swaps every occurrence of
		// each.
		String textoEmail = CTeManagerRN.TEXTO_EMAIL.replace(
				XorStringDecoderA.decryptWithFixedKey(""), numeroConhecimento).replace(
				XorStringDecoderA.decryptWithFixedKey(""), razaoSocial).replace(
						XorStringDecoderA.decryptWithFixedKey(""), valorTotal);

		getEditTexto().setValor(textoEmail);

		Entidade tomador = null;
		// Sender and receiver are loaded before the switch because the switch may clear one of
		// them when that party is also the taker.
		Entidade remetente = EntidadeRN.getInstance().buscarPorId(
				conhecimento.getIdRemetente());
		Entidade destinatario = EntidadeRN.getInstance().buscarPorId(
				conhecimento.getIdDestinatario());

		// A simplified document always takes its taker from the "others" id, whatever its taker
		// type.
		if (conhecimento.isSimplificado()) {
			tomador = EntidadeRN.getInstance().buscarPorId(conhecimento.getIdTomadorOutros());
		} else {
			switch (conhecimento.getTomadorServico()) {
			case OUTROS:
				tomador = EntidadeRN.getInstance().buscarPorId(conhecimento.getIdTomadorOutros());
				break;
			case RECEBEDOR:
				tomador = EntidadeRN.getInstance().buscarPorId(conhecimento.getIdRecebedor());
				break;
			case REMETENTE:
				tomador = EntidadeRN.getInstance().buscarPorId(conhecimento.getIdRemetente());
				// Cleared so the sender, now the main addressee, is not repeated in the copy
				// field.
				remetente = null;
				break;
			case DESTINATARIO:
				tomador = EntidadeRN.getInstance().buscarPorId(conhecimento.getIdDestinatario());
				// Cleared for the same reason: the receiver is already the main addressee.
				destinatario = null;
				break;
			case EXPEDIDOR:
				tomador = EntidadeRN.getInstance().buscarPorId(conhecimento.getIdExpedidor());
				break;
			// Any other taker type leaves tomador null, so no main addressee is loaded.
			default:
				break;
			}
		}

		if (tomador != null) {
			carregaDadosEntidade(tomador, TipoEmailEntidade.PRINCIPAL);
		}

		// The copy list is built in order: sender, receiver, configured extra address. Decoded
		// text is put between entries only when the list already has text. For example, with no
		// sender e-mail, the receiver's address starts the list with no leading separator.
		String email = "";

		if (remetente != null) {
			email = remetente.getEmail();
		}

		if (destinatario != null) {
			email += (!Util.stringNullOrEmpty(email) ? XorStringDecoderA.decryptWithFixedKey("") : "") + destinatario.getEmail();
		}

		if (!Util.stringNullOrEmpty(emailCTE)) {
			email += (!Util.stringNullOrEmpty(email) ? XorStringDecoderA.decryptWithFixedKey("") : "") + emailCTE;
		}

		getTxtCC().setText(email);

		StringBuilder assunto = new StringBuilder(
				XorStringDecoderA.decryptWithFixedKey(""));
		assunto.append(conhecimento.getNumeroConhecimento()).append(
				XorStringDecoderA.decryptWithFixedKey(""));
		assunto.append(Contexto.getInstance().getSessao().getFilial()
				.getRazaoSocialCompleta());

		// Here the subject is set through setText, while the body uses setValor.
		getEditAssunto().setText(assunto.toString());

	}

	/**
	 * Does nothing when the main address field is empty; otherwise it calls the inherited
	 * gravarObjeto and then makes the window visible.
	 */
	public void enviarCTeAutomaticamente()
			throws UnicoMensagemUsuarioException {
		if (!Util.stringNullOrEmpty(getTxtPara().getValorString())) {
			gravarObjeto();
			setVisible(true);
		}
	}

	@Override
	public List<Notificacao> getListaNotificacao()
			throws UnicoMensagemUsuarioException {

		Notificacao notificacao = getDadosPrincipaisNotificacao();

		Malote malote = new Malote();

		// Attachments come from the transport document business rules for the stored document.
		List<DataSource> listaAnexos = ConhecimentoTransporteRN.getInstance().getAnexosEmail(conhecimento);

		if (!Util.listNullOrEmpty(listaAnexos)) {
			notificacao.setDataSources(listaAnexos.toArray(new DataSource[listaAnexos.size()]));
			for (DataSource ds:listaAnexos) {
					// Each attachment is read fully into the Malote. A read failure stops the
					// whole list with a user message that names the failing attachment.
					try {
						malote.inclui(ds.getName(), Util.inputStream2ByteArray(ds.getInputStream()));
					} catch (IOException e) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),new StringBuilder(XorStringDecoderA.decryptWithFixedKey("")).append(ds.getName()).append(XorStringDecoderA.decryptWithFixedKey("")).toString());
					}
			}
		}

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
