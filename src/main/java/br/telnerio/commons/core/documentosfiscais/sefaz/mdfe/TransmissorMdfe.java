/*
 * Declares the MDF-e operations against the authorizer, each taking plain values and returning the
 * parsed reply, or failing with UnicoMensagemUsuarioException. TransmissorMdfeFactory hands out a
 * TransmissorMdfeLocal, where each operation builds a new service object around the transmitter,
 * so calls keep no state between them apart from the schema-validation flag.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe;

import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.EnvioMDFe;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.EventoPagamentoTransporteMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.ManifestoDocumentoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.ProtocoloMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.RetornoConsultaMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.RetornoConsultaMDFENaoEncerrado;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.RetornoConsultaStatusServicoMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.RetornoEnvioMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.RetornoEventoMDFE;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * Serviços do MDF-e de uma filial junto à SEFAZ: situação do serviço, envio e consulta do manifesto, os eventos
 * (cancelamento, encerramento, inclusão de condutor, pagamento do frete), a consulta dos não encerrados e as
 * assinaturas com o certificado da filial.
 */
public interface TransmissorMdfe {

    RetornoConsultaStatusServicoMDFE getStatusServico() throws UnicoMensagemUsuarioException;

    /** Assina o manifesto do lote e devolve o lote com o manifesto assinado. */
    EnvioMDFe assinar(EnvioMDFe envioMDFe) throws UnicoMensagemUsuarioException;

    /** Assinatura da chave de acesso, para o QR Code do DAMDFE emitido em contingência. */
    String assinarChaveMdfe(String chave) throws UnicoMensagemUsuarioException;

    /**
     * In TransmissorMdfeLocal the manifesto goes to RecepcaoLoteMDFE as given, together with the
     * schema flag.
     */
    RetornoEnvioMDFE processaMdfe(ManifestoDocumentoXML manifesto) throws UnicoMensagemUsuarioException;

    RetornoConsultaMDFE consultarMDFe(String chave) throws UnicoMensagemUsuarioException;

    RetornoConsultaMDFENaoEncerrado consultarNaoEncerrados(String cnpjCpf) throws UnicoMensagemUsuarioException;

    /**
     * The event methods share codigoUf, cnpj, chave and dataHora, and each adds the data of its
     * own event.
     */
    RetornoEventoMDFE cancelarMDFe(Integer codigoUf, String cnpj, String chave, LocalDateTime dataHora, String protocolo,
            String justificativa) throws UnicoMensagemUsuarioException;

    /**
     * Closing event taking the protocol as a string; the closing date, state code and municipality
     * code are separate from dataHora.
     */
    RetornoEventoMDFE encerrarMDFe(Integer codigoUf, String cnpj, String chave, LocalDateTime dataHora, String protocolo,
            LocalDate dataEncerramento, Integer codigoUfEncerramento, Long codigoMunicipioEncerramento) throws UnicoMensagemUsuarioException;

    /**
     * Same closing event from a ProtocoloMDFE: the implementation reads its number, null when the
     * object or its information group is missing, and calls the string overload.
     */
    RetornoEventoMDFE encerrarMDFe(Integer codigoUf, String cnpj, String chave, LocalDateTime dataHora, ProtocoloMDFE protocolo,
            LocalDate dataEncerramento, Integer codigoUfEncerramento, Long codigoMunicipioEncerramento) throws UnicoMensagemUsuarioException;

    RetornoEventoMDFE inclusaoCondutor(Integer codigoUf, String cnpj, String chave, LocalDateTime dataHora, Integer sequenciaEvento,
            String nome, String cpf) throws UnicoMensagemUsuarioException;

    /**
     * Unlike inclusaoCondutor, the sequence number is a primitive int here, so it can't be null.
     */
    RetornoEventoMDFE enviarEventoPagamentoFrete(Integer codigoUf, String cnpj, String chave, LocalDateTime dataHora, int sequenciaEvento,
            EventoPagamentoTransporteMDFE pagamentoTransporte) throws UnicoMensagemUsuarioException;

    /** Validade do certificado que assina (vazio sem certificado). */
    String getValidadeCertificado();
}
