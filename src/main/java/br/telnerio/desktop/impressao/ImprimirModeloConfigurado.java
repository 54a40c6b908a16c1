/*
 * Resolves which print model and printer configuration to use for a document type, then renders
 * the documents through the document type's configured printer and either prints them or opens
 * them as a PDF. When no model is passed in, one stored model is used directly and several open a
 * selection window; printers are resolved the same way, with fallbacks to branch properties
 * through getImpressoraPadrao. Each public method returns false when the user cancels a dialog and
 * true after printing, and throws UnicoMensagemUsuarioException when no model or required printer
 * is configured. Each member is static and no state is kept between calls.
 */
package br.telnerio.desktop.impressao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.importacao.ImpressaoDocumentoResultado;
import br.telnerio.commons.core.impressao.FormaUtilizacaoModeloImpressao;
import br.telnerio.commons.core.impressao.ImpressaoDocumentoConfigurado;
import br.telnerio.commons.core.impressao.TipoImpressao;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoImpressora;
import br.telnerio.commons.domain.pojo.Layout;
import br.telnerio.commons.domain.pojo.ModeloImpressaoCabecalho;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoImpressoraRN;
import br.telnerio.commons.domain.regranegocio.EventoFinanceiroCommonRN;
import br.telnerio.commons.domain.regranegocio.ModeloImpressaoCabecalhoRN;
import br.telnerio.commons.domain.regranegocio.ModeloImpressaoRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.eventos.EventosCommons;
import br.telnerio.commons.modulo.financeiro.impressao.ImpressaoReciboPagamentoSemEvento;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteLancamentoRN;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderA;

public class ImprimirModeloConfigurado {

	/**
	 * Passing null model and printer makes the full overload look up the model and printer itself,
	 * and PDFs are never merged.
	 */
	public static boolean imprimir(Sessao sessao, TipoModelo tipoModelo, Long... ids) throws UnicoMensagemUsuarioException {
		return imprimir(sessao, tipoModelo, null, null, ids);
	}

	public static boolean imprimir(final Sessao sessao, TipoModelo tipoModelo, ModeloImpressaoCabecalho modeloPassado, ConfiguracaoImpressora impressoraPassada,
			final Long... ids) throws UnicoMensagemUsuarioException {
		return imprimir(sessao, tipoModelo, modeloPassado, impressoraPassada, false, ids);
	}

	/**
	 * Entry point for printing one or more documents by id; the concatenation flag only takes
	 * effect when there is more than one id and the chosen printer is not of type
	 * IMPRESSORA_NAO_FISCAL.
	 */
	public static boolean imprimir(final Sessao sessao, TipoModelo tipoModelo, ModeloImpressaoCabecalho modeloPassado, ConfiguracaoImpressora impressoraPassada,
			boolean concatenarPDFs, final Long... ids) throws UnicoMensagemUsuarioException {

		List<ModeloImpressaoCabecalho> lstModelos;

		ModeloImpressaoCabecalho modelo;
		ConfiguracaoImpressora impressora = null;
		String impressoraPadrao = null;
		Layout layout;
		String caminhoArquivo;
		ImpressaoDocumentoConfigurado impressao;

		// Without a passed model, the stored models usable for printing or printing by e-mail
		// decide the path: none throws, one is used directly, several go to a window.
		if (modeloPassado == null) {
			lstModelos = ModeloImpressaoCabecalhoRN.getInstance().buscarListaPorTipoModelo(sessao, tipoModelo, FormaUtilizacaoModeloImpressao.IMPRESSAO, FormaUtilizacaoModeloImpressao.IMPRESSAO_EMAIL);
			if (Util.listNullOrEmpty(lstModelos)) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + tipoModelo.getDescricao() + XorStringDecoderA.decode(""));
			} else if (lstModelos.size() == 1) {
				modelo = lstModelos.get(0);

				layout = ModeloImpressaoRN.getInstance().carregaModelo(sessao, modelo);
				// Printers are only looked up for layouts whose print type asks for a non-fiscal
				// printer; otherwise impressora stays null and no fallback path is read.
				if (layout.getTipoImpressao().isPedeImpressoraNaoFiscal()) {
					List<ConfiguracaoImpressora> lstImpressoras = ConfiguracaoImpressoraRN.getInstance().buscarListaPorTipoModeloTipoImpressao(tipoModelo, layout.getTipoImpressao());
					if (Util.listNullOrEmpty(lstImpressoras)) {
						// A matrix layout without a configured printer falls back to the branch
						// property path, which may itself be null; any other type with no printer
						// is an error.
						if (layout.getTipoImpressao().equals(TipoImpressao.MATRICIAL)) {
							impressoraPadrao = getImpressoraPadrao(sessao, tipoModelo);
						} else {
							throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")
									+ tipoModelo.getDescricao() + XorStringDecoderA.decode(""));
						}
					} else if (lstImpressoras.size() == 1) {
						impressora = lstImpressoras.get(0);
					} else {
						// With several matching printers the user chooses; cancelling returns
						// false before anything is rendered.
						SelecaoImpressoraDialog selecao = new SelecaoImpressoraDialog(tipoModelo, lstImpressoras);
						selecao.setVisible(true);
						if (selecao.isOk()) {
							impressora = selecao.getImpressoraSelecionada();
						} else {
							return false;
						}
					}
				}
			} else {
				// The model window returns both the model and its printer, so no layout is loaded
				// and no printer list is searched on this path.
				JanelaSelecionarModeloImpressao selecao = new JanelaSelecionarModeloImpressao(tipoModelo);
				selecao.setVisible(true);
				if (selecao.isOk()) {
					modelo = selecao.getModelo();
					impressora = selecao.getImpressora();
				} else {
					return false;
				}
			}
		} else {
			// A passed model and printer are used as they are, with no layout loading, printer
			// lookup or property fallback; the printer may be null.
			modelo = modeloPassado;
			impressora = impressoraPassada;
		}

		// The printer is set on the printing object before any rendering, and the same object is
		// reused for every id below.
		impressao = tipoModelo.getImpressaoDocumentoConfigurado(sessao);
		impressao.setConfiguracaoImpressora(impressora);

		// With a non-fiscal printer each id is rendered and printed on its own; the path is taken
		// from the printer on the first pass and then kept, since the printer does not change in
		// the loop.
		if ((impressora != null && impressora.getTipoImpressao().equals(TipoImpressao.IMPRESSORA_NAO_FISCAL))) {
			for (Long documentoId : ids) {
				ImpressaoDocumentoResultado resultado;
				resultado = getImpressao(sessao, impressao, tipoModelo, modelo, documentoId);
				if (Util.stringNullOrEmpty(impressoraPadrao)) {
					impressoraPadrao = impressora.getCaminho();
				}
				resultado.imprime(sessao, tipoModelo, impressoraPadrao);
			}
		} else {
			// Example: three ids with merging on give three rendered files, merged into one new
			// PDF in the application directory named with the current time in milliseconds, which
			// is then opened instead of being sent to a printer.
			if (concatenarPDFs && ids.length > 1) {
				List<String> lstArquivos = new ArrayList<String>();
				for (final Long documentoId : ids) {
					ImpressaoDocumentoResultado resultado;
					resultado = getImpressao(sessao, impressao, tipoModelo, modelo, documentoId);
					lstArquivos.add(resultado.getArquivo().getPath());
				}
				caminhoArquivo = Util.getDiretorioAplicacao() + XorStringDecoderA.decode("") + System.currentTimeMillis() + XorStringDecoderA.decode("");
				Util.mesclarPdfs(lstArquivos, caminhoArquivo);
				EventosCommons.getInstance().executaAbrirPDF(new File(caminhoArquivo));
			} else {
				ImpressaoDocumentoResultado resultado;
				// All ids go to a single rendering call; the print path stays null when there is
				// neither a property fallback nor a printer.
				resultado = getImpressao(sessao, impressao, tipoModelo, modelo, ids);
				if (Util.stringNullOrEmpty(impressoraPadrao) && impressora != null) {
					impressoraPadrao = impressora.getCaminho();
				}
				resultado.imprime(sessao, tipoModelo, impressoraPadrao);
			}
		}
		return true;
	}

	/**
	 * Renders the given ids with the given model and wraps the resulting output in an
	 * ImpressaoDocumentoResultado; records are passed as null except for a receipt without an
	 * event.
	 */
	private static ImpressaoDocumentoResultado getImpressao(final Sessao sessao, ImpressaoDocumentoConfigurado impressao, TipoModelo tipoModelo, ModeloImpressaoCabecalho modelo,
			final Long... ids) throws UnicoMensagemUsuarioException {
		List<Map<String, ?>> registros = null;
		// Recibo sem evento financeiro vinculado usa a impressão própria de recibo sem evento
		if (TipoModelo.RECIBO_PAGAMENTO.equals(tipoModelo) && Util.longNullOuZero((Long) EventoFinanceiroCommonRN.getInstance().buscarValorPorID(ids[0], ""))) {
			// Only the first id is checked, and the list holds a single map built for that id and
			// the session's branch; with an empty id array this branch throws
			// ArrayIndexOutOfBoundsException. Reassigning the parameter only affects this call, so
			// the caller's printing object is left unchanged.
			registros = new ArrayList<Map<String, ?>>();
			impressao = new ImpressaoReciboPagamentoSemEvento(sessao);
			registros.add(ContaCorrenteLancamentoRN.getInstance().mapImpressaoReciboSemEvento(ids[0], sessao.getIdFilial()));
		}
		return new ImpressaoDocumentoResultado(impressao.imprimir(modelo, registros, null, ids).getMalote());
	}

	/**
	 * Prints one invoice using the layout stored for its series, so no model window is shown, and
	 * marks the invoice as printed afterwards.
	 */
	public static boolean imprimirNotaFiscal(final Sessao sessao, final Long notaFiscalId) throws UnicoMensagemUsuarioException {
		final NotaFiscal notaFiscal = NotaFiscalCommonRN.getInstance().buscarPorId(notaFiscalId);

		List<ConfiguracaoImpressora> lstImpressoras = null;

		ConfiguracaoImpressora impressora = null;
		String caminhoImpressora = null;

		TipoModelo tipoModelo;
		Layout layout;
		TipoImpressao tipoImpressao = null;
		tipoModelo = TipoModelo.NOTAFISCAL;
		layout = ModeloImpressaoRN.getInstance().carregaModelo(sessao, TipoModelo.NOTAFISCAL, notaFiscal.getIdSerie());

		lstImpressoras = ConfiguracaoImpressoraRN.getInstance().buscarListaPorTipoModeloTipoImpressao(TipoModelo.NOTAFISCAL, layout.getTipoImpressao());
		// With no printer configured, a matrix layout uses the branch property path, a non-fiscal
		// printer layout is an error, and an IREPORT_CONFIGURADO layout passes its print type on
		// to rendering; any other type leaves that print type null.
		if (Util.listNullOrEmpty(lstImpressoras)) {
			if (layout.getTipoImpressao().equals(TipoImpressao.MATRICIAL)) {
				caminhoImpressora = getImpressoraPadrao(sessao, TipoModelo.NOTAFISCAL);
			} else if (layout.getTipoImpressao().equals(TipoImpressao.IMPRESSORA_NAO_FISCAL)) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")
						+ TipoModelo.NOTAFISCAL.getDescricao() + XorStringDecoderA.decode(""));
			} else if (layout.getTipoImpressao().equals(TipoImpressao.IREPORT_CONFIGURADO)) {
				tipoImpressao = layout.getTipoImpressao();
			}
		} else if (lstImpressoras.size() == 1) {
			impressora = lstImpressoras.get(0);
		} else {
			// Several printers for the invoice open the selection dialog; cancelling returns false
			// and the invoice is not marked.
			SelecaoImpressoraDialog selecao = new SelecaoImpressoraDialog(TipoModelo.NOTAFISCAL, lstImpressoras);
			selecao.setVisible(true);
			if (selecao.isOk()) {
				impressora = selecao.getImpressoraSelecionada();
			} else {
				return false;
			}
		}

		ImpressaoDocumentoConfigurado impressao = tipoModelo.getImpressaoDocumentoConfigurado(sessao);
		impressao.setConfiguracaoImpressora(impressora);
		// Rendering receives the series and the invoice id; the print type is null unless the
		// IREPORT_CONFIGURADO case above set it.
		final ImpressaoDocumentoResultado resultado = new ImpressaoDocumentoResultado(impressao.imprimir(tipoImpressao, notaFiscal.getIdSerie(), tipoModelo, null, null, null,
				notaFiscalId).getMalote());

		if (Util.stringNullOrEmpty(caminhoImpressora) && impressora != null) {
			caminhoImpressora = impressora.getCaminho();
		}
		resultado.imprime(sessao, TipoModelo.NOTAFISCAL, caminhoImpressora);

		// The printed flag is only saved after imprime returns, so an exception during rendering
		// or printing leaves the invoice unchanged.
		notaFiscal.setImpresso(true);
		NotaFiscalCommonRN.getInstance().alterar(notaFiscal, sessao);

		return true;
	}

	/**
	 * Imprime os registros informados usando o modelo configurado para o tipo de modelo.
	 */
	public static boolean imprimirRegistroProducao(final Sessao sessao, TipoModelo tipoModelo, List<Map<String, ?>> registros, Long entidadeId) throws UnicoMensagemUsuarioException {

		// Uses the same model lookup and printer resolution as imprimir, but the records to print
		// come from the caller and there is no way to pass in a model or printer.
		List<ModeloImpressaoCabecalho> lstModelos = ModeloImpressaoCabecalhoRN.getInstance().buscarListaPorTipoModelo(sessao, tipoModelo, FormaUtilizacaoModeloImpressao.IMPRESSAO,
				FormaUtilizacaoModeloImpressao.IMPRESSAO_EMAIL);
		if (Util.listNullOrEmpty(lstModelos)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + tipoModelo.getDescricao()
					+ XorStringDecoderA.decode(""));
		}
		String caminhoImpressora = null;
		Layout layout;
		List<ConfiguracaoImpressora> lstImpressoras;
		ConfiguracaoImpressora impressora = null;
		TipoModelo tipoModeloAlterado;
		ModeloImpressaoCabecalho modelo;

		// With one model its layout decides whether a printer is needed, following the same rules
		// as imprimir.
		if (lstModelos.size() == 1) {
			modelo = lstModelos.get(0);
			layout = ModeloImpressaoRN.getInstance().carregaModelo(sessao, modelo);

			if (layout.getTipoImpressao().isPedeImpressoraNaoFiscal()) {
				lstImpressoras = ConfiguracaoImpressoraRN.getInstance().buscarListaPorTipoModeloTipoImpressao(tipoModelo, layout.getTipoImpressao());
				if (Util.listNullOrEmpty(lstImpressoras)) {
					if (layout.getTipoImpressao().equals(TipoImpressao.MATRICIAL)) {
						caminhoImpressora = getImpressoraPadrao(sessao, tipoModelo);
					} else {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")
								+ tipoModelo.getDescricao() + XorStringDecoderA.decode(""));
					}
				} else if (lstImpressoras.size() == 1) {
					impressora = lstImpressoras.get(0);
				} else {
					SelecaoImpressoraDialog selecao = new SelecaoImpressoraDialog(tipoModelo, lstImpressoras);
					selecao.setVisible(true);
					if (selecao.isOk()) {
						impressora = selecao.getImpressoraSelecionada();
					} else {
						return false;
					}
				}
			}
			tipoModeloAlterado = tipoModelo;
		} else {
			// With several models the layout is loaded from the model chosen in the window, and
			// that window's printer is used directly.
			JanelaSelecionarModeloImpressao selecao = new JanelaSelecionarModeloImpressao(tipoModelo);
			selecao.setVisible(true);
			if (selecao.isOk()) {
				layout = ModeloImpressaoRN.getInstance().carregaModelo(sessao, selecao.getModelo());
				impressora = selecao.getImpressora();
				tipoModeloAlterado = tipoModelo;
			} else {
				return false;
			}
		}
		ImpressaoDocumentoConfigurado impressao = tipoModeloAlterado.getImpressaoDocumentoConfigurado(sessao);
		impressao.setConfiguracaoImpressora(impressora);
		// The caller's records, the loaded layout and its print type, and the entity id are handed
		// to rendering together.
		final ImpressaoDocumentoResultado resultado = new ImpressaoDocumentoResultado(impressao.imprimir(layout.getTipoImpressao(), tipoModelo, registros, layout, null, null, entidadeId)
				.getMalote());

		if (Util.stringNullOrEmpty(caminhoImpressora) && impressora != null) {
			caminhoImpressora = impressora.getCaminho();
		}
		resultado.imprime(sessao, tipoModelo, caminhoImpressora);
		return true;
	}

	/**
	 * Retorna o caminho da impressora configurada na filial para o tipo de modelo,
	 * ou a impressora padrão da filial quando não houver uma específica.
	 */
	private static String getImpressoraPadrao(Sessao sessao, TipoModelo tipoModelo) {
		String retorno = null;
		// Several document types share one property number, for example PEDIDO, PEDIDO_FATURAMENTO
		// and PEDIDO_COMPRA all read 69; types not listed leave the result null.
		switch (tipoModelo) {
		case RECIBO_ENTREGA_EQUIPAMENTO:
		case ORDEMSERVICO:
			retorno = (String) PropriedadeRN.getInstance().getPropriedade(sessao.getFilial(), 68);
			break;
		case PEDIDO:
		case PEDIDO_FATURAMENTO:
			retorno = (String) PropriedadeRN.getInstance().getPropriedade(sessao.getFilial(), 69);
			break;
		case ORCAMENTO:
			retorno = (String) PropriedadeRN.getInstance().getPropriedade(sessao.getFilial(), 174);
			break;
		case PEDIDO_COMPRA:
			retorno = (String) PropriedadeRN.getInstance().getPropriedade(sessao.getFilial(), 69);
			break;
		case DEVOLUCAO:
			retorno = (String) PropriedadeRN.getInstance().getPropriedade(sessao.getFilial(), 83);
			break;
		case NOTAFISCAL:
			retorno = (String) PropriedadeRN.getInstance().getPropriedade(sessao.getFilial(), 67);
			break;
		case DUPLICATA:
			retorno = (String) PropriedadeRN.getInstance().getPropriedade(sessao.getFilial(), 76);
			break;
		default:
			break;
		}
		// A null or empty specific path falls back to property 22 of the branch, which may itself
		// be null.
		if (Util.stringNullOrEmpty(retorno)) {
			retorno = (String) PropriedadeRN.getInstance().getPropriedade(sessao.getFilial(), 22);
		}
		return retorno;
	}
}
