/*
 * Builds CT-e event requests (EPEC contingency, cancellation and correction letter), signs them,
 * optionally checks them against a schema, logs them and sends them over SOAP, returning the
 * parsed response. The constructors fix the endpoint URL, environment id and UF code from the
 * transmitter. Each public method builds only the event-specific detail text and hands it to
 * recepcaoEvento. recepcaoEvento wraps that detail in a common envelope carrying the event Id, UF,
 * environment, CNPJ, CT-e key, timestamp, event type and sequence number. When the response status
 * is 134 or 135, the signed envelope is parsed back into an EventoCTe and attached to the result.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte3.servico;

import br.telnerio.commons.core.documentosfiscais.common.ServicoBase;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte3.TransmissorCte3Local;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte3.soap.CTeRetRecepcaoEventoSoap3;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.EventoCartaCorrecaoCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RetornoEventoCTE;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.cce.EventoCTe;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.apache.commons.lang3.StringEscapeUtils;
import unnamed.XorStringDecoderB;

public class RecepcaoEventoCTe3
        extends ServicoBase<TransmissorCte3Local> {
    /**
     * Set once at construction; a null or empty value makes every send fail in recepcaoEvento
     * before anything is signed.
     */
    private final String url;
    private final int tipoAmbiente;
    private final String uf;
    private final String CNPJ;
    /**
     * Used for the event Id and the envelope's key element of every event sent through this
     * instance, whatever key a method places in its own detail.
     */
    private final String chaveCTe;
    private final boolean validarSchema;

    /**
     * Resolves the URL from the transmitter with a fixed service key instead of taking it from the
     * caller.
     */
    public RecepcaoEventoCTe3(TransmissorCte3Local transmissor, String cnpj, String chaveCTe, boolean validarSchema) {
        super(transmissor);
        this.url = getTransmissor().getUrl(XorStringDecoderB.decryptWithFixedKey(""));
        this.tipoAmbiente = getTransmissor().getAmbiente().getId();
        this.uf = getTransmissor().getUfIBGE();
        this.CNPJ = cnpj;
        this.chaveCTe = chaveCTe;
        this.validarSchema = validarSchema;
    }

    /**
     * Takes the URL as given, so an empty string here surfaces only later, as the error thrown in
     * recepcaoEvento.
     */
    public RecepcaoEventoCTe3(TransmissorCte3Local transmissor, String url, String cnpj, String chaveCTe, boolean validarSchema) {
        super(transmissor);
        this.url = url;
        this.tipoAmbiente = getTransmissor().getAmbiente().getId();
        this.uf = getTransmissor().getUfIBGE();
        this.CNPJ = cnpj;
        this.chaveCTe = chaveCTe;
        this.validarSchema = validarSchema;
    }


    /**
     * Appends the detail elements in a fixed sequence (tomador name, tax values, modal, UF,
     * document, IE, destinatário, NF-e key) and sends them as sequence number 1. The BigDecimal
     * values are written with toString, so the argument's scale decides the text: 10.5 and 10.50
     * produce different output.
     */
    public RetornoEventoCTE contingenciaEPEC(String nomeTomador,
                                             BigDecimal icms,
                                             BigDecimal icmsSt,
                                             BigDecimal totAReceber,
                                             int tpModal,
                                             String ufTomador,
                                             String cpfCnpjTomador,
                                             String IEToma,
                                             String xNomeDest,
                                             String CNPJDest,
                                             String chaveNFe,
                                             LocalDateTime dataEvento)
            throws UnicoMensagemUsuarioException {


        StringBuilder detEvento = new StringBuilder();

        detEvento.append(XorStringDecoderB.decryptWithFixedKey(""));
        detEvento.append(XorStringDecoderB.decryptWithFixedKey(""));

        // Accents are stripped from the tomador name before it is appended.
        detEvento.append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.removerAcentos(nomeTomador)).append(XorStringDecoderB.decryptWithFixedKey(""));

        detEvento.append(XorStringDecoderB.decryptWithFixedKey("")).append(icms.toString()).append(XorStringDecoderB.decryptWithFixedKey(""));

        detEvento.append(XorStringDecoderB.decryptWithFixedKey("")).append(icmsSt.toString()).append(XorStringDecoderB.decryptWithFixedKey(""));

        detEvento.append(XorStringDecoderB.decryptWithFixedKey("")).append(totAReceber.toString()).append(XorStringDecoderB.decryptWithFixedKey(""));

        detEvento.append(XorStringDecoderB.decryptWithFixedKey(""));

        detEvento.append(XorStringDecoderB.decryptWithFixedKey("")).append(tpModal).append(XorStringDecoderB.decryptWithFixedKey(""));

        detEvento.append(XorStringDecoderB.decryptWithFixedKey("")).append(ufTomador).append(XorStringDecoderB.decryptWithFixedKey(""));

// documento do tomador: 11 dígitos (CPF) ou 14 dígitos (CNPJ)
        cpfCnpjTomador = Util.apenasNumeros(cpfCnpjTomador);
        // The digit count alone chooses the element. Any other length, for example a 12-digit
        // input, writes neither element, and the IE element follows directly.
        if (cpfCnpjTomador.length() == 11) {
            detEvento.append(XorStringDecoderB.decryptWithFixedKey("")).append(cpfCnpjTomador).append(XorStringDecoderB.decryptWithFixedKey(""));
        } else if (cpfCnpjTomador.length() == 14) {
            detEvento.append(XorStringDecoderB.decryptWithFixedKey("")).append(cpfCnpjTomador).append(XorStringDecoderB.decryptWithFixedKey(""));
        }
        detEvento.append(XorStringDecoderB.decryptWithFixedKey("")).append(IEToma).append(XorStringDecoderB.decryptWithFixedKey(""));
        detEvento.append(XorStringDecoderB.decryptWithFixedKey(""));

        detEvento.append(XorStringDecoderB.decryptWithFixedKey(""));

        detEvento.append(XorStringDecoderB.decryptWithFixedKey("")).append(xNomeDest).append(XorStringDecoderB.decryptWithFixedKey(""));

        detEvento.append(XorStringDecoderB.decryptWithFixedKey("")).append(CNPJDest).append(XorStringDecoderB.decryptWithFixedKey(""));

        detEvento.append(XorStringDecoderB.decryptWithFixedKey("")).append(chaveNFe).append(XorStringDecoderB.decryptWithFixedKey(""));

        detEvento.append(XorStringDecoderB.decryptWithFixedKey("")).append("").append(XorStringDecoderB.decryptWithFixedKey(""));

        detEvento.append(XorStringDecoderB.decryptWithFixedKey(""));

        // Forwards dataEvento so the envelope timestamp reflects the caller's event date.
        return recepcaoEvento(XorStringDecoderB.decryptWithFixedKey(""), 1, detEvento.toString(), dataEvento);
    }


    /**
     * cteKey appears only inside the detail, while the event Id and envelope key still come from
     * the constructor's chaveCTe. The event date is passed as null, so the timestamp depends on
     * what getTimeZonePreferencial returns for null.
     */
    public RetornoEventoCTE cancelar(String cteKey, String justificativa)
            throws UnicoMensagemUsuarioException {
        StringBuilder detEvento = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));

        detEvento.append(XorStringDecoderB.decryptWithFixedKey(""));

        detEvento.append(XorStringDecoderB.decryptWithFixedKey("")).append(cteKey).append(XorStringDecoderB.decryptWithFixedKey(""));

        // Accents are removed first, and the result is then XML 1.0 escaped, so characters such as
        // & or < become entities inside the element.
        detEvento.append(XorStringDecoderB.decryptWithFixedKey("")).append(StringEscapeUtils.escapeXml10(Util.removerAcentos(justificativa))).append(XorStringDecoderB.decryptWithFixedKey(""));

        detEvento.append(XorStringDecoderB.decryptWithFixedKey(""));

        return recepcaoEvento(XorStringDecoderB.decryptWithFixedKey(""), 1, detEvento.toString(), null);
    }

    /**
     * Serializes the correction-letter object with XStream, with its class registered. numeroLote
     * serves as the event sequence number, both padded in the Id and written as-is in the
     * envelope.
     */
    public RetornoEventoCTE transmitirCartaCorrecao(EventoCartaCorrecaoCTe evento,
                                                    int numeroLote,
                                                    LocalDateTime dataEvento
    ) throws UnicoMensagemUsuarioException {
        final String xml = XStreamUtil.toXml(evento, true, new Class[]{EventoCartaCorrecaoCTe.class});
        return recepcaoEvento(XorStringDecoderB.decryptWithFixedKey(""), numeroLote, xml, dataEvento);
    }

    private RetornoEventoCTE recepcaoEvento(String tpEvento,
                                            Integer numeroSequencial,
                                            String detEvento,
                                            LocalDateTime dataEvento)
            throws UnicoMensagemUsuarioException {

        // Checked before the envelope is built, so a missing endpoint reports the UF code in the
        // message rather than failing at the SOAP call.
        if (Util.stringNullOrEmpty(url)) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("") + uf + XorStringDecoderB.decryptWithFixedKey(""));
        }

        // The formatted timestamp must have at least 22 characters. Shorter text makes the
        // substring calls that follow throw StringIndexOutOfBoundsException.
        final String dhEvento = getTransmissor().getTimeZonePreferencial(dataEvento).format(DateTimeFormatter.ofPattern(XorStringDecoderB.decryptWithFixedKey("")));
// insere um texto na posição 22 da data formatada
        final String tempoCorrigido = dhEvento.substring(0, 22) + XorStringDecoderB.decryptWithFixedKey("") + dhEvento.substring(22);

// Id do evento: prefixo + tpEvento + chave do CT-e + número sequencial com dois dígitos
        final String idEvento = XorStringDecoderB.decryptWithFixedKey("") + tpEvento + chaveCTe +
                Util.zeroEsquerda(numeroSequencial.toString(), 2);

        // The envelope is written in a fixed order: Id, UF, environment, digits-only CNPJ, key,
        // adjusted timestamp, event type, sequence number, then the caller's detail.
        final StringBuilder sb = new StringBuilder();

        sb.append(XorStringDecoderB.decryptWithFixedKey(""));

        sb.append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(idEvento)
                .append(XorStringDecoderB.decryptWithFixedKey(""));

        sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(uf).append(XorStringDecoderB.decryptWithFixedKey(""));

// tipo de ambiente
        sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(this.tipoAmbiente).append(XorStringDecoderB.decryptWithFixedKey(""));

// CNPJ
        sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.apenasNumeros(CNPJ)).append(XorStringDecoderB.decryptWithFixedKey(""));

// chaveCTe
        sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(chaveCTe).append(XorStringDecoderB.decryptWithFixedKey(""));

        sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(tempoCorrigido).append(XorStringDecoderB.decryptWithFixedKey(""));

        sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(tpEvento).append(XorStringDecoderB.decryptWithFixedKey(""));

        // Written unpadded here, unlike the Id, where the same number is left-padded to two
        // digits.
        sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(numeroSequencial).append(XorStringDecoderB.decryptWithFixedKey(""));

        sb.append(XorStringDecoderB.decryptWithFixedKey(""));

        // Appended verbatim, so each caller must escape its own values.
        sb.append(detEvento);

        sb.append(XorStringDecoderB.decryptWithFixedKey(""));

        final String xmlAssinado;
        // Signing covers the complete envelope including the detail. Schema validation, logging
        // and sending all use this signed text.
        xmlAssinado = getTransmissor().getAssinatura().assinarDocumento(sb.toString());

        // Runs outside the try block below, so validation exceptions propagate unchanged instead
        // of being rewrapped.
        if (validarSchema) {
            validarSchema(XorStringDecoderB.decryptWithFixedKey(""), xmlAssinado);
        }

        logarXml(XorStringDecoderB.decryptWithFixedKey(""), xmlAssinado);

        // Any Throwable raised here, including a NullPointerException from a response without
        // status information, becomes the same user exception with the cause attached.
        try {
            final CTeRetRecepcaoEventoSoap3 soap = new CTeRetRecepcaoEventoSoap3(url, getTransmissor());
            final Class classRetorno = RetornoEventoCTE.class;
            soap.setXmlEnvio(xmlAssinado);
            final RetornoEventoCTE ref = (RetornoEventoCTE) soap.consumir(classRetorno);
            Integer codigoStatus = ref.getInformacaoRetornoEventoCTE().getCodigoStatus();
            // Only statuses 134 and 135 get the signed event attached. Any other status returns
            // the response without it.
            if (codigoStatus.equals(134) || codigoStatus.equals(135)) {
                ref.setEventoCteAssinado((EventoCTe) XStreamUtil.toObject(xmlAssinado, new Class[]{EventoCTe.class}));
            }
            return ref;
        } catch (Throwable e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }


}
