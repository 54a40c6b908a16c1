/*
 * Builds, sends and reads NFS-e documents for the IPM municipal web service: emission,
 * cancellation and query, plus printing and the provider's parameter list. enviarRps and
 * cancelarRps both turn an Rps into XML through montaNFSe, where a flag picks the cancellation
 * fields. They may sign that XML and then pass it to transmite. consultarRps builds a smaller
 * query with montaXmlConsulta instead. transmite saves the outgoing XML, picks the endpoint from
 * the municipality, posts a multipart form with parameter-driven fields and the XML as a file
 * part, saves the reply, checks it with validaRetorno and turns it into a RetornoIPM. The callers
 * then read the first message code of that RetornoIPM to choose a StatusNfse or to throw
 * UnicoMensagemUsuarioException.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm;

import br.telnerio.commons.core.documentosfiscais.unfse.Fatura;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametro;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametros;
import br.telnerio.commons.core.documentosfiscais.unfse.Prestador;
import br.telnerio.commons.core.documentosfiscais.unfse.Rps;
import br.telnerio.commons.core.documentosfiscais.unfse.Servico;
import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;
import br.telnerio.commons.core.documentosfiscais.unfse.common.ServicoBaseNFSE;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.AbstractEnumSituacaoTributariaNFSe;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.MunicipiosNfseUnico;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.NaturezaOperacao;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusRps;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.TipoImpressao;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.TributacaoServicoNFSe;
import br.telnerio.commons.core.documentosfiscais.unfse.impressao.ImpressaoRpsNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.impressao.RetornoImpressaoRpsNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.Provedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.RetornoProvedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.enums.TributacaoIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream.FormaPagamentoIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream.ItensIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream.ListaIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream.NfIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream.NfseConsultaIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream.NfseIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream.ParcelaIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream.ParcelasIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream.PesquisaIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream.PrestadorIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream.RetornoIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream.TomadorIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.util.MultipartUtility;
import br.telnerio.commons.core.documentosfiscais.unfse.util.SignatureNFSe;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalAIDF;
import br.telnerio.commons.modulo.notafiscal.nfse.ListenerProcessoNfse;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.StaxDriver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.XorStringDecoderB;

/**
 * Extends ServicoBaseNFSE, whose getTransmissor supplies the file storage used to save every
 * request and reply. Many Provedor operations here have no IPM behaviour and return null, false or
 * 0.
 */
public class ProvedorIPM extends ServicoBaseNFSE implements Provedor {

    /**
     * URL usada quando o município não define URL de produção
     */
    private static String URL = "";

    /**
     * Passes the transmitter up to ServicoBaseNFSE, where getTransmissor later reads it back for
     * file storage in transmite.
     */
    public ProvedorIPM(TransmissorNfseLocal transmissor) {
        super(transmissor);
    }

    @Override
    public NaturezaOperacao[] getNaturezaOperacao() {
        // No natureza de operação list is offered, so callers receive null rather than an empty
        // array.
        return null;
    }

    @Override
    public RetornoProvedor enviarRps(ListenerProcessoNfse listenerProcessoNfse,
                                     Proxy proxy, SignatureNFSe signatureNFSe, Parametros parametros, Prestador prestador,
                                     List<Rps> rpss) throws UnicoMensagemUsuarioException {
        // Only the first Rps is sent and any further elements of rpss are ignored. An empty list
        // makes get(0) throw IndexOutOfBoundsException.
        Rps rps = rpss.get(0);
        // Passing false selects emission, so the observation comes from the Rps and payment
        // parcels may be added.
        String xml = montaNFSe(parametros, prestador, rps, false);

        // Signing depends on a parameter matching a fixed value. A failed getString here
        // propagates as UnicoMensagemUsuarioException, unlike the guarded parameter reads in
        // montaNFSe.
        if (parametros.getString(XorStringDecoderB.decryptWithFixedKey(""))
                .equals("")) {
            xml = signatureNFSe.assinarDocumento(xml, XorStringDecoderB
                    .decryptWithFixedKey(""));
        }

        // The destination name joins a constant prefix with the invoice number. transmite uses it
        // in the names of both the saved request file and the saved reply file.
        RetornoIPM r = transmite(prestador, proxy, parametros, xml,
                XorStringDecoderB.decryptWithFixedKey("")
                        + rps.getNumeroNotaFiscal());

        StringBuilder sbMsg = new StringBuilder();
        // A null code list means the reply carried no message. That case is turned into an
        // exception in the else branch instead of a status.
        if (r.getMensagem().getCodigo() != null) {
            // All codes are joined with no separator to form the message shown to the user.
            for (String str : r.getMensagem().getCodigo()) {
                sbMsg.append(str);
            }
            // Only the first code decides the outcome: a match with a fixed success code gives
            // AUTORIZADA and any other code gives REJEITADA.
            StatusNfse status =
                    r.getMensagem().getCodigo().get(0).equals(
                            XorStringDecoderB.decryptWithFixedKey(""))
                            ? StatusNfse.AUTORIZADA
                            : StatusNfse.REJEITADA;
            // Number, link and status come from the parsed RetornoIPM. For a reply that transmite
            // could not parse, number and link stay as the synthetic RetornoIPM leaves them.
            return RetornoProvedor.novoRetornoProvedor().comNumero(
                    r.getNumero_nfse()).comMensagem(sbMsg.toString())
                    .comLinkNFSe(r.getLink_nfse()).comStatusNfse(status)
                    .comXmlEnvio(xml).comXmlRetorno(xml);
        } else {
            // Reached only when the reply had no code list at all.
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey(""));
        }
    }

    @Override
    public RetornoProvedor cancelarRps(Proxy proxy, SignatureNFSe signatureNFSe, Parametros parametros,
                                       Prestador prestador, Rps rps, String motivoCancelamento) throws UnicoMensagemUsuarioException {
        // The reason is stored on the Rps first, because montaNFSe reads it back through
        // getMotivoCancelamento when cancelando is true.
        rps.comMotivoCancelamento(motivoCancelamento);
        // Passing true makes the note carry the Rps number, a situation code and the reason, and
        // suppresses parcels and the invoice text.
        String xml = montaNFSe(parametros, prestador, rps, true);

        if (parametros.getString(XorStringDecoderB.decryptWithFixedKey(""))
                .equals("")) {
            xml = signatureNFSe.assinarDocumento(xml, XorStringDecoderB
                    .decryptWithFixedKey(""));
        }

        // Uses a different constant prefix than emission, so cancellation files are saved under
        // their own names for the same invoice number.
        RetornoIPM r = transmite(prestador, proxy, parametros, xml,
                XorStringDecoderB.decryptWithFixedKey("")
                        + rps.getNumeroNotaFiscal());

        StringBuilder sbMsg = new StringBuilder();
        if (r.getMensagem().getCodigo() != null) {
            // Cancellation is accepted when the first code equals one fixed value or starts with
            // another. Any other first code aborts, and the message is all codes joined together.
            if (!r.getMensagem().getCodigo().get(0).equals(
                    XorStringDecoderB.decryptWithFixedKey(""))
                    && !r.getMensagem()
                    .getCodigo()
                    .get(0)
                    .startsWith(
                            XorStringDecoderB.decryptWithFixedKey(""))) {
                for (String str : r.getMensagem().getCodigo()) {
                    sbMsg.append(str);
                }
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderB.decryptWithFixedKey(""),
                        sbMsg.toString());
            }
        } else {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }

        // Getting here means the cancellation was accepted, so the status is fixed rather than
        // taken from the reply codes.
        StatusNfse status = StatusNfse.CANCELADA;
        return RetornoProvedor.novoRetornoProvedor().comNumero(
                r.getNumero_nfse()).comMensagem(
                XorStringDecoderB.decryptWithFixedKey("")).comLinkNFSe(
                r.getLink_nfse()).comStatusNfse(status);
    }

    @Override
    public RetornoProvedor consultarRps(Proxy proxy, SignatureNFSe assinador, Parametros parametros,
                                        Prestador prestador, String numeroLoteRps, String cpfPrestador, String cnpjCpfPrestador, String numeroNfse, 
                                        String numeroRps, String serieRps, Long tipoPrestador, 
                                        String cpfCnpjTomador, LocalDate inscMunicipalTomador) throws UnicoMensagemUsuarioException {
        // The provider's inscrição municipal serves as the cadastro whenever the query is not made
        // by authentication code.
        String cadastroMunicipal = prestador.getInscricaoMunicipal();

        String numero = numeroRps;
        String serie = cpfPrestador;
        // A non-empty NFSe number takes precedence over the RPS number as the value searched for.
        if (!Util.stringNullOrEmpty(numeroNfse)) {
            numero = numeroNfse;
            serie = cpfPrestador;
        }

        // numeroLoteRps is passed as the authentication code. When it is not blank,
        // montaXmlConsulta ignores cadastro, numero and serie.
        String xml = montaXmlConsulta(numeroLoteRps, cadastroMunicipal, numero, serie);
        
        // The saved file names always use numeroRps, even when the query searches by NFSe number.
        RetornoIPM r = transmite(prestador, proxy, parametros, xml, XorStringDecoderB.decryptWithFixedKey("")
                        + numeroRps);

        StringBuilder sbMsg = new StringBuilder();
        if (r.getMensagem().getCodigo() != null) {
            for (String str : r.getMensagem().getCodigo()) {
                sbMsg.append(str);
            }
            // The first code picks AUTORIZADA or REJEITADA, the same way as in enviarRps.
            StatusNfse status =
                    r.getMensagem().getCodigo().get(0).equals(
                            XorStringDecoderB.decryptWithFixedKey(""))
                            ? StatusNfse.AUTORIZADA
                            : StatusNfse.REJEITADA;
            // A situation description equal to a fixed value overrides the code-based status. So a
            // note that was authorized and later cancelled reports CANCELADA.
            if (XorStringDecoderB.decryptWithFixedKey("").equals(
                    r.getSituacao_descricao_nfse())) {
                status = StatusNfse.CANCELADA;
            }
            // Unlike send and cancel, this result also carries the authenticity verification code
            // from the reply.
            return RetornoProvedor.novoRetornoProvedor().comNumero(
                    r.getNumero_nfse()).comMensagem(sbMsg.toString())
                    .comLinkNFSe(r.getLink_nfse()).comCodigoAutenticidade(
                            r.getCod_verificador_autenticidade()).comStatusNfse(
                            status);
        } else {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey(""));
        }
    }

    /**
     * Converts an Rps and its Prestador into the IPM nfse XML. The XML has a tomador block, one
     * list item per Servico and note totals summed over the services. When emitting, it can also
     * have payment parcels and an observation text that lists the invoices. Parameter reads here
     * fall back to defaults when they throw, so a missing parameter never aborts the build.
     */
    private String montaNFSe(Parametros parametros, Prestador prestador, Rps rps, boolean cancelando)
            throws UnicoMensagemUsuarioException {
        TomadorIPM tomador = new TomadorIPM();
        boolean tomadorExterior = false;
        String tipoTomador = "";

        // A tomador whose country differs from a fixed value is treated as abroad. A null getPais
        // throws NullPointerException here.
        tomadorExterior = !rps.getTomador().getPais().equalsIgnoreCase("");

        // The abroad case is checked before the legal-person check when choosing the tipo code.
        if (tomadorExterior) {
            tipoTomador = XorStringDecoderB.decryptWithFixedKey("");
        } else if (rps.getTomador().isPessoaJuridica()) {
            tipoTomador = "";
        } else {
            tipoTomador = "";
        }

        PrestadorIPM prestadorIPM = new PrestadorIPM();
        prestadorIPM.setCidade(prestador.getCodigoMunicipio());
        prestadorIPM.setCpfcnpj(prestador.getCpfCnpjSomenteNumeros());

        // A document that is empty or parses to zero, such as "00000000000000", is dropped by
        // setting it to null. A non-numeric value makes Long.valueOf throw NumberFormatException.
        if (Util.stringNullOrEmpty(prestador.getCpfCnpjSomenteNumeros())
                || Long.valueOf(prestador.getCpfCnpjSomenteNumeros()).compareTo(
                Long.valueOf(0L)) == 0) {
            prestadorIPM.setCpfcnpj(null);
        }

        // Preenche tomador
        tomador.setBairro(rps.getTomador().getBairro());
        tomador.setCep(rps.getTomador().getCep());
        tomador.setCidade(rps.getTomador().getCodigoMunicipio());
        tomador.setComplemento(rps.getTomador().getComplemento());
        tomador.setCpfcnpj(rps.getTomador().getCpfCnpjSomenteNumeros());
        tomador.setDdd_fax(rps.getTomador().getDddFax());
        tomador
                .setDdd_fone_comercial(rps.getTomador().getDddTelefoneComercial());
        tomador.setEmail(rps.getTomador().getEmail());

        // The state is sent only for a tomador abroad; otherwise the estado field is left unset.
        if (tomadorExterior) {
            tomador.setEstado(rps.getTomador().getEstado());
        }

        tomador.setFone_comercial(rps.getTomador().getTelefoneComercial());
        tomador.setFone_fax(rps.getTomador().getFax());
        tomador.setIe(rps.getTomador().getInscricaoEstadual());
        tomador.setLogradouro(rps.getTomador().getLogradouro());
        tomador.setNome_razao_social(rps.getTomador().getRazaoSocial());
        tomador.setNumero_residencia(rps.getTomador().getNumero());
        tomador.setPais(rps.getTomador().getPais());
        tomador.setSobrenome_nome_fantasia(rps.getTomador().getNomeFantasia());
        tomador.setTipo(tipoTomador);

        // Preenche itens
        ItensIPM itensIPM = new ItensIPM();
        List<ListaIPM> listaItensIPM = new ArrayList<ListaIPM>();

        // Running totals over all services. After the loop, each total fills the matching note
        // field.
        BigDecimal totalValor = BigDecimal.ZERO;
        BigDecimal totalIr = BigDecimal.ZERO;
        BigDecimal totalInss = BigDecimal.ZERO;
        BigDecimal totalCsll = BigDecimal.ZERO;
        BigDecimal totalPis = BigDecimal.ZERO;
        BigDecimal totalCofins = BigDecimal.ZERO;

        for (Servico servico : rps.getServicos()) {
            ListaIPM itemIPM = new ListaIPM();

            itemIPM.setAliquota_item_lista_servico(servico.getAliquotaISS());
            itemIPM.setCodigo_item_lista_servico(servico
                    .getCodigoItemListaServico());
            // Every item gets the same place of service, taken from the Rps rather than from the
            // individual Servico.
            itemIPM.setCodigo_local_prestacao_servico(rps
                    .getCodigoTOMMunicipioPrestacaoServico());
            itemIPM.setDescritivo(servico.getDescricao());
            itemIPM.setSituacao_tributaria(servico.getCodigoSituacaoTributaria());
            itemIPM.setValor_tributavel(servico.getValorBruto());

            // Setando deducão (valor bruto - base de cálculo do ISS)
            TributacaoIPM tributacao;
            // The deduction is set only when the situação tributária code is non-empty and maps to
            // a TributacaoIPM whose tributação is TRIBUTADO. The assignment inside the condition
            // runs only after the emptiness check passes.
            if (!Util.stringNullOrEmpty(servico.getCodigoSituacaoTributaria())
                    && (tributacao = (TributacaoIPM) AbstractEnumSituacaoTributariaNFSe.getPorId(
                    TributacaoIPM.class, servico.getCodigoSituacaoTributaria()))
                    != null
                    && TributacaoServicoNFSe.TRIBUTADO.equals(
                    tributacao.getTributacao())) {
                // Deduction is gross value minus ISS base: a gross value of 1000.00 with a base of
                // 800.00 gives 200.00.
                itemIPM.setValor_deducao(
                        servico.getValorBruto().subtract(servico.getValorBaseCalculoISS()));
            }

            itemIPM.setValor_issrf(servico.getValorIssRetido());
            itemIPM
                    .setTributa_municipio_prestador(servico
                            .isTributaMunicipioPrestador() ? "" : "");
            // Read again for every service. When the parameter cannot be read, the exception is
            // swallowed and unit data is left out.
            boolean preencheUnidade = false;
            try {
                preencheUnidade = parametros.getString(XorStringDecoderB.decryptWithFixedKey(""))
                        .equals("");
            } catch (UnicoMensagemUsuarioException e) {
                preencheUnidade = false;
            }

            if (preencheUnidade) {
                itemIPM.setUnidade_codigo(servico.getUnidadeMedida());
                itemIPM.setUnidade_quantidade(servico.getQuantidade());
                // Unit price is gross divided by quantity at scale 10, then rounded to 6 places.
                // For example, 100.00 over 3 gives 33.3333333333 and then 33.333333. A zero
                // quantity makes divide throw ArithmeticException.
                BigDecimal valorUnitario = servico.getValorBruto()
                        .divide(servico.getQuantidade(), 10,
                                RoundingMode.HALF_EVEN);
                itemIPM.setUnidade_valor_unitario(valorUnitario.setScale(
                        6, RoundingMode.HALF_EVEN));
            }

            listaItensIPM.add(itemIPM);
            // Totals use the gross value, so they do not subtract any deduction set on the item.
            totalValor = totalValor.add(servico.getValorBruto());
            totalIr = totalIr.add(servico.getValorRetencaoIR());
            totalInss = totalInss.add(servico.getValorRetencaoINSS());
            totalCsll = totalCsll.add(servico.getValorRetencaoCSLL());
            totalPis = totalPis.add(servico.getValorRetencaoPIS());
            totalCofins = totalCofins.add(servico.getValorRetencaoCOFINS());
        }

        itensIPM.setLista(listaItensIPM);

        // Preenche nota
        NfIPM nf = new NfIPM();
        // When cancelling, the note identifies the existing document by the Rps number and
        // replaces the observation with the cancellation reason.
        if (cancelando) {
            nf.setNumero(rps.getNumero());
            nf.setSituacao("");
            nf.setObservacao(rps.getMotivoCancelamento());
        } else {
            nf.setObservacao(rps.getObservacao());
        }
        // The note totals reuse the sums from the loop, while the discount comes directly from the
        // Rps.
        nf.setValor_total(totalValor);
        nf.setValor_desconto(rps.getValorDescontoTotal());
        nf.setValor_ir(totalIr);
        nf.setValor_inss(totalInss);
        nf.setValor_contribuicao_social(totalCsll);
        nf.setValor_pis(totalPis);
        nf.setValor_cofins(totalCofins);

        // Montando parcelas
        boolean incluirParcelas = false;
        boolean incluirTextoOutrasFaturas = false;
        int tipoPagamento = 0;

        // If the parcels parameter cannot be read, parcels default to included. The other-invoices
        // text defaults to off in the same situation.
        try {
            incluirParcelas = parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals(
                    "");
        } catch (UnicoMensagemUsuarioException e) {
            // Usa opcao default
            incluirParcelas = true;
        }

        try {
            incluirTextoOutrasFaturas = parametros.getString(XorStringDecoderB.decryptWithFixedKey(""))
                    .equals("");
        } catch (UnicoMensagemUsuarioException e) {
            incluirTextoOutrasFaturas = false;
        }

        FormaPagamentoIPM formaPagamentoIPM = null;
        // Parcels and invoice text are built only when emitting and at least one of the two
        // options is on.
        if (!cancelando && (incluirParcelas || incluirTextoOutrasFaturas)) {
            // Verifica se existem parcelas a serem enviadas
            if (rps.getFaturas().size() > 0) {
                // The parcel container is created even when parcels are off, but it is attached to
                // the XML only through formaPagamento further down.
                ParcelasIPM parcelasIPM = new ParcelasIPM();
                StringBuilder sbOutrasFaturas = new StringBuilder();

                if (rps.getFaturas().size() == 0) {
                    tipoPagamento = 1;
                } else {
                    tipoPagamento = 2;
                }

                // Each Fatura can add a parcel and, separately, a text entry. Invoices marked à
                // vista are left out of the text only.
                for (Fatura fatura : rps.getFaturas()) {
                    if (incluirParcelas) {
                        ParcelaIPM parcelaIPM = new ParcelaIPM();
                        if (tipoPagamento == 0 && fatura.isCartaoDebito()) {
                            tipoPagamento = 4;
                        } else if (tipoPagamento == 0 && fatura.isCartaoCredito()) {
                            tipoPagamento = 5;
                        }

                        // Each parcel carries the due date, the sequence number and the value of
                        // its Fatura.
                        parcelaIPM.setData_vencimento(fatura.getDataVencimento());

                        parcelaIPM.setNumero(fatura.getSequencia());
                        parcelaIPM.setValor(fatura.getValor());
                        parcelasIPM.addParcela(parcelaIPM);
                    }
                    // Entries after the first start with a separator constant. Each entry holds
                    // the invoice number, the due date in a constant pattern and the value
                    // formatted by Util.formataNumero.
                    if (incluirTextoOutrasFaturas && !fatura.isaVista()) {
                        if (sbOutrasFaturas.length() > 0) {
                            sbOutrasFaturas.append(XorStringDecoderB.decryptWithFixedKey(""));
                        }
                        sbOutrasFaturas.append(XorStringDecoderB.decryptWithFixedKey("")).append(fatura.getNumero()).append(XorStringDecoderB.decryptWithFixedKey(""))
                                .append(
                                        Util.formataDataHora(fatura
                                                        .getDataVencimento(),
                                                XorStringDecoderB.decryptWithFixedKey(""))).append(
                                XorStringDecoderB.decryptWithFixedKey("")).append(
                                Util.formataNumero(fatura.getValor(), ""));
                    }
                }
                // The invoice text goes after any existing observation. A separator is inserted
                // only when an observation already existed.
                if (sbOutrasFaturas.length() > 0) {
                    String observacao = nf.getObservacao();
                    if (!Util.stringNullOrEmpty(observacao)) {
                        observacao += XorStringDecoderB.decryptWithFixedKey("");
                    } else {
                        observacao = "";
                    }
                    nf.setObservacao(observacao + XorStringDecoderB.decryptWithFixedKey("")
                            + sbOutrasFaturas.toString());
                }
                // formaPagamento is filled only when parcels are enabled. Otherwise it stays null
                // and is passed to NfseIPM as null.
                if (incluirParcelas) {
                    formaPagamentoIPM = new FormaPagamentoIPM();
                    formaPagamentoIPM.setTipo_pagamento(tipoPagamento);
                    formaPagamentoIPM.setParcelas(parcelasIPM);
                }
            }
        }

        // All four blocks go into one NfseIPM root. For a cancellation, formaPagamento is always
        // null.
        NfseIPM nfseIPM = new NfseIPM();
        nfseIPM.setItens(itensIPM);
        nfseIPM.setNf(nf);
        nfseIPM.setPrestador(prestadorIPM);
        nfseIPM.setTomador(tomador);
        nfseIPM.setForma_pagamento(formaPagamentoIPM);

        // Serialization is done by XStreamUtil with NfseIPM as the annotated root type.
        return XStreamUtil.toXml(nfseIPM, true, true, NfseIPM.class);
    }

    /**
     * Montar XML para consulta de NFSe.
     *
     * @param numero_lote       quando informado, a consulta é feita pelo código de autenticidade
     * @param cadastroMunicipal
     * @param numero            (numero RPS ou numero NFSe)
     * @param serie
     * @return XML de consulta
     */
    private String montaXmlConsulta(String numero_lote, String cadastroMunicipal, String numero, String serie) {
        // Only one search mode is filled, so the query carries either the authentication code or
        // the cadastro, number and serie.
        NfseConsultaIPM nfseConsultaIPM = new NfseConsultaIPM();
        PesquisaIPM pesquisaIPM = new PesquisaIPM();

        // A blank lot number is handled like null and falls back to the cadastro search.
        if (numero_lote != null && !numero_lote.trim().isEmpty()) {
            pesquisaIPM.setCodigo_autenticidade(numero_lote);
        } else {
            // consultar pelo cadastroMunicipal
            pesquisaIPM.setCadastro(cadastroMunicipal);
            pesquisaIPM.setNumero(numero);
            pesquisaIPM.setSerie(serie);
        }

        nfseConsultaIPM.setPesquisaIPM(pesquisaIPM);

        // Serialized the same way as the emission XML, with NfseConsultaIPM as the root type.
        return XStreamUtil.toXml(nfseConsultaIPM, true, true,
                NfseConsultaIPM.class);
    }

    /**
     * Grava o XML de envio, transmite-o ao webservice do município e grava e interpreta o retorno.
     *
     * @param prestador
     * @param proxy
     * @param parametros
     * @param xml
     * @param nomeDestino
     * @return retorno da IPM
     * @throws UnicoMensagemUsuarioException
     */
    private RetornoIPM transmite(Prestador prestador, Proxy proxy,
                                 Parametros parametros, String xml, String nomeDestino)
            throws UnicoMensagemUsuarioException {

        // One timestamp is taken before sending, so the request file and the reply file share the
        // same suffix and can be paired.
        String dataHora = Util.formataDataHora(DataHoraFactory.getDataHora(),
                "");
        // The request is saved before any network call, so it is kept even when sending or a
        // parameter read fails.
        getTransmissor().getFileStorage().saveFileXML(
                getDiretorioXML(parametros),
                XorStringDecoderB.decryptWithFixedKey("") + nomeDestino + XorStringDecoderB.decryptWithFixedKey("")
                        + dataHora + XorStringDecoderB.decryptWithFixedKey(""), xml);

        String urlWebService = null;
        // Primeiro verifica pelo código IBGE do município
        MunicipiosNfseUnico municipio = MunicipiosNfseUnico
                .getPorCodigoIBGE(prestador.getCodigoIBGEMunicipio());

        // An unknown IBGE code, or a municipality with no production URL, falls back to the static
        // URL field.
        if (municipio != null) {
            // recupera a URL de produção do município
            urlWebService = municipio.getUrlProducao();
        }

        if ((Util.stringNullOrEmpty(urlWebService))) {
            urlWebService = URL;
        }

        // This string becomes the file name of the uploaded part. It joins the provider's digits,
        // a constant, the current time in a constant format and a suffix.
        String cpfCnpjPrestador = prestador.getCpfCnpjSomenteNumeros() + XorStringDecoderB.decryptWithFixedKey("")
                + Util.formataDataHora(DataHoraFactory.getDataHora(),
                XorStringDecoderB.decryptWithFixedKey("")) + XorStringDecoderB.decryptWithFixedKey("");
        String charset = "";
        // The XML is posted as a multipart form with one extra header.
        MultipartUtility multipartUtility = new MultipartUtility(
                urlWebService, charset);
        multipartUtility
                .addHeaderField(XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey(""));
        // The three form fields take their values from parameters. If one is missing, getString
        // throws and the send stops after the request file was already saved.
        multipartUtility.addFormField(XorStringDecoderB.decryptWithFixedKey(""),
                parametros.getString(XorStringDecoderB.decryptWithFixedKey("")));
        multipartUtility.addFormField(XorStringDecoderB.decryptWithFixedKey(""),
                parametros.getString(XorStringDecoderB.decryptWithFixedKey("")));
        multipartUtility.addFormField(XorStringDecoderB.decryptWithFixedKey(""),
                parametros.getString(XorStringDecoderB.decryptWithFixedKey("")));
        multipartUtility.addFilePart(XorStringDecoderB.decryptWithFixedKey(""), cpfCnpjPrestador, xml);
        // finish sends the request and returns the reply body as a string.
        String xmlRetorno = multipartUtility.finish();

        // The reply is saved before validation, so a rejected reply stays on disk under the
        // request's timestamp.
        getTransmissor().getFileStorage().saveFileXML(
                getDiretorioXML(parametros),
                XorStringDecoderB.decryptWithFixedKey("") + nomeDestino + XorStringDecoderB.decryptWithFixedKey("")
                        + dataHora + XorStringDecoderB.decryptWithFixedKey(""), xmlRetorno);

        // Throws before any parsing when validaRetorno finds more than one match in the reply.
        validaRetorno(xmlRetorno);

        // Only a reply that contains a marker constant is mapped from XML. Any other reply becomes
        // the single code of a synthetic message, so callers still find a non-null code list.
        if (xmlRetorno.contains(XorStringDecoderB.decryptWithFixedKey(""))) {
            XStream xstream = new XStream(new StaxDriver());
            // Default security is set up and only types under RetornoIPM's package and its
            // subpackages are allowed, so XStream refuses any other class the reply names.
            XStream.setupDefaultSecurity(xstream);
            xstream.allowTypesByWildcard(new String[]{
                    RetornoIPM.class.getPackage().getName() + ".**"});
            xstream.processAnnotations(RetornoIPM.class);
            // Elements that RetornoIPM does not map are skipped instead of making fromXML fail.
            xstream.ignoreUnknownElements();
            RetornoIPM r = (RetornoIPM) xstream.fromXML(xmlRetorno);
            return r;
        } else {
            RetornoIPM.Mensagem mensagem = new RetornoIPM.Mensagem();
            mensagem.setCodigo(Collections.singletonList(xmlRetorno));
            RetornoIPM retorno = new RetornoIPM();
            retorno.setMensagem(mensagem);
            // The synthetic reply also gets a fixed situation description, which consultarRps
            // compares when deciding whether to report CANCELADA.
            retorno.setSituacao_descricao_nfse(XorStringDecoderB.decryptWithFixedKey(""));
            return retorno;
        }
    }

    @Override
    public RetornoImpressaoRpsNfse imprimirNFSe(Rps rps, Prestador prestador,
                                                SignatureNFSe signatureNFSe, Parametros parametros)
            throws UnicoMensagemUsuarioException {
        // An Rps with NORMAL status prints as an RPS and any other status prints as an NFSe. A
        // null getStatusRps throws NullPointerException.
        return ImpressaoRpsNfse.getInstance().imprimir(rps, prestador,
                parametros,
                rps.getStatusRps()
                        .equals(StatusRps.NORMAL)
                        ? TipoImpressao.RPS
                        : TipoImpressao.NFSE);
    }

    @Override
    public List<RetornoProvedor> processarRetornoLote(String retornoLote)
            throws UnicoMensagemUsuarioException {
        // Lot reply processing has no IPM behaviour here and yields null.
        return null;
    }

    @Override
    public List<NotaFiscalAIDF> importarArquivoAIDF(List<String> arquivos)
            throws UnicoMensagemUsuarioException {
        // AIDF import has no IPM behaviour here and yields null whatever files are given.
        return null;
    }

    @Override
    public Parametro[] getParametro() {
        // Declares ten parameters, each built from three values. The last seven take a literal
        // second argument instead of a XorStringDecoderB value.
        return new Parametro[]{

                new Parametro(
                        XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey("")),
                new Parametro(
                        XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey("")),
                new Parametro(
                        XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey("")),
                new Parametro(
                        XorStringDecoderB.decryptWithFixedKey(""),
                        "",
                        XorStringDecoderB.decryptWithFixedKey("")),
                new Parametro(
                        XorStringDecoderB.decryptWithFixedKey(""),
                        "",
                        XorStringDecoderB.decryptWithFixedKey("")),
                new Parametro(
                        XorStringDecoderB.decryptWithFixedKey(""),
                        "",
                        XorStringDecoderB.decryptWithFixedKey("")),
                new Parametro(
                        XorStringDecoderB.decryptWithFixedKey(""),
                        "",
                        XorStringDecoderB.decryptWithFixedKey("")),
                new Parametro(
                        XorStringDecoderB.decryptWithFixedKey(""),
                        "",
                        XorStringDecoderB.decryptWithFixedKey("")),
                new Parametro(
                        XorStringDecoderB.decryptWithFixedKey(""),
                        "",
                        XorStringDecoderB.decryptWithFixedKey("")),
                new Parametro(
                        XorStringDecoderB.decryptWithFixedKey(""),
                        "",
                        XorStringDecoderB.decryptWithFixedKey("")),

        };
    }

    @Override
    public boolean isCodigoMunicipalServicoObrigatorio() {
        // The municipal service code is not required for this provider.
        return false;
    }

    @Override
    public boolean isInscricaoMunicipalEventualObrigatorio() {
        return false;
    }

    @Override
    public int getTamanhoInformacaoAdicionalServico() {
        // Zero is returned as the size of the additional service information.
        return 0;
    }

    @Override
    public Class getClasseEnumMotivoCancelamento() {
        // No cancellation reason enum exists; cancelarRps sends the free-text reason instead.
        return null;
    }

    @Override
    public RetornoProvedor inutilizarNumeracao(Proxy proxy, SignatureNFSe assinador, Parametros parametros,
                                               Prestador prestador, String serieString, String numeroInicio,
                                               String numeroFim) throws UnicoMensagemUsuarioException {
        // Number invalidation has no IPM behaviour and returns null.
        return null;
    }

    @Override
    public String getNomeConfiguracaoAdicional1() {
        return null;
    }

    @Override
    public String getNomeConfiguracaoAdicional2() {
        return null;
    }

    @Override
    public String getNomeConfiguracaoAdicional3() {
        return null;
    }

    @Override
    public Class getClasseEnumConfiguracaoAdicional1(MunicipiosNfseUnico municipio) {
        return null;
    }

    @Override
    public Class getClasseEnumConfiguracaoAdicional2() {
        return null;
    }

    @Override
    public Class getClasseEnumConfiguracaoAdicional3() {
        return null;
    }

    @Override
    public Class getClasseEnumSituacaoTributariaNFSe() {
        // Situação tributária codes resolve against TributacaoIPM, the same enum that montaNFSe
        // uses for the deduction check.
        return TributacaoIPM.class;
    }

    @Override
    public boolean isAgruparItensPorCodigoServico(Parametros parametros) {
        String agrupar = "";
        // A read error is swallowed and replaced by a fallback literal before the comparison, so
        // this method never throws.
        try {
            agrupar = parametros.getString(XorStringDecoderB.decryptWithFixedKey(""));
        } catch (UnicoMensagemUsuarioException e) {
            agrupar = "";
        }
        return agrupar.equals("");
    }

    @Override
    public boolean isAgruparItensPorCodigoServicoNaImpressao(
            Parametros parametros) throws UnicoMensagemUsuarioException {
        // Items are never grouped for printing, whatever the parameters say.
        return false;
    }

    @Override
    public boolean isUtilizaDadosDaObra() {
        return false;
    }

    /**
     * Builds the directory for saved XML from a parameter when it is present and non-empty, and
     * from a constant default otherwise. The result always ends with Util.fileSeparator.
     */
    public String getDiretorioXML(Parametros parametros) throws UnicoMensagemUsuarioException {
        String local = "";
        try {
            local = parametros.getString(XorStringDecoderB.decryptWithFixedKey(""));
        } catch (UnicoMensagemUsuarioException e) {
            local = "";
        }
        // Covers both a read that threw and a parameter stored as empty or null.
        if (Util.stringNullOrEmpty(local)) {
            local = XorStringDecoderB.decryptWithFixedKey("");
        }

        String diretorioXML = local + Util.fileSeparator;
        return diretorioXML;
    }

    public void validaRetorno(String xml) throws UnicoMensagemUsuarioException {
        // An empty or null reply passes without any check.
        if (Util.stringNullOrEmpty(xml)) {
            return;
        }

        // Counts every match of a pattern constant across the whole reply.
        Matcher m = Pattern.compile(XorStringDecoderB.decryptWithFixedKey("")).matcher(xml);
        int countNotaRetornada = 0;
        while (m.find()) {
            countNotaRetornada++;
        }
        // More than one match aborts with a user message; zero or one match passes.
        if (countNotaRetornada > 1) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
    }

}
