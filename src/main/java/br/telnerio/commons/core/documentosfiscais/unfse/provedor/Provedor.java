package br.telnerio.commons.core.documentosfiscais.unfse.provedor;

import br.telnerio.commons.core.documentosfiscais.unfse.Parametro;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametros;
import br.telnerio.commons.core.documentosfiscais.unfse.Prestador;
import br.telnerio.commons.core.documentosfiscais.unfse.Rps;
import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.MunicipiosNfseUnico;
import br.telnerio.commons.core.documentosfiscais.unfse.impressao.RetornoImpressaoRpsNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.util.SignatureNFSe;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalAIDF;
import br.telnerio.commons.modulo.notafiscal.nfse.ListenerProcessoNfse;
import java.time.LocalDate;
import java.util.List;

public interface Provedor {
    int getTamanhoInformacaoAdicionalServico();
    String getNomeConfiguracaoAdicional1();
    String getNomeConfiguracaoAdicional2();
    String getNomeConfiguracaoAdicional3();
    Class getClasseEnumConfiguracaoAdicional2();
    Class getClasseEnumConfiguracaoAdicional3();
    Class getClasseEnumSituacaoTributariaNFSe();
    boolean isUtilizaDadosDaObra();
    Parametro[] getParametro();
    TransmissorNfseLocal getTransmissor();

    RetornoProvedor enviarRps(ListenerProcessoNfse arg0, Proxy arg1, SignatureNFSe arg2, Parametros arg3, Prestador arg4, List<Rps> arg5);

    RetornoProvedor cancelarRps(Proxy arg0, SignatureNFSe arg1, Parametros arg2, Prestador arg3, Rps arg4, String arg5);

    RetornoProvedor consultarRps(Proxy arg0, SignatureNFSe arg1, Parametros arg2, Prestador arg3, String arg4, String arg5, String arg6, String arg7, String arg8, String arg9, Long arg10, String arg11, LocalDate arg12);

    RetornoImpressaoRpsNfse imprimirNFSe(Rps arg0, Prestador arg1, SignatureNFSe arg2, Parametros arg3);

    RetornoProvedor inutilizarNumeracao(Proxy arg0, SignatureNFSe arg1, Parametros arg2, Prestador arg3, String arg4, String arg5, String arg6);

    List<RetornoProvedor> processarRetornoLote(String arg0);

    List<NotaFiscalAIDF> importarArquivoAIDF(List<String> arg0);

    Class getClasseEnumConfiguracaoAdicional1(MunicipiosNfseUnico arg0);
}
