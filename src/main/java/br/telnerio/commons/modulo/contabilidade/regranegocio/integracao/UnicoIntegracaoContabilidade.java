/*
 * Imports a chart of accounts from uploaded text files and exports payable, receivable and
 * bank-account movements as accounting entries for an external accounting system. The constructor
 * picks a SistemaContabil implementation from the enum, and importarPlanoContasContabil,
 * importarPlanoContasGerencial and exportarDados hand file parsing or formatting to it.
 * importarPlanoContasContabilSped parses the lines itself, going through leArquivo,
 * buscaConfiguracaoPlanoContasSped and importarContasContabilSped. Export runs
 * buscaProcessaLancamentos, then processarEventos, then gerarLancamentos, collecting
 * IntegracaoContabilLancamento entries and a set of warning texts that become a PDF placed beside
 * the export file in the returned Remessa. Per-instance maps keyed by id remember accounts, bank
 * accounts, branches and entities once they are looked up, so they are shared across all calls on
 * one instance.
 */
package br.telnerio.commons.modulo.contabilidade.regranegocio.integracao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EventoFinanceiroDestino;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FinanceiroLancamento;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.domain.pojo.contabil.CodigoReduzidoContaContabilGrupo;
import br.telnerio.commons.domain.pojo.contabil.ConfiguracaoContabilidade;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;
import br.telnerio.commons.domain.pojo.contabil.ExercicioContabil;
import br.telnerio.commons.domain.pojo.contabil.IntegracaoContabilidadeConfiguracao;
import br.telnerio.commons.domain.pojo.contabil.TipoContaContabil;
import br.telnerio.commons.domain.pojo.enuns.TipoLancamentoContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteLancamento;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoContabilidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.ContaContabilCommonRN;
import br.telnerio.commons.domain.regranegocio.ExercicioContabilCommonRN;
import br.telnerio.commons.domain.regranegocio.IntegracaoContabilidadeConfiguracaoCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.contabilidade.enums.SistemaContabilEnum;
import br.telnerio.commons.modulo.contabilidade.regranegocio.CodigoReduzidoContaContabilGrupoRN;
import br.telnerio.commons.modulo.contabilidade.regranegocio.CodigoReduzidoContaContabilRN;
import br.telnerio.commons.modulo.contabilidade.regranegocio.ContaContabilRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteLancamentoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroDestinoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroLancamentoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.HierarquiaPlanoContasRN;
import br.telnerio.commons.sped.contabil.NaturezaContaContabil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * The caches are plain HashMaps held by the instance, so concurrent calls on one instance share
 * unsynchronized maps. Values found on a first lookup are reused for the rest of that instance's
 * life.
 */
public class UnicoIntegracaoContabilidade {

    /**
     * Each cache is created on first use by its getter and holds whatever the business-rule lookup
     * returned for an id.
     */
    private HashMap<Long, ContaCorrente> cacheContaCorrente;
    private HashMap<Long, ContaContabil> cacheContaContabil;
    private HashMap<Long, HierarquiaPlanoContas> cachePlanoContas;
    private HashMap<Long, Filial> cacheFilial;
    private HashMap<Long, Entidade> cacheEntidade;

    /**
     * Chosen once in the constructor. It stays null when the enum value has no case and
     * exceptionWhenUnknown is false, so the methods that delegate to it need a constructor call
     * with a matched value.
     */
    private SistemaContabil sistemaContabil;

    /**
     * Maps each listed enum constant to its own SistemaContabil implementation. Any other constant
     * either throws a user-message exception or, when exceptionWhenUnknown is false, leaves
     * sistemaContabil unset.
     */
    public UnicoIntegracaoContabilidade(SistemaContabilEnum sistemaContabilEnum, boolean exceptionWhenUnknown) throws UnicoMensagemUsuarioException {
        switch (sistemaContabilEnum) {
            case WK:
                this.sistemaContabil = new SistemaContabilWK();
                break;
            case JB:
                this.sistemaContabil = new SistemaContabilJB();
                break;
            case QUESTOR:
                this.sistemaContabil = new SistemaContabilQuestor();
                break;
            case MASTER_CONTABIL:
                this.sistemaContabil = new SistemaContabilMasterContabil();
                break;
            case SCI:
                this.sistemaContabil = new SistemaContabilSCI();
                break;
            case DOMINIO:
                this.sistemaContabil = new SistemaContabilDominio();
                break;
            case ALTERDATA:
                this.sistemaContabil = new SistemaContabilAlterdata();
                break;
            case IOB:
                this.sistemaContabil = new SistemaContabilIOB();
                break;
            default:
                if (exceptionWhenUnknown) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }
                break;
        }
    }

    /**
     * Precondition for the import methods. It throws a user message when no reduced-code
     * configuration exists for the company of the session branch.
     */
    public void validaConfiguracaoCodigoReduzido(Sessao sessao) throws UnicoMensagemUsuarioException {
        if (CodigoReduzidoContaContabilRN.getInstance().buscaPorEmpresaAtual(sessao.getFilial().getIdEmpresa()) == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }

    /**
     * Reads and filters the file lines, then infers the level layout from them. Depending on that
     * layout, it either rewrites the company accounting configuration or requires one to exist.
     * For each parsed account it assigns a reduced code, links the parent, and updates a matching
     * account or inserts a new one. Group counters are written only after every account has been
     * handled.
     */
    public void importarPlanoContasContabilSped(Sessao sessao, Remessa remessa) throws UnicoMensagemUsuarioException {
        // Branch-level boolean property 635 switches reduced-code assignment between per-group
        // counters and reusing the extended code.
        boolean usaGrupoCodigoReduzido = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 635);
        validaConfiguracaoCodigoReduzido(sessao);
        ConfiguracaoContabilidade confConta = ConfiguracaoContabilidadeCommonRN.getInstance().buscaConfiguracaoContabilidadeExterna(sessao, sessao.getFilial().getIdEmpresa());
        List<String> arquivoLinhas = leArquivo(remessa);
        ConfiguracaoContabilidade confArquivo = buscaConfiguracaoPlanoContasSped(arquivoLinhas);
        // If every account line's code has at least as many segments as its declared level, the
        // file's widths replace the company configuration. Otherwise the stored configuration must
        // already define its levels, because the parser will format codes with its masks.
        if (confArquivo.isCodigoExtensoPossuiFormatacao()) {
            alterarConfiguracaoContabilidade(sessao, confConta, confArquivo);
        } else if (Util.intNullOuZero(confConta.getNumeroNiveisPlano())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + Util.lineSeparator
                            + XorStringDecoderB.decode(""));
        }
        // cacheGrupos keeps the group entity for each level-1 number so its counter can be saved
        // at the end. cacheContadores holds the next code to hand out for that number, so each
        // group is read from storage only once.
        HashMap<String, CodigoReduzidoContaContabilGrupo> cacheGrupos = new HashMap();
        HashMap<String, Long> cacheContadores = new HashMap();
        // Largest extended code seen. In extended-code mode it is used to move group 1's counter
        // past every imported code.
        long maxCodigoReduzido = 0;
        // May be null. In that case no existing account is searched for, and new accounts get a
        // null exercise id.
        ExercicioContabil exercicio = ExercicioContabilCommonRN.getInstance().buscaExercioContabilParaUsoEmCadastros(sessao, sessao.getFilial().getIdEmpresa());
        List<ContaContabil> listaImportacao = importarContasContabilSped(confConta, arquivoLinhas, confArquivo.isCodigoExtensoPossuiFormatacao());
        for (ContaContabil conta : listaImportacao) {
            //Verificacao para uso do grupo de codigo reduzido
            if (usaGrupoCodigoReduzido) {
                // Example: two accounts under level-1 number 3, with a stored counter of 10,
                // receive reduced codes 10 and 11. The map ends at 12, and that value is saved to
                // the group.
                Long contadorAtual = cacheContadores.get(conta.getNumeroNivel1());
                if (contadorAtual == null) {
                    // getNumeroNivel1 must be numeric here, or Integer.parseInt throws
                    // NumberFormatException.
                    CodigoReduzidoContaContabilGrupo grupo = CodigoReduzidoContaContabilGrupoRN.getInstance().buscaGrupoCodigoReduzido(sessao, Integer.parseInt(conta.getNumeroNivel1()));
                    // With no group for that number, the account gets no reduced code from this
                    // loop. The lookup is repeated for every such account, because nothing is
                    // cached when the group is missing.
                    if (grupo != null) {
                        cacheGrupos.put(conta.getNumeroNivel1(), grupo);
                        contadorAtual = grupo.getContadorAtual();
                    }
                }
                if (contadorAtual != null) {
                    cacheContadores.put(conta.getNumeroNivel1(), contadorAtual + 1);
                    conta.setCodigoReduzido(contadorAtual.toString());
                }
            } else {
                // Without groups, the reduced code equals the extended code, which must parse as a
                // long.
                conta.setCodigoReduzido(conta.getCodigoExtenso());
                if (Long.parseLong(conta.getCodigoExtenso()) > maxCodigoReduzido) {
                    maxCodigoReduzido = Long.parseLong(conta.getCodigoExtenso());
                }
            }
            //Buscar a conta pai correspondente
            ContaContabil contaPai = ContaContabilCommonRN.getInstance().buscaContaContabil(sessao, conta.getCodigoExtensoContaPaiImportacao(), confConta.getIdExercicioContabil());
            if (contaPai != null) {
                conta.setIdContaPai(contaPai.getId());
            }
            // An account with the same extended code in the current exercise is updated in place
            // and never inserted again. Its stored reduced code and parent id are left untouched,
            // since only description, dates, nature, type and referential code are copied.
            ContaContabil contaExistente = exercicio != null ? ContaContabilCommonRN.getInstance().buscaContaContabil(sessao, conta.getCodigoExtenso(), exercicio.getId()) : null;
            if (contaExistente != null) {
                contaExistente.setDescricao(conta.getDescricao());
                contaExistente.setDataCadastro(conta.getDataCadastro());
                contaExistente.setDataUltimaAlteracao(conta.getDataUltimaAlteracao());
                contaExistente.setNatureza(conta.getNatureza());
                contaExistente.setTipoContaContabil(conta.getTipoContaContabil());
                contaExistente.setCodigoContaReferencial(conta.getCodigoContaReferencial());
                ContaContabilCommonRN.getInstance().alterar(contaExistente, sessao);
                continue;
            }
            // New accounts belong to the session company. incluir returns the new id, which is
            // kept on the object.
            conta.setIdEmpresa(sessao.getFilial().getIdEmpresa());
            conta.setIdExercicioContabil(exercicio != null ? exercicio.getId() : null);
            conta.setId(ContaContabilCommonRN.getInstance().incluir(conta, sessao));
        }
        // Each group touched in the loop is saved with the next free value computed there.
        if (usaGrupoCodigoReduzido) {
            for (Entry<String, CodigoReduzidoContaContabilGrupo> cacheEntry : cacheGrupos.entrySet()) {
                CodigoReduzidoContaContabilGrupo grupo = cacheEntry.getValue();
                grupo.setContadorAtual(cacheContadores.get(cacheEntry.getKey()));
                CodigoReduzidoContaContabilGrupoRN.getInstance().alterar(grupo, sessao);
            }
        } else {
            // In extended-code mode only group 1 is advanced, to one past the largest extended
            // code. Example: codes 1, 11 and 111 set its counter to 112.
            CodigoReduzidoContaContabilGrupo grupo = CodigoReduzidoContaContabilGrupoRN.getInstance().buscaGrupoCodigoReduzido(sessao, 1);
            if (grupo != null) {
                grupo.setContadorAtual(maxCodigoReduzido + 1);
                CodigoReduzidoContaContabilGrupoRN.getInstance().alterar(grupo, sessao);
            }
        }
    }

    /**
     * Copies the inferred level count, plus nine per-level values read and written by property
     * names built from the level index, into the company configuration and saves it. Levels the
     * file did not define are copied as whatever the file configuration holds for them. Save
     * failures are rethrown as user messages: one error code gets its own message, and every other
     * failure carries the original text without its code.
     */
    private void alterarConfiguracaoContabilidade(Sessao sessao, ConfiguracaoContabilidade confConta, ConfiguracaoContabilidade confArquivo) throws UnicoMensagemUsuarioException {
        confConta.setNumeroNiveisPlano(confArquivo.getNumeroNiveisPlano());
        for (int i = 1; i <= 9; i++) {
            String field = XorStringDecoderB.decode("") + i;
            String fieldArquivo = XorStringDecoderB.decode("") + i;
            BeanUtil.set(confConta, field, BeanUtil.get(confArquivo, fieldArquivo));
        }
        try {
            ConfiguracaoContabilidadeCommonRN.getInstance().alterar(confConta, sessao);
        } catch (UnicoMensagemUsuarioException e) {
            if (e.getCodigoErro().equals(XorStringDecoderB.decode(""))) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""));
            } else {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + e.getMensagemSemCodigoDeErro());
            }
        }
    }

    /**
     * Delegates reading, layout detection and account parsing to the chosen SistemaContabil. It
     * then updates or inserts each account and raises each group counter to one past the largest
     * reduced code inserted under that level-1 number.
     */
    public void importarPlanoContasContabil(Sessao sessao, Remessa remessa) throws UnicoMensagemUsuarioException {
        List<String> arquivoLinhas = sistemaContabil.leArquivo(remessa);
        ConfiguracaoContabilidade confConta = ConfiguracaoContabilidadeCommonRN.getInstance().buscaConfiguracaoContabilidadeExterna(sessao, sessao.getFilial().getIdEmpresa());
        ConfiguracaoContabilidade confArquivo = sistemaContabil.buscaConfiguracaoPlanoContas(arquivoLinhas);
        // A null configuration from the strategy means the file carries no layout, so the company
        // configuration is kept as stored.
        if (confArquivo != null) {
            alterarConfiguracaoContabilidade(sessao, confConta, confArquivo);
        }
        List<ContaContabil> listaImportacao = sistemaContabil.importarPlanoContasContabil(arquivoLinhas);
        ExercicioContabil exercicio = ExercicioContabilCommonRN.getInstance().buscaExercioContabilParaUsoEmCadastros(sessao, sessao.getFilial().getIdEmpresa());
        HashMap<String, Long> cacheMaxCodigoReduzido = new HashMap();
        for (ContaContabil conta : listaImportacao) {
            //Buscar a conta pai correspondente
            ContaContabil contaPai = ContaContabilCommonRN.getInstance().buscaContaContabil(sessao, conta.getCodigoExtensoContaPaiImportacao(), confConta.getIdExercicioContabil());
            if (contaPai != null) {
                conta.setIdContaPai(contaPai.getId());
            }
            // Unlike the Sped path, an existing account is matched by both extended and reduced
            // code, and the referential code is not copied.
            ContaContabil contaExistente = exercicio != null ? ContaContabilCommonRN.getInstance().buscaContaContabilPorExtensoReduzido(sessao, conta.getCodigoExtenso(), conta.getCodigoReduzido(), exercicio.getId()) : null;
            if (contaExistente != null) {
                contaExistente.setDescricao(conta.getDescricao());
                contaExistente.setDataCadastro(conta.getDataCadastro());
                contaExistente.setDataUltimaAlteracao(conta.getDataUltimaAlteracao());
                contaExistente.setNatureza(conta.getNatureza());
                contaExistente.setTipoContaContabil(conta.getTipoContaContabil());
                ContaContabilCommonRN.getInstance().alterar(contaExistente, sessao);
                continue;
            }
            conta.setIdEmpresa(sessao.getFilial().getIdEmpresa());
            conta.setIdExercicioContabil(exercicio != null ? exercicio.getId() : null);
            conta.setId(ContaContabilCommonRN.getInstance().incluir(conta, sessao));
            // Only newly inserted accounts feed the maximum, and their reduced codes must parse as
            // a long. A key enters the map only once a code exceeds 0. Example: reduced codes 5
            // and 9 under level-1 number 2 leave 9 for that key.
            Long codigoReduzidoAtual = cacheMaxCodigoReduzido.getOrDefault(conta.getNumeroNivel1(), 0l);
            if (Long.parseLong(conta.getCodigoReduzido()) > codigoReduzidoAtual) {
                codigoReduzidoAtual = Long.parseLong(conta.getCodigoReduzido());
                cacheMaxCodigoReduzido.put(conta.getNumeroNivel1(), codigoReduzidoAtual);
            }
        }
        for (Entry<String, Long> cacheEntry : cacheMaxCodigoReduzido.entrySet()) {
            //Atualizar o grupo de conta contabil
            CodigoReduzidoContaContabilGrupo grupo = CodigoReduzidoContaContabilGrupoRN.getInstance().buscaGrupoCodigoReduzido(sessao, Integer.parseInt(Util.apenasNumeros(cacheEntry.getKey())));
            Long contadorAtual = cacheMaxCodigoReduzido.get(cacheEntry.getKey()) + 1;
            // The counter only moves forward. With a maximum of 9 it becomes 10 when the stored
            // counter is null, zero or below 10, and stays as it is otherwise.
            if (grupo != null && (Util.longNullOuZero(grupo.getContadorAtual()) || contadorAtual > grupo.getContadorAtual())) {
                grupo.setContadorAtual(contadorAtual);
                CodigoReduzidoContaContabilGrupoRN.getInstance().alterar(grupo, sessao);
            }
        }
    }

    /**
     * Each gerencial account the strategy parses is inserted as it is; nothing here looks for
     * existing records.
     */
    public void importarPlanoContasGerencial(Sessao sessao, Remessa remessa) throws UnicoMensagemUsuarioException {
        List<HierarquiaPlanoContas> importarPlanoContasGerencial = sistemaContabil.importarPlanoContasGerencial(remessa);
        for (HierarquiaPlanoContas planoContas : importarPlanoContasGerencial) {
            HierarquiaPlanoContasRN.getInstance().incluir(planoContas, sessao);
        }
    }

    /**
     * Builds the entries and warnings, then lets the strategy name and format the export file. The
     * warnings PDF is added to the same Malote under a key that includes the current time in
     * milliseconds, so the caller receives both files in one Remessa.
     */
    public Remessa exportarDados(Long idEmpresa, Filial filialPadrao, List<Long> lancamentos, String sistema, LocalDate dataInicio, LocalDate dataFim, boolean tipoPagar, boolean tipoReceber, boolean transferenciaSaida, boolean transferenciaEntrada) throws UnicoMensagemUsuarioException {
        IntegracaoContabilProcessamento processamento = buscaProcessaLancamentos(idEmpresa, filialPadrao, lancamentos, dataInicio, dataFim, tipoPagar, tipoReceber, transferenciaSaida, transferenciaEntrada);
        String nomeArquivo = sistemaContabil.getNomeArquivoExportacao(sistema, dataInicio);
        Remessa remessa = sistemaContabil.exportarDados(nomeArquivo, processamento.getLancamentos(), sistema);
        remessa.getMalote().inclui(XorStringDecoderB.decode("") + System.currentTimeMillis() + XorStringDecoderB.decode(""), criarRelatorioCriticas(processamento.getCriticas()));
        return remessa;
    }

    /**
     * Requires an integration configuration for the company. Missing accounts never stop
     * processing: a warning text is added and the entry is still built, holding a null account.
     * Document entries use the document payment date, while bank movement entries use the movement
     * date and time.
     */
    private IntegracaoContabilProcessamento buscaProcessaLancamentos(Long idEmpresa, Filial filialPadrao, List<Long> lancamentos, LocalDate dataInicio, LocalDate dataFim, boolean tipoPagar, boolean tipoReceber, boolean transferenciaSaida, boolean transferenciaEntrada) throws UnicoMensagemUsuarioException {
        IntegracaoContabilidadeConfiguracao config = IntegracaoContabilidadeConfiguracaoCommonRN.getInstance().buscaConfiguracao(idEmpresa);
        if (config == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // A HashSet drops repeated identical warnings. The same missing account reported for many
        // documents with the same text therefore appears once, and the report order is
        // unspecified.
        HashSet<String> criticas = new HashSet();
        List<IntegracaoContabilLancamento> lancamentosFiltrados = new ArrayList();

        boolean contabilizarCliFornDiversos = config.isContabilizarCliFornDiversos();
        ContaContabil contaClientesDiversos = null;
        ContaContabil contaFornecedoresDiversos = null;
        ContaContabil contaBaixaPagar = null;
        ContaContabil contaBaixaReceber = null;
        // With this option, one configured client account and one supplier account serve every
        // document, and any that is missing is reported once here.
        if (contabilizarCliFornDiversos) {
            if (!Util.longNullOuZero(config.getIdContaClientesDiversos())) {
                contaClientesDiversos = getContaContabil(config.getIdContaClientesDiversos());
            }
            if (contaClientesDiversos == null) {
                criticas.add(XorStringDecoderB.decode(""));
            }
            if (!Util.longNullOuZero(config.getIdContaFornecedoresDiversos())) {
                contaFornecedoresDiversos = getContaContabil(config.getIdContaFornecedoresDiversos());
            }
            if (contaFornecedoresDiversos == null) {
                criticas.add(XorStringDecoderB.decode(""));
            }
        }
        // Settlement accounts are optional here. Their absence is reported only when a document
        // with a settlement amount needs them.
        if (!Util.longNullOuZero(config.getIdContaBaixaPagar())) {
            contaBaixaPagar = getContaContabil(config.getIdContaBaixaPagar());
        }
        if (!Util.longNullOuZero(config.getIdContaBaixaReceber())) {
            contaBaixaReceber = getContaContabil(config.getIdContaBaixaReceber());
        }
        List<FinanceiroLancamento> financeiroLancamentos = null;
        // Documents are fetched only when at least one of the two kinds is requested. The
        // lancamentos ids are passed along with the period.
        if (tipoPagar || tipoReceber) {
            financeiroLancamentos = FinanceiroLancamentoRN.getInstance().buscarLancamentosPorPeriodo(idEmpresa, lancamentos, dataInicio, dataFim, tipoPagar, tipoReceber);
        }
        if (!Util.listNullOrEmpty(financeiroLancamentos)) {
            //Buscar os destinos
            HashMap<Long, HashMap<Long, BigDecimal>> eventosDestinoPercentual = processarEventos(Arrays.asList(financeiroLancamentos.stream().map(FinanceiroLancamento::getEvento).distinct().toArray(Long[]::new)));
            for (FinanceiroLancamento pagar : financeiroLancamentos) {
                HashMap<Long, BigDecimal> destinos = eventosDestinoPercentual.get(pagar.getEvento());
                // Documents whose event has no bank-account distribution are skipped before any
                // warning is added for them.
                if (Util.mapNullOrEmpty(destinos)) {
                    continue;
                }
                Filial filial = getFilial(pagar.getIdFilialDocumento());
                Entidade entidade = getEntidade(pagar.getIdEntidadeDocumento());
                // Without the option, the account comes from each document, so
                // contaFornecedoresDiversos or contaClientesDiversos is overwritten document by
                // document.
                if (!contabilizarCliFornDiversos) {
                    //Devemos usar as contas contabeis salvas na entidade
                    if (TipoFinanceiro.PAGAR.equals(pagar.getTipoFinanceiro())) {
                        contaFornecedoresDiversos = getContaContabil(pagar.getIdContaContabilFornecedorIntegracao());
                        if (contaFornecedoresDiversos == null) {
                            criticas.add(XorStringDecoderB.decode("") + pagar.getNumeroDocumento() + XorStringDecoderB.decode(""));
                        }
                    } else {
                        contaClientesDiversos = getContaContabil(pagar.getIdContaContabilClienteIntegracao());
                        if (contaClientesDiversos == null) {
                            criticas.add(XorStringDecoderB.decode("") + pagar.getNumeroDocumento() + XorStringDecoderB.decode(""));
                        }
                    }
                }
                Long evento = pagar.getEvento();
                //Processar o valor
                BigDecimal valor = pagar.getValor();
                BigDecimal valorBaixa = pagar.getValorBaixa();
                BigDecimal juros = pagar.getJuros();
                BigDecimal multa = pagar.getMulta();
                BigDecimal desconto = pagar.getDesconto();
                BigDecimal acrescimo = pagar.getAcrescimo();
                // valorOriginal removes interest and fine from the total; discount and increase
                // are not subtracted. Example: valor 110, juros 6 and multa 4 give 100.
                BigDecimal valorOriginal = valor.subtract(juros).subtract(multa);
                // The prefix with the entity's document number and name is built only when the
                // name is set. The two branches use different surrounding text for payables and
                // receivables.
                String pessoaInfo = "";
                if (!Util.stringNullOrEmpty(entidade.getNome())) {
                    if (TipoFinanceiro.PAGAR.equals(pagar.getTipoFinanceiro())) {
                        pessoaInfo = XorStringDecoderB.decode("") + entidade.getCnpjCpf() + XorStringDecoderB.decode("") + entidade.getNome() + XorStringDecoderB.decode("");
                    } else {
                        pessoaInfo = XorStringDecoderB.decode("") + entidade.getCnpjCpf() + XorStringDecoderB.decode("") + entidade.getNome() + XorStringDecoderB.decode("");
                    }
                }
                String infoAdicional = pessoaInfo + pagar.getHistorico();

                // Each component (original value, settlement, interest, fine, increase, discount)
                // produces entries only if it is non-zero and its own plan-of-accounts node is
                // flagged for export.
                if (!Util.bigDecimalNullOrZero(valorOriginal) && isExportaPlanoContas(pagar.getIdPlanoContasDocumento())) {
                    // The original value is split across the event's bank accounts by
                    // gerarLancamentos, against the supplier account for payables or the client
                    // account for receivables.
                    ContaContabil correspondente = TipoFinanceiro.PAGAR.equals(pagar.getTipoFinanceiro()) ? contaFornecedoresDiversos : contaClientesDiversos;
                    gerarLancamentos(entidade, filial, pagar.getNumeroDocumento(), eventosDestinoPercentual, correspondente, evento, valorOriginal, lancamentosFiltrados, criticas, pagar.getTipoFinanceiro(), pagar, infoAdicional, XorStringDecoderB.decode("") + (TipoFinanceiro.PAGAR.equals(pagar.getTipoFinanceiro()) ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("")));
                }

                // The settlement is one unsplit entry. For a payable, the supplier account is
                // paired with contaBaixaPagar; for a receivable, contaBaixaReceber is paired with
                // the client account.
                if (!Util.bigDecimalNullOrZero(valorBaixa) && isExportaPlanoContas(pagar.getIdPlanoContasDocumento())) {
                    ContaContabil cliOuForn = TipoFinanceiro.PAGAR.equals(pagar.getTipoFinanceiro()) ? contaFornecedoresDiversos : contaBaixaReceber;
                    ContaContabil oposta = TipoFinanceiro.PAGAR.equals(pagar.getTipoFinanceiro()) ? contaBaixaPagar : contaClientesDiversos;
                    if (TipoFinanceiro.PAGAR.equals(pagar.getTipoFinanceiro()) && contaBaixaPagar == null) {
                        criticas.add(XorStringDecoderB.decode(""));
                    }
                    if (TipoFinanceiro.RECEBER.equals(pagar.getTipoFinanceiro()) && contaBaixaReceber == null) {
                        criticas.add(XorStringDecoderB.decode(""));
                    }
                    // As in every document-based entry, payables are marked DEBITO and receivables
                    // CREDITO.
                    lancamentosFiltrados.add(new IntegracaoContabilLancamento(filial, pagar.getNumeroDocumento(), cliOuForn, oposta, pagar.getPagamento(), valorBaixa, infoAdicional, entidade, TipoFinanceiro.PAGAR.equals(pagar.getTipoFinanceiro()) ? TipoLancamentoContaCorrente.DEBITO : TipoLancamentoContaCorrente.CREDITO, evento));
                }
                //Juros
                if (!Util.bigDecimalNullOrZero(juros) && isExportaPlanoContas(pagar.getIdPlanoContasJuros())) {
                    ContaContabil conta = null;
                    if (!Util.longNullOuZero(pagar.getIdContaContabilJurosIntegracao())) {
                        conta = getContaContabil(pagar.getIdContaContabilJurosIntegracao());
                    }
                    gerarLancamentos(entidade, filial, pagar.getNumeroDocumento(), eventosDestinoPercentual, conta, evento, juros, lancamentosFiltrados, criticas, pagar.getTipoFinanceiro(), pagar, infoAdicional, XorStringDecoderB.decode("") + (TipoFinanceiro.PAGAR.equals(pagar.getTipoFinanceiro()) ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("")));
                }
                //Multa
                if (!Util.bigDecimalNullOrZero(multa) && isExportaPlanoContas(pagar.getIdPlanoContasMulta())) {
                    ContaContabil conta = null;
                    if (!Util.longNullOuZero(pagar.getIdContaContabilMultaIntegracao())) {
                        conta = getContaContabil(pagar.getIdContaContabilMultaIntegracao());
                    }
                    gerarLancamentos(entidade, filial, pagar.getNumeroDocumento(), eventosDestinoPercentual, conta, evento, multa, lancamentosFiltrados, criticas, pagar.getTipoFinanceiro(), pagar, infoAdicional, XorStringDecoderB.decode("") + (TipoFinanceiro.PAGAR.equals(pagar.getTipoFinanceiro()) ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("")));
                }
                //Acrescimo
                if (!Util.bigDecimalNullOrZero(acrescimo) && isExportaPlanoContas(pagar.getIdPlanoContasAcrescimo())) {
                    ContaContabil conta = null;
                    if (!Util.longNullOuZero(pagar.getIdContaContabilAcrescimoIntegracao())) {
                        conta = getContaContabil(pagar.getIdContaContabilAcrescimoIntegracao());
                    }
                    if (conta == null) {
                        criticas.add(XorStringDecoderB.decode("") + pagar.getTipoFinanceiro().getDescricao().toLowerCase() + XorStringDecoderB.decode("") + pagar.getNumeroDocumento() + XorStringDecoderB.decode(""));
                    }
                    ContaContabil cli = TipoFinanceiro.PAGAR.equals(pagar.getTipoFinanceiro()) ? conta : contaClientesDiversos;
                    ContaContabil forn = TipoFinanceiro.PAGAR.equals(pagar.getTipoFinanceiro()) ? contaFornecedoresDiversos : conta;
                    lancamentosFiltrados.add(new IntegracaoContabilLancamento(filial, pagar.getNumeroDocumento(), cli, forn, pagar.getPagamento(), acrescimo, infoAdicional, entidade, TipoFinanceiro.PAGAR.equals(pagar.getTipoFinanceiro()) ? TipoLancamentoContaCorrente.DEBITO : TipoLancamentoContaCorrente.CREDITO, evento));
                }
                //Desconto
                if (!Util.bigDecimalNullOrZero(desconto) && isExportaPlanoContas(pagar.getIdPlanoContasDesconto())) {
                    ContaContabil conta = null;
                    if (!Util.longNullOuZero(pagar.getIdContaContabilDescontoIntegracao())) {
                        conta = getContaContabil(pagar.getIdContaContabilDescontoIntegracao());
                    }
                    if (conta == null) {
                        criticas.add(XorStringDecoderB.decode("") + pagar.getTipoFinanceiro().getDescricao().toLowerCase() + XorStringDecoderB.decode("") + pagar.getNumeroDocumento() + XorStringDecoderB.decode(""));
                    }
                    ContaContabil cli = TipoFinanceiro.PAGAR.equals(pagar.getTipoFinanceiro()) ? contaFornecedoresDiversos : conta;
                    ContaContabil forn = TipoFinanceiro.PAGAR.equals(pagar.getTipoFinanceiro()) ? conta : contaClientesDiversos;
                    lancamentosFiltrados.add(new IntegracaoContabilLancamento(filial, pagar.getNumeroDocumento(), cli, forn, pagar.getPagamento(), desconto, infoAdicional, entidade, TipoFinanceiro.PAGAR.equals(pagar.getTipoFinanceiro()) ? TipoLancamentoContaCorrente.DEBITO : TipoLancamentoContaCorrente.CREDITO, evento));
                }
            }
        }
        List<ContaCorrenteLancamento> contaCorrenteLancamentos = null;
        // Manual bank movements are fetched only when at least one transfer direction is
        // requested.
        if (transferenciaSaida || transferenciaEntrada) {
            //Lancamentos manuais
            contaCorrenteLancamentos = ContaCorrenteLancamentoRN.getInstance().buscarLancamentosManuaisPorPeriodo(idEmpresa, lancamentos, dataInicio, dataFim, transferenciaSaida, transferenciaEntrada);
        }
        if (!Util.listNullOrEmpty(contaCorrenteLancamentos)) {
            for (ContaCorrenteLancamento ccl : contaCorrenteLancamentos) {
                // Movements whose plan-of-accounts node is not flagged for export are skipped
                // before any warning is added.
                if (!isExportaPlanoContas(ccl.getIdplanocontas())) {
                    continue;
                }
                ContaCorrente cc = getContaCorrente(ccl.getIdcontacorrente());
                //A integracao deve usar a filial da conta corrente
                Filial filial = cc != null && !Util.longNullOuZero(cc.getIdFilial()) ? getFilial(cc.getIdFilial()) : filialPadrao;
                ContaContabil contaContabil = getContaContabil(ccl.getIdContaContabilIntegracaoConta());
                ContaContabil contaIntegracao = getContaContabil(ccl.getIdContaContabilIntegracaoLanct());
                if (contaIntegracao == null) {
                    criticas.add(XorStringDecoderB.decode("") + ccl.getNomePlanoContas() + XorStringDecoderB.decode(""));
                }
                if (contaContabil == null) {
                    criticas.add(XorStringDecoderB.decode("") + (cc != null ? cc.getDescricao() : "") + XorStringDecoderB.decode(""));
                }
                if (ccl.getTipo().equals("")) {
                    // Without a linked transfer movement, the bank account's accounting account is
                    // paired with the movement's integration account.
                    if (Util.longNullOuZero(ccl.getIdLancamentoTransferencia())) {
                        lancamentosFiltrados.add(new IntegracaoContabilLancamento(filial, ccl.getDocumento(), contaContabil, contaIntegracao, ccl.getDatahora(), ccl.getValor(), ccl.getHistorico(), null, TipoLancamentoContaCorrente.CREDITO, ccl.getEvento()));
                    } else {
                        //buscar conta contabil da conta corrente do lancamento de transferencia
                        ContaCorrente contaCorrenteTransferencia = getContaCorrente((Long) ContaCorrenteLancamentoRN.getInstance().buscarValorPorID(ccl.getIdLancamentoTransferencia(), XorStringDecoderB.decode("")));
                        if (contaCorrenteTransferencia != null) {
                            ContaContabil contaTransferencia = getContaContabil(contaCorrenteTransferencia.getIdContaContabilIntegracao());
                            lancamentosFiltrados.add(new IntegracaoContabilLancamento(filial, ccl.getDocumento(), contaContabil, contaTransferencia, ccl.getDatahora(), ccl.getValor(), ccl.getHistorico(), null, TipoLancamentoContaCorrente.CREDITO, ccl.getEvento()));
                        }
                    }
                } else {
                    // All other types are written as DEBITO with the absolute value, so negative
                    // stored amounts become positive, and the two accounts are placed in the
                    // opposite order.
                    lancamentosFiltrados.add(new IntegracaoContabilLancamento(filial, ccl.getDocumento(), contaIntegracao, contaContabil, ccl.getDatahora(), ccl.getValor().abs(), ccl.getHistorico(), null, TipoLancamentoContaCorrente.DEBITO, ccl.getEvento()));
                }
            }
        }
        IntegracaoContabilProcessamento processamento = new IntegracaoContabilProcessamento();
        processamento.setLancamentos(lancamentosFiltrados);
        processamento.setCriticas(criticas);
        return processamento;
    }

    /**
     * Returns false for an id with no node as well as for a node not flagged for export.
     */
    private boolean isExportaPlanoContas(Long idPlanoContas) {
        HierarquiaPlanoContas plano = getPlanoContas(idPlanoContas);
        if (plano != null && plano.isExportaParaContabilidade()) {
            return true;
        }
        return false;
    }

    /**
     * Checks the plan cache first, then looks the node up by id.
     */
    private HierarquiaPlanoContas getPlanoContas(Long id) {
        HierarquiaPlanoContas plano = getCachePlanoContas().get(id);
        if (plano == null) {
            plano = HierarquiaPlanoContasRN.getInstance().buscarPorId(id);
        }
        return plano;
    }

    /**
     * Splits one amount across an event's bank accounts by their fractions, rounding each share to
     * 2 places with HALF_EVEN, and adds the rounding remainder to the largest share so the shares
     * add up to valor. Example: 100.00 over three fractions of 0.3333333333 gives 33.33 each,
     * summing to 99.99, and one share becomes 33.34. Payables put the counterpart first and the
     * bank account's accounting account second as DEBITO; receivables reverse the order as
     * CREDITO.
     */
    private void gerarLancamentos(Entidade entidade, Filial filial, String numeroDocumento, HashMap<Long, HashMap<Long, BigDecimal>> eventosDestinoPercentual, ContaContabil conta, Long evento, BigDecimal valor, List<IntegracaoContabilLancamento> listaCorrigida, HashSet<String> criticas, TipoFinanceiro tipoFinanceiro, FinanceiroLancamento pagar, String historico, String idDescricao) {
        // A missing counterpart is reported, but the entries are still built holding null.
        if (conta == null) {
            criticas.add(XorStringDecoderB.decode("") + idDescricao + XorStringDecoderB.decode("") + pagar.getNumeroDocumento() + XorStringDecoderB.decode(""));
        }
        HashMap<Long, BigDecimal> separados = new HashMap();
        HashMap<Long, BigDecimal> destinos = eventosDestinoPercentual.get(evento);
        // Without destinations the amount produces only a warning and no entries.
        if (Util.mapNullOrEmpty(destinos)) {
            criticas.add(XorStringDecoderB.decode("") + idDescricao + XorStringDecoderB.decode("") + pagar.getNumeroDocumento() + XorStringDecoderB.decode(""));
            return;
        }
        BigDecimal somaTotal = BigDecimal.ZERO;
        BigDecimal valorAtualInteiro;
        Long maxCCEvento = 0l;
        BigDecimal maxIntegral = BigDecimal.ZERO;
        for (Entry<Long, BigDecimal> percent : destinos.entrySet()) {
            // Each share is rounded on its own. maxCCEvento keeps the first key with the strictly
            // largest share, in map iteration order.
            valorAtualInteiro = valor.multiply(percent.getValue()).setScale(2, RoundingMode.HALF_EVEN);
            if (valorAtualInteiro.compareTo(maxIntegral) > 0) {
                maxIntegral = valorAtualInteiro;
                maxCCEvento = percent.getKey();
            }
            somaTotal = somaTotal.add(valorAtualInteiro);
            separados.put(percent.getKey(), valorAtualInteiro);
        }
        // a diferenca de arredondamento vai para o destino de maior valor
        BigDecimal subtrair = valor.subtract(somaTotal);
        if (subtrair.compareTo(BigDecimal.ZERO) != 0) {
            separados.put(maxCCEvento, maxIntegral.add(subtrair));
        }
        for (Entry<Long, BigDecimal> val : separados.entrySet()) {
            // Shares whose bank account id is not found produce no entry and no warning.
            ContaCorrente cc = getContaCorrente(val.getKey());
            if (cc != null) {
                // A bank account without an integration account yields a warning and an entry
                // holding a null account.
                ContaContabil contaContabilIntegracao = Util.longNullOuZero(cc.getIdContaContabilIntegracao()) ? null : getContaContabil(cc.getIdContaContabilIntegracao());
                if (contaContabilIntegracao == null) {
                    criticas.add(XorStringDecoderB.decode("") + cc.getDescricao() + XorStringDecoderB.decode(""));
                }
                if (TipoFinanceiro.PAGAR.equals(tipoFinanceiro)) {
                    listaCorrigida.add(new IntegracaoContabilLancamento(filial, numeroDocumento, conta, contaContabilIntegracao, pagar.getPagamento(), val.getValue(), historico, entidade, TipoLancamentoContaCorrente.DEBITO, evento));
                } else {
                    listaCorrigida.add(new IntegracaoContabilLancamento(filial, numeroDocumento, contaContabilIntegracao, conta, pagar.getPagamento(), val.getValue(), historico, entidade, TipoLancamentoContaCorrente.CREDITO, evento));
                }
            }
        }
    }

    /**
     * Builds, for each event, the fraction of its destination value that goes to each bank
     * account. A destination linked to a bank movement counts toward that movement's bank account.
     * Otherwise, one with a direct bank account counts toward that account. Destinations with
     * neither are left out of both the total and the map. A linked movement that is not found
     * still counts in the total, so the fractions then add up to less than one.
     */
    private HashMap<Long, HashMap<Long, BigDecimal>> processarEventos(List<Long> idsEventos) {
        HashMap<Long, HashMap<Long, BigDecimal>> eventosDestinoPercentual = new HashMap();
        List<EventoFinanceiroDestino> destinos = EventoFinanceiroDestinoRN.getInstance().buscarDestinosPorListaEventos(idsEventos);
        // addAll changes the list returned by the first query, so that list must be modifiable.
        destinos.addAll(EventoFinanceiroDestinoRN.getInstance().buscarPagamentoDinheiroPdvPorIdsEventos(idsEventos));
        Map<Long, List<EventoFinanceiroDestino>> agrupados = destinos.stream().collect(Collectors.groupingBy(EventoFinanceiroDestino::getIdEventoFinanceiro));
        for (Entry<Long, List<EventoFinanceiroDestino>> agrupado : agrupados.entrySet()) {
            //Separar os CC que possuem lancamentos
            BigDecimal totalEvento = agrupado.getValue().stream().filter(oi -> {
                return !(Util.longNullOuZero(oi.getIdContaCorrenteLancamento()) && Util.longNullOuZero(oi.getIdContaCorrente()));
            }).map(EventoFinanceiroDestino::getValor).reduce(BigDecimal.ZERO, BigDecimal::add);
            HashMap<Long, BigDecimal> ccEvento = new HashMap();
            for (EventoFinanceiroDestino destino : agrupado.getValue()) {
                //Destino com CCL
                if (!Util.longNullOuZero(destino.getIdContaCorrenteLancamento())) {
                    ContaCorrenteLancamento ccl = ContaCorrenteLancamentoRN.getInstance().buscarPorId(destino.getIdContaCorrenteLancamento());
                    if (ccl != null) {
                        BigDecimal sum = ccEvento.getOrDefault(ccl.getIdcontacorrente(), BigDecimal.ZERO);
                        ccEvento.put(ccl.getIdcontacorrente(), sum.add(destino.getValor()));
                    }
                } else if (!Util.longNullOuZero(destino.getIdContaCorrente())) {
                    BigDecimal val = ccEvento.getOrDefault(destino.getIdContaCorrente(), BigDecimal.ZERO);
                    ccEvento.put(destino.getIdContaCorrente(), val.add(destino.getValor()));
                }
            }
            HashMap<Long, BigDecimal> destinoPercentual = new HashMap();
            for (Entry<Long, BigDecimal> val : ccEvento.entrySet()) {
                // Fractions keep 10 decimal places with HALF_EVEN, which is finer than the 2-place
                // shares computed from them in gerarLancamentos.
                destinoPercentual.put(val.getKey(), val.getValue().divide(totalEvento, 10, RoundingMode.HALF_EVEN));
            }
            eventosDestinoPercentual.put(agrupado.getKey(), destinoPercentual);
        }
        return eventosDestinoPercentual;
    }

    /**
     * Writes a one-page-style PDF with a title, then one line per warning followed by a count
     * line. With no warnings it writes a single line instead, and it returns the report bytes.
     */
    private byte[] criarRelatorioCriticas(HashSet<String> criticas) throws UnicoMensagemUsuarioException {
        UViewer uviewer = new UViewer(SaidaRelatorio.PDF, XorStringDecoderB.decode(""), 1);
        uviewer.inicioRelatorio();
        uviewer.inicioTitulo();
        uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uviewer.fimTitulo();
        if (criticas.size() > 0) {
            for (String critica : criticas) {
                uviewer.inicioLinha();
                uviewer.escreveColuna(critica);
                uviewer.fimLinha();
            }
            uviewer.saltaLinha();
            uviewer.escreveTexto(XorStringDecoderB.decode("") + criticas.size());
        } else {
            uviewer.inicioLinha();
            uviewer.escreveColuna(XorStringDecoderB.decode(""));
            uviewer.fimLinha();
        }
        uviewer.fimRelatorio();
        return uviewer.getStream();
    }

    /**
     * Created on first use and kept for the life of the instance.
     */
    private HashMap<Long, ContaContabil> getCacheContaContabil() {
        if (cacheContaContabil == null) {
            cacheContaContabil = new HashMap<>();
        }
        return cacheContaContabil;
    }

    private HashMap<Long, ContaCorrente> getCacheContaCorrente() {
        if (cacheContaCorrente == null) {
            cacheContaCorrente = new HashMap<>();
        }
        return cacheContaCorrente;
    }

    /**
     * Public getters return the live map itself, so callers can read it or fill it in advance.
     */
    public HashMap<Long, HierarquiaPlanoContas> getCachePlanoContas() {
        if (cachePlanoContas == null) {
            cachePlanoContas = new HashMap<>();
        }
        return cachePlanoContas;
    }

    private HashMap<Long, Filial> getCacheFilial() {
        if (cacheFilial == null) {
            cacheFilial = new HashMap<>();
        }
        return cacheFilial;
    }

    public HashMap<Long, Entidade> getCacheEntidade() {
        if (cacheEntidade == null) {
            cacheEntidade = new HashMap<>();
        }
        return cacheEntidade;
    }

    /**
     * A null lookup result is stored too. Since get also returns null for it, the next call for
     * that id queries again.
     */
    private ContaCorrente getContaCorrente(Long id) {
        ContaCorrente cc = getCacheContaCorrente().get(id);
        if (cc == null) {
            cc = ContaCorrenteRN.getInstance().buscarPorId(id);
            getCacheContaCorrente().put(id, cc);
        }
        return cc;
    }

    /**
     * Same cache-then-lookup pattern; a null or zero id is passed to the lookup as it is.
     */
    private ContaContabil getContaContabil(Long id) {
        ContaContabil cc = getCacheContaContabil().get(id);
        if (cc == null) {
            cc = ContaContabilRN.getInstance().buscarPorId(id);
            getCacheContaContabil().put(id, cc);
        }
        return cc;
    }

    /**
     * Same cache-then-lookup pattern for branches.
     */
    private Filial getFilial(Long id) {
        Filial filial = getCacheFilial().get(id);
        if (filial == null) {
            filial = FilialRN.getInstance().buscarPorId(id);
            getCacheFilial().put(id, filial);
        }
        return filial;
    }

    /**
     * Same cache-then-lookup pattern for entities.
     */
    private Entidade getEntidade(Long id) {
        Entidade entidade = getCacheEntidade().get(id);
        if (entidade == null) {
            entidade = EntidadeRN.getInstance().buscarPorId(id);
            getCacheEntidade().put(id, entidade);
        }
        return entidade;
    }

    /**
     * Infers the level layout from account lines, which are those whose field 1 matches one record
     * type. Field 6 is split into segments, and the longest segment length seen at each position
     * is kept; the number of positions becomes the level count. Formatting is assumed unless some
     * line has fewer segments than its declared level in field 5. Example: codes with segments of
     * length 1; 1 and 2; and 1, 2 and 3 give three levels with widths 1, 2 and 3.
     */
    private ConfiguracaoContabilidade buscaConfiguracaoPlanoContasSped(List<String> linhas) {
        ConfiguracaoContabilidade configuracaoContabilidade = new ConfiguracaoContabilidade();
        HashMap<Integer, Integer> tamanhos = new HashMap();
        boolean possuiFormatacao = true;
        for (String linha : linhas) {
            String[] campos = linha.split(XorStringDecoderB.decode(""));
            if (!campos[1].equals(XorStringDecoderB.decode(""))) {
                continue;
            }
            String[] partes;
            String string = campos[6].trim();
            if (string.contains(XorStringDecoderB.decode(""))) {
                partes = string.split(XorStringDecoderB.decode(""));
            } else {
                partes = new String[]{string};
            }
            // Once any line fails the check, the flag stays false for the rest of the file.
            if (possuiFormatacao && partes.length < Integer.parseInt(campos[5])) {
                possuiFormatacao = false;
            }
            for (int i = 1; i <= partes.length; i++) {
                String parte = partes[i - 1];
                int length = parte.length();
                if (length > tamanhos.getOrDefault((int) i, 0)) {
                    tamanhos.put(i, length);
                }
            }
        }
        configuracaoContabilidade.setNumeroNiveisPlano(tamanhos.size());
        configuracaoContabilidade.setCodigoExtensoPossuiFormatacao(possuiFormatacao);
        for (Entry<Integer, Integer> entry : tamanhos.entrySet()) {
            // Widths are stored through property names built from the level number, the same names
            // alterarConfiguracaoContabilidade reads back.
            BeanUtil.set(configuracaoContabilidade, XorStringDecoderB.decode("") + entry.getKey(), entry.getValue());
        }
        return configuracaoContabilidade;
    }

    /**
     * Builds unsaved ContaContabil objects from the lines in file order. Account lines take their
     * date from field 2, nature from 3, type from 4, level from 5, code from 6, parent code from 7
     * and description from 8. Every other line overwrites the previous account's referential code,
     * using field 4 when the line has more than four fields and field 3 otherwise, so the last
     * such line before the next account wins.
     */
    private List<ContaContabil> importarContasContabilSped(ConfiguracaoContabilidade confConta, List<String> arquivoLinhas, boolean codigoFormatado) {
        List<ContaContabil> contas = new ArrayList<>();
        ContaContabil ultimaConta = null;
        int nivelUltimaConta = 0;
        HashMap<String, Integer> numeroNiveis = new HashMap();
        for (String linha : arquivoLinhas) {
            String[] campos = linha.split(XorStringDecoderB.decode(""));
            if (!campos[1].equals(XorStringDecoderB.decode(""))) {
                if (ultimaConta != null) {
                    if (campos.length > 4) {
                        ultimaConta.setCodigoContaReferencial(campos[4].trim());
                    } else {
                        ultimaConta.setCodigoContaReferencial(campos[3].trim());
                    }
                }
                continue;
            }
            int numberNivel = Integer.parseInt(campos[5].trim());
            String codigoExtenso;
            String codigoExtensoPai;
            // Formatted codes are padded segment by segment to the configured widths, and the
            // parent code goes through the same padding.
            if (codigoFormatado) {
                codigoExtenso = formataCodigoExtenso(confConta, campos[6].trim());
                codigoExtensoPai = Util.apenasNumeros(formataCodigoExtenso(confConta, campos[7].trim()));
            } else {
                // Unformatted codes are fitted to the exercise mask for the line's declared level.
                String getMascara = ContaContabilCommonRN.getInstance().getMascaraExercicioContabil(numberNivel, confConta);
                codigoExtenso = Util.apenasNumeros(campos[6].trim());
                codigoExtenso = Util.formatarString(codigoExtenso, getMascara);
                //Fazer a contagem de niveis para poder calcular a formatação correta da conta pai
                String codExtensoPai = Util.apenasNumeros(campos[7].trim());
                // The parent's level is guessed from order: the first time a parent code appears,
                // it is recorded with the level of the previous account line, and later children
                // reuse that recorded level. Example: A at level 1, B at level 2 with parent A
                // records A as 1; then C at level 3 with parent B records B as 2, and D at level 2
                // with parent A looks up 1. The first account uses level 0.
                if (!numeroNiveis.containsKey(codExtensoPai)) {
                    numeroNiveis.put(Util.apenasNumeros(campos[7].trim()), nivelUltimaConta);
                } else {
                    nivelUltimaConta = numeroNiveis.get(codExtensoPai);
                }
                String mascaraPai = ContaContabilCommonRN.getInstance().getMascaraExercicioContabil(nivelUltimaConta, confConta);
                codigoExtensoPai = Util.formatarString(Util.apenasNumeros(campos[7].trim()), mascaraPai);
                codigoExtensoPai = Util.apenasNumeros(codigoExtensoPai);
            }

            // The segments of the formatted code fill the per-level number properties 1 to n,
            // using names built from the index.
            String[] codigoSplit = codigoExtenso.contains(XorStringDecoderB.decode("")) ? codigoExtenso.split(XorStringDecoderB.decode("")) : new String[]{codigoExtenso};

            ContaContabil contaContabil = new ContaContabil();
            // The stored code is the formatted code passed through Util.apenasNumeros, the same
            // form the import loops use when searching by extended code.
            contaContabil.setCodigoExtenso(Util.apenasNumeros(codigoExtenso));
            contaContabil.setCodigoExtensoContaPaiImportacao(codigoExtensoPai);
            contaContabil.setDataCadastro(DataHoraFactory.string2LocalDate(campos[2].trim(), XorStringDecoderB.decode("")));
            contaContabil.setDataUltimaAlteracao(contaContabil.getDataCadastro());
            contaContabil.setDescricao(campos[8].trim());
            contaContabil.setGrupoEncerraExercicio(false);
            contaContabil.setGrupoTemCentroCusto(false);
            contaContabil.setInativa(false);
            // NaturezaContaContabil.getById receives field 3 untrimmed, unlike the other fields.
            contaContabil.setNatureza(NaturezaContaContabil.getById(campos[3]));
            if (!Util.arrayNullOrEmpty(codigoSplit)) {
                for (int i = 1; i <= codigoSplit.length; i++) {
                    String lCampo = XorStringDecoderB.decode("") + i;
                    String lValor = codigoSplit[i - 1];
                    BeanUtil.set(contaContabil, lCampo, lValor);
                }
            }
            contaContabil.setTipoContaContabil(TipoContaContabil.getById(campos[4].trim()));
            contaContabil.setNivelConta(numberNivel);
            contas.add(contaContabil);
            ultimaConta = contaContabil;
            nivelUltimaConta = numberNivel;
        }
        return contas;
    }

    /**
     * Applies Util.zeroEsquerda with the width configured for level i to segment i, then rejoins
     * the segments. The configuration needs a width for every segment present, because the Integer
     * read by property name is unboxed.
     */
    private String formataCodigoExtenso(ConfiguracaoContabilidade confContabilidade, String codigoTexto) {
        String[] codigoArray = codigoTexto.contains(XorStringDecoderB.decode("")) ? codigoTexto.split(XorStringDecoderB.decode("")) : new String[]{codigoTexto};
        StringBuilder builder = new StringBuilder();
        for (int i = 1; i <= codigoArray.length; i++) {
            if (builder.length() > 0) {
                builder.append(XorStringDecoderB.decode(""));
            }
            int tamanho = (Integer) BeanUtil.get(confContabilidade, XorStringDecoderB.decode("") + i);
            builder.append(Util.zeroEsquerda(codigoArray[i - 1], tamanho));
        }
        return builder.toString();
    }

    /**
     * Reads every file in the Malote as UTF-8. It keeps lines whose field 1 matches either of two
     * record types and skips lines with fewer than two fields. It throws a user message on a read
     * failure or when no line is kept, so callers can index field 1 without checking.
     */
    private List<String> leArquivo(Remessa remessa) throws UnicoMensagemUsuarioException {
        List<String> arquivoLinhas = new ArrayList<>();
        Malote malote = remessa.getMalote();
        List<String> historico = malote.getConteudo();
        InputStreamReader leitor;
        BufferedReader ler;
        try {
            for (String chave : historico) {
                byte[] bArray = malote.extrai(chave);
                leitor = new InputStreamReader(new ByteArrayInputStream(bArray), StandardCharsets.UTF_8);
                ler = new BufferedReader(leitor);
                String linha;
                while ((linha = ler.readLine()) != null) {
                    String[] campos = linha.split(XorStringDecoderB.decode(""));
                    if (campos.length < 2) {
                        continue;
                    }
                    if (!(campos[1].equals(XorStringDecoderB.decode("")) || campos[1].equals(XorStringDecoderB.decode("")))) {
                        continue;
                    }
                    arquivoLinhas.add(linha);
                }
            }
        } catch (IOException ex) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        if (Util.listNullOrEmpty(arquivoLinhas)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        return arquivoLinhas;
    }
}
