/*
 * Moves one EnvioBlocoX record through the Bloco X service. transmitirArquivo reads the file
 * through GravacaoArquivoBlocoX, signs it with AssinaBlocoX and sends it through BlocoXWS, while
 * consultarProcessamento and reprocessar work from the recibo that transmission stored. Each
 * public method first checks the certificate, then copies the service's answer onto the record and
 * ends in gravar, which inserts or updates it in one transaction. The record is the only state
 * carried between calls.
 */
package evdemex.geracaoarquivo.blocox.transmissao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusEnvioBlocoX;
import br.telnerio.commons.domain.pojo.pafecf.EnvioBlocoX;
import br.telnerio.commons.modulo.pdv.regranegocio.EnvioBlocoXRN;

import evdemex.geracaoarquivo.CertificadoAssinatura;
import evdemex.geracaoarquivo.blocox.GravacaoArquivoBlocoX;
import evdemex.geracaoarquivo.blocox.wsdl.BlocoXWS;
import evdemex.geracaoarquivo.blocox.wsdl.response.RetornoManutencaoArquivoBlocoX;

import unnamed.XorStringDecoderB;

/**
 * Transmissão dos arquivos do Bloco X gravados na pasta: envia o arquivo assinado, consulta o processamento pelo
 * recibo e pede o reprocessamento, atualizando a situação do envio a cada passo.
 */
public class TransmissorBlocoX {

    // situação da operação no serviço: zero é sucesso
    private static final int OPERACAO_SUCESSO = 0;
    // situação do processamento do arquivo no serviço
    private static final int PROCESSAMENTO_AGUARDANDO = 0;
    private static final int PROCESSAMENTO_SUCESSO = 1;
    /**
     * Processing codes other than these three, such as 2, fall to the default branch of
     * atualizarProcessamento and mark the envio as ERRO.
     */
    private static final int PROCESSAMENTO_CANCELADO = 3;

    private final Sessao sessao;
    private final CertificadoAssinatura certificado;
    private final GravacaoArquivoBlocoX gravacaoArquivo;

    /**
     * The certificate may be null here; validarCertificado checks it on every public call, so the
     * failure appears at call time rather than at construction.
     */
    public TransmissorBlocoX(Sessao sessao, CertificadoAssinatura certificado, GravacaoArquivoBlocoX gravacaoArquivo) {
        this.sessao = sessao;
        this.certificado = certificado;
        this.gravacaoArquivo = gravacaoArquivo;
    }

    public void transmitirArquivo(EnvioBlocoX envio) throws UnicoMensagemUsuarioException {
        validarCertificado();
        String xml = gravacaoArquivo.lerArquivo(envio.getArquivo());
        String assinado = AssinaBlocoX.getInstance().assinar(xml, certificado);
        RetornoManutencaoArquivoBlocoX retorno = BlocoXWS.getInstance().transmitirArquivo(sessao, envio.getArquivo(), assinado);

        // Dates and description are recorded whatever the outcome, so a failed attempt still shows
        // when it happened and what the service said.
        envio.setDataEnvio(DataHoraFactory.getData());
        envio.setDataHoraEnvio(DataHoraFactory.getDataHora());
        envio.setRetornoConsulta(retorno.getSituacaoOperacaoDescricao());
        // A success code alone is not enough, because later consultations need the recibo; without
        // one the envio is stored as ERRO and any recibo from an earlier attempt is left as it
        // was.
        if (retorno.getSituacaoOperacaoCodigo() == OPERACAO_SUCESSO && !Util.stringNullOrEmpty(retorno.getRecibo())) {
            envio.setReciboEnvio(retorno.getRecibo());
            envio.setStatus(StatusEnvioBlocoX.AGUARDANDO);
        } else {
            envio.setStatus(StatusEnvioBlocoX.ERRO);
        }
        gravar(envio);
    }

    public void consultarProcessamento(EnvioBlocoX envio) throws UnicoMensagemUsuarioException {
        validarCertificado();
        // sem recibo o arquivo não chegou ao serviço: não há processamento a consultar (a atualização de status
        // percorre também os envios com erro, e um deles não pode interromper a lista)
        if (Util.stringNullOrEmpty(envio.getReciboEnvio())) {
            return;
        }
        RetornoManutencaoArquivoBlocoX retorno = BlocoXWS.getInstance().consultarProcessamentoArquivo(sessao, envio.getReciboEnvio(), certificado);
        atualizarProcessamento(envio, retorno);
    }

    public void reprocessar(EnvioBlocoX envio) throws UnicoMensagemUsuarioException {
        validarCertificado();
        // sem recibo (erro no próprio envio) o arquivo recriado é transmitido de novo
        if (Util.stringNullOrEmpty(envio.getReciboEnvio())) {
            transmitirArquivo(envio);
            return;
        }
        RetornoManutencaoArquivoBlocoX retorno = BlocoXWS.getInstance().reprocessarArquivo(sessao, envio.getReciboEnvio(),
                XorStringDecoderB.decode(""), certificado);
        // On a failure code the status is left unchanged, while the description and consultation
        // dates below are still overwritten.
        if (retorno.getSituacaoOperacaoCodigo() == OPERACAO_SUCESSO) {
            envio.setStatus(StatusEnvioBlocoX.AGUARDANDO);
        }
        envio.setRetornoConsulta(retorno.getSituacaoOperacaoDescricao());
        envio.setDataConsulta(DataHoraFactory.getData());
        envio.setDataHoraConsulta(DataHoraFactory.getDataHora());
        gravar(envio);
    }

    private void atualizarProcessamento(EnvioBlocoX envio, RetornoManutencaoArquivoBlocoX retorno) throws UnicoMensagemUsuarioException {
        envio.setDataConsulta(DataHoraFactory.getData());
        envio.setDataHoraConsulta(DataHoraFactory.getDataHora());
        // When the operation failed, the status stays as it was and the processing fields of the
        // answer are ignored.
        if (retorno.getSituacaoOperacaoCodigo() != OPERACAO_SUCESSO) {
            envio.setRetornoConsulta(retorno.getSituacaoOperacaoDescricao());
        } else {
            envio.setRetornoConsulta(retorno.getSituacaoProcessamentoDescricao());
            // Example: operation code 0 with processing code 1 sets SUCESSO; processing code 0
            // keeps the envio waiting for another consultation.
            switch (retorno.getSituacaoProcessamentoCodigo()) {
                case PROCESSAMENTO_AGUARDANDO:
                    envio.setStatus(StatusEnvioBlocoX.AGUARDANDO);
                    break;
                case PROCESSAMENTO_SUCESSO:
                    envio.setStatus(StatusEnvioBlocoX.SUCESSO);
                    break;
                case PROCESSAMENTO_CANCELADO:
                    envio.setStatus(StatusEnvioBlocoX.CANCELADO);
                    break;
                default:
                    envio.setStatus(StatusEnvioBlocoX.ERRO);
                    break;
            }
        }
        gravar(envio);
    }

    /**
     * A null id leads to incluir and any other id to alterar, both inside one
     * UnicoTransacao.persistir call, so both a fresh envio and one loaded earlier can be passed.
     */
    private void gravar(EnvioBlocoX envio) throws UnicoMensagemUsuarioException {
        UnicoTransacao.persistir(() -> {
            if (envio.getId() == null) {
                EnvioBlocoXRN.getInstance().incluir(envio, sessao);
            } else {
                EnvioBlocoXRN.getInstance().alterar(envio, sessao);
            }
        });
    }

    /**
     * Runs first in every public method, so without a certificate no file is read, signed or sent
     * and nothing is saved.
     */
    private void validarCertificado() throws UnicoMensagemUsuarioException {
        if (certificado == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }
}
