/*
 * Builds the e-mail that reports a voided range (inutilização) of transport document numbers.
 * setInutilizacao stores the record and, when it is not null, writes the subject and a body from
 * its number range, date and protocol. getListaNotificacao then attaches the stored XML, if there
 * is one, under a file name built from the record's fields, and returns a single notification.
 */
package br.telnerio.desktop.modulo.cte.ww;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.InputStreamDataSource;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Notificacao;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.conhecimento.InutilizacaoCte;
import br.telnerio.commons.domain.pojo.generico.LocalUsoTextoGenerico;
import br.telnerio.desktop.util.JanelaEnviarNotificacao;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import javax.activation.DataSource;

import unnamed.XorStringDecoderA;

public class JanelaEnviarNotificacaoInutilizacaoCte extends
		JanelaEnviarNotificacao {

	public static final long serialVersionUID = 1L;

	/**
	 * Must be set through setInutilizacao before getListaNotificacao, which reads its XML, year,
	 * CNPJ, model, series and numbers.
	 */
	private InutilizacaoCte inutilizacao;

	public JanelaEnviarNotificacaoInutilizacaoCte(
			TipoNotificacao tipoNotificacao) {
		super(tipoNotificacao);
	}

	@Override
	public List<Notificacao> getListaNotificacao()
			throws UnicoMensagemUsuarioException {

		Notificacao notificacao = getDadosPrincipaisNotificacao();

		Malote malote = new Malote();

		// Both stay null when the record has no XML, so the notification then gets null
		// DataSources and an empty Malote.
		DataSource[] dataSources = null;
		String filename = null;
		
		if (inutilizacao.getArquivoXml() != null) {
			ByteArrayInputStream bais;

			bais = new ByteArrayInputStream(inutilizacao.getArquivoXml());
			bais.reset();

			// The base name joins, with no separator, the year formatted with a decoded pattern,
			// the CNPJ digits only, the fiscal model code, the series, and the first and last
			// numbers. The same base plus decoded text names both the DataSource and the Malote
			// entry.
			filename = Util.formataDataHora(inutilizacao.getAno(), XorStringDecoderA.decryptWithFixedKey("")) + Util.apenasNumeros(inutilizacao.getCnpj()) + inutilizacao.getModelo().getModeloSpedFiscal() + inutilizacao.getSerie() + inutilizacao.getNumeroInicial() + inutilizacao.getNumeroFinal();
			InputStreamDataSource ds = new InputStreamDataSource(filename + XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") , bais);

			dataSources = new DataSource[1];
			dataSources[0] = ds;

			// The Malote takes the raw XML bytes directly, without reading the stream built above.
			malote.inclui(filename + XorStringDecoderA.decryptWithFixedKey(""), inutilizacao.getArquivoXml());
		}

		notificacao.setDataSources(dataSources);

		notificacao.setMalote(malote);

		List<Notificacao> lista = Arrays.asList(notificacao);
		return lista;
	}

	public void setInutilizacao(InutilizacaoCte inutilizacao) {
		this.inutilizacao = inutilizacao;

		// With null only the field changes, and the subject and body keep their earlier values.
		if (inutilizacao != null) {

			StringBuilder assunto = new StringBuilder(
					XorStringDecoderA.decryptWithFixedKey(""));
			assunto.append(Contexto.getInstance().getFilial()
					.getRazaoSocialCompleta());

			getEditAssunto().setValor(assunto.toString());

			StringBuilder texto = new StringBuilder(
					XorStringDecoderA.decryptWithFixedKey(""));

			// The start and end numbers become BigDecimal through longValue so that
			// bigDecimal2String can format them with a pattern.
			BigDecimal numeroInicial = new BigDecimal(inutilizacao
					.getNumeroInicial().longValue());

			BigDecimal numeroFinal = new BigDecimal(inutilizacao
					.getNumeroFinal().longValue());

			// The body runs: decoded text, first number, decoded text, last number, decoded text,
			// void date formatted with an empty pattern, decoded text, then the protocol.
			texto.append(
					Util.bigDecimal2String(numeroInicial,
							XorStringDecoderA.decryptWithFixedKey(""))).append(
					XorStringDecoderA.decryptWithFixedKey("")).append(
					Util.bigDecimal2String(numeroFinal,
							XorStringDecoderA.decryptWithFixedKey(""))).append(
					XorStringDecoderA.decryptWithFixedKey("")).append(
					Util.localDateTime2String(
							inutilizacao.getDataInutilizacao(), ""))
					.append(XorStringDecoderA.decryptWithFixedKey("")).append(
							inutilizacao.getProtocolo());

			getEditTexto().setValor(texto.toString());
		}
	}

	/**
	 * This window has no e-mail type choice, no template field and no generic text place.
	 */
	@Override
	public boolean isPossuiCampoEscolhaTipoEmail() {
		return false;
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
