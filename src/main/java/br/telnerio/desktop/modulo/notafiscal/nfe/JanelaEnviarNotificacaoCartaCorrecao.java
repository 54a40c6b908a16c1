/*
 * Builds the e-mail for the correction letters of one NF-e. setIdNotaFiscal loads the note and
 * fills the body, subject and recipients. getListaNotificacao then generates the correction letter
 * XML and collects the note's XML file from disk plus each transmitted correction letter stored in
 * the database. It returns all of them as one notification. Each attachment goes in twice under
 * the same name, once as a DataSource for the message and once as a Malote entry. setIdNotaFiscal
 * must run before getListaNotificacao, because the latter reads the note kept in the shared field.
 */
package br.telnerio.desktop.modulo.notafiscal.nfe;

import br.telnerio.commons.core.documentosfiscais.util.CCE;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.InputStreamDataSource;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Notificacao;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.UnicoByteArrayDataSource;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CartaCorrecao;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEmailEntidade;
import br.telnerio.commons.domain.pojo.generico.LocalUsoTextoGenerico;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.CartaCorrecaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.util.JanelaEnviarNotificacao;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.activation.DataSource;

import unnamed.XorStringDecoderA;

/**
 * Janela que permite enviar notificação dos XMLs de Carta de correção.
 */
public class JanelaEnviarNotificacaoCartaCorrecao extends JanelaEnviarNotificacao{

	public static final long serialVersionUID = 1L;
	/**
	 * Set only by setIdNotaFiscal; getListaNotificacao reads its id and access key without a null
	 * check.
	 */
	private NotaFiscal notaFiscal;
	
	public JanelaEnviarNotificacaoCartaCorrecao(TipoNotificacao pTipo) {
		super(pTipo);
	}

	@Override
	public LocalUsoTextoGenerico getLocalUsoTextoGenerico() {
		//TODO Verificar qual Texto Genérico usar.
		return null;
	}

	public void setIdNotaFiscal(Long pId) {
		// The loaded note is kept in the field so getListaNotificacao can reuse it later.
		notaFiscal = NotaFiscalRN.getInstance().buscarPorId(pId);
		getEditTexto().setValor(XorStringDecoderA.decode("") + notaFiscal.getNumeroNotaFiscal());
		
		String filial = Contexto.getInstance().getFilial().getRazaoSocialCompleta();
		// The subject joins the note number and the current branch's full corporate name, each
		// preceded by a fixed text.
		String assunto = XorStringDecoderA.decode("") + notaFiscal.getNumeroNotaFiscal() + XorStringDecoderA.decode("") + filial;
		getEditAssunto().setValor(assunto);
		
		Entidade entidade = EntidadeRN.getInstance().buscarPorId(notaFiscal.getIdEntidade());
		// Recipients are filled only when the note's entity is found; both the billing and the
		// main e-mail types are passed to carregaDadosEntidade.
		if (entidade != null) {
			carregaDadosEntidade(entidade, TipoEmailEntidade.FATURAMENTO, TipoEmailEntidade.PRINCIPAL);
		}
		
	}

	@Override
	public List<Notificacao> getListaNotificacao() throws UnicoMensagemUsuarioException {

		String corpoEmail = getEditTexto().getValorSring();
		String emailPara = getTxtPara().getText();
		String emailCC = getTxtCC().getText();
		
		//Gera XML da Carta de Correção.
		CCE.getInstance().geraCCE(notaFiscal.getId(), 1);
		
		// The Malote and the DataSource list receive the same attachments, in the same order and
		// under matching names.
		Malote malote = new Malote();
		List<DataSource> lstDataSource = new ArrayList<DataSource>();
		
		// The note's own XML is located through Util.getArquivo with a name built from its access
		// key; when that file does not exist it is skipped without error.
		File fileXMLNFe = new File(Util.getArquivo(XorStringDecoderA.decode("") + notaFiscal.getChaveNfe() + XorStringDecoderA.decode("")));

		if (fileXMLNFe.exists()) {
			byte[] conteudoArquivo =  Util.file2ByteArray(fileXMLNFe);
			lstDataSource.add(new UnicoByteArrayDataSource(conteudoArquivo, XorStringDecoderA.decode("") + notaFiscal.getChaveNfe() + XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
			malote.inclui(XorStringDecoderA.decode("") + notaFiscal.getChaveNfe() + XorStringDecoderA.decode(""), conteudoArquivo);
		}
		
		//Le do banco e adiciona no malote.
		List<CartaCorrecao> lstCartaCorrecao = CartaCorrecaoRN.getInstance().buscarListaPorIdNotaFiscal(notaFiscal.getId());
		// Letters with no transmitted content are skipped. Each other letter becomes an attachment
		// named from the access key plus its sequence, passed through Util.zeroEsquerda with width
		// 2.
		for(CartaCorrecao correcao : lstCartaCorrecao) {
			
			if (correcao.getArquivoTransmitido() != null){
				try {
					StringBuilder cceNomeArquivo = new StringBuilder();
					cceNomeArquivo.append(notaFiscal.getChaveNfe()).append(XorStringDecoderA.decode("")).append(Util.zeroEsquerda(correcao.getSequencia(), 2)).append(XorStringDecoderA.decode(""));

					lstDataSource.add(new InputStreamDataSource(cceNomeArquivo.toString(), XorStringDecoderA.decode(""), new ByteArrayInputStream(correcao.getArquivoTransmitido())));

					malote.inclui(cceNomeArquivo.toString(), correcao.getArquivoTransmitido());
				}catch(NullPointerException ex){
					// A NullPointerException while building the name or the attachment becomes a
					// user-facing message, with the original kept as the cause.
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), ex);
				}
			}
		}
		
		// With neither the note XML nor any transmitted letter there is nothing to send, so the
		// user gets an error instead of an empty notification.
		if (lstDataSource.isEmpty()) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}

		// Base data comes from the parent window's fields; only the attachments and the Malote are
		// set here, and the returned list holds this single notification.
		Notificacao notificacao = getDadosPrincipaisNotificacao();
        notificacao.setDataSources(lstDataSource.toArray(new DataSource[lstDataSource.size()]));
        notificacao.setMalote(malote);
        
        return Arrays.asList(notificacao);
	}

	@Override
	public boolean isPossuiCampoModelo() {
		return false;
	}

	@Override
	public boolean isPossuiCampoEscolhaTipoEmail() {
		// Returns true so the e-mail type choice is offered, while the inutilization window
		// returns false.
		return true;
	}
}
