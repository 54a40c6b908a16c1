/*
 * Contract that every NFS-e provider implements: sending, cancelling and querying RPS, reading
 * batch replies, importing AIDF lines, printing, and voiding numbering. Each of these returns
 * RetornoProvedor or a list of results and reports failures as UnicoMensagemUsuarioException. The
 * remaining methods describe the provider to callers, such as which fields are mandatory, how long
 * the service text may be and which enum classes back its extra settings.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor;

import br.telnerio.commons.core.documentosfiscais.unfse.Parametro;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametros;
import br.telnerio.commons.core.documentosfiscais.unfse.Prestador;
import br.telnerio.commons.core.documentosfiscais.unfse.Rps;
import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.MunicipiosNfseUnico;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.NaturezaOperacao;
import br.telnerio.commons.core.documentosfiscais.unfse.impressao.RetornoImpressaoRpsNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.util.SignatureNFSe;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalAIDF;
import br.telnerio.commons.modulo.notafiscal.nfse.ListenerProcessoNfse;
import java.time.LocalDate;
import java.util.List;

public interface Provedor {
    TransmissorNfseLocal getTransmissor();

    NaturezaOperacao[] getNaturezaOperacao();

    Parametro[] getParametro();

    /**
     * Only sending takes a listener and a whole List<Rps>; cancelling and querying work on a
     * single RPS.
     */
    RetornoProvedor enviarRps(ListenerProcessoNfse listener, Proxy proxy, SignatureNFSe assinatura, Parametros parametros, Prestador prestador, List<Rps> listaRps) throws UnicoMensagemUsuarioException;

    RetornoProvedor cancelarRps(Proxy proxy, SignatureNFSe assinatura, Parametros parametros, Prestador prestador, Rps rps, String motivo) throws UnicoMensagemUsuarioException;

    /**
     * Carries every key a query might use, from RPS number, series and type to protocol and
     * tomador date, so one signature serves every layout.
     */
    RetornoProvedor consultarRps(Proxy proxy, SignatureNFSe assinatura, Parametros parametros, Prestador prestador, String chaveAutenticacao, String numeroRps, String serie, String tipoRps, String numeroNfse, String cnpjCpfTomador, Long numeroLote, String protocolo, LocalDate dataEmissaoTomador) throws UnicoMensagemUsuarioException;

    List<RetornoProvedor> processarRetornoLote(String xml) throws UnicoMensagemUsuarioException;

    List<NotaFiscalAIDF> importarArquivoAIDF(List<String> linhas) throws UnicoMensagemUsuarioException;

    RetornoImpressaoRpsNfse imprimirNFSe(Rps rps, Prestador prestador, SignatureNFSe assinatura, Parametros parametros) throws UnicoMensagemUsuarioException;

    boolean isCodigoMunicipalServicoObrigatorio();

    boolean isInscricaoMunicipalEventualObrigatorio();

    int getTamanhoInformacaoAdicionalServico();

    Class getClasseEnumMotivoCancelamento();

    RetornoProvedor inutilizarNumeracao(Proxy proxy, SignatureNFSe assinatura, Parametros parametros, Prestador prestador, String serie, String numeroInicial, String numeroFinal) throws UnicoMensagemUsuarioException;

    String getNomeConfiguracaoAdicional1();

    String getNomeConfiguracaoAdicional2();

    String getNomeConfiguracaoAdicional3();

    /**
     * Only the first extra setting depends on the municipality, which is how per-town enums such
     * as NaturezaOperacaoJoinville can back it; the raw Class return lets callers list that enum's
     * constants.
     */
    Class getClasseEnumConfiguracaoAdicional1(MunicipiosNfseUnico municipio);

    Class getClasseEnumConfiguracaoAdicional2();

    Class getClasseEnumConfiguracaoAdicional3();

    Class getClasseEnumSituacaoTributariaNFSe();

    /**
     * Grouping can depend on Parametros and may fail, unlike isUtilizaDadosDaObra, which takes no
     * input.
     */
    boolean isAgruparItensPorCodigoServico(Parametros parametros) throws UnicoMensagemUsuarioException;

    boolean isUtilizaDadosDaObra();

    boolean isAgruparItensPorCodigoServicoNaImpressao(Parametros parametros) throws UnicoMensagemUsuarioException;
}
