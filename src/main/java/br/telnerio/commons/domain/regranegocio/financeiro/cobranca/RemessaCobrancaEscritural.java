/*
 * Result of a billing run: the saved file's id, name and bytes and the documents it covers, all
 * fixed at construction, plus a boleto list that can be set later.
 */
package br.telnerio.commons.domain.regranegocio.financeiro.cobranca;

import br.telnerio.commons.core.uboleto.boleto.Boleto;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.DocumentoCobranca;
import java.util.List;

public class RemessaCobrancaEscritural {

	/**
	 * Arquivo de remessa (ou PDF dos boletos) gerado para os documentos de cobrança.
	 */
	private final Long idArquivoGerado;
	private final String nomeArquivo;
	private final byte[] conteudo;
	private final List<DocumentoCobranca> documentos;
	/**
	 * The only mutable field, null until setBoletos is called.
	 */
	private List<Boleto> boletos;

	public RemessaCobrancaEscritural(Long idArquivoGerado, String nomeArquivo, byte[] conteudo, List<DocumentoCobranca> documentos) {
		this.idArquivoGerado = idArquivoGerado;
		this.nomeArquivo = nomeArquivo;
		this.conteudo = conteudo;
		this.documentos = documentos;
	}

	public Long getIdArquivoGerado() {
		return idArquivoGerado;
	}

	public String getNomeArquivo() {
		return nomeArquivo;
	}

	public byte[] getConteudo() {
		return conteudo;
	}

	public List<DocumentoCobranca> getDocumentos() {
		return documentos;
	}

	public List<Boleto> getBoletos() {
		return boletos;
	}

	public void setBoletos(List<Boleto> boletos) {
		this.boletos = boletos;
	}
}
