/*
 * Builds MDF-e events for freight payment, closing, cancellation and driver inclusion, then signs
 * them and sends them through a SOAP client. Each public method fills one event-specific detail
 * object and wraps it in a DetalheEventoMDFE. It attaches that wrapper to a common envelope built
 * by getEvento and passes the result to recepcaoEvento. recepcaoEvento looks up the endpoint from
 * the transmitter and can validate the detail alone and then the signed envelope against schemas.
 * It then logs the signed XML, calls the service and returns the reply with the signed event
 * parsed back into it.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.servico;

import br.telnerio.commons.core.documentosfiscais.common.ServicoBase;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.TransmissorMdfeLocal;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.CondutorVeiculoMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.DetalheEventoMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.EventoCancelarMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.EventoEncerrarMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.EventoIncluirCondutorMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.EventoMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.EventoPagamentoTransporteMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.InformacaoEventoMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo.RetornoEventoMDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.soap.MDFeRecepcaoEventoSoap;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoMDFE;

import java.time.LocalDate;
import java.time.LocalDateTime;

import unnamed.XorStringDecoderB;

public class RecepcaoEvento extends ServicoBase<TransmissorMdfeLocal> {

    public RecepcaoEvento(TransmissorMdfeLocal transmissor) {
        super(transmissor);
    }

    /**
     * Single source of the version written into every detail and envelope and into the schema file
     * names, so changing it changes all of them together.
     */
    private String getVersao() {
        return "";
    }

    /**
     * The sequence number comes from the caller here, unlike closing and cancellation, which
     * always send 1.
     */
    public RetornoEventoMDFE enviarEventoPagamentoFrete(Integer codigoUf, String cnpj, String chave, LocalDateTime datahoraRecebimento, Integer sequenciaEvento, EventoPagamentoTransporteMDFE pagamentoTransporte, boolean validarXml) throws UnicoMensagemUsuarioException {

        DetalheEventoMDFE detalhe = new DetalheEventoMDFE();
        detalhe.setVersaoEvento(this.getVersao());
        detalhe.setEventoPagamentoTransporteMDFE(pagamentoTransporte);

        EventoMDFE evento = this.getEvento(codigoUf, cnpj, chave, datahoraRecebimento, TipoEventoMDFE.PAGAMENTO_FRETE, sequenciaEvento);
        evento.getInformacaoEventoMDFE().setDetalheEventoMDFE(detalhe);

        return this.recepcaoEvento(evento, TipoEventoMDFE.PAGAMENTO_FRETE, validarXml);
    }

    /**
     * Two UF codes are taken: codigoUf goes into the event envelope, while codigoUF and
     * codigoMunicipio go into the closing detail.
     */
    public RetornoEventoMDFE encerrarMDFe(Integer codigoUf, String cnpj, String chave, LocalDateTime datahoraRecebimento, String protocolo, LocalDate dataEncerramento, Integer codigoUF, Long codigoMunicipio, boolean validarXml) throws UnicoMensagemUsuarioException {
        EventoEncerrarMDFE eventoEncerramento = new EventoEncerrarMDFE();
        eventoEncerramento.setDescricaoEvento(TipoEventoMDFE.ENCERRAMENTO.getDescricao());
        eventoEncerramento.setProtocolo(protocolo);
        eventoEncerramento.setDataEncerramento(dataEncerramento);
        eventoEncerramento.setCodigoUF(codigoUF);
        eventoEncerramento.setCodigoMunicipio(codigoMunicipio);

        DetalheEventoMDFE detalhe = new DetalheEventoMDFE();
        detalhe.setVersaoEvento(this.getVersao());
        detalhe.setEventoEncerrarMDFE(eventoEncerramento);

        EventoMDFE evento = this.getEvento(codigoUf, cnpj, chave, datahoraRecebimento, TipoEventoMDFE.ENCERRAMENTO, 1);
        evento.getInformacaoEventoMDFE().setDetalheEventoMDFE(detalhe);

        return this.recepcaoEvento(evento, TipoEventoMDFE.ENCERRAMENTO, validarXml);
    }

    public RetornoEventoMDFE cancelarMDFe(Integer codigoUf, String cnpj, String chave, LocalDateTime datahoraRecebimento, String protocolo, String justificativa, boolean validarXml) throws UnicoMensagemUsuarioException {
        EventoCancelarMDFE eventoCancelar = new EventoCancelarMDFE();
        eventoCancelar.setDescricaoEvento(TipoEventoMDFE.CANCELAMENTO.getDescricao());
        eventoCancelar.setProtocolo(protocolo);
        // Only the justification is passed through accent and special-character removal; the
        // protocol is stored as given.
        eventoCancelar.setJustificativa(Util.removerAcentosSubstituiCaracteresEspeciais(justificativa));

        DetalheEventoMDFE detalhe = new DetalheEventoMDFE();
        detalhe.setVersaoEvento(this.getVersao());
        detalhe.setEventoCancelarMDFE(eventoCancelar);

        EventoMDFE evento = this.getEvento(codigoUf, cnpj, chave, datahoraRecebimento, TipoEventoMDFE.CANCELAMENTO, 1);
        evento.getInformacaoEventoMDFE().setDetalheEventoMDFE(detalhe);

        return this.recepcaoEvento(evento, TipoEventoMDFE.CANCELAMENTO, validarXml);
    }

    public RetornoEventoMDFE inclusaoCondutor(Integer codigoUf, String cnpj, String chave, LocalDateTime datahoraRecebimento, Integer sequenciaEvento, String nome, String cpf, boolean validarXml) throws UnicoMensagemUsuarioException {
        EventoIncluirCondutorMDFE eventoIncluir = new EventoIncluirCondutorMDFE();
        eventoIncluir.setDescricaoEvento(TipoEventoMDFE.INCLUSAO_CONDUTOR.getDescricao());
        CondutorVeiculoMDFE condutor = new CondutorVeiculoMDFE();
        // The driver name is normalized the same way, but the CPF is stored unchanged.
        condutor.setNome(Util.removerAcentosSubstituiCaracteresEspeciais(nome));
        condutor.setCpf(cpf);
        eventoIncluir.setCondutor(condutor);

        DetalheEventoMDFE detalhe = new DetalheEventoMDFE();
        detalhe.setVersaoEvento(this.getVersao());
        detalhe.setEventoIncluirCondutorMDFE(eventoIncluir);

        EventoMDFE evento = this.getEvento(codigoUf, cnpj, chave, datahoraRecebimento, TipoEventoMDFE.INCLUSAO_CONDUTOR, sequenciaEvento);
        evento.getInformacaoEventoMDFE().setDetalheEventoMDFE(detalhe);

        return this.recepcaoEvento(evento, TipoEventoMDFE.INCLUSAO_CONDUTOR, validarXml);
    }

    /**
     * A missing endpoint raises UnicoMensagemUsuarioException at once. Schema failures occur
     * before the try block, so they reach the caller as validarSchema throws them. Any failure in
     * the SOAP call or in the reparse is wrapped in a UnicoMensagemUsuarioException that keeps the
     * cause.
     */
    private RetornoEventoMDFE recepcaoEvento(EventoMDFE evento, TipoEventoMDFE tipoEventoMDFE, boolean validarXml) throws UnicoMensagemUsuarioException {
        //...consulta a url do estado
        String url = this.getTransmissor().getUrl(XorStringDecoderB.decode(""));
        if (Util.stringNullOrEmpty(url)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + this.getTransmissor().getUfIBGE() + XorStringDecoderB.decode(""));
        } else if (validarXml && !Util.stringNullOrEmpty(tipoEventoMDFE.getSchemaValidacao())) {
            String xmlEvento = "";
            String xmlInfEvento = "";
            // Each case serializes only the detail object that the matching public method filled,
            // with the flag true, so the type passed in must match the detail that was set.
            switch (tipoEventoMDFE) {
                case CANCELAMENTO: {
                    xmlEvento = XStreamUtil.toXml(evento.getInformacaoEventoMDFE().getDetalheEventoMDFE().getEventoCancelarMDFE(), true, EventoCancelarMDFE.class);
                    xmlInfEvento = xmlEvento;
                    break;
                }
                case ENCERRAMENTO: {
                    xmlEvento = XStreamUtil.toXml(evento.getInformacaoEventoMDFE().getDetalheEventoMDFE().getEventoEncerrarMDFE(), true, EventoEncerrarMDFE.class);
                    xmlInfEvento = xmlEvento;
                    break;
                }
                case INCLUSAO_CONDUTOR: {
                    xmlEvento = XStreamUtil.toXml(evento.getInformacaoEventoMDFE().getDetalheEventoMDFE().getEventoIncluirCondutorMDFE(), true, EventoIncluirCondutorMDFE.class);
                    xmlInfEvento = xmlEvento;
                    break;
                }
                case PAGAMENTO_FRETE: {
                    xmlEvento = XStreamUtil.toXml(evento.getInformacaoEventoMDFE().getDetalheEventoMDFE().getEventoPagamentoTransporteMDFE(), true, EventoPagamentoTransporteMDFE.class);
                    xmlInfEvento = xmlEvento;
                    break;
                }
                default:
                    break;
            }

            // the detail of the event is validated on its own, wrapped and with the version appended to its root tag
            String xmlPrefixo = xmlEvento.substring(0, xmlInfEvento.indexOf(XorStringDecoderB.decode("")));
            xmlEvento = XorStringDecoderB.decode("") + xmlInfEvento.replace(xmlPrefixo, xmlPrefixo + XorStringDecoderB.decode(""));

            // The schema file name is built from the event type's own schema plus the version.
            this.validarSchema(tipoEventoMDFE.getSchemaValidacao() + XorStringDecoderB.decode("") + this.getVersao() + XorStringDecoderB.decode(""), xmlEvento);
        }

        // The envelope is serialized with the flag false, unlike the detail serialization above,
        // which uses true.
        String xml = XStreamUtil.toXml(evento, false, EventoMDFE.class);
        // Signing comes before the full validation, so the schema check runs on the signed
        // document, signature included.
        String xmlAssinado = this.getTransmissor().getAssinatura().assinarDocumento(xml);

        if (validarXml) {
            this.validarSchema(XorStringDecoderB.decode("") + this.getVersao() + XorStringDecoderB.decode(""), xmlAssinado);
        }

        // The log name is built from the event description with its spaces removed.
        this.logarXml(XorStringDecoderB.decode("") + tipoEventoMDFE.getDescricao().replace(" ", "") + XorStringDecoderB.decode(""), xmlAssinado);
        try {
            MDFeRecepcaoEventoSoap soap = new MDFeRecepcaoEventoSoap(url, this.getTransmissor());
            soap.setXmlEnvio(xmlAssinado);
            RetornoEventoMDFE retorno = (RetornoEventoMDFE) soap.consumir(RetornoEventoMDFE.class);
            // The signed XML is parsed back into an EventoMDFE, so the caller receives the
            // signature-bearing event rather than the unsigned object it built.
            evento = (EventoMDFE) XStreamUtil.toObject(xmlAssinado, EventoMDFE.class);
            retorno.setEventoMDFEAssinado(evento);
            return retorno;
        } catch (Throwable ex) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), ex);
        }
    }

    /**
     * Builds the shared envelope. The Id joins a fixed prefix, the event type id, the access key
     * and the sequence formatted by Util.zeroEsquerda with width 2. For example, sequence 3 is
     * passed as "3" and formatted to width 2.
     */
    private EventoMDFE getEvento(Integer codigoUf, String cnpjCpf, String chave, LocalDateTime datahoraRecebimento, TipoEventoMDFE tipoEventoMDFE, Integer sequenciaEvento) {

        InformacaoEventoMDFE informacaoEvento = new InformacaoEventoMDFE();
        informacaoEvento.setId(XorStringDecoderB.decode("") + tipoEventoMDFE.getId() + chave + Util.zeroEsquerda(sequenciaEvento.toString(), 2));
        informacaoEvento.setCodigoUf(codigoUf);
        informacaoEvento.setTipoAmbiente(this.getTransmissor().getAmbiente());

        // 11 digits is a CPF, otherwise a CNPJ
        if (Util.apenasNumeros(cnpjCpf).length() == 11) {
            informacaoEvento.setCpf(cnpjCpf);
        } else {
            informacaoEvento.setCnpj(cnpjCpf);
        }
        informacaoEvento.setChave(chave);
        informacaoEvento.setDataRecebimento(datahoraRecebimento);
        informacaoEvento.setSequenciaEvento(sequenciaEvento);
        informacaoEvento.setTipoEvento(tipoEventoMDFE.getId());

        EventoMDFE eventoMdfe = new EventoMDFE();
        // The envelope carries the same version as the detail set by the caller.
        eventoMdfe.setVersao(this.getVersao());
        eventoMdfe.setInformacaoEventoMDFE(informacaoEvento);

        return eventoMdfe;
    }

}
