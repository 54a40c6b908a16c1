/*
 * Opens the transmission windows for electronic invoices, choosing NF-e or NFS-e by the invoice's
 * type. For NF-e, an optional license feature first blocks transmission while the branch has
 * untransmitted notes, and a homologation environment asks for confirmation. NFS-e asks the same
 * question only under the national model. Each window runs its process before it is made visible.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.enuns.nfse.ModeloNfse;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.modulo.notafiscal.nfe.JanelaProcessoNFE3;
import br.telnerio.desktop.modulo.notafiscal.nfse.JanelaProcessoNfseUnico;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderA;

public class NotaFiscalTransmissao {

	public static void transmitir(Long idNotaFiscal) throws UnicoMensagemUsuarioException {
		// An id that is neither NF-e nor NFS-e is ignored without any message.
		if (NotaFiscalRN.getInstance().isNfe(idNotaFiscal)) {
			transmitirNFe3(Arrays.asList(idNotaFiscal));
		} else if (NotaFiscalRN.getInstance().isNfse(idNotaFiscal)) {
			transmitirNFSeUnico(Arrays.asList(idNotaFiscal));
		}
	}

	public static void transmitirNFe3(List<Long> idsNotaFiscal) throws UnicoMensagemUsuarioException {
		// This check runs before the empty-list test, so even a call with no ids can show the
		// pending list and return.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VERIFICA_NOTAS_PENDENTES_TRANSMISSAO))
			if (existeNotaFiscalNaoTransmitida())
				return;

		if (!Util.listNullOrEmpty(idsNotaFiscal)) {
			if (Contexto.getInstance().getFilial().getParametroNFE().getTipoAmbienteNfe() == TipoAmbienteNfe.HOMOLOGACAO) {
				// A reply of 1 cancels the transmission; any other reply proceeds.
				if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) == 1) {
					return;
				}
			}
			JanelaProcessoNFE3 janela = new JanelaProcessoNFE3(idsNotaFiscal);
			janela.doProcesso();
			janela.setVisible(true);
		}
	}

	public static void transmitirNFSeUnico(List<Long> idsNotaFiscal) {
		if (!Util.listNullOrEmpty(idsNotaFiscal)) {
			// Non-national NFS-e models skip the environment question and transmit directly.
			if (ModeloNfse.NFSE_NACIONAL.equals(Contexto.getInstance().getFilial().getParametroNFSE().getModeloNfse())) {
				if (TipoAmbiente.HOMOLOGACAO.equals(Contexto.getInstance().getFilial().getParametroNFSE().getTipoAmbienteNFSe())) {
					if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) == 1) {
						return;
					}
				}
			}
			JanelaProcessoNfseUnico janela = new JanelaProcessoNfseUnico(idsNotaFiscal);
			janela.doProcesso();
			janela.setVisible(true);
		}
	}

	public static boolean existeNotaFiscalNaoTransmitida() {
		boolean existe = false;
		List notasNaoTransmitidas = NotaFiscalRN.getInstance().buscaNotasFiscaisNaoTransmitidas(Contexto.getInstance().getFilial());
		// Besides returning true, this shows a warning and the pending-notes window, so callers
		// only need to stop.
		if (!Util.listNullOrEmpty(notasNaoTransmitidas)) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			new JanelaNotasFiscaisPendentesTransmissao(notasNaoTransmitidas).setVisible(true);
			existe = true;
		}
		return existe;
	}
}
