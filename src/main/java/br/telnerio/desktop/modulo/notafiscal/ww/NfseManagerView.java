/*
 * Routes each NFS-e operation from the desktop screens to one of two business-rule managers:
 * NFSeManagerRN for the national model, or NfseManagerRN for the other models. The singleton's
 * nfseNacional flag picks the route. getInstance refreshes that flag from the current branch's
 * NFS-e parameters on every call, so callers should fetch the view through getInstance before each
 * operation. Both managers are created lazily from the context session and cached until a destroy
 * method clears them. Batch return, AIDF import, numbering voiding, the deletion check and the
 * cancellation reason exist only for the non-national model, and they do nothing when the flag is
 * set.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.JustificativaCancelamento;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.AbstractEnumMotivoCancelamento;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.TipoSaidaImpressaoNfse;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoExcluir;
import br.telnerio.commons.domain.pojo.enuns.nfse.ModeloNfse;
import br.telnerio.commons.modulo.notafiscal.nfse.ListenerProcessoNfse;
import br.telnerio.commons.modulo.notafiscal.nfse.NfseManagerRN;
import br.telnerio.commons.modulo.notafiscal.nfse.RetornoImpressaoNfse;
import br.telnerio.commons.modulo.notafiscal.nfse.TipoRetornoImpressaoNfse;
import br.telnerio.commons.modulo.notafiscal.nfsenacional.NFSeManagerRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.modulo.notafiscal.nfe.JanelaEntradaTexto;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Objects;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class NfseManagerView {

	/**
	 * Shared single instance, so the cached managers and the certificate warning flag persist
	 * across all callers.
	 */
	private static NfseManagerView instance;
	private NfseManagerRN nfseManagerRN;
	private NFSeManagerRN nfseNacionalManagerRN;
	/**
	 * Set by getInstance from the branch currently in the context. When true, every dispatching
	 * method uses the national manager.
	 */
	private boolean nfseNacional;
	/**
	 * Once true, processaNfse skips the certificate validity check for the life of the instance.
	 */
	private boolean avisouCertificado;

	public static synchronized NfseManagerView getInstance() {
		if (instance == null)
			instance = new NfseManagerView();

		// Recomputed on every call, not only on creation, so a branch change in the context
		// switches the route the next time the view is fetched.
		instance.nfseNacional = ModeloNfse.NFSE_NACIONAL.equals(Contexto.getInstance().getFilial().getParametroNFSE().getModeloNfse());
		return instance;
	}

	/**
	 * Built with the session that is current at first use. destroiInstanciaNfse compares that
	 * session's branch with the current one to decide whether to keep it.
	 */
	private NfseManagerRN getNfseManagerRN() {
		if (nfseManagerRN == null) {
			nfseManagerRN = new NfseManagerRN(Contexto.getInstance().getSessao());
		}
		return nfseManagerRN;
	}

	public NFSeManagerRN getNfseNacionalManagerRN() {
		if (nfseNacionalManagerRN == null) {
			nfseNacionalManagerRN = new NFSeManagerRN(Contexto.getInstance().getSessao());
		}
		return nfseNacionalManagerRN;
	}

	public void setListenerProcesso(ListenerProcessoNfse listener) throws UnicoMensagemUsuarioException {
		if (nfseNacional) {
			getNfseNacionalManagerRN().setListenerProcesso(listener);
		} else {
			getNfseManagerRN().setListenerProcesso(listener);
		}
	}

	public void processaNfse(Sessao sessao, List<Long> idsNotaFiscal) throws UnicoMensagemUsuarioException {
		if (nfseNacional) {
			try {
				// The validity text is read only once per instance. It is shown only when it is
				// neither null nor empty, but the flag is set either way, so a blank answer also
				// suppresses later checks.
				if (!avisouCertificado) {
					String validadeCertificado = getNfseNacionalManagerRN().getValidadeCertificado();
					if (!Util.stringNullOrEmpty(validadeCertificado))
						MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), validadeCertificado);
					avisouCertificado = true;
				}
			} catch (UnicoMensagemUsuarioException e) {
				// Dropping the cached national manager makes the next call build a fresh one
				// instead of reusing the one whose certificate lookup failed. The flag stays
				// false, so the check runs again.
				nfseNacionalManagerRN = null;
				throw e;
			}
			getNfseNacionalManagerRN().transmitir(idsNotaFiscal);
		} else {
			getNfseManagerRN().processaNfse(sessao, idsNotaFiscal);
		}
	}

	public void cancelarNfse(Sessao sessao, Long idNotaFiscal, String motivo, JustificativaCancelamento justificativa) throws UnicoMensagemUsuarioException {
		boolean cancelamentoOk = true;
		boolean resultado;
		if (nfseNacional) {
			resultado = getNfseNacionalManagerRN().cancelarNotaFiscal(sessao, idNotaFiscal, motivo, justificativa);
		} else {
			// If the provider already reports CANCELADA, the remote request is skipped and
			// cancelamentoOk stays true, so the local cancellation below still runs. This covers a
			// retry after the remote cancel succeeded but the local step did not.
			if (!StatusNfse.CANCELADA.equals(getNfseManagerRN().getStatusNfse(sessao, idNotaFiscal))) {
				cancelamentoOk = getNfseManagerRN().cancelarNfse(sessao, idNotaFiscal, motivo);
			}
			resultado = cancelamentoOk;
		}
		// The note is cancelled locally only when the provider side reported success. A false
		// result leaves the local record untouched and raises no exception.
		if (resultado) {
			ConnectionSql.inicioTransacao();
			NotaFiscalRN.getInstance().cancelaNotaFiscal(sessao, idNotaFiscal, TipoAcaoExcluir.CANCELAR, true);
			ConnectionSql.commit();
		}
	}

	public void processaRetornoLoteNfse(Sessao sessao, List<File> arquivos) throws UnicoMensagemUsuarioException {
		if (!nfseNacional)
			getNfseManagerRN().processaRetornoLoteNfse(sessao, arquivos);
	}

	public void importarAIDFNotas(Sessao sessao, List<String> arquivos) throws UnicoMensagemUsuarioException {
		if (!nfseNacional)
			getNfseManagerRN().importarArquivoAIDF(sessao, arquivos);
	}

	public void atualizaStatusNfse(Sessao sessao, List<Long> idsNotaFiscal) throws UnicoMensagemUsuarioException {
		if (nfseNacional) {
			getNfseNacionalManagerRN().atualizarStatus(idsNotaFiscal);
		} else {
			getNfseManagerRN().atualizaStatusNfse(sessao, idsNotaFiscal);
		}
	}

	public String imprimirNFSe(Sessao sessao, Long idNotaFiscal, TipoSaidaImpressaoNfse tipoSaida) throws UnicoMensagemUsuarioException {
		RetornoImpressaoNfse retorno;
		if (nfseNacional) {
			retorno = getNfseNacionalManagerRN().imprimirDanfe(idNotaFiscal);
		} else {
			retorno = getNfseManagerRN().imprimirNFSe(sessao, idNotaFiscal);
		}
		String nomeArquivo = null;
		// NENHUM returns null without touching disk or opening anything. LINK also returns null,
		// after opening the URL in the browser.
		if (!TipoRetornoImpressaoNfse.NENHUM.equals(retorno.getTipo())) {
			if (TipoRetornoImpressaoNfse.ARQUIVO.equals(retorno.getTipo())) {
				nomeArquivo = retorno.getNomeArquivo();
				// With a directory, the name becomes relative to it: directory nfse and file
				// 123.pdf give nfse, the separator, then 123.pdf. A folder with the same directory
				// name is also created under a fixed base path.
				if (!Util.stringNullOrEmpty(retorno.getDiretorio())) {
					Util.criarDiretorio(XorStringDecoderA.decode("") + Util.fileSeparator + retorno.getDiretorio());
					nomeArquivo = retorno.getDiretorio() + Util.fileSeparator + nomeArquivo;
				}
				File file = new File(nomeArquivo);
				// Creates any missing parent folders of the final path. A bare file name has no
				// parent and is resolved against the working directory.
				if (file.getParent() != null) {
					File dir = new File(file.getParent());
					dir.mkdirs();
				}
				// An existing file with the same name is kept as it is and is not rewritten with
				// the new bytes.
				if (!file.exists()) {
					try (FileOutputStream stream = new FileOutputStream(file)) {
						stream.write(retorno.getArquivo());
					} catch (IOException ex) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + file.getAbsolutePath() + XorStringDecoderA.decode(""), ex);
					}
				}
				// Only TELA output opens the file in the default program. Other output types just
				// write the file and return its name.
				if (TipoSaidaImpressaoNfse.TELA.equals(tipoSaida))
					UtilDesktop.abrirArquivoProgramaPadrao(file.getAbsolutePath());
			} else if (TipoRetornoImpressaoNfse.LINK.equals(retorno.getTipo())) {
				UtilDesktop.abrirUrlBrowserPadrao(retorno.getLink());
			}
		}
		return nomeArquivo;
	}

	public void inutilizarNumeracao(String serie, String numeroInicial, String numeroFinal, String justificativa) throws UnicoMensagemUsuarioException {
		if (!nfseNacional)
			getNfseManagerRN().inutilizarNumeracao(serie, numeroInicial, numeroFinal, justificativa);
	}

	/**
	 * Returns null for the national model, or when the reason dialog is cancelled or nothing is
	 * selected.
	 */
	public String getMotivoCancelamento() throws UnicoMensagemUsuarioException {
		String motivo = null;
		if (nfseNacional)
			return null;

		// When the manager supplies an enum class of reasons, the user picks one from a combo.
		// Otherwise the reason is asked for as free text.
		Class classeEnumMotivoCancelamento = getNfseManagerRN().getClasseEnumMotivoCancelamento();
		if (classeEnumMotivoCancelamento != null) {
			UnicoEnumComboBox<AbstractEnumMotivoCancelamento> combo = new UnicoEnumComboBox<AbstractEnumMotivoCancelamento>(classeEnumMotivoCancelamento, XorStringDecoderA.decode(""));
			JPanel panel = new JPanel();
			panel.add(new JLabel(XorStringDecoderA.decode("")));
			panel.add(combo);
			if (JOptionPane.showConfirmDialog(null, panel, XorStringDecoderA.decode(""), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
				AbstractEnumMotivoCancelamento item = (AbstractEnumMotivoCancelamento) combo.getSelectedItem();
				if (item != null) {
					// The reason starts with the item's id. For items that require a description,
					// the typed text is appended between fixed pieces.
					motivo = (String) item.getId();
					if (item.isInformaMotivo()) {
						motivo += XorStringDecoderA.decode("") + JanelaEntradaTexto.mostraJanelaTexto(XorStringDecoderA.decode(""), 10) + XorStringDecoderA.decode("");
					}
				}
			}
		} else {
			motivo = JanelaEntradaTexto.mostraJanelaTexto(XorStringDecoderA.decode(""), 15);
		}
		return motivo;
	}

	public void destroiInstanciaNfse() {
		// mantem a instancia se for a mesma filial e a propriedade estiver ativa
		if (nfseManagerRN != null && (!Objects.equals(nfseManagerRN.getSessao().getFilial().getId(), Contexto.getInstance().getSessao().getFilial().getId()) || !
				PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 221))) {
			// The field is cleared after destroying, so the next use rebuilds the manager with the
			// current session.
			getNfseManagerRN().destroiInstanciaNfse();
			nfseManagerRN = null;
		}
	}

	/**
	 * Unlike the non-national case, the national manager is always discarded when present,
	 * whatever the branch or property.
	 */
	public void destroiInstanciaNfseNacional() {
		if (nfseNacionalManagerRN != null) {
			getNfseNacionalManagerRN().destroiInstanciaNfe3();
			nfseNacionalManagerRN = null;
		}
	}

	public void validaExclusaoNfse(Sessao sessao, Long idNotaFiscal) throws UnicoMensagemUsuarioException {
		if (!nfseNacional)
			getNfseManagerRN().validaExclusaoNota(sessao, idNotaFiscal);
	}
}
