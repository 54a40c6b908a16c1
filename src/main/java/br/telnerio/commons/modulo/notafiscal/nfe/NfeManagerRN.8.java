package br.telnerio.commons.modulo.notafiscal.nfe;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EventoNfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InutilizacaoNfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoConsultaDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoEnvioEventoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoInutilizacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.StatusRetornoEvento;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CartaCorrecao;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.InutilizacaoNfe;
import br.telnerio.commons.domain.pojo.enuns.CodigoRejeicaoNfe;
import br.telnerio.commons.domain.pojo.enuns.SituacaoManifestacaoDestinatario;
import br.telnerio.commons.domain.pojo.enuns.StatusCartaCorrecao;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoDocumento;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.ManifestoDocumentoCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.CartaCorrecaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.DocumentoDestinadoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.InutilizacaoNfeRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.PendenciaNfeRN;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class NfeManagerRN extends AbstractRegraNegocioSimplificada {

	private Sessao sessao;



	/**
	 * Método para consultar documentos fiscais relacionados a um NSU específico.
	 *
	 * @param nsu O NSU para o qual os documentos fiscais serão consultados. Pode ser nulo ou zero.
	 * @throws UnicoMensagemUsuarioException Se ocorrer algum erro ao processar a requisição.
	 */
	public void consultarDocumentosFiscais(Long nsu) throws UnicoMensagemUsuarioException {
		// Limpa o CNPJ da filial, removendo caracteres não numéricos.
		String cnpj = Util.apenasNumeros(sessao.getFilial().getCnpj());

		// Obtém o estado associado à filial.
		Estado estado = EstadoRN.getInstance().buscarPorId(sessao.getFilial().getIdEstado());

		// Flag para verificar se algum documento foi encontrado.
		boolean encontrou = false;

		// NSU atual que será consultado.
		Long nsuAtual = nsu;

		// Mensagem que indica o início da consulta.
		if (Util.longNullOuZero(nsu)) {
			mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""));
		} else {
			mandarMensagem(XorStringDecoderB.decryptWithFixedKey("") + nsu);
		}
		mandarMensagem("");

		// Lista que armazenará os documentos fiscais encontrados.
		List documentos = new ArrayList<>();

		try {
			// Loop para consultar os documentos fiscais, atualizando o NSU a cada iteração.
			while (true) {
				// Valida a consulta de documentos fiscais para o NSU atual.
				PendenciaNfeRN.getInstance().validarPorNsuNfe(sessao, sessao.getFilial(), nsuAtual);

				// Valida a consulta de documentos destinados.
				PendenciaNfeRN.getInstance().validarConsultaDocumentosDestinados(sessao, sessao.getFilial());

				// Consulta a distribuição dos documentos fiscais no serviço DFe.
				RetornoConsultaDFE dfe = getInstanciaNFe().consultarDfe(
						estado.getCodigoIbge().toString(), // Código IBGE do estado.
						cnpj,                              // CNPJ da filial.
						nsuAtual,                          // NSU atual a ser consultado.
						isValidarSchema()                  // Valida o schema XML.
				);

				// Grava a consulta por NSU.
				PendenciaNfeRN.getInstance().gravarPorPorNsuNfe(sessao, sessao.getFilial(), nsuAtual);
				// Grava a consulta de documentos destinados.
				PendenciaNfeRN.getInstance().gravarConsultaDocumentosDestinados(sessao, sessao.getFilial());

				// Caso o status seja "138" (Documento localizado).
				if (dfe.getStatus().equals(138)) {
					encontrou = true; // Marca que algum documento foi encontrado.
					documentos.addAll(dfe.getLote().getDocumentos()); // Adiciona documentos retornados.

					// Atualiza o NSU atual com o último retornado.
					nsuAtual = Long.parseLong(dfe.getUltimoNSU());
					Long maximoNsu = Long.parseLong(dfe.getMaximoNSU());

					// Se o NSU atual for igual ao máximo, encerra a consulta.
					if (nsuAtual.compareTo(maximoNsu) == 0) {
						mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""));
						break;
					} else {
						// Informa o NSU atual e o máximo.
						mandarMensagem(XorStringDecoderB.decryptWithFixedKey("") + nsuAtual + XorStringDecoderB.decryptWithFixedKey("") + maximoNsu + XorStringDecoderB.decryptWithFixedKey(""));
						mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""));

						// Espera 15 segundos antes da próxima consulta.
						Util.espera(15000);

						// Informa o próximo NSU a ser consultado.
						mandarMensagem(XorStringDecoderB.decryptWithFixedKey("") + nsuAtual);
					}
				}

				// Caso o status seja "137" ou "656".
				else if (dfe.getStatus().equals(CodigoRejeicaoNfe.R_137.getId()) || dfe.getStatus().equals(CodigoRejeicaoNfe.R_656.getId())) {
					// Grava o resultado da consulta no banco de dados.
					PendenciaNfeRN.getInstance().gravarConsultaDocumentosDestinados(sessao, sessao.getFilial(), dfe.getStatus());

					// Informa o status e o motivo retornados.
					mandarMensagem(dfe.getStatus() + XorStringDecoderB.decryptWithFixedKey("") + dfe.getMotivo());
					mandarMensagem("");

					// Caso o status seja "656", pode ajustar o último NSU da filial.
					if (dfe.getStatus().equals(CodigoRejeicaoNfe.R_656.getId())) {
						if (dfe.getMotivo().contains(XorStringDecoderB.decryptWithFixedKey("")) && !Util.stringNullOrEmpty(dfe.getUltimoNSU())) {
							Long nsuRetorno = Long.valueOf(dfe.getUltimoNSU());
							sessao.getFilial().setUltimoNsuConsultaNfe(nsuRetorno);

							Filial filial = FilialRN.getInstance().buscarPorId(sessao.getIdFilial());
							filial.setUltimoNsuConsultaNfe(nsuRetorno);

							FilialRN.getInstance().alterar(filial, sessao);
							mandarMensagem(XorStringDecoderB.decryptWithFixedKey("") + nsuAtual + XorStringDecoderB.decryptWithFixedKey("") + dfe.getUltimoNSU() + XorStringDecoderB.decryptWithFixedKey(""));
							mandarMensagem("");
						}
						mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""));
						mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""));
						mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""));
						mandarMensagem("");
					}
					break;
				}

				// Caso o status seja outro, envia o motivo e encerra a consulta.
				else {
					mandarMensagem(dfe.getMotivo());
					break;
				}
			}
		} catch (Throwable e) {
			// Tratamento de exceções, registrando o erro no log.
			if (e instanceof UnicoMensagemUsuarioException) {
				mandarMensagem(e.getMessage());
			} else {
				LogSistema.escreve(Log.ERRO, Util.getStackTrace(e));
				mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""));
			}
		}

		// Grava os resultados obtidos no banco de dados.
		if (encontrou) {
			if (!documentos.isEmpty()) {
				mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""));
			}
			DocumentoDestinadoRN.getInstance().gravarRetornoConsultaSefaz(sessao, nsuAtual, documentos);
		}
	}


	/**
	 * Método responsável por gravar a carta de correção de uma nota fiscal no banco de dados.
	 * Caso a carta já exista, ela será atualizada; caso contrário, uma nova carta será criada.
	 *
	 * @param notaFiscal A nota fiscal associada à carta de correção.
	 * @param evento O evento NFE associado à carta de correção.
	 * @throws UnicoMensagemUsuarioException Se ocorrer um erro ao gravar a carta de correção.
	 */
	private void gravarCartaCorrecao(NotaFiscal notaFiscal, EventoNfeDistribuicao evento) throws UnicoMensagemUsuarioException {

		// Tenta buscar uma carta de correção existente com o ID da nota fiscal e a sequência do evento
		CartaCorrecao cc = CartaCorrecaoRN.getInstance().buscarPorIdNotaESequenciaCarta(notaFiscal.getId(),
				evento.getEvento().getInformacaoEvento().getSequenciaEvento());

		// Se a carta de correção não existir (cc == null), cria uma nova carta
		if (cc == null) {
			cc = new CartaCorrecao();
			cc.setIdNotaFiscal(notaFiscal.getId()); // Define a nota fiscal associada
			cc.setSequencia(evento.getEvento().getInformacaoEvento().getSequenciaEvento()); // Define a sequência do evento
			cc.setDescricao(evento.getEvento().getInformacaoEvento().getDetalheEventoNFE().getCorrecao()); // Define a descrição da correção
			cc.setDataHora(evento.getEvento().getInformacaoEvento().getDataHoraEvento()); // Define a data/hora do evento
		}

		// Define o status da carta como AUTORIZADA
		cc.setStatus(StatusCartaCorrecao.AUTORIZADA);

		// Define o código e a mensagem de retorno com base no retorno do evento
		cc.setCodigoRetorno(evento.getRetornoEvento().getInformacaoRetornoEvento().getStatusEvento());
		cc.setMensagemRetorno(evento.getRetornoEvento().getInformacaoRetornoEvento().getMotivo());

		// Converte o objeto 'evento' para XML e o armazena como array de bytes
		cc.setArquivoTransmitido(XStreamUtil.toXml(evento, false, new Class[]{EventoNfeDistribuicao.class})
				.getBytes(StandardCharsets.UTF_8));

		// Verifica se a carta de correção já existe (utilizando o id)
		if (cc.getId() == null) {
			// Se não existe, inclui a nova carta de correção
			CartaCorrecaoRN.getInstance().incluir(cc, sessao);
		} else {
			// Caso contrário, altera a carta existente
			CartaCorrecaoRN.getInstance().alterar(cc, sessao);
		}
	}



	/**
	 * Metodo responsável por inutilizar os numeros informados
	 * @param ano -> Ano para qual os números serão inutilizados
	 * @param serie -> Série para qual os números serão inutilizados
	 * @param numeroInicial -> Primeiro número a ser inutilizado
	 * @param numeroFinal -> Último número a ser inutilizado
	 * @param justificativa -> Justificativa da inutilização
	 * @throws UnicoMensagemUsuarioException -> Em caso de erro
	 */
	public void inutilizarNumeracao(String ano, String serie, String numeroInicial, String numeroFinal, String justificativa)
			throws UnicoMensagemUsuarioException {

		// Valida se a numeração pode ser inutilizada
		PendenciaNfeRN.getInstance().validarPorChaveInutilizacaoNfe(sessao, "", serie, Util.string2Integer(numeroInicial),
				Util.string2Integer(numeroFinal));

		// Cria uma nova inutilização de NFe
		InutilizacaoNfe inutilizacao = new InutilizacaoNfe();
		inutilizacao.setIdFilial(sessao.getFilial().getId());
		inutilizacao.setIdUsuario(sessao.getUsuario().getId());
		inutilizacao.setAno(ano);

		// Obtém o CNPJ da filial e remove caracteres não numéricos
		String cnpj = Util.apenasNumeros(sessao.getFilial().getCnpj());
		inutilizacao.setCnpj(cnpj);

		// Obtém o código IBGE do estado associado à filial
		Estado estado = EstadoRN.getInstance().buscarPorId(sessao.getFilial().getIdEstado());
		Integer codigoEstado = estado.getCodigoIbge();
		inutilizacao.setCodigoEstado(codigoEstado);

		// Define a data atual e a justificativa da inutilização
		inutilizacao.setData(DataHoraFactory.getDataHora());
		inutilizacao.setJustificativa(justificativa);
		inutilizacao.setModelo("");
		inutilizacao.setSerie(serie);
		inutilizacao.setSequenciaInicial(Util.string2Integer(numeroInicial));
		inutilizacao.setSequenciaFinal(Util.string2Integer(numeroFinal));

		// Verifica se as notas podem ser excluídas
		NotaFiscalRN.getInstance().verificarSePodeExcluirNotasPorInutilizacao(inutilizacao);

		// Inicia a transação no banco de dados
		ConnectionSql.inicioTransacao();

		// Exclui as notas associadas à inutilização, se necessário
		NotaFiscalRN.getInstance().excluirNotasPorInutilizacao(sessao, inutilizacao);

		// Tenta inutilizar a numeração na Sefaz
		RetornoInutilizacaoNFE retornoInutilizacao = getInstanciaNFe().inutilizaNfe(
				codigoEstado.toString(),  // Código IBGE do estado
				ano, cnpj, "",            // Ano e CNPJ da filial
				serie, numeroInicial,     // Série e numeração inicial
				numeroFinal, justificativa,
				isValidarSchema() // Validação de schema (se necessário)
		);

		// Obtém os dados do retorno da Sefaz
		Integer statusRetorno = retornoInutilizacao.getInformacaoInutilizacao().getCodigoStatus();
		String motivoRetorno = retornoInutilizacao.getInformacaoInutilizacao().getDescricaoMotivo();

		// Se o retorno for "102", inutilização aceita
		if (statusRetorno.equals(102)) {
			inutilizacao.setAmbiente(sessao.getFilial().getParametroNFE().getTipoAmbienteNfe());
			inutilizacao.setCodigoStatusRetorno(statusRetorno);
			inutilizacao.setMensagemRetorno(motivoRetorno);
			inutilizacao.setDataRecebimento(
					retornoInutilizacao.getInformacaoInutilizacao().getDataRecebimento().toString());
			inutilizacao.setProtocolo(retornoInutilizacao.getInformacaoInutilizacao().getProtocolo());

			// Prepara o XML da inutilização para armazenamento
			InutilizacaoNfeDistribuicao benXInut = new InutilizacaoNfeDistribuicao();
			benXInut.setVersao(retornoInutilizacao.getVersao());
			benXInut.setEnvioInutilizacaoNFE(retornoInutilizacao.getEnvioInutilizacaoNFEAssinado());
			benXInut.setRetornoInutilizacaoNFE(retornoInutilizacao);

			// Converte o XML para string
			String xmlInutilizacao = XStreamUtil.toXml(benXInut, isValidarSchema(), new Class[]{InutilizacaoNfeDistribuicao.class});
			inutilizacao.setArquivoXml(xmlInutilizacao.getBytes(StandardCharsets.UTF_8));

			// Grava a inutilização no banco de dados
			InutilizacaoNfeRN.getInstance().gravar(0, inutilizacao, sessao);
			ConnectionSql.commit(); // Confirma a transação
			return;
		}

		// Em caso de erro, realiza rollback da transação
		ConnectionSql.rollback();
		ConnectionSql.inicioTransacao();

		// Registra o erro de inutilização no banco
		PendenciaNfeRN.getInstance().gravarInutilizacaoNfe(sessao, "", serie,
				Util.string2Integer(numeroInicial), Util.string2Integer(numeroFinal),
				statusRetorno, motivoRetorno);

		// Confirma a transação
		ConnectionSql.commit();

		// Lança uma exceção com a mensagem de erro
		throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), statusRetorno + XorStringDecoderB.decryptWithFixedKey("")  +
				 motivoRetorno);
	}

	/**
	 * Método que realiza a manifestação de ciência de operação e faz o download da nota fiscal eletrônica (NF-e) correspondente.
	 * Se necessário, o evento de manifestação de ciência será enviado para reconhecimento da NF-e.
	 *
	 * @param chave A chave da NF-e que será reconhecida e/ou baixada.
	 * @return Um array de bytes contendo o conteúdo da NF-e baixada.
	 * @throws UnicoMensagemUsuarioException Se ocorrer algum erro durante o processo de reconhecimento ou download.
	 */
	public byte[] reconhecerEBaixarNFe(String chave) throws UnicoMensagemUsuarioException {
		// Verifica se a NF-e já foi manifestada como "Ciência" ou "Confirmada"
		boolean jaFoiManifestada =
				PendenciaNfeRN.getInstance().buscarPorTipoEventoChaveNfeRejeicao(SituacaoManifestacaoDestinatario.CONFIRMADA.getTipoEventoNFE(),
						chave, StatusRetornoEvento.getListaAutorizada()) != null ||
						PendenciaNfeRN.getInstance().buscarPorTipoEventoChaveNfeRejeicao(SituacaoManifestacaoDestinatario.CIENCIA.getTipoEventoNFE(),
								chave, StatusRetornoEvento.getListaAutorizada()) != null;

		// Se a NF-e não foi manifestada como "Ciência" ou "Confirmada", realiza o envio do evento de manifestação de ciência
		if (!jaFoiManifestada) {
			RetornoEnvioEventoNFE retorno = manifestacaoDestinatarioEvento(
					"",
					chave,                        // Chave da NF-e
					SituacaoManifestacaoDestinatario.CIENCIA, // Tipo da manifestação (Ciência)
					null
			);

			// Verifica se o evento foi autorizado e se o retorno contém a informação correta
			boolean eventoAutorizado = retorno.getStatusEvento().equals(Integer.valueOf(128)) &&
					retorno.getRetornoEvento() != null &&
					retorno.getRetornoEvento().getInformacaoRetornoEvento().isEventoHomologado();

			// Se o evento não for autorizado, lança uma exceção com a mensagem de erro
			if (!eventoAutorizado) {
				Integer statusEvento;
				String motivo;
				if (retorno.getRetornoEvento() != null) {
					statusEvento = retorno.getRetornoEvento().getInformacaoRetornoEvento().getStatusEvento();
					motivo = retorno.getRetornoEvento().getInformacaoRetornoEvento().getMotivo();
				} else {
					statusEvento = retorno.getStatusEvento();
					motivo = retorno.getMotivo();
				}
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
						statusEvento + XorStringDecoderB.decryptWithFixedKey("") + motivo);
			}
		}

		// Após a manifestação, realiza o download da NF-e
		return downloadNfe(chave);
	}

	/**
	 * Método que realiza o download de uma nota fiscal eletrônica (NF-e) pela sua chave de acesso.
	 *
	 * @param chave A chave de acesso da NF-e para o download.
	 * @return Um array de bytes contendo o conteúdo do arquivo da NF-e.
	 * @throws UnicoMensagemUsuarioException Se ocorrer algum erro durante o processo de download.
	 */
	public byte[] downloadNfe(String chave) throws UnicoMensagemUsuarioException {
		// Chama o método downloadNfe com o segundo parâmetro definido como false
		return downloadNfe(chave, false);
	}

	/**
	 * Método que gera um Manifesto de Documento Fiscal (MDFe) baseado em um conjunto de chaves de notas fiscais.
	 * Ele baixa os arquivos de NF-e correspondentes e cria o MDFe com essas informações.
	 *
	 * @param values Lista de chaves de NF-e para as quais o MDFe será gerado.
	 * @return O objeto ManifestoDocumento gerado com base nas chaves de NF-e fornecidas.
	 * @throws UnicoMensagemUsuarioException Se ocorrer algum erro durante o processo de geração do MDFe ou download do NFe.
	 */
	public ManifestoDocumento gerarMDFe(List<String> values) throws UnicoMensagemUsuarioException {
		// Lista para armazenar os XMLs das NF-es baixadas.
		List<String> listaBase64 = new ArrayList<>();

		// Itera sobre cada chave da NF-e fornecida.
		for (String chave : values) {
			// Baixa o arquivo XML da NF-e usando a chave.
			byte[] nfeArquivo = downloadNfe(chave, false);

			// Converte o array de bytes para string e adiciona à lista de NF-es.
			listaBase64.add(Util.byteArrayToString(nfeArquivo));
		}

		// Chama o método para gerar o Manifesto de Documento Fiscal (MDFe) com as NF-es baixadas.
		return ManifestoDocumentoCommonRN.getInstance().gerarManifestoComXML(listaBase64, true);
	}


}
