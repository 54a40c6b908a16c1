/*
 * Builds a SPED PIS/COFINS contribution file for one period by filling a shared
 * GeradorPisCofinsModel and then handing it to a file writer. gerar runs the steps in a fixed
 * order. First come the opening, accountant and per-branch establishment records; each branch gets
 * a RegistroFilial that bundles its 0140 and its A/C/D/F/P block containers. Next come NF-e, NFS-e
 * and other notes, NFC-e, the benefit reduction summary, incoming and outgoing CT-e and voided
 * numbers, then the per-block generators and the detailed or consolidated writer. Helpers
 * deduplicate records through maps keyed by ids, codes or composite strings, and per-run caches
 * avoid repeated lookups. Validation problems are collected as SpedException entries in the model
 * rather than thrown, except for one missing natureza lookup that aborts the run.
 */
package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CalculoPisCofins;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.conhecimento.CartaCorrecaoConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.contabil.ConfiguracaoContabilidade;
import br.telnerio.commons.domain.pojo.contabil.TipoContaContabil;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.TipoCodigoContaContabilSPED;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.StatusConhecimento;
import br.telnerio.commons.domain.pojo.fiscal.AcaoJudicial;
import br.telnerio.commons.domain.pojo.fiscal.ProcessoReferenciado;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.sped.BaseCalculoCredito;
import br.telnerio.commons.domain.pojo.sped.ContribuicaoSocialApurada;
import br.telnerio.commons.domain.pojo.sped.OperacaoGeradoraCredito;
import br.telnerio.commons.domain.pojo.sped.ReceitaSemContribuicao;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.domain.regranegocio.AcaoJudicialRN;
import br.telnerio.commons.domain.regranegocio.CartaCorrecaoConhecimentoTransporteCommonRN;
import br.telnerio.commons.domain.regranegocio.CidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoContabilidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.ConhecimentoTransporteCommonRN;
import br.telnerio.commons.domain.regranegocio.ContaContabilCommonRN;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.NaturezaOperacaoCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemCommonRN;
import br.telnerio.commons.domain.regranegocio.ProcessoReferenciadoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.sped.contabil.NaturezaContaContabil;
import br.telnerio.commons.sped.contribuicoes.bloco0.Registro0000;
import br.telnerio.commons.sped.contribuicoes.bloco0.Registro0100Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.bloco0.Registro0110;
import br.telnerio.commons.sped.contribuicoes.bloco0.Registro0140;
import br.telnerio.commons.sped.contribuicoes.bloco0.Registro0150Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.bloco0.Registro0190Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.bloco0.Registro0200Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.bloco0.Registro0400Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.bloco0.Registro0450Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.bloco0.Registro0500;
import br.telnerio.commons.sped.contribuicoes.bloco1.Registro1010;
import br.telnerio.commons.sped.contribuicoes.bloco1.Registro1300;
import br.telnerio.commons.sped.contribuicoes.bloco1.Registro1700;
import br.telnerio.commons.sped.contribuicoes.blocoa.RegistroA010;
import br.telnerio.commons.sped.contribuicoes.blocoa.RegistroA100;
import br.telnerio.commons.sped.contribuicoes.blocoa.RegistroA110;
import br.telnerio.commons.sped.contribuicoes.blocoa.RegistroA170;
import br.telnerio.commons.sped.contribuicoes.blococ.DevolucaoVendaCumulativo;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC010;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC100Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC110Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC111;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC175;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC500Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD010;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD100Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD200;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD201;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD205;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD209;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD500;
import br.telnerio.commons.sped.contribuicoes.blocof.RegistroF010;
import br.telnerio.commons.sped.contribuicoes.blocof.RegistroF600;
import br.telnerio.commons.sped.contribuicoes.blocop.RegistroP010;
import br.telnerio.commons.sped.contribuicoes.interfaces.EnvioNotasEntrada;
import br.telnerio.commons.sped.contribuicoes.interfaces.InterfaceReducaoBeneficio_LC214_2025;
import br.telnerio.commons.sped.fiscal.GeradorSpedFiscal;
import br.telnerio.commons.sped.fiscal.GeradorSpedFiscalNotaFiscal;
import br.telnerio.commons.sped.fiscal.ImpressaoExcessaoSped;
import br.telnerio.commons.sped.fiscal.SituacaoDocumentoFiscal;
import br.telnerio.commons.sped.fiscal.SpedException;
import br.telnerio.commons.sped.fiscal.TipoEmitente;
import br.telnerio.commons.sped.fiscal.TipoOperacao;
import br.telnerio.commons.sped.fiscal.TipoPagamento;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0450;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC100;
import br.telnerio.commons.sped.regranegocio.BaseCalculoCreditoRN;
import br.telnerio.commons.sped.regranegocio.ContribuicaoSocialApuradaRN;
import br.telnerio.commons.sped.regranegocio.OperacaoGeradoraCreditoRN;
import br.telnerio.commons.sped.regranegocio.ReceitaSemContribuicaoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.StringDecoder;

/**
 * Holds the state of one generation run. The model field and the lazily built helpers are shared
 * by every method, and by the block generators that receive this instance.
 */
public class GeradorSpedPisCofins extends AbstractRemota {

    /**
     * Cutoff for the benefit reduction step. gerar only runs processarReducaoBeneficioLC225_2205
     * for periods starting on or after it. Items from notes issued before it get a motive and zero
     * base and rates.
     */
    public static final LocalDate PRIMEIRO_ABRIL = DataHoraFactory.of(2026, 4, 1);
    /**
     * Set at the start of gerar or gerarRelatorioReducaoBeneficio. Every other method reads and
     * writes its maps, so it must be set before any of them run.
     */
    private GeradorPisCofinsModel model;
    private GeradorSpedFiscal geradorSpedFiscal;
    /**
     * Resolved once from the first filial passed to getContribuicaoSocialDiferenteHabilitada.
     * Later calls return that value whatever filial they pass.
     */
    private Boolean contribuicaoSocialDiferenteHabilitada;
    private GeradorSpedFiscalNotaFiscal geradorSpedFiscalNotaFiscal;

    /**
     * Maps a CFOP code to its credit base code. Only found codes are stored, and the map is not
     * cleared between runs of the same instance.
     */
    private final HashMap<String, String> cacheCodigoBaseCalculoCredito = new HashMap<>();
    /**
     * Maps a CFOP id to an accounting account id. processarCtesSaida also stores
     * natureza-of-operation ids here, so both kinds of id share one key space. It is cleared at
     * the start of each run.
     */
    private HashMap<Long, Long> cacheContaContabilCfop = new HashMap<>();
    /**
     * Maps a product id to an accounting account id. It is filled by buscarContaContabilServico
     * and cleared at the start of each run.
     */
    private HashMap<Long, Long> cacheContaContabilServico = new HashMap<>();
    /**
     * Loaded once by getConfiguracaoContabilidade for the first company id it receives, then
     * reused.
     */
    private ConfiguracaoContabilidade configuracaoContabilidade;
    /**
     * Loaded lazily from the company's PIS/COFINS parameter. It stays null when that parameter has
     * no id.
     */
    private ProcessoReferenciado processoReferenciadoReducaoIcmsBasePisCofins;

    /**
     * Runs the full generation and returns a Remessa wrapping a Malote. The Malote holds the SPED
     * file and, when any exceptions were collected, a PDF listing them.
     */
    public Remessa gerar(GeradorPisCofinsModel model) throws UnicoMensagemUsuarioException {
        // Runs a native SQL statement before the model is bound and before any query below.
        SqlNativo.executaComandoSql(StringDecoder.decryptWithFixedKey(""));

        this.model = model;

        // Clears account lookups left by an earlier run of this instance, so ids resolved for
        // another company or period are not reused.
        cacheContaContabilCfop.clear();
        cacheContaContabilServico.clear();

        // Order matters. geraTabelaCadastroEstabelecimento must run before the document steps,
        // because they iterate getFiliaisRegistros and write into the containers it creates.
        geraArbetura();
        geraDadosContabilista();
        geraTabelaCadastroEstabelecimento();
        processarNotasFiscais();

        // NFC-e documents are processed only for periods starting on or after a fixed cutoff.
        // Earlier periods skip them entirely.
        if (getModel().getDataInicial().compareTo(DataHoraFactory.of(2014, 9, 1)) >= 0) {
            processarNFCe();
        }

        // Runs after notes and NFC-e because it reads the C100 records those steps added to every
        // branch's C010.
        if (getModel().getDataInicial().compareTo(PRIMEIRO_ABRIL) >= 0) {
            processarReducaoBeneficioLC225_2205();
        }

        // Incoming CT-e follow the same rule as incoming notes of normal finality.
        // isEnviarDocumento returns false for NAO_ENVIAR_NOTAS and ENVIAR_NOTAS_DEVOLUCAO, so
        // those settings skip them.
        if (isEnviarDocumento(true, FinalidadeEmissaoNfeCFOP.NORMAL)) {
            processarConhecimentosTransporteEntrada();
        }

        processarNotasInutilizadas();

        // The instances are not kept, so any work they do happens inside their constructors, which
        // receive the filled model and this generator.
        new GeradorSpedPisCofinsNotaFiscalConsumidor(getModel(), this);
        new GeradorSpedPisCofinsCupom(getModel(), this);
        new GeradorSpedPisCofinsBlocoF(getModel(), this);
        new GeradorSpedPisCofinsBlocoM(getModel(), this);
        new GeradorSpedPisCofinsBlocoP(getModel(), this);

        ArquivoSpedPisCofins arquivoSpedPisCofins = null;
        // The consolidated competence setting adds the consolidated generator and picks the
        // consolidated writer. Any other value, including null, uses the detailed writer.
        if (IndicadorEscrituracaoLucroPresumido.COMPETENCIA_CONSOLIDADA.equals(getModel().getEscrituracaoLucroPresumido())) {
            new GeradorSpedPisCofinsCompetenciaConsolidado(getModel(), this);
            arquivoSpedPisCofins = new ArquivoSpedPisCofinsCompetenciaConsolidado(model);
        } else {
            arquivoSpedPisCofins = new ArquivoSpedPisCofinsDetalhado(model);
        }

        arquivoSpedPisCofins.gerarArquivo();

        Malote malote = new Malote();

        // The exception PDF is only produced when validation recorded at least one SpedException.
        if (getModel().getExcecoesArquivo().size() > 0) {
            malote.inclui("pdf", ImpressaoExcessaoSped.getInstance().imprimirExcecoesArquivo(arquivoSpedPisCofins.getModel().getExcecoesArquivo(),
                    StringDecoder.decryptWithFixedKey(""), getModel().getDataInicial(), getModel().getDataFinal(), null, null));
        }

        // The closed file is added before the Malote is sealed. fecha must come last, before it is
        // wrapped in the Remessa.
        malote.incluiArquivo(getModel().getNomeArquivo(), arquivoSpedPisCofins.getFileClosed());
        malote.fecha();

        return new Remessa(malote);
    }

    /**
     * Fills the model only far enough to produce the benefit reduction maps. It skips the opening
     * records, CT-e, voided numbers and file writing. Unlike gerar, it runs NFC-e and the
     * reduction step without any start date check.
     */
    public void gerarRelatorioReducaoBeneficio(GeradorPisCofinsModel model) throws UnicoMensagemUsuarioException {
        this.model = model;

        cacheContaContabilCfop.clear();
        cacheContaContabilServico.clear();

        geraTabelaCadastroEstabelecimento();
        processarNotasFiscais();

        processarNFCe();
        processarReducaoBeneficioLC225_2205();
    }

    /**
     * Collects every C100 from every branch whose situation is taxed and which is either outgoing
     * or treated as a sale return. For each note it aggregates the qualifying items into the
     * model's reduction maps. A note flagged during that aggregation gets the reduction message
     * attached as complementary information.
     */
    private void processarReducaoBeneficioLC225_2205() throws UnicoMensagemUsuarioException {
        List<RegistroC100Contribuicoes> listNotas = getModel().getRegistroC010().values().stream() //
            .flatMap(c010 -> c010.getRegistroC100().stream()) //
            .filter(c100 -> c100.getSituacaoDocumento() != null && c100.getSituacaoDocumento().isTributa()) //
            .filter(c100 -> TipoOperacao.SAIDA.equals(c100.getTipoOperacao()) || c100.isConsideraDevolucaoVenda()) //
            .collect(Collectors.toList());

        for (RegistroC100Contribuicoes reg100 : listNotas) {
            List<? extends InterfaceReducaoBeneficio_LC214_2025> listItens = new ArrayList<>();

            // Item-level C170 records take priority. Notes without them, such as the NFC-e C100
            // records whose C175 map processarNFCe reads, fall back to the C175 records grouped
            // for block M.
            if (!Util.listNullOrEmpty(reg100.getRegistroC170())) {
                listItens = reg100.getRegistroC170().stream() //
                    .filter(registroC170 -> registroC170.isPossuiReducaoBeneficioLC_224_225(reg100.isConsideraDevolucaoVenda())) //
                    .collect(Collectors.toList());
            } else {
                listItens = reg100.getRegistroC175ParaBlocoM().values().stream() //
                    .filter(registroC175 -> registroC175.isPossuiReducaoBeneficioLC_224_225(reg100.isConsideraDevolucaoVenda())) //
                    .collect(Collectors.toList());
            }
            
            // gerarReducaoBeneficioLC2242025 may set the note's reduction flag, so the check below
            // has to run after every item has been processed.
            listItens.forEach(item -> gerarReducaoBeneficioLC2242025(reg100, item));
            
            if (reg100.isPossuiReducaoBeneficioPisCofins()) {
                Registro0140 reg0140 = reg100.getFilialRegistro().getRegistro0140();
                String mensagem = NotaFiscalRN.getInstance().getMensagemReducaoBeneficioPisCofins();
                
                // The key is the note id when it is non-zero. Otherwise it is the operation id
                // plus a fixed suffix, so documents without a note id still get their own 0450
                // key.
                String idNotaFiscal = (!Util.longNullOuZero(reg100.getIdNotaFiscal())) ? reg100.getIdNotaFiscal().toString()
                        : reg100.getIdOperacao() + StringDecoder.decryptWithFixedKey("");

                // Without a C110, a new C110 is added and a fresh 0450 text is stored under the
                // key. With existing C110 records, the message is prepended to the 0450 already
                // stored under the same key. When no 0450 exists under that key, nothing is
                // written.
                if (Util.listNullOrEmpty(reg100.getRegistroC110())) {
                    RegistroC110Contribuicoes reg110 = new RegistroC110Contribuicoes();
                    reg110.setIdNotaFiscal(idNotaFiscal);
                    processarInformacoesComplementares(idNotaFiscal, mensagem, reg0140);
                    reg100.getRegistroC110().add(reg110);
                } else {
                    Registro0450 reg0450 = reg0140.getRegistro0450().get(idNotaFiscal);

                    if (reg0450 != null) {
                        reg0450.setTexto(mensagem + " " + reg0450.getTexto());
                    }
                }
            }
        }
    }

    /**
     * Picks a motive for not applying the reduction, testing in order: issued before the cutoff,
     * CFOP marked to ignore, outgoing purchase return, incoming sale return referencing a document
     * from before the cutoff. The first match wins. Without a motive the item contributes its
     * reduced rates and a base of operation value minus ICMS. With one, base and rates stay zero.
     */
    private void gerarReducaoBeneficioLC2242025(RegistroC100Contribuicoes reg100, InterfaceReducaoBeneficio_LC214_2025 reg) {
        String motivoDeRedBeneficio = null;
        if (reg100.getDataEmissao().isBefore(PRIMEIRO_ABRIL)) {
            motivoDeRedBeneficio = StringDecoder.decryptWithFixedKey("");
        } else if (reg.isIgnorarRegistroViaCfop()) {
            motivoDeRedBeneficio = StringDecoder.decryptWithFixedKey("");
        } else if (reg100.isSaida() && reg100.isConsideraDevolucaoCompra()) {
            motivoDeRedBeneficio = StringDecoder.decryptWithFixedKey("");
        } else if (reg100.isEntrada() && isDevolucaoVendaAnteriorPrimeiroAbril(reg100)) {
            motivoDeRedBeneficio = StringDecoder.decryptWithFixedKey("");
        }
        
        BigDecimal valorBase = BigDecimal.ZERO;
        BigDecimal aliquotaPis = BigDecimal.ZERO;
        BigDecimal aliquotaCofins = BigDecimal.ZERO;

        if (motivoDeRedBeneficio == null) {
            // Worked example: operation value 1000.00 and ICMS 120.00 give a base of 880.00 for
            // this item.
            valorBase = reg.getValorOperacaoRedBeneficio().subtract(reg.getIcms());
            aliquotaPis = reg.getAliquotaPisRedBeneficio();
            aliquotaCofins = reg.getAliquotaCofinsRedBeneficio();
        }

        // Prefers the operation id. Only when it is null or empty does the key fall back to the
        // note id.
        String chaveNF = (Util.stringNullOrEmpty(reg100.getIdOperacao())) ? reg100.getIdNotaFiscal().toString() : reg100.getIdOperacao();
        String cstPisStr = (reg.getCstPis() != null) ? reg.getCstPis().getId() : ("");
        // Items that share note, access key, both rates formatted to two decimals, PIS CST and
        // motive merge into one entry. A null motive becomes the text "null" in the key. Example:
        // two items of one note at PIS 0.65 and COFINS 3.00, same CST and no motive, produce one
        // entry whose product list holds both codes.
        String chave = chaveNF + "" + reg100.getChaveNFE() + "" + Util.formataNumero(aliquotaPis, 2) + "" + Util.formataNumero(aliquotaCofins, 2) + "" + cstPisStr + "" + motivoDeRedBeneficio;

        // Incoming sale returns go to a separate map, so they can be reported apart from outgoing
        // documents.
        boolean devolucaoVenda = reg100.isEntrada() && reg100.isConsideraDevolucaoVenda();
        Map<String, ReducaoBeneficioLC_224_2025> map = (devolucaoVenda) ? getModel().getReducoesBeneficiosDevolucoes() : getModel().getReducoesBeneficios();

        ReducaoBeneficioLC_224_2025 reducaoBeneficio = map.get(chave);

        // Only the first item of a group fills the header fields. Later items in the group only
        // add to the totals below.
        if (reducaoBeneficio == null) {
            reducaoBeneficio = new ReducaoBeneficioLC_224_2025();
            reducaoBeneficio.setNumero(reg100.getNumeroDocumento());
            reducaoBeneficio.setModelo(reg100.getModelo().getId());
            reducaoBeneficio.setSerie(reg100.getSerieDocumento());
            reducaoBeneficio.setData(reg100.getDataEmissao());
            reducaoBeneficio.setChave(reg100.getChaveNFE());
            reducaoBeneficio.setCst(reg.getCstPis());
            reducaoBeneficio.setAliquotaPis(aliquotaPis);
            reducaoBeneficio.setAliquotaCofins(aliquotaCofins);
            reducaoBeneficio.setMotivo(motivoDeRedBeneficio);
            map.put(chave, reducaoBeneficio);
        }

        reducaoBeneficio.getProdutos().add(reg.getCodigoProduto());
        // The value and ICMS totals always take the full item amounts, but the base total adds
        // valorBase, which is zero when a motive was set.
        reducaoBeneficio.somaValor(reg.getValorOperacaoRedBeneficio());
        reducaoBeneficio.somaIcms(reg.getIcms());
        reducaoBeneficio.somaBase(valorBase);

        // Only items with non-zero ICMS that are not incoming sale returns flag the note. Once
        // true, the flag is never reset, so the caller adds the message once per note.
        if (!reg100.isPossuiReducaoBeneficioPisCofins() && !Util.bigDecimalNullOrZero(reg.getIcms()) && !devolucaoVenda) {
            reg100.setPossuiReducaoBeneficioPisCofins(true);
        }
    }

    /**
     * Returns true only for notes treated as sale returns that reference a document dated before
     * the cutoff. It checks in order: the own-document key, the referenced note ids, then the
     * referenced NFC-e ids. When none of them qualifies, it returns false.
     */
    private boolean isDevolucaoVendaAnteriorPrimeiroAbril(RegistroC100Contribuicoes reg100){
        if(!reg100.isConsideraDevolucaoVenda()){
            return false;
        }

        if (!Util.stringNullOrEmpty(reg100.getChaveOutrosDocumentosProprios())) {
            // Reads a date for the referenced own-document key. When this query returns no date, a
            // second query is tried below.
            LocalDate dtEntSai = new Sql(new USelect(StringDecoder.decryptWithFixedKey(""), null,
                    new Condicao(StringDecoder.decryptWithFixedKey(""), Operador.IGUAL, reg100.getChaveOutrosDocumentosProprios()),
                    new ColunaSQL(""),
                    new ColunaSQL(StringDecoder.decryptWithFixedKey("")))).executaValorQuery(rs -> rs.getDate(""));
            if(dtEntSai != null && dtEntSai.isBefore(PRIMEIRO_ABRIL)){
                return true;    
            }

            // The fallback query runs only when the first one found no date. A date on or after
            // the cutoff goes straight on to the referenced-id checks.
            if(dtEntSai == null){
                dtEntSai = new Sql(new USelect(StringDecoder.decryptWithFixedKey(""), null,
                new Condicao(StringDecoder.decryptWithFixedKey(""), Operador.IGUAL, reg100.getChaveOutrosDocumentosProprios()),
                new ColunaSQL(StringDecoder.decryptWithFixedKey("")),
                new ColunaSQL(StringDecoder.decryptWithFixedKey("")))).executaValorQuery(rs -> rs.getDate(StringDecoder.decryptWithFixedKey("")));
                if(dtEntSai != null && dtEntSai.isBefore(PRIMEIRO_ABRIL)){
                    return true;   
                }
            }
        }

        if (!Util.listNullOrEmpty(reg100.getIdNotasReferenciadas())) {
            // Loads one date per referenced note id. A single date before the cutoff is enough to
            // return true.
            List<LocalDate> lstDocs = NotaFiscalRN.getInstance().buscarValoresPorIDs(reg100.getIdNotasReferenciadas().toArray(new Long[0]), StringDecoder.decryptWithFixedKey("")).stream() //
                .map(m -> (LocalDate) m.get(StringDecoder.decryptWithFixedKey("")))//
                .collect(Collectors.toList());

            if(lstDocs.stream().anyMatch(dt -> dt.isBefore(PRIMEIRO_ABRIL))) return true;
        }

        if (!Util.listNullOrEmpty(reg100.getIdNfcesReferenciadas())) {
            // Does the same check for referenced NFC-e operations, read through OperacaoRN instead
            // of NotaFiscalRN.
            List<LocalDate> lstDocs = OperacaoRN.getInstance().buscarValoresPorIDs(reg100.getIdNfcesReferenciadas().toArray(new Long[0]), "").stream() //
                .map(m -> (LocalDate) m.get(""))//
                .collect(Collectors.toList());

            if(lstDocs.stream().anyMatch(dt -> dt.isBefore(PRIMEIRO_ABRIL))) return true;
        }

        return false;
    }

    /**
     * Creates the 0000 opening record and the 0110 regime record from the company (getEmpresa) and
     * the model's period and settings. The city IBGE code and the state code stay empty when their
     * lookups return null.
     */
    public void geraArbetura() {
        Registro0000 registro0000 = new Registro0000();
        getModel().setRegistro0000(registro0000);

        Filial filial = getModel().getEmpresa();

        Registro0110 registro0110 = new Registro0110();
        getModel().setRegistro0110(registro0110);

        String codIbge = "";
        Cidade cidade = CidadeCommonRN.getInstance().buscarPorId(getModel().getEmpresa().getIdCidade());
        if (cidade != null) {
            codIbge = (cidade.getCodigoIBGE() != null) ? cidade.getCodigoIBGE().toString() : ("");
        }

        String uf = "";
        Estado estado = EstadoCommonRN.getInstance().buscarPorId(filial.getIdEstado());
        if (estado != null) {
            uf = estado.getCodigo();
        }

        // Picks the layout code by comparing the start date with cutoffs from newest to oldest,
        // and the first match wins. Periods older than the last cutoff keep the initial code and
        // never get the versao3 flag set.
        String versao1 = StringDecoder.decryptWithFixedKey("");
        if (getModel().getDataInicial().compareTo(DataHoraFactory.of(2020, 1, 1)) >= 0) {
            versao1 = StringDecoder.decryptWithFixedKey("");
            registro0110.setVersao3(true);
        } else if (getModel().getDataInicial().compareTo(DataHoraFactory.of(2019, 1, 1)) >= 0) {
            versao1 = StringDecoder.decryptWithFixedKey("");
            registro0110.setVersao3(true);
        } else if (getModel().getDataInicial().compareTo(DataHoraFactory.of(2018, 6, 1)) >= 0) {
            versao1 = StringDecoder.decryptWithFixedKey("");
            registro0110.setVersao3(true);
        } else if (getModel().getDataInicial().compareTo(DataHoraFactory.of(2012, 7, 1)) >= 0) {
            versao1 = StringDecoder.decryptWithFixedKey("");
            registro0110.setVersao3(true);
        }
        registro0000.setCodigoVersao(versao1);
        registro0000.setCodigoMunicipio(codIbge);
        registro0000.setCnpj(filial.getCnpj());
        registro0000.setDataFinal(getModel().getDataFinal());
        registro0000.setDataInicial(getModel().getDataInicial());
        registro0000.setNome(filial.getRazaoSocialCompleta());
        registro0000.setSuframa(filial.getSuframa());
        registro0000.setUf(uf);
        registro0000.setTipoEscrituracao(getModel().getTipoEscrituracao());
        registro0000.setNumeroReciboAnteriorASerRetificado(getModel().getNumeroReciboAnterior());
        registro0000.setIndicadorSituacaoEspecial(getModel().getIndicadorSituacaoEspecial());

        registro0000.setIndicadorAtividadePreponderante(filial.getParametroSpedPisCofins().getAtividadePreponderante());
        registro0000.setIndicadorNaturezaPJ(filial.getParametroSpedPisCofins().getIndicadorNaturezaPJ());

        registro0110.setDataFinalGeracao(getModel().getDataFinal());
        registro0110.setApropriacaoCredito(filial.getParametroSpedPisCofins().getApropriacaoCredito());
        registro0110.setIncidenciaTributaria(filial.getParametroSpedPisCofins().getIncidenciaTributaria());
        registro0110.setTipoContribuicao(filial.getParametroSpedPisCofins().getTipoContribuicao());

        // The lucro presumido indicator is copied only for cumulative incidence. When it is
        // missing, an exception is recorded and generation carries on.
        if (IndicadorIncidenciaTributaria.CUMULATIVO_2.equals(filial.getParametroSpedPisCofins().getIncidenciaTributaria())) {
            registro0110.setIndicadorLucroPresumido(filial.getParametroSpedPisCofins().getIndicadorLucroPresumido());
            if (filial.getParametroSpedPisCofins().getIndicadorLucroPresumido() == null) {
                getModel().getExcecoesArquivo().add(new SpedException(StringDecoder.decryptWithFixedKey(""), registro0110.getClass(), StringDecoder.decryptWithFixedKey("")));
            }
        }
    }

    /**
     * Builds a one-element 0100 list holding the company's accountant and replaces the model's
     * list with it.
     */
    public void geraDadosContabilista() {
        Registro0100Contribuicoes registro0100 = new Registro0100Contribuicoes();
        registro0100.setContador(getModel().getEmpresa().getContador());
        ArrayList<Registro0100Contribuicoes> contadorList = new ArrayList<>();
        contadorList.add(registro0100);

        getModel().setRegistro0100(contadorList);
    }

    /**
     * Prepares each non-null branch. It stores a 0140 and new C010, A010, D010, P010 and F010
     * containers in the model's maps keyed by CNPJ, then links them all in a RegistroFilial
     * appended to getFiliaisRegistros. Two branches with the same CNPJ overwrite each other in the
     * maps, but both stay in the list.
     */
    public void geraTabelaCadastroEstabelecimento() throws UnicoMensagemUsuarioException {

        for (Filial filial : getModel().getFiliais()) {
            if (filial == null) {
                continue;
            }
            Registro0140 registro0140 = new Registro0140();

            String codMunicipio = "";
            Cidade cidade = CidadeCommonRN.getInstance().buscarPorId(filial.getIdCidade());
            if (cidade != null) {
                codMunicipio = (cidade.getCodigoIBGE() != null) ? cidade.getCodigoIBGE().toString() : ("");
            }

            String uf = "";
            Estado estado = EstadoCommonRN.getInstance().buscarPorId(filial.getIdEstado());
            if (estado != null) {
                uf = estado.getCodigo();
            }

            registro0140.setCnpj(filial.getCnpj());
            // The establishment code is the branch's database id as text.
            registro0140.setCodigoEstabelecimento(filial.getId().toString());
            registro0140.setCodigoMunicipio(codMunicipio);
            registro0140.setInscricaoEstadual(filial.getInscricaoEstadual());
            registro0140.setInscricaoMunicipal(filial.getInscricaoMunicipal());
            registro0140.setNome(filial.getRazaoSocialCompleta());
            registro0140.setSuframa(filial.getSuframa());
            registro0140.setUf(uf);
            getModel().getRegistro0140().put(filial.getCnpj(), registro0140);

            RegistroC010 registroC010 = new RegistroC010();
            registroC010.setCnpj(filial.getCnpj());
            // C010 takes the apuração type from the model, so every branch shares it.
            registroC010.setTipoApuracao(this.getModel().getTipoApuracao());
            getModel().getRegistroC010().put(filial.getCnpj(), registroC010);

            RegistroA010 registroA010 = new RegistroA010();
            registroA010.setCnpj(filial.getCnpj());
            getModel().getRegistroA010().put(filial.getCnpj(), registroA010);

            RegistroD010 registroD010 = new RegistroD010();
            registroD010.setCnpj(filial.getCnpj());
            getModel().getRegistroD010().put(filial.getCnpj(), registroD010);

            RegistroP010 registroP010 = new RegistroP010();
            registroP010.setCnpj(filial.getCnpj());
            getModel().getRegistrosP010().put(filial.getCnpj(), registroP010);

            RegistroF010 registroF010 = new RegistroF010();
            registroF010.setCnpj(filial.getCnpj());
            getModel().getRegistroF010().put(filial.getCnpj(), registroF010);

            // Looks up a natureza without special taxation for each branch and stores it as
            // naturezaOperacao5102. processarNFCe later passes it on. If the lookup returns null,
            // the whole run aborts with a user-facing exception.
            NaturezaOperacao naturezaOperacao = NaturezaOperacaoCommonRN.getInstance().buscarPorCodigoSemTributacaoEspecial("");
            if (naturezaOperacao == null) {
                throw new UnicoMensagemUsuarioException(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""));
            }

            RegistroFilial registroFilial = new RegistroFilial();
            registroFilial.setFilial(filial);
            registroFilial.setNaturezaOperacao5102(naturezaOperacao);
            registroFilial.setRegistro0140(registro0140);
            registroFilial.setRegistroA010(registroA010);
            registroFilial.setRegistroC010(registroC010);
            registroFilial.setRegistroD010(registroD010);
            registroFilial.setRegistroP010(registroP010);
            registroFilial.setRegistroF010(registroF010);

            getModel().getFiliaisRegistros().add(registroFilial);
        }
    }

    /**
     * Adds a 0150 participant to the establishment once per person id, built by
     * GeradorSpedFiscal.geraRegistro0150. Null or zero ids are ignored.
     */
    public void gerarRegistroParticipante(Long idPessoa, Registro0140 registro0140, boolean validarFilial) {
        if (Util.longNullOuZero(idPessoa)) {
            return;
        }

        String key = idPessoa.toString();
        Registro0150Contribuicoes registro0150 = registro0140.getRegistro0150().get(key);
        if (registro0150 == null) {
            registro0150 = (Registro0150Contribuicoes) getGeradorSpedFiscal().geraRegistro0150(idPessoa, Registro0150Contribuicoes.class);
            registro0140.getRegistro0150().put(key, registro0150);
        }
        // Validation runs on every call, not only when the record is first created. A participant
        // outside the branch therefore adds one exception for each document that asks for
        // validation.
        if (validarFilial && !registro0150.isPertenceFilial()) {
            String mensagem = StringDecoder.decryptWithFixedKey("");
            getModel().getExcecoesArquivo().add(new SpedException(mensagem, Registro0150Contribuicoes.class, StringDecoder.decryptWithFixedKey("")));
        }
    }

    /**
     * Keeps one 0190 per unit code per establishment. The first description seen for a unit is
     * kept, and later descriptions are ignored.
     */
    public void geraRegistroUnidadeMedida(String unidade, String descricao, Registro0140 registro0140) {
        Registro0190Contribuicoes registro0190 = registro0140.getRegistro0190().get(unidade);
        if (registro0190 == null) {
            registro0190 = new Registro0190Contribuicoes();
            registro0190.setCodigo(unidade);
            registro0190.setDescricao(descricao);

            registro0140.getRegistro0190().put(unidade, registro0190);
        }
    }

    /**
     * Adds a 0200 once per product id per establishment through
     * GeradorSpedFiscal.geraRegistro0200, passing this generator along. Null or zero ids are
     * skipped.
     */
    public void geraProdutos(Long idProduto, Registro0140 registro0140) throws UnicoMensagemUsuarioException {
        if (Util.longNullOuZero(idProduto)) {
            return;
        }

        Registro0200Contribuicoes registro0200 = registro0140.getRegistro0200().get(idProduto.toString());
        if (registro0200 == null) {
            registro0200 = (Registro0200Contribuicoes) getGeradorSpedFiscal().geraRegistro0200(idProduto, Registro0200Contribuicoes.class, getModel().getEmpresa(), true, this, registro0140,
                    true);
            registro0140.getRegistro0200().put(idProduto.toString(), registro0200);
        }
    }

    /**
     * Adds one 0400 per CFOP code per establishment, with its code built by geraCodigo0400.
     * Nothing is added when the branch's fiscal parameter says not to send 0400.
     */
    public void processarCfop(String codigoCfop, String descricao, Registro0140 registro0140, Filial filialSped, Long idCfop) {
        if (filialSped.getParametroSpedFiscal().isNaoEnviar0400()) {
            return;
        }

        Registro0400Contribuicoes registro0400 = registro0140.getRegistro0400().get(codigoCfop);
        if (registro0400 == null) {
            registro0400 = new Registro0400Contribuicoes();
            registro0400.setCodigo(getGeradorSpedFiscal().geraCodigo0400(codigoCfop, idCfop));
            registro0400.setDescricao(descricao);
            registro0140.getRegistro0400().put(codigoCfop, registro0400);
        }
    }

    /**
     * Delegates with the id as text, so numeric and string callers share the same 0450 keys.
     */
    public void processarInformacoesComplementares(Long idNotaFiscal, String texto, Registro0140 registro0140) {
        processarInformacoesComplementares(idNotaFiscal.toString(), texto, registro0140);
    }

    /**
     * Normalises free text into a 0450 record. Line breaks and tabs are replaced, two further
     * patterns are removed, and the result is cut to 255 characters. Example: a 300-character text
     * keeps its first 255.
     */
    public void processarInformacoesComplementares(String key, String texto, Registro0140 registro0140) {

        texto = texto.replaceAll("\n", StringDecoder.decryptWithFixedKey(""));
        texto = texto.replaceAll("\t", " ");
        texto = texto.replaceAll("\r", StringDecoder.decryptWithFixedKey(""));
        // replaceAll treats its first argument as a regular expression, so these patterns are
        // matched as regexes, not as literal text.
        texto = texto.replaceAll(StringDecoder.decryptWithFixedKey(""), "");
        texto = texto.replaceAll(StringDecoder.decryptWithFixedKey(""), "");
        if (texto.length() > 255) {
            texto = texto.substring(0, 255);
        }

        Registro0450Contribuicoes registro0450 = new Registro0450Contribuicoes();
        // The code comes from CacheContadorRegistro for this key. put replaces any 0450 already
        // stored under the key, so a later call for the same key overwrites the earlier text.
        registro0450.setCodigo(CacheContadorRegistro.getInstance().getRegistro(key).toString());
        registro0450.setTexto(texto);
        registro0140.getRegistro0450().put(key.toString(), registro0450);
    }

    /**
     * Queries each branch's notes for the period and routes every row by model. Service notes go
     * to A100, C100 models to C100, C500 models to C500 and D500 models to D500. Any other model
     * except NFC-e is recorded as an exception. Rows can also be skipped by the entry-sending
     * setting, the date range or a count below one. After its notes, each branch's outgoing CT-e
     * are processed.
     */
    private void processarNotasFiscais() throws UnicoMensagemUsuarioException {

        for (RegistroFilial filialRegistro : getModel().getFiliaisRegistros()) {

            RegistroA010 registroA010 = filialRegistro.getRegistroA010();
            RegistroC010 registroC010 = filialRegistro.getRegistroC010();
            RegistroD010 registroD010 = filialRegistro.getRegistroD010();
            Registro0140 registro0140 = filialRegistro.getRegistro0140();

            Sql sql = new Sql(GeradorSpedFiscalNotaFiscal.getUSelectNotaFiscal(filialRegistro.getFilial().getId(), getModel().getDataInicial(), getModel().getDataFinal(), 2));
            sql.executaQuery();
            while (sql.next()) {
                FinalidadeEmissaoNfeCFOP finalidadeEmissaoNFe = EnumUtils.getPorId(FinalidadeEmissaoNfeCFOP.class, sql.getInt(StringDecoder.decryptWithFixedKey("")));

                boolean isEntrada = sql.getString(StringDecoder.decryptWithFixedKey("")).equals(StringDecoder.decryptWithFixedKey(""));
                // Incoming notes excluded by the sending setting are skipped, but excluded sale
                // returns still feed the cumulative sale return list.
                if (!isEnviarDocumento(isEntrada, finalidadeEmissaoNFe)) {
                    if (FinalidadeEmissaoNfeCFOP.DEVOLUCAO_VENDA.equals(finalidadeEmissaoNFe) && isEntrada) {
                        processarDevolucaoVendaCumulativo(registroC010, sql);
                    }
                    continue;
                }
                LocalDate data = sql.getDate(StringDecoder.decryptWithFixedKey(""));
                // Rows with a null date pass this check. Only dates outside the inclusive range
                // are dropped.
                if (!notaPeriodoValido(data, getModel().getDataInicial(), getModel().getDataFinal())) {
                    continue;
                }

                // Rows whose integer column is below 1 are skipped. An exception is recorded only
                // when a value column on that row is non-zero.
                if (sql.getInt(StringDecoder.decryptWithFixedKey("")) < 1) {
                    if (!Util.bigDecimalNullOrZero(sql.getBigDecimal(StringDecoder.decryptWithFixedKey("")))) {
                        getModel().getExcecoesArquivo()
                                .add(new SpedException(StringDecoder.decryptWithFixedKey(""), RegistroC100Contribuicoes.class, StringDecoder.decryptWithFixedKey("")
                                + sql.getString(StringDecoder.decryptWithFixedKey("")) + StringDecoder.decryptWithFixedKey("") + (isEntrada ? StringDecoder.decryptWithFixedKey("") : StringDecoder.decryptWithFixedKey("")) + StringDecoder.decryptWithFixedKey("")
                                + filialRegistro.getFilial().getCodigo() + StringDecoder.decryptWithFixedKey("")));
                    }
                    continue;
                }

                ModeloNotaFiscal modelo = ModeloNotaFiscal.getById(sql.getString(StringDecoder.decryptWithFixedKey("")));
                // An unknown model id falls back to model 01, so modelo is never null below.
                if (modelo == null) {
                    modelo = ModeloNotaFiscal.NOTA_FISCAL_MODELO_01;
                }
                // The service check comes first, so notes flagged as service or of the NFS-e model
                // never reach the C100 branch.
                if (sql.getInt(StringDecoder.decryptWithFixedKey("")) == 1 || ModeloNotaFiscal.NFS_E.equals(modelo)) {
                    processaNotasFiscaisServico(sql, registroA010, registro0140, filialRegistro);
                } else if (RegistroC100Contribuicoes.MODELOS_C100.contains(modelo)) {
                    RegistroC100Contribuicoes registro = new RegistroC100Contribuicoes(getModel().getDataFinal(), getModel().getEmpresa().isFormatarNumeroSerieC100());
                    registro.setFilialRegistro(filialRegistro);
                    registro.setIdNotaFiscal(sql.getLong(StringDecoder.decryptWithFixedKey("")));
                    getGeradorSpedFiscalNotaFiscal().processarRegistroC100(sql, RegistroC100Contribuicoes.class, modelo, registro, filialRegistro, filialRegistro.getFilial());
                    registroC010.getRegistroC100().add(registro);
                    // F600 withholding is only gathered for C100 notes whose situation is taxed.
                    if (registro.getSituacaoDocumento() != null && registro.getSituacaoDocumento().isTributa()) {
                        gerarRegistroF600(sql, filialRegistro);
                    }
                } else if (RegistroC500Contribuicoes.MODELOS_C500.contains(modelo)) {
                    RegistroC500Contribuicoes registro = new RegistroC500Contribuicoes();
                    getGeradorSpedFiscalNotaFiscal().processarRegistroC100(sql, RegistroC500Contribuicoes.class, modelo, registro, filialRegistro, filialRegistro.getFilial());
                    registroC010.getRegistroC500().add(registro);
                    // Two text columns joined by a space. The trim check skips rows where both are
                    // empty.
                    String informacaoComplementar = sql.getString(StringDecoder.decryptWithFixedKey("")) + " " + sql.getString(StringDecoder.decryptWithFixedKey(""));

                    if (!informacaoComplementar.trim().equals("")) {
                        processarInformacoesComplementares(sql.getLong(StringDecoder.decryptWithFixedKey("")), informacaoComplementar, registro0140);
                        registro.setIdNotaFiscal(sql.getLong(StringDecoder.decryptWithFixedKey("")));
                        registro.setDescricaoInformacaoComplementar(informacaoComplementar);

                    }
                } else if (RegistroD500.MODELOS_D500.contains(modelo)) {
                    RegistroD500 registro = new RegistroD500();
                    getGeradorSpedFiscalNotaFiscal().processarRegistroC100(sql, RegistroD500.class, modelo, registro, filialRegistro, filialRegistro.getFilial());

                    // D500 records flagged not to be processed are neither added nor given
                    // complementary information.
                    if (registro.isProcessarDocumento()) {
                        registroD010.getRegistroD500().add(registro);
                        String informacaoComplementar = sql.getString(StringDecoder.decryptWithFixedKey("")) + " " + sql.getString(StringDecoder.decryptWithFixedKey(""));

                        if (!Util.stringNullOrEmpty(informacaoComplementar)) {
                            registro.setIdNotaFiscal(sql.getLong(StringDecoder.decryptWithFixedKey("")));
                            processarInformacoesComplementares(sql.getLong(StringDecoder.decryptWithFixedKey("")), informacaoComplementar, registro0140);
                            registro.setDescricaoInformacaoComplementar(informacaoComplementar);
                        }
                    }
                } else if (modelo == null || !modelo.equals(ModeloNotaFiscal.NOTA_FISCAL_VENDA_CONSUMIDOR)) {
                    getModel().getExcecoesArquivo()
                            .add(new SpedException(StringDecoder.decryptWithFixedKey(""), RegistroC100Contribuicoes.class, StringDecoder.decryptWithFixedKey("")
                                    + sql.getString(StringDecoder.decryptWithFixedKey("")) + StringDecoder.decryptWithFixedKey("") + sql.getString(StringDecoder.decryptWithFixedKey(""))));
                }
            }

            // Closes the branch's result set before running the CT-e query for the same branch.
            sql.close();

            processarCtesSaida(registroD010, filialRegistro);

        }
    }

    /**
     * Records an incoming sale return that the sending setting excluded. It is kept only when its
     * situation is taxed and PIS or COFINS is non-zero, with its date, number, series and both
     * values added to the branch's C010 list.
     */
    private void processarDevolucaoVendaCumulativo(RegistroC010 registroC010, Sql sql) {
        SituacaoDocumentoFiscal situacaoDocumentoFiscal = getGeradorSpedFiscalNotaFiscal().buscarSituacaoNotaFiscal(sql.getInt(StringDecoder.decryptWithFixedKey("")), sql, sql.getString(StringDecoder.decryptWithFixedKey("")),
            TipoOperacao.ENTRADA);
        if (situacaoDocumentoFiscal.isTributa()) {
            BigDecimal vlPis = sql.getBigDecimal(StringDecoder.decryptWithFixedKey(""));
            BigDecimal vlCofins = sql.getBigDecimal(StringDecoder.decryptWithFixedKey(""));
            if (!Util.bigDecimalNullOrZero(vlPis) || !Util.bigDecimalNullOrZero(vlCofins)) {
                DevolucaoVendaCumulativo devolucao = new DevolucaoVendaCumulativo();
                devolucao.setDataEntrada(sql.getDate(StringDecoder.decryptWithFixedKey("")));
                devolucao.setNumeroDocumento(sql.getString(StringDecoder.decryptWithFixedKey("")));
                devolucao.setSerie(sql.getString(StringDecoder.decryptWithFixedKey("")));
                devolucao.setValorPis(vlPis);
                devolucao.setValorCofins(vlCofins);
                registroC010.getDevolucoesVendasCumulativo().add(devolucao);
            }
        }
    }

    /**
     * Builds an A100 for a service note and stores it under the note id before any validation, so
     * cancelled and invalid notes are also present. Only regular notes get complementary text,
     * F600 withholding, a participant and A170 items.
     */
    public void processaNotasFiscaisServico(Sql sql, RegistroA010 registroA010, Registro0140 registro0140, RegistroFilial filialRegistro) throws UnicoMensagemUsuarioException {
        Long idNotaFiscal = sql.getLong(StringDecoder.decryptWithFixedKey(""));
        RegistroA100 registroA100 = new RegistroA100();
        registroA010.getRegistroA100().put(idNotaFiscal, registroA100);

        SituacaoDocumentoFiscal situacaoDocumentoFiscal;

        int situacaoNota = sql.getInt(StringDecoder.decryptWithFixedKey(""));
        // Situation codes 0, 3 and 6 map to a regular document and 1 to cancelled. Any other code
        // becomes INVALIDO.
        if (situacaoNota == 0 || situacaoNota == 3 || situacaoNota == 6) {
            situacaoDocumentoFiscal = SituacaoDocumentoFiscal.DOCUMENTO_REGULAR;
        } else if (situacaoNota == 1) {
            situacaoDocumentoFiscal = SituacaoDocumentoFiscal.DOCUMENTO_CANCELADO;
        } else {
            situacaoDocumentoFiscal = SituacaoDocumentoFiscal.INVALIDO;
        }

        LocalDate dataEmissao = null;
        LocalDate dataEntradaSaida = null;
        if (sql.getString(StringDecoder.decryptWithFixedKey("")).trim().equals(StringDecoder.decryptWithFixedKey(""))) {
            dataEmissao = sql.getDate(StringDecoder.decryptWithFixedKey(""));
            dataEntradaSaida = sql.getDate(StringDecoder.decryptWithFixedKey(""));
        } else {
            dataEmissao = sql.getDate(StringDecoder.decryptWithFixedKey(""));
            dataEntradaSaida = sql.getDate(StringDecoder.decryptWithFixedKey(""));
        }

        // Emitter type and operation come from the same third-party check: third-party notes are
        // contracted services, all others are services provided.
        TipoEmitente tipoEmitente = (sql.getString(StringDecoder.decryptWithFixedKey("")).equals(TipoEmissaoNotaFiscal.TERCEIROS.getId())) ? TipoEmitente.TERCEIROS : TipoEmitente.PROPRIO;
        IndicadorOperacaoNotaServico operacaoNotaServico = (sql.getString(StringDecoder.decryptWithFixedKey("")).equals(TipoEmissaoNotaFiscal.TERCEIROS.getId())) ? IndicadorOperacaoNotaServico.CONTRATADO
                : IndicadorOperacaoNotaServico.PRESTADO;

        BigDecimal vlTotal = sql.getBigDecimal(StringDecoder.decryptWithFixedKey(""), 2);
        BigDecimal vlServicos = sql.getBigDecimal(StringDecoder.decryptWithFixedKey(""), 2);

        TipoPagamento formaPagamento = null;
        // Payment type is chosen from two amounts. Example: services 0.00 and total 150.00 give
        // AVISTA, any positive services amount gives APRAZO, and both zero give SEM_PAGAMENTO.
        if (vlServicos.compareTo(BigDecimal.ZERO) > 0) {
            formaPagamento = TipoPagamento.APRAZO;
        } else if (vlTotal.compareTo(BigDecimal.ZERO) > 0) {
            formaPagamento = TipoPagamento.AVISTA;
        } else {
            formaPagamento = TipoPagamento.SEM_PAGAMENTO;
        }

        if (situacaoDocumentoFiscal.equals(SituacaoDocumentoFiscal.DOCUMENTO_REGULAR)) {

            String informacaoComplementar = sql.getString(StringDecoder.decryptWithFixedKey("")) + " " + sql.getString(StringDecoder.decryptWithFixedKey(""));
            if (!informacaoComplementar.trim().equals("")) {
                processarInformacoesComplementares(idNotaFiscal, informacaoComplementar, registro0140);
                RegistroA110 registroA110 = new RegistroA110();
                // A110 gets its code from the same counter used for the 0450 text.
                registroA110.setCodigo(CacheContadorRegistro.getInstance().getRegistro(sql.getLong(StringDecoder.decryptWithFixedKey(""))));
                registroA100.getInformacoesComplementares().add(registroA110);
            }

            gerarRegistroF600(sql, filialRegistro);
        }

        boolean validarFilial = sql.getInt(StringDecoder.decryptWithFixedKey("")) == 1;

        String codigoCliente = sql.getString(StringDecoder.decryptWithFixedKey(""));

        String numeroDocumento = sql.getString(StringDecoder.decryptWithFixedKey(""));
        // Falls back to a second column when the primary number is null or empty.
        if (Util.stringNullOrEmpty(numeroDocumento)) {
            numeroDocumento = sql.getString(StringDecoder.decryptWithFixedKey(""));
        }

        registroA100.setChaveNfse(sql.getString(StringDecoder.decryptWithFixedKey("")));
        registroA100.setDataDocumento(dataEmissao);
        registroA100.setDataServico(dataEntradaSaida);
        registroA100.setNumeroDocumento(numeroDocumento);
        registroA100.setOperacaoNotaServico(operacaoNotaServico);
        registroA100.setSerie(sql.getString(StringDecoder.decryptWithFixedKey("")));
        registroA100.setSituacaoDocumentoFiscal(situacaoDocumentoFiscal);
        registroA100.setSubSerie("");
        registroA100.setTipoEmitente(tipoEmitente);
        registroA100.setTipoPagamento(formaPagamento);
        registroA100.setValorCofins(sql.getBigDecimal(StringDecoder.decryptWithFixedKey("")));
        registroA100.setValorPisRetidoFonte(sql.getBigDecimal(StringDecoder.decryptWithFixedKey("")));
        registroA100.setValorCofinsRetidoFonte(sql.getBigDecimal(StringDecoder.decryptWithFixedKey("")));
        // The discount is the sum of three columns, each read with scale 2.
        registroA100.setValorDesconto(sql.getBigDecimal(StringDecoder.decryptWithFixedKey(""), 2).add(sql.getBigDecimal(StringDecoder.decryptWithFixedKey(""), 2).add(sql.getBigDecimal(StringDecoder.decryptWithFixedKey(""), 2))));

        registroA100.setValorIss(sql.getBigDecimal(StringDecoder.decryptWithFixedKey("")));
        registroA100.setValorPis(sql.getBigDecimal(StringDecoder.decryptWithFixedKey("")));
        registroA100.setValorTotalDocumento(sql.getBigDecimal(StringDecoder.decryptWithFixedKey("")));
        registroA100.setConsideraVenda(sql.getInt(StringDecoder.decryptWithFixedKey("")) == 1);

        if (situacaoDocumentoFiscal.equals(SituacaoDocumentoFiscal.DOCUMENTO_REGULAR)) {

            TipoPessoa tipoPessoa = EnumUtils.getPorId(TipoPessoa.class, sql.getInt(StringDecoder.decryptWithFixedKey("")));

            String cpfOuCnpj = Util.apenasNumeros(sql.getString(StringDecoder.decryptWithFixedKey("")));

            // The participant code and 0150 are skipped only for individuals whose digits-only
            // document is empty or equals a fixed value. Every other case gets both.
            if (!(TipoPessoa.FISICA.equals(tipoPessoa) && (Util.stringNullOrEmpty(cpfOuCnpj) || cpfOuCnpj.equals(StringDecoder.decryptWithFixedKey(""))))) {
                registroA100.setCodigoParticipante(codigoCliente);

                gerarRegistroParticipante(sql.getLong(StringDecoder.decryptWithFixedKey("")), registro0140, validarFilial);
            }

            TipoOperacao tipoOperacao = sql.getString(StringDecoder.decryptWithFixedKey("")).trim().equals(StringDecoder.decryptWithFixedKey("")) ? TipoOperacao.ENTRADA : TipoOperacao.SAIDA;
            processaItensNotaServico(sql.getLong(StringDecoder.decryptWithFixedKey("")), registroA100, tipoOperacao, sql.getString(StringDecoder.decryptWithFixedKey("")), registro0140, filialRegistro.getFilial());
        }
    }

    /**
     * Returns the SPED code for an accounting account and registers its 0500 once per id in the
     * model. A null or zero id returns an empty string. When the query returns no rows, nothing is
     * cached and an empty string is returned, so the next call queries again.
     */
    public String processarContaContabil(Long idContaContabil) {
        String codigoConta = "";
        if (Util.longNullOuZero(idContaContabil)) {
            return codigoConta;
        }

        Registro0500 registro0500 = getModel().getRegistros0500().get(idContaContabil);
        if (registro0500 == null) {

            USelect uSelect = new USelect(StringDecoder.decryptWithFixedKey(""));
            uSelect.add(new ColunaSQL(StringDecoder.decryptWithFixedKey("")));
            uSelect.add(new ColunaSQL(StringDecoder.decryptWithFixedKey("")));
            uSelect.add(new ColunaSQL(StringDecoder.decryptWithFixedKey("")));
            uSelect.add(new ColunaSQL(StringDecoder.decryptWithFixedKey("")));
            uSelect.add(new ColunaSQL(StringDecoder.decryptWithFixedKey("")));
            uSelect.add(new ColunaSQL(StringDecoder.decryptWithFixedKey("")));
            uSelect.add(new ColunaSQL(StringDecoder.decryptWithFixedKey("")));
            uSelect.add(new ColunaSQL(StringDecoder.decryptWithFixedKey("")));
            uSelect.add(new ColunaSQL(StringDecoder.decryptWithFixedKey("")));
            uSelect.add(new ColunaSQL(StringDecoder.decryptWithFixedKey("")));
            uSelect.add(new Referencia(""));
            uSelect.add(new Condicao("", Operador.IGUAL, idContaContabil));

            Sql sql = new Sql(uSelect);
            sql.executaQuery();
            while (sql.next()) {

                LocalDate dataInclusao = sql.getDate(StringDecoder.decryptWithFixedKey(""));

                // Falls back to a second date column when the first one is null.
                if (dataInclusao == null) {
                    dataInclusao = sql.getDate(StringDecoder.decryptWithFixedKey(""));
                }

                registro0500 = new Registro0500();
                // Reduced-code mode uses one column. The other modes use another column, and the
                // formatted mode also applies the fiscal-year mask when an accounting
                // configuration exists.
                if (TipoCodigoContaContabilSPED.CODIGO_REDUZIDO.equals(getModel().getEmpresa().getTipoCodigoContaSped())) {
                    registro0500.setCodigoConta(sql.getString(StringDecoder.decryptWithFixedKey("")));
                } else {
                    registro0500.setCodigoConta(sql.getString(StringDecoder.decryptWithFixedKey("")));
                    if (TipoCodigoContaContabilSPED.EXTENSO_COM_FORMATACAO.equals(getModel().getEmpresa().getTipoCodigoContaSped())) {
                        ConfiguracaoContabilidade configuracaoContabilidade = getConfiguracaoContabilidade(sql.getLong(StringDecoder.decryptWithFixedKey("")));
                        if (configuracaoContabilidade != null) {
                            String mascara = ContaContabilCommonRN.getInstance().getMascaraExercicioContabil(sql.getInt(StringDecoder.decryptWithFixedKey("")), configuracaoContabilidade);
                            registro0500.setCodigoConta(Util.formatarString(sql.getString(StringDecoder.decryptWithFixedKey("")), mascara));
                        }
                    }
                }

                codigoConta = registro0500.getCodigoConta();

                registro0500.setDataInclusaoAlteracao(dataInclusao);
                registro0500.setNaturezaConta(EnumUtils.getPorId(NaturezaContaContabil.class, sql.getString(StringDecoder.decryptWithFixedKey(""))));
                registro0500.setNivel(sql.getInt(StringDecoder.decryptWithFixedKey("")));
                registro0500.setNomeConta(sql.getString(StringDecoder.decryptWithFixedKey("")));
                registro0500.setTipoContaContabil(EnumUtils.getPorId(TipoContaContabil.class, sql.getString(StringDecoder.decryptWithFixedKey(""))));
                registro0500.setPlanoContasReferencial(sql.getString(StringDecoder.decryptWithFixedKey("")));

                // When several rows come back, each one replaces the previous record and the last
                // row's code is returned.
                getModel().getRegistros0500().put(idContaContabil, registro0500);
            }
            sql.close();
        } else {
            codigoConta = registro0500.getCodigoConta();
        }
        return codigoConta;
    }

    /**
     * Gathers PIS/COFINS withheld at source on outgoing documents into F600 records. It also adds
     * the PIS part to a 1300 and the COFINS part to a 1700 per withholding nature. Incoming
     * documents, and rows where both withheld values are null or zero, return without changes.
     */
    private void gerarRegistroF600(Sql sql, RegistroFilial filialRegistro) {

        String tipoOperacao = sql.getString(StringDecoder.decryptWithFixedKey(""));
        boolean entrada = tipoOperacao.trim().equals(StringDecoder.decryptWithFixedKey(""));

        LocalDate dataRetencao = null;
        if (entrada) {
            dataRetencao = sql.getDate(StringDecoder.decryptWithFixedKey(""));
        } else {
            dataRetencao = sql.getDate(StringDecoder.decryptWithFixedKey(""));
        }

        Long idNaturezaOperacao = sql.getLong(StringDecoder.decryptWithFixedKey(""));

        BigDecimal valorRetidoPis = sql.getBigDecimal(StringDecoder.decryptWithFixedKey(""));
        BigDecimal valorRetidoCofins = sql.getBigDecimal(StringDecoder.decryptWithFixedKey(""));

        if ((Util.bigDecimalNullOrZero(valorRetidoPis) && Util.bigDecimalNullOrZero(valorRetidoCofins)) // Se nao possui valor de retencao, nao gera registro
                || entrada) { // Se for entrada, nao gera F600
            return;
        }

        // Total withheld is PIS plus COFINS plus a third column. Example: 6.50 + 30.00 + 10.00 =
        // 46.50.
        BigDecimal valorRetencao = valorRetidoPis.add(valorRetidoCofins).add(sql.getBigDecimal(StringDecoder.decryptWithFixedKey("")));

        String codigoReceita = filialRegistro.getFilial().getParametroSpedPisCofins().getCodigoReceitaRetencaoPisCofins();
        IndicadorNaturezaRetencaoFonte naturezaRetencaoFonte = filialRegistro.getFilial().getParametroSpedPisCofins().getNaturezaRetencaoFonte();
        BigDecimal baseCalculo = sql.getBigDecimal(StringDecoder.decryptWithFixedKey(""));

        // A missing revenue code or withholding nature is reported, but the F600 is still built
        // with the blank or null value.
        if (Util.stringNullOrEmpty(codigoReceita)) {
            getModel().getExcecoesArquivo()
                    .add(new SpedException(StringDecoder.decryptWithFixedKey(""), RegistroC100Contribuicoes.class, StringDecoder.decryptWithFixedKey("")));
        }

        if (naturezaRetencaoFonte == null) {
            getModel().getExcecoesArquivo()
                    .add(new SpedException(StringDecoder.decryptWithFixedKey(""), RegistroC100Contribuicoes.class, StringDecoder.decryptWithFixedKey("")));
        }

        IndicadorCondicaoPJDeclarante condicaoPessoaJuridica = IndicadorCondicaoPJDeclarante.BENEFICIARIA;
        String cnpjDependente = Util.apenasNumeros(sql.getString(StringDecoder.decryptWithFixedKey("")));

        // F600 records are merged by nature, retention date, revenue code, declarant condition and
        // dependent CNPJ. The condition is always BENEFICIARIA here.
        String key = (naturezaRetencaoFonte != null ? naturezaRetencaoFonte.getId() : "") + "" + dataRetencao + "" + codigoReceita + "" + condicaoPessoaJuridica.getId() + "" + cnpjDependente;
        RegistroF600 registroF600 = filialRegistro.getRegistroF010().getRegistroF600().get(key);
        if (registroF600 == null) {
            registroF600 = new RegistroF600();
            registroF600.setCnpj(cnpjDependente);
            registroF600.setCondicaoPJDeclarante(condicaoPessoaJuridica);
            registroF600.setDataRetencao(dataRetencao);
            // The revenue nature is resolved only once, for the first row of each key, and later
            // rows reuse it.
            registroF600.setIndicadorNaturezaReceita(getNaturezaReceitaF600(idNaturezaOperacao, filialRegistro.getFilial().getParametroSpedPisCofins().getIncidenciaTributaria()));
            registroF600.setIndicadorNaturezaRetencaoFonte(naturezaRetencaoFonte);
            registroF600.setCodigoReceita(codigoReceita);
            filialRegistro.getRegistroF010().getRegistroF600().put(key, registroF600);
        }

        registroF600.somaValorRetidoCofins(valorRetidoCofins);
        registroF600.somaValorRetidoPis(valorRetidoPis);
        registroF600.somaValorRetencao(valorRetencao);
        registroF600.somaBaseCalculoRetencao(baseCalculo);

        // 1300 and 1700 are kept one per withholding nature id. A null nature uses an empty key.
        String keyRetencao = naturezaRetencaoFonte != null ? naturezaRetencaoFonte.getId() : "";
        Registro1300 reg1300 = getModel().getRegistro1300().get(keyRetencao);

        if (reg1300 == null) {
            reg1300 = new Registro1300();
            reg1300.setPeriodo(getModel().getDataInicial());
            reg1300.setIndicadorNaturezaRetencaoFonte(naturezaRetencaoFonte);
            getModel().getRegistro1300().put(keyRetencao, reg1300);
        }

        reg1300.somaValorRetencaoDeduzida(valorRetidoPis);
        reg1300.somaValorTotalRetencao(valorRetidoPis);

        Registro1700 registro1700 = getModel().getRegistro1700().get(keyRetencao);

        if (registro1700 == null) {
            registro1700 = new Registro1700();
            registro1700.setPeriodo(getModel().getDataInicial());
            registro1700.setIndicadorNaturezaRetencaoFonte(naturezaRetencaoFonte);
            getModel().getRegistro1700().put(keyRetencao, registro1700);
        }

        registro1700.somaValorRetencaoDeduzida(valorRetidoCofins);
        registro1700.somaValorTotalRetencao(valorRetidoCofins);
    }

    /**
     * Non-cumulative and cumulative incidence map directly to their natures. For any other
     * incidence, the first positive PIS rate of the natureza is compared with the block M
     * cumulative and non-cumulative rates. No row, or a rate matching neither, returns null.
     */
    private IndicadorNaturezaReceita getNaturezaReceitaF600(Long idNaturezaOperacao, IndicadorIncidenciaTributaria incidenciaTributaria) {
        IndicadorNaturezaReceita indicadorNaturezaReceita = null;

        if (IndicadorIncidenciaTributaria.NAO_CUMULATIVO_1.equals(incidenciaTributaria)) {
            indicadorNaturezaReceita = IndicadorNaturezaReceita.NAO_CUMULATIVA;
        } else if (IndicadorIncidenciaTributaria.CUMULATIVO_2.equals(incidenciaTributaria)) {
            indicadorNaturezaReceita = IndicadorNaturezaReceita.CUMULATIVA;
        } else {
            USelect uSelect = new USelect(StringDecoder.decryptWithFixedKey(""));
            uSelect.add(new ColunaSQL(StringDecoder.decryptWithFixedKey("")));
            uSelect.add(new ColunaSQL(StringDecoder.decryptWithFixedKey("")));
            uSelect.add(new Condicao(StringDecoder.decryptWithFixedKey(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
            uSelect.add(new Condicao(StringDecoder.decryptWithFixedKey(""), Operador.IGUAL, idNaturezaOperacao));
            uSelect.setLimit(1);

            BigDecimal aliquotaPis = BigDecimal.ZERO;
            Sql sql = new Sql(uSelect);
            sql.executaQuery();
            if (sql.next()) {
                aliquotaPis = sql.getBigDecimal(StringDecoder.decryptWithFixedKey(""));
            }
            sql.close();

            if (aliquotaPis.compareTo(GeradorSpedPisCofinsBlocoM.ALIQUOTA_PIS_CUMULATIVO) == 0) {
                indicadorNaturezaReceita = IndicadorNaturezaReceita.CUMULATIVA;
            } else if (aliquotaPis.compareTo(GeradorSpedPisCofinsBlocoM.ALIQUOTA_PIS_NAO_CUMULATIVO) == 0) {
                indicadorNaturezaReceita = IndicadorNaturezaReceita.NAO_CUMULATIVA;
            }
        }

        return indicadorNaturezaReceita;
    }

    /**
     * Creates one A170 per item of the note, numbered from 1 in query order. It sums PIS and
     * COFINS bases into the A100 after the loop and registers each item's product in 0200.
     */
    public void processaItensNotaServico(Long idOperacao, RegistroA100 registroA100, TipoOperacao tipoOperacao, String codigoCFOP, Registro0140 registro0140, Filial filialSped)
            throws UnicoMensagemUsuarioException {

        List<NotaFiscalItem> itensNotaFiscal = NotaFiscalItemCommonRN.getInstance().buscarListaByIdNotaFiscal(idOperacao);

        BigDecimal basePis = BigDecimal.ZERO;
        BigDecimal baseConfis = BigDecimal.ZERO;

        int nroItem = 1;
        for (NotaFiscalItem itemNotaFiscal : itensNotaFiscal) {

            RegistroA170 registroA170 = new RegistroA170();
            registroA100.getItens().add(registroA170);

            basePis = basePis.add(itemNotaFiscal.getBasePis());
            baseConfis = baseConfis.add(itemNotaFiscal.getBaseCofins());

            String cfop = getGeradorSpedFiscal().getCfop(itemNotaFiscal.getIdCfop(), codigoCFOP, tipoOperacao, registroA100.getNumeroDocumento(), true, getModel(), filialSped);
            
            String codigoBaseCalculoCredito = "";
            // Loads the same note once per item, only to decide below whether a credit origin
            // applies.
            NotaFiscal notaFiscal = NotaFiscalCommonRN.getInstance().buscarPorId(idOperacao);
            // A credit base code is looked up only for incoming notes with positive item PIS, and
            // only when the model is not limited to cumulative regime. Otherwise the code stays
            // empty.
            if (itemNotaFiscal.getPis() != null && itemNotaFiscal.getPis().compareTo(BigDecimal.ZERO) > 0 && registroA100.isEntrada() && !getModel().isSomenteCumulativo()) {                
                codigoBaseCalculoCredito = buscaCodigoBaseCalculoCreditoPorCFOP(cfop, registroA100.getNumeroDocumento());
            }

            registroA170.setRegistroA100(registroA100);
            registroA170.setAliquotaCofins(itemNotaFiscal.getAliquotaCofins());
            registroA170.setAliquotaPis(itemNotaFiscal.getAliquotaPis());
            registroA170.setCfop(cfop);
            registroA170.setCodigoConta(buscarContaContabilA100(itemNotaFiscal));
            registroA170.setCodigoCusto("");
            registroA170.setCodigoItem(itemNotaFiscal.getProduto());
            registroA170.setCstCofins((CstPisCofins) EnumUtils.getPorId(CstPisCofins.class, itemNotaFiscal.getCstCofins()));
            registroA170.setCstPis((CstPisCofins) EnumUtils.getPorId(CstPisCofins.class, itemNotaFiscal.getCstPis()));
            registroA170.setDescricaoComplementar(itemNotaFiscal.getInformacaoAdicional());
            registroA170.setNumeroItem("" + nroItem++);          

            boolean isImportacao = itemNotaFiscal.getCfop() != null && itemNotaFiscal.getCfop().startsWith("");

            // Outgoing notes carry no credit origin. Incoming ones are domestic or import
            // according to the item's CFOP prefix check.
            if (notaFiscal.isNotaSaida()){
                registroA170.setOrigemCredito(null);
            } else {
                registroA170.setOrigemCredito(!isImportacao ? OrigemCredito.MERCADO_INTERNO : OrigemCredito.IMPORTACAO);
            }
            
            registroA170.setValorBaseCalculoCofins(itemNotaFiscal.getBaseCofins());
            registroA170.setValorBaseCalculoPis(itemNotaFiscal.getBasePis());
            // Total is quantity times unit price, rounded half-even to 2 decimals. Example: 3 ×
            // 33.335 = 100.005, which rounds to 100.00.
            registroA170.setValorTotal(itemNotaFiscal.getQuantidade().multiply(itemNotaFiscal.getPrecoUnitario()).setScale(2, RoundingMode.HALF_EVEN));
            registroA170.setValorPis(itemNotaFiscal.getPis());
            registroA170.setValorCofins(itemNotaFiscal.getCofins());
            registroA170.setValorDesconto(itemNotaFiscal.getDesconto().add(itemNotaFiscal.getDescontoSubtotal()));

            // When the model calculates apuradas, the id is found by a code built from incidence,
            // PIS CST and PIS rate, and stays null when no apurada matches. Otherwise the id
            // stored on the item is used.
            if (getModel().getCalcularContribuicaoSocialApurada()) {
                String key = ContribuicaoSocialApuradaRN.getInstance().buscaCodigoContribuicaoSocialPis(getModel().getEmpresa().getParametroSpedPisCofins().getIncidenciaTributaria(), registroA170.getCstPis(), registroA170.getAliquotaPis());
                ContribuicaoSocialApurada contribuicaoApurada = getModel().getMapContribuicoesSociais().get(key);
                if (contribuicaoApurada != null) {
                    registroA170.setIdContribuicaoSocialApurada(contribuicaoApurada.getId());
                }
            } else {
                registroA170.setIdContribuicaoSocialApurada(itemNotaFiscal.getIdContribuicaoSocialApurada());
            }

            registroA170.setIdReceitaSemContribuicao(itemNotaFiscal.getIdReceitaSemContribuicao());
            registroA170.setIdTipoCredito(itemNotaFiscal.getIdTipoCredito());
            registroA170.setCodigoBaseCalculoCredito(codigoBaseCalculoCredito);
            geraProdutos(itemNotaFiscal.getIdProduto(), registro0140);
        }

        registroA100.setValorBaseCalculoCofins(baseConfis);
        registroA100.setValorBaseCalculoPis(basePis);

    }

    /**
     * Returns an empty string unless the model asks for accounts. The product's service account is
     * tried first, and the CFOP account is used only when that result is empty.
     */
    private String buscarContaContabilA100(NotaFiscalItem item) {
        String contaContabil = "";

        if (getModel().isInformarContaContabil() && Util.stringNullOrEmpty(contaContabil = buscarContaContabilServico(item))) {
            contaContabil = buscarContaContabilCfop(item);
        }

        return contaContabil;
    }

    /**
     * Resolves a product's account id through a sub-select filtered by company and caches it per
     * product. Ids are cached only when rows come back, so products without an account are queried
     * again on every call.
     */
    private String buscarContaContabilServico(NotaFiscalItem item) {
        Long idProduto = item.getIdProduto();

        Long idContaContabil = cacheContaContabilServico.get(idProduto);
        if (idContaContabil == null && !Util.longNullOuZero(idProduto)) {

            USelect uSelect = new USelect(StringDecoder.decryptWithFixedKey(""));
            uSelect.add(new Referencia("", StringDecoder.decryptWithFixedKey("")));
            uSelect.add(new Referencia("", StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey("")));
            uSelect.add(new Condicao(StringDecoder.decryptWithFixedKey(""), Operador.IGUAL, idProduto));

            USelect subUselect = new USelect(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""));
            subUselect.add(new ColunaSQL(StringDecoder.decryptWithFixedKey("")));
            subUselect.add(new Referencia(StringDecoder.decryptWithFixedKey("")));
            subUselect.add(new Referencia(StringDecoder.decryptWithFixedKey("")));
            subUselect.add(new Condicao(StringDecoder.decryptWithFixedKey(""), Operador.IGUAL, getModel().getEmpresa().getIdEmpresa()));
            subUselect.add(new Condicao(StringDecoder.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, StringDecoder.decryptWithFixedKey("")));
            uSelect.add(new ColunaSQL(subUselect));

            Sql sql = new Sql(uSelect);
            sql.executaQuery();
            while (sql.next()) {
                idContaContabil = sql.getLong(StringDecoder.decryptWithFixedKey(""));
                cacheContaContabilServico.put(idProduto, idContaContabil);
            }
            sql.close();

        }

        return processarContaContabil(idContaContabil);
    }

    /**
     * Same lookup as the service account, keyed by the item's CFOP id and cached in
     * cacheContaContabilCfop.
     */
    public String buscarContaContabilCfop(NotaFiscalItem item) {
        Long idCfop = item.getIdCfop();
        Long idContaContabil = cacheContaContabilCfop.get(idCfop);

        if (idContaContabil == null && !Util.longNullOuZero(idCfop)) {
            USelect uSelect = new USelect(StringDecoder.decryptWithFixedKey(""));
            uSelect.add(new Referencia("", StringDecoder.decryptWithFixedKey("")));
            uSelect.add(new Referencia("", StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey("")));
            uSelect.add(new Condicao(StringDecoder.decryptWithFixedKey(""), Operador.IGUAL, idCfop));

            USelect subUselect = new USelect(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""));
            subUselect.add(new ColunaSQL(StringDecoder.decryptWithFixedKey("")));
            subUselect.add(new Referencia(StringDecoder.decryptWithFixedKey("")));
            subUselect.add(new Referencia(StringDecoder.decryptWithFixedKey("")));
            subUselect.add(new Condicao(StringDecoder.decryptWithFixedKey(""), Operador.IGUAL, getModel().getEmpresa().getIdEmpresa()));
            subUselect.add(new Condicao(StringDecoder.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, StringDecoder.decryptWithFixedKey("")));
            uSelect.add(new ColunaSQL(subUselect));

            Sql sql = new Sql(uSelect);
            sql.executaQuery();
            while (sql.next()) {
                idContaContabil = sql.getLong(StringDecoder.decryptWithFixedKey(""));
                cacheContaContabilCfop.put(idCfop, idContaContabil);
            }
            sql.close();
        }
        return processarContaContabil(idContaContabil);
    }

    /**
     * For each branch, takes the NFC-e C100 map built by the shared fiscal generator and binds
     * each record to its branch. Each record is added to C010, and each C175 is validated and
     * optionally given the ECF account.
     */
    private void processarNFCe() throws UnicoMensagemUsuarioException {
        for (RegistroFilial filialRegistro : getModel().getFiliaisRegistros()) {

            RegistroC010 registroC010 = filialRegistro.getRegistroC010();

            Map<String, RegistroC100> mapNFCe = getGeradorSpedFiscalNotaFiscal().processarNFCe(RegistroC100Contribuicoes.class, filialRegistro.getFilial(), getModel().getDataInicial(),
                    getModel().getDataFinal(), getModel().getEmpresa().isFormatarNumeroSerieC100(), filialRegistro.getNaturezaOperacao5102());
            for (Map.Entry<String, RegistroC100> reg1000 : mapNFCe.entrySet()) {
                RegistroC100Contribuicoes registro = (RegistroC100Contribuicoes) reg1000.getValue();
                registro.setFilialRegistro(filialRegistro);

                // A C111 is attached only when the branch abates ICMS from the PIS/COFINS base and
                // the document is taxed with non-zero ICMS and PIS. Keying by process id keeps a
                // single entry per process.
                if (filialRegistro.getFilial().getParametroNfceSat().isAbaterIcmsBasePisCofins()) {
                    if (registro.getSituacaoDocumento() != null && registro.getSituacaoDocumento().isTributa() && !Util.bigDecimalNullOrZero(registro.getValorICMS())
                            && !Util.bigDecimalNullOrZero(registro.getValorPIS())) {
                        RegistroProcessoReferenciado registroProcessoReferenciado = (RegistroC111) processarProcessoReferenciadoReducaoBasePisCofins(RegistroC111.class);
                        if (registroProcessoReferenciado != null) {
                            registro.getRegistroC111().put(registroProcessoReferenciado.getIdProcessoReferenciado(), (RegistroC111) registroProcessoReferenciado);
                        }
                    }
                }

                registroC010.getRegistroC100().add(registro);

                for (RegistroC175 registroC175 : registro.getRegistroC175ParaBlocoM().values()) {
                    validaExcecoes(registroC175);

                    if (getModel().isInformarContaContabil()) {
                        Long idContaContabil = getModel().getEmpresa().getParametroSpedPisCofins().getIdContaContabilEcf();
                        registroC175.setCodigoContaAnalitica(processarContaContabil(idContaContabil));
                    }
                }
            }
        }
    }

    /**
     * Records exceptions for a C175 and never throws. It checks that both CSTs are present
     * (returning early if not), that they are output CSTs and equal to each other, and that the
     * rates agree with the CST category. It then checks that a PIS value has an apurada id, or
     * that a required revenue-without-contribution id is set.
     */
    public void validaExcecoes(RegistroC175 registroC175) {

        if (registroC175.getCstPisPasep() == null || registroC175.getCstCofins() == null) {
            getModel().getExcecoesArquivo()
                    .add(new SpedException(StringDecoder.decryptWithFixedKey(""), RegistroC175.class, StringDecoder.decryptWithFixedKey("") + registroC175.getCodigoProduto()
                            + StringDecoder.decryptWithFixedKey("")));
            return;
        }

        if (!registroC175.getCstPisPasep().getSaida()) {
            getModel().getExcecoesArquivo()
                    .add(new SpedException(StringDecoder.decryptWithFixedKey(""), RegistroC175.class, StringDecoder.decryptWithFixedKey("") + registroC175.getCodigoProduto()
                            + StringDecoder.decryptWithFixedKey("")));
        }

        if (!registroC175.getCstCofins().getSaida()) {
            getModel().getExcecoesArquivo()
                    .add(new SpedException(StringDecoder.decryptWithFixedKey(""), RegistroC175.class, StringDecoder.decryptWithFixedKey("") + registroC175.getCodigoProduto()
                            + StringDecoder.decryptWithFixedKey("")));
        }

        if (registroC175.getCstPisPasep() == null || registroC175.getCstCofins() == null || !registroC175.getCstPisPasep().equals(registroC175.getCstCofins())) {
            getModel().getExcecoesArquivo()
                    .add(new SpedException(StringDecoder.decryptWithFixedKey(""), RegistroC100Contribuicoes.class, StringDecoder.decryptWithFixedKey("") + registroC175.getCodigoProduto()
                            + StringDecoder.decryptWithFixedKey("")));
        }
        
        // Uses the percentage rates unless both are null or zero, in which case the per-unit
        // amounts in reais are used. Despite their names, base holds the PIS figure and aliquota
        // the COFINS figure.
        BigDecimal base = BigDecimal.ZERO;
        BigDecimal aliquota = BigDecimal.ZERO;
        if(Util.bigDecimalNullOrZero(registroC175.getAliquotaCofins()) && Util.bigDecimalNullOrZero(registroC175.getAliquotaPisPasep())){
            base = registroC175.getAliquotaPisPasepReais();
            aliquota = registroC175.getAliquotaCofinsReais();    
        } else {
            base = registroC175.getAliquotaPisPasep();
            aliquota = registroC175.getAliquotaCofins();   
        }        

        if (registroC175.getCstPisPasep() != null) {
            boolean basePisZerado = Util.bigDecimalNullOrZero(base);
            boolean baseCofinsZerado = Util.bigDecimalNullOrZero(aliquota);

            // A CST with a tributadoNFCe flag must have both figures non-zero when the flag is
            // true and both zero when it is false. Example: flag true with PIS 1.65 and COFINS 0
            // records an exception.
            if (registroC175.getCstPisPasep().getTributadoNFCe() != null) {
                if (registroC175.getCstPisPasep().getTributadoNFCe() && (basePisZerado || baseCofinsZerado)) {
                    getModel().getExcecoesArquivo()
                            .add(new SpedException(StringDecoder.decryptWithFixedKey(""), RegistroC100Contribuicoes.class, StringDecoder.decryptWithFixedKey("") + registroC175.getCodigoProduto()
                                    + StringDecoder.decryptWithFixedKey("") + registroC175.getCstPisPasep().getId() + StringDecoder.decryptWithFixedKey("")));
                } else if (registroC175.getCstPisPasep().getTributadoNFCe() == false && (!basePisZerado || !baseCofinsZerado)) {
                    getModel().getExcecoesArquivo()
                            .add(new SpedException(StringDecoder.decryptWithFixedKey(""), RegistroC100Contribuicoes.class, StringDecoder.decryptWithFixedKey("") + registroC175.getCodigoProduto()
                                    + StringDecoder.decryptWithFixedKey("") + registroC175.getCstPisPasep().getId() + StringDecoder.decryptWithFixedKey("")));
                }
            } else if (registroC175.getCstPisPasep().equals(CstPisCofins.TRIBUTAVEL_SUBSTITUICAO_TRIBUTARIA)) {
                if (basePisZerado || baseCofinsZerado) {
                    getModel().getExcecoesArquivo()
                            .add(new SpedException(StringDecoder.decryptWithFixedKey(""), RegistroC100Contribuicoes.class, StringDecoder.decryptWithFixedKey("") + registroC175.getCodigoProduto()
                                    + StringDecoder.decryptWithFixedKey("") + registroC175.getCstPisPasep().getId() + StringDecoder.decryptWithFixedKey("")));
                }

                boolean basePisFonteZerado = Util.bigDecimalNullOrZero(registroC175.getValorBasePisPasep());
                boolean baseCofinsFonteZerado = Util.bigDecimalNullOrZero(registroC175.getValorBasePisPasep());

                boolean vlPisFonteZerado = Util.bigDecimalNullOrZero(registroC175.getValorPisPasep());
                boolean vlCofinsFonteZerado = Util.bigDecimalNullOrZero(registroC175.getValorCofins());

                if (!basePisFonteZerado || !baseCofinsFonteZerado || !vlPisFonteZerado || !vlCofinsFonteZerado) {
                    getModel().getExcecoesArquivo()
                            .add(new SpedException(StringDecoder.decryptWithFixedKey(""), RegistroC100Contribuicoes.class, StringDecoder.decryptWithFixedKey("") + registroC175.getCodigoProduto()
                                    + StringDecoder.decryptWithFixedKey("") + registroC175.getCstPisPasep().getId() + StringDecoder.decryptWithFixedKey("")));
                }

            } else {
                // Any other CST only needs the two figures to be both zero or both non-zero. The
                // message names the side that is set.
                if (basePisZerado != baseCofinsZerado) {
                    getModel().getExcecoesArquivo()
                            .add(new SpedException(StringDecoder.decryptWithFixedKey(""), RegistroC100Contribuicoes.class, StringDecoder.decryptWithFixedKey("") + registroC175.getCodigoProduto()
                                    + StringDecoder.decryptWithFixedKey("") + (!basePisZerado ? StringDecoder.decryptWithFixedKey("") : StringDecoder.decryptWithFixedKey(""))
                                    + StringDecoder.decryptWithFixedKey("") + (!basePisZerado ? StringDecoder.decryptWithFixedKey("") : StringDecoder.decryptWithFixedKey(""))
                                    + StringDecoder.decryptWithFixedKey("")));
                }
            }
        }

        // A non-zero PIS value requires an apurada id. Otherwise ReceitaSemContribuicaoRN decides
        // from the CST and the PIS figure whether a revenue-without-contribution id is required.
        if (!Util.bigDecimalNullOrZero(registroC175.getValorPisPasep())) {
            if (Util.longNullOuZero(registroC175.getIdContribuicaoSocialApurada())) {
                getModel().getExcecoesArquivo().add(new SpedException(StringDecoder.decryptWithFixedKey(""), RegistroC175.class,
                        StringDecoder.decryptWithFixedKey("") + registroC175.getCodigoProduto() + StringDecoder.decryptWithFixedKey("")));
            }
            return;
        } else if (ReceitaSemContribuicaoRN.getInstance().isObrigatorio(registroC175.getCstPisPasep(), base)) { 
            if (Util.longNullOuZero(registroC175.getIdReceitaSemContribuicao())) {
                getModel().getExcecoesArquivo().add(new SpedException(StringDecoder.decryptWithFixedKey(""), RegistroC175.class,
                        StringDecoder.decryptWithFixedKey("") + registroC175.getCodigoProduto() + StringDecoder.decryptWithFixedKey("")));
            }
        }

    }

    /**
     * Reads the freight credit base code once from the company parameter, recording an exception
     * and using an empty code when it is missing. Each branch's incoming CT-e are then turned into
     * D100 records by the shared generator and appended to its D010.
     */
    public void processarConhecimentosTransporteEntrada() {
        String codigoBaseCalculoCredito = "";

        BaseCalculoCredito baseCalculoCredito = BaseCalculoCreditoRN.getInstance().buscarPorId(getModel().getEmpresa().getParametroSpedPisCofins().getIdBaseCalculoCreditoFrete());
        if (baseCalculoCredito != null) {
            codigoBaseCalculoCredito = baseCalculoCredito.getCodigo();
        } else {
            getModel().getExcecoesArquivo().add(new SpedException(StringDecoder.decryptWithFixedKey(""), RegistroD100Contribuicoes.class, StringDecoder.decryptWithFixedKey("")));
        }

        for (RegistroFilial filialRegistro : getModel().getFiliaisRegistros()) {
            Sql sql = new Sql(GeradorSpedFiscalNotaFiscal.getUSelectConhecimentoEntrada(filialRegistro.getFilial().getId(), getModel().getDataInicial(), getModel().getDataFinal()));
            sql.executaQuery();
            List<RegistroD100Contribuicoes> conhecimentoEntradaList = (List<RegistroD100Contribuicoes>) getGeradorSpedFiscalNotaFiscal().criaListaConhecimentos(sql, RegistroD100Contribuicoes.class, filialRegistro, codigoBaseCalculoCredito);
            filialRegistro.getRegistroD010().getRegistroD100().addAll(conhecimentoEntradaList);
            sql.close();
        }
    }

    /**
     * Combines voided note numbers and voided NFC-e numbers per branch. The result replaces the
     * C010's list of voided records.
     */
    public void processarNotasInutilizadas() {

        for (RegistroFilial filialRegistro : getModel().getFiliaisRegistros()) {

            List<RegistroC100Contribuicoes> registroNotasInutilizadas = (List<RegistroC100Contribuicoes>) getGeradorSpedFiscalNotaFiscal().geraNotasInutilizadas(RegistroC100Contribuicoes.class, getModel().getDataInicial(),
                    getModel().getDataFinal(), filialRegistro.getFilial().getId(), getModel().getEmpresa().isFormatarNumeroSerieC100());
            registroNotasInutilizadas.addAll((List<RegistroC100Contribuicoes>) getGeradorSpedFiscalNotaFiscal().gerarNFCesInutilizadas(getModel().getDataInicial(), getModel().getDataFinal(), filialRegistro.getFilial().getCodigo(),
                    RegistroC100Contribuicoes.class, getModel().getEmpresa().isFormatarNumeroSerieC100()));

            filialRegistro.getRegistroC010().setRegistroC100Inutilizadas(registroNotasInutilizadas);
        }
    }

    /**
     * Groups a branch's authorized CT-e into D200 records keyed by series, emission date, CFOP and
     * situation, widening each record's number range and adding up totals. CT-e with any other
     * status go to the D010's untaxed list. The maps created here cache natureza, apurada and
     * revenue lookups for this branch only.
     */
    public void processarCtesSaida(RegistroD010 registroD010, RegistroFilial filalRegistro) {

        HashMap<Long, NaturezaOperacao> mapNaturezas = new HashMap<>();

        HashMap<Long, ContribuicaoSocialApurada> mapContribuicoesPorId = new HashMap<>();
        HashMap<NaturezaOperacao, ContribuicaoSocialApurada> mapContribuicoesPorNatureza = new HashMap<>();

        HashMap<Long, ReceitaSemContribuicao> mapReceitas = new HashMap<>();
        HashMap<NaturezaOperacao, ReceitaSemContribuicao> mapReceitasPorNatureza = new HashMap<>();

        boolean formatarSerieC100 = filalRegistro.getFilial().isFormatarNumeroSerieC100();
        List<ConhecimentoTransporte> conhecimentoTransporteList = ConhecimentoTransporteCommonRN.getInstance().buscarConhecimentoPorPeriodo(getModel().getDataInicial(), getModel().getDataFinal(),
                filalRegistro.getFilial().getId(), null, null);
        Map<String, RegistroD200> map = new HashMap<>();
        for (ConhecimentoTransporte conhecimentoTransporte : conhecimentoTransporteList) {

            if (StatusConhecimento.CTE_AUTORIZADA.equals(conhecimentoTransporte.getStatus())) {
                String codigoCFOP = "";
                boolean preencherContaContabil = false;
                String codigoContaAnalitica = "";
                NaturezaOperacao naturezaOperacao = null;

                CartaCorrecaoConhecimentoTransporte cartaCorrecaoConhecimentoTransporte = CartaCorrecaoConhecimentoTransporteCommonRN.getInstance().getUltimaCartaTransmitida(conhecimentoTransporte.getId());
                // A transmitted correction letter with a CFOP overrides the CT-e's own natureza.
                if (cartaCorrecaoConhecimentoTransporte != null && !Util.longNullOuZero(cartaCorrecaoConhecimentoTransporte.getIdCfop())) {
                    naturezaOperacao = NaturezaOperacaoCommonRN.getInstance().buscarPorId(cartaCorrecaoConhecimentoTransporte.getIdCfop());                    
                } else {
                    naturezaOperacao = mapNaturezas.get(conhecimentoTransporte.getIdNaturezaOperacao());
                }

                // preencherContaContabil is true only on the first database lookup of a natureza
                // in this call. geraPisCofinsCTe then reports a missing CST once per natureza
                // rather than once per CT-e.
                if (naturezaOperacao == null) {
                    naturezaOperacao = NaturezaOperacaoCommonRN.getInstance().buscarPorId(conhecimentoTransporte.getIdNaturezaOperacao());
                    mapNaturezas.put(conhecimentoTransporte.getIdNaturezaOperacao(), naturezaOperacao);
                    preencherContaContabil = true;
                }
                
                if (naturezaOperacao != null) {
                    codigoCFOP = naturezaOperacao.getCodigo();
                    // Keeps the first four characters, so a longer natureza code is shortened to
                    // its CFOP part.
                    if (codigoCFOP.length() > 4) {
                        codigoCFOP = codigoCFOP.substring(0, 4);
                    }

                    if (getModel().isInformarContaContabil()) {
                        if (!Util.longNullOuZero(naturezaOperacao.getIdplanocontas())) {
                            // The account is cached in cacheContaContabilCfop under the CT-e's
                            // natureza id, the same map that item CFOP ids use.
                            Long idPLanoContatemp = cacheContaContabilCfop.get(conhecimentoTransporte.getIdNaturezaOperacao());
                            if (idPLanoContatemp == null) {
                                USelect uSelect = new USelect(StringDecoder.decryptWithFixedKey(""));
                                uSelect.add(new ColunaSQL(StringDecoder.decryptWithFixedKey("")));
                                uSelect.add(new Referencia(StringDecoder.decryptWithFixedKey("")));
                                uSelect.add(new Referencia(StringDecoder.decryptWithFixedKey("")));
                                uSelect.add(new Condicao(StringDecoder.decryptWithFixedKey(""), Operador.IGUAL, getModel().getEmpresa().getIdEmpresa()));
                                uSelect.add(new Condicao(StringDecoder.decryptWithFixedKey(""), Operador.IGUAL, naturezaOperacao.getIdplanocontas()));

                                Sql sql = new Sql(uSelect);
                                sql.executaQuery();
                                while (sql.next()) {
                                    idPLanoContatemp = sql.getLong(StringDecoder.decryptWithFixedKey(""));
                                    cacheContaContabilCfop.put(conhecimentoTransporte.getIdNaturezaOperacao(), idPLanoContatemp);
                                }
                                sql.close();
                            }
                            codigoContaAnalitica = processarContaContabil(idPLanoContatemp);
                        }
                    }                               
                }                

                SituacaoDocumentoFiscal situacaoDocumentoFiscal = (naturezaOperacao != null && naturezaOperacao.isRegimeEspecial()) ? SituacaoDocumentoFiscal.DOCUMENTO_EM_REGIME_ESPECIAL
                        : SituacaoDocumentoFiscal.DOCUMENTO_REGULAR;

                String key = conhecimentoTransporte.getSerie() + "" + conhecimentoTransporte.getDataHoraEmissao().toLocalDate() + "" + codigoCFOP + "" + situacaoDocumentoFiscal.getId();

                Long numerConhecimento = null;
                try {
                    // A non-numeric CT-e number is treated as 1 when widening the range.
                    numerConhecimento = Long.valueOf(conhecimentoTransporte.getNumeroConhecimento());
                } catch (NumberFormatException e) {
                    numerConhecimento = 1L;
                }

                RegistroD200 registro = map.get(key);
                if (registro == null) {
                    registro = new RegistroD200(formatarSerieC100);
                    registro.setModeloNotaFiscal(ModeloNotaFiscal.CONHECIMENTO_TRANSPORTE_ELETRONICO);
                    registro.setSituacaoDocumentoFiscal(situacaoDocumentoFiscal);
                    registro.setNumeroSerie(conhecimentoTransporte.getSerie());
                    registro.setCfop(codigoCFOP);
                    registro.setNumeroInicial(numerConhecimento);
                    registro.setNumeroFinal(numerConhecimento);
                    registro.setDataReferente(conhecimentoTransporte.getDataHoraEmissao().toLocalDate());

                    map.put(key, registro);
                } else {
                    // Example: CT-e numbers 15, 12 and 20 in one group leave the initial number at
                    // 12 and the final number at 20.
                    if (numerConhecimento.compareTo(registro.getNumeroInicial()) < 0) {
                        registro.setNumeroInicial(numerConhecimento);
                    }
                    if (numerConhecimento.compareTo(registro.getNumeroFinal()) > 0) {
                        registro.setNumeroFinal(numerConhecimento);
                    }
                }
                registro.somaValorTotal(conhecimentoTransporte.getValorTotalPrestacaoServicos());

                geraPisCofinsCTe(registro, naturezaOperacao, preencherContaContabil, conhecimentoTransporte, mapReceitas, mapContribuicoesPorId, mapContribuicoesPorNatureza, mapReceitasPorNatureza, codigoContaAnalitica);
            } else {
                registroD010.getConhecimentosNaoTributados().add(conhecimentoTransporte);
            }

        }
        // Replaces the D010's D200 list. HashMap iteration gives no particular record order.
        registroD010.setRegistroD200(new ArrayList<RegistroD200>(map.values()));
    }

    /**
     * Adds one CT-e's PIS and COFINS to its D200, splitting by CST and rate into D201 and D205
     * records. A missing natureza records an exception and returns, although the caller has
     * already added the CT-e total to the D200.
     */
    public void geraPisCofinsCTe(RegistroD200 registro200, NaturezaOperacao naturezaOperacao, boolean preencherContaContabil, ConhecimentoTransporte conhecimentoTransporte,
            HashMap<Long, ReceitaSemContribuicao> mapReceitas, HashMap<Long, ContribuicaoSocialApurada> mapContribuicoesPorId, HashMap<NaturezaOperacao, ContribuicaoSocialApurada> mapContribuicoesPorNatureza,
            HashMap<NaturezaOperacao, ReceitaSemContribuicao> mapReceitasPorNatureza, String codigoContaAnalitica) {
            
        if (naturezaOperacao == null) {
            String notificacao = StringDecoder.decryptWithFixedKey("") + conhecimentoTransporte.getNumeroConhecimento() + StringDecoder.decryptWithFixedKey("") + conhecimentoTransporte.getSerie() + StringDecoder.decryptWithFixedKey("");
            getModel().getExcecoesArquivo().add(new SpedException(StringDecoder.decryptWithFixedKey(""), RegistroD200.class, notificacao));
            return;
        }
        
        // The message fragment names the natureza code and is reused by every exception below.
        String itemCst = StringDecoder.decryptWithFixedKey("") + naturezaOperacao.getCodigo() + StringDecoder.decryptWithFixedKey("");
        CstPisCofins cst = naturezaOperacao.getCstpis();
        if (cst == null && preencherContaContabil) {
            getModel().getExcecoesArquivo().add(new SpedException(StringDecoder.decryptWithFixedKey(""), RegistroD200.class, StringDecoder.decryptWithFixedKey("") + itemCst));
        }

        BigDecimal baseCalculo = conhecimentoTransporte.getValorTotalPrestacaoServicos();
        BigDecimal aliquotaPis = naturezaOperacao.getAliquotapis();
        BigDecimal aliquotaCofins = naturezaOperacao.getAliquotacofins();

        Long idRegistroContribuicaoApurada = null;
        String codigocontribuicaoSocialApurada = "";

        Long idReceitaSemContribuicao = null;
        String codigoReceitaSemContribuicao = "";
        ReceitaSemContribuicao registroReceitaSemContribuicao = null;

        RegistroProcessoReferenciado registroProcessoReferenciado = null;
        // A natureza that abates ICMS attaches a D209 with the configured process, keyed by
        // process id.
        if (naturezaOperacao.isAbaterIcmsBasePisCofins()) {
            registroProcessoReferenciado = processarProcessoReferenciadoReducaoBasePisCofins(RegistroD209.class);
            if(registroProcessoReferenciado != null){
                registro200.getRegistrosD209().put(registroProcessoReferenciado.getIdProcessoReferenciado(), (RegistroD209)registroProcessoReferenciado);    
            }            
        }

        // CalculoPisCofins derives the base, subtracting ICMS when the natureza says so, and both
        // tax values. The base is then taken from it.
        CalculoPisCofins calculoPisCofins = new CalculoPisCofins(cst, BigDecimal.ONE, baseCalculo, aliquotaPis, aliquotaCofins, conhecimentoTransporte.getValorIcms(),
                naturezaOperacao.isAbaterIcmsBasePisCofins(), BigDecimal.ZERO);
        baseCalculo = calculoPisCofins.getBaseCalculo();

        boolean tributada = false;
        if (cst != null && !cst.equals(CstPisCofins.OUTRAS_OPERACOES_SAIDA)) {

            // The CST's own taxed flag wins. Without one, a positive COFINS rate means taxed.
            tributada = cst.getTributado() != null ? cst.getTributado() : aliquotaCofins.compareTo(BigDecimal.ZERO) > 0;

            if (tributada) {
                ContribuicaoSocialApurada contribuicaoSocialApurada = mapContribuicoesPorNatureza.get(naturezaOperacao);
                // containsKey is tested so that a null lookup result is also cached and not looked
                // up again for the same natureza.
                if (!mapContribuicoesPorNatureza.containsKey(naturezaOperacao)) {
                    contribuicaoSocialApurada = buscaContribuicaoSocialApuradaCTe(naturezaOperacao, aliquotaPis, cst, mapContribuicoesPorId, itemCst);
                    mapContribuicoesPorNatureza.put(naturezaOperacao, contribuicaoSocialApurada);
                }

                if (contribuicaoSocialApurada != null) {
                    idRegistroContribuicaoApurada = contribuicaoSocialApurada.getId();
                    codigocontribuicaoSocialApurada = contribuicaoSocialApurada.getCodigo();
                }

            } else {

                registroReceitaSemContribuicao = mapReceitasPorNatureza.get(naturezaOperacao);
                if (!mapReceitasPorNatureza.containsKey(naturezaOperacao)) {
                    registroReceitaSemContribuicao = buscaReceitaSemContribuicaoCTe(naturezaOperacao, itemCst, mapReceitas, cst);
                    mapReceitasPorNatureza.put(naturezaOperacao, registroReceitaSemContribuicao);
                }

                if (registroReceitaSemContribuicao != null) {
                    idReceitaSemContribuicao = registroReceitaSemContribuicao.getId();
                    codigoReceitaSemContribuicao = registroReceitaSemContribuicao.getCodigo();
                }
            }
        }

        // Untaxed CSTs that are not zero-rate report a zero base. Zero-rate CSTs keep the
        // calculated base.
        if (!tributada && (cst != null && !cst.isAliquotaZero())) {
            baseCalculo = BigDecimal.ZERO;
        }

        // A null CST is reported under OUTRAS_OPERACOES_SAIDA, so the D201 and D205 keys below
        // always have a CST.
        if (cst == null) {
            cst = CstPisCofins.OUTRAS_OPERACOES_SAIDA;
        }

        // The key concatenates the CST id with the rate's BigDecimal text, so scale matters. 1.65
        // and 1.6500 produce different D201 records.
        String chaveD201 = cst.getId() + aliquotaPis;
        RegistroD201 registroD201 = registro200.getRegistroD201().get(chaveD201);
        if (registroD201 == null) {
            registroD201 = new RegistroD201();
            registroD201.setAliquota(aliquotaPis);
            registroD201.setCst(cst);
            registroD201.setCodigoConta(codigoContaAnalitica);

            registro200.getRegistroD201().put(chaveD201, registroD201);
        }

        registroD201.somaBaseCalculo(baseCalculo);
        registroD201.somaValorItem(conhecimentoTransporte.getValorTotalPrestacaoServicos());
        registroD201.somaValorImposto(calculoPisCofins.getValorPis());
        registroD201.addRegistroApuracao(codigocontribuicaoSocialApurada, idRegistroContribuicaoApurada, codigoReceitaSemContribuicao, idReceitaSemContribuicao, baseCalculo,
                conhecimentoTransporte.getValorTotalPrestacaoServicos(), calculoPisCofins.getValorPis());

        String chaveD205 = cst.getId() + aliquotaCofins;
        RegistroD205 registroD205 = registro200.getRegistroD205().get(chaveD205);
        if (registroD205 == null) {
            registroD205 = new RegistroD205();
            registroD205.setAliquota(aliquotaCofins);
            registroD205.setCst(cst);
            registroD205.setCodigoConta(codigoContaAnalitica);

            registro200.getRegistroD205().put(chaveD205, registroD205);
        }

        registroD205.somaBaseCalculo(baseCalculo);
        registroD205.somaValorItem(conhecimentoTransporte.getValorTotalPrestacaoServicos());
        registroD205.somaValorImposto(calculoPisCofins.getValorCofins());
        registroD205.addRegistroApuracao(codigocontribuicaoSocialApurada, idRegistroContribuicaoApurada, codigoReceitaSemContribuicao, idReceitaSemContribuicao, baseCalculo,
                conhecimentoTransporte.getValorTotalPrestacaoServicos(), calculoPisCofins.getValorCofins());

        // In consolidated competence mode, the same amounts are also recorded for the F-block
        // consolidation.
        if (IndicadorEscrituracaoLucroPresumido.COMPETENCIA_CONSOLIDADA.equals(getModel().getEscrituracaoLucroPresumido())) {
            registro200.addRegistroFCompetenciaConsolidado(conhecimentoTransporte.getValorTotalPrestacaoServicos(), cst.getId(), BigDecimal.ZERO, baseCalculo, aliquotaPis, calculoPisCofins.getValorPis(),
                    cst.getId(), BigDecimal.ZERO, baseCalculo, aliquotaCofins, calculoPisCofins.getValorCofins(),
                    (registro200.getModeloNotaFiscal() != null ? registro200.getModeloNotaFiscal().getId() : null), registro200.getCfop(), null, null);
        }
    }

    /**
     * Returns the natureza's revenue-without-contribution record, cached by id in mapReceitas. A
     * natureza without an id records an exception and returns null. A record whose CST differs
     * from the CT-e's is reported but still returned.
     */
    private ReceitaSemContribuicao buscaReceitaSemContribuicaoCTe(NaturezaOperacao naturezaOperacao, String itemCst, HashMap<Long, ReceitaSemContribuicao> mapReceitas, CstPisCofins cst) {
        Long idReceitaSemContribuicao = naturezaOperacao.getIdReceitaSemContribuicao();

        ReceitaSemContribuicao registroReceitaSemContribuicao = null;
        if (Util.longNullOuZero(idReceitaSemContribuicao)) {
            getModel().getExcecoesArquivo().add(new SpedException(StringDecoder.decryptWithFixedKey(""), RegistroD200.class,
                    StringDecoder.decryptWithFixedKey("") + itemCst));
            return registroReceitaSemContribuicao;
        }

        registroReceitaSemContribuicao = mapReceitas.get(idReceitaSemContribuicao);
        if (registroReceitaSemContribuicao == null) {
            registroReceitaSemContribuicao = ReceitaSemContribuicaoRN.getInstance().buscarPorId(idReceitaSemContribuicao);
            mapReceitas.put(idReceitaSemContribuicao, registroReceitaSemContribuicao);
        }

        if (registroReceitaSemContribuicao != null && !registroReceitaSemContribuicao.getCst().equals(cst)) {
            getModel().getExcecoesArquivo().add(new SpedException(StringDecoder.decryptWithFixedKey(""), RegistroD200.class,
                    StringDecoder.decryptWithFixedKey("") + itemCst));
        }

        return registroReceitaSemContribuicao;
    }

    /**
     * Uses a code derived from incidence, CST and PIS rate when the natureza has no apurada id or
     * the model calculates apuradas. Otherwise it loads by id and caches in mapContribuicoesPorId.
     * An exception is recorded whenever no id results.
     */
    private ContribuicaoSocialApurada buscaContribuicaoSocialApuradaCTe(NaturezaOperacao naturezaOperacao, BigDecimal aliquoraPis, CstPisCofins cst,
            HashMap<Long, ContribuicaoSocialApurada> mapContribuicoesPorId, String itemCst) {
        Long idContribuicaoSocialApurada = naturezaOperacao.getIdContribuicaoSocialApurada();

        ContribuicaoSocialApurada contribuicaoSocialApurada = null;
        if (Util.longNullOuZero(idContribuicaoSocialApurada) || getModel().getCalcularContribuicaoSocialApurada()) {
            String key = ContribuicaoSocialApuradaRN.getInstance().buscaCodigoContribuicaoSocialPis(getModel().getEmpresa().getParametroSpedPisCofins().getIncidenciaTributaria(), cst, aliquoraPis);

            contribuicaoSocialApurada = getModel().getMapContribuicoesSociais().get(key);
            if (contribuicaoSocialApurada != null) {
                idContribuicaoSocialApurada = contribuicaoSocialApurada.getId();
            }
        } else {

            contribuicaoSocialApurada = mapContribuicoesPorId.get(idContribuicaoSocialApurada);
            if (contribuicaoSocialApurada == null) {
                contribuicaoSocialApurada = ContribuicaoSocialApuradaRN.getInstance().buscarPorId(idContribuicaoSocialApurada);
                mapContribuicoesPorId.put(idContribuicaoSocialApurada, contribuicaoSocialApurada);
            }
        }

        if (Util.longNullOuZero(idContribuicaoSocialApurada)) {
            getModel().getExcecoesArquivo().add(new SpedException(StringDecoder.decryptWithFixedKey(""), RegistroD200.class,
                    StringDecoder.decryptWithFixedKey("") + itemCst));
        }

        return contribuicaoSocialApurada;
    }

    /**
     * Returns the credit base code configured for a CFOP, caching found codes. An unknown CFOP
     * records an exception naming the CFOP and document on every call and returns null.
     */
    public String buscaCodigoBaseCalculoCreditoPorCFOP(String cfop, String numeroDocumento) {
        String codigoBaseCalculo = cacheCodigoBaseCalculoCredito.get(cfop);
        if (codigoBaseCalculo == null) {

            OperacaoGeradoraCredito operacaoGeradoraCredito = OperacaoGeradoraCreditoRN.getInstance().buscarPorCodigo(cfop);

            if (operacaoGeradoraCredito != null) {
                cacheCodigoBaseCalculoCredito.put(cfop, operacaoGeradoraCredito.getCodigoBaseCalculoCredito());
                return operacaoGeradoraCredito.getCodigoBaseCalculoCredito();
            } else {
                getModel().getExcecoesArquivo().add(new SpedException(StringDecoder.decryptWithFixedKey(""), RegistroC100Contribuicoes.class,
                        StringDecoder.decryptWithFixedKey("") + cfop + StringDecoder.decryptWithFixedKey("") + numeroDocumento + StringDecoder.decryptWithFixedKey("")));
            }
        }
        return codigoBaseCalculo;
    }

    public GeradorPisCofinsModel getModel() {
        return model;
    }

    public void setModel(GeradorPisCofinsModel model) {
        this.model = model;
    }

    /**
     * Built once on first use with the model, and reused for participants, products, CFOP and 0400
     * codes.
     */
    public GeradorSpedFiscal getGeradorSpedFiscal() {
        if (geradorSpedFiscal == null) {
            geradorSpedFiscal = new GeradorSpedFiscal(getModel(), 2);
        }
        return geradorSpedFiscal;
    }

    public GeradorSpedFiscalNotaFiscal getGeradorSpedFiscalNotaFiscal() {
        if (geradorSpedFiscalNotaFiscal == null) {
            // Built with its own new GeradorSpedFiscal that has no model, not the instance
            // returned by getGeradorSpedFiscal.
            geradorSpedFiscalNotaFiscal = new GeradorSpedFiscalNotaFiscal(new GeradorSpedFiscal(2), this, 2, null);
        }
        return geradorSpedFiscalNotaFiscal;
    }

    /**
     * Both ends of the period are inclusive, and a null date counts as valid.
     */
    private boolean notaPeriodoValido(LocalDate dataEmissao, LocalDate dataInicial, LocalDate dataFinal) {

        if (dataEmissao != null && (dataEmissao.compareTo(dataInicial) < 0 || dataEmissao.compareTo(dataFinal) > 0)) {
            return false;
        }
        return true;
    }

    public Boolean getContribuicaoSocialDiferenteHabilitada(Filial filial) {
        if (contribuicaoSocialDiferenteHabilitada == null) {
            // The property is read only on the first call.
            contribuicaoSocialDiferenteHabilitada = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 253);
        }

        return contribuicaoSocialDiferenteHabilitada;
    }

    /**
     * Outgoing documents are always sent. For incoming ones, a null or ENVIAR_NOTAS setting sends
     * them and NAO_ENVIAR_NOTAS does not. ENVIAR_NOTAS_DEVOLUCAO sends only sale returns, and any
     * other setting sends nothing.
     */
    private boolean isEnviarDocumento(boolean isEntrada, FinalidadeEmissaoNfeCFOP finaliadeEmissaoNFe) {

        EnvioNotasEntrada envioNotasEntrada = getModel().getEnvioNotasEntrada();
        if (envioNotasEntrada == null || EnvioNotasEntrada.ENVIAR_NOTAS.equals(envioNotasEntrada) || !isEntrada) {
            return true;
        }

        if (EnvioNotasEntrada.NAO_ENVIAR_NOTAS.equals(envioNotasEntrada)) {
            return false;
        }

        if (EnvioNotasEntrada.ENVIAR_NOTAS_DEVOLUCAO.equals(envioNotasEntrada) //
            && FinalidadeEmissaoNfeCFOP.DEVOLUCAO_VENDA.equals(finaliadeEmissaoNFe)) {
            
            return true;
        }

        return false;
    }

    public ProcessoReferenciado getProcessoReferenciadoReducaoIcmsBasePisCofins() {
        // While the parameter has no id the field stays null, so each call checks the parameter
        // again.
        if (processoReferenciadoReducaoIcmsBasePisCofins == null) {
            if (!Util.longNullOuZero(getModel().getEmpresa().getParametroSpedPisCofins().getIdProcessoRefRedPisCofins())) {
                processoReferenciadoReducaoIcmsBasePisCofins = ProcessoReferenciadoRN.getInstance().buscarPorId(getModel().getEmpresa().getParametroSpedPisCofins().getIdProcessoRefRedPisCofins());
            }
        }

        return processoReferenciadoReducaoIcmsBasePisCofins;
    }

    public ConfiguracaoContabilidade getConfiguracaoContabilidade(Long idEmpresa) {
        if (configuracaoContabilidade == null) {
            configuracaoContabilidade = ConfiguracaoContabilidadeCommonRN.getInstance().buscaConfiguracao(idEmpresa);
        }
        return configuracaoContabilidade;
    }

    /**
     * Creates a process reference record of the requested class by reflection and copies the
     * configured process's indicator, number and id. It also makes sure a 1010 exists for the
     * linked judicial action. When no process is configured, or the class cannot be instantiated,
     * it returns null; the instantiation failure is recorded as an exception.
     */
    public RegistroProcessoReferenciado processarProcessoReferenciadoReducaoBasePisCofins(Class<? extends RegistroProcessoReferenciado> classeRegistro) {
        ProcessoReferenciado processoReferenciado = getProcessoReferenciadoReducaoIcmsBasePisCofins();

        RegistroProcessoReferenciado registroProcessoReferenciado = null;
        if (processoReferenciado != null) {
            try {
                registroProcessoReferenciado = classeRegistro.newInstance();
                registroProcessoReferenciado.setIndicadorProcesso(processoReferenciado.getIndicadorProcesso());
                registroProcessoReferenciado.setNumeroProcesso(processoReferenciado.getNumeroProcesso());
                registroProcessoReferenciado.setIdProcessoReferenciado(processoReferenciado.getId());

                processarAcaoJudicial(processoReferenciado.getIdAcaoJudicial());

            } catch (InstantiationException | IllegalAccessException e) {
                getModel().getExcecoesArquivo().add(new SpedException(StringDecoder.decryptWithFixedKey(""), RegistroC100.class, StringDecoder.decryptWithFixedKey("")));
            }
        }

        return registroProcessoReferenciado;
    }

    private void processarAcaoJudicial(Long idAcaoJudicial) {
        // Adds at most one 1010 per judicial action id. Null or zero ids, and actions that are not
        // found, add nothing.
        if (!Util.longNullOuZero(idAcaoJudicial) && getModel().getRegistros1010().get(idAcaoJudicial) == null) {

            AcaoJudicial acaoJudicial = AcaoJudicialRN.getInstance().buscarPorId(idAcaoJudicial);
            if (acaoJudicial != null) {
                Registro1010 registro1010 = new Registro1010();
                registro1010.setNumeroProcesso(acaoJudicial.getNumeroProcesso());
                registro1010.setSecao(acaoJudicial.getSecao());
                registro1010.setVara(acaoJudicial.getVara());
                registro1010.setNatureza(acaoJudicial.getNatureza());
                registro1010.setDescricao(acaoJudicial.getDescricao());
                registro1010.setDataSentenca(acaoJudicial.getDataSentenca());

                getModel().getRegistros1010().put(acaoJudicial.getId(), registro1010);
            }
        }
    }
}
