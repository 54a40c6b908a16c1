/*
 * Turns a stored outgoing service invoice (NotaFiscal), its items, the session branch (Filial) and
 * the customer (Entidade) into a DPS object tree for national NFS-e emission. gerarXml checks the
 * note, loads its items and keeps the note, branch, customer, session and a fresh CacheLocal in
 * fields. gerarInformacoesDPS then calls private builders for provider, taker, service, values,
 * taxes and IBS/CBS, and each of them reads those fields. Most tax groups take their values from
 * the first item and throw UnicoMensagemUsuarioException when another item differs, so one DPS
 * describes one uniform service. Issuing city, service city and discount are computed once and
 * cached in fields. PIS/COFINS rounding checks may save adjusted note and item values as a side
 * effect.
 */
package br.telnerio.commons.modulo.notafiscal.nfsenacional;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.DestinatarioServicoNFSe;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.IndicadorFinalidadeEmissaoNFSe;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.NFSeNacionalProvedor;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.RegimeApuracaoSimplesNacionalNFSeNacional;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.RegimeEspecialTributacaoNFSeNacional;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.SituacaoSimplesNacional;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoEmitenteDPS;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoExigibilidadeSuspensa;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoImunidade;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoOperacaoGovernamentalBensImoveis;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoRetencaoISS;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoRetencaoPISCOFINS;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TributacaoISS;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.BeneficioMunicipal;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.CodigoServico;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.DPS;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.Endereco;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.EnderecoNacional;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.EnderecoSimples;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.EntidadeInterface;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.ExigibilidadeSuspensa;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.IBSCBS;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.IBSCBSDiferimento;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.IBSCBSGrupo;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.IBSCBSTributacaoRegular;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.IBSCBSTributos;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.IBSCBSValores;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.InformacoesAtividadeEvento;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.InformacoesComplementaresServico;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.InformacoesDPS;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.InformacoesDeducaoReducao;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.InformacoesDesconto;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.InformacoesObra;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.InformacoesTributacao;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.InformacoesValores;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.LocalPrestacao;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.Pessoa;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.Prestador;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.RegimeTributacao;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.Servico;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.TotalTributacao;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.TributacaoMunicipal;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.TributacaoNacional;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.TributacaoPisCofins;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.ValorServicoPrestado;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.ValorTributosAproximados;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.TributacaoNacionalISS;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.nfe.FormaPagamentoNFE;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.notafiscal.TipoDadosObraEnum;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NFSeIbsCbsUtil;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;
import br.telnerio.commons.modulo.produto.regranegocio.TributacaoNacionalISSRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Holds per-call state in instance fields that gerarXml fills and every private builder reads. The
 * builders take no parameters for that state, so they only work after gerarXml has set it, and an
 * instance serves one generation at a time.
 */
public class GeradorXMLNFSeNacional {

    /**
     * Note being converted; validarArredondamentoPisCofins may also change its PIS and COFINS
     * totals and save it.
     */
    private NotaFiscal notaFiscal;
    private Filial filial;
    /**
     * Customer loaded by gerarXml from the note's entity id; it supplies the taker data and one of
     * the two CNPJ/CPF sources tested in gerarTomador.
     */
    private Entidade entidade;
    /**
     * Issuing city, resolved once by getCidadeEmissao and reused by the identifier, by cLocEmi and
     * by the same-city test in gerarCodigoServico.
     */
    private Cidade cidadeEmissao;
    /**
     * Service location city, resolved once by getCidadePrestacaoServico; gerarLocalPrestacao fills
     * it before gerarCodigoServico reads it again.
     */
    private Cidade cidadePrestacao;

    /**
     * Items of the note. Index 0 is the model that the other items must match, so the builders
     * expect at least one item; with an empty list, itens.get(0) throws IndexOutOfBoundsException.
     */
    private List<NotaFiscalItem> itens;

    /**
     * Product cache created anew on each gerarXml call; gerarCodigoServico reads each item's
     * product through it.
     */
    private CacheLocal cacheLocal;

    /**
     * Total discount over all items; it stays null until getValorDesconto first sums it.
     */
    private BigDecimal desconto;

    /**
     * Session passed to NotaFiscalRN and NotaFiscalItemRN when rounding adjustments are saved.
     */
    private Sessao sessao;

    /**
     * Entry point. It validates the note, stores the per-call state and builds the DPS, then
     * applies provider-specific namespace and version values. Every failed check surfaces as
     * UnicoMensagemUsuarioException carrying a title and a message.
     */
    public DPS gerarXml(Sessao sessaoUsuario, NotaFiscal nota) throws UnicoMensagemUsuarioException {
        cacheLocal = new CacheLocal();
        // Items are loaded before the checks because the first check inspects their registration
        // type.
        itens = NotaFiscalItemRN.getInstance().buscarListaByIdNotaFiscal(nota.getId());
        sessao = sessaoUsuario;

        // Any item registered as TipoRegistroProduto.PRODUTO stops generation, so the DPS carries
        // service items only.
        if (itens.stream().anyMatch(item -> TipoRegistroProduto.PRODUTO.getId().equals(item.getTipo()))) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        // Only outgoing notes pass. getTipoEmitente reads the same flag, so along this path it
        // yields PRESTADOR.
        if (!nota.isNotaSaida()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        // Rejects a note whose estado equals one fixed value.
        if (XorStringDecoderB.decode("").equals(nota.getEstado())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        // These fields must be set before gerarInformacoesDPS runs, because every builder reads
        // them instead of taking parameters.
        this.notaFiscal = nota;
        this.filial = sessaoUsuario.getFilial();
        this.entidade = EntidadeRN.getInstance().buscarPorId(nota.getIdEntidade());

        DPS dps = new DPS();

        // infDPS is built first, so any validation failure inside it aborts the call before the
        // version or the namespaces are set.
        dps.setInfDPS(gerarInformacoesDPS());
        dps.setVersao(XorStringDecoderB.decode(""));

        // Provider adjustments. The first branch sets three namespace attributes to literals and
        // sets a schema location. The other two branches clear the default namespace and replace
        // the version set just above. Any other provider keeps the version set above.
        if (filial.getParametroNFSE().getNfseNacionalProvedor().equals(NFSeNacionalProvedor.EL)) {
            dps.setXmlns1("");
            dps.setXmlns2("");
            dps.setXmlnsxsi("");
            dps.setXsiSchemaLocation(XorStringDecoderB.decode(""));
        } else if (filial.getParametroNFSE().getNfseNacionalProvedor().equals(NFSeNacionalProvedor.BETHA)) {
            dps.setXmlns(null);
            dps.setVersao("");
        } else if (filial.getParametroNFSE().getNfseNacionalProvedor().equals(NFSeNacionalProvedor.SIL_TECNOLOGIA_SMARAPD)) {
            dps.setXmlns(null);
            dps.setVersao("");
        }

        return dps;
    }

    /**
     * Fills infDPS from the builders in a fixed order. gerarPrestador must run before
     * gerarIdentificador, which reads prest, serie and nDPS back from this object, so setId comes
     * last.
     */
    private InformacoesDPS gerarInformacoesDPS() throws UnicoMensagemUsuarioException {
        TipoAmbiente tipoAmbiente = filial.getParametroNFSE().getTipoAmbienteNFSe();

        // Without an environment type on the branch's NFS-e parameters, the DPS cannot state its
        // environment, so generation stops here.
        if (tipoAmbiente == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        InformacoesDPS informacoesDPS = new InformacoesDPS();

        informacoesDPS.setTpAmb(tipoAmbiente);
        informacoesDPS.setDhEmi(notaFiscal.getDataHoraEmissao());
        informacoesDPS.setVerAplic(UnicoSistema.getVersaoParaSefaz());
        // The note model is used as the DPS series; gerarIdentificador later requires it to
        // contain digits only.
        informacoesDPS.setSerie(notaFiscal.getModelo());
        // Passing the number through Integer yields its plain decimal text, which the identifier
        // later pads to 15 positions.
        informacoesDPS.setnDPS(Integer.valueOf(notaFiscal.getNumeroNotaFiscal()).toString());
        informacoesDPS.setdCompet(notaFiscal.getEmissao());
        informacoesDPS.setTpEmit(getTipoEmitente());
        informacoesDPS.setPrest(gerarPrestador());
        informacoesDPS.setToma(gerarTomador());
        informacoesDPS.setServ(gerarServico());
        // Java evaluates these arguments left to right. gerarValorServicoPrestado therefore
        // triggers the discount sum first, and gerarInformacoesDesconto reuses the cached field.
        // gerarInformacoesTributacao may throw on inconsistent items.
        informacoesDPS.setValores(new InformacoesValores(gerarValorServicoPrestado(), gerarInformacoesDesconto(), gerarInformacoesDeducaoReducao(), gerarInformacoesTributacao()));
        // Null when IBS/CBS does not apply, which leaves the group out.
        informacoesDPS.setIbscbs(gerarIbsCbs());
        // cLocEmi uses the same cached city as the identifier, so both carry the same IBGE code.
        informacoesDPS.setcLocEmi(getCidadeEmissao().getCodigoIBGE().toString());
        // Must stay last, because the identifier is assembled from values already set above.
        informacoesDPS.setId(gerarIdentificador(informacoesDPS));

        return informacoesDPS;
    }

    /**
     * Resolves the issuing city once. Only a PRESTADOR emitter has a source, the branch city from
     * CacheSistema. In any other case, or when the city is missing from the cache, the field stays
     * null and the method throws.
     */
    private Cidade getCidadeEmissao() throws UnicoMensagemUsuarioException {
        if (cidadeEmissao == null) {
            if (TipoEmitenteDPS.PRESTADOR.equals(getTipoEmitente())) {
                cidadeEmissao = CacheSistema.getInstance().getCidade(filial.getIdCidade());
            }

            if (cidadeEmissao == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
        }
        return cidadeEmissao;
    }

    /**
     * Builds the DPS Id from a fixed prefix, then the issuing city's IBGE code to 7 positions, a
     * marker chosen by document kind, the provider's CNPJ or CPF digits to 14, the series to 5 and
     * the number to 15, each padded with Util.zeroEsquerda. For example, city 1234567, CPF
     * 12345678901, series 1 and number 123 give 1234567, 00012345678901, 00001 and 000000000000123
     * after the prefix and marker. The capacity of 45 only sizes the buffer.
     */
    private String gerarIdentificador(InformacoesDPS informacoesDPS) throws UnicoMensagemUsuarioException {
        StringBuilder builder = new StringBuilder(45);

        builder.append(XorStringDecoderB.decode(""));
        builder.append(Util.zeroEsquerda(getCidadeEmissao().getCodigoIBGE(), 7));
        // The marker and the 14-position document both prefer the CNPJ when present and fall back
        // to the CPF.
        builder.append(!Util.stringNullOrEmpty(informacoesDPS.getPrest().getCnpj()) ? "" : "");
        builder.append(Util.zeroEsquerda(!Util.stringNullOrEmpty(informacoesDPS.getPrest().getCnpj()) ? Util.apenasNumeros(informacoesDPS.getPrest().getCnpj()) : Util.apenasNumeros(informacoesDPS.getPrest().getCpf()), 14));
        builder.append(Util.zeroEsquerda(informacoesDPS.getSerie(), 5));
        builder.append(Util.zeroEsquerda(informacoesDPS.getnDPS(), 15));

        // Checked after the key is built but before it is returned, so a series with non-digits
        // never produces an Id.
        if (!Util.isApenasNumeros(informacoesDPS.getSerie())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        return builder.toString();
    }

    /**
     * vServ is the gross amount, the note total plus all item discounts; for example, a total of
     * 900.00 and discounts of 100.00 give 1000.00. vReceb is the note's financial total.
     */
    private ValorServicoPrestado gerarValorServicoPrestado() {
        ValorServicoPrestado valorServicoPrestado = new ValorServicoPrestado();

        valorServicoPrestado.setvServ(notaFiscal.getValorTotalNota().add(getValorDesconto()));
        valorServicoPrestado.setvReceb(notaFiscal.getTotalFinanceiro());

        return valorServicoPrestado;
    }

    /**
     * Returns null unless the discount is positive, so a zero or negative total leaves the
     * unconditional-discount group out.
     */
    private InformacoesDesconto gerarInformacoesDesconto() {
        InformacoesDesconto informacoesDesconto = null;
        // This local shadows the field, but its value still comes from the cached sum.
        BigDecimal desconto = getValorDesconto();

        if (desconto.compareTo(BigDecimal.ZERO) > 0) {
            informacoesDesconto = new InformacoesDesconto();
            informacoesDesconto.setvDescIncond(desconto);
        }

        return informacoesDesconto;
    }

    /**
     * Sums, for each item, desconto, descontoSubtotal and the incentivized PIS and COFINS values,
     * and caches the total in the field. For example, an item with 5.00, 2.00, 0.50 and 1.00 adds
     * 8.50. Later calls return the cached total without looking at the items again.
     */
    private BigDecimal getValorDesconto() {
        if (desconto == null) {
            desconto = BigDecimal.ZERO;

            for (NotaFiscalItem item : itens) {
                desconto = desconto.add(item.getDesconto()).add(item.getDescontoSubtotal())
                        .add(item.getValorPisIncentivado())
                        .add(item.getValorCofinsIncentivado());
            }
        }

        return desconto;
    }

    private InformacoesDeducaoReducao gerarInformacoesDeducaoReducao() {
        return null;
    }

    /**
     * Groups the approximate tax totals, municipal ISS and federal taxes. gerarTributacaoMunicipal
     * throws on inconsistent ISS data before gerarTributacaoNacional runs its PIS/COFINS checks,
     * and those checks may save rounding adjustments.
     */
    private InformacoesTributacao gerarInformacoesTributacao() throws UnicoMensagemUsuarioException {
        InformacoesTributacao informacoesTributacao = new InformacoesTributacao();

        informacoesTributacao.setTotTrib(gerarImpostoAproximado());
        informacoesTributacao.setTribMun(gerarTributacaoMunicipal());
        informacoesTributacao.setTribNac(gerarTributacaoNacional());

        return informacoesTributacao;
    }

    /**
     * Builds the federal withholdings and the PIS/COFINS group. Returns null when there is no own
     * PIS/COFINS group and INSS, contribuição social and imposto de renda are all null or zero.
     * Otherwise each nonzero withholding fills its field.
     */
    private TributacaoNacional gerarTributacaoNacional() throws UnicoMensagemUsuarioException {
        TributacaoNacional tributacaoNacional = null;
        TributacaoPisCofins pisCofins = null;

        // Runs first because it may adjust and save the PIS/COFINS totals that later checks read
        // back from the note.
        pisCofins = gerarPisCofinsProprio();

        if (pisCofins == null && Util.bigDecimalNullOrZero(notaFiscal.getInss())
                && Util.bigDecimalNullOrZero(notaFiscal.getContribuicaoSocial())
                && Util.bigDecimalNullOrZero(notaFiscal.getImpostoRenda())) {
            return null;
        }

        tributacaoNacional = new TributacaoNacional();

        if (!Util.bigDecimalNullOrZero(notaFiscal.getInss())) {
            tributacaoNacional.setvRetCP(notaFiscal.getInss());
        }

        // When any of CSLL, retained PIS or retained COFINS is nonzero, vRetCSLL holds their sum;
        // for example, 10.00 + 6.50 + 30.00 = 46.50. A PIS/COFINS group is then guaranteed, so its
        // retention type can be set.
        if (!(Util.bigDecimalNullOrZero(notaFiscal.getContribuicaoSocial()) && Util.bigDecimalNullOrZero(notaFiscal.getPisRetido()) &&
                Util.bigDecimalNullOrZero(notaFiscal.getCofinsRetido()))) {
            tributacaoNacional.setvRetCSLL(notaFiscal.getContribuicaoSocial().add(notaFiscal.getPisRetido()).add(notaFiscal.getCofinsRetido()));

            // With no own-operation group, a zeroed group is created to carry the retention type.
            if (pisCofins == null) {
                pisCofins = gerarTributacaoPisCofinsSemOpPropria();
            }

            // Replaces the retention type that gerarPisCofinsProprio set by default.
            atualizarTipoRetencaoContribuicoes(pisCofins);
        }

        if (!Util.bigDecimalNullOrZero(notaFiscal.getImpostoRenda())) {
            tributacaoNacional.setvRetIRRF(notaFiscal.getImpostoRenda());
        }

        // Still null when there is neither own PIS/COFINS nor any of the three retentions.
        tributacaoNacional.setPiscofins(pisCofins);

        return tributacaoNacional;
    }

    /**
     * Sets the PIS/COFINS retention type. For BETHA only two values exist, chosen by whether PIS
     * or COFINS was withheld. Otherwise, which of CSLL, retained PIS and retained COFINS are
     * nonzero selects one of seven constants; for example, CSLL zero, PIS 6.50 and COFINS zero
     * give PIS_RET_COFINS_CSLL_NAO_RET. The caller runs this only when at least one of the three
     * is nonzero, and each of those seven patterns has a branch.
     */
    private void atualizarTipoRetencaoContribuicoes(TributacaoPisCofins tributacaoPisCofins) {
        if (filial.getParametroNFSE().getNfseNacionalProvedor().equals(NFSeNacionalProvedor.BETHA)) {
            if (Util.bigDecimalNullOrZero(notaFiscal.getPisRetido()) && Util.bigDecimalNullOrZero(notaFiscal.getCofinsRetido())) {
                tributacaoPisCofins.setTpRetPisCofins(TipoRetencaoPISCOFINS.APENAS_BETHA_NAO_RETIDO);
            } else {
                tributacaoPisCofins.setTpRetPisCofins(TipoRetencaoPISCOFINS.APENAS_BETHA_RETIDO);
            }
        } else if (!Util.bigDecimalNullOrZero(notaFiscal.getContribuicaoSocial()) && !Util.bigDecimalNullOrZero(notaFiscal.getPisRetido()) &&
                !Util.bigDecimalNullOrZero(notaFiscal.getCofinsRetido())) {
            tributacaoPisCofins.setTpRetPisCofins(TipoRetencaoPISCOFINS.PIS_COFINS_CSLL_RET);
        } else if (Util.bigDecimalNullOrZero(notaFiscal.getContribuicaoSocial()) && !Util.bigDecimalNullOrZero(notaFiscal.getPisRetido()) &&
                !Util.bigDecimalNullOrZero(notaFiscal.getCofinsRetido())) {
            tributacaoPisCofins.setTpRetPisCofins(TipoRetencaoPISCOFINS.PIS_COFINS_RET_CSLL_NAO_RET);
        } else if (Util.bigDecimalNullOrZero(notaFiscal.getContribuicaoSocial()) && !Util.bigDecimalNullOrZero(notaFiscal.getPisRetido()) &&
                Util.bigDecimalNullOrZero(notaFiscal.getCofinsRetido())) {
            tributacaoPisCofins.setTpRetPisCofins(TipoRetencaoPISCOFINS.PIS_RET_COFINS_CSLL_NAO_RET);
        } else if (Util.bigDecimalNullOrZero(notaFiscal.getContribuicaoSocial()) && Util.bigDecimalNullOrZero(notaFiscal.getPisRetido()) &&
                !Util.bigDecimalNullOrZero(notaFiscal.getCofinsRetido())) {
            tributacaoPisCofins.setTpRetPisCofins(TipoRetencaoPISCOFINS.COFINS_RET_PIS_CSLL_NAO_RET);
        } else if (!Util.bigDecimalNullOrZero(notaFiscal.getContribuicaoSocial()) && Util.bigDecimalNullOrZero(notaFiscal.getPisRetido()) &&
                !Util.bigDecimalNullOrZero(notaFiscal.getCofinsRetido())) {
            tributacaoPisCofins.setTpRetPisCofins(TipoRetencaoPISCOFINS.PIS_NAO_RET_COFINS_CSLL_RET);
        } else if (!Util.bigDecimalNullOrZero(notaFiscal.getContribuicaoSocial()) && Util.bigDecimalNullOrZero(notaFiscal.getPisRetido()) &&
                Util.bigDecimalNullOrZero(notaFiscal.getCofinsRetido())) {
            tributacaoPisCofins.setTpRetPisCofins(TipoRetencaoPISCOFINS.PIS_COFINS_NAO_RET_CSLL_RET);
        } else if (!Util.bigDecimalNullOrZero(notaFiscal.getContribuicaoSocial()) && !Util.bigDecimalNullOrZero(notaFiscal.getPisRetido()) &&
                Util.bigDecimalNullOrZero(notaFiscal.getCofinsRetido())) {
            tributacaoPisCofins.setTpRetPisCofins(TipoRetencaoPISCOFINS.COFINS_NAO_RET_PIS_CSLL_RET);
        }
    }

    /**
     * Creates a PIS/COFINS group with a fixed CST and every base, rate and value at zero. It
     * serves notes that withhold contributions without their own PIS/COFINS.
     */
    private TributacaoPisCofins gerarTributacaoPisCofinsSemOpPropria() {
        TributacaoPisCofins tributacaoPisCofins = new TributacaoPisCofins();

        tributacaoPisCofins.setCst(XorStringDecoderB.decode(""));
        tributacaoPisCofins.setVbcPisCofins(BigDecimal.ZERO);
        tributacaoPisCofins.setpAliqPis(BigDecimal.ZERO);
        tributacaoPisCofins.setpAliqCofins(BigDecimal.ZERO);
        tributacaoPisCofins.setvPis(BigDecimal.ZERO);
        tributacaoPisCofins.setvCofins(BigDecimal.ZERO);

        return tributacaoPisCofins;
    }

    /**
     * Builds the own-operation PIS/COFINS group after checking that every item shares the first
     * item's CST and PIS and COFINS rates. Returns null when the CST is unknown, when it is not
     * flagged for national NFS-e, or when the branch is Simples Nacional with PIS and COFINS both
     * zero.
     */
    private TributacaoPisCofins gerarPisCofinsProprio() throws UnicoMensagemUsuarioException {
        //validação arredondamento para os casos onde a base é de item decimais
        if (!Util.bigDecimalNullOrZero(notaFiscal.getPis()) || !Util.bigDecimalNullOrZero(notaFiscal.getCofins())) {
            // Runs before the sums below because it may add a rounding difference to one item's
            // PIS or COFINS, and the loop must add up the corrected values.
            validarArredondamentoPisCofins();
        }

        TributacaoPisCofins tributacaoPisCofins = null;
        // The first item's CST and rates, rounded to 2 decimals with HALF_EVEN, are the reference
        // that every item is compared against.
        String cst = itens.get(0).getCstPis();
        BigDecimal aliquotaPis = itens.get(0).getAliquotaPis().setScale(2, RoundingMode.HALF_EVEN);
        BigDecimal aliquotaCofins = itens.get(0).getAliquotaCofins().setScale(2, RoundingMode.HALF_EVEN);
        BigDecimal valorPis = BigDecimal.ZERO;
        BigDecimal valorCofins = BigDecimal.ZERO;
        BigDecimal baseCalculo = BigDecimal.ZERO;

        for (NotaFiscalItem item : itens) {
            if (!cst.equals(item.getCstPis())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            // compareTo ignores scale, so 0.65 matches 0.650. An unrounded item rate such as 1.655
            // differs from its rounded reference 1.66 and throws.
            if (aliquotaPis.compareTo(item.getAliquotaPis()) != 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            if (aliquotaCofins.compareTo(item.getAliquotaCofins()) != 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            // PIS, COFINS and the PIS base are summed across all items; the PIS base becomes the
            // single vBCPisCofins.
            valorPis = valorPis.add(item.getPis());
            valorCofins = valorCofins.add(item.getCofins());
            baseCalculo = baseCalculo.add(item.getBasePis());
        }

        // Null when no CstPisCofins matches the CST, which leaves the group out.
        CstPisCofins cstPisCofins = EnumUtils.getPorId(CstPisCofins.class, cst);

        // Own tax counts as absent only for a Simples Nacional branch whose summed PIS and COFINS
        // are both null or zero.
        boolean possuiImpostoProprio = !(filial.isSimplesNacional() &&
                Util.bigDecimalNullOrZero(valorPis) && Util.bigDecimalNullOrZero(valorCofins));

        if (cstPisCofins != null && cstPisCofins.isNfseNacional() && possuiImpostoProprio) {
            tributacaoPisCofins = new TributacaoPisCofins();
            tributacaoPisCofins.setCst(cst);
            tributacaoPisCofins.setVbcPisCofins(baseCalculo);
            tributacaoPisCofins.setpAliqPis(aliquotaPis);
            tributacaoPisCofins.setpAliqCofins(aliquotaCofins);
            tributacaoPisCofins.setvPis(valorPis);
            tributacaoPisCofins.setvCofins(valorCofins);
            // Default retention type for a note without withholding; gerarTributacaoNacional
            // replaces it when any contribution is withheld.
            tributacaoPisCofins.setTpRetPisCofins(filial.getParametroNFSE().getNfseNacionalProvedor().equals(NFSeNacionalProvedor.BETHA) ?
                    TipoRetencaoPISCOFINS.APENAS_BETHA_NAO_RETIDO :
                    TipoRetencaoPISCOFINS.PIS_COFINS_CSLL_NAO_RET);
        }

        return tributacaoPisCofins;
    }

    /**
     * Reconciles four note totals (PIS, retained PIS, COFINS and retained COFINS) with values
     * recomputed from the items. Each block takes the first nonzero item rate rounded to 2
     * decimals, sums the nonzero bases and recomputes the tax with Util.valorDesconto. When the
     * result differs from the note's value by no more than a fixed tolerance, the note takes the
     * result and is saved. The difference is also added to the item with the largest value of that
     * tax, and that item is saved too.
     */
    private void validarArredondamentoPisCofins() throws UnicoMensagemUsuarioException {
        BigDecimal aliquotaPis = itens.stream().map(NotaFiscalItem::getAliquotaPis)
                .filter(n -> !Util.bigDecimalNullOrZero(n))
                .findFirst()
                .map(n -> n.setScale(2, RoundingMode.HALF_EVEN))
                .orElse(null);

        // The block is skipped when no item has a PIS rate, and the inner step is skipped when the
        // bases sum to zero.
        if (!Util.bigDecimalNullOrZero(aliquotaPis)) {
            BigDecimal basePis = itens.stream().map(NotaFiscalItem::getBasePis)
                    .filter(n -> !Util.bigDecimalNullOrZero(n))
                    .reduce(BigDecimal.ZERO, BigDecimal::add);

            if (!Util.bigDecimalNullOrZero(basePis)) {
                BigDecimal pis = Util.valorDesconto(basePis, aliquotaPis, 2, 6);
                BigDecimal notapis = pis;
                // Positive when the note total is short. For example, recomputed 6.50 against a
                // note value of 6.49 gives 0.01; within tolerance, the note becomes 6.50 and the
                // largest item PIS, say 4.00, becomes 4.01.
                BigDecimal difValor = pis.subtract(notaFiscal.getPis());

                if (pis.compareTo(notaFiscal.getPis()) != 0 && difValor.abs().compareTo(new BigDecimal(XorStringDecoderB.decode(""))) <= 0) {
                    notaFiscal.setPis(notapis);
                    // Saved through NotaFiscalRN.alterar with the stored session while the DPS is
                    // still being built; nothing here undoes the save if a later check fails.
                    NotaFiscalRN.getInstance().alterar(notaFiscal, sessao);

                    // Items with null or zero PIS are excluded; when none remains, no item is
                    // changed.
                    NotaFiscalItem item = itens.stream().filter(n -> !Util.bigDecimalNullOrZero(n.getPis()))
                            .max(Comparator.comparing(NotaFiscalItem::getPis))
                            .orElse(null);

                    if (item != null) {
                        item.setPis(item.getPis().add(difValor));
                        NotaFiscalItemRN.getInstance().alterar(item, sessao);
                    }
                }
            }
        }

        BigDecimal aliquotaPisRetido = itens.stream().map(NotaFiscalItem::getAliquotaPisRetido)
                .filter(n -> !Util.bigDecimalNullOrZero(n))
                .findFirst()
                .map(n -> n.setScale(2, RoundingMode.HALF_EVEN))
                .orElse(null);

        if (!Util.bigDecimalNullOrZero(aliquotaPisRetido)) {
            // Sums getBasePis, the same base the PIS block above uses.
            BigDecimal basePisRetido = itens.stream().map(NotaFiscalItem::getBasePis)
                    .filter(n -> !Util.bigDecimalNullOrZero(n))
                    .reduce(BigDecimal.ZERO, BigDecimal::add);

            if (!Util.bigDecimalNullOrZero(basePisRetido)) {
                BigDecimal pisRetido = Util.valorDesconto(basePisRetido, aliquotaPisRetido, 2, 6);
                BigDecimal notaPisRetido = pisRetido;
                BigDecimal difValor = pisRetido.subtract(notaFiscal.getPisRetido());

                // Same tolerance test as the PIS block, applied to the retained PIS total.
                if (pisRetido.compareTo(notaFiscal.getPisRetido()) != 0 && difValor.abs().compareTo(new BigDecimal(XorStringDecoderB.decode(""))) <= 0) {
                    notaFiscal.setPisRetido(notaPisRetido);
                    NotaFiscalRN.getInstance().alterar(notaFiscal, sessao);

                    NotaFiscalItem item = itens.stream().filter(n -> !Util.bigDecimalNullOrZero(n.getPisRetido()))
                            .max(Comparator.comparing(NotaFiscalItem::getPisRetido))
                            .orElse(null);

                    if (item != null) {
                        item.setPisRetido(item.getPisRetido().add(difValor));
                        NotaFiscalItemRN.getInstance().alterar(item, sessao);
                    }
                }
            }
        }

        BigDecimal aliquotaCofins = itens.stream().map(NotaFiscalItem::getAliquotaCofins)
                .filter(n -> !Util.bigDecimalNullOrZero(n))
                .findFirst()
                .map(n -> n.setScale(2, RoundingMode.HALF_EVEN))
                .orElse(null);

        if (!Util.bigDecimalNullOrZero(aliquotaCofins)) {
            // The COFINS block sums getBaseCofins.
            BigDecimal baseCofins = itens.stream().map(NotaFiscalItem::getBaseCofins)
                    .filter(n -> !Util.bigDecimalNullOrZero(n))
                    .reduce(BigDecimal.ZERO, BigDecimal::add);

            if (!Util.bigDecimalNullOrZero(baseCofins)) {
                BigDecimal cofins = Util.valorDesconto(baseCofins, aliquotaCofins, 2, 6);
                BigDecimal notaCofins = cofins;
                BigDecimal difValor = cofins.subtract(notaFiscal.getCofins());

                if (cofins.compareTo(notaFiscal.getCofins()) != 0 && difValor.abs().compareTo(new BigDecimal(XorStringDecoderB.decode(""))) <= 0) {
                    notaFiscal.setCofins(notaCofins);
                    NotaFiscalRN.getInstance().alterar(notaFiscal, sessao);

                    NotaFiscalItem item = itens.stream().filter(n -> !Util.bigDecimalNullOrZero(n.getCofins()))
                            .max(Comparator.comparing(NotaFiscalItem::getCofins))
                            .orElse(null);

                    if (item != null) {
                        item.setCofins(item.getCofins().add(difValor));
                        NotaFiscalItemRN.getInstance().alterar(item, sessao);
                    }
                }
            }
        }

        BigDecimal aliquotaCofinsReido = itens.stream().map(NotaFiscalItem::getAliquotaCofinsRetido)
                .filter(n -> !Util.bigDecimalNullOrZero(n))
                .findFirst()
                .map(n -> n.setScale(2, RoundingMode.HALF_EVEN))
                .orElse(null);

        if (!Util.bigDecimalNullOrZero(aliquotaCofinsReido)) {
            // The retained COFINS block sums getBaseCofinsRetido.
            BigDecimal baseCofinsRetido = itens.stream().map(NotaFiscalItem::getBaseCofinsRetido)
                    .filter(n -> !Util.bigDecimalNullOrZero(n))
                    .reduce(BigDecimal.ZERO, BigDecimal::add);

            if (!Util.bigDecimalNullOrZero(baseCofinsRetido)) {
                BigDecimal cofinsRetido = Util.valorDesconto(baseCofinsRetido, aliquotaCofinsReido, 2, 6);
                BigDecimal notaCofinsRetido = cofinsRetido;
                BigDecimal difValor = cofinsRetido.subtract(notaFiscal.getCofinsRetido());

                if (cofinsRetido.compareTo(notaFiscal.getCofinsRetido()) != 0 && difValor.abs().compareTo(new BigDecimal(XorStringDecoderB.decode(""))) <= 0) {
                    notaFiscal.setCofinsRetido(notaCofinsRetido);
                    NotaFiscalRN.getInstance().alterar(notaFiscal, sessao);

                    NotaFiscalItem item = itens.stream().filter(n -> !Util.bigDecimalNullOrZero(n.getCofinsRetido()))
                            .max(Comparator.comparing(NotaFiscalItem::getCofinsRetido))
                            .orElse(null);

                    if (item != null) {
                        item.setCofinsRetido(item.getCofinsRetido().add(difValor));
                        NotaFiscalItemRN.getInstance().alterar(item, sessao);
                    }
                }
            }
        }
    }

    /**
     * Builds the municipal ISS group from the first item's ISS fields after requiring every item
     * to carry the same values. Tributação and retention type must be non-null. Rate and reduction
     * percentage are compared with compareTo. Immunity and suspension types must be both null or
     * equal. Process and benefit numbers must be equal strings.
     */
    private TributacaoMunicipal gerarTributacaoMunicipal() throws UnicoMensagemUsuarioException {
        TributacaoISS tributacaoISS = itens.get(0).getTributacaoISSNacional();
        BigDecimal baliquota = itens.get(0).getPercentualIss();
        TipoRetencaoISS tipoRetencaoISS = itens.get(0).getTipoRetencaoISSNacional();
        TipoImunidade tipoImunidade = itens.get(0).getTipoImunidadeISSNacional();
        TipoExigibilidadeSuspensa tipoExigibilidadeSuspensa = itens.get(0).getTipoSuspensaoISSNacional();
        String numeroProcessoExigSuspensa = itens.get(0).getNumeroProcessoISSNacional();
        BigDecimal percBenecioMunicipal = itens.get(0).getPercentualReducaoIss();
        String numBeneficio = itens.get(0).getNumeroBeneficioISSNacional();

        // The first item is also compared with itself, which still catches a null tributação or
        // retention type on that item.
        for (NotaFiscalItem item : itens) {
            if (item.getTributacaoISSNacional() == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            if (!item.getTributacaoISSNacional().equals(tributacaoISS)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            if (baliquota.compareTo(item.getPercentualIss()) != 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            if (item.getTipoRetencaoISSNacional() == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            if (!item.getTipoRetencaoISSNacional().equals(tipoRetencaoISS)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            // The XOR throws when exactly one side is null; the else branch then rejects two
            // different non-null values.
            if (tipoImunidade == null ^ item.getTipoImunidadeISSNacional() == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            } else if (tipoImunidade != null && !tipoImunidade.equals(item.getTipoImunidadeISSNacional())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            if (tipoExigibilidadeSuspensa == null ^ item.getTipoSuspensaoISSNacional() == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            } else if (tipoExigibilidadeSuspensa != null && !tipoExigibilidadeSuspensa.equals(item.getTipoSuspensaoISSNacional())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            if (!item.getNumeroProcessoISSNacional().equals(numeroProcessoExigSuspensa)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            if (percBenecioMunicipal.compareTo(item.getPercentualReducaoIss()) != 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            if (!item.getNumeroBeneficioISSNacional().equals(numBeneficio)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
        }

        TributacaoMunicipal tributacaoMunicipal = new TributacaoMunicipal();

        tributacaoMunicipal.setTribISSQN(tributacaoISS);
        // The rate is written only when nonzero, rounded to 2 decimals HALF_EVEN; for example,
        // 2.005 gives 2.00 and 2.015 gives 2.02. BETHA uses its own rate field.
        if (!Util.bigDecimalNullOrZero(baliquota)) {
            if (NFSeNacionalProvedor.BETHA.equals(filial.getParametroNFSE().getNfseNacionalProvedor())) {
                tributacaoMunicipal.setpAliqBetha(baliquota.setScale(2, RoundingMode.HALF_EVEN));
            } else {
                tributacaoMunicipal.setpAliq(baliquota.setScale(2, RoundingMode.HALF_EVEN));
            }
        }
        tributacaoMunicipal.setTpRetISSQN(tipoRetencaoISS);
        // The immunity type is written only for IMUNIDADE, even when the items carry a type in
        // other cases.
        if (TributacaoISS.IMUNIDADE.equals(tributacaoISS)) {
            tributacaoMunicipal.setTpImunidade(tipoImunidade);
        }

        // A suspension group exists whenever a type is set; the process number inside it is
        // optional.
        if (tipoExigibilidadeSuspensa != null) {
            ExigibilidadeSuspensa exigibilidadeSuspensa = new ExigibilidadeSuspensa();

            exigibilidadeSuspensa.setTpSusp(tipoExigibilidadeSuspensa);
            if (!Util.stringNullOrEmpty(numeroProcessoExigSuspensa)) {
                exigibilidadeSuspensa.setnProcesso(numeroProcessoExigSuspensa);
            }

            tributacaoMunicipal.setExigSusp(exigibilidadeSuspensa);
        }

        // A benefit group is added when either a benefit number or a reduction percentage exists,
        // and each subfield is written only when present.
        if (!(Util.stringNullOrEmpty(numBeneficio) && Util.bigDecimalNullOrZero(percBenecioMunicipal))) {
            BeneficioMunicipal beneficioMunicipal = new BeneficioMunicipal();

            if (!Util.bigDecimalNullOrZero(percBenecioMunicipal)) {
                beneficioMunicipal.setpRedBCBM(percBenecioMunicipal.setScale(2, RoundingMode.HALF_EVEN));
            }
            if (!Util.stringNullOrEmpty(numBeneficio)) {
                beneficioMunicipal.setnBM(numBeneficio);
            }
            tributacaoMunicipal.setBm(beneficioMunicipal);
        }

        return tributacaoMunicipal;
    }

    /**
     * Sums the approximate municipal, state and federal tax of all items; the constructor takes
     * them in federal, state, municipal order.
     */
    private TotalTributacao gerarImpostoAproximado() {
        TotalTributacao totalTributacao = new TotalTributacao();

        BigDecimal municipal = BigDecimal.ZERO;
        BigDecimal estadual = BigDecimal.ZERO;
        BigDecimal federal = BigDecimal.ZERO;

        for (NotaFiscalItem item : itens) {
            municipal = municipal.add(item.getImpostoAproximadoMunicipal());
            estadual = estadual.add(item.getImpostoAproximadoEstadual());
            federal = federal.add(item.getImpostoAproximadoFederal());
        }

        totalTributacao.setvTotTrib(new ValorTributosAproximados(federal, estadual, municipal));

        return totalTributacao;
    }

    /**
     * Derived from the note direction: an outgoing note makes the branch the provider.
     */
    private TipoEmitenteDPS getTipoEmitente() {
        return notaFiscal.isNotaSaida() ? TipoEmitenteDPS.PRESTADOR : TipoEmitenteDPS.TOMADOR;
    }

    /**
     * As provider, the branch supplies the identity and the tax regime. Otherwise the customer
     * fills the provider and no regime is set.
     */
    private Prestador gerarPrestador() throws UnicoMensagemUsuarioException {
        Prestador prestador = new Prestador();

        if (TipoEmitenteDPS.PRESTADOR.equals(getTipoEmitente())) {
            atualizarEntidadeXMLComDadosFilial(prestador);

            prestador.setRegTrib(gerarRegimeTributacao());
        } else {
            atualizarEntidadeXMLComDadosCliente(prestador);
        }

        return prestador;
    }

    /**
     * Works out the Simples Nacional status. MEI is tested first and wins over the Simples flag.
     * Simples, or excess over the gross-revenue sublimit, gives OPTANTE_EPP and requires the
     * branch's Simples regime. Anything else is NAO_OPTANTE with no regime. The special regime
     * must always be configured.
     */
    private RegimeTributacao gerarRegimeTributacao() throws UnicoMensagemUsuarioException {
        RegimeApuracaoSimplesNacionalNFSeNacional regimeSimplesNacionalNFSe = null;
        SituacaoSimplesNacional situacaoSimplesNacional = null;

        if (LicencaManager.getInstance().isMEI(filial.getCnpj())) {
            situacaoSimplesNacional = SituacaoSimplesNacional.OPTANTE_MEI;
        } else if (filial.isSimplesNacional() || filial.isExcessoSublimiteRecBruta()) {
            situacaoSimplesNacional =  SituacaoSimplesNacional.OPTANTE_EPP;
            regimeSimplesNacionalNFSe = filial.getRegimeSimplesNacionalNFSe();

            if (regimeSimplesNacionalNFSe == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
        } else {
            situacaoSimplesNacional = SituacaoSimplesNacional.NAO_OPTANTE;
        }

        RegimeEspecialTributacaoNFSeNacional regimeEspecialTributacao = filial.getRegimeEspecialNFSe();

        if (regimeEspecialTributacao == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        RegimeTributacao regimeTributacao = new RegimeTributacao();

        // Null for MEI and non-optants, which leaves regApTribSN unset.
        regimeTributacao.setRegApTribSN(regimeSimplesNacionalNFSe);
        regimeTributacao.setOpSimpNac(situacaoSimplesNacional);
        regimeTributacao.setRegEspTrib(regimeEspecialTributacao);

        return regimeTributacao;
    }

    /**
     * When the branch is the provider, a taker is produced only if the customer entity or the note
     * has a CNPJ/CPF containing digits. Otherwise the method returns null and the DPS has no
     * taker.
     */
    private Pessoa gerarTomador() {
        Pessoa tomador = null;

        if (TipoEmitenteDPS.TOMADOR.equals(getTipoEmitente())) {
            tomador = new Pessoa();

            atualizarEntidadeXMLComDadosFilial(tomador);
        } else if (!Util.stringNullOrEmpty(Util.apenasNumeros(entidade.getCnpjCpf()))
                || !Util.stringNullOrEmpty(Util.apenasNumeros(notaFiscal.getCnpjCpf()))) {
            tomador = new Pessoa();

            // The taker data always comes from the customer entity, even when only the note's own
            // CNPJ/CPF passed the test.
            atualizarEntidadeXMLComDadosCliente(tomador);
        }

        return tomador;
    }

    /**
     * Copies the branch identity into a provider or taker. For a natural person, the branch CNPJ
     * field is written as the CPF. The phone is written as stored, but only when it contains
     * digits. Name and address are added only when the branch is not the provider.
     */
    private void atualizarEntidadeXMLComDadosFilial(EntidadeInterface entidadeXml) {
        if (TipoPessoa.JURIDICA.equals(filial.getTipoPessoa())) {
            entidadeXml.setCnpj(filial.getCnpj());
        } else if (TipoPessoa.FISICA.equals(filial.getTipoPessoa())) {
            entidadeXml.setCpf(filial.getCnpj());
        }

        if (!Util.stringNullOrEmpty(filial.getInscricaoMunicipal())) {
            entidadeXml.setIm(filial.getInscricaoMunicipal());
        }

        if (!Util.stringNullOrEmpty(Util.apenasNumeros(filial.getTelefone()))) {
            entidadeXml.setFone(filial.getTelefone());
        }

        if (!Util.stringNullOrEmpty(filial.getEmail())) {
            entidadeXml.setEmail(filial.getEmail());
        }

        if (!TipoEmitenteDPS.PRESTADOR.equals(getTipoEmitente())) {
            entidadeXml.setxNome(filial.getNome());

            EnderecoNacional enderecoNacional = new EnderecoNacional();

            enderecoNacional.setCep(filial.getCep());

            Cidade cidade = CacheSistema.getInstance().getCidade(filial.getIdCidade());

            // The city code is set only when CacheSistema finds the branch city; otherwise cMun
            // stays unset.
            if (cidade != null) {
                enderecoNacional.setcMun(cidade.getCodigoIBGE().toString());
            }

            Endereco endereco = new Endereco();

            endereco.setEndNac(enderecoNacional);
            endereco.setxLgr(filial.getEndereco());
            if (!Util.stringNullOrEmpty(filial.getNumero())) {
                endereco.setNro(filial.getNumero());
            }
            if (!Util.stringNullOrEmpty(filial.getComplemento())) {
                endereco.setxCpl(filial.getComplemento());
            }
            endereco.setxBairro(filial.getBairro());

            entidadeXml.setEnd(endereco);
        }
    }

    /**
     * Copies customer data into a provider or taker: legal name for companies, personal name for
     * natural persons, municipal registration, phone with digits, the first valid email and the
     * full address. An entity whose type is neither JURIDICA nor FISICA gets no document and no
     * name.
     */
    private void atualizarEntidadeXMLComDadosCliente(EntidadeInterface entidadeXml) {
        if (TipoPessoa.JURIDICA.equals(entidade.getTipoPessoa())) {
            entidadeXml.setCnpj(entidade.getCnpjCpf());
            entidadeXml.setxNome(entidade.getRazaoSocial());
        } else if (TipoPessoa.FISICA.equals(entidade.getTipoPessoa())) {
            entidadeXml.setCpf(entidade.getCnpjCpf());
            entidadeXml.setxNome(entidade.getNome());
        }

        if (!Util.stringNullOrEmpty(entidade.getInscricaoMunicipal())) {
            entidadeXml.setIm(entidade.getInscricaoMunicipal());
        }

        if (!Util.stringNullOrEmpty(Util.apenasNumeros(entidade.getTelefone()))) {
            entidadeXml.setFone(entidade.getTelefone());
        }

        // Writes the same registration again when it contains digits.
        if (!Util.stringNullOrEmpty(Util.apenasNumeros(entidade.getInscricaoMunicipal()))) {
            entidadeXml.setIm(entidade.getInscricaoMunicipal());
        }

        // Only the first entry of the email list is considered, and an invalid first entry yields
        // no email.
        String email = buscarPrimeiroEmailValido(entidade.getEmail());

        if (!Util.stringNullOrEmpty(email)) {
            entidadeXml.setEmail(email);
        }

        EnderecoNacional enderecoNacional = new EnderecoNacional();

        enderecoNacional.setCep(entidade.getEndereco().getCep());

        Cidade cidade = CacheSistema.getInstance().getCidade(entidade.getEndereco().getIdCidade());

        // cMun is left out when the city id is not in CacheSistema.
        if (cidade != null) {
            enderecoNacional.setcMun(cidade.getCodigoIBGE().toString());
        }

        Endereco endereco = new Endereco();

        endereco.setEndNac(enderecoNacional);
        endereco.setxLgr(entidade.getEndereco().getEndereco());
        if (!Util.stringNullOrEmpty(entidade.getEndereco().getNumero())) {
            endereco.setNro(entidade.getEndereco().getNumero());
        }
        if (!Util.stringNullOrEmpty(entidade.getEndereco().getComplemento())) {
            endereco.setxCpl(entidade.getEndereco().getComplemento());
        }
        endereco.setxBairro(entidade.getEndereco().getBairro());

        entidadeXml.setEnd(endereco);
    }

    /**
     * Builder order matters: gerarLocalPrestacao resolves and caches the service city that
     * gerarCodigoServico compares with the issuing city.
     */
    private Servico gerarServico() throws UnicoMensagemUsuarioException {
        Servico servico = new Servico();

        servico.setLocPrest(gerarLocalPrestacao());
        servico.setcServ(gerarCodigoServico());
        servico.setInfoCompl(gerarInformacoesComplementaresServico());
        servico.setObra(gerarDadosObra());
        servico.setAtvEvento(gerarEvento());

        return servico;
    }

    /**
     * Returns null when no event field is filled. An event identifier takes the place of the
     * address, so the address group is built only when the identifier is empty.
     */
    private InformacoesAtividadeEvento gerarEvento() {
        InformacoesAtividadeEvento eventoNFSe = null;

        if (possuiDadosEvento()) {
            eventoNFSe = new InformacoesAtividadeEvento();

            eventoNFSe.setxNome(notaFiscal.getNomeEvento());
            eventoNFSe.setDtIni(notaFiscal.getDataInicioEvento());
            eventoNFSe.setDtFim(notaFiscal.getDataFimEvento());

            if (!Util.stringNullOrEmpty(notaFiscal.getCodigoIdentificadorEvento())) {
                eventoNFSe.setIdAtvEvt(notaFiscal.getCodigoIdentificadorEvento());
            } else {
                EnderecoSimples endereco = new EnderecoSimples();
                endereco.setCep(Util.apenasNumeros(notaFiscal.getCepEvento()));
                endereco.setxLgr(notaFiscal.getLogradouroEvento());
                endereco.setNro(notaFiscal.getNumeroEnderecoEvento());
                if (!Util.stringNullOrEmpty(notaFiscal.getComplementoEvento())) {
                    endereco.setxCpl(notaFiscal.getComplementoEvento());
                }
                endereco.setxBairro(notaFiscal.getBairroEvento());

                eventoNFSe.setEnd(endereco);
            }
        }

        return eventoNFSe;
    }

    private boolean possuiDadosEvento() {
        // True as soon as any event text, the CEP counted by its digits, or either date is
        // present.
        if (Util.stringNullOrEmpty(notaFiscal.getNomeEvento()) &&
                Util.stringNullOrEmpty(notaFiscal.getCodigoIdentificadorEvento()) &&
                Util.stringNullOrEmpty(Util.apenasNumeros(notaFiscal.getCepEvento())) &&
                Util.stringNullOrEmpty(notaFiscal.getLogradouroEvento()) &&
                Util.stringNullOrEmpty(notaFiscal.getNumeroEnderecoEvento()) &&
                Util.stringNullOrEmpty(notaFiscal.getBairroEvento()) &&
                Util.stringNullOrEmpty(notaFiscal.getComplementoEvento()) &&
                notaFiscal.getDataInicioEvento() == null &&
                notaFiscal.getDataFimEvento() == null) {
            return false;
        }

        return true;
    }

    /**
     * Builds the works group by data type: works code, CIB, or an address. The property
     * registration is added for any type.
     */
    private InformacoesObra gerarDadosObra() {
        InformacoesObra informacoesObra = null;

        if (possuiDadosObra()) {
            informacoesObra = new InformacoesObra();

            if (notaFiscal.getTipoDadosObra().equals(TipoDadosObraEnum.CODIGO_OBRA)) {
                informacoesObra.setcObra(notaFiscal.getNumeroIdentificacaoObra());
            } else if (notaFiscal.getTipoDadosObra().equals(TipoDadosObraEnum.CIB)) {
                informacoesObra.setcCIB(notaFiscal.getCodigoCadImobiliarioObra());
            } else if (notaFiscal.getTipoDadosObra().equals(TipoDadosObraEnum.ENDERECO)) {
                EnderecoSimples endereco = new EnderecoSimples();

                endereco.setCep(Util.apenasNumeros(notaFiscal.getCepObra()));
                endereco.setxLgr(notaFiscal.getLogradouroObra());
                endereco.setNro(notaFiscal.getNumeroObra());
                endereco.setxBairro(notaFiscal.getBairroObra());
                if (!Util.stringNullOrEmpty(notaFiscal.getComplementoLocalObra())) {
                    endereco.setxCpl(notaFiscal.getComplementoLocalObra());
                }

                informacoesObra.setEnd(endereco);
            }
            if (!Util.stringNullOrEmpty(notaFiscal.getInscricaoImobiliariaObra())) {
                informacoesObra.setInscImobFisc(notaFiscal.getInscricaoImobiliariaObra());
            }
        }

        return informacoesObra;
    }

    private boolean possuiDadosObra() {
        // A non-null data type alone enables the group. A type that matches none of the three
        // branches in gerarDadosObra yields a group holding only the registration, if there is
        // one.
        if (notaFiscal.getTipoDadosObra() != null) {
            return true;
        }

        return false;
    }

    private LocalPrestacao gerarLocalPrestacao() throws UnicoMensagemUsuarioException {
        LocalPrestacao localPrestacao = new LocalPrestacao();

        localPrestacao.setcLocPrestacao(getCidadePrestacaoServico().getCodigoIBGE().toString());

        return localPrestacao;
    }

    /**
     * Uses the note's service city id. A null or zero id falls back to the branch city for a
     * provider emitter, or to the note's city otherwise. The city is loaded through CidadeRN, not
     * the cache, and a miss throws.
     */
    private Cidade getCidadePrestacaoServico() throws UnicoMensagemUsuarioException {
        if (cidadePrestacao == null) {
            Long idCidade = notaFiscal.getIdCidadePrestacaoServico();

            if (Util.longNullOuZero(idCidade)) {
                idCidade = TipoEmitenteDPS.PRESTADOR.equals(getTipoEmitente()) ? filial.getIdCidade() : notaFiscal.getIdCidade();
            }
            cidadePrestacao = CidadeRN.getInstance().buscarPorId(idCidade);

            if (cidadePrestacao == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
        }

        return cidadePrestacao;
    }

    /**
     * Builds the service code group. Every item must share the first product's NCM and ISS
     * classifier, and also its municipal tax code when service and issuing cities match. For EL,
     * the LC 116 list code must match as well. Descriptions are collected with duplicates removed
     * and then joined.
     */
    private CodigoServico gerarCodigoServico() throws UnicoMensagemUsuarioException {
        // The municipal tax code is used only when both cities share an IBGE code; otherwise it
        // stays an empty string and is never written.
        boolean mesmaCidade = getCidadeEmissao().getCodigoIBGE().equals(getCidadePrestacaoServico().getCodigoIBGE());
        // HashSet drops repeated descriptions but has no defined order, so the joined text may
        // list the items in any order.
        Set<String> descricoes = new HashSet<>();
        Produto p = cacheLocal.getProduto(itens.get(0).getIdProduto());
        Long idNcm = p.getIdNcm();
        Long idClassificador = p.getIdTributacaoNacionalISS();
        String codigoTributacaoMunicipio = mesmaCidade ? p.getCodigoTributacaoMunicipio() : "";
        String itemListaServico = p.getCodigoServico();
        String codigoListaLC116 = itens.get(0).getCodigoListaLC11603();

        for (NotaFiscalItem item : itens) {
            String descricaoItem = item.getDescricao();

            if (!Util.stringNullOrEmpty(item.getInformacaoAdicional())) {
                descricaoItem += XorStringDecoderB.decode("") + item.getInformacaoAdicional();
            }

            descricoes.add(descricaoItem);

            Produto produto = cacheLocal.getProduto(item.getIdProduto());
            Long idNcm2 = produto.getIdNcm();

            // The NCM must be null or zero on both products, or equal; for example, ids 5 and 7,
            // or 5 and null, throw.
            if (Util.longNullOuZero(idNcm) != Util.longNullOuZero(idNcm2) ||
                    (idNcm != null && !idNcm.equals(idNcm2))) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            String codigoListaLC1163 = item.getCodigoListaLC11603();

            if (filial.getParametroNFSE().getNfseNacionalProvedor().equals(NFSeNacionalProvedor.EL) &&
                    ((Util.stringNullOrEmpty(codigoListaLC1163) != Util.stringNullOrEmpty(codigoListaLC116))
                            || (codigoListaLC116 != null && !codigoListaLC116.equals(codigoListaLC1163)))) { // somente EL precisa do CodigoListaLC116
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            Long idClassificador2 = produto.getIdTributacaoNacionalISS();

            // Every product needs an ISS classifier, and the message names the product code. The
            // first item passes this check before the comparison below, so idClassificador is
            // non-null when it is compared.
            if (Util.longNullOuZero(idClassificador2)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produto.getCodigo() + XorStringDecoderB.decode(""));
            }

            if (!idClassificador.equals(idClassificador2)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            if (mesmaCidade && !codigoTributacaoMunicipio.equals(produto.getCodigoTributacaoMunicipio())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
        }

        String descricaoServico = String.join(XorStringDecoderB.decode(""), descricoes);

        // The joined description is cut to 2000 characters.
        if (descricaoServico.length() > 2000) {
            descricaoServico = descricaoServico.substring(0, 2000);
        }

        CodigoServico codigoServico = new CodigoServico();

        codigoServico.setxDescServ(descricaoServico);

        if (!Util.stringNullOrEmpty(codigoTributacaoMunicipio)) {
            codigoServico.setcTribMun(codigoTributacaoMunicipio);
        }

        TributacaoNacionalISS tributacaoNacionalISS = TributacaoNacionalISSRN.getInstance().buscarPorId(idClassificador);

        // cTribNac is set only when the classifier code has at least 4 characters.
        if (tributacaoNacionalISS != null && tributacaoNacionalISS.getCodigo().length() >= 4) {
            codigoServico.setcTribNac(tributacaoNacionalISS.getCodigo());
        }

        Ncm ncm = NcmRN.getInstance().buscarPorId(idNcm);

        // The NCM record's code goes to cNBS when the record is found.
        if (ncm != null) {
            codigoServico.setCnbs(ncm.getCodigo());
        }

        // EL with a list code returns early and uses that code as cIntContrib;
        // CIDADE360_ISS_DIGITAL uses the first product's service item code instead.
        if (filial.getParametroNFSE().getNfseNacionalProvedor().equals(NFSeNacionalProvedor.EL) &&
                !Util.stringNullOrEmpty(codigoListaLC116)) {
            codigoServico.setcIntContrib(codigoListaLC116);

            return codigoServico;
        }

        if (filial.getParametroNFSE().getNfseNacionalProvedor().equals(NFSeNacionalProvedor.CIDADE360_ISS_DIGITAL)) {
            codigoServico.setcIntContrib(itemListaServico);
        }

        return codigoServico;
    }

    /**
     * Concatenates, in this order: generated fiscal info, user fiscal info, generated
     * complementary info, custom complementary info and, when branch property 971 is true, payment
     * info. Each part is joined by gerarQuebraMensagem. The result is cut to 2000 characters, and
     * the method returns null when nothing remains.
     */
    private InformacoesComplementaresServico gerarInformacoesComplementaresServico() {
        InformacoesComplementaresServico informacoesComplementaresServico = null;
        String texto = "";

        if (!Util.stringNullOrEmpty(notaFiscal.getInfoFiscoGerada())) {
            texto += notaFiscal.getInfoFiscoGerada();
        }

        if (!Util.stringNullOrEmpty(notaFiscal.getInfoFisco())) {
            texto += gerarQuebraMensagem(texto) + notaFiscal.getInfoFisco();
        }

        if (!Util.stringNullOrEmpty(notaFiscal.getInfoCompGerada())) {
            texto += gerarQuebraMensagem(texto) + notaFiscal.getInfoCompGerada();
        }

        if (!Util.stringNullOrEmpty(notaFiscal.getInfoCompPersonalizada())) {
            texto += gerarQuebraMensagem(texto) + notaFiscal.getInfoCompPersonalizada();
        }

        if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 971)) {
            String informacoesFinanceiro = gerarInformacoesFinanceiro();

            if (!Util.stringNullOrEmpty(informacoesFinanceiro)) {
                texto += gerarQuebraMensagem(texto) + informacoesFinanceiro;
            }
        }

        if (!Util.stringNullOrEmpty(texto)) {
            if (texto.length() > 2000) {
                texto = texto.substring(0, 2000);
            }

            informacoesComplementaresServico = new InformacoesComplementaresServico();
            informacoesComplementaresServico.setxInfComp(texto);
        }

        return informacoesComplementaresServico;
    }

    /**
     * Builds the payment text: one labelled two-decimal amount for each payment form present, then
     * one line for each financial destination. Returns null when nothing was appended, or a fixed
     * heading followed by the text otherwise.
     */
    private String gerarInformacoesFinanceiro() {
        StringBuilder builder = new StringBuilder();

        // Cash and cheque are tested directly with compareTo, so they must be non-null; the other
        // forms treat null as absent.
        if (notaFiscal.getDinheiro().compareTo(BigDecimal.ZERO) > 0) {
            builder.append(XorStringDecoderB.decode("")).append(Util.formataNumero(notaFiscal.getDinheiro(), 2));
        }

        if (notaFiscal.getCheque().compareTo(BigDecimal.ZERO) > 0) {
            builder.append(XorStringDecoderB.decode("")).append(Util.formataNumero(notaFiscal.getCheque(), 2));
        }

        if (!Util.bigDecimalNullOrZero(notaFiscal.getPosAVista())) {
            builder.append(XorStringDecoderB.decode("")).append(Util.formataNumero(notaFiscal.getPosAVista(), 2));
        }

        if (!Util.bigDecimalNullOrZero(notaFiscal.getPosAPrazo())) {
            builder.append(XorStringDecoderB.decode("")).append(Util.formataNumero(notaFiscal.getPosAPrazo(), 2));
        }

        if (!Util.bigDecimalNullOrZero(notaFiscal.getPix())) {
            builder.append(XorStringDecoderB.decode("")).append(Util.formataNumero(notaFiscal.getPix(), 2));
        }

        if (!Util.bigDecimalNullOrZero(notaFiscal.getCarteiraDigital())) {
            builder.append(XorStringDecoderB.decode("")).append(Util.formataNumero(notaFiscal.getCarteiraDigital(), 2));
        }

        if (!Util.bigDecimalNullOrZero(notaFiscal.getDeposito())) {
            builder.append(XorStringDecoderB.decode("")).append(Util.formataNumero(notaFiscal.getDeposito(), 2));
        }

        // Loads the financial event whose origin is this note, with origin type 2.
        EventoFinanceiro eventoFinanceiro = EventoFinanceiroRN.getInstance().buscarPorIdOrigem(notaFiscal.getId(), 2);

        if (eventoFinanceiro != null) {
            // Keeps destinations with a document type id above zero or equal to -18 that belong to
            // the note's customer and are either duplicatas or cheque payments, and sorts them by
            // due date.
            for (FinanceiroDado dado : eventoFinanceiro.getListaDestinos().stream().filter(f -> (f.getTipoDocumento().getId().compareTo(0L) > 0 || -18L == f.getTipoDocumento().getId().longValue()) &&
                    f.getIdEntidade().equals(notaFiscal.getIdEntidade()) &&
                    (f.isDuplicata() || FormaPagamentoNFE.CHEQUE.equals(f.getFormaPagamentoNFe()))
            ).sorted((f1, f2) -> Util.compararObjetos(f1.getVencimento(), f2.getVencimento())).collect(Collectors.toList())) {
                // The label differs for duplicata and cheque; each line holds the document, the
                // formatted due date and the value with two decimals.
                builder.append(dado.isDuplicata() ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("")).append(dado.getDocumento())
                        .append(XorStringDecoderB.decode("")).append(Util.formataDataHora(dado.getVencimento(), XorStringDecoderB.decode("")))
                        .append(XorStringDecoderB.decode("")).append(Util.formataNumero(dado.getValor(), 2));
            }
        }

        if (builder.toString().isEmpty()) {
            return null;
        }

        return XorStringDecoderB.decode("") + builder;
    }

    /**
     * Returns the joiner placed before the next part. It is empty when the text so far is empty, a
     * single space when the text already ends with either checked suffix, and a fixed separator
     * otherwise.
     */
    private String gerarQuebraMensagem(String texto) {
        if (Util.stringNullOrEmpty(texto)) {
            return "";
        } else if (texto.endsWith(XorStringDecoderB.decode("")) || texto.endsWith("")) {
            return " ";
        }

        return XorStringDecoderB.decode("");
    }

    /**
     * Builds IBS/CBS only when the provider is not BETHA and some item has a tax classification
     * code. NFSeIbsCbsUtil.validar runs on all items before any group is built. Purpose is REGULAR
     * and destination PROPRIO. The final-consumer flag comes from the note, the operation
     * indicator and government operation type come from the natures of operation, and CST and
     * classification come from the first item.
     */
    private IBSCBS gerarIbsCbs() throws UnicoMensagemUsuarioException {
        IBSCBS ibscbs = null;

        if (!NFSeNacionalProvedor.BETHA.equals(filial.getParametroNFSE().getNfseNacionalProvedor())
                && itens.stream().anyMatch(item -> !Util.stringNullOrEmpty(item.getCodigoClassificacaoTributaria()))) {
            NFSeIbsCbsUtil.validar(itens);

            ibscbs = new IBSCBS();
            ibscbs.setFinNFSe(IndicadorFinalidadeEmissaoNFSe.REGULAR);
            ibscbs.setIndFinal(notaFiscal.isConsumidorFinal() ? EnumSimNao.SIM : EnumSimNao.NAO);
            ibscbs.setcIndOp(getIndicadorOperacao());

            TipoOperacaoGovernamentalBensImoveis tipoOperacaoGovernamentalBensImoveis = getTipoOperacaoGovernamentalBensImoveis();

            // Left unset when no nature of operation defines a type.
            if (tipoOperacaoGovernamentalBensImoveis != null) {
                ibscbs.setTpOper(tipoOperacaoGovernamentalBensImoveis);
            }
            ibscbs.setIndDest(DestinatarioServicoNFSe.PROPRIO);

            IBSCBSGrupo ibscbsGrupo = new IBSCBSGrupo();

            ibscbsGrupo.setCst(itens.get(0).getCstIbsCbs());
            ibscbsGrupo.setcClassTrib(itens.get(0).getCodigoClassificacaoTributaria());
            ibscbsGrupo.setgTribRegular(getIbsCbsTributacaoRegular());
            ibscbsGrupo.setgDif(getIbsCbsDiferimento());

            IBSCBSTributos ibscbsTributos = new IBSCBSTributos();

            ibscbsTributos.setgIBSCBS(ibscbsGrupo);

            IBSCBSValores ibscbsValores = new IBSCBSValores();

            ibscbsValores.setTrib(ibscbsTributos);

            ibscbs.setValores(ibscbsValores);
        }

        return ibscbs;
    }

    /**
     * Present when any item has a regular-taxation classification; CST and code are then read from
     * the first item.
     */
    private IBSCBSTributacaoRegular getIbsCbsTributacaoRegular() {
        IBSCBSTributacaoRegular ibscbsTributacaoRegular = null;

        if (itens.stream().anyMatch(item -> !Util.stringNullOrEmpty(item.getCodigoClassificacaoTribReg()))) {
            ibscbsTributacaoRegular = new IBSCBSTributacaoRegular();
            ibscbsTributacaoRegular.setCst(itens.get(0).getCstIbsCbsReg());
            ibscbsTributacaoRegular.setcClassTribReg(itens.get(0).getCodigoClassificacaoTribReg());
        }

        return ibscbsTributacaoRegular;
    }

    /**
     * Deferral group built from the first item when any of the UF, municipal or CBS deferral
     * percentages is nonzero. All three are then written, including zero or null ones.
     */
    private IBSCBSDiferimento getIbsCbsDiferimento() {
        IBSCBSDiferimento ibscbsDiferimento = null;

        if (!(Util.bigDecimalNullOrZero(itens.get(0).getPercentualIbsUfDiferido()) &&
                Util.bigDecimalNullOrZero(itens.get(0).getPercentualIbsMunDiferido()) &&
                Util.bigDecimalNullOrZero(itens.get(0).getPercentualCbsDiferido()))) {
            ibscbsDiferimento = new IBSCBSDiferimento();
            ibscbsDiferimento.setpDifUF(itens.get(0).getPercentualIbsUfDiferido());
            ibscbsDiferimento.setpDifMun(itens.get(0).getPercentualIbsMunDiferido());
            ibscbsDiferimento.setpDifCBS(itens.get(0).getPercentualCbsDiferido());
        }

        return ibscbsDiferimento;
    }

    /**
     * Collects each item's nature-of-operation indicator. More than one distinct value throws, and
     * null counts as a value, so null alongside a code throws. A single null or empty value falls
     * back to the branch indicator, and the method throws if that is still null.
     */
    private String getIndicadorOperacao() throws UnicoMensagemUsuarioException {
        String indicadorOperacao;
        Set<String> indicadores = new HashSet<>();

        for (NotaFiscalItem item : itens) {
            NaturezaOperacao naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarPorId(item.getIdNaturezaOperacao());

            indicadores.add(naturezaOperacao.getIndicadorOperacaoNFSe());
        }

        if (indicadores.size() > 1) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        indicadorOperacao = indicadores.stream().filter(s -> !Util.stringNullOrEmpty(s)).findFirst().orElse(null);

        if (indicadorOperacao == null) {
            indicadorOperacao = filial.getIndicadorOperacaoNFSe();
        }

        if (indicadorOperacao == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        return indicadorOperacao;
    }

    /**
     * Same rule for the government real-estate operation type: one distinct value across items,
     * with null counted as a value; returns null when all items give null.
     */
    private TipoOperacaoGovernamentalBensImoveis getTipoOperacaoGovernamentalBensImoveis() throws UnicoMensagemUsuarioException {
        TipoOperacaoGovernamentalBensImoveis tipoOperacaoGovernamentalBensImoveis;
        Set<TipoOperacaoGovernamentalBensImoveis> tipos = new HashSet<>();

        for (NotaFiscalItem item : itens) {
            NaturezaOperacao naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarPorId(item.getIdNaturezaOperacao());

            tipos.add(naturezaOperacao.getTipoOpGovernamentalBensImoveis());
        }

        if (tipos.size() > 1) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        tipoOperacaoGovernamentalBensImoveis = tipos.stream()
                .filter(Objects::nonNull)
                .findFirst()
                .orElse(null);

        return tipoOperacaoGovernamentalBensImoveis;
    }

    /**
     * Takes the first entry of a separated list, trims it and returns it only when it fully
     * matches the email pattern. Null, empty or non-matching input gives an empty string. The
     * pattern is compiled on every call.
     */
    public String buscarPrimeiroEmailValido(String emails) {
        if (!Util.stringNullOrEmpty(emails)) {
            String email = emails.split("")[0].trim();

            Pattern pattern = Pattern.compile(XorStringDecoderB.decode(""));

            return pattern.matcher(email).matches() ? email : "";
        }

        return "";
    }

}
