/*
 * Base window for sending the files of one or more billing documents as a single notification. The
 * constructor collects the documents' codes and the first client's contact, then fills the subject
 * and body text. Subclasses name the document kind and add each document's generated files.
 * getListaNotificacao asks the subclass for every document's files and attaches them all to one
 * notification built by the base window.
 */
package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Notificacao;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractFaturamento;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEmailEntidade;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.desktop.util.JanelaEnviarNotificacaoModeloImpressao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.activation.DataSource;

import unnamed.XorStringDecoderA;

public abstract class JanelaEnviarNotificacaoAbstractFaturamento<E extends AbstractFaturamento>
		extends JanelaEnviarNotificacaoModeloImpressao {

	private List<E> listaDocumentos;
	/**
	 * Codes of all documents joined into one string, filled by verificaEmailCliente.
	 */
	private String codigosDocumentos = null;

	public JanelaEnviarNotificacaoAbstractFaturamento(List<E> documentos, TipoNotificacao tipoNotificacao) {
		super(tipoNotificacao);
		this.listaDocumentos = documentos;
		// Must run before the subject is built, because it fills codigosDocumentos and loads the
		// client's e-mail.
		verificaEmailCliente(documentos);
		// More than one document selects the plural name. An empty or single-document list uses
		// the singular.
		String nomeDocumento = listaDocumentos.size() > 1
			? new StringBuilder().insert(0, getNomeDocumentoPlural()).append(XorStringDecoderA.decode("")).toString()
			: new StringBuilder().insert(0, getNomeDocumentoSingular()).append(XorStringDecoderA.decode("")).toString();
		String assunto = new StringBuilder().insert(0, nomeDocumento).append(codigosDocumentos).toString();
		getEditAssunto().setValor(assunto);
	}

	protected abstract void adicionarArquivosGerados(Malote malote, List<DataSource> dataSources, E documento)
			throws UnicoMensagemUsuarioException;

	protected abstract String getNomeDocumentoSingular();

	protected abstract String getNomeDocumentoPlural();

	public List<E> getListaDocumentos() {
		return listaDocumentos;
	}

	@Override
	public List<Notificacao> getListaNotificacao() throws UnicoMensagemUsuarioException {

		Malote malote = new Malote();
		List<DataSource> dataSources = new ArrayList<>();

		// Each subclass call may add files to both malote and dataSources. An exception from any
		// document stops the whole build, so no notification is returned.
		for (E documento : listaDocumentos) {
			adicionarArquivosGerados(malote, dataSources, documento);
		}

		Notificacao notificacao = getDadosPrincipaisNotificacao();
		notificacao.setDataSources(dataSources.toArray(new DataSource[dataSources.size()]));
		notificacao.setMalote(malote);

		return Arrays.asList(notificacao);

	}

	private void verificaEmailCliente(List<E> documentos) {
		Long idCliente = null;
		int cont = 0;
		for (E documento : documentos) {
			cont += 1;
			// idCliente is only reassigned while Util.longNullOuZero holds for it. So the first
			// usable client id wins, and the clients of later documents are ignored.
			if (Util.longNullOuZero(idCliente)) {
				idCliente = documento.getIdCliente();
			}
			// Codes are joined in document order: the first stands alone, the last (when there are
			// two or more) gets one separator and the middle ones another. Example: codes 10, 11,
			// 12 give "10", then 11 through the else branch, then 12 through the last-document
			// branch.
			if (Util.stringNullOrEmpty(codigosDocumentos)) {
				codigosDocumentos = documento.getCodigo().toString();
			} else if ((cont != 1) && (cont == documentos.size())) {
				codigosDocumentos += XorStringDecoderA.decode("") + documento.getCodigo().toString();
			} else {
				codigosDocumentos += XorStringDecoderA.decode("") + documento.getCodigo().toString();
			}
		}
		Entidade cliEmitente;
		if ((cliEmitente = EntidadeRN.getInstance().buscarPorId(idCliente)) != null) {
			carregaDadosEntidade(cliEmitente, TipoEmailEntidade.PRINCIPAL);
		}
		// cont equals the list size here, so this plural or singular choice matches the
		// constructor's.
		String nomeDocumento =  cont > 1
			? new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(getNomeDocumentoPlural().toLowerCase()).append(XorStringDecoderA.decode("")).toString()
			: new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(getNomeDocumentoSingular().toLowerCase()).append(XorStringDecoderA.decode("")).toString();
		getEditTexto().setValor(new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(nomeDocumento).append(codigosDocumentos).append(XorStringDecoderA.decode("")).toString());
	}
}
