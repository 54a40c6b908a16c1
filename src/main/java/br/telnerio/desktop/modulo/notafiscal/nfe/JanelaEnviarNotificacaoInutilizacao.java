/*
 * Builds the e-mail that sends the XML of one NF-e number inutilization. setInutilizacaoNfe stores
 * the record and sets the subject from the current branch. getListaNotificacao later turns the
 * stored XML into a single attachment plus a matching Malote entry. setInutilizacaoNfe must be
 * called first, because getListaNotificacao reads the stored record.
 */
package br.telnerio.desktop.modulo.notafiscal.nfe;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.InputStreamDataSource;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Notificacao;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.domain.pojo.InutilizacaoNfe;
import br.telnerio.commons.domain.pojo.generico.LocalUsoTextoGenerico;
import br.telnerio.desktop.util.JanelaEnviarNotificacao;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;

import javax.activation.DataSource;

import unnamed.XorStringDecoderA;

/**
 * Janela que permite enviar notificação dos XMLs de inutilizações de NF-e.
 */
public class JanelaEnviarNotificacaoInutilizacao extends JanelaEnviarNotificacao{

	public static final long serialVersionUID = 1L;
	/**
	 * Set only by setInutilizacaoNfe.
	 */
	private InutilizacaoNfe inutilizacaoNfe;
	
	public JanelaEnviarNotificacaoInutilizacao(TipoNotificacao pTipo) {
		super(pTipo);
	}

	@Override
	public LocalUsoTextoGenerico getLocalUsoTextoGenerico() {
		//TODO Verificar qual Texto Genérico usar.
		return null;
	}

	@Override
	public List<Notificacao> getListaNotificacao() throws UnicoMensagemUsuarioException {

		Malote malote = new Malote();
		DataSource[] dataSources = null;
		
		// The attachment is named from the inutilization protocol plus a fixed suffix. With no
		// XML, dataSources stays null, the Malote stays empty and no error is raised.
		if (inutilizacaoNfe.getArquivoXml() != null) {
			InputStreamDataSource inputStreamDataSourceXml = new InputStreamDataSource(inutilizacaoNfe.getProtocolo() + XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new ByteArrayInputStream(inutilizacaoNfe.getArquivoXml()));
			dataSources = new DataSource[]{inputStreamDataSourceXml};
			malote.inclui(inutilizacaoNfe.getProtocolo() + XorStringDecoderA.decode(""), inutilizacaoNfe.getArquivoXml());
		}
		
		// Returns exactly one notification built on the parent window's base data.
		Notificacao notificacao = getDadosPrincipaisNotificacao();
        notificacao.setDataSources(dataSources);
        notificacao.setMalote(malote);
        return Arrays.asList(notificacao);
	}

	public void setInutilizacaoNfe(InutilizacaoNfe pInutilizacaoNfe) {
		inutilizacaoNfe = pInutilizacaoNfe;
		
		String filial = Contexto.getInstance().getFilial().getRazaoSocialCompleta();
		// The subject is a fixed text followed by the branch's full corporate name; nothing from
		// the inutilization record goes into it.
		String assunto = XorStringDecoderA.decode("") + filial;
		getEditAssunto().setValor(assunto);
	}

	@Override
	public boolean isPossuiCampoModelo() {
		return false;
	}

	@Override
	public boolean isPossuiCampoEscolhaTipoEmail() {
		return false;
	}
}
