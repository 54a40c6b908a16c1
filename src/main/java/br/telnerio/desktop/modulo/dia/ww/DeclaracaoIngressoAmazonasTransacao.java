/*
 * Desktop transaction window that builds a DeclaracaoIngressoAmazonas record for saving, then lets
 * the user write its generated monthly file to a chosen folder. getObjeto takes the base object
 * from the form and stamps it with the current user and timestamp. It asks the business-rule
 * singleton to generate the notes text from the reference year, the month and the rows now in the
 * view's table. It attaches that text as bytes, plus an optional notes file read from disk. After
 * saving, depoisGravar writes the stored monthly bytes out.
 */
package br.telnerio.desktop.modulo.dia.ww;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.dia.DeclaracaoIngressoAmazonas;
import br.telnerio.commons.modulo.dia.regranegocio.DeclaracaoIngressoAmazonasRN;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;

import unnamed.XorStringDecoderA;

public class DeclaracaoIngressoAmazonasTransacao extends JanelaTransacao<DeclaracaoIngressoAmazonasView> {

	public static final long serialVersionUID = 8399669962810452810L;

	/**
	 * Wires the view and the business-rule singleton into the inherited transaction; getObjeto and
	 * depoisGravar rely on the view set here.
	 */
	public DeclaracaoIngressoAmazonasTransacao(String id, String titulo) {
		super(id, titulo);
		setFormPanel(new DeclaracaoIngressoAmazonasView());
		setRegraNegocio(DeclaracaoIngressoAmazonasRN.getInstance());
	}

	@Override
	protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
		DeclaracaoIngressoAmazonas obj = (DeclaracaoIngressoAmazonas) super.getObjeto();
		obj.setIdUsuario(Contexto.getInstance().getUsuario().getId());
		obj.setDataHoraGeracao(DataHoraFactory.getDataHora());

		// The text is generated from the rows the table holds at this moment, so notes must be
		// loaded with the view's load button before saving for them to appear.
		String conteudo = DeclaracaoIngressoAmazonasRN.getInstance().gerarArquivoNotas(Contexto.getInstance().getSessao(), obj.getAnoReferencia(), obj.getMesReferencia(), getFormPanel().getTableNota().getFonteDados());

		try {
			// Encodes the text with a named charset; an unknown charset name raises
			// UnsupportedEncodingException, which the catch below turns into a UnicoException.
			obj.setArquivoDeclaracaoMensal(conteudo.getBytes(XorStringDecoderA.decode("")));
			String caminhoArquivo = getFormPanel().getTxtArquivoNotasDeclarar().getValorString();
			// The notes file is optional: a blank path skips it, but a non-blank path that does
			// not exist stops the save with an error that includes the path.
			if (!Util.stringNullOrEmpty(caminhoArquivo)) {
				File file = new File(caminhoArquivo);
				if (!file.exists()) {
					throw new UnicoException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + caminhoArquivo);
				}
				obj.setArquivoNotasADeclarar(Util.file2ByteArray(file));
			}
			return obj;
		} catch (UnsupportedEncodingException e) {
			throw new UnicoException(XorStringDecoderA.decode(""), e);
		}
	}

	@Override
	protected void depoisGravar() {
		DeclaracaoIngressoAmazonas declaracao = (DeclaracaoIngressoAmazonas) getObjetoGravado();
		// If the directory dialog returns null, nothing is written and no message is shown, though
		// the record has already been saved.
		File dirAplicacao = UtilDesktop.chamarDialogoSelecionarDiretorio(this, Util.getDiretorioAplicacao());
		if (dirAplicacao != null) {
			Util.salvarInputStreamEmDisco(new ByteArrayInputStream(declaracao.getArquivoDeclaracaoMensal()), dirAplicacao.getPath() + XorStringDecoderA.decode(""));
			MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}

	}

}
