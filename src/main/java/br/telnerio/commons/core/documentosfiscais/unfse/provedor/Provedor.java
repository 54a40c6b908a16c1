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

    RetornoProvedor enviarRps(ListenerProcessoNfse arg0, Proxy arg1, SignatureNFSe arg2, Parametros arg3, Prestador arg4, List<Rps> arg5) throws UnicoMensagemUsuarioException;

    RetornoProvedor cancelarRps(Proxy arg0, SignatureNFSe arg1, Parametros arg2, Prestador arg3, Rps arg4, String arg5) throws UnicoMensagemUsuarioException;

    RetornoProvedor consultarRps(Proxy arg0, SignatureNFSe arg1, Parametros arg2, Prestador arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, Long arg10, String arg11, LocalDate arg12) throws UnicoMensagemUsuarioException;

    List<RetornoProvedor> processarRetornoLote(String arg0) throws UnicoMensagemUsuarioException;

    List<NotaFiscalAIDF> importarArquivoAIDF(List<String> arg0) throws UnicoMensagemUsuarioException;

    RetornoImpressaoRpsNfse imprimirNFSe(Rps arg0, Prestador arg1, SignatureNFSe arg2, Parametros arg3) throws UnicoMensagemUsuarioException;

    boolean isCodigoMunicipalServicoObrigatorio();

    boolean isInscricaoMunicipalEventualObrigatorio();

    int getTamanhoInformacaoAdicionalServico();

    Class getClasseEnumMotivoCancelamento();

    RetornoProvedor inutilizarNumeracao(Proxy arg0, SignatureNFSe arg1, Parametros arg2, Prestador arg3, String arg4, String arg5, String arg6) throws UnicoMensagemUsuarioException;

    String getNomeConfiguracaoAdicional1();

    String getNomeConfiguracaoAdicional2();

    String getNomeConfiguracaoAdicional3();

    Class getClasseEnumConfiguracaoAdicional1(MunicipiosNfseUnico arg0);

    Class getClasseEnumConfiguracaoAdicional2();

    Class getClasseEnumConfiguracaoAdicional3();

    Class getClasseEnumSituacaoTributariaNFSe();

    boolean isAgruparItensPorCodigoServico(Parametros arg0) throws UnicoMensagemUsuarioException;

    boolean isUtilizaDadosDaObra();

    boolean isAgruparItensPorCodigoServicoNaImpressao(Parametros arg0) throws UnicoMensagemUsuarioException;
}
