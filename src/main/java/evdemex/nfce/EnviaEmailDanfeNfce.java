/*
 * Builds the NFC-e e-mail. getEmailData renders the DANFE text with the PDF layout, turns it into
 * PDF bytes through the PDF non-fiscal printer, attaches the authorized XML when there is one, and
 * writes the subject and body from the access key, series, number and company name. getNotificacao
 * loads the DANFE of an operation, reuses getEmailData, and repacks the same attachments twice,
 * into a Malote and as DataSources, for the notification.
 */
package evdemex.nfce;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ImpressoraNaoFiscalPDF;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.AnexoEmail;
import br.telnerio.commons.core.util.EmailData;
import br.telnerio.commons.core.util.InputStreamDataSource;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Notificacao;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.activation.DataSource;

import evdemex.pojo.nfce.DanfeNfce;
import evdemex.servidor.nfce.funcoes.EmissaoDanfeNfceMobile;

import unnamed.XorStringDecoderB;

/**
 * E-mail da NFC-e ao consumidor: o DANFE em PDF (com a segunda via de outros comprovantes, quando houver) e o XML
 * autorizado; também a notificação (e-mail ou WhatsApp) enviada pela retaguarda.
 */
public class EnviaEmailDanfeNfce {

	public EmailData getEmailData(DanfeNfce danfe, Filial filial, byte[] logoTipo, String via2, String subTitulo) throws UnicoMensagemUsuarioException {
		// A null DANFE is reported to the user instead of producing an e-mail with nothing to
		// attach.
		if (danfe == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		ImpressoraNaoFiscalPDF impressora = new ImpressoraNaoFiscalPDF();
		// Header and logo must be set on the printer before getBytesImpressao renders the text, or
		// the PDF would lack them.
		impressora.setCabecalho(ImpressaoDanfe.getCabecalhoPadrao(filial));
		impressora.setLogoTipo(logoTipo);
		// The layout takes its widths from the PDF printer's columns, so the text fits the page
		// that printer produces.
		StringBuilder texto = new ImpressaoDanfePDF(danfe, impressora.getColunas()).getDanfe();
		// The second copy of other receipts is appended after a line break, and only when it is
		// non-empty.
		if (!Util.stringNullOrEmpty(via2)) {
			texto.append('\n').append(via2);
		}

		// Capacity 2 covers the PDF and the optional XML.
		List<AnexoEmail> anexos = new ArrayList<>(2);
		AnexoEmail pdf = new AnexoEmail();
		// Both attachments are named after the access key and differ only in their suffix.
		pdf.nome = danfe.getChaveAcesso() + XorStringDecoderB.decode("");
		pdf.tipoMIME = XorStringDecoderB.decode("");
		pdf.conteudo = impressora.getBytesImpressao(texto.toString());
		anexos.add(pdf);
		// The XML attachment is left out while the document has no authorized XML.
		if (!Util.stringNullOrEmpty(danfe.getXmlAutorizado())) {
			AnexoEmail xml = new AnexoEmail();
			xml.nome = danfe.getChaveAcesso() + XorStringDecoderB.decode("");
			xml.tipoMIME = XorStringDecoderB.decode("");
			xml.conteudo = danfe.getXmlAutorizado().getBytes(StandardCharsets.UTF_8);
			anexos.add(xml);
		}

		// A null filial gives an empty company name in the subject and body instead of a failure.
		String razaoSocial = filial == null ? "" : filial.getRazaoSocialCompleta();
		EmailData data = new EmailData();
		// A blank subtitle falls back to the default subject prefix; either way the company name
		// follows it.
		data.setAssunto((Util.stringNullOrEmpty(subTitulo) ? XorStringDecoderB.decode("") : subTitulo) + razaoSocial);
		data.setMsg(XorStringDecoderB.decode("") + danfe.getChaveAcesso() + XorStringDecoderB.decode("") + danfe.getSerie()
				+ XorStringDecoderB.decode("") + danfe.getNumero() + XorStringDecoderB.decode("") + razaoSocial);
		data.setAnexos(anexos.toArray(new AnexoEmail[0]));
		return data;
	}

	// notificação da NFC-e de uma operação, com o DANFE e o XML anexados
	public Notificacao getNotificacao(Sessao sessao, Long idOperacao, String fone, String email, String emailCopia, TipoNotificacao tipo)
			throws UnicoMensagemUsuarioException {
		DanfeNfce danfe = new GeraDanfeNfce().getDanfe(idOperacao);
		// The session must not be null. Its filial supplies both the logo and, through
		// getEmailData, the standard header.
		Filial filial = sessao.getFilial();
		EmailData data = getEmailData(danfe, filial, EmissaoDanfeNfceMobile.getLogoTipo(filial.getId()), null, null);

		Notificacao notificacao = new Notificacao();
		// The phone is stored as digits only and is set whatever the notification type.
		notificacao.setFone(Util.apenasNumeros(fone));
		// The e-mail addresses are set only for the EMAIL type; for every other type they stay
		// null.
		notificacao.setEmail(tipo == TipoNotificacao.EMAIL ? email : null);
		notificacao.setEmailCopia(tipo == TipoNotificacao.EMAIL ? emailCopia : null);
		notificacao.setAssunto(data.getAssunto());
		notificacao.setMsg(data.getMsg());

		Malote malote = new Malote();
		List<DataSource> dataSources = new ArrayList<>();
		for (AnexoEmail anexo : data.getAnexos()) {
			// Each attachment's bytes are read once and used both in the Malote and in a
			// DataSource with its own stream, so the two consumers do not share a read position.
			byte[] conteudo = anexo.getBytes();
			malote.inclui(anexo.nome, conteudo);
			dataSources.add(new InputStreamDataSource(anexo.nome, anexo.tipoMIME, new ByteArrayInputStream(conteudo)));
		}
		notificacao.setMalote(malote);
		notificacao.setDataSources(dataSources);
		return notificacao;
	}
}
