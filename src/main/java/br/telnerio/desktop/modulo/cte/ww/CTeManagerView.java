/*
 * Desktop front end for CT-e operations. A single shared CTeManagerView lazily builds one
 * CTeManagerRN from the context session and forwards processing, cancellation, number voiding,
 * correction letters, disagreement events and status updates to it. Every forwarding method goes
 * through getCTeManagerRN, so whichever runs first also triggers the certificate-validity notice.
 * Status updates may loop back into the manager after asking the user for an access key, a
 * justification or an authorized XML file. gerarDacte and geraCCeCTe write generated bytes to disk
 * and hand the file to the system viewer.
 */
package br.telnerio.desktop.modulo.cte.ww;

import br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte3.impressao.CCeCTe;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.ListenerProcesso;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.conhecimento.CartaCorrecaoConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.conhecimento.PrestacaoServicoDesacordoCTe;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cte.CTeManagerRN;
import br.telnerio.commons.modulo.cte.ImprimirDacte;
import br.telnerio.commons.modulo.cte.enums.TipoRetornoAtualizarStatusCTE;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoTransporteRN;
import br.telnerio.desktop.modulo.notafiscal.nfe.JanelaEntradaTexto;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Desktop;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.LocalDate;

import unnamed.XorStringDecoderA;

public class CTeManagerView {

	private static CTeManagerView instance;

	public static CTeManagerView getInstance() {
		if (instance == null) {
			instance = new CTeManagerView();
		}
		return instance;
	}

	/**
	 * Cached manager. It is null until the first getCTeManagerRN call, after a failed certificate
	 * check, or after destruirInstanciaTransmissorCte.
	 */
	private CTeManagerRN cTeManagerRN;

	private CTeManagerView() {
	}

	/**
	 * The field is assigned before the check because the check reads getValidadeCertificado from
	 * it. A user exception resets the field to null, so the next call rebuilds the manager and
	 * checks again.
	 */
	private CTeManagerRN getCTeManagerRN()
			throws UnicoMensagemUsuarioException {
		if (this.cTeManagerRN == null) {
			this.cTeManagerRN = new CTeManagerRN(
					Contexto.getInstance().getSessao());
			try {
				String stringValidade;
				// The notice appears only when the branch's CT-e parameters hold a non-zero
				// certificate id and the manager returns non-empty validity text. That text is
				// captured inside the condition so it can be displayed.
				if (!Util.longNullOuZero(Contexto.getInstance().getFilial()
						.getParametroCTE().getIdCertificadoCte())
						&& !Util.stringNullOrEmpty(stringValidade = this.cTeManagerRN
								.getValidadeCertificado())) {
					MensagemSistema.showMensagemInformacao(
							XorStringDecoderA.decode(""), stringValidade);
				}
			} catch (UnicoMensagemUsuarioException e) {
				this.cTeManagerRN = null;
				throw e;
			}

		}
		return cTeManagerRN;
	}

	public void processarCTe(Sessao sessao,
			ConhecimentoTransporte cInformado)
			throws UnicoMensagemUsuarioException {

		// The callback given to processarCte asks a yes/no question. An answer of 1 aborts with a
		// user exception; any other answer collects contingency data before saving.
		getCTeManagerRN().processarCte(sessao, cInformado,
				(se, co) -> {
					int r = MensagemSistema.showMensagemPerguntaYESNO(
							XorStringDecoderA.decode(""),
							XorStringDecoderA.decode(""));

					if (r == 1) {
						throw new UnicoMensagemUsuarioException(
								XorStringDecoderA.decode(""),
								XorStringDecoderA.decode(""));
					} else {
						JanelaDadosCTeContingencia jDCC = new JanelaDadosCTeContingencia();
						jDCC.setVisible(true);
						
						// Closing the contingency dialog without confirming aborts, so no
						// contingency data is written.
						if (!jDCC.isOk()) {
							throw new UnicoMensagemUsuarioException(
									XorStringDecoderA.decode(""),
									XorStringDecoderA.decode(""));
						}
						
						cInformado.setMotivoContigencia(XorStringDecoderA.decode(""));
						cInformado.setDataHoraContingencia(null);
						// The change is persisted with the callback's session se, not the outer
						// sessao.
						ConhecimentoTransporteRN.getInstance().alterar(cInformado, se);
					}

				});
		// After processing, the branch is reloaded by the session's branch id and passed on. The
		// main window takes it only if it is the context's current branch.
		Filial f = FilialRN.getInstance().buscarPorId(sessao.getFilial().getId());

		atualizaContextoFilial(f);
	}

	public void cancelarCTe(Sessao sessao,
			ConhecimentoTransporte nfManager, String justificativa)
			throws UnicoMensagemUsuarioException {
		getCTeManagerRN().cancelarCTe(sessao, nfManager, justificativa);
	}

	public void setListenerProcesso(ListenerProcesso listener)
			throws UnicoMensagemUsuarioException {
		getCTeManagerRN().setListenerProcesso(listener);
	}

	public void inutilizarNumeracao(Sessao sessao, LocalDate dataInutilizacao,
			Long numeroCteInicial, Long numeroCteFinal, Long serie,
			String motivo) throws UnicoMensagemUsuarioException {
		getCTeManagerRN().inutilizarNumeracao(sessao, dataInutilizacao,
				numeroCteInicial, numeroCteFinal, serie, motivo);
	}

	public void enviarCartaCorrecao(Sessao sessao, CartaCorrecaoConhecimentoTransporte cartaCorrecaoCTe) throws UnicoMensagemUsuarioException {
		getCTeManagerRN().enviarCartaCorrecao(sessao, cartaCorrecaoCTe);
	}
	
	public void enviarPrestacaoServicoDesacordo(Sessao sessao, PrestacaoServicoDesacordoCTe prestacaoServicoDesacordoCTe) throws UnicoMensagemUsuarioException {
		getCTeManagerRN().enviarPrestacaoServicoDesacordo(sessao, prestacaoServicoDesacordoCTe);
	}
	
	public void cancelarPrestacaoServicoDesacordo(Sessao sessao, PrestacaoServicoDesacordoCTe prestacaoServicoDesacordoCTe) throws UnicoMensagemUsuarioException {
		getCTeManagerRN().cancelarPrestacaoServicoDesacordo(sessao, prestacaoServicoDesacordoCTe);
	}
	
	public void atualizarStatus(Sessao sessao,
			ConhecimentoTransporte cte) throws UnicoMensagemUsuarioException {

		// A null document stops here, before the manager is built or queried.
		if (cte == null) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		}

		// The manager's answer selects at most one follow-up below. An answer matching none of
		// them goes straight to the closing message.
		TipoRetornoAtualizarStatusCTE operacao = getCTeManagerRN()
				.atualizarVerificarStatus(cte);

		if (TipoRetornoAtualizarStatusCTE.CHAVE_ACESSO.equals(operacao)) {
			String chave = MensagemSistema
					.showInputDialog(XorStringDecoderA.decode(""));

			if (Util.stringNullOrEmpty(chave)) {
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderA.decode(""),
						XorStringDecoderA.decode(""));
			}
			
			// Trimming happens before the length rule. A pasted key with surrounding spaces passes
			// when its core is exactly 44 characters; 43 or 45 are rejected.
			chave = chave.trim();
			
			if (chave.length() != 44) {
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderA.decode(""),
						XorStringDecoderA.decode(""));
			}

			cte.setChaveAcesso(chave);
			// The status is queried again with the typed key, and this second answer is what the
			// later branches test.
			operacao = getCTeManagerRN().atualizarVerificarStatus(cte);
		}

		if (TipoRetornoAtualizarStatusCTE.JUSTIFICATIVA.equals(operacao)) {
			String justificativa = JanelaEntradaTexto.mostraJanelaTexto(
					XorStringDecoderA.decode(""), 15);

			if (Util.stringNullOrEmpty(justificativa)) {
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderA.decode(""),
						XorStringDecoderA.decode(""));
			}

			// A non-empty justification turns the update into a cancellation through the same
			// cached manager.
			cancelarCTe(sessao, cte, justificativa);
		}

		else if (TipoRetornoAtualizarStatusCTE.XML.equals(operacao)) {
			String mensagemPergunta = XorStringDecoderA.decode("") + cte.getChaveAcesso()
					+ XorStringDecoderA.decode("");

			int r = MensagemSistema.showMensagemPerguntaYESNO(
					XorStringDecoderA.decode(""), mensagemPergunta);

			// Only answer 0 continues to the file choice; any other value aborts.
			if (r != 0) {
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderA.decode(""),
						XorStringDecoderA.decode(""));
			}

			File arquivoXmlNFE = UtilDesktop.chamarDialogoAbrirArquivo(
					"", XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));

			try {
				// A cancelled dialog or a missing file skips the XML update silently, and the
				// closing message is still sent.
				if (arquivoXmlNFE != null && arquivoXmlNFE.exists()) {
					getCTeManagerRN()
							.atualizarXmlAutorizadoCTE(cte,
									Util.file2ByteArray(arquivoXmlNFE));
				}
			} catch (UnicoMensagemUsuarioException e) {
				throw e;
			} catch (Throwable t) {
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderA.decode(""),
						XorStringDecoderA.decode(""));
			}
		}
		
		// Reached after every branch that did not throw, including when no follow-up ran.
		getCTeManagerRN().mandarMensagem(
				XorStringDecoderA.decode(""));
	}

	/**
	 * Updates the main window only when the context's current branch has the same id as f. Without
	 * a launcher, nothing happens.
	 */
	public void atualizaContextoFilial(Filial f) {
		if ((Contexto.getInstance() != null)
				&& (Contexto.getInstance().getFilial() != null)
				&& (Contexto.getInstance().getFilial().getId().equals(f.getId()))) {

			if (Launcher.getLauncher() != null) {
				Launcher.getLauncher().getJanelaPrincipal().setFilial(f);
			}
		}
	}

	public void gerarDacte(ConhecimentoTransporte conhecimento,
			boolean pVisualizar) throws UnicoMensagemUsuarioException {
		try {

			byte[] byteGerados;
			File fDacte;
			// Preview writes to a new temporary file, with bytes built from the stored document
			// id. Otherwise the file is named from the access key, and the bytes come from the
			// document object.
			if (pVisualizar) {
				fDacte = File.createTempFile(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				byteGerados = ImprimirDacte.getInstance().preVisualizarDacte(
						conhecimento.getId(), Contexto.getInstance().getSessao());

			} else {

				String nomeArquivo = XorStringDecoderA.decode("")
						+ conhecimento.getChaveAcesso()
						+ XorStringDecoderA.decode("");
				fDacte = new File(nomeArquivo);
				// An existing file of that name is first opened for writing, which empties it, to
				// check that it can be replaced. An IOException becomes a user message naming the
				// path, with the cause kept.
				if (fDacte.exists()) {
					FileOutputStream nota = null;
					try {
						nota = new FileOutputStream(nomeArquivo);
						nota.close();
					} catch (IOException e1) {
						if (nota != null) {
							nota.close();
						}
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
								XorStringDecoderA.decode("") + nomeArquivo
										+ XorStringDecoderA.decode(""), e1);
					}
				}
				byteGerados = ImprimirDacte.getInstance().geraDacte(conhecimento);
			}
			// Both paths share this step. The stream is closed before Desktop.open, so the viewer
			// receives the complete file.
			BufferedOutputStream bResult = new BufferedOutputStream(
					new FileOutputStream(fDacte));
			bResult.write(byteGerados);
			bResult.close();

			Desktop.getDesktop().open(fDacte);

		} catch (UnicoMensagemUsuarioException e) {
			throw e;
		} catch (Throwable t) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), t);
		}
	}

	/**
	 * Writes the correction letter into the application directory under a name built from its
	 * CT-e's access key. The file is opened only when pVisualizar is 0; any other value leaves it
	 * on disk.
	 */
	public void geraCCeCTe(Sessao sessao,CartaCorrecaoConhecimentoTransporte cCeCTe, int pVisualizar)
			throws UnicoMensagemUsuarioException {
		try {

			// The letter carries only the CT-e id, so the CT-e is loaded to obtain the access key
			// for the file name.
			ConhecimentoTransporte c = ConhecimentoTransporteRN.getInstance()
					.buscarPorId(cCeCTe.getIdConhecimentoTransporte());
            
			String nomeArquivo = Util.getDiretorioAplicacao()
					+ XorStringDecoderA.decode("") + c.getChaveAcesso() + XorStringDecoderA.decode("");
			File fNFE = new File(nomeArquivo);
			// This is the same replaceability check as in gerarDacte, but here the user message
			// does not keep the IOException.
			if (fNFE.exists()) {
				FileOutputStream nota = null;
				try {
					nota = new FileOutputStream(nomeArquivo);
					nota.close();
				} catch (IOException e1) {
					if (nota != null) {
						nota.close();
					}
					throw new UnicoMensagemUsuarioException(
							XorStringDecoderA.decode(""),
							XorStringDecoderA.decode("") + nomeArquivo + XorStringDecoderA.decode(""));
				}
			}

			BufferedOutputStream bResult;
			byte[] byteGerados = CCeCTe.getInstance().geraCCeCTe(
					sessao, cCeCTe);

			bResult = new BufferedOutputStream(new FileOutputStream(nomeArquivo));
			bResult.write(byteGerados);
			bResult.close();
			if (pVisualizar == 0) {// abre o arquivo gerado
				File f = new File(nomeArquivo);

				try {
					Desktop.getDesktop().open(f);
				} catch (UnsupportedOperationException e) {
					LogSistema
							.escreve(
									Log.INFO,
									XorStringDecoderA.decode(""));

					Process p = Runtime.getRuntime().exec(XorStringDecoderA.decode("")
							+ f.getPath());
					try {
						p.waitFor();
					} catch (InterruptedException e1) {
						LogSistema.escreveErroFatal(e1);
					}
				}
			}

		} catch (UnicoMensagemUsuarioException e) {
			throw e;
		} catch (Throwable t) {
			// Failures other than user messages are only logged, so the caller returns normally
			// with no file shown.
			UnicoTratamentoExcecao.logar(t);
		}
	}

	/**
	 * Drops the cached manager. The next operation builds a new one from the current context
	 * session and repeats the certificate notice.
	 */
	public void destruirInstanciaTransmissorCte() {
		this.cTeManagerRN = null;
	}

}
