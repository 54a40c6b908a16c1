/*
 * Builds the in-memory CT-e XML model for one transport document (ConhecimentoTransporte) so it
 * can be serialized and sent to SEFAZ. gerarXml stores the document and session in fields, picks
 * either the simplified or the normal structure, and fills it through private builders that each
 * map one block: identification, parties, service values, taxes, cargo, transported and previous
 * documents, modal, billing and substitution data. The emitting branch, its state and city, the
 * parties and every child list are loaded lazily into fields on first use, so later builders reuse
 * the same lookups. Missing or inconsistent registry data stops generation with
 * UnicoMensagemUsuarioException. The IBS/CBS tax block comes from the GeradorXMLIbsCbsIs
 * superclass, and the benefit-code lookup can save a change to the document while the XML is being
 * built.
 */
package br.telnerio.commons.modulo.cte;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.documentosfiscais.sefaz.common.pojo.InformacaoResponsavelTecnicoSEFAZ;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.CTeXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.CTeXMLNormal;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.ComponenteCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.DadosCobrancaCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.DadosComplementaresCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.DadosComplementaresCTeInterface;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.DadosDuplicata;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.DadosFatura;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.DestinatarioCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.DetalhamentoCteAnulacao;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.DetalhamentoCteComplementado;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.DocumentoTransporteAnterior;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.DocumentoTransporteAnteriorEletronico;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.DocumentoTransporteAnteriorPapel;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.EmissorDocumentoAnterior;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.EmitenteCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.EnderecoCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.EnderecoEmitenteCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.ExpedidorCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.Icms00CTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.Icms20CTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.Icms45CTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.Icms60CTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.Icms90CTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.IcmsCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.IcmsDesoneradoCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.IcmsDifalCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.IcmsOutraUFCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.IcmsSNCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.IdentificacaoCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.ImpostoCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.InformacaoCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.InformacaoCTeGlobalizado;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.InformacaoCTeNormalSubstituto;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.InformacaoCTeSubstituicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.InformacaoCargaCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.InformacaoDocumentoTransportadoCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.InformacaoIdentificacaoDocumentoTransporteAnterior;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.InformacaoModal;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.InformacaoModalRodoviario;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.InformacaoNFCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.InformacaoNFeCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.InformacaoOutrosDocumentosCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.InformacaoQuantidadeCargaCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.InformacaoSuplementarCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.ObservacaoContribuinteCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RecebedorCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RemetenteCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.Tomador3CTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.Tomador4CTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.TomadorICMSSubstituicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.ValorPrestacaoServicoCte;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.simplificado.CTeXMLSimplificado;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.simplificado.DadosComplementaresCTeSimplificado;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.simplificado.DetalheEntregaCTeSimplificado;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.simplificado.DocumentoAnteriorCTeSimplificado;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.simplificado.EmitenteCTeSimplificado;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.simplificado.IdentificacaoCTeSimplificado;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.simplificado.InformacaoCTeSimplificado;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.simplificado.InformacaoCTeSubstituicaoSimplificado;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.simplificado.InformacaoNFeCTeSimplificado;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.simplificado.TomadorCTeSimplificado;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.simplificado.ValorTotalCteSimplificado;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CfopEstado;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Pais;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoComponente;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoObsContribuinte;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoOutrosDocumentos;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteCarga;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteDocumentoAnterior;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteEmissorDocumentoAnterior;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteEntregaSimplificada;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteNota;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoServicoWebService;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoCte;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TomadorServico;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.VersaoCte;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.domain.pojo.fiscal.BeneficioFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.DocumentoTributavelIbsCbsIs;
import br.telnerio.commons.domain.regranegocio.BeneficioFiscalRN;
import br.telnerio.commons.domain.regranegocio.CfopEstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.ConhecimentoOutrosDocumentosCommonRN;
import br.telnerio.commons.domain.regranegocio.ConhecimentoTransporteCommonRN;
import br.telnerio.commons.domain.regranegocio.ConhecimentoTransporteEmissorDocumentoAnteriorCommonRN;
import br.telnerio.commons.domain.regranegocio.ConhecimentoTransporteNotaCommonRN;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PaisRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoComponenteRN;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoObsContribuinteRN;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoTransporteCargaRN;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoTransporteDocumentoAnteriorSimplificadoRN;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoTransporteEntregaSimplificadaRN;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoTransporteNotaRN;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoTransporteRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;
import br.telnerio.commons.modulo.notafiscal.nfe.GeradorXMLIbsCbsIs;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.tools.recursos.RecursoExternoManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

import unnamed.XorStringDecoderB;

/**
 * Instances hold state: gerarXml replaces only conhecimento and sessao, while every other field is
 * filled once on first use and never reset. Those cached lookups therefore stay tied to the first
 * document an instance processes.
 */
public class GeradorXMLCTe extends GeradorXMLIbsCbsIs {
    private ConhecimentoTransporte conhecimento;
    /**
     * Access key of the document, filled once by getChaveAcesso. The identification builders cut
     * fixed positions out of it (index 35 up to 43, then 43 to the end), so it must hold at least
     * 44 characters.
     */
    private String chaveAcesso;
    private Estado estadoEmitente;
    private Cidade cidadeEmitente;
    /**
     * Issuing branch, loaded from the document's idFilial. Besides its own address and tax data,
     * it carries the CT-e parameters read all over this class: environment, layout version, the
     * responsible-technician flag and the exempt-ICMS flag.
     */
    private Filial emitente;
    /**
     * CNPJ of the emitting branch reduced to digits. It feeds the access key and the emitter
     * block, and it is reused as the CNPJ of sender and receiver in globalized documents.
     */
    private String cnpjEmitente;
    /**
     * Party loaded from idTomadorOutros. It is used for the service taker when the role is OUTROS
     * in the normal layout, and always in the simplified layout.
     */
    private Entidade tomadorOutraEntidade;
    private Entidade remetente;
    private Entidade expedidor;
    private Entidade recebedor;
    private Entidade destinatario;
    /**
     * Document referenced by idConhecimentoOrigem, the one being replaced, annulled or
     * complemented. Its key and its service-taker data drive the substitution and detail blocks.
     */
    private ConhecimentoTransporte conhecimentoOrigem;
    private String chaveConhecimentoOrigem;
    /**
     * Financial event linked to this document. Its destinations become the invoice and
     * installments in getCobranca.
     */
    private EventoFinanceiro eventoFinanceiro;
    /**
     * Child collections of the document. Each is loaded on first access and, except entregas,
     * sorted by id, so the XML lists items in a stable order.
     */
    private List<ConhecimentoComponente> componentes;
    private List<ConhecimentoObsContribuinte> observacoes;
    private List<ConhecimentoOutrosDocumentos> outrosDocumentos;
    private List<ConhecimentoTransporteNota> notasFiscais;
    private List<ConhecimentoTransporteEntregaSimplificada> entregas;
    private List<ConhecimentoTransporteCarga> cargas;
    private List<ConhecimentoTransporteEmissorDocumentoAnterior> emissoresAnteriores;
    /**
     * Layout version, read once from the branch's CT-e parameters. It decides whether the tax
     * regime code, the old substitution fields and the test-environment name variant are emitted.
     */
    private VersaoCte versaoCte;
    /**
     * Session of the current call. It is needed only when buscarCodigoBeneficio saves the document
     * back with a new benefit id.
     */
    private Sessao sessao;

    /**
     * Entry point: stores the document and session first, because every builder reads them through
     * getConhecimento and the lazy getters, then returns a CTeXMLSimplificado or a CTeXMLNormal.
     */
    public CTeXML gerarXml(ConhecimentoTransporte conhecimento, Sessao sessao) throws UnicoMensagemUsuarioException {
        this.conhecimento = conhecimento;
        this.sessao = sessao;
        CTeXML cteXML;
        // The document type alone selects the layout. Simplified documents get a different root
        // block with their own identification, service taker, delivery details and totals.
        if (conhecimento.getTipoCte().isSimplificado()) {
            cteXML = new CTeXMLSimplificado();
            ((CTeXMLSimplificado) cteXML).setInformacaoCTeSimplificado(getInformacaoCTeSimplificado());
        } else {
            cteXML = new CTeXMLNormal();
            ((CTeXMLNormal) cteXML).setInformacaoCTe(getInformacaoCTe());
        }

        // The supplementary QR-code block is added in the test (homologation) environment, or in
        // any environment once the current date is on or after a fixed cutoff date. It must come
        // after the main block is set, because getInformacaoSuplementar reads the access key back
        // from cteXML.
        if (TipoAmbiente.HOMOLOGACAO.equals(getEmitente().getParametroCTE().getTipoAmbienteCte()) || DataHoraFactory.getData().compareTo(DataHoraFactory.of(2019, 10, 7)) >= 0) {
            cteXML.setInformacaoSuplementarCTe(getInformacaoSuplementar(cteXML));
        }

        return cteXML;
    }

    /**
     * Assembles the main block of a normal-layout CT-e. The identification is set before the
     * responsible-technician block, which reads the environment back from it, and the
     * type-specific part is chosen near the end.
     */
    private InformacaoCTe getInformacaoCTe() throws UnicoMensagemUsuarioException {
        InformacaoCTe informacao = new InformacaoCTe();
        // The concrete class is passed so that the shared getDadosComplementares can create the
        // right subtype by reflection. The result is cast back to DadosComplementaresCTe.
        Class classeDados = DadosComplementaresCTe.class;
        informacao.setVersao(getVersaoCte().getVersaoXml());
        // The key sent in the XML is a fixed text from XorStringDecoderB followed by the access
        // key. The responsible-technician block below takes digits only from this value to get the
        // bare key back.
        informacao.setChave(XorStringDecoderB.decryptWithFixedKey("") + getChaveAcesso());
        informacao.setIdentificacao(getIdentificacao());
        informacao.setDadosComplementares((DadosComplementaresCTe) getDadosComplementares(classeDados));
        informacao.setEmitenteCTe(getEmitenteCTe());
        informacao.setRemetenteCTe(getRemetenteCTe());
        informacao.setExpedidorCTe(getExpedidorCTe());
        informacao.setRecebedorCTe(getRecebedorCTe());
        informacao.setDestinatarioCTe(getDestinatarioCTe());
        informacao.setValorPrestacaoServicoCte(getValorPrestacaoServicoCte());
        informacao.setImposto(getImposto());

        // Only NORMAL and SUBSTITUTO carry the cargo, documents and modal block. ANULACAO_VALORES
        // gets the annulment detail, COMPLEMENTO_VALORES the complement detail, and any other type
        // stops generation with an exception.
        if (!getConhecimento().getTipoCte().equals(TipoCte.NORMAL) && !getConhecimento().getTipoCte().equals(TipoCte.SUBSTITUTO)) {
            if (getConhecimento().getTipoCte().equals(TipoCte.ANULACAO_VALORES)) {
                informacao.setDetalhamentoCteAnulacao(getDetalhamentoCteAnulacao());
            } else if (getConhecimento().getTipoCte().equals(TipoCte.COMPLEMENTO_VALORES)) {
                informacao.setDetalhamentoCteComplementado(getDetalhamentoCteComplementado());
            } else {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey(""));
            }
        } else {
            informacao.setInformacaoNormalSubstituto(getInformacaoNormalSubstituto());
        }

        // The responsible-technician block is added only when the parameter exists and its flag
        // says to send it. It receives the environment taken from the identification already built
        // and the key reduced to digits.
        if (getEmitente().getParametroCTE().getEnviarTagResponsavelTecnicoCte() != null && getEmitente().getParametroCTE().getEnviarTagResponsavelTecnicoCte().isEnviarTag()) {
            informacao.setInformacaoResponsavelTecnicoSEFAZ(new InformacaoResponsavelTecnicoSEFAZ(getEmitente().getParametroCTE().getEnviarTagResponsavelTecnicoCte(), informacao.getIdentificacao().getTipoAmbiente().getTipoAmbienteNfe(), Util.apenasNumeros(informacao.getChave())));
        }

        return informacao;
    }

    /**
     * Assembles the main block of a simplified CT-e. Unlike the normal layout, cargo, delivery
     * details, modal and billing sit directly in this block, and substitution is the only
     * type-specific part.
     */
    private InformacaoCTeSimplificado getInformacaoCTeSimplificado() throws UnicoMensagemUsuarioException {
        InformacaoCTeSimplificado informacao = new InformacaoCTeSimplificado();
        Class classeDados = DadosComplementaresCTeSimplificado.class;
        informacao.setVersao(getVersaoCte().getVersaoXml());
        informacao.setChave(XorStringDecoderB.decryptWithFixedKey("") + getChaveAcesso());
        informacao.setIdentificacao(getIdentificacaoCteSimplificado());
        informacao.setDadosComplementares((DadosComplementaresCTeSimplificado) getDadosComplementares(classeDados));
        informacao.setEmitenteCTe(getEmitenteCTeSimplificado());
        informacao.setTomadorCTeSimplificado(getTomadorCteSimplificado());
        informacao.setInformacaoCargaCTe(getInformacaoCargaCTe());
        informacao.setDetalhes(getDetalhesEntregaCteSimplificado());
        informacao.setModal(getModal());
        informacao.setCobranca(getCobranca());

        // Substitution data is attached only for substitute documents. No annulment or complement
        // branch exists in this layout.
        if (getConhecimento().getTipoCte().isSubstituto()) {
            informacao.setSubstituicao(getInformacaoCTeSubstituicaoSimplificado());
        }

        informacao.setImposto(getImposto());
        informacao.setTotal(getTotalCteSimplificado());

        if (getEmitente().getParametroCTE().getEnviarTagResponsavelTecnicoCte() != null && getEmitente().getParametroCTE().getEnviarTagResponsavelTecnicoCte().isEnviarTag()) {
            informacao.setInformacaoResponsavelTecnicoSEFAZ(new InformacaoResponsavelTecnicoSEFAZ(getEmitente().getParametroCTE().getEnviarTagResponsavelTecnicoCte(), informacao.getIdentificacao().getTipoAmbiente().getTipoAmbienteNfe(), Util.apenasNumeros(informacao.getChave())));
        }

        return informacao;
    }

    /**
     * Validates the route and operation data before anything else: destination state, destination
     * city, origin state, origin city and nature of operation, in that order. The first one
     * missing throws, and only then is the identification block filled.
     */
    private IdentificacaoCTe getIdentificacao() throws UnicoMensagemUsuarioException {
        Estado estadoDestino = EstadoRN.getInstance().buscarPorId(getConhecimento().getIdEstadoDestino());
        Cidade cidadeDestino = CidadeRN.getInstance().buscarPorId(getConhecimento().getIdCidadeDestino());
        if (estadoDestino == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        } else if (cidadeDestino == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        } else {
            Estado estadoOrigem = EstadoRN.getInstance().buscarPorId(getConhecimento().getIdEstadoOrigem());
            Cidade cidadeOrigem = CidadeRN.getInstance().buscarPorId(getConhecimento().getIdCidadeOrigem());
            if (estadoOrigem == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            } else if (cidadeOrigem == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            } else {
                NaturezaOperacao naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarPorId(getConhecimento().getIdNaturezaOperacao());
                if (naturezaOperacao == null) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                } else {
                    String naturezaOperacaoCodigo = naturezaOperacao.getCodigo();
                    // The operation code is cut to its first 4 characters and the description to
                    // 60; shorter values pass unchanged. For example, a code "53531" becomes
                    // "5353".
                    if (naturezaOperacaoCodigo.length() > 4) {
                        naturezaOperacaoCodigo = naturezaOperacaoCodigo.substring(0, 4);
                    }

                    String naturezaOperacaoDescricao = naturezaOperacao.getDescricao();
                    if (naturezaOperacaoDescricao.length() > 60) {
                        naturezaOperacaoDescricao = naturezaOperacaoDescricao.substring(0, 60);
                    }

                    // A series equal to a fixed marker string from XorStringDecoderB is replaced
                    // by an empty string, and leading zeros are then stripped from whatever
                    // remains.
                    String serie = getConhecimento().getSerie().equals(XorStringDecoderB.decryptWithFixedKey("")) ? "" : getConhecimento().getSerie();
                    IdentificacaoCTe identificacao = new IdentificacaoCTe();
                    identificacao.setUfEmitente(getEstadoEmitente().getCodigoIbge().toString());
                    // The numeric code is the 8 characters at index 35 up to 43 of the access key,
                    // and the check digit is everything from index 43 onward. A 44-character key
                    // therefore gives an 8-digit code and a single check digit.
                    identificacao.setIdCte(getChaveAcesso().substring(35, 43));
                    identificacao.setCodigoCfop(naturezaOperacaoCodigo);
                    identificacao.setNaturezaOperacao(naturezaOperacaoDescricao);
                    identificacao.setModelo(ModeloNotaFiscal.CONHECIMENTO_TRANSPORTE_ELETRONICO.getId());
                    identificacao.setSerie(Util.tiraZerosDaFrente(serie));
                    identificacao.setNumeroConhecimento(getConhecimento().getNumeroConhecimento());
                    identificacao.setDataHoraEmissao(getConhecimento().getDataHoraEmissao());
                    identificacao.setFormatoImpressao(getConhecimento().getFormatoImpressao());
                    identificacao.setFormaEmissao(getConhecimento().getFormaEmissao().getIdFormaEmissao());
                    identificacao.setDigitoVerificador(getChaveAcesso().substring(43));
                    identificacao.setTipoAmbiente(getEmitente().getParametroCTE().getTipoAmbienteCte());
                    identificacao.setTipoCte(getConhecimento().getTipoCte());
                    // The emission process is always sent as 0, and the application version comes
                    // from UnicoSistema.
                    identificacao.setProcessoEmissao(0);
                    identificacao.setVersaoAplicativo(UnicoSistema.getVersaoParaSefaz());
                    // The globalized indicator is written as 1 for globalized documents only.
                    // Otherwise it stays unset, so the element can be left out.
                    if (getConhecimento().isGlobalizado()) {
                        identificacao.setGlobalizado(1);
                    }

                    // The sending municipality is the emitter's city, while the start and end
                    // municipalities come from the origin and destination looked up above.
                    identificacao.setCodigoMunicipioEnvio(getCidadeEmitente().getCodigoIBGE().toString());
                    identificacao.setDescricaoMunicipioEnvio(getCidadeEmitente().getNome());
                    identificacao.setUfEnvio(getEstadoEmitente().getCodigo());
                    identificacao.setModal(getConhecimento().getModal());
                    identificacao.setTipoServico(getConhecimento().getTipoServico());
                    identificacao.setCodigoMunicipioInicio(cidadeOrigem.getCodigoIBGE().toString());
                    identificacao.setDescricaoMunicipioInicio(cidadeOrigem.getNome());
                    identificacao.setUfInicio(estadoOrigem.getCodigo());
                    identificacao.setCodigoMunicipioFim(cidadeDestino.getCodigoIBGE().toString());
                    identificacao.setDescricaoMunicipioFim(cidadeDestino.getNome());
                    identificacao.setUfFim(estadoDestino.getCodigo());
                    // The pick-up flag is 1 or 0. The pick-up detail is added only when pick-up is
                    // set and the text is non-empty.
                    identificacao.setRetira(getConhecimento().isRetiradaMercadoria() ? 1 : 0);
                    if (getConhecimento().isRetiradaMercadoria() && !Util.stringNullOrEmpty(getConhecimento().getDetalheRetiradaMercadoria())) {
                        identificacao.setDetalhesRetira(getConhecimento().getDetalheRetiradaMercadoria());
                    }

                    // The contributor type of the document is required here. A null value throws
                    // before the service taker is built.
                    TipoContribuinte tipoContribuinte = getConhecimento().getTipoContribuinte();
                    if (tipoContribuinte == null) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                    } else {
                        identificacao.setTipoContribuinte(tipoContribuinte);
                        // With service taker OUTROS, the full party data of a separate entity is
                        // built (tomador4). Any other role sends only the role code (tomador3),
                        // because that party already appears elsewhere in the XML.
                        if (TomadorServico.OUTROS.equals(getConhecimento().getTomadorServico())) {
                            identificacao.setTomador4(getTomadorOutros());
                        } else {
                            Tomador3CTe t3 = new Tomador3CTe();
                            t3.setTomador(getConhecimento().getTomadorServico());
                            identificacao.setTomador3(t3);
                        }

                        // Contingency date and reason are copied only when the issue form is a
                        // contingency one.
                        if (getConhecimento().getFormaEmissao().isContingencia()) {
                            identificacao.setDataHoraContingencia(getConhecimento().getDataHoraContingencia());
                            identificacao.setJustificativaContingencia(getConhecimento().getMotivoContigencia());
                        }

                        return identificacao;
                    }
                }
            }
        }
    }

    /**
     * Same checks and fields as getIdentificacao, but it looks up only the origin and destination
     * states, not cities, and it sets UF codes only for the route. It has no globalized flag and
     * no service taker, which getTomadorCteSimplificado builds as a separate block.
     */
    private IdentificacaoCTeSimplificado getIdentificacaoCteSimplificado() throws UnicoMensagemUsuarioException {
        Estado estadoDestino = EstadoRN.getInstance().buscarPorId(getConhecimento().getIdEstadoDestino());
        if (estadoDestino == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        } else {
            Estado estadoOrigem = EstadoRN.getInstance().buscarPorId(getConhecimento().getIdEstadoOrigem());
            if (estadoOrigem == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            } else {
                NaturezaOperacao naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarPorId(getConhecimento().getIdNaturezaOperacao());
                if (naturezaOperacao == null) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                } else {
                    String naturezaOperacaoCodigo = naturezaOperacao.getCodigo();
                    if (naturezaOperacaoCodigo.length() > 4) {
                        naturezaOperacaoCodigo = naturezaOperacaoCodigo.substring(0, 4);
                    }

                    String naturezaOperacaoDescricao = naturezaOperacao.getDescricao();
                    if (naturezaOperacaoDescricao.length() > 60) {
                        naturezaOperacaoDescricao = naturezaOperacaoDescricao.substring(0, 60);
                    }

                    String serie = getConhecimento().getSerie().equals(XorStringDecoderB.decryptWithFixedKey("")) ? "" : getConhecimento().getSerie();
                    IdentificacaoCTeSimplificado identificacao = new IdentificacaoCTeSimplificado();
                    identificacao.setUfEmitente(getEstadoEmitente().getCodigoIbge().toString());
                    identificacao.setIdCte(getChaveAcesso().substring(35, 43));
                    identificacao.setCodigoCfop(naturezaOperacaoCodigo);
                    identificacao.setNaturezaOperacao(naturezaOperacaoDescricao);
                    identificacao.setModelo(ModeloNotaFiscal.CONHECIMENTO_TRANSPORTE_ELETRONICO.getId());
                    identificacao.setSerie(Util.tiraZerosDaFrente(serie));
                    identificacao.setNumeroConhecimento(getConhecimento().getNumeroConhecimento());
                    identificacao.setDataHoraEmissao(getConhecimento().getDataHoraEmissao());
                    identificacao.setFormatoImpressao(getConhecimento().getFormatoImpressao());
                    identificacao.setFormaEmissao(getConhecimento().getFormaEmissao().getIdFormaEmissao());
                    identificacao.setDigitoVerificador(getChaveAcesso().substring(43));
                    identificacao.setTipoAmbiente(getEmitente().getParametroCTE().getTipoAmbienteCte());
                    identificacao.setTipoCte(getConhecimento().getTipoCte());
                    identificacao.setProcessoEmissao(0);
                    identificacao.setVersaoAplicativo(UnicoSistema.getVersaoParaSefaz());
                    identificacao.setCodigoMunicipioEnvio(getCidadeEmitente().getCodigoIBGE().toString());
                    identificacao.setDescricaoMunicipioEnvio(getCidadeEmitente().getNome());
                    identificacao.setUfEnvio(getEstadoEmitente().getCodigo());
                    identificacao.setModal(getConhecimento().getModal());
                    identificacao.setTipoServico(getConhecimento().getTipoServico());
                    identificacao.setUfInicio(estadoOrigem.getCodigo());
                    identificacao.setUfFim(estadoDestino.getCodigo());
                    identificacao.setRetira(getConhecimento().isRetiradaMercadoria() ? 1 : 0);
                    if (getConhecimento().isRetiradaMercadoria() && !Util.stringNullOrEmpty(getConhecimento().getDetalheRetiradaMercadoria())) {
                        identificacao.setDetalhesRetira(getConhecimento().getDetalheRetiradaMercadoria());
                    }

                    if (getConhecimento().getFormaEmissao().isContingencia()) {
                        identificacao.setDataHoraContingencia(getConhecimento().getDataHoraContingencia());
                        identificacao.setJustificativaContingencia(getConhecimento().getMotivoContigencia());
                    }

                    return identificacao;
                }
            }
        }
    }

    /**
     * Builds the full service-taker block for role OUTROS. The entity, its state, city and country
     * must all exist; the first one missing throws.
     */
    private Tomador4CTe getTomadorOutros() throws UnicoMensagemUsuarioException {
        Entidade entidade = getTomadorOutraEntidade();
        if (entidade == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        } else {
            Estado estado = EstadoRN.getInstance().buscarPorId(entidade.getEndereco().getIdEstado());
            if (estado == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            } else {
                Cidade cidade = CidadeRN.getInstance().buscarPorId(entidade.getEndereco().getIdCidade());
                if (cidade == null) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                } else {
                    Pais pais = PaisRN.getInstance().buscarPorId(entidade.getEndereco().getIdPais());
                    if (pais == null) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                    } else {
                        Tomador4CTe t4 = new Tomador4CTe();
                        t4.setTomador(getConhecimento().getTomadorServico());
                        // A party counts as a legal entity only when tipoPessoa is JURIDICA; a
                        // null tipoPessoa is treated as an individual and gets a CPF.
                        boolean isPessoaJuridica = entidade.getTipoPessoa() != null && entidade.getTipoPessoa().equals(TipoPessoa.JURIDICA);
                        String inscricaoEstadual = Util.apenasNumeros(entidade.getInscricaoEstadual());
                        // For parties whose state code matches a fixed code (compared ignoring
                        // case), the real documents are replaced by a CNPJ of fourteen zeros and
                        // an empty state registration.
                        if (!estado.getCodigo().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
                            if (isPessoaJuridica) {
                                t4.setCnpj(Util.limpaMascara(entidade.getCnpjCpf(), TipoMascara.CNPJ.getId()));
                                // Legal entities: ISENTO sends an empty registration, and
                                // CONTRIBUINTE_ICMS sends the digits even when empty. Because &&
                                // binds tighter than ||, NAO_CONTRIBUINTE sends them only when
                                // non-empty, and any other type leaves the field unset.
                                if (TipoContribuinte.CONTRIBUINTE_ISENTO.equals(entidade.getTipoContribuinte())) {
                                    t4.setInscricaoEstadual("");
                                } else if (TipoContribuinte.CONTRIBUINTE_ICMS.equals(entidade.getTipoContribuinte()) || TipoContribuinte.NAO_CONTRIBUINTE.equals(entidade.getTipoContribuinte()) && !Util.stringNullOrEmpty(inscricaoEstadual)) {
                                    t4.setInscricaoEstadual(inscricaoEstadual);
                                }
                            } else {
                                t4.setCpf(Util.limpaMascara(entidade.getCnpjCpf(), TipoMascara.CPF.getId()));
                                // Individuals send a state registration only when they are ICMS
                                // contributors and have digits on file; otherwise the field stays
                                // unset.
                                if (TipoContribuinte.CONTRIBUINTE_ICMS.equals(entidade.getTipoContribuinte()) && !Util.stringNullOrEmpty(inscricaoEstadual)) {
                                    t4.setInscricaoEstadual(inscricaoEstadual);
                                }
                            }
                        } else {
                            t4.setCnpj("00000000000000");
                            t4.setInscricaoEstadual("");
                        }

                        // In the test environment every party name is replaced by the fixed
                        // homologation name. Otherwise a legal entity uses its company name and an
                        // individual its personal name, and an empty result throws with a message
                        // chosen by person type.
                        String razaoSocial = TipoAmbiente.HOMOLOGACAO.equals(getEmitente().getParametroCTE().getTipoAmbienteCte()) ? this.getRazaoSocialHomologacao() : (isPessoaJuridica ? entidade.getRazaoSocial() : entidade.getNome());
                        if (Util.stringNullOrEmpty(razaoSocial)) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), isPessoaJuridica ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey(""));
                        } else {
                            t4.setRazaoSocial(razaoSocial);
                            // The trade name is added only for legal entities and only when
                            // non-empty.
                            if (isPessoaJuridica && !Util.stringNullOrEmpty(entidade.getNome())) {
                                t4.setNome(entidade.getNome());
                            }

                            // The phone comes from the landline, with the mobile number as
                            // fallback. Both are reduced to digits, and the result is null when
                            // neither has any.
                            t4.setFone(this.buscarTelefone(entidade));
                            // Street, number and district are required, checked in that order.
                            // Complement and postal code are optional and omitted when empty.
                            if (Util.stringNullOrEmpty(entidade.getEndereco().getEndereco())) {
                                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                            } else if (Util.stringNullOrEmpty(entidade.getEndereco().getNumero())) {
                                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                            } else if (Util.stringNullOrEmpty(entidade.getEndereco().getBairro())) {
                                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                            } else {
                                EnderecoCTe enderecoT4 = new EnderecoCTe();
                                enderecoT4.setEndereco(entidade.getEndereco().getEndereco());
                                enderecoT4.setNumero(entidade.getEndereco().getNumero());
                                String complemento = entidade.getEndereco().getComplemento();
                                if (!Util.stringNullOrEmpty(complemento)) {
                                    enderecoT4.setComplemento(complemento);
                                }

                                enderecoT4.setBairro(entidade.getEndereco().getBairro());
                                enderecoT4.setCodigoIbgeCidade(cidade.getCodigoIBGE().toString());
                                enderecoT4.setNomeCidade(cidade.getNome());
                                String cep = Util.apenasNumeros(entidade.getEndereco().getCep());
                                if (!Util.stringNullOrEmpty(cep)) {
                                    enderecoT4.setCep(cep);
                                }

                                enderecoT4.setUf(estado.getCodigo());
                                enderecoT4.setCodigoPais(pais.getCodigoIbge().toString());
                                enderecoT4.setNomePais(pais.getNome());
                                t4.setEndereco(enderecoT4);
                                // The check is made on the full email field, but only the first
                                // address from getPrimeiroEmail is sent.
                                if (!Util.stringNullOrEmpty(entidade.getEmail())) {
                                    t4.setEmail(entidade.getPrimeiroEmail());
                                }

                                return t4;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Service-taker block of the simplified layout. It is built for every simplified document from
     * idTomadorOutros, whatever the service-taker role, so a missing entity throws even when the
     * role is not OUTROS.
     */
    private TomadorCTeSimplificado getTomadorCteSimplificado() throws UnicoMensagemUsuarioException {
        Entidade entidade = getTomadorOutraEntidade();
        if (entidade == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        } else {
            Estado estado = EstadoRN.getInstance().buscarPorId(entidade.getEndereco().getIdEstado());
            if (estado == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            } else {
                Cidade cidade = CidadeRN.getInstance().buscarPorId(entidade.getEndereco().getIdCidade());
                if (cidade == null) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                } else {
                    Pais pais = PaisRN.getInstance().buscarPorId(entidade.getEndereco().getIdPais());
                    if (pais == null) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                    } else {
                        TomadorCTeSimplificado tomador = new TomadorCTeSimplificado();
                        tomador.setTomador(getConhecimento().getTomadorServico());
                        // Unlike the normal layout, the contributor type goes into the
                        // service-taker block here and is required, so a null value throws.
                        TipoContribuinte tipoContribuinte = getConhecimento().getTipoContribuinte();
                        if (tipoContribuinte == null) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                        } else {
                            tomador.setTipoContribuinte(tipoContribuinte);
                            boolean isPessoaJuridica = entidade.getTipoPessoa() != null && entidade.getTipoPessoa().equals(TipoPessoa.JURIDICA);
                            String inscricaoEstadual = Util.apenasNumeros(entidade.getInscricaoEstadual());
                            if (!estado.getCodigo().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
                                if (isPessoaJuridica) {
                                    tomador.setCnpj(Util.limpaMascara(entidade.getCnpjCpf(), TipoMascara.CNPJ.getId()));
                                    // For legal entities only ISENTO (empty) and CONTRIBUINTE_ICMS
                                    // (digits, possibly empty) set the registration;
                                    // NAO_CONTRIBUINTE and other types leave it unset.
                                    if (TipoContribuinte.CONTRIBUINTE_ISENTO.equals(entidade.getTipoContribuinte())) {
                                        tomador.setInscricaoEstadual("");
                                    } else if (TipoContribuinte.CONTRIBUINTE_ICMS.equals(entidade.getTipoContribuinte())) {
                                        tomador.setInscricaoEstadual(inscricaoEstadual);
                                    }
                                } else {
                                    tomador.setCpf(Util.limpaMascara(entidade.getCnpjCpf(), TipoMascara.CPF.getId()));
                                    if (TipoContribuinte.CONTRIBUINTE_ICMS.equals(entidade.getTipoContribuinte()) && !Util.stringNullOrEmpty(inscricaoEstadual)) {
                                        tomador.setInscricaoEstadual(inscricaoEstadual);
                                    }
                                }
                            } else {
                                tomador.setCnpj("00000000000000");
                                tomador.setInscricaoEstadual("");
                            }

                            String razaoSocial = TipoAmbiente.HOMOLOGACAO.equals(getEmitente().getParametroCTE().getTipoAmbienteCte()) ? this.getRazaoSocialHomologacao() : (isPessoaJuridica ? entidade.getRazaoSocial() : entidade.getNome());
                            if (Util.stringNullOrEmpty(razaoSocial)) {
                                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), isPessoaJuridica ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey(""));
                            } else {
                                // Only the company or personal name is sent; this layout has no
                                // separate trade-name field.
                                tomador.setRazaoSocial(razaoSocial);
                                tomador.setFone(this.buscarTelefone(entidade));
                                if (Util.stringNullOrEmpty(entidade.getEndereco().getEndereco())) {
                                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                                } else if (Util.stringNullOrEmpty(entidade.getEndereco().getNumero())) {
                                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                                } else if (Util.stringNullOrEmpty(entidade.getEndereco().getBairro())) {
                                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                                } else {
                                    EnderecoCTe endereco = new EnderecoCTe();
                                    endereco.setEndereco(entidade.getEndereco().getEndereco());
                                    endereco.setNumero(entidade.getEndereco().getNumero());
                                    String complemento = entidade.getEndereco().getComplemento();
                                    if (!Util.stringNullOrEmpty(complemento)) {
                                        endereco.setComplemento(complemento);
                                    }

                                    endereco.setBairro(entidade.getEndereco().getBairro());
                                    endereco.setCodigoIbgeCidade(cidade.getCodigoIBGE().toString());
                                    endereco.setNomeCidade(cidade.getNome());
                                    String cep = Util.apenasNumeros(entidade.getEndereco().getCep());
                                    if (!Util.stringNullOrEmpty(cep)) {
                                        endereco.setCep(cep);
                                    }

                                    endereco.setUf(estado.getCodigo());
                                    endereco.setCodigoPais(pais.getCodigoIbge().toString());
                                    endereco.setNomePais(pais.getNome());
                                    tomador.setEndereco(endereco);
                                    if (!Util.stringNullOrEmpty(entidade.getEmail())) {
                                        tomador.setEmail(entidade.getPrimeiroEmail());
                                    }

                                    return tomador;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null when the document has no additional transport or service text, no observations,
     * no issuing user and no contributor observations, which leaves the optional block out. When a
     * block is needed, it is created by reflection from the class passed in; a failure to create
     * it also returns null.
     */
    private DadosComplementaresCTeInterface getDadosComplementares(Class<?> classeDados) {
        DadosComplementaresCTeInterface dadosComplementares = null;
        boolean possuiInformacoesAdicional = !Util.stringNullOrEmpty(getConhecimento().getInformacaoAdicionalTransporte())
            || !Util.stringNullOrEmpty(getConhecimento().getInformacaoAdicionalServico())
            || !Util.stringNullOrEmpty(getConhecimento().getObservacaoGeral())
            || !Util.stringNullOrEmpty(getConhecimento().getObservacaoFixa())
            || !Util.longNullOuZero(getConhecimento().getIdUsuarioEmissor());

        boolean possuiObservacoesContribuinte = !Util.listNullOrEmpty(getObservacoes());
        if (possuiInformacoesAdicional || possuiObservacoesContribuinte) {
            try {
                // classeDados must be a public class with a no-argument constructor that
                // implements DadosComplementaresCTeInterface; otherwise the reflective call fails
                // or the cast throws.
                dadosComplementares = (DadosComplementaresCTeInterface) classeDados.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                return null;
            }

            if (!Util.stringNullOrEmpty(getConhecimento().getInformacaoAdicionalTransporte())) {
                dadosComplementares.setCaracteristicaAdicionalTransporte(getConhecimento().getInformacaoAdicionalTransporte());
            }

            if (!Util.stringNullOrEmpty(getConhecimento().getInformacaoAdicionalServico())) {
                dadosComplementares.setCaracteristicaAdicionalServico(getConhecimento().getInformacaoAdicionalServico());
            }

            // The issuing user is looked up by id, and the name is cut to at most 20 characters.
            // For example, a 25-character name keeps its first 20 characters, and a user that is
            // not found adds no name.
            Usuario usuario = UsuarioRN.getInstance().buscarPorId(getConhecimento().getIdUsuarioEmissor());
            if (usuario != null) {
                dadosComplementares.setFuncionarioEmissor(usuario.getNome().substring(0, Math.min(usuario.getNome().length(), 20)));
            }

            // General and fixed observations are joined with a space placed before the fixed part.
            // If the general text is empty, the result starts with that space: "ABC" alone gives "
            // ABC". The result is cut to 2000 characters and sent only when non-empty.
            String observacao = (!Util.stringNullOrEmpty(getConhecimento().getObservacaoGeral()) ? getConhecimento().getObservacaoGeral() : "")
                + (!Util.stringNullOrEmpty(getConhecimento().getObservacaoFixa()) ? " " + getConhecimento().getObservacaoFixa() : "");
            if (observacao.length() > 2000) {
                observacao = observacao.substring(0, 2000);
            }

            if (!Util.stringNullOrEmpty(observacao)) {
                dadosComplementares.setObservacoesGerais(observacao);
            }

            // Contributor observations become field/text pairs in id order, since getObservacoes
            // sorts by id. The list is created on the first item only, so no empty list is ever
            // set.
            List<ObservacaoContribuinteCTe> listaObservacoes = null;
            if (!Util.listNullOrEmpty(getObservacoes())) {
                Iterator iterator = getObservacoes().iterator();

                while(true) {
                    if (!iterator.hasNext()) {
                        dadosComplementares.setListaObservacoesContribuinte(listaObservacoes);
                        break;
                    }

                    ConhecimentoObsContribuinte observacaoContribuinte = (ConhecimentoObsContribuinte)iterator.next();
                    if (listaObservacoes == null) {
                        listaObservacoes = new ArrayList<>();
                    }

                    ObservacaoContribuinteCTe obs = new ObservacaoContribuinteCTe();
                    obs.setCampo(observacaoContribuinte.getNomeCampo());
                    obs.setTexto(observacaoContribuinte.getValorCampo());
                    listaObservacoes.add(obs);
                }
            }
        }

        return dadosComplementares;
    }

    /**
     * Maps the emitting branch into the emitter block. The phone passes through the String
     * overload of buscarTelefone and ends up null when it has no digits.
     */
    private EmitenteCTe getEmitenteCTe() throws UnicoMensagemUsuarioException {
        EmitenteCTe emitente = new EmitenteCTe();
        emitente.setCnpj(this.getCnpjEmitente());
        emitente.setInscricaoEstadual(Util.apenasNumeros(this.getEmitente().getInscricaoEstadual()));
        emitente.setRazaoSocial(this.getEmitente().getRazaoSocialCompleta());
        emitente.setNome(this.getEmitente().getNome());
        EnderecoEmitenteCTe endereco = new EnderecoEmitenteCTe();
        emitente.setEndereco(endereco);
        endereco.setEndereco(this.getEmitente().getEndereco());
        endereco.setNumero(this.getEmitente().getNumero());
        if (!Util.stringNullOrEmpty(this.getEmitente().getComplemento())) {
            endereco.setComplemento(this.getEmitente().getComplemento());
        }

        endereco.setBairro(this.getEmitente().getBairro());
        endereco.setCodigoIbgeCidade(this.getCidadeEmitente().getCodigoIBGE().toString());
        endereco.setNomeCidade(this.getCidadeEmitente().getNome());
        endereco.setCep(Util.apenasNumeros(this.getEmitente().getCep()));
        endereco.setUf(this.getEstadoEmitente().getCodigo());
        endereco.setTelefone(this.buscarTelefone(this.getEmitente().getTelefone()));
        // The tax regime code exists only in layout version 4 and later. FilialRN works it out for
        // the branch, the CT-e model and the document type.
        if (VersaoCte.isVersao4OuSuperior(this.getVersaoCte())) {
            emitente.setCodigoRegimeTributario(FilialRN.getInstance().buscarRegimeTributarioNFE(this.getEmitente(), ModeloNotaFiscal.CONHECIMENTO_TRANSPORTE_ELETRONICO, this.getConhecimento().getTipoCte()));
        }

        return emitente;
    }

    /**
     * Same mapping as getEmitenteCTe, but filling the simplified emitter type.
     */
    private EmitenteCTeSimplificado getEmitenteCTeSimplificado() throws UnicoMensagemUsuarioException {
        EmitenteCTeSimplificado emitente = new EmitenteCTeSimplificado();
        emitente.setCnpj(this.getCnpjEmitente());
        emitente.setInscricaoEstadual(Util.apenasNumeros(this.getEmitente().getInscricaoEstadual()));
        emitente.setRazaoSocial(this.getEmitente().getRazaoSocialCompleta());
        emitente.setNome(this.getEmitente().getNome());
        EnderecoEmitenteCTe endereco = new EnderecoEmitenteCTe();
        emitente.setEndereco(endereco);
        endereco.setEndereco(this.getEmitente().getEndereco());
        endereco.setNumero(this.getEmitente().getNumero());
        if (!Util.stringNullOrEmpty(this.getEmitente().getComplemento())) {
            endereco.setComplemento(this.getEmitente().getComplemento());
        }

        endereco.setBairro(this.getEmitente().getBairro());
        endereco.setCodigoIbgeCidade(this.getCidadeEmitente().getCodigoIBGE().toString());
        endereco.setNomeCidade(this.getCidadeEmitente().getNome());
        endereco.setCep(Util.apenasNumeros(this.getEmitente().getCep()));
        endereco.setUf(this.getEstadoEmitente().getCodigo());
        endereco.setTelefone(this.buscarTelefone(this.getEmitente().getTelefone()));
        if (VersaoCte.isVersao4OuSuperior(this.getVersaoCte())) {
            emitente.setCodigoRegimeTributario(FilialRN.getInstance().buscarRegimeTributarioNFE(this.getEmitente(), ModeloNotaFiscal.CONHECIMENTO_TRANSPORTE_ELETRONICO, this.getConhecimento().getTipoCte()));
        }

        return emitente;
    }

    /**
     * Sender block. A globalized document without a sender id uses the emitter's CNPJ,
     * registration and address, and the name from getRazaoSocialGlobalizado. Any other case loads
     * the sender entity, and getRemetente throws if it does not exist.
     */
    private RemetenteCTe getRemetenteCTe() throws UnicoMensagemUsuarioException {
        RemetenteCTe remetente = new RemetenteCTe();
        if (this.getConhecimento().isGlobalizado() && Util.longNullOuZero(this.getConhecimento().getIdRemetente())) {
            remetente.setRazaoSocial(this.getRazaoSocialGlobalizado());
            remetente.setCnpj(this.getCnpjEmitente());
            remetente.setInscricaoEstadual(Util.apenasNumeros(this.getEmitente().getInscricaoEstadual()));
            remetente.setEndereco(this.getEnderecoGlobalizado());
            return remetente;
        } else {
            Estado estado = EstadoRN.getInstance().buscarPorId(this.getRemetente().getEndereco().getIdEstado());
            if (estado == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            } else {
                Cidade cidade = CidadeRN.getInstance().buscarPorId(this.getRemetente().getEndereco().getIdCidade());
                if (cidade == null) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                } else {
                    boolean isPessoaJuridica = this.getRemetente().getTipoPessoa() != null && this.getRemetente().getTipoPessoa().equals(TipoPessoa.JURIDICA);
                    String inscricaoEstadual = Util.apenasNumeros(this.getRemetente().getInscricaoEstadual());
                    if (!estado.getCodigo().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
                        if (isPessoaJuridica) {
                            remetente.setCnpj(Util.limpaMascara(this.getRemetente().getCnpjCpf(), TipoMascara.CNPJ.getId()));
                            // Legal entities send an empty registration when ISENTO and the digits
                            // otherwise, even if empty. Individuals send digits only as ICMS
                            // contributors with a value, and an empty registration in every other
                            // case.
                            if (TipoContribuinte.CONTRIBUINTE_ISENTO.equals(this.getRemetente().getTipoContribuinte())) {
                                remetente.setInscricaoEstadual("");
                            } else {
                                remetente.setInscricaoEstadual(inscricaoEstadual);
                            }
                        } else {
                            remetente.setCpf(Util.limpaMascara(this.getRemetente().getCnpjCpf(), TipoMascara.CPF.getId()));
                            if (TipoContribuinte.CONTRIBUINTE_ICMS.equals(this.getRemetente().getTipoContribuinte()) && !Util.stringNullOrEmpty(inscricaoEstadual)) {
                                remetente.setInscricaoEstadual(inscricaoEstadual);
                            } else {
                                remetente.setInscricaoEstadual("");
                            }
                        }
                    } else {
                        remetente.setCnpj("00000000000000");
                        remetente.setInscricaoEstadual("");
                    }

                    String razaoSocial = TipoAmbiente.HOMOLOGACAO.equals(this.getEmitente().getParametroCTE().getTipoAmbienteCte()) ? this.getRazaoSocialHomologacao() : (isPessoaJuridica ? this.getRemetente().getRazaoSocial() : this.getRemetente().getNome());
                    if (Util.stringNullOrEmpty(razaoSocial)) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), isPessoaJuridica ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey(""));
                    } else {
                        remetente.setRazaoSocial(razaoSocial);
                        if (isPessoaJuridica && !Util.stringNullOrEmpty(this.getRemetente().getNome())) {
                            remetente.setNome(this.getRemetente().getNome());
                        }

                        remetente.setFone(this.buscarTelefone(this.getRemetente()));
                        if (!Util.stringNullOrEmpty(this.getRemetente().getEmail())) {
                            remetente.setEmail(this.getRemetente().getPrimeiroEmail());
                        }

                        // The country is looked up only after the name check. An address is built
                        // only when the country exists and street, number and district are filled.
                        Pais pais = PaisRN.getInstance().buscarPorId(this.getRemetente().getEndereco().getIdPais());
                        if (pais == null) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                        } else if (Util.stringNullOrEmpty(this.getRemetente().getEndereco().getEndereco())) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                        } else if (Util.stringNullOrEmpty(this.getRemetente().getEndereco().getNumero())) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                        } else if (Util.stringNullOrEmpty(this.getRemetente().getEndereco().getBairro())) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                        } else {
                            EnderecoCTe endereco = new EnderecoCTe();
                            endereco.setEndereco(this.getRemetente().getEndereco().getEndereco());
                            endereco.setNumero(this.getRemetente().getEndereco().getNumero());
                            String complemento = this.getRemetente().getEndereco().getComplemento();
                            if (!Util.stringNullOrEmpty(complemento)) {
                                endereco.setComplemento(complemento);
                            }

                            endereco.setBairro(this.getRemetente().getEndereco().getBairro());
                            endereco.setCodigoIbgeCidade(cidade.getCodigoIBGE().toString());
                            endereco.setNomeCidade(cidade.getNome());
                            String cep = Util.apenasNumeros(this.getRemetente().getEndereco().getCep());
                            if (!Util.stringNullOrEmpty(cep)) {
                                endereco.setCep(cep);
                            }

                            endereco.setUf(estado.getCodigo());
                            endereco.setCodigoPais(pais.getCodigoIbge().toString());
                            endereco.setNomePais(pais.getNome());
                            remetente.setEndereco(endereco);
                        }
                    }
                }
            }

            return remetente;
        }
    }

    /**
     * Shipper block, optional: it returns null when idExpedidor resolves to no entity. The
     * registration rules match the sender's. The name is set before it is checked, but an empty
     * name still throws before the block is returned.
     */
    private ExpedidorCTe getExpedidorCTe() throws UnicoMensagemUsuarioException {
        ExpedidorCTe expedidor = null;
        if (this.getExpedidor() != null) {
            expedidor = new ExpedidorCTe();
            Estado estado = EstadoRN.getInstance().buscarPorId(this.getExpedidor().getEndereco().getIdEstado());
            if (estado == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            } else {
                boolean isPessoaJuridica = this.getExpedidor().getTipoPessoa() != null && this.getExpedidor().getTipoPessoa().equals(TipoPessoa.JURIDICA);
                String inscricaoEstadual = Util.apenasNumeros(this.getExpedidor().getInscricaoEstadual());
                if (!estado.getCodigo().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
                    if (isPessoaJuridica) {
                        expedidor.setCnpj(Util.limpaMascara(this.getExpedidor().getCnpjCpf(), TipoMascara.CNPJ.getId()));
                        if (TipoContribuinte.CONTRIBUINTE_ISENTO.equals(this.getExpedidor().getTipoContribuinte())) {
                            expedidor.setInscricaoEstadual("");
                        } else {
                            expedidor.setInscricaoEstadual(inscricaoEstadual);
                        }
                    } else {
                        expedidor.setCpf(Util.limpaMascara(this.getExpedidor().getCnpjCpf(), TipoMascara.CPF.getId()));
                        if (TipoContribuinte.CONTRIBUINTE_ICMS.equals(this.getExpedidor().getTipoContribuinte()) && !Util.stringNullOrEmpty(inscricaoEstadual)) {
                            expedidor.setInscricaoEstadual(inscricaoEstadual);
                        } else {
                            expedidor.setInscricaoEstadual("");
                        }
                    }
                } else {
                    expedidor.setCnpj("00000000000000");
                    expedidor.setInscricaoEstadual("");
                }

                String razaoSocial = TipoAmbiente.HOMOLOGACAO.equals(this.getEmitente().getParametroCTE().getTipoAmbienteCte()) ? this.getRazaoSocialHomologacao() : (isPessoaJuridica ? this.getExpedidor().getRazaoSocial() : this.getExpedidor().getNome());
                expedidor.setRazaoSocial(razaoSocial);
                if (Util.stringNullOrEmpty(razaoSocial)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), isPessoaJuridica ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey(""));
                } else {
                    expedidor.setFone(this.buscarTelefone(this.getExpedidor()));
                    if (!Util.stringNullOrEmpty(this.getExpedidor().getEmail())) {
                        expedidor.setEmail(this.getExpedidor().getPrimeiroEmail());
                    }

                    Cidade cidade = CidadeRN.getInstance().buscarPorId(this.getExpedidor().getEndereco().getIdCidade());
                    if (cidade == null) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                    } else {
                        Pais pais = PaisRN.getInstance().buscarPorId(this.getExpedidor().getEndereco().getIdPais());
                        if (pais == null) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                        } else if (Util.stringNullOrEmpty(this.getExpedidor().getEndereco().getEndereco())) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                        } else if (Util.stringNullOrEmpty(this.getExpedidor().getEndereco().getNumero())) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                        } else if (Util.stringNullOrEmpty(this.getExpedidor().getEndereco().getBairro())) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                        } else {
                            EnderecoCTe endereco = new EnderecoCTe();
                            endereco.setEndereco(this.getExpedidor().getEndereco().getEndereco());
                            endereco.setNumero(this.getExpedidor().getEndereco().getNumero());
                            String complemento = this.getExpedidor().getEndereco().getComplemento();
                            if (!Util.stringNullOrEmpty(complemento)) {
                                endereco.setComplemento(complemento);
                            }

                            endereco.setBairro(this.getExpedidor().getEndereco().getBairro());
                            endereco.setCodigoIbgeCidade(cidade.getCodigoIBGE().toString());
                            endereco.setNomeCidade(cidade.getNome());
                            String cep = Util.apenasNumeros(this.getExpedidor().getEndereco().getCep());
                            if (!Util.stringNullOrEmpty(cep)) {
                                endereco.setCep(cep);
                            }

                            endereco.setUf(estado.getCodigo());
                            endereco.setCodigoPais(pais.getCodigoIbge().toString());
                            endereco.setNomePais(pais.getNome());
                            expedidor.setEndereco(endereco);
                        }
                    }
                }
            }
        }

        return expedidor;
    }

    /**
     * Receiver block, optional and built exactly like the shipper: null when no entity is found,
     * with the same registration, name, phone, email and address rules.
     */
    private RecebedorCTe getRecebedorCTe() throws UnicoMensagemUsuarioException {
        RecebedorCTe recebedor = null;
        if (this.getRecebedor() != null) {
            recebedor = new RecebedorCTe();
            Estado estado = EstadoRN.getInstance().buscarPorId(this.getRecebedor().getEndereco().getIdEstado());
            if (estado == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            } else {
                boolean isPessoaJuridica = this.getRecebedor().getTipoPessoa() != null && this.getRecebedor().getTipoPessoa().equals(TipoPessoa.JURIDICA);
                String inscricaoEstadual = Util.apenasNumeros(this.getRecebedor().getInscricaoEstadual());
                if (!estado.getCodigo().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
                    if (isPessoaJuridica) {
                        recebedor.setCnpj(Util.limpaMascara(this.getRecebedor().getCnpjCpf(), TipoMascara.CNPJ.getId()));
                        if (TipoContribuinte.CONTRIBUINTE_ISENTO.equals(this.getRecebedor().getTipoContribuinte())) {
                            recebedor.setInscricaoEstadual("");
                        } else {
                            recebedor.setInscricaoEstadual(inscricaoEstadual);
                        }
                    } else {
                        recebedor.setCpf(Util.limpaMascara(this.getRecebedor().getCnpjCpf(), TipoMascara.CPF.getId()));
                        if (TipoContribuinte.CONTRIBUINTE_ICMS.equals(this.getRecebedor().getTipoContribuinte()) && !Util.stringNullOrEmpty(inscricaoEstadual)) {
                            recebedor.setInscricaoEstadual(inscricaoEstadual);
                        } else {
                            recebedor.setInscricaoEstadual("");
                        }
                    }
                } else {
                    recebedor.setCnpj("00000000000000");
                    recebedor.setInscricaoEstadual("");
                }

                String razaoSocial = TipoAmbiente.HOMOLOGACAO.equals(this.getEmitente().getParametroCTE().getTipoAmbienteCte()) ? this.getRazaoSocialHomologacao() : (isPessoaJuridica ? this.getRecebedor().getRazaoSocial() : this.getRecebedor().getNome());
                recebedor.setRazaoSocial(razaoSocial);
                if (Util.stringNullOrEmpty(razaoSocial)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), isPessoaJuridica ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey(""));
                } else {
                    recebedor.setFone(this.buscarTelefone(this.getRecebedor()));
                    if (!Util.stringNullOrEmpty(this.getRecebedor().getEmail())) {
                        recebedor.setEmail(this.getRecebedor().getPrimeiroEmail());
                    }

                    Cidade cidade = CidadeRN.getInstance().buscarPorId(this.getRecebedor().getEndereco().getIdCidade());
                    if (cidade == null) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                    } else {
                        Pais pais = PaisRN.getInstance().buscarPorId(this.getRecebedor().getEndereco().getIdPais());
                        if (pais == null) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                        } else if (Util.stringNullOrEmpty(this.getRecebedor().getEndereco().getEndereco())) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                        } else if (Util.stringNullOrEmpty(this.getRecebedor().getEndereco().getNumero())) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                        } else if (Util.stringNullOrEmpty(this.getRecebedor().getEndereco().getBairro())) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                        } else {
                            EnderecoCTe endereco = new EnderecoCTe();
                            endereco.setEndereco(this.getRecebedor().getEndereco().getEndereco());
                            endereco.setNumero(this.getRecebedor().getEndereco().getNumero());
                            String complemento = this.getRecebedor().getEndereco().getComplemento();
                            if (!Util.stringNullOrEmpty(complemento)) {
                                endereco.setComplemento(complemento);
                            }

                            endereco.setBairro(this.getRecebedor().getEndereco().getBairro());
                            endereco.setCodigoIbgeCidade(cidade.getCodigoIBGE().toString());
                            endereco.setNomeCidade(cidade.getNome());
                            String cep = Util.apenasNumeros(this.getRecebedor().getEndereco().getCep());
                            if (!Util.stringNullOrEmpty(cep)) {
                                endereco.setCep(cep);
                            }

                            endereco.setUf(estado.getCodigo());
                            endereco.setCodigoPais(pais.getCodigoIbge().toString());
                            endereco.setNomePais(pais.getNome());
                            recebedor.setEndereco(endereco);
                        }
                    }
                }
            }
        }

        return recebedor;
    }

    /**
     * Recipient block, built like the sender, including the globalized fallback to the emitter's
     * data. It also adds the SUFRAMA registration when it has digits.
     */
    private DestinatarioCTe getDestinatarioCTe() throws UnicoMensagemUsuarioException {
        DestinatarioCTe destinatario = new DestinatarioCTe();
        if (this.getConhecimento().isGlobalizado() && Util.longNullOuZero(this.getConhecimento().getIdDestinatario())) {
            destinatario.setRazaoSocial(this.getRazaoSocialGlobalizado());
            destinatario.setCnpj(this.getCnpjEmitente());
            destinatario.setInscricaoEstadual(Util.apenasNumeros(this.getEmitente().getInscricaoEstadual()));
            destinatario.setEndereco(this.getEnderecoGlobalizado());
            return destinatario;
        } else {
            Estado estado = EstadoRN.getInstance().buscarPorId(this.getDestinatario().getEndereco().getIdEstado());
            if (estado == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            } else {
                boolean isPessoaJuridica = this.getDestinatario().getTipoPessoa() != null && this.getDestinatario().getTipoPessoa().equals(TipoPessoa.JURIDICA);
                String inscricaoEstadual = Util.apenasNumeros(this.getDestinatario().getInscricaoEstadual());
                if (!estado.getCodigo().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
                    if (isPessoaJuridica) {
                        destinatario.setCnpj(Util.limpaMascara(this.getDestinatario().getCnpjCpf(), TipoMascara.CNPJ.getId()));
                        if (TipoContribuinte.CONTRIBUINTE_ISENTO.equals(this.getDestinatario().getTipoContribuinte())) {
                            destinatario.setInscricaoEstadual("");
                        } else {
                            destinatario.setInscricaoEstadual(inscricaoEstadual);
                        }
                    } else {
                        destinatario.setCpf(Util.limpaMascara(this.getDestinatario().getCnpjCpf(), TipoMascara.CPF.getId()));
                        if (TipoContribuinte.CONTRIBUINTE_ICMS.equals(this.getDestinatario().getTipoContribuinte()) && !Util.stringNullOrEmpty(inscricaoEstadual)) {
                            destinatario.setInscricaoEstadual(inscricaoEstadual);
                        } else {
                            destinatario.setInscricaoEstadual("");
                        }
                    }
                } else {
                    destinatario.setCnpj("00000000000000");
                    destinatario.setInscricaoEstadual("");
                }

                String razaoSocial = TipoAmbiente.HOMOLOGACAO.equals(this.getEmitente().getParametroCTE().getTipoAmbienteCte()) ? this.getRazaoSocialHomologacao() : (isPessoaJuridica ? this.getDestinatario().getRazaoSocial() : this.getDestinatario().getNome());
                destinatario.setRazaoSocial(razaoSocial);
                if (Util.stringNullOrEmpty(razaoSocial)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), isPessoaJuridica ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey(""));
                } else {
                    destinatario.setFone(this.buscarTelefone(this.getDestinatario()));
                    if (!Util.stringNullOrEmpty(this.getDestinatario().getEmail())) {
                        destinatario.setEmail(this.getDestinatario().getPrimeiroEmail());
                    }

                    Cidade cidade = CidadeRN.getInstance().buscarPorId(this.getDestinatario().getEndereco().getIdCidade());
                    if (cidade == null) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                    } else {
                        Pais pais = PaisRN.getInstance().buscarPorId(this.getDestinatario().getEndereco().getIdPais());
                        if (pais == null) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                        } else {
                            String isuframa = Util.apenasNumeros(this.getDestinatario().getInscricaoSuframa());
                            if (!Util.stringNullOrEmpty(isuframa)) {
                                destinatario.setInscricaoSuframa(isuframa);
                            }

                            if (Util.stringNullOrEmpty(this.getDestinatario().getEndereco().getEndereco())) {
                                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                            } else if (Util.stringNullOrEmpty(this.getDestinatario().getEndereco().getNumero())) {
                                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                            } else if (Util.stringNullOrEmpty(this.getDestinatario().getEndereco().getBairro())) {
                                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                            } else {
                                EnderecoCTe endereco = new EnderecoCTe();
                                endereco.setEndereco(this.getDestinatario().getEndereco().getEndereco());
                                endereco.setNumero(this.getDestinatario().getEndereco().getNumero());
                                String complemento = this.getDestinatario().getEndereco().getComplemento();
                                if (!Util.stringNullOrEmpty(complemento)) {
                                    endereco.setComplemento(complemento);
                                }

                                endereco.setBairro(this.getDestinatario().getEndereco().getBairro());
                                endereco.setCodigoIbgeCidade(cidade.getCodigoIBGE().toString());
                                endereco.setNomeCidade(cidade.getNome());
                                String cep = Util.apenasNumeros(this.getDestinatario().getEndereco().getCep());
                                if (!Util.stringNullOrEmpty(cep)) {
                                    endereco.setCep(cep);
                                }

                                endereco.setUf(estado.getCodigo());
                                endereco.setCodigoPais(pais.getCodigoIbge().toString());
                                endereco.setNomePais(pais.getNome());
                                destinatario.setEndereco(endereco);
                                // The populated recipient is returned here. The globalized branch
                                // above returns early, and every other path throws.
                                return destinatario;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Name used for a globalized sender or recipient: the fixed homologation name in the test
     * environment, otherwise an empty string.
     */
    private String getRazaoSocialGlobalizado() {
        return TipoAmbiente.HOMOLOGACAO.equals(this.getEmitente().getParametroCTE().getTipoAmbienteCte()) ? this.getRazaoSocialHomologacao() : "";
    }

    /**
     * Builds an address from the emitting branch for globalized parties. The country comes from
     * the emitter state's idPais, and a missing country throws.
     */
    private EnderecoCTe getEnderecoGlobalizado() throws UnicoMensagemUsuarioException {
        EnderecoCTe enderecoCTe = new EnderecoCTe();
        enderecoCTe.setEndereco(this.getEmitente().getEndereco());
        enderecoCTe.setNumero(this.getEmitente().getNumero());
        if (!Util.stringNullOrEmpty(this.getEmitente().getComplemento())) {
            enderecoCTe.setComplemento(this.getEmitente().getComplemento());
        }

        enderecoCTe.setBairro(this.getEmitente().getBairro());
        enderecoCTe.setCodigoIbgeCidade(this.getCidadeEmitente().getCodigoIBGE().toString());
        enderecoCTe.setNomeCidade(this.getCidadeEmitente().getNome());
        enderecoCTe.setCep(Util.apenasNumeros(this.getEmitente().getCep()));
        enderecoCTe.setUf(this.getEstadoEmitente().getCodigo());
        Pais pais = PaisRN.getInstance().buscarPorId(this.getEstadoEmitente().getIdPais());
        if (pais == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        } else {
            enderecoCTe.setCodigoPais(pais.getCodigoIbge().toString());
            enderecoCTe.setNomePais(pais.getNome());
            return enderecoCTe;
        }
    }

    /**
     * The total and receivable amounts are rounded to 2 decimals with HALF_EVEN, so 10.125 becomes
     * 10.12 and 10.135 becomes 10.14. Components are added in id order, and the list stays unset
     * when there are none.
     */
    private ValorPrestacaoServicoCte getValorPrestacaoServicoCte() {
        ValorPrestacaoServicoCte valorPrestacao = new ValorPrestacaoServicoCte();
        valorPrestacao.setValorTotalPrestacaoServico(getConhecimento().getValorTotalPrestacaoServicos().setScale(2, RoundingMode.HALF_EVEN));
        valorPrestacao.setValorReceber(getConhecimento().getValorReceber().setScale(2, RoundingMode.HALF_EVEN));
        if (!Util.listNullOrEmpty(getComponentes())) {
            List<ComponenteCTe> listaComponentes = new ArrayList<>();
            Iterator iterator = getComponentes().iterator();

            while (iterator.hasNext()) {
                ConhecimentoComponente componente = (ConhecimentoComponente) iterator.next();
                listaComponentes.add(criarComponente(componente));
            }
            valorPrestacao.setComponentes(listaComponentes);
        }
        return valorPrestacao;
    }

    /**
     * Converts one price component. The description is cut to 15 characters and the value rounded
     * to 2 decimals with HALF_EVEN. It is shared by the normal value block and the simplified
     * delivery details.
     */
    @NotNull
    private ComponenteCTe criarComponente(ConhecimentoComponente componente) {
        String descricaoServico = componente.getDescricaoServico();
        if (descricaoServico.length() > 15) {
            descricaoServico = descricaoServico.substring(0, 15);
        }
        ComponenteCTe c = new ComponenteCTe();
        c.setNome(descricaoServico);
        c.setValor(componente.getValor().setScale(2, RoundingMode.HALF_EVEN));
        return c;
    }

    /**
     * Builds the tax block. The ICMS group is always present. The approximate total tax and the
     * tax-authority note are added only when set, DIFAL only when it has values, and IBS/CBS comes
     * from the superclass.
     */
    private ImpostoCTe getImposto() throws UnicoMensagemUsuarioException {
        ImpostoCTe imposto = new ImpostoCTe();
        imposto.setIcms(this.getIcms());
        if (!Util.bigDecimalNullOrZero(this.getConhecimento().getImpostoAproximado())) {
            imposto.setValorTotalTributos(this.getConhecimento().getImpostoAproximado());
        }

        if (!Util.stringNullOrEmpty(this.getConhecimento().getObservacaoFisco())) {
            imposto.setInformacaoAdicionalFisco(this.getConhecimento().getObservacaoFisco());
        }

        imposto.setDifal(this.getDifal());
        imposto.setIbsCbs(getImpostoIbsCbsNFE(conhecimento));

        // The total document value is set only when the superclass returned an IBS/CBS group. It
        // is the unrounded total service value.
        if (imposto.getIbsCbs() != null) {
            imposto.setValorTotalDFe(conhecimento.getValorTotalPrestacaoServicos());
        }

        return imposto;
    }

    /**
     * Returns null unless the origin or destination ICMS share is non-zero. When built, it copies
     * the bases, rates and values already stored on the document without rounding.
     */
    public IcmsDifalCTe getDifal() {
        IcmsDifalCTe difal = null;
        if (!Util.bigDecimalNullOrZero(this.getConhecimento().getIcmsOrigem()) || !Util.bigDecimalNullOrZero(this.getConhecimento().getIcmsDestino())) {
            difal = new IcmsDifalCTe();
            difal.setBaseIcmsUfTermino(this.getConhecimento().getBaseCalculoIcmsDifal());
            difal.setAliquotaFcpUfTermino(this.getConhecimento().getPercentualIcmsFundoPobreza());
            difal.setAliquotaIcmsUfTermino(this.getConhecimento().getPercentualIcmsDestino());
            difal.setAliquotaInterEstadual(this.getConhecimento().getPercentualIcmsInterestadual());
            difal.setValorFcp(this.getConhecimento().getIcmsFundoPobreza());
            difal.setValorIcmsPartilhaUfTermino(this.getConhecimento().getIcmsDestino());
            difal.setValorIcmsPartilhaUfInicio(this.getConhecimento().getIcmsOrigem());
            // The interstate sharing rate is sent only while the current date is before a fixed
            // cutoff date; after it, the field stays unset.
            if (DataHoraFactory.getData().compareTo(DataHoraFactory.of(2019, 8, 26)) < 0) {
                difal.setAliquotaPartilha(this.getConhecimento().getPercentualPartilhaIcmsEstados());
            }
        }
        return difal;
    }

    /**
     * Picks exactly one ICMS group. Simples Nacional branches win regardless of CST; then CST 00,
     * CST 20, the exempt, untaxed and deferred CSTs (group 45), ST (group 60) and OUTROS
     * (other-state or group 90). Any other CST throws. Amounts are rounded to 2 decimals with
     * HALF_EVEN.
     */
    private IcmsCTe getIcms() throws UnicoMensagemUsuarioException {
        IcmsCTe icms = new IcmsCTe();
        // Holds the chosen group when it can carry exempt-ICMS data. It stays null for Simples
        // Nacional and CST 00, so gerarIcmsDesonerado then does nothing.
        IcmsDesoneradoCTe desonerado = null;
        if (this.getEmitente().isSimplesNacional()) {
            IcmsSNCTe icmsSN = new IcmsSNCTe();
            icmsSN.setCst(this.getConhecimento().getCstIcms());
            icmsSN.setIndicadorSimplesNacional(1);
            icms.setIcmsSN(icmsSN);
        } else if (this.getConhecimento().getCstIcms().equals(CstICMS.TRIBUTADO_INTEGRALMENTE)) {
            Icms00CTe icms00 = new Icms00CTe();
            icms00.setBase(this.getConhecimento().getValorBaseCalculoIcms().setScale(2, RoundingMode.HALF_EVEN));
            icms00.setAliquota(this.getConhecimento().getAliquotaIcms().setScale(2, RoundingMode.HALF_EVEN));
            icms00.setCst(this.getConhecimento().getCstIcms());
            icms00.setValor(this.getConhecimento().getValorIcms().setScale(2, RoundingMode.HALF_EVEN));
            icms.setIcms00(icms00);
        } else if (this.getConhecimento().getCstIcms().equals(CstICMS.REDUCAO_BASE_CALCULO)) {
            Icms20CTe icms20 = new Icms20CTe();
            icms20.setAliquota(this.getConhecimento().getAliquotaIcms().setScale(2, RoundingMode.HALF_EVEN));
            icms20.setBase(this.getConhecimento().getValorBaseCalculoIcms().setScale(2, RoundingMode.HALF_EVEN));
            icms20.setCst(this.getConhecimento().getCstIcms());
            icms20.setPercentualReducaoBase(this.getConhecimento().getPercentualReducaoBaseCalculo().setScale(2, RoundingMode.HALF_EVEN));
            icms20.setValor(this.getConhecimento().getValorIcms().setScale(2, RoundingMode.HALF_EVEN));
            desonerado = icms20;
            icms.setIcms20(icms20);
        } else if (!this.getConhecimento().getCstIcms().equals(CstICMS.ISENTA) && !this.getConhecimento().getCstIcms().equals(CstICMS.NAO_TRIBUTADO) && !this.getConhecimento().getCstIcms().equals(CstICMS.DIFERIMENTO)) {
            if (this.getConhecimento().getCstIcms().equals(CstICMS.SUBSTITUICAO_TRIBUTARIA)) {
                Icms60CTe icms60 = new Icms60CTe();
                icms60.setAliquotaSTRetido(this.getConhecimento().getAliquotaIcms().setScale(2, RoundingMode.HALF_EVEN));
                icms60.setBaseSTRetido(this.getConhecimento().getValorBaseCalculoIcms().setScale(2, RoundingMode.HALF_EVEN));
                icms60.setCst(this.getConhecimento().getCstIcms());
                icms60.setValorCreditoOutorgado(this.getConhecimento().getValorCreditoOutorgadoPresumido().setScale(2, RoundingMode.HALF_EVEN));
                icms60.setValorSTRetido(this.getConhecimento().getValorIcms().setScale(2, RoundingMode.HALF_EVEN));
                desonerado = icms60;
                icms.setIcms60(icms60);
            } else {
                if (!this.getConhecimento().getCstIcms().equals(CstICMS.OUTROS)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                }

                // CST OUTROS goes to the other-state group when the document marks ICMS as due to
                // the origin state; otherwise it uses group 90, which also carries the granted
                // credit.
                if (this.getConhecimento().isIcmsUFOrigem()) {
                    IcmsOutraUFCTe icmsOutraUF = new IcmsOutraUFCTe();
                    icmsOutraUF.setAliquota(this.getConhecimento().getAliquotaIcms().setScale(2, RoundingMode.HALF_EVEN));
                    icmsOutraUF.setBase(this.getConhecimento().getValorBaseCalculoIcms().setScale(2, RoundingMode.HALF_EVEN));
                    icmsOutraUF.setCst(this.getConhecimento().getCstIcms());
                    // The base-reduction rate is sent only when it is greater than zero. A zero
                    // value leaves the field out instead of sending 0.00.
                    if (this.getConhecimento().getPercentualReducaoBaseCalculo().compareTo(BigDecimal.ZERO) > 0) {
                        icmsOutraUF.setPercentualReducaoBase(this.getConhecimento().getPercentualReducaoBaseCalculo().setScale(2, RoundingMode.HALF_EVEN));
                    }

                    icmsOutraUF.setValor(this.getConhecimento().getValorIcms().setScale(2, RoundingMode.HALF_EVEN));
                    desonerado = icmsOutraUF;
                    icms.setIcmsOutraUF(icmsOutraUF);
                } else {
                    Icms90CTe icms90 = new Icms90CTe();
                    icms90.setAliquota(this.getConhecimento().getAliquotaIcms().setScale(2, RoundingMode.HALF_EVEN));
                    icms90.setBase(this.getConhecimento().getValorBaseCalculoIcms().setScale(2, RoundingMode.HALF_EVEN));
                    icms90.setCst(this.getConhecimento().getCstIcms());
                    if (this.getConhecimento().getPercentualReducaoBaseCalculo().compareTo(BigDecimal.ZERO) > 0) {
                        icms90.setPercentualReducaoBase(this.getConhecimento().getPercentualReducaoBaseCalculo().setScale(2, RoundingMode.HALF_EVEN));
                    }

                    icms90.setValor(this.getConhecimento().getValorIcms().setScale(2, RoundingMode.HALF_EVEN));
                    icms90.setValorCreditoOutorgado(this.getConhecimento().getValorCreditoOutorgadoPresumido().setScale(2, RoundingMode.HALF_EVEN));
                    desonerado = icms90;
                    icms.setIcms90(icms90);
                }
            }
        } else {
            Icms45CTe icms45 = new Icms45CTe();
            icms45.setCst(this.getConhecimento().getCstIcms());
            desonerado = icms45;
            icms.setIcms45(icms45);
        }

        // Exempt-ICMS data is attached last, to whichever group was chosen above.
        this.gerarIcmsDesonerado(desonerado);
        return icms;
    }

    /**
     * Fills the exempt value and benefit code only when a group that accepts them exists, the
     * branch parameter asks for exempt ICMS to be sent, the exempt value is non-zero, and a
     * benefit code is found. The emitente field is read directly because getIcms has already
     * loaded it through getEmitente.
     */
    private void gerarIcmsDesonerado(IcmsDesoneradoCTe desonerado) throws UnicoMensagemUsuarioException {
        if (desonerado != null && this.emitente.getParametroCTE().isEnviarICMSDesoneSemDescCte() && !Util.bigDecimalNullOrZero(this.getConhecimento().getValorIcmsDesonerado())) {
            String codigoBeneficio = this.buscarCodigoBeneficio();
            if (!Util.stringNullOrEmpty(codigoBeneficio)) {
                desonerado.setIcmsDesonerado(this.getConhecimento().getValorIcmsDesonerado());
                desonerado.setCodigoBeneficio(codigoBeneficio);
            }
        }

    }

    /**
     * Finds the benefit code through the CFOP-by-state setting for the destination state and the
     * nature of operation. A missing destination state throws. The code is taken only when the
     * setting has an ST value and a benefit id; otherwise an empty string is returned.
     */
    private String buscarCodigoBeneficio() throws UnicoMensagemUsuarioException {
        Estado estado = null;
        if (!Util.longNullOuZero(this.getConhecimento().getIdEstadoDestino())) {
            estado = EstadoRN.getInstance().buscarPorId(this.getConhecimento().getIdEstadoDestino());
        }

        if (estado == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        } else {
            String codigo = "";
            CfopEstado cfopEstado = CfopEstadoCommonRN.getInstance().buscarCfopEstado(estado.getCodigo(), this.conhecimento.getIdNaturezaOperacao());
            BeneficioFiscal beneficioFiscal;
            if (cfopEstado != null && !Util.stringNullOrEmpty(cfopEstado.getSt()) && !Util.longNullOuZero(cfopEstado.getIdBeneficioFiscal())) {
                beneficioFiscal = BeneficioFiscalRN.getInstance().buscarPorId(cfopEstado.getIdBeneficioFiscal());
                if (beneficioFiscal != null) {
                    codigo = beneficioFiscal.getCodigo();
                    // When the benefit found differs from the one stored on the document, the
                    // document is updated and saved through ConhecimentoTransporteRN with the
                    // current session. Building the XML can therefore write to the database.
                    if (!beneficioFiscal.getId().equals(this.conhecimento.getIdBeneficioFiscal())) {
                        this.conhecimento.setIdBeneficioFiscal(beneficioFiscal.getId());
                        ConhecimentoTransporteRN.getInstance().alterar(this.conhecimento, this.sessao);
                    }
                }
            }

            return codigo;
        }
    }

    /**
     * Block for normal and substitute documents: cargo, transported documents, previous documents,
     * modal and billing. Substitution data is added only for SUBSTITUTO, and the globalized note
     * only when getInformacaoCTeGlobalizado returns one.
     */
    private InformacaoCTeNormalSubstituto getInformacaoNormalSubstituto() throws UnicoMensagemUsuarioException {
        InformacaoCTeNormalSubstituto informacao = new InformacaoCTeNormalSubstituto();
        informacao.setInformacaoCargaCTe(this.getInformacaoCargaCTe());
        informacao.setInformacaoDocumentoTransportado(this.getInformacaoDocumentoTransportado());
        informacao.setDocumentoAnterior(this.getDocumentoAnterior());
        informacao.setModal(this.getModal());
        informacao.setCobranca(this.getCobranca());
        if (this.getConhecimento().getTipoCte().equals(TipoCte.SUBSTITUTO)) {
            informacao.setInformacaoCTeSubstituicao(this.getInformacaoCTeSubstituicao());
        }

        informacao.setInformacaoCTeGlobalizado(this.getInformacaoCTeGlobalizado());
        return informacao;
    }

    private InformacaoCargaCTe getInformacaoCargaCTe() {
        InformacaoCargaCTe cargaCTe = new InformacaoCargaCTe();
        // The cargo value is the sum of every note value, every other-document value and the value
        // of every note inside the simplified deliveries, starting from zero. For example, notes
        // of 100.00 and 50.00 plus another document of 25.00 give 175.00.
        cargaCTe.setValorCarga(Stream.of(this.getNotasFiscais().stream().map(ConhecimentoTransporteNota::getValorNota), this.getOutrosDocumentos().stream().map(ConhecimentoOutrosDocumentos::getValorDocumento), this.getEntregas().stream().flatMap((entrega) -> {
            return entrega.getNotasFiscais().stream();
        }).map(ConhecimentoTransporteNota::getValorNota)).flatMap((subItem) -> {
            return subItem;
        }).reduce(BigDecimal.ZERO, BigDecimal::add));
        cargaCTe.setProdutoPredominante(this.getConhecimento().getProdutoPredominante());
        if (!Util.stringNullOrEmpty(this.getConhecimento().getOutrasCaracteristicasCarga())) {
            cargaCTe.setOutrasCaracteristicas(this.getConhecimento().getOutrasCaracteristicasCarga());
        }

        if (this.getCargas() != null) {
            List<InformacaoQuantidadeCargaCTe> quantidades = null;
            Iterator iterator = this.getCargas().iterator();

            while(iterator.hasNext()) {
                ConhecimentoTransporteCarga carga = (ConhecimentoTransporteCarga)iterator.next();
                if (quantidades == null) {
                    quantidades = new ArrayList();
                }

                InformacaoQuantidadeCargaCTe quantidade = new InformacaoQuantidadeCargaCTe();
                // Simplified documents take the unit code from the simplified measure type, while
                // normal ones use the measure type's description.
                if (this.conhecimento.isSimplificado()) {
                    quantidade.setDescricaoUnidadeMedida(carga.getTipoMedidaCargaSimplificada().getId());
                } else {
                    quantidade.setDescricaoUnidadeMedida(carga.getTipoMedidaCarga().getDescricao());
                }

                // Quantities are rounded to 4 decimals with HALF_EVEN, so 1.23456 becomes 1.2346.
                // The list is created on the first load only, so an empty load leaves it null and
                // the element out.
                quantidade.setQuantidadeCarga(carga.getQuantidade().setScale(4, RoundingMode.HALF_EVEN));
                quantidade.setUnidadeMedida(carga.getUnidadeMedida());
                quantidades.add(quantidade);
            }

            cargaCTe.setQuantidades(quantidades);
        }

        // The insured (averbação) value is sent only when it is non-zero.
        if (!Util.bigDecimalNullOrZero(this.getConhecimento().getValorAverbacao())) {
            cargaCTe.setValorCargaAverbacao(this.getConhecimento().getValorAverbacao());
        }

        return cargaCTe;
    }

    /**
     * Returns null when there are neither notes nor other documents. Otherwise NF-e notes are sent
     * as key plus optional PIN, other note models with their full fiscal data, and other documents
     * with their optional fields. Each list stays null when nothing of its kind exists.
     */
    private InformacaoDocumentoTransportadoCTe getInformacaoDocumentoTransportado() {
        InformacaoDocumentoTransportadoCTe informacaoDocumento = null;
        if (!Util.listNullOrEmpty(this.getNotasFiscais()) || !Util.listNullOrEmpty(this.getOutrosDocumentos())) {
            informacaoDocumento = new InformacaoDocumentoTransportadoCTe();
            List<InformacaoNFeCTe> nfes = null;
            List<InformacaoNFCTe> notas = null;
            Iterator iterator = this.getNotasFiscais().iterator();

            // The outer loop runs once: it walks the notes, then the other documents, sets the
            // three lists and leaves through the break.
            while(true) {
                InformacaoNFeCTe nfe;
                while(iterator.hasNext()) {
                    ConhecimentoTransporteNota nota = (ConhecimentoTransporteNota)iterator.next();
                    // Only notes of the NF-e model count as electronic; every other model,
                    // including a null model, is sent in the non-electronic form.
                    if (ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.equals(nota.getModelo())) {
                        if (nfes == null) {
                            nfes = new ArrayList();
                        }

                        nfe = new InformacaoNFeCTe();
                        nfe.setChave(nota.getChaveAcesso());
                        if (!Util.stringNullOrEmpty(nota.getPinSuframa())) {
                            nfe.setPin(nota.getPinSuframa());
                        }

                        nfes.add(nfe);
                    } else {
                        if (notas == null) {
                            notas = new ArrayList();
                        }

                        InformacaoNFCTe nf = new InformacaoNFCTe();
                        if (!Util.stringNullOrEmpty(nota.getNumeroRomaneio())) {
                            nf.setRomaneio(nota.getNumeroRomaneio());
                        }

                        if (!Util.stringNullOrEmpty(nota.getNumeroPedido())) {
                            nf.setPedido(nota.getNumeroPedido());
                        }

                        // Non-electronic notes send the SPED model code and the series without
                        // leading zeros; weight and PIN are added only when present.
                        nf.setModelo(nota.getModelo().getModeloSpedFiscal());
                        nf.setSerie(Util.tiraZerosDaFrente(nota.getSerie()));
                        nf.setNumero(nota.getNumeroNota());
                        nf.setEmissao(nota.getDataEmissaoNota());
                        nf.setBaseCalculoIcms(nota.getBaseICMS());
                        nf.setValorIcms(nota.getValorICMS());
                        nf.setBaseCalculoIcmsSt(nota.getBaseICMSST());
                        nf.setValorIcmsSt(nota.getValorICMSST());
                        nf.setValorProdutos(nota.getValorTotalProdutos());
                        nf.setValorNota(nota.getValorNota());
                        nf.setCfop(nota.getCfop());
                        if (!Util.bigDecimalNullOrZero(nota.getPesoKG())) {
                            nf.setPeso(nota.getPesoKG());
                        }

                        if (!Util.stringNullOrEmpty(nota.getPinSuframa())) {
                            nf.setPin(nota.getPinSuframa());
                        }

                        notas.add(nf);
                    }
                }

                List<InformacaoOutrosDocumentosCTe> outros = null;
                iterator = this.getOutrosDocumentos().iterator();

                while(iterator.hasNext()) {
                    ConhecimentoOutrosDocumentos documentos = (ConhecimentoOutrosDocumentos)iterator.next();
                    if (outros == null) {
                        outros = new ArrayList();
                    }

                    InformacaoOutrosDocumentosCTe outro = new InformacaoOutrosDocumentosCTe();
                    outro.setTipoDocumento(documentos.getDocumentoOriginario());
                    if (!Util.stringNullOrEmpty(documentos.getDescricaoDocumento())) {
                        outro.setDescricaoDocumento(documentos.getDescricaoDocumento());
                    }

                    if (!Util.stringNullOrEmpty(documentos.getNumero())) {
                        outro.setNumeroDocumento(documentos.getNumero());
                    }

                    if (documentos.getDataEmissao() != null) {
                        outro.setEmissaoDocumento(documentos.getDataEmissao());
                    }

                    if (!Util.bigDecimalNullOrZero(documentos.getValorDocumento())) {
                        outro.setValorDocumento(documentos.getValorDocumento());
                    }

                    outros.add(outro);
                }

                informacaoDocumento.setNfes(nfes);
                informacaoDocumento.setNotas(notas);
                informacaoDocumento.setOutrosDocumentos(outros);
                break;
            }
        }

        return informacaoDocumento;
    }

    /**
     * Returns null when the document has no previous-document emitters. Each emitter is added to
     * the result before its checks, and any check failure throws and stops generation.
     */
    private DocumentoTransporteAnterior getDocumentoAnterior() throws UnicoMensagemUsuarioException {
        DocumentoTransporteAnterior documentoTransporte = null;
        if (!Util.listNullOrEmpty(this.getEmissoresAnteriores())) {
            documentoTransporte = new DocumentoTransporteAnterior();
            Iterator iterator = this.getEmissoresAnteriores().iterator();

            while(iterator.hasNext()) {
                ConhecimentoTransporteEmissorDocumentoAnterior emissorConhecimento = (ConhecimentoTransporteEmissorDocumentoAnterior)iterator.next();
                EmissorDocumentoAnterior emissorDocumento = new EmissorDocumentoAnterior();
                documentoTransporte.addEmissor(emissorDocumento);
                Entidade entidade = EntidadeCommonRN.getInstance().buscarPorId(emissorConhecimento.getIdEmissorAnterior());
                if (entidade == null) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                }

                // For each emitter, the entity and its state must exist. Outside the fixed state
                // code, a CPF or CNPJ is required and legal entities also need a state
                // registration; with that code, zero CNPJ and empty registration are used.
                boolean isEmissorPessoaJuridica = entidade.getTipoPessoa() != null && entidade.getTipoPessoa().equals(TipoPessoa.JURIDICA);
                Estado estado = EstadoRN.getInstance().buscarPorId(entidade.getEndereco().getIdEstado());
                if (estado == null) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + (isEmissorPessoaJuridica ? entidade.getRazaoSocial() : entidade.getNome()) + XorStringDecoderB.decryptWithFixedKey(""));
                }

                if (!estado.getCodigo().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
                    if (Util.stringNullOrEmpty(entidade.getCnpjCpf())) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + (isEmissorPessoaJuridica ? entidade.getRazaoSocial() : entidade.getNome()) + XorStringDecoderB.decryptWithFixedKey(""));
                    }

                    if (isEmissorPessoaJuridica) {
                        String inscricaoEstadual = Util.apenasNumeros(entidade.getInscricaoEstadual());
                        if (Util.stringNullOrEmpty(inscricaoEstadual)) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + entidade.getRazaoSocial() + XorStringDecoderB.decryptWithFixedKey(""));
                        }

                        emissorDocumento.setCnpj(Util.limpaMascara(entidade.getCnpjCpf(), TipoMascara.CNPJ.getId()));
                        emissorDocumento.setInscricaoEstadual(inscricaoEstadual);
                        emissorDocumento.setUf(estado.getCodigo());
                    } else {
                        // Individuals send only a CPF; no registration or state code is set for
                        // them.
                        emissorDocumento.setCpf(Util.limpaMascara(entidade.getCnpjCpf(), TipoMascara.CPF.getId()));
                    }
                } else {
                    emissorDocumento.setCnpj("00000000000000");
                    emissorDocumento.setInscricaoEstadual("");
                    emissorDocumento.setUf(estado.getCodigo());
                }

                emissorDocumento.setNome(isEmissorPessoaJuridica ? entidade.getRazaoSocial() : entidade.getNome());
                // Each emitter needs at least one previous document, otherwise generation stops.
                if (Util.listNullOrEmpty(emissorConhecimento.getDocumentosAnteriores())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + (isEmissorPessoaJuridica ? entidade.getRazaoSocial() : entidade.getNome()) + XorStringDecoderB.decryptWithFixedKey(""));
                }

                List<DocumentoTransporteAnteriorEletronico> eletronicos = null;
                List<DocumentoTransporteAnteriorPapel> papeis = null;
                Iterator documentosIterator = emissorConhecimento.getDocumentosAnteriores().iterator();

                // Splits the emitter's documents into electronic ones, sent by CT-e key, and paper
                // ones, sent by type, series, sub-series, number and date. Each non-empty group
                // becomes its own identification entry, electronic first, so an emitter gets one
                // or two entries.
                while(true) {
                    while(true) {
                        if (!documentosIterator.hasNext()) {
                            List<InformacaoIdentificacaoDocumentoTransporteAnterior> identificacoes = new ArrayList(2);
                            if (eletronicos != null) {
                                InformacaoIdentificacaoDocumentoTransporteAnterior iidta = new InformacaoIdentificacaoDocumentoTransporteAnterior();
                                iidta.setDocumentosEletronicos(eletronicos);
                                identificacoes.add(iidta);
                            }

                            if (papeis != null) {
                                InformacaoIdentificacaoDocumentoTransporteAnterior iidta = new InformacaoIdentificacaoDocumentoTransporteAnterior();
                                iidta.setDocumentosPapel(papeis);
                                identificacoes.add(iidta);
                            }

                            emissorDocumento.setIdentificacoes(identificacoes);
                            break;
                        }

                        ConhecimentoTransporteDocumentoAnterior documentoConhecimento = (ConhecimentoTransporteDocumentoAnterior)documentosIterator.next();
                        if (documentoConhecimento.getTipoDocumento().isDocumentoEmPapel()) {
                            DocumentoTransporteAnteriorPapel docPapel = new DocumentoTransporteAnteriorPapel();
                            docPapel.setTipoDocumento(documentoConhecimento.getTipoDocumento());
                            docPapel.setSerie(Util.tiraZerosDaFrente(documentoConhecimento.getSerie()));
                            if (!Util.stringNullOrEmpty(documentoConhecimento.getSubserie())) {
                                docPapel.setSubSerie(documentoConhecimento.getSubserie());
                            }

                            docPapel.setNumero(Util.tiraZerosDaFrente(documentoConhecimento.getNumeroDocumento()));
                            docPapel.setDataEmissao(documentoConhecimento.getDataEmissao());
                            if (papeis == null) {
                                papeis = new ArrayList();
                            }

                            papeis.add(docPapel);
                        } else {
                            DocumentoTransporteAnteriorEletronico docEletronico = new DocumentoTransporteAnteriorEletronico();
                            docEletronico.setChaveCte(documentoConhecimento.getChaveAcesso());
                            if (eletronicos == null) {
                                eletronicos = new ArrayList();
                            }

                            eletronicos.add(docEletronico);
                        }
                    }
                    break;
                }
            }
        }

        return documentoTransporte;
    }

    /**
     * The modal is always road. The branch's national transporter registration must have exactly 8
     * characters, so a 7-character value throws.
     */
    private InformacaoModal getModal() throws UnicoMensagemUsuarioException {
        InformacaoModal informacao = new InformacaoModal();
        informacao.setVersao(getVersaoCte().getVersaoXml());
        String registroAnt = this.getEmitente().getRegistroNacionalTransportador();
        if (registroAnt.length() != 8) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        } else {
            InformacaoModalRodoviario modalRodoviario = new InformacaoModalRodoviario();
            modalRodoviario.setRegistroNacionalTransportador(registroAnt);
            informacao.setModal(modalRodoviario);
            return informacao;
        }
    }

    /**
     * Returns null without a financial event or without destinations. The invoice uses the
     * document number, with the event value as both net and original value.
     */
    private DadosCobrancaCTe getCobranca() {
        DadosCobrancaCTe cobranca = null;
        if (this.getEventoFinanceiro() != null && !Util.listNullOrEmpty(this.getEventoFinanceiro().getListaDestinos())) {
            cobranca = new DadosCobrancaCTe();
            DadosFatura fatura = new DadosFatura();
            fatura.setNumero(this.getConhecimento().getNumeroConhecimento());
            fatura.setValorLiquido(this.getEventoFinanceiro().getValor());
            fatura.setValorOriginal(this.getEventoFinanceiro().getValor());
            cobranca.setFatura(fatura);
            List<DadosDuplicata> duplicatas = new ArrayList<>();
            List<FinanceiroDado> listaDestinos = this.getEventoFinanceiro().getListaDestinos();
            // Destinations are sorted by due date with missing dates first. The sort changes the
            // event's own list in place.
            listaDestinos.sort(Comparator.comparing(FinanceiroDado::getVencimento, Comparator.nullsFirst(Comparator.naturalOrder())));
            Iterator iterator = listaDestinos.iterator();

            while(iterator.hasNext()) {
                FinanceiroDado dado = (FinanceiroDado)iterator.next();
                // Only destinations with no current-account posting id become installments.
                if (Util.longNullOuZero(dado.getIdContaCorrenteLancamento())) {
                    DadosDuplicata duplicata = new DadosDuplicata();
                    duplicata.setNumero(dado.getDocumento());
                    duplicata.setValor(dado.getValor());
                    duplicata.setVencimento(dado.getVencimento());
                    duplicatas.add(duplicata);
                }
            }

            // A non-zero cash amount is appended as the last installment, with a fixed number text
            // and no due date.
            if (!Util.bigDecimalNullOrZero(this.getConhecimento().getValorAVista())) {
                DadosDuplicata duplicata = new DadosDuplicata();
                duplicata.setNumero(XorStringDecoderB.decryptWithFixedKey(""));
                duplicata.setValor(this.getConhecimento().getValorAVista());
                duplicatas.add(duplicata);
            }

            cobranca.setDuplicatas(duplicatas);
        }

        return cobranca;
    }

    /**
     * Always carries the key of the replaced document. Before layout version 4 it also sends the
     * annulment key if present, or else a service-taker block with the taker's CT-e key, falling
     * back to the NF-e key. The changed-taker flag is set only when true.
     */
    private InformacaoCTeSubstituicao getInformacaoCTeSubstituicao() {
        InformacaoCTeSubstituicao informacao = new InformacaoCTeSubstituicao();
        informacao.setChaveCteOriginal(this.getChaveConhecimentoOrigem());
        if (this.versaoCte.getNumeroVersao() < 4) {
            if (!Util.stringNullOrEmpty(this.getConhecimento().getChaveCTeAnulacao())) {
                informacao.setChaveCteAnulacao(this.getConhecimento().getChaveCTeAnulacao());
            } else {
                TomadorICMSSubstituicao tomadorSubstituicao = new TomadorICMSSubstituicao();
                if (!Util.stringNullOrEmpty(this.getConhecimento().getChaveCTeTomador())) {
                    tomadorSubstituicao.setChaveCteTomador(this.getConhecimento().getChaveCTeTomador());
                } else {
                    tomadorSubstituicao.setChaveNfe(this.getConhecimento().getChaveNFeTomador());
                }

                informacao.setTomadorSubstituicao(tomadorSubstituicao);
            }
        }

        if (this.isTomadorAlteradoCteSubstituto()) {
            informacao.setTomadorAlterado(true);
        }

        return informacao;
    }

    /**
     * Simplified substitution sends the replaced key and a changed-taker indicator of 1, which
     * stays unset when the taker did not change.
     */
    private InformacaoCTeSubstituicaoSimplificado getInformacaoCTeSubstituicaoSimplificado() {
        InformacaoCTeSubstituicaoSimplificado informacao = new InformacaoCTeSubstituicaoSimplificado();
        informacao.setChaveCte(this.getChaveConhecimentoOrigem());
        if (this.isTomadorAlteradoCteSubstituto()) {
            informacao.setAlteracaoTomador(1);
        }

        return informacao;
    }

    /**
     * Returns the globalized note only for globalized documents with a non-empty text; otherwise
     * null, which leaves the element out.
     */
    private InformacaoCTeGlobalizado getInformacaoCTeGlobalizado() {
        InformacaoCTeGlobalizado informacao = null;
        if (this.getConhecimento().isGlobalizado() && !Util.stringNullOrEmpty(this.getConhecimento().getObsGlobalizado())) {
            informacao = new InformacaoCTeGlobalizado();
            informacao.setObservacao(this.getConhecimento().getObsGlobalizado());
        }

        return informacao;
    }

    /**
     * Annulment detail: the key of the annulled document and the declaration date stored on this
     * document.
     */
    private DetalhamentoCteAnulacao getDetalhamentoCteAnulacao() {
        DetalhamentoCteAnulacao anulacao = new DetalhamentoCteAnulacao();
        anulacao.setChaveCte(this.getChaveConhecimentoOrigem());
        anulacao.setEmissaoDeclaracao(this.getConhecimento().getDataDeclaracao());
        return anulacao;
    }

    /**
     * Complement detail: only the key of the document being complemented.
     */
    private DetalhamentoCteComplementado getDetalhamentoCteComplementado() {
        DetalhamentoCteComplementado complementado = new DetalhamentoCteComplementado();
        complementado.setChaveCteComplementado(this.getChaveConhecimentoOrigem());
        return complementado;
    }

    /**
     * QR-code text: the URL, then a fixed separator text, the access key read back from the XML,
     * another fixed separator text and the environment id.
     */
    private InformacaoSuplementarCTe getInformacaoSuplementar(CTeXML xml) throws UnicoMensagemUsuarioException {
        StringBuilder sb = (new StringBuilder()).insert(0, this.getUrlQrCode()).append(XorStringDecoderB.decryptWithFixedKey("")).append(xml.getChaveAcesso()).append(XorStringDecoderB.decryptWithFixedKey("")).append(this.getEmitente().getParametroCTE().getTipoAmbienteCte().getId());
        String qrCodeMessage = sb.toString();
        InformacaoSuplementarCTe suplementar = new InformacaoSuplementarCTe();
        suplementar.setQrCode(qrCodeMessage);
        return suplementar;
    }

    /**
     * The QR-code base URL comes from RecursoExternoManager, chosen by web-service type,
     * environment, emitter state code and a fixed key text.
     */
    private String getUrlQrCode() throws UnicoMensagemUsuarioException {
        return RecursoExternoManager.getInstance().buscarLink(TipoServicoWebService.CTE3, this.getEmitente().getParametroCTE().getTipoAmbienteCte(), this.getEstadoEmitente().getCodigo(), XorStringDecoderB.decryptWithFixedKey(""));
    }

    /**
     * One detail per simplified delivery, sorted by id and numbered from 1. For ids 7, 3 and 9, id
     * 3 becomes item 1, 7 item 2 and 9 item 3. A CacheLocal keeps repeated city lookups from
     * hitting the registry again, and a city not found leaves its code and name unset.
     */
    private List<DetalheEntregaCTeSimplificado> getDetalhesEntregaCteSimplificado() {
        CacheLocal cache = new CacheLocal();
        AtomicInteger ordemEntrega = new AtomicInteger(1);
        return this.getEntregas().stream().sorted(Comparator.comparing(ConhecimentoTransporteEntregaSimplificada::getId)).map((item) -> {
            DetalheEntregaCTeSimplificado detalheEntrega = new DetalheEntregaCTeSimplificado();
            detalheEntrega.setNumeroItem(ordemEntrega.getAndIncrement());
            Cidade inicio = cache.getCidade(item.getIdCidadeInicio());
            if (inicio != null) {
                detalheEntrega.setCodigoMunicipioInicio(inicio.getCodigoIBGE().toString());
                detalheEntrega.setNomeMunicipioInicio(inicio.getNome());
            }

            Cidade fim = cache.getCidade(item.getIdCidadeFim());
            if (fim != null) {
                detalheEntrega.setCodigoMunicipioFim(fim.getCodigoIBGE().toString());
                detalheEntrega.setNomeMunicipioFim(fim.getNome());
            }

            detalheEntrega.setValorPrestacao(item.getValorPrestacao());
            detalheEntrega.setValorReceber(item.getValorReceber());
            detalheEntrega.setComponentes(item.getComponentes().stream().map(this::criarComponente).collect(Collectors.toList()));
            // Notes and previous documents are queried per delivery id. They come from registry
            // calls, not from the cached notasFiscais list.
            detalheEntrega.setNfes(ConhecimentoTransporteNotaCommonRN.getInstance().buscarNotasPorEntrega(item.getId()).stream().map((nota) -> {
                return new InformacaoNFeCTeSimplificado(nota.getChaveAcesso());
            }).collect(Collectors.toList()));
            detalheEntrega.setDocumentosAnteriores(ConhecimentoTransporteDocumentoAnteriorSimplificadoRN.getInstance().buscarDocumentosPorEntrega(item.getId()).stream().map((documento) -> {
                return new DocumentoAnteriorCTeSimplificado(documento.getChaveAcesso(), documento.getTipoPrestacao(), documento.getChaveAcessoNFes());
            }).collect(Collectors.toList()));
            return detalheEntrega;
        }).collect(Collectors.toList());
    }

    /**
     * Simplified totals copy the two document amounts without the 2-decimal rounding used in the
     * normal value block.
     */
    private ValorTotalCteSimplificado getTotalCteSimplificado() {
        ValorTotalCteSimplificado t = new ValorTotalCteSimplificado();
        t.setValorReceber(this.getConhecimento().getValorReceber());
        t.setValorTotalPrestacaoServico(this.getConhecimento().getValorTotalPrestacaoServicos());
        return t;
    }

    /**
     * Loaded lazily by document id. A null result is not remembered, so the lookup runs again on
     * each call while none exists.
     */
    private EventoFinanceiro getEventoFinanceiro() {
        if (this.eventoFinanceiro == null) {
            this.eventoFinanceiro = EventoFinanceiroRN.getInstance().buscarPorIdOrigem(this.getConhecimento().getId(), -9);
        }

        return this.eventoFinanceiro;
    }

    /**
     * Loads emitters together with their documents, then sorts the emitters by id and each
     * emitter's documents by id, so repeated generation gives the same order.
     */
    private List<ConhecimentoTransporteEmissorDocumentoAnterior> getEmissoresAnteriores() {
        if (this.emissoresAnteriores == null) {
            this.emissoresAnteriores = ConhecimentoTransporteEmissorDocumentoAnteriorCommonRN.getInstance().buscarListaComDocumentosPorIdConhecimento(this.getConhecimento().getId());
            this.emissoresAnteriores.sort((a, b) -> {
                return Util.compararObjetos(a.getId(), b.getId());
            });
            this.emissoresAnteriores.forEach((item) -> {
                item.getDocumentosAnteriores().sort((a, b) -> {
                    return Util.compararObjetos(a.getId(), b.getId());
                });
            });
        }

        return this.emissoresAnteriores;
    }

    /**
     * Cargo lines of the document, loaded once and sorted by id.
     */
    private List<ConhecimentoTransporteCarga> getCargas() {
        if (this.cargas == null) {
            this.cargas = ConhecimentoTransporteCargaRN.getInstance().buscaListaPorConhecimento(this.getConhecimento().getId());
            this.cargas.sort((a, b) -> {
                return Util.compararObjetos(a.getId(), b.getId());
            });
        }

        return this.cargas;
    }

    /**
     * Notes of the document, loaded once and sorted by id. The cargo value and the
     * transported-documents block both use this list.
     */
    private List<ConhecimentoTransporteNota> getNotasFiscais() {
        if (this.notasFiscais == null) {
            this.notasFiscais = ConhecimentoTransporteNotaRN.getInstance().buscaListaPorConhecimento(this.getConhecimento().getId());
            this.notasFiscais.sort((a, b) -> {
                return Util.compararObjetos(a.getId(), b.getId());
            });
        }

        return this.notasFiscais;
    }

    /**
     * Simplified deliveries, loaded once and not sorted here. The detail builder sorts its own
     * stream, and the cargo sum does not depend on order.
     */
    public List<ConhecimentoTransporteEntregaSimplificada> getEntregas() {
        if (this.entregas == null) {
            this.entregas = ConhecimentoTransporteEntregaSimplificadaRN.getInstance().buscarEntregasPorConhecimento(this.getConhecimento().getId(), false);
        }

        return this.entregas;
    }

    /**
     * Other transported documents, loaded once and sorted by id.
     */
    private List<ConhecimentoOutrosDocumentos> getOutrosDocumentos() {
        if (this.outrosDocumentos == null) {
            this.outrosDocumentos = ConhecimentoOutrosDocumentosCommonRN.getInstance().buscaListaPorConhecimento(this.getConhecimento().getId());
            this.outrosDocumentos.sort((a, b) -> {
                return Util.compararObjetos(a.getId(), b.getId());
            });
        }

        return this.outrosDocumentos;
    }

    /**
     * Price components, loaded once and sorted by id.
     */
    private List<ConhecimentoComponente> getComponentes() {
        if (this.componentes == null) {
            this.componentes = ConhecimentoComponenteRN.getInstance().buscarComponentesPorConhecimento(this.getConhecimento().getId());
            this.componentes.sort((a, b) -> {
                return Util.compararObjetos(a.getId(), b.getId());
            });
        }

        return this.componentes;
    }

    /**
     * Recipient entity. A missing one throws, because every non-globalized path needs it.
     */
    private Entidade getDestinatario() throws UnicoMensagemUsuarioException {
        if (this.destinatario == null) {
            this.destinatario = EntidadeRN.getInstance().buscarPorId(this.getConhecimento().getIdDestinatario());
            if (this.destinatario == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
        }

        return this.destinatario;
    }

    /**
     * Receiver entity. It may be null, and because null means "not loaded", the lookup is repeated
     * on each call.
     */
    private Entidade getRecebedor() {
        if (this.recebedor == null) {
            this.recebedor = EntidadeRN.getInstance().buscarPorId(this.getConhecimento().getIdRecebedor());
        }

        return this.recebedor;
    }

    private Entidade getExpedidor() {
        if (this.expedidor == null) {
            this.expedidor = EntidadeRN.getInstance().buscarPorId(this.getConhecimento().getIdExpedidor());
        }

        return this.expedidor;
    }

    /**
     * Sender entity. A missing one throws, like the recipient.
     */
    private Entidade getRemetente() throws UnicoMensagemUsuarioException {
        if (this.remetente == null) {
            this.remetente = EntidadeRN.getInstance().buscarPorId(this.getConhecimento().getIdRemetente());
            if (this.remetente == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
        }

        return this.remetente;
    }

    /**
     * Contributor observations, loaded once and sorted by id. getDadosComplementares calls this up
     * to three times on the same cached list.
     */
    private List<ConhecimentoObsContribuinte> getObservacoes() {
        if (this.observacoes == null) {
            this.observacoes = ConhecimentoObsContribuinteRN.getInstance().buscaListaPorConhecimento(this.getConhecimento().getId());
            this.observacoes.sort((a, b) -> {
                return Util.compararObjetos(a.getId(), b.getId());
            });
        }

        return this.observacoes;
    }

    /**
     * Generated once from the emitter state's IBGE code, the emission date, the emitter CNPJ,
     * series, number, issue form code and document id.
     */
    private String getChaveAcesso() throws UnicoMensagemUsuarioException {
        if (this.chaveAcesso == null) {
            this.chaveAcesso = ConhecimentoTransporteCommonRN.getInstance().gerarChaveAcesso(this.getEstadoEmitente().getCodigoIbge().toString(), this.getConhecimento().getDataHoraEmissao().toLocalDate(), this.getCnpjEmitente(), this.getConhecimento().getSerie(), this.getConhecimento().getNumeroConhecimento(), this.getConhecimento().getFormaEmissao().getIdFormaEmissao(), this.getConhecimento().getId());
        }

        return this.chaveAcesso;
    }

    /**
     * Emitter CNPJ reduced to digits and cached.
     */
    private String getCnpjEmitente() {
        if (this.cnpjEmitente == null) {
            this.cnpjEmitente = Util.apenasNumeros(this.getEmitente().getCnpj());
        }

        return this.cnpjEmitente;
    }

    /**
     * The branch is cached without a null check, so callers dereference it directly.
     */
    private Filial getEmitente() {
        if (this.emitente == null) {
            this.emitente = FilialCommonRN.getInstance().buscarPorId(this.getConhecimento().getIdFilial());
        }

        return this.emitente;
    }

    /**
     * The emitter state is required; a missing one throws the first time it is needed.
     */
    private Estado getEstadoEmitente() throws UnicoMensagemUsuarioException {
        if (this.estadoEmitente == null) {
            this.estadoEmitente = EstadoRN.getInstance().buscarPorId(this.getEmitente().getIdEstado());
            if (this.estadoEmitente == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
        }

        return this.estadoEmitente;
    }

    /**
     * The emitter city is required; a missing one throws the first time it is needed.
     */
    private Cidade getCidadeEmitente() throws UnicoMensagemUsuarioException {
        if (this.cidadeEmitente == null) {
            this.cidadeEmitente = CidadeRN.getInstance().buscarPorId(this.getEmitente().getIdCidade());
            if (this.cidadeEmitente == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
        }

        return this.cidadeEmitente;
    }

    /**
     * Entity referenced by idTomadorOutros, cached once found.
     */
    private Entidade getTomadorOutraEntidade() {
        if (this.tomadorOutraEntidade == null) {
            this.tomadorOutraEntidade = EntidadeRN.getInstance().buscarPorId(this.getConhecimento().getIdTomadorOutros());
        }

        return this.tomadorOutraEntidade;
    }

    /**
     * Document referenced by idConhecimentoOrigem, cached once found. It may be null for normal
     * documents.
     */
    private ConhecimentoTransporte getConhecimentoOrigem() {
        if (this.conhecimentoOrigem == null) {
            this.conhecimentoOrigem = ConhecimentoTransporteRN.getInstance().buscarPorId(this.getConhecimento().getIdConhecimentoOrigem());
        }

        return this.conhecimentoOrigem;
    }

    /**
     * Key of the origin document. It is null when no origin document exists.
     */
    public String getChaveConhecimentoOrigem() {
        if (this.chaveConhecimentoOrigem == null && this.getConhecimentoOrigem() != null) {
            this.chaveConhecimentoOrigem = this.getConhecimentoOrigem().getChaveAcesso();
        }

        return this.chaveConhecimentoOrigem;
    }

    private ConhecimentoTransporte getConhecimento() {
        return this.conhecimento;
    }

    /**
     * True when the taker role differs from the original's, or when the original used OUTROS or
     * was simplified and its other-taker id differs. For example, OUTROS with id 10 replaced by
     * OUTROS with id 12 gives true. Without an origin document it is false.
     */
    private boolean isTomadorAlteradoCteSubstituto() {
        boolean alterado = false;
        ConhecimentoTransporte conhecimentoOriginal = this.getConhecimentoOrigem();
        if (conhecimentoOriginal != null) {
            ConhecimentoTransporte conhecimentoSubstituto = this.getConhecimento();
            boolean isMesmoTomador = conhecimentoOriginal.getTomadorServico().equals(conhecimentoSubstituto.getTomadorServico());
            boolean isTomadorOutrosAlterado = (TomadorServico.OUTROS.equals(conhecimentoOriginal.getTomadorServico()) || conhecimentoOriginal.isSimplificado()) && !conhecimentoOriginal.getIdTomadorOutros().equals(conhecimentoSubstituto.getIdTomadorOutros());
            alterado = !isMesmoTomador || isTomadorOutrosAlterado;
        }

        return alterado;
    }

    /**
     * Tries the landline first and uses the mobile number only when the landline gives no digits.
     */
    private String buscarTelefone(Entidade entidade) {
        String telefone = this.buscarTelefone(entidade.getTelefone());
        if (telefone == null) {
            telefone = this.buscarTelefone(entidade.getCelular());
        }

        return telefone;
    }

    /**
     * Keeps digits only and turns an empty result into null, so setters receive null and the
     * element can be left out. For example, "(11) 3333-4444" becomes "1133334444".
     */
    private String buscarTelefone(String telefone) {
        telefone = Util.apenasNumeros(telefone);
        if (Util.stringNullOrEmpty(telefone)) {
            telefone = null;
        }

        return telefone;
    }

    /**
     * Layout version from the branch parameters, cached. getInformacaoCTeSubstituicao reads the
     * field directly, relying on this getter having run earlier in the same generation.
     */
    public VersaoCte getVersaoCte() {
        if (this.versaoCte == null) {
            this.versaoCte = this.getEmitente().getParametroCTE().getVersao();
        }

        return this.versaoCte;
    }

    /**
     * Returns one of two fixed names for the test environment, chosen by whether the layout
     * version is 4 or later.
     */
    @NotNull
    private String getRazaoSocialHomologacao() {
        return VersaoCte.isVersao4OuSuperior(this.getVersaoCte()) ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey("");
    }

    /**
     * Returns no document; getImposto passes conhecimento straight to getImpostoIbsCbsNFE instead.
     */
    @Override
    protected DocumentoTributavelIbsCbsIs getDocumento() {
        return null;
    }
}
