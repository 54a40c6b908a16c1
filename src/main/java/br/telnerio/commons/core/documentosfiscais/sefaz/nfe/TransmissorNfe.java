/*
 * Declares every call a caller makes to the tax authority's NF-e and NFC-e services: status, lot
 * authorization and its receipt query, and situation query by key. It also covers event reception,
 * number voiding, distribution by NSU, download by key and taxpayer registry lookup. Besides these
 * it declares signing of notes and events and a switch of emission form. Every service call takes
 * validarXml, and each method declares UnicoMensagemUsuarioException as its failure.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EnvioEventoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoConsultaCadastroNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoConsultaDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoConsultaReciboNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoConsultaSituacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoConsultaStatusServicoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoEnvioEventoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoEnvioNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoInutilizacaoNFE;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;

import java.util.Map;

/**
 * The operations of an NF-e/NFC-e transmitter with the tax authority's web services.
 */
public interface TransmissorNfe {

    String getValidadeCertificado();

    RetornoConsultaStatusServicoNFE getStatusServico(boolean validarXml) throws UnicoMensagemUsuarioException;

    /**
     * In TransmissorNfe4Local the map's keys are the notes' ids, used to load and store the signed
     * XML of each NF-e.
     */
    RetornoEnvioNFE autorizar(Sessao sessao, String modelo, Map<Long, NfeXML> notas, boolean validarXml) throws UnicoMensagemUsuarioException;

    RetornoConsultaReciboNFE consultarRecibo(String recibo, boolean validarXml) throws UnicoMensagemUsuarioException;

    RetornoConsultaSituacaoNFE consultar(String chaveNFE, boolean validarXml) throws UnicoMensagemUsuarioException;

    RetornoEnvioEventoNFE recepcaoEvento(EnvioEventoNFE envioEventoNFE, boolean validarXml) throws UnicoMensagemUsuarioException;

    RetornoInutilizacaoNFE inutilizaNfe(String codigoUf, String ano, String cnpj, String modelo, String serie, String numeroInicial,
            String numeroFinal, String justificativa, boolean validarXml) throws UnicoMensagemUsuarioException;

    /**
     * The nsu is the last one already read. TransmissorNfe4Local sends 0 when it is null.
     */
    RetornoConsultaDFE consultarDfe(String codigoUf, String cnpj, Long nsu, boolean validarXml) throws UnicoMensagemUsuarioException;

    RetornoConsultaDFE downloadNF(String chaveNFe, String cnpj, boolean validarXml) throws UnicoMensagemUsuarioException;

    RetornoConsultaCadastroNFE consultaCadastro(String cnpjCpf, String uf, boolean validarXml) throws UnicoMensagemUsuarioException;

    /**
     * The caller should keep the returned object, which carries the signature. The implementation
     * shown builds it anew from the signer's output.
     */
    NfeXML assinarNfe(NfeXML nfeXML) throws UnicoMensagemUsuarioException;

    EnvioEventoNFE assinarEvento(EnvioEventoNFE envioEventoNFE) throws UnicoMensagemUsuarioException;

    /**
     * Changes which endpoints later calls use. In TransmissorNfe4Local a null form means the
     * normal one.
     */
    void configurarTransmissorPorFormaEmissao(FormaEmissaoNfe formaEmissao) throws UnicoMensagemUsuarioException;
}
