/*
 * Exposes the inherited NFS-e operations of NfseManagerRN with the session fixed at construction,
 * so callers without a window pass only note ids. Each public method forwards to the inherited
 * overload that takes a Sessao and supplies getSessao(). Results, side effects and exceptions are
 * those of the inherited methods.
 */
package br.telnerio.commons.modulo.notafiscal.nfse;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.IFileStorage;

import java.util.List;

/**
 * NFS-e municipal para uso sem a janela do sistema (servicos web e integracoes): trabalha sempre com a
 * sessao informada na criacao, grava os arquivos no armazenamento informado e repassa as mensagens ao listener.
 */
public class NfseManagerWeb extends NfseManagerRN {

    public NfseManagerWeb(Sessao sessao, IFileStorage fileStorage, ListenerProcessoNfse listenerProcesso) {
        super(sessao, fileStorage);
        // The listener is set inside the constructor, so it is already in place when any of the
        // forwarding methods below first runs.
        setListenerProcesso(listenerProcesso);
    }

    public void processaNfse(List<Long> idsNotaFiscal) throws UnicoMensagemUsuarioException {
        processaNfse(getSessao(), idsNotaFiscal);
    }

    public boolean cancelarNfse(Long idNotaFiscal, String motivo) throws UnicoMensagemUsuarioException {
        return cancelarNfse(getSessao(), idNotaFiscal, motivo);
    }

    public void atualizaStatusNfse(List<Long> idsNotaFiscal) throws UnicoMensagemUsuarioException {
        atualizaStatusNfse(getSessao(), idsNotaFiscal);
    }

    /**
     * @param gerarArquivo gera o PDF mesmo quando a prefeitura fornece o link de impressao
     */
    public RetornoImpressaoNfse imprimirNFSe(Long idNotaFiscal, boolean gerarArquivo) throws UnicoMensagemUsuarioException {
        return imprimirNFSe(getSessao(), idNotaFiscal, gerarArquivo);
    }
}
