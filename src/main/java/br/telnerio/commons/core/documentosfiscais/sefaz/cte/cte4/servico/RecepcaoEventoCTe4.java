/*
 * Builds, signs and sends CT-e event messages (EPEC contingency, cancellation, correction letter,
 * and service-disagreement registration and cancellation) to the tax authority's event reception
 * web service. Each public method assembles an event-specific description fragment and passes it
 * to recepcaoEvento, which wraps it with the instance's key, CNPJ, environment and UF, signs it,
 * optionally validates it, logs it and sends it over SOAP. The url and uf fields are shared
 * mutable state: the service-disagreement methods overwrite both before sending, so later calls on
 * the same instance use the overwritten values.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte4.servico;

import br.telnerio.commons.core.documentosfiscais.common.ServicoBase;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte4.TransmissorCte4Local;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte4.soap.CTeRecepcaoEventoSoap4;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.EventoCartaCorrecaoCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RetornoEventoCTE;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.cce.EventoCTe;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.conhecimento.PrestacaoServicoDesacordoCTe;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.apache.commons.lang3.StringEscapeUtils;
import unnamed.XorStringDecoderB;

public class RecepcaoEventoCTe4
        extends ServicoBase<TransmissorCte4Local> {

    /**
     * Not final because configurarPrestacaoServicoDesacordo replaces url and uf with values
     * derived from the disagreement's CT-e key.
     */
    private String url;
    private String uf;

    /**
     * Environment id from the transmitter, written into the event envelope.
     */
    private final int tipoAmbiente;
    private final String CNPJ;
    private final String chaveCTe;
    private final boolean validarSchema;

    /**
     * Resolves the endpoint from the transmitter's own URL lookup; the overload below takes the
     * endpoint directly instead.
     */
    public RecepcaoEventoCTe4(TransmissorCte4Local transmissor, String CNPJ, String chaveCTE, boolean validarSchema) {
        super(transmissor);
        this.url = getTransmissor().getUrl(XorStringDecoderB.decode(""));
        this.tipoAmbiente = getTransmissor().getAmbiente().getId();
        this.uf = getTransmissor().getUfIBGE();
        this.CNPJ = CNPJ;
        this.chaveCTe = chaveCTE;
        this.validarSchema = validarSchema;
    }

    public RecepcaoEventoCTe4(TransmissorCte4Local transmissor, String urlRecepcaoEvento, String CNPJ, String chaveCTE, boolean validarSchema) {
        super(transmissor);
        this.url = urlRecepcaoEvento;
        this.tipoAmbiente = getTransmissor().getAmbiente().getId();
        this.uf = getTransmissor().getUfIBGE();
        this.CNPJ = CNPJ;
        this.chaveCTe = chaveCTE;
        this.validarSchema = validarSchema;
    }

    /**
     * Builds the EPEC description by appending each value between fixed fragments, in the order
     * the event layout needs, and always sends it as sequence 1. The BigDecimal values are written
     * with toString, so their scale is kept as given.
     */
    public RetornoEventoCTE contingenciaEPEC(String nomeEmitente,
                                             BigDecimal valorIcms, BigDecimal valorBaseCalculoIcms, BigDecimal valorTotalDocumento,
                                             int modalidadeCteAnulado, String ufAnulado, String documentoFiscal, String inscricaoEstadualEmitente,
                                             String tomador3, String tomadorOutros, String inscricaoEstadualTomador,
                                             LocalDateTime dataHoraEvento) throws UnicoMensagemUsuarioException {

        StringBuilder descricaoEvento = new StringBuilder();
        descricaoEvento
                .append(XorStringDecoderB.decode(""));

        descricaoEvento
                .append(XorStringDecoderB.decode(""));

        descricaoEvento
                .append(XorStringDecoderB.decode(""))
                .append(Util.removerAcentos(nomeEmitente))
                .append(XorStringDecoderB.decode(""));

        descricaoEvento
                .append(XorStringDecoderB.decode(""))
                .append(valorIcms.toString())
                .append(XorStringDecoderB.decode(""));

        descricaoEvento
                .append(XorStringDecoderB.decode(""))
                .append(valorBaseCalculoIcms.toString())
                .append(XorStringDecoderB.decode(""));

        descricaoEvento
                .append(XorStringDecoderB.decode(""))
                .append(valorTotalDocumento.toString())
                .append(XorStringDecoderB.decode(""));

        descricaoEvento
                .append(XorStringDecoderB.decode(""));

        descricaoEvento
                .append(XorStringDecoderB.decode(""))
                .append(modalidadeCteAnulado)
                .append(XorStringDecoderB.decode(""));

        descricaoEvento
                .append(XorStringDecoderB.decode(""))
                .append(ufAnulado)
                .append(XorStringDecoderB.decode(""));

        // Non-digits are stripped first, so a formatted value with 14 digits still reaches the
        // CNPJ branch.
        documentoFiscal = Util.apenasNumeros(documentoFiscal);

        // 11 dígitos: CPF; 14 dígitos: CNPJ
        if (documentoFiscal.length() == 11) {
            descricaoEvento
                    .append(XorStringDecoderB.decode(""))
                    .append(documentoFiscal)
                    .append(XorStringDecoderB.decode(""));
        } else if (documentoFiscal.length() == 14) {
            descricaoEvento
                    .append(XorStringDecoderB.decode(""))
                    .append(documentoFiscal)
                    .append(XorStringDecoderB.decode(""));
        }

        descricaoEvento
                .append(XorStringDecoderB.decode(""))
                .append(inscricaoEstadualEmitente)
                .append(XorStringDecoderB.decode(""));
        descricaoEvento
                .append(XorStringDecoderB.decode(""));

        descricaoEvento
                .append(XorStringDecoderB.decode(""))
                .append(tomador3)
                .append(XorStringDecoderB.decode(""));

        descricaoEvento
                .append(XorStringDecoderB.decode(""))
                .append(tomadorOutros)
                .append(XorStringDecoderB.decode(""));

        descricaoEvento
                .append(XorStringDecoderB.decode(""))
                .append(inscricaoEstadualTomador)
                .append(XorStringDecoderB.decode(""));

        // An empty string is appended between these fragments, so the element is written with no
        // content.
        descricaoEvento
                .append(XorStringDecoderB.decode(""))
                .append("")
                .append(XorStringDecoderB.decode(""));
        descricaoEvento
                .append(XorStringDecoderB.decode(""));

        // Sequence is fixed at 1 because only one EPEC is sent per CT-e.
        return recepcaoEvento(XorStringDecoderB.decode(""), 1, descricaoEvento.toString(), dataHoraEvento);
    }

    /**
     * Accents are removed before XML escaping, so the justification holds only plain characters
     * and escaped entities. A null date is passed, and the timestamp comes from what the
     * transmitter returns for null.
     */
    public RetornoEventoCTE cancelar(String protocoloAutorizacao, String justificativa) throws UnicoMensagemUsuarioException {
        StringBuilder descricaoEvento = new StringBuilder();
        descricaoEvento.insert(0, XorStringDecoderB.decode(""))
                .append(protocoloAutorizacao)
                .append(XorStringDecoderB.decode(""))
                .append(StringEscapeUtils.escapeXml10(Util.removerAcentos(justificativa)))
                .append(XorStringDecoderB.decode(""));

        return recepcaoEvento(XorStringDecoderB.decode(""), 1, descricaoEvento.toString(), null);
    }

    /**
     * The correction letter is serialized by XStream rather than built by hand. The caller must
     * supply the next free sequence number, because it becomes part of the event id.
     */
    public RetornoEventoCTE transmitirCartaCorrecao(EventoCartaCorrecaoCTe eventoCartaCorrecaoCTe, int sequenciaEvento, LocalDateTime dataHoraEvento) throws UnicoMensagemUsuarioException {
        return recepcaoEvento(XorStringDecoderB.decode(""), sequenciaEvento, XStreamUtil.toXml(eventoCartaCorrecaoCTe, true, new Class[]{EventoCartaCorrecaoCTe.class}), dataHoraEvento);
    }

    /**
     * configurarPrestacaoServicoDesacordo must run first, since it sets the url and uf used by
     * recepcaoEvento.
     */
    public RetornoEventoCTE transmitirPrestacaoServicoDesacordo(PrestacaoServicoDesacordoCTe prestacaoServicoDesacordoCTe) throws UnicoMensagemUsuarioException {
        configurarPrestacaoServicoDesacordo(prestacaoServicoDesacordoCTe);

        StringBuilder descricaoEvento = new StringBuilder();
        descricaoEvento.insert(0, XorStringDecoderB.decode(""))
                .append(StringEscapeUtils.escapeXml10(Util.removerAcentos(prestacaoServicoDesacordoCTe.getObservacao())))
                .append(XorStringDecoderB.decode(""));

        return recepcaoEvento(XorStringDecoderB.decode(""), prestacaoServicoDesacordoCTe.getSequencia(), descricaoEvento.toString(), null);
    }

    /**
     * Uses the registered disagreement's protocol and its own sequence, and follows the same url
     * and uf reconfiguration as the transmission.
     */
    public RetornoEventoCTE cancelarPrestacaoServicoDesacordo(PrestacaoServicoDesacordoCTe prestacaoServicoDesacordoCTe) throws UnicoMensagemUsuarioException {
        configurarPrestacaoServicoDesacordo(prestacaoServicoDesacordoCTe);

        StringBuilder descricaoEvento = new StringBuilder();
        descricaoEvento.insert(0, XorStringDecoderB.decode(""))
                .append(prestacaoServicoDesacordoCTe.getProtocolo())
                .append(XorStringDecoderB.decode(""));

        return recepcaoEvento(XorStringDecoderB.decode(""), prestacaoServicoDesacordoCTe.getSequencia(), descricaoEvento.toString(), null);
    }

    /**
     * The first two characters of the CT-e key are used as the IBGE state code. The matching
     * state's code is combined with the environment's INI key text to look up the event URL. A key
     * shorter than two characters leaves uf empty, so the lookup runs with no state prefix.
     */
    private void configurarPrestacaoServicoDesacordo(PrestacaoServicoDesacordoCTe prestacaoServicoCTeDesacordo) throws UnicoMensagemUsuarioException {
        this.uf = prestacaoServicoCTeDesacordo.getChaveCte().length() >= 2 ?
                Util.apenasNumeros(prestacaoServicoCTeDesacordo.getChaveCte().substring(0,2)):"";

        String codigoUfSefaz = "";
        if (!Util.stringNullOrEmpty(uf)) {
            Estado estado = EstadoRN.getInstance().buscarPorCodigoIbge(Long.valueOf(Util.apenasNumeros(uf)));
            // An IBGE code with no matching state also leaves the prefix empty rather than failing
            // here.
            codigoUfSefaz = estado != null ? estado.getCodigo() : "";
        }
        this.url = getTransmissor().getUrl(new StringBuilder().insert(0, codigoUfSefaz)
                .append("")
                .append(getTransmissor().getAmbiente().getTextoChaveINI()).toString(), XorStringDecoderB.decode(""));

        // Fails early with a user message when no URL is configured for that state and
        // environment.
        if (Util.stringNullOrEmpty(url)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }

    /**
     * Common path for every event: check URL, format timestamp, build id and envelope, sign,
     * validate, log, send and interpret the status.
     */
    private RetornoEventoCTE recepcaoEvento(String idEvento, Integer sequencialEvento,
                                            String descricaoEvento, LocalDateTime dataHoraEvento) throws UnicoMensagemUsuarioException {
        // The message includes uf so the user can see which state has no endpoint configured.
        if (Util.stringNullOrEmpty(url)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    new StringBuilder()
                            .append(XorStringDecoderB.decode(""))
                            .append(uf)
                            .append(XorStringDecoderB.decode(""))
                            .toString());
        }

        String dataHoraEventoFormatada = getTransmissor().getTimeZonePreferencial(dataHoraEvento)
                .format(DateTimeFormatter.ofPattern(XorStringDecoderB.decode("")));

        // Inserts a fragment after the first 22 characters of the formatted timestamp and keeps
        // the rest after it. The formatted text must therefore be at least 22 characters long, or
        // substring throws.
        String dataHoraEventoFormatada2 = new StringBuilder().insert(0, dataHoraEventoFormatada
                        .substring(0, 22))
                .append(XorStringDecoderB.decode(""))
                .append(dataHoraEventoFormatada
                        .substring(22))
                .toString();

        // The event id joins a prefix, the event type, the CT-e key and the sequence passed
        // through Util.zeroEsquerda with width 3. For example, sequence 7 goes in as
        // zeroEsquerda("7", 3).
        String id = new StringBuilder()
                .insert(0, XorStringDecoderB.decode(""))
                .append(idEvento)
                .append(this.chaveCTe)
                .append(Util.zeroEsquerda(sequencialEvento.toString(), 3)).toString();

        // Element order here follows the event schema. CNPJ is reduced to digits, while the
        // sequence is written unpadded, unlike in the id.
        String xml = new StringBuilder()
                .insert(0, XorStringDecoderB.decode(""))
                .append(id)
                .append(XorStringDecoderB.decode("")).append(uf)
                .append(XorStringDecoderB.decode("")).append(this.tipoAmbiente)
                .append(XorStringDecoderB.decode("")).append(Util.apenasNumeros(CNPJ))
                .append(XorStringDecoderB.decode("")).append(this.chaveCTe)
                .append(XorStringDecoderB.decode("")).append(dataHoraEventoFormatada2)
                .append(XorStringDecoderB.decode("")).append(idEvento)
                .append(XorStringDecoderB.decode("")).append(sequencialEvento)
                .append(XorStringDecoderB.decode("")).append(descricaoEvento)
                .append(XorStringDecoderB.decode(""))
                .toString();

        // Signing must come before schema validation and sending, because the signature is part of
        // the validated and transmitted document.
        xml = getTransmissor().getAssinatura().assinarDocumento(xml);

        if (validarSchema) {
            validarSchema(XorStringDecoderB.decode(""), xml);
        }

        logarXml(XorStringDecoderB.decode(""), xml);

        try {
            CTeRecepcaoEventoSoap4 servico = new CTeRecepcaoEventoSoap4(url, getTransmissor());
            servico.setXmlEnvio(xml);
            RetornoEventoCTE retornoEvento = (RetornoEventoCTE) servico.consumir(RetornoEventoCTE.class);

            // Only status 134 or 135 attaches the signed event, parsed back into EventoCTe, to the
            // return. Any other status returns the response without it.
            if (retornoEvento.getInformacaoRetornoEventoCTE().getCodigoStatus().equals(134)
                    || retornoEvento.getInformacaoRetornoEventoCTE().getCodigoStatus().equals(135)) {
                retornoEvento.setEventoCteAssinado((EventoCTe) XStreamUtil.toObject(xml, new Class[]{EventoCTe.class}));
            }

            return retornoEvento;
        } catch (Throwable e) {
            LogSistema.escreveErroFatal(e);
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }
    }
}
