/*
 * Declares the operations a municipal NFS-e transmitter offers: sending one or many RPS,
 * cancelling, querying, printing, voiding a number range, parsing a batch return, importing AIDF
 * lines and exposing its provider. Every operation except setListenerProcesso() declares
 * UnicoMensagemUsuarioException, so failures reach the caller as that checked exception. The
 * issuer is passed as a Prestador on each call rather than held by the interface.
 */
package br.telnerio.commons.core.documentosfiscais.unfse;

import br.telnerio.commons.core.documentosfiscais.unfse.impressao.RetornoImpressaoRpsNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.Provedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.RetornoProvedor;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalAIDF;
import br.telnerio.commons.modulo.notafiscal.nfse.ListenerProcessoNfse;

import java.time.LocalDate;
import java.util.List;

/**
 * The operations of an NFS-e transmitter, whatever the provider of the municipality.
 */
public interface TransmissorNfse {

    RetornoProvedor enviarRps(Parametros parametros, Prestador prestador, Rps rps) throws UnicoMensagemUsuarioException;

    RetornoProvedor enviarRps(Parametros parametros, Prestador prestador, List<Rps> listRps) throws UnicoMensagemUsuarioException;

    RetornoProvedor cancelarRps(Prestador prestador, Rps rps, String motivo) throws UnicoMensagemUsuarioException;

    /**
     * Every lookup key is a separate parameter, and numeroLote is a boxed Long, so a caller can
     * pass null for keys it lacks.
     */
    RetornoProvedor consultarRps(Prestador prestador, String numeroRps, String serie, String tipoRps, String numeroNfse, String cnpjCPfTomador,
            Long numeroLote, String protocolo, String chaveAutenticacao, LocalDate dataEmissaoTomador) throws UnicoMensagemUsuarioException;

    RetornoImpressaoRpsNfse imprimirNFSe(Prestador prestador, Rps rps) throws UnicoMensagemUsuarioException;

    RetornoProvedor inutilizarNumeracao(Prestador prestador, String serie, String numeroInicial, String numeroFinal) throws UnicoMensagemUsuarioException;

    List<RetornoProvedor> processarRetornoLote(String xml) throws UnicoMensagemUsuarioException;

    List<NotaFiscalAIDF> importarArquivoAIDF(List<String> linhas) throws UnicoMensagemUsuarioException;

    Provedor getProvedor() throws UnicoMensagemUsuarioException;

    void setListenerProcesso(ListenerProcessoNfse listenerProcesso);
}
