/*
 * Business rules for financial documents, both payables and receivables. Many methods are thin
 * lookups delegated to FinanceiroDadoDAO. The rest cover date adjustment and validation, plus the
 * flows that build EventoFinanceiro objects and save them through EventoFinanceiroCommonRN:
 * invoice and e-commerce documents, settlement with payments, exchange/endorsement, discounts and
 * surcharges, extensions and reopened cheques. Settlement goes through montaEventoBaixa, which
 * spreads principal, interest, fine and discount over the documents in list order, and then
 * repartePagoPorAcao, which splits each paid amount by the action of each payment. The documents
 * passed in are changed in place before saving. Other methods build notices, collection letters
 * and boleto data.
 */
package br.telnerio.commons.modulo.financeiro.regranegocio;

import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnlineRetornoBoleto;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnlineRetorno;
import br.telnerio.commons.domain.pojo.enuns.StatusCobrancaOnline;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.DocumentoCobranca;
import br.telnerio.commons.domain.dao.DocumentoCobrancaCommonDAO;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.domain.pojo.enuns.TipoRastreabilidadeDocumento;
import br.telnerio.commons.domain.pojo.RastreabilidadeDocumento;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import java.math.BigDecimal;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoFinanceiro;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.b2c.TransacaoFinanceira;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraBandeiraDocumento;
import br.telnerio.commons.domain.pojo.PagamentoRecorrente;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.model.TipoDadoBase;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.StatusExclusaoEventoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.FinanceiroDadoWidget;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ParametroCalculoEncargo;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.DdaPojo;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.regranegocio.FechamentoPdvCommonRN;
import br.telnerio.commons.domain.regranegocio.FinanceiroDadoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.TipoDocumentoFinanceiroCommonRN;
import br.telnerio.commons.modulo.financeiro.dao.FinanceiroDadoDAO;

import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.PagamentoFinanceiro;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.regranegocio.EventoFinanceiroCommonRN;
import br.telnerio.commons.domain.regranegocio.ComissaoVendedorCommonRN;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.TipoRateioCentroCusto;
import br.telnerio.commons.domain.pojo.financeiro.CentroCustoRateio;
import br.telnerio.commons.domain.pojo.enuns.StatusEvento;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoFinanceiro;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Devolucao;
import br.telnerio.commons.modulo.devolucao.regranegocio.DevolucaoRN;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import br.telnerio.commons.core.bancoonline.IntegracaoBancoOnline;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Email;
import br.telnerio.commons.core.util.Notificacao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EventoFinanceiroOrigem;
import br.telnerio.commons.domain.pojo.EventoFinanceiroDestino;
import br.telnerio.commons.domain.regranegocio.EventoFinanceiroDestinoCommonRN;
import br.telnerio.commons.domain.pojo.FinanceiroLancamento;
import br.telnerio.commons.domain.pojo.enuns.TipoLancamentoContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteLancamento;
import br.telnerio.commons.domain.pojo.financeiro.TipoCobranca;
import br.telnerio.commons.domain.pojo.generico.TextoGenerico;
import br.telnerio.commons.domain.regranegocio.EventoFinanceiroOrigemCommonRN;
import br.telnerio.commons.domain.regranegocio.FinanceiroLancamentoCommonRN;
import br.telnerio.commons.domain.regranegocio.entidade.ListaEntidadeItemRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.OrigemRateioCentroCusto;
import br.telnerio.commons.modulo.financeiro.centrocusto.regranegocio.CentroCustoRateioRN;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import unnamed.XorStringDecoderB;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.regranegocio.ContaCorrenteLancamentoCommonRN;
import br.telnerio.commons.domain.regranegocio.b2c.TransacaoFinanceiraRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;

public class FinanceiroDadoRN extends FinanceiroDadoCommonRN {

    /** Tipo de origem dos documentos gerados por uma operacao de venda (registraContaPagarVendaEntregaFutura). */
    private static final int TIPO_ORIGEM_OPERACAO = 1;

    /** Tipo de origem dos titulos gerados por uma transacao financeira do e-commerce (como em PedidoRN). */
    private static final int TIPO_ORIGEM_TRANSACAO_FINANCEIRA = 32;

    /** Tipo de origem dos titulos e eventos gerados por uma nota fiscal. */
    private static final int TIPO_ORIGEM_NOTA_FISCAL = 2;

    /** Tipo de origem dos titulos gerados pelo faturamento de uma ordem de servico (FaturadorOrdemServico). */
    private static final int TIPO_ORIGEM_ORDEM_SERVICO = -12;

    /** Tipo de origem dos titulos gerados por uma devolucao (GeraFinanceiroDevolucao). */
    private static final int TIPO_ORIGEM_DEVOLUCAO = 3;

    /** Tipo de origem dos titulos de sobra/falta gerados pelo fechamento do PDV (GeraFinanceiroFechamentoPdv). */
    private static final int TIPO_ORIGEM_FECHAMENTO_PDV = 49;

    public FinanceiroDadoRN() {
        // Every inherited operation works on this FinanceiroDadoDAO, which getDao later casts
        // back.
        super(new FinanceiroDadoDAO());
    }

    public void achaConciliadoDda(DdaPojo dda) {
        getDao().achaConciliadoDda(dda);
    }

    public void achaFinanceiro(DdaPojo dda) {
        getDao().achaFinanceiro(dda);
    }

    public List<FinanceiroDado> buscaDocumentosDesconto(List<Long> idsFinanceiros) {
        return getDao().buscaDocumentosDesconto(idsFinanceiros);
    }

    public List<FinanceiroDado> buscaListaDocumento(Long idFilial, Long idEntidade, TipoAcaoFinanceiro tipoAcao, TipoFinanceiro tipoFinanceiro,
            boolean incluirDependentes, LocalDate dataInicial, LocalDate dataFinal) {
        // na ordem da consulta do DAO: a filial (opcional) e depois a pessoa, sempre filtrada
        return getDao().buscaListaDocumento(idFilial, idEntidade, tipoAcao, tipoFinanceiro, incluirDependentes, dataInicial, dataFinal);
    }

    public FinanceiroDado buscarChequePorNumero(Long idBanco, String agencia, String conta, String numeroCheque) {
        return getDao().buscarChequePorNumero(idBanco, agencia, conta, numeroCheque);
    }

    public List<FinanceiroDadoWidget> buscarDadosFinanceiroProximoWidgetWeb(List<Long> idsFiliais, TipoFinanceiro tipo, LocalDate dataInicial, LocalDate dataFinal) {
        return getDao().buscarDadosFinanceiroProximoWidgetWeb(idsFiliais, tipo, dataInicial, dataFinal);
    }

    public List<FinanceiroDadoWidget> buscarDadosFinanceiroWidgetWeb(List<Long> idsFiliais, TipoFinanceiro tipo, boolean consolidado) {
        return getDao().buscarDadosFinanceiroWidgetWeb(idsFiliais, tipo, consolidado);
    }

    public List<FinanceiroDado> buscarDocumentosDeNota(Long idEntidade, Long idFilial, String nota) {
        // A null invoice number is sent as an empty string, so the DAO always receives text.
        return getDao().buscarDocumentosDeNota(idEntidade, idFilial, nota != null ? nota : "");
    }

    public List<MapResultSet> buscarDuplicatas(TipoFinanceiro tipo, StatusDocumentoFinanceiro status, String texto, Long idEntidade, LocalDate dataInicial,
            LocalDate dataFinal, Long idGrupoDocumento, LocalDate dataBase, boolean exibirDependentes) {
        return getDao().buscarDuplicatas(tipo, status, texto, idEntidade, dataInicial, dataFinal, idGrupoDocumento, exibirDependentes);
    }

    public List<FinanceiroDado> buscarFinanceiroManualEcommerce(Long idConfiguracaoEcommerce, LocalDate dataReferencia, Long idUltimoEcommerce) {
        return getDao().buscarFinanceiroManualEcommerce(idConfiguracaoEcommerce, dataReferencia, idUltimoEcommerce);
    }

    public List<FinanceiroDado> buscarFinanceiroNotaFiscalEcommerce(Long idConfiguracaoEcommerce, LocalDate dataReferencia, Long idFaturadoEcommerce) {
        return getDao().buscarFinanceiroNotaFiscalEcommerce(idConfiguracaoEcommerce, dataReferencia, idFaturadoEcommerce);
    }

    public List<FinanceiroDado> buscarFinanceiroPedidoEcommerce(Long idConfiguracaoEcommerce, LocalDate dataReferencia, Long idFaturadoEcommerce) {
        return getDao().buscarFinanceiroPedidoEcommerce(idConfiguracaoEcommerce, dataReferencia, idFaturadoEcommerce);
    }

    public List<Long> buscarListaId() {
        return getDao().buscarListaId();
    }

    public FinanceiroDado buscarPorDocumentoEntidadeFilialTipo(String documento, Long idEntidade, Long idFilial, Integer tipo) {
        // The DAO takes the branch before the entity, so the two ids are passed in the opposite
        // order to this method's own parameters; the String overload below does the same.
        return getDao().buscarPorDocumentoEntidadeFilialTipo(documento, idFilial, idEntidade, tipo);
    }

    public FinanceiroDado buscarPorDocumentoEntidadeFilialTipo(String documento, Long idEntidade, Long idFilial, String tipo) {
        return getDao().buscarPorDocumentoEntidadeFilialTipo(documento, idFilial, idEntidade, tipo);
    }

    public FinanceiroDado buscarPorNossoNumero(Long idContaCorrente, String nossoNumero) {
        return getDao().buscarPorNossoNumero(idContaCorrente, nossoNumero);
    }

    public FinanceiroDado buscarPorNossoNumero(ContaCorrente contaCorrente, String nossoNumero) {
        // A null account returns null without a query; otherwise the lookup uses the account id.
        return contaCorrente == null ? null : buscarPorNossoNumero(contaCorrente.getId(), nossoNumero);
    }

    /** Documentos com o numero informado sem a barra da parcela, com vencimento a partir da data. */
    public List<FinanceiroDado> buscarPorDocumentoSemBarra(Long idEntidade, String numeroDocumento, TipoFinanceiro tipo, LocalDate vencimento) {
        return getDao().buscarPorDocumentoSemBarra(idEntidade, numeroDocumento, tipo, vencimento);
    }

    /** Como buscarPorDocumentoSemBarra, comparando o numero sem diferenciar maiusculas e minusculas. */
    public List<FinanceiroDado> buscarPorDocumentoSemBarraComIlike(Long idEntidade, String numeroDocumento, TipoFinanceiro tipo, LocalDate vencimento) {
        return getDao().buscarPorDocumentoSemBarraComIlike(idEntidade, numeroDocumento, tipo, vencimento);
    }

    public FinanceiroDado buscarPorNumeroDocumento(String numeroDocumento, Long idEntidade, Long idFilial) {
        return getDao().buscarPorNumeroDocumento(numeroDocumento, idEntidade, idFilial);
    }

    public List<FinanceiroDado> buscarPorNumeroDocumento(Long idEntidade, String numeroDocumento, TipoFinanceiro tipo) {
        // Exact match is the default operator for the four-argument form.
        return buscarPorNumeroDocumento(idEntidade, numeroDocumento, tipo, Operador.IGUAL);
    }

    public List<FinanceiroDado> buscarPorNumeroDocumento(Long idEntidade, String numeroDocumento, TipoFinanceiro tipo, Operador operador) {
        if (idEntidade == null) {
            // Without an entity, the search filters only by number, using the given operator, and
            // by the type id. tipo must not be null here or getId throws.
            return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), operador, numeroDocumento),
                    new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo.getId()));
        }
        // With an entity, the DAO's own entity-filtered query handles the operator.
        return getDao().buscarPorNumeroDocumento(idEntidade, numeroDocumento, tipo, operador);
    }

    public FinanceiroDado buscarPorIdOrigemTipoOrirem(Long idOrigem, int tipoOrigem) {
        // Returns the single document the DAO finds for the origin pair.
        return getDao().buscarPorIdOrigemTipoOrigem(idOrigem, tipoOrigem);
    }

    public Long existeLancamentoPosterior(FinanceiroDado documento, Long idLancamento, Long idCategoria) {
        return getDao().existeLancamentoPosterior(documento, idLancamento, idCategoria);
    }

    /**
     * Parâmetros de juros, multa e desconto padrão (usados quando o tipo de documento não calcula encargos).
     */
    public ParametroCalculoEncargo getParametroCalculoEncargo(Long id) {
        return getDao().getParametroCalculoEncargo(id);
    }

    /**
     * Parâmetros de encargos do documento: os da conta que gera o boleto, quando ela calcula encargos; senão os do tipo
     * de documento, quando ele calcula encargos; senão os da filial.
     */
    public ParametroCalculoEncargo getParametroCalculoEncargo(Long idTipoDocumento, Long idFilial, Long idCarteira) {
        // Account parameters come from a map that ContaCorrenteRN builds, keyed by account id. A
        // missing key gives null and falls through to the next source.
        ParametroCalculoEncargo parametroConta = idCarteira != null ? ContaCorrenteRN.getInstance().getParametrosCalculoEncargoPorContaCorrente().get(idCarteira) : null;
        if (parametroConta != null) {
            return parametroConta;
        }
        TipoDocumentoFinanceiro tipoDocumento = idTipoDocumento != null ? TipoDocumentoFinanceiroCommonRN.getInstance().buscarPorId(idTipoDocumento) : null;
        // A document type that exists but does not calculate charges falls through to the branch
        // parameters, just like a null or unknown type id.
        if (tipoDocumento != null && tipoDocumento.isCalcularEncargosFinanceiros()) {
            return TipoDocumentoFinanceiroCommonRN.getInstance().getParametrosCalculoEncargoPorTipoDocumento(tipoDocumento);
        }
        // Branch parameters are the last fallback, read by the same DAO method the one-argument
        // form uses.
        return getDao().getParametroCalculoEncargo(idFilial);
    }

    /**
     * Vencimento que cai no sábado ou domingo passa para a segunda-feira seguinte.
     */
    public LocalDate validaFinalDeSemana(LocalDate vencimento, Filial filial) {
        if (vencimento == null) {
            return null;
        }
        LocalDate data = vencimento;
        // Only weekends are skipped, not holidays: Saturday becomes the Monday two days later,
        // Sunday the next day, and weekdays come back unchanged.
        while (isFimDeSemana(data)) {
            data = data.plusDays(1);
        }
        return data;
    }

    /**
     * Próximo dia útil (sem fim de semana nem feriado da filial) a partir da data informada.
     */
    public LocalDate ajustarParaProximoDiaUtil(LocalDate data, Sessao sessao) {
        if (data == null) {
            return null;
        }
        LocalDate dia = data;
        // Each candidate day costs one holiday lookup for the session's branch, so sessao must not
        // be null. A Friday holiday moves to Saturday, then Sunday, then Monday, unless Monday is
        // a holiday too.
        while (isFimDeSemana(dia) || FeriadoRN.getInstance().isFeriado(sessao.getIdFilial(), dia)) {
            dia = dia.plusDays(1);
        }
        return dia;
    }

    private static boolean isFimDeSemana(LocalDate data) {
        return data.getDayOfWeek() == DayOfWeek.SATURDAY || data.getDayOfWeek() == DayOfWeek.SUNDAY;
    }

    /**
     * O vencimento não pode ser anterior à emissão.
     */
    public void validaDataVencimento(Filial filial, LocalDate emissao, LocalDate vencimento) throws UnicoMensagemUsuarioException {
        // Equal dates are accepted, and a null on either side skips the check.
        if (emissao != null && vencimento != null && vencimento.isBefore(emissao)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }

    /**
     * A entrada (lancamento) do documento nao pode ser anterior a emissao nem, na inclusao (modo 0), posterior a data de hoje;
     * tambem precisa ficar antes do vencimento do pagamento recorrente informado. So com a funcionalidade de manipular a
     * data de entrada ativa, como FinanceiroDadoCommonRN e as telas conferem a entrada.
     */
    public void validaDataEntradaFinanceiro(Filial filial, int modo, LocalDate emissao, LocalDate entrada, PagamentoRecorrente recorrente)
            throws UnicoMensagemUsuarioException {
        // With no entry date, or with the date-manipulation feature off, nothing is validated and
        // the method returns quietly.
        if (entrada == null || !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MANIPULAR_DATAS_ENTRADA_BAIXA_FINANCEIRO)) {
            return;
        }
        if (emissao != null && entrada.isBefore(emissao)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // Mode 0 is the inclusion case, and only there is an entry after today's date from
        // DataHoraFactory rejected.
        if (modo == 0 && entrada.isAfter(DataHoraFactory.getData())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // An entry on the recurring due date itself is allowed; only a later one fails.
        if (recorrente != null && recorrente.getVencimento() != null && entrada.isAfter(recorrente.getVencimento())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }

    public int getNumeroParcela(FinanceiroDado financeiroDado) {
        // A null, zero or negative parcel counts as parcel 1, so callers always get a usable
        // number.
        return financeiroDado.getParcela() != null && financeiroDado.getParcela() > 0 ? financeiroDado.getParcela() : 1;
    }

    public boolean isPossuiDocumentoRecorrenteSelecionado(List<FinanceiroDado> documentos) {
        if (Util.listNullOrEmpty(documentos)) {
            return false;
        }
        for (FinanceiroDado documento : documentos) {
            // The first document with repetitions is enough to return true.
            if (documento.getRepeticoes() > 0) {
                return true;
            }
        }
        return false;
    }

    /** Demais ocorrencias gravadas do documento recorrente: os documentos com repeticoes do mesmo evento de cadastro. */
    private List<FinanceiroDado> buscarDocumentosRecorrentes(FinanceiroDado documento) {
        List<FinanceiroDado> recorrentes = new ArrayList<>();
        // A document without repetitions, or whose event is null or zero, has no sibling
        // occurrences.
        if (documento.getRepeticoes() <= 0 || Util.longNullOuZero(documento.getEvento())) {
            return recorrentes;
        }
        for (FinanceiroDado outro : buscarDocumentosPorEvento(documento.getEvento())) {
            // The document itself is left out by id, and so are documents of the same event
            // without repetitions, so only recurring siblings remain.
            if (outro.getRepeticoes() > 0 && !outro.getId().equals(documento.getId())) {
                recorrentes.add(outro);
            }
        }
        return recorrentes;
    }

    /**
     * Colunas que o usuário pode acrescentar ao grid de contas a pagar/receber.
     */
    public List<Coluna> getColunaGridCustomozavelFinanceiroWW(TipoFinanceiro tipoFinanceiro) {
        List<Coluna> colunas = new ArrayList<>();
        // A single varying-character column of width 60, marked virtual before it is added. The
        // financial type parameter does not change the result.
        Coluna coluna = new Coluna(XorStringDecoderB.decode(""), TipoDadoBase.CHARACTER_VARYING, 60, XorStringDecoderB.decode(""));
        coluna.setVirtual(true);
        colunas.add(coluna);
        return colunas;
    }

    @Override
    public FinanceiroDadoDAO getDao() {
        // The cast holds because the constructor hands a FinanceiroDadoDAO to the superclass.
        return (FinanceiroDadoDAO) super.getDao();
    }

    public static FinanceiroDadoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FinanceiroDadoRN.class);
    }

    /** Documento financeiro de credito de devolucao da filial com o numero informado. */
    public FinanceiroDado getDevolucao(Long idFilial, String documento) {
        if (documento == null) {
            return null;
        }
        // The lookup combines branch, number and the PAGAR type id, so the return credit is
        // searched among payables only.
        return getDao().buscarPor(
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, documento),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoFinanceiro.PAGAR.getId()));
    }

    /**
     * Conta a pagar registrada para a operacao de venda de entrega futura ou programada
     * (origem operacao, como em registraContaPagarVendaEntregaFutura), ou null quando nao ha.
     */
    public FinanceiroDado buscaDocumentoEntregaFuturaProgramada(Long idOperacao) {
        if (idOperacao == null) {
            return null;
        }
        // These are the documents originated by the operation (origin type 1). The first payable
        // in list order is returned.
        List<FinanceiroDado> documentos = buscarListaPorIdOrigemTipoOrigem(TIPO_ORIGEM_OPERACAO, idOperacao);
        if (documentos == null) {
            return null;
        }
        for (FinanceiroDado documento : documentos) {
            if (TipoFinanceiro.PAGAR.getId().equals(documento.getTipo())) {
                return documento;
            }
        }
        return null;
    }

    /** Documento de uma ocorrencia do pagamento recorrente, montado sobre a copia do documento modelo. */
    public FinanceiroDado convertePagamentoRecorrenteParaFinanceiroDado(PagamentoRecorrente recorrente, FinanceiroDado modelo) {
        // The model is changed in place and returned, not copied. Its id is cleared so that saving
        // inserts a new record, and emission and entry are overwritten only when the recurrence
        // supplies them.
        modelo.setId(null);
        modelo.setDocumento(recorrente.getDocumento());
        modelo.setVencimento(recorrente.getVencimento());
        if (recorrente.getEmissao() != null) {
            modelo.setEmissao(recorrente.getEmissao());
        }
        if (recorrente.getEntrada() != null) {
            modelo.setEntrada(recorrente.getEntrada());
        }
        modelo.setParcela(recorrente.getParcela());
        modelo.setDataReferencia(recorrente.getDataReferencia());
        return modelo;
    }

    /** Pagamento recorrente (documento, datas e parcela) a partir de um documento financeiro. */
    public PagamentoRecorrente converteFinanceiroDadoParaPagamentoRecorrente(FinanceiroDado documento) {
        PagamentoRecorrente recorrente = new PagamentoRecorrente();
        recorrente.setIdFinanceiroDado(documento.getId());
        recorrente.setDocumento(documento.getDocumento());
        recorrente.setEmissao(documento.getEmissao());
        recorrente.setEntrada(documento.getEntrada());
        recorrente.setVencimento(documento.getVencimento());
        // The reference date takes the due date, so both fields start equal.
        recorrente.setDataReferencia(documento.getVencimento());
        // A null parcel becomes 1, matching getNumeroParcela.
        recorrente.setParcela(documento.getParcela() == null ? 1 : documento.getParcela());
        return recorrente;
    }

    /**
     * Vendas em cartao do evento: cada documento de cartao (com administradora) com o numero da venda a que pertence
     * (a administradora, a bandeira e o numero do documento sem a parcela), para contar as parcelas de cada venda.
     */
    public List<AdministradoraBandeiraDocumento> separaVendasPorCartoes(Long idEvento) {
        List<AdministradoraBandeiraDocumento> vendas = new ArrayList<>();
        if (idEvento == null) {
            return vendas;
        }
        for (FinanceiroDado documento : buscarDocumentosPorEvento(idEvento)) {
            // Documents without a card administrator are not card sales and are skipped.
            if (documento.getIdAdministradora() == null) {
                continue;
            }
            String numero = documento.getDocumento() == null ? "" : documento.getDocumento().trim();
            // The last '/' or '-' splits off the parcel suffix. For 'ABC-12/3' the separator is at
            // index 6 and the sale number is 'ABC-12'. A separator at index 0, or none at all,
            // keeps the whole number.
            int separador = Math.max(numero.lastIndexOf('/'), numero.lastIndexOf('-'));
            String numeroVenda = separador > 0 ? numero.substring(0, separador) : numero;
            // The administrator/brand/sale key groups the parcels of one card sale; a null brand
            // id appears as "null" inside the key.
            vendas.add(new AdministradoraBandeiraDocumento(documento,
                    documento.getIdAdministradora() + "/" + documento.getIdBandeira() + "/" + numeroVenda));
        }
        return vendas;
    }

    /**
     * Documentos de cobranca (boletos) dos titulos a receber informados (abertos ou ja baixados, para a remessa de baixa),
     * montados com os dados do titulo e da conta e carteira do boleto dele, para gerar a remessa e os boletos.
     */
    public List<DocumentoCobranca> buscarDocumentosParaRemessa(Sessao sessao, List<Long> idsFinanceiro) {
        List<DocumentoCobranca> documentos = new ArrayList<>();
        if (idsFinanceiro == null || idsFinanceiro.isEmpty()) {
            return documentos;
        }
        // Only receivables become boleto documents. Payables in the id list are dropped without
        // notice, and the DAO decides what happens to ids it does not find.
        for (FinanceiroDado titulo : getDao().buscarListaPorIdsSqlUnico(idsFinanceiro)) {
            if (TipoFinanceiro.RECEBER.getId().equals(titulo.getTipo())) {
                documentos.add(paraDocumentoCobranca(titulo));
            }
        }
        return documentos;
    }

    /**
     * Exclui os titulos gerados pela transacao financeira do e-commerce para o cliente (origem transacao financeira),
     * depois que o evento deles foi estornado.
     */
    public void cancelaFinanceiroTransacaoFinanceira(Sessao sessao, TransacaoFinanceira transacao, Long idCliente)
            throws UnicoMensagemUsuarioException {
        if (transacao == null || transacao.getId() == null) {
            return;
        }
        // These are the documents originated by the transaction (origin type 32). With a null
        // idCliente all of them are deleted, otherwise only the client's.
        List<FinanceiroDado> documentos = buscarListaPorIdOrigemTipoOrigem(TIPO_ORIGEM_TRANSACAO_FINANCEIRA, transacao.getId());
        if (documentos == null) {
            return;
        }
        for (FinanceiroDado documento : documentos) {
            if (idCliente == null || idCliente.equals(documento.getIdEntidade())) {
                // An exception from excluir stops the loop, so the documents after it are not
                // deleted by this call.
                excluir(documento, sessao);
            }
        }
    }

    /**
     * Gera os titulos (contas a receber ou a pagar, conforme a integracao ou o tipo da nota) das parcelas financeiras da nota:
     * um documento por parcela, com origem na nota, vencimento e valor da parcela e o plano de contas informado.
     */
    public void geraFinanceiroNotaFiscal(Sessao sessao, NotaFiscal nota, Long idPlanoContas, TipoIntegracaoFinanceiro integracao,
            CacheLocal cache) throws UnicoMensagemUsuarioException {
        if (nota == null || nota.getListaDocumentoFinanceiro() == null) {
            return;
        }
        // An integration that carries a financial type wins. Otherwise an entry invoice makes
        // payables and any other invoice makes receivables.
        TipoFinanceiro tipo = integracao != null && integracao.getTipoFinanceiro() != null ? integracao.getTipoFinanceiro()
                : (nota.isNotaEntrada() ? TipoFinanceiro.PAGAR : TipoFinanceiro.RECEBER);
        List<FinanceiroDado> documentos = new ArrayList<>();
        // numero da parcela pela posicao na lista, como NotaFiscalRN confere os documentos ja em remessa (numero/posicao)
        for (int posicao = 0; posicao < nota.getListaDocumentoFinanceiro().size(); posicao++) {
            NotaFiscalDocumentoFinanceiro parcelaNota = nota.getListaDocumentoFinanceiro().get(posicao);
            // Parcels with a null or zero value make no document, but the position still advances,
            // so numbers follow list positions: values 100, 0, 50 give parcels 1 and 3.
            if (Util.bigDecimalNullOrZero(parcelaNota.getValor())) {
                continue;
            }
            // A parcel without a due date falls back to the invoice's emission date.
            FinanceiroDado documento = criarDocumentoNota(nota, tipo, idPlanoContas, parcelaNota.getValor(),
                    parcelaNota.getVencimento() != null ? parcelaNota.getVencimento() : nota.getEmissao(), posicao + 1);
            // dados do cheque da parcela, como FaturadorOrdemServico os passa ao titulo (a inclusao monta o numero do cheque)
            documento.setNumeroCheque(parcelaNota.getNumeroCheque());
            documento.setIdBanco(parcelaNota.getIdBanco());
            documento.setAgencia(parcelaNota.getAgencia());
            documento.setNumeroContaCorrente(parcelaNota.getNumeroContaCorrente());
            documento.setCnpjCpfEmitente(parcelaNota.getCpfCnpjEmitente());
            documento.setEmitente(parcelaNota.getNomeEmitente());
            documentos.add(documento);
        }
        // All parcel documents go into a single event; gravarEventoNota saves nothing when the
        // list is empty.
        gravarEventoNota(sessao, nota, tipo, documentos);
    }

    /**
     * Grava os titulos da nota pelo evento de cadastro com origem na nota (tipo 2), que lhes da status e saldo: e pelo evento
     * que NotaFiscalRN encontra, estorna e baixa os titulos da nota.
     */
    private void gravarEventoNota(Sessao sessao, NotaFiscal nota, TipoFinanceiro tipo, List<FinanceiroDado> documentos)
            throws UnicoMensagemUsuarioException {
        // No documents means no event is saved.
        if (documentos.isEmpty()) {
            return;
        }
        BigDecimal total = BigDecimal.ZERO;
        for (FinanceiroDado documento : documentos) {
            // Every value is non-null here: both callers build documents only from a non-zero
            // parcel value or a non-zero invoice total.
            total = total.add(documento.getValor());
        }
        // The event carries the invoice as origin (type 2 and the invoice id), the summed value,
        // the session user, the financial type and the CADASTRO event type. Its history is a fixed
        // text followed by the invoice number.
        EventoFinanceiro evento = new EventoFinanceiro(DataHoraFactory.getDataHora(), nota.getEmissao(),
                XorStringDecoderB.decode("") + nota.getNumeroNotaFiscal(), TIPO_ORIGEM_NOTA_FISCAL, total, nota.getIdEntidade(),
                StatusEvento.NORMAL.getId(), nota.getId(), sessao.getIdUsuario(), tipo.getId(), TipoEventoFinanceiro.CADASTRO.getId());
        evento.setIdFilial(nota.getIdFilial());
        evento.setListaDestinos(documentos);
        evento.setRateiosNotaFiscal(nota.getRateiosCentroCusto());
        // grava is called with false here, as in every other flow of this class except the
        // surcharge/discount one, which passes true.
        EventoFinanceiroCommonRN.getInstance().grava(evento, false, sessao);
    }

    /** Conta a pagar do frete da nota de entrada de conhecimento de transporte: um titulo com o valor total da nota. */
    public void geraFinanceiroConhecimentoTransporte(NotaFiscal nota, Sessao sessao) throws UnicoMensagemUsuarioException {
        if (nota == null || Util.bigDecimalNullOrZero(nota.getValorTotalNota())) {
            return;
        }
        // Any document the invoice already originated blocks a second payable, so repeated calls
        // create nothing.
        if (!Util.listNullOrEmpty(buscarListaPorIdOrigemTipoOrigem(TIPO_ORIGEM_NOTA_FISCAL, nota.getId()))) {
            return;
        }
        LocalDate vencimento = nota.getEmissao();
        // The due date is the first parcel's when it has one, otherwise the emission date.
        if (nota.getListaDocumentoFinanceiro() != null && !nota.getListaDocumentoFinanceiro().isEmpty()
                && nota.getListaDocumentoFinanceiro().get(0).getVencimento() != null) {
            vencimento = nota.getListaDocumentoFinanceiro().get(0).getVencimento();
        }
        // The singleton is wrapped in an ArrayList so the event receives a modifiable list of
        // destinations.
        gravarEventoNota(sessao, nota, TipoFinanceiro.PAGAR, new ArrayList<>(java.util.Collections.singletonList(
                criarDocumentoNota(nota, TipoFinanceiro.PAGAR, null, nota.getValorTotalNota(), vencimento, 1))));
    }

    private FinanceiroDado criarDocumentoNota(NotaFiscal nota, TipoFinanceiro tipo, Long idPlanoContas, BigDecimal valor,
            LocalDate vencimento, int parcela) {
        FinanceiroDado documento = new FinanceiroDado();
        documento.setTipo(tipo.getId());
        documento.setIdEntidade(nota.getIdEntidade());
        documento.setIdFilial(nota.getIdFilial());
        documento.setIdOrigem(nota.getId());
        documento.setTipoOrigem(TIPO_ORIGEM_NOTA_FISCAL);
        // The document number is the invoice number, a fixed text and the parcel number, so each
        // parcel of one invoice gets its own number.
        documento.setDocumento(nota.getNumeroNotaFiscal() + XorStringDecoderB.decode("") + parcela);
        documento.setParcela(parcela);
        documento.setEmissao(nota.getEmissao());
        // Entry uses the emission date, so validaDataEntradaFinanceiro's rule against entry before
        // emission holds.
        documento.setEntrada(nota.getEmissao());
        documento.setVencimento(vencimento);
        documento.setValor(valor);
        // o tipo de documento da nota (a gravacao do evento o le para a acao do titulo); sem ele, o tipo pela acao, como
        // GeradorNotaFiscal completa a nota
        TipoDocumentoFinanceiro tipoDocumento = nota.getIdTipoDocumento() != null
                ? CacheSistema.getInstance().getTipoDocumentoFinanceiro(nota.getIdTipoDocumento()) : null;
        if (tipoDocumento == null) {
            tipoDocumento = TipoDocumentoFinanceiroCommonRN.getInstance().getTipoDocumentoPorAcao(
                    tipo == TipoFinanceiro.PAGAR ? TipoAcaoFinanceiro.PAGAR : TipoAcaoFinanceiro.RECEBER);
        }
        documento.setTipoDocumento(tipoDocumento);
        documento.setHistorico(XorStringDecoderB.decode("") + nota.getNumeroNotaFiscal());
        if (idPlanoContas != null) {
            // o plano de contas do titulo fica no codigo contabil, como em NotaFiscalRN
            documento.setIdCodigoContabil(idPlanoContas);
        }
        return documento;
    }

    /**
     * Documento que originou o titulo, pela origem gravada nele: nota fiscal, operacao do PDV ou ordem de servico;
     * null quando o titulo foi lancado direto ou a origem nao foi encontrada.
     */
    public RastreabilidadeDocumento getRastreabilidadeOrigem(Long idFinanceiro) {
        // A null id, or an id with no document, returns null before any origin is looked up.
        FinanceiroDado documento = idFinanceiro == null ? null : buscarPorId(idFinanceiro);
        if (documento == null || documento.getTipoOrigem() == null || documento.getIdOrigem() == null) {
            return null;
        }
        AbstractPojo origem;
        TipoRastreabilidadeDocumento tipo;
        // The int constants can serve as case labels because they are compile-time constants.
        // getTipoOrigem was checked for null above, so unboxing it is valid.
        switch (documento.getTipoOrigem()) {
            case TIPO_ORIGEM_NOTA_FISCAL:
                origem = NotaFiscalRN.getInstance().buscarPorId(documento.getIdOrigem());
                tipo = TipoRastreabilidadeDocumento.NOTAFISCAL;
                break;
            case TIPO_ORIGEM_OPERACAO:
                origem = OperacaoRN.getInstance().buscarPorId(documento.getIdOrigem());
                tipo = TipoRastreabilidadeDocumento.PDV;
                break;
            case TIPO_ORIGEM_ORDEM_SERVICO:
                origem = OrdemServicoRN.getInstance().buscarPorId(documento.getIdOrigem());
                tipo = TipoRastreabilidadeDocumento.ORDEMSERVICO;
                break;
            case TIPO_ORIGEM_DEVOLUCAO:
                origem = DevolucaoRN.getInstance().buscarPorId(documento.getIdOrigem());
                tipo = TipoRastreabilidadeDocumento.DEVOLUCAO;
                break;
            case TIPO_ORIGEM_FECHAMENTO_PDV:
                // A PDV closing builds its own traceability object, but only after confirming the
                // closing still exists.
                return FechamentoPdvCommonRN.getInstance().buscarPorId(documento.getIdOrigem()) == null ? null
                        : FechamentoPdvCommonRN.getInstance().toRastreabilidade(documento.getIdOrigem());
            default:
                // Any other origin type, such as 32 for e-commerce transactions or a document
                // typed in by hand, has no traceability.
                return null;
        }
        // An origin id that no longer resolves gives null rather than an empty traceability.
        return origem == null ? null : new RastreabilidadeDocumento(origem, tipo);
    }

    @Override
    public List<RastreabilidadeDocumento> buscarListaRastreabilidade(Long idFinanceiro) {
        List<RastreabilidadeDocumento> lista = new ArrayList<>();
        // The list holds at most one entry, the origin; an untraceable document gives an empty
        // list.
        RastreabilidadeDocumento origem = getRastreabilidadeOrigem(idFinanceiro);
        if (origem != null) {
            lista.add(origem);
        }
        return lista;
    }

    /** Descricao do documento que originou o titulo (tipo e numero), para a instrucao do boleto; null sem origem. */
    public String buscaDescricaoOrigemDocumentos(FinanceiroDado documento) {
        if (documento == null || documento.getId() == null) {
            return null;
        }
        RastreabilidadeDocumento origem = getRastreabilidadeOrigem(documento.getId());
        // Without an origin, or with an origin that has no code, there is nothing to describe.
        if (origem == null || origem.getCodigoDocumento() == null) {
            return null;
        }
        // The text is the origin type's description, a fixed text, then the origin's code.
        return origem.getTipo().getDescricao() + XorStringDecoderB.decode("") + origem.getCodigoDocumento();
    }

    /** Documentos de cobranca (boletos) dos titulos a receber gerados pela nota fiscal, para gerar a remessa e os boletos. */
    public List<DocumentoCobranca> buscaDocumentosParaRemessaPorIdNotaFiscal(Sessao sessao, Long idNotaFiscal) {
        List<DocumentoCobranca> documentos = new ArrayList<>();
        if (idNotaFiscal == null) {
            return documentos;
        }
        // A new DocumentoCobrancaCommonDAO is created on each call, and it is used only for the
        // lookup below.
        DocumentoCobrancaCommonDAO documentoCobrancaDAO = new DocumentoCobrancaCommonDAO();
        for (FinanceiroDado titulo : buscarListaPorIdOrigemTipoOrigem(TIPO_ORIGEM_NOTA_FISCAL, idNotaFiscal)) {
            // Only receivables that have a boleto-generating account qualify. Documents without a
            // stored collection record are skipped after the lookup.
            if (!TipoFinanceiro.RECEBER.getId().equals(titulo.getTipo())
                    || titulo.getIdContaGeraBoleto() == null) {
                continue;
            }
            DocumentoCobranca documento = documentoCobrancaDAO.buscaDocumentoCobrancaPorIdFinanceiro(titulo.getId(), null);
            if (documento != null) {
                documentos.add(documento);
            }
        }
        return documentos;
    }

    /**
     * Se o documento pode ser excluido: nega quando ja teve baixa (quitado, baixado, substituido ou com valor pago),
     * questiona quando ja foi enviado em remessa de cobranca ou registrado no banco (ele ou, incluindo os recorrentes, uma
     * das demais ocorrencias); sem mensagem, libera.
     */
    public StatusExclusaoEventoFinanceiro verificaSePodeExcluir(Sessao sessao, FinanceiroDado dado, boolean excluiDocumentosRecorrentes) {
        StatusExclusaoEventoFinanceiro status = new StatusExclusaoEventoFinanceiro();
        if (dado == null) {
            return status;
        }
        // The trimmed number is used only inside the messages; a null number shows as empty.
        String documento = dado.getDocumento() == null ? "" : dado.getDocumento().trim();
        StatusDocumentoFinanceiro situacao = dado.getStatus() == null ? null
                : EnumUtils.getPorId(StatusDocumentoFinanceiro.class, dado.getStatus());
        // A settled, written-off or substituted status denies deletion outright, and the message
        // includes the status description.
        if (situacao != null && situacao.in(StatusDocumentoFinanceiro.QUITADO, StatusDocumentoFinanceiro.BAIXADO,
                StatusDocumentoFinanceiro.SUBSTITUIDO)) {
            return new StatusExclusaoEventoFinanceiro(XorStringDecoderB.decode("") + documento + XorStringDecoderB.decode("") + situacao.getDescricao()
                    + XorStringDecoderB.decode(""), StatusExclusaoEventoFinanceiro.TipoMensagem.NEGACAO);
        }
        // Any positive paid or written-off value also denies, even when the status is open. Null,
        // zero or negative values count as none.
        if (!Util.bigDecimalNullOrZeroOrMenorZero(dado.getValorPago()) || !Util.bigDecimalNullOrZeroOrMenorZero(dado.getValorBaixado())) {
            return new StatusExclusaoEventoFinanceiro(XorStringDecoderB.decode("") + documento
                    + XorStringDecoderB.decode(""), StatusExclusaoEventoFinanceiro.TipoMensagem.NEGACAO);
        }
        // A remessa already sent, or a nosso número from the bank, only asks the user to confirm.
        if (dado.isRemessaGerada() || !Util.stringNullOrEmpty(dado.getNossoNumero())) {
            return new StatusExclusaoEventoFinanceiro(XorStringDecoderB.decode("") + documento
                    + XorStringDecoderB.decode(""),
                    StatusExclusaoEventoFinanceiro.TipoMensagem.QUESTIONAMENTO);
        }
        // Siblings are checked with false, so the recursion stops one level down. Only a question
        // from a sibling is returned; a sibling that would be denied does not change this
        // document's answer.
        if (excluiDocumentosRecorrentes) {
            for (FinanceiroDado recorrente : buscarDocumentosRecorrentes(dado)) {
                StatusExclusaoEventoFinanceiro statusRecorrente = verificaSePodeExcluir(sessao, recorrente, false);
                if (statusRecorrente.getTipoMensagem() == StatusExclusaoEventoFinanceiro.TipoMensagem.QUESTIONAMENTO) {
                    return statusRecorrente;
                }
            }
        }
        // The empty status, with no message, frees the deletion.
        return status;
    }

    /**
     * Baixa (quitacao total ou parcial) dos documentos com os pagamentos informados: um evento de baixa com os documentos
     * como origem e um lancamento por pagamento como destino. O total pago menos juros e multa mais o desconto abate o
     * saldo dos documentos na ordem da lista; juros, multa e desconto ficam os de cada documento quando somam o total
     * informado, senao sao rateados pelo saldo de cada documento.
     * tipoOrigem/idOrigem identificam quem originou a baixa (1 = operacao de venda). Devolve os eventos gravados.
     */
    public List<EventoFinanceiro> efetuarBaixaDocumentosFinanceiro(Sessao sessao, TipoFinanceiro tipoFinanceiro,
            List<FinanceiroDado> documentos, List<PagamentoFinanceiro> pagamentos, BigDecimal desconto, BigDecimal juros,
            BigDecimal multa, LocalDate dataPagamento, LocalDate dataBaixa, String historico, String observacao,
            Long idPlanoContas, boolean planoContasPreenchido, Usuario usuario, Long idPlanoContasJuros,
            Long idPlanoContasMulta, Long idPlanoContasDesconto, TipoRateioCentroCusto tipoRateioJuros,
            List<CentroCustoRateio> rateiosJuros, TipoRateioCentroCusto tipoRateioMulta, List<CentroCustoRateio> rateiosMulta,
            TipoRateioCentroCusto tipoRateioDesconto, List<CentroCustoRateio> rateiosDesconto, int tipoOrigem, Long idOrigem)
            throws UnicoMensagemUsuarioException {
        // Delegates with a null surcharge plan account, which the other form then leaves unset on
        // the event.
        return efetuarBaixaDocumentosFinanceiro(sessao, tipoFinanceiro, documentos, pagamentos, desconto, juros, multa, dataPagamento,
                dataBaixa, historico, observacao, idPlanoContas, planoContasPreenchido, usuario, idPlanoContasJuros, idPlanoContasMulta,
                idPlanoContasDesconto, null, tipoRateioJuros, rateiosJuros, tipoRateioMulta, rateiosMulta, tipoRateioDesconto,
                rateiosDesconto, tipoOrigem, idOrigem);
    }

    /** Como a outra forma, com o plano de contas do acrescimo (idPlanoContasAcrescimo) informado a parte. */
    public List<EventoFinanceiro> efetuarBaixaDocumentosFinanceiro(Sessao sessao, TipoFinanceiro tipoFinanceiro,
            List<FinanceiroDado> documentos, List<PagamentoFinanceiro> pagamentos, BigDecimal desconto, BigDecimal juros,
            BigDecimal multa, LocalDate dataPagamento, LocalDate dataBaixa, String historico, String observacao,
            Long idPlanoContas, boolean planoContasPreenchido, Usuario usuario, Long idPlanoContasJuros,
            Long idPlanoContasMulta, Long idPlanoContasDesconto, Long idPlanoContasAcrescimo, TipoRateioCentroCusto tipoRateioJuros,
            List<CentroCustoRateio> rateiosJuros, TipoRateioCentroCusto tipoRateioMulta, List<CentroCustoRateio> rateiosMulta,
            TipoRateioCentroCusto tipoRateioDesconto, List<CentroCustoRateio> rateiosDesconto, int tipoOrigem, Long idOrigem)
            throws UnicoMensagemUsuarioException {
        List<EventoFinanceiro> eventos = new ArrayList<>();
        // If either list is null or empty, an empty list comes back and nothing is saved.
        if (Util.listNullOrEmpty(documentos) || Util.listNullOrEmpty(pagamentos)) {
            return eventos;
        }
        // An explicit user wins over the session user.
        Long idUsuario = usuario != null ? usuario.getId() : sessao.getIdUsuario();
        // Null discount, interest and fine become zero, because montaEventoBaixa compares and
        // subtracts them. The plan account goes through only when planoContasPreenchido is true.
        EventoFinanceiro evento = montaEventoBaixa(sessao, tipoFinanceiro, documentos, pagamentos, nulo(desconto), nulo(juros),
                nulo(multa), dataPagamento, dataBaixa, historico, planoContasPreenchido ? idPlanoContas : null, idUsuario,
                tipoOrigem, idOrigem);
        evento.setIdPlanoContasJuros(idPlanoContasJuros);
        evento.setIdPlanoContasMulta(idPlanoContasMulta);
        evento.setIdPlanoContasDesconto(idPlanoContasDesconto);
        // The surcharge plan and the discount rateios are set only when given. Interest and fine
        // rateios and the three plan accounts are always overwritten, even with null.
        if (idPlanoContasAcrescimo != null) {
            evento.setIdPlanoContasAcrescimo(idPlanoContasAcrescimo);
        }
        if (rateiosDesconto != null) {
            evento.setRateiosDesconto(rateiosDesconto);
        }
        evento.setRateiosJuros(rateiosJuros);
        evento.setRateiosMulta(rateiosMulta);
        // o tipo de cada rateio vai para o lancamento da baixa (FinanceiroDadoCommonRN.baixaFinanceiroDado)
        evento.setTipoRateioJuros(tipoRateioJuros);
        evento.setTipoRateioMulta(tipoRateioMulta);
        evento.setTipoRateioDesconto(tipoRateioDesconto);
        evento.setObservacaoRecibo(observacao);
        // The id grava returns is written back to the event. The list always holds exactly this
        // one event.
        Long idEvento = EventoFinanceiroCommonRN.getInstance().grava(evento, false, sessao);
        evento.setId(idEvento);
        eventos.add(evento);
        return eventos;
    }

    /** Baixa dos documentos pagos identificados na conciliacao de recebimentos (credito na conta do pagamento). */
    public void baixarDocumentosFinanceiroPorConciliacaoRecebimento(Sessao sessao, List<FinanceiroDado> documentos,
            List<PagamentoFinanceiro> pagamentos, LocalDate dataBaixa, Long idPlanoContas, Long idEntidade, Long idConciliacao)
            throws UnicoMensagemUsuarioException {
        if (Util.listNullOrEmpty(documentos) || Util.listNullOrEmpty(pagamentos)) {
            return;
        }
        // The type comes from the first document, with RECEBER as the fallback passed to
        // EnumUtils.
        TipoFinanceiro tipo = EnumUtils.getPorId(TipoFinanceiro.class, documentos.get(0).getTipo(), TipoFinanceiro.RECEBER);
        // This call has no discount, interest or fine, and both dates are dataBaixa. The history
        // is a fixed text plus the conciliation id or an empty string, with origin type 0 and no
        // origin id.
        EventoFinanceiro evento = montaEventoBaixa(sessao, tipo, documentos, pagamentos, BigDecimal.ZERO, BigDecimal.ZERO,
                BigDecimal.ZERO, dataBaixa, dataBaixa, XorStringDecoderB.decode("") + (idConciliacao == null ? "" : idConciliacao),
                idPlanoContas, sessao.getIdUsuario(), 0, null);
        // A non-zero entity replaces the one montaEventoBaixa took from the first document.
        if (!Util.longNullOuZero(idEntidade)) {
            evento.setIdEntidade(idEntidade);
        }
        evento.setLancamentoAutomatico(true);
        EventoFinanceiroCommonRN.getInstance().grava(evento, false, sessao);
    }

    private static BigDecimal nulo(BigDecimal valor) {
        return valor == null ? BigDecimal.ZERO : valor;
    }

    private EventoFinanceiro montaEventoBaixa(Sessao sessao, TipoFinanceiro tipoFinanceiro, List<FinanceiroDado> documentos,
            List<PagamentoFinanceiro> pagamentos, BigDecimal desconto, BigDecimal juros, BigDecimal multa,
            LocalDate dataPagamento, LocalDate dataBaixa, String historico, Long idPlanoContas, Long idUsuario,
            int tipoOrigem, Long idOrigem) throws UnicoMensagemUsuarioException {
        // A missing payment date falls back to today, and a missing write-off date to the payment
        // date.
        LocalDate pagamentoData = dataPagamento != null ? dataPagamento : DataHoraFactory.getData();
        LocalDate baixaData = dataBaixa != null ? dataBaixa : pagamentoData;
        TipoFinanceiro tipo = tipoFinanceiro != null ? tipoFinanceiro : TipoFinanceiro.RECEBER;

        BigDecimal totalPago = BigDecimal.ZERO;
        for (PagamentoFinanceiro pagamento : pagamentos) {
            // Null payment values count as zero in the total.
            totalPago = totalPago.add(nulo(pagamento.getValor()));
        }
        BigDecimal totalSaldo = BigDecimal.ZERO;
        BigDecimal jurosProprios = BigDecimal.ZERO;
        BigDecimal multaPropria = BigDecimal.ZERO;
        BigDecimal descontoProprio = BigDecimal.ZERO;
        for (FinanceiroDado documento : documentos) {
            // Per-document interest, fine and discount are added up so they can be compared with
            // the totals the caller passed.
            totalSaldo = totalSaldo.add(saldoDe(documento));
            jurosProprios = jurosProprios.add(nulo(documento.getJuros()));
            multaPropria = multaPropria.add(nulo(documento.getMulta()));
            descontoProprio = descontoProprio.add(nulo(documento.getDesconto()));
        }
        // os valores de cada titulo (a tela de baixa os calcula por titulo) ficam quando somam o total informado
        boolean manterJuros = jurosProprios.compareTo(juros) == 0;
        boolean manterMulta = multaPropria.compareTo(multa) == 0;
        boolean manterDesconto = descontoProprio.compareTo(desconto) == 0;
        // principal abatido: o pago sem juros e multa, mais o desconto concedido
        BigDecimal principal = totalPago.subtract(juros).subtract(multa).add(desconto);
        StringBuilder numeros = new StringBuilder();
        BigDecimal jurosRateado = BigDecimal.ZERO;
        BigDecimal multaRateada = BigDecimal.ZERO;
        BigDecimal descontoRateado = BigDecimal.ZERO;
        for (int i = 0; i < documentos.size(); i++) {
            FinanceiroDado documento = documentos.get(i);
            BigDecimal saldo = saldoDe(documento);
            boolean ultimo = i == documentos.size() - 1;
            // Each document's share of the total saldo, to 10 decimals. A zero total gives
            // fraction 0, so earlier documents get nothing and the last takes the whole amount.
            BigDecimal fracao = totalSaldo.signum() == 0 ? BigDecimal.ZERO
                    : saldo.divide(totalSaldo, 10, java.math.RoundingMode.HALF_EVEN);
            // Each document except the last gets its share rounded to cents, and the last takes
            // what is left, so the shares add up exactly. Interest 10 over saldos 1 and 2 gives
            // 3.33, then 10 - 3.33 = 6.67.
            BigDecimal jurosDoc = manterJuros ? nulo(documento.getJuros()) : ultimo ? juros.subtract(jurosRateado)
                    : juros.multiply(fracao).setScale(2, java.math.RoundingMode.HALF_EVEN);
            BigDecimal multaDoc = manterMulta ? nulo(documento.getMulta()) : ultimo ? multa.subtract(multaRateada)
                    : multa.multiply(fracao).setScale(2, java.math.RoundingMode.HALF_EVEN);
            BigDecimal descontoDoc = manterDesconto ? nulo(documento.getDesconto()) : ultimo ? desconto.subtract(descontoRateado)
                    : desconto.multiply(fracao).setScale(2, java.math.RoundingMode.HALF_EVEN);
            jurosRateado = jurosRateado.add(jurosDoc);
            multaRateada = multaRateada.add(multaDoc);
            descontoRateado = descontoRateado.add(descontoDoc);

            // Principal is used up in list order, clamped to each saldo and never negative: 105
            // over saldos 60 and 60 abates 60, then 45.
            BigDecimal abatido = principal.min(saldo).max(BigDecimal.ZERO);
            principal = principal.subtract(abatido);
            // o valor pago nao inclui o desconto concedido e inclui juros e multa (a baixa os soma ao saldo como encargos)
            BigDecimal pago = abatido.subtract(descontoDoc).max(BigDecimal.ZERO).add(jurosDoc).add(multaDoc);
            documento.setValorPago(pago);
            documento.setDesconto(descontoDoc);
            documento.setJuros(jurosDoc);
            documento.setMulta(multaDoc);
            documento.setPagamento(pagamentoData);
            // setBaixa2 takes the write-off date; the launches below also set setBaixa to today.
            documento.setBaixa2(baixaData);
            // Verification flags are switched off before the event saves the documents, as
            // everywhere in this class.
            documento.setVerificaFinanceiroCliente(false);
            documento.setVerificaNumeroDocumento(false);
            if (numeros.length() > 0) {
                // A fixed separator goes between the document numbers gathered for the history.
                numeros.append(XorStringDecoderB.decode(""));
            }
            numeros.append(documento.getDocumento() == null ? "" : documento.getDocumento().trim());
        }

        FinanceiroDado primeiro = documentos.get(0);
        // An explicit history wins. Otherwise a fixed prefix is chosen by payable or receivable
        // type and followed by the joined numbers.
        String historicoEvento = !Util.stringNullOrEmpty(historico) ? historico
                : (tipo == TipoFinanceiro.PAGAR ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("")) + numeros;

        // The event value is the total paid, interest and fine included. Entity and branch come
        // from the first document, with the session branch as fallback.
        EventoFinanceiro evento = new EventoFinanceiro(DataHoraFactory.getDataHora(), pagamentoData, historicoEvento,
                tipoOrigem, totalPago, primeiro.getIdEntidade(), StatusEvento.NORMAL.getId(), idOrigem, idUsuario, tipo.getId(),
                TipoEventoFinanceiro.BAIXA.getId());
        evento.setTipoOrigem(tipoOrigem);
        evento.setIdOrigem(idOrigem);
        evento.setIdFilial(primeiro.getIdFilial() != null ? primeiro.getIdFilial() : sessao.getIdFilial());
        // The origin list is a copy because exchange documents are appended to it below, and the
        // caller's list must stay as it was.
        evento.setListaDocumentos(new ArrayList<>(documentos));

        List<FinanceiroDado> destinos = new ArrayList<>();
        List<FinanceiroDado> lancamentos = new ArrayList<>();
        for (PagamentoFinanceiro pagamento : pagamentos) {
            // Payments with a null or zero value produce no launch and no new document.
            if (nulo(pagamento.getValor()).signum() == 0) {
                continue;
            }
            TipoDocumentoFinanceiro tipoDocumento = CacheSistema.getInstance().getTipoDocumentoFinanceiro(pagamento.getIdFormaPagamento());
            // An unknown payment form stops the settlement with a message naming the id. Nothing
            // has been saved yet, but the documents were already changed in memory.
            if (tipoDocumento == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + pagamento.getIdFormaPagamento() + XorStringDecoderB.decode(""));
            }
            FinanceiroDado lancamento = new FinanceiroDado();
            lancamento.setTipo(tipo.getId());
            // a gravacao do evento le a origem de cada destino (lancamento no caixa, inclusao do documento)
            lancamento.setTipoOrigem(tipoOrigem);
            lancamento.setTipoDocumento(tipoDocumento);
            lancamento.setValor(pagamento.getValor());
            // The payment's entity and branch win when they are non-zero; otherwise the first
            // document's entity and the event's branch are used.
            lancamento.setIdEntidade(!Util.longNullOuZero(pagamento.getIdEntidade()) ? pagamento.getIdEntidade() : primeiro.getIdEntidade());
            lancamento.setIdFilial(!Util.longNullOuZero(pagamento.getIdFilial()) ? pagamento.getIdFilial() : evento.getIdFilial());
            // Without a payment document number, the launch takes the joined document numbers.
            lancamento.setDocumento(!Util.stringNullOrEmpty(pagamento.getDocumento()) ? pagamento.getDocumento() : numeros.toString());
            lancamento.setHistorico(historicoEvento);
            lancamento.setEmissao(pagamento.getEmissao() != null ? pagamento.getEmissao() : pagamentoData);
            lancamento.setEntrada(lancamento.getEmissao());
            // Missing emission and due dates fall back to the payment date, and entry always
            // equals emission.
            lancamento.setVencimento(pagamento.getVencimento() != null ? pagamento.getVencimento() : pagamentoData);
            lancamento.setPagamento(pagamentoData);
            lancamento.setBaixa(DataHoraFactory.getData());
            lancamento.setBaixa2(baixaData);
            lancamento.setIdUsuario(idUsuario);
            lancamento.setIdContaCorrenteOrigemDestino(pagamento.getIdDestino());
            // The plan account is the one passed in, or else the first document's accounting code.
            lancamento.setIdCodigoContabil(idPlanoContas != null ? idPlanoContas : primeiro.getIdCodigoContabil());
            lancamento.setVerificaFinanceiroCliente(false);
            lancamento.setVerificaNumeroDocumento(false);
            lancamento.setVerificaDataEntrada(false);
            // cartao, portador e dados do cheque informados na tela de baixa
            lancamento.setIdAdministradora(pagamento.getIdAdministradora());
            lancamento.setIdBandeira(pagamento.getIdBandeira());
            lancamento.setIdPortador(pagamento.getIdPortador());
            lancamento.setEmitente(pagamento.getEmitente());
            lancamento.setCnpjCpfEmitente(pagamento.getCnpjCpf());
            lancamento.setAgencia(pagamento.getAgencia());
            lancamento.setNumeroContaCorrente(pagamento.getConta());
            // o destino do cheque e o banco (a conta, no cheque proprio a pagar), como a tela o lista
            if (tipoDocumento.getAcao() != null && tipoDocumento.getAcao().in(TipoAcaoFinanceiro.CHEQUE, TipoAcaoFinanceiro.CHEQUE_TERCEIRO)) {
                lancamento.setIdBanco(pagamento.getIdDestino());
                lancamento.setNumeroCheque(pagamento.getDocumento());
            }
            // o credito de devolucao usado: pela nota do documento da devolucao (saldo no financeiro) ou pelo codigo informado
            if (TipoAcaoFinanceiro.DEVOLUCAO.equals(tipoDocumento.getAcao())) {
                // A payment linked to an invoice finds the return by that invoice. Otherwise the
                // document text becomes a code and is searched in the session branch. If nothing
                // is found, the launch keeps a null return id.
                Devolucao devolucao = pagamento.getIdNotaFiscal() != null
                        ? DevolucaoRN.getInstance().buscarPorIdNotaFiscal(pagamento.getIdNotaFiscal())
                        : DevolucaoRN.getInstance().buscarPorCodigo(Util.string2long(pagamento.getDocumento()), sessao.getIdFilial());
                lancamento.setIdDevolucao(devolucao != null ? devolucao.getId() : null);
            }
            // Each launch goes into both lists. destinos also collects the new payables, while
            // lancamentos keeps only payments, which is what repartePagoPorAcao walks.
            destinos.add(lancamento);
            lancamentos.add(lancamento);
            // documentos da troca/endosso (ou do credito de devolucao) que o pagamento quita, com o valor pago que a tela deu a cada um
            if (pagamento.getDocumentosTrocaEndosso() != null) {
                // Exchange documents join the event's copied origin list, so the event settles
                // them together with the chosen documents.
                evento.getListaDocumentos().addAll(pagamento.getDocumentosTrocaEndosso());
            }
            if (TipoAcaoFinanceiro.TROCA_ENDOSSO.equals(tipoDocumento.getAcao())) {
                evento.setTrocaEndosso(true);
                evento.setEventoGravadoTrocaEndosso(true);
            }
            // o que o pagamento excede (novo documento) fica a pagar a pessoa, no tipo escolhido na tela (propriedade 988)
            TipoDocumentoFinanceiro tipoNovoDocumento;
            // A payable for the excess is made only when the payment is flagged, its value is
            // positive, and property 988 of the session branch resolves to a document type.
            // Otherwise no document is created for the excess.
            if (pagamento.isNovoDocumento() && nulo(pagamento.getValorNovoDocumento()).signum() > 0
                    && (tipoNovoDocumento = CacheSistema.getInstance().getTipoDocumentoFinanceiro(
                            PropriedadeRN.getInstance().getPropriedadeLong(sessao.getFilial(), 988))) != null) {
                FinanceiroDado novoDocumento = new FinanceiroDado();
                // The new document is always PAGAR, whatever the settlement type, and it is
                // issued, entered and due on the payment date.
                novoDocumento.setTipo(TipoFinanceiro.PAGAR.getId());
                novoDocumento.setTipoOrigem(tipoOrigem);
                novoDocumento.setTipoDocumento(tipoNovoDocumento);
                novoDocumento.setValor(pagamento.getValorNovoDocumento());
                novoDocumento.setIdEntidade(lancamento.getIdEntidade());
                novoDocumento.setIdFilial(lancamento.getIdFilial());
                novoDocumento.setDocumento(lancamento.getDocumento());
                novoDocumento.setHistorico(historicoEvento);
                novoDocumento.setEmissao(pagamentoData);
                novoDocumento.setEntrada(pagamentoData);
                novoDocumento.setVencimento(pagamentoData);
                novoDocumento.setIdUsuario(idUsuario);
                novoDocumento.setVerificaFinanceiroCliente(false);
                novoDocumento.setVerificaNumeroDocumento(false);
                novoDocumento.setVerificaDataEntrada(false);
                destinos.add(novoDocumento);
            }
        }
        // This must run after every document got its paid value above and every launch was built,
        // because it reads those values and then resets them.
        repartePagoPorAcao(documentos, lancamentos);
        evento.setListaDestinos(destinos);
        return evento;
    }

    /**
     * Reparte o pago de cada documento pelos lancamentos dos pagamentos, na ordem, pela acao de cada um (como
     * ProcessaRecebimento): cheque, cartao, carteira digital e novo documento o substituem, a devolucao abate como
     * devolucao e a forma de baixa como baixado; o restante fica pago.
     */
    static void repartePagoPorAcao(List<FinanceiroDado> documentos, List<FinanceiroDado> lancamentos) {
        // Each launch starts with its full value as remaining capacity, which is used up across
        // documents in order.
        BigDecimal[] restantes = new BigDecimal[lancamentos.size()];
        for (int i = 0; i < restantes.length; i++) {
            restantes[i] = nulo(lancamentos.get(i).getValor());
        }
        for (FinanceiroDado documento : documentos) {
            // The paid value set by montaEventoBaixa is the amount this document must spread; the
            // fields are then reset to rebuild it.
            BigDecimal considerado = documento.getValorPago();
            documento.setValorPago(BigDecimal.ZERO);
            documento.setValorSubstituido(BigDecimal.ZERO);
            documento.setDevolucao(BigDecimal.ZERO);
            documento.setValorBaixado(BigDecimal.ZERO);
            // Each document draws on the launches in order until its amount is covered. With
            // documents of 62 and 50, a cheque launch of 80 and a launch of 40 whose action is not
            // listed: the first takes 62 from the cheque as substituted; the second takes 18 more
            // as substituted and 32 as paid.
            for (int i = 0; i < restantes.length && considerado.signum() > 0; i++) {
                BigDecimal parte = restantes[i].min(considerado);
                if (parte.signum() <= 0) {
                    continue;
                }
                // The document type is never null here, because montaEventoBaixa throws before it
                // builds a launch without one.
                TipoAcaoFinanceiro acao = lancamentos.get(i).getTipoDocumento().getAcao();
                if (acao != null && acao.in(TipoAcaoFinanceiro.RECEBER, TipoAcaoFinanceiro.CARTEIRA_DIGITAL,
                        TipoAcaoFinanceiro.RECEBER_CARTAO_DEBITO, TipoAcaoFinanceiro.RECEBER_CARTAO_CREDITO, TipoAcaoFinanceiro.CHEQUE,
                        TipoAcaoFinanceiro.CHEQUE_TERCEIRO)) {
                    documento.setValorSubstituido(documento.getValorSubstituido().add(parte));
                } else if (TipoAcaoFinanceiro.DEVOLUCAO.equals(acao)) {
                    documento.setDevolucao(documento.getDevolucao().add(parte));
                } else if (TipoAcaoFinanceiro.BAIXA.equals(acao)) {
                    documento.setValorBaixado(documento.getValorBaixado().add(parte));
                } else {
                    documento.setValorPago(documento.getValorPago().add(parte));
                }
                restantes[i] = restantes[i].subtract(parte);
                considerado = considerado.subtract(parte);
            }
            // Whatever no launch covered stays as paid, for example when the launches add up to
            // less than the documents.
            documento.setValorPago(documento.getValorPago().add(considerado));
        }
    }

    private static BigDecimal saldoDe(FinanceiroDado documento) {
        // The saldo is used when set, then the value, then zero, so a new document without a saldo
        // counts at full value.
        if (documento.getSaldo() != null) {
            return documento.getSaldo();
        }
        return documento.getValor() == null ? BigDecimal.ZERO : documento.getValor();
    }

    /**
     * Troca (endosso) dos documentos em aberto de uma origem pelos documentos novos gerados para a mesma pessoa: um evento de
     * baixa abate dos dois lados o valor compensado (o menor dos dois saldos). O que os documentos novos excederem o saldo da
     * origem fica como documento em aberto do tipo informado (adiantamento) para a pessoa, com origem em idDestino.
     */
    public void baixaDocumentoPorTrocaEndosso(Sessao sessao, Long idPessoa, int tipoOrigem, List<FinanceiroDado> documentosOrigem,
            List<FinanceiroDado> documentosNovos, Usuario usuario, TipoDocumentoFinanceiro tipoDocumento, Long idDestino)
            throws UnicoMensagemUsuarioException {
        // Without new documents nothing is compensated and no event is saved.
        if (Util.listNullOrEmpty(documentosNovos)) {
            return;
        }
        List<FinanceiroDado> origens = new ArrayList<>();
        if (documentosOrigem != null) {
            for (FinanceiroDado documento : documentosOrigem) {
                // Only open origin documents with a positive saldo take part; the rest are
                // ignored.
                if (StatusDocumentoFinanceiro.ABERTO.getId().equals(documento.getStatus()) && saldoDe(documento).signum() > 0) {
                    origens.add(documento);
                }
            }
        }
        BigDecimal totalOrigem = BigDecimal.ZERO;
        for (FinanceiroDado documento : origens) {
            totalOrigem = totalOrigem.add(saldoDe(documento));
        }
        BigDecimal totalNovos = BigDecimal.ZERO;
        for (FinanceiroDado documento : documentosNovos) {
            totalNovos = totalNovos.add(saldoDe(documento));
        }
        // The compensated amount is the smaller total: an origin of 100 against new documents of
        // 130 compensates 100 and leaves 30.
        BigDecimal compensado = totalOrigem.min(totalNovos);
        Long idUsuario = usuario != null ? usuario.getId() : sessao.getIdUsuario();
        LocalDate hoje = DataHoraFactory.getData();

        List<FinanceiroDado> baixados = new ArrayList<>();
        abateSaldo(origens, compensado, hoje, baixados);
        // With a type given, the new documents are abated by their full total and the 30 excess
        // becomes the advance below. Without one, they are abated only by the compensated 100, so
        // 30 stays open on them.
        abateSaldo(documentosNovos, tipoDocumento != null ? totalNovos : compensado, hoje, baixados);

        FinanceiroDado primeiro = documentosNovos.get(0);
        // The event value is the compensated amount. The first new document supplies history, type
        // and branch, and idDestino is stored as the origin id.
        EventoFinanceiro evento = new EventoFinanceiro(DataHoraFactory.getDataHora(), hoje, primeiro.getHistorico(), tipoOrigem,
                compensado, idPessoa, StatusEvento.NORMAL.getId(), idDestino, idUsuario, primeiro.getTipo(),
                TipoEventoFinanceiro.BAIXA.getId());
        evento.setTipoOrigem(tipoOrigem);
        evento.setIdOrigem(idDestino);
        evento.setIdFilial(primeiro.getIdFilial() != null ? primeiro.getIdFilial() : sessao.getIdFilial());
        evento.setListaDocumentos(baixados);
        evento.setTrocaEndosso(true);
        evento.setEventoGravadoTrocaEndosso(true);

        List<FinanceiroDado> destinos = new ArrayList<>();
        BigDecimal diferenca = totalNovos.subtract(compensado);
        // An advance is created only with a type and a positive difference.
        if (diferenca.signum() > 0 && tipoDocumento != null) {
            FinanceiroDado adiantamento = new FinanceiroDado();
            adiantamento.setTipo(primeiro.getTipo());
            adiantamento.setTipoDocumento(tipoDocumento);
            adiantamento.setTipoOrigem(tipoOrigem);
            adiantamento.setIdEntidade(idPessoa);
            adiantamento.setIdFilial(evento.getIdFilial());
            adiantamento.setDocumento(primeiro.getDocumento());
            adiantamento.setHistorico(primeiro.getHistorico());
            adiantamento.setEmissao(hoje);
            adiantamento.setEntrada(hoje);
            adiantamento.setVencimento(hoje);
            // The advance is recorded as open with its whole difference as saldo and nothing paid.
            adiantamento.setRegistro(DataHoraFactory.getDataHora());
            adiantamento.setValor(diferenca);
            adiantamento.setSaldo(diferenca);
            adiantamento.setValorPagoRecebido(BigDecimal.ZERO);
            adiantamento.setStatus(StatusDocumentoFinanceiro.ABERTO.getId());
            adiantamento.setIdCodigoContabil(primeiro.getIdCodigoContabil());
            adiantamento.setIdUsuario(idUsuario);
            adiantamento.setVerificaFinanceiroCliente(false);
            adiantamento.setVerificaNumeroDocumento(false);
            destinos.add(adiantamento);
        }
        evento.setListaDestinos(destinos);
        // The event is saved only if some document was abated or an advance was created.
        if (!baixados.isEmpty() || !destinos.isEmpty()) {
            EventoFinanceiroCommonRN.getInstance().grava(evento, false, sessao);
        }
    }

    /**
     * Ids dos documentos a receber em aberto da conta corrente que ainda aguardam o envio ao banco como boleto online
     * (cobrança online pendente).
     */
    public List<Long> buscarIdsDocumentosPendentesParaRemessa(Sessao sessao, Long idContaCorrente) {
        List<Long> ids = new ArrayList<>();
        if (idContaCorrente == null) {
            return ids;
        }
        // Four equality filters: the account, online status PENDENTE, the open status and the
        // receivable type.
        for (FinanceiroDado documento : getDao().buscarLista(
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idContaCorrente),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusCobrancaOnline.PENDENTE.getId()),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusDocumentoFinanceiro.ABERTO.getId()),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoFinanceiro.RECEBER.getId()))) {
            ids.add(documento.getId());
        }
        return ids;
    }

    public void atualizaDadosBoletoFinanceiro(BancoOnlineRetorno retorno) throws UnicoMensagemUsuarioException {
        // By default the nosso número returned by the bank is written to the documents.
        atualizaDadosBoletoFinanceiro(retorno, true);
    }

    /**
     * Grava nos documentos (identificados pelo id enviado como identificação do boleto na empresa) o que o banco devolveu
     * para cada boleto: a situação da cobrança online, o QR code, o id da cobrança no parceiro e, com retornoNossoNumero,
     * o nosso número gerado pelo banco.
     */
    public void atualizaDadosBoletoFinanceiro(BancoOnlineRetorno retorno, boolean retornoNossoNumero) throws UnicoMensagemUsuarioException {
        if (retorno == null || Util.listNullOrEmpty(retorno.getBoletos())) {
            return;
        }
        // The session comes from the global Contexto, not from a parameter, so a session must be
        // active when this runs.
        Sessao sessao = Contexto.getInstance().getSessao();
        for (BancoOnlineRetornoBoleto boleto : retorno.getBoletos()) {
            String identificacao = boleto.getIdentificacaoBoletoEmpresa();
            // The identification is read as a document id, so empty or non-numeric values are
            // skipped.
            if (Util.stringNullOrEmpty(identificacao) || !Util.isApenasNumeros(identificacao.trim())) {
                continue;
            }
            FinanceiroDado documento = buscarPorId(Long.valueOf(identificacao.trim()));
            if (documento == null) {
                continue;
            }
            // The online status is written even for failed boletos; the other fields are written
            // only on success.
            if (boleto.getStatusCobrancaOnline() != null) {
                documento.setStatusCobrancaOnline(boleto.getStatusCobrancaOnline());
            }
            if (boleto.isSucesso()) {
                if (retornoNossoNumero && !Util.stringNullOrEmpty(boleto.getNossoNumero())) {
                    documento.setNossoNumero(boleto.getNossoNumero());
                    documento.setDvNossoNumero(boleto.getDigitoNossoNumero());
                }
                if (!Util.stringNullOrEmpty(boleto.getQrCode())) {
                    documento.setUrlQrCode(boleto.getQrCode());
                }
                if (!Util.stringNullOrEmpty(boleto.getReferenciaParceiro())) {
                    documento.setReferenciaParceiro(boleto.getReferenciaParceiro());
                }
                // Success marks the remessa as sent, which makes verificaSePodeExcluir ask before
                // a deletion.
                documento.setRemessaGerada(true);
            }
            documento.setVerificaFinanceiroCliente(false);
            documento.setVerificaNumeroDocumento(false);
            // Every matched document is saved, whether or not the bank reported success.
            alterar(documento, sessao);
        }
    }

    /**
     * Documentos a receber em aberto gerados pelas notas fiscais informadas (parcelas para emissão de boleto).
     */
    public List<FinanceiroDado> buscarBoletosNotasFiscais(List<Long> idsNotasFiscais) {
        List<FinanceiroDado> documentos = new ArrayList<>();
        if (Util.listNullOrEmpty(idsNotasFiscais)) {
            return documentos;
        }
        // Invoice ids are matched as a set with CONTIDO_EM and the results are ordered; only open
        // receivables come back.
        for (FinanceiroDado documento : getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")),
                new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsNotasFiscais.toArray()),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusDocumentoFinanceiro.ABERTO.getId()),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoFinanceiro.RECEBER.getId()))) {
            documentos.add(documento);
        }
        return documentos;
    }

    /** Abate o valor dos saldos dos documentos, na ordem da lista, juntando em baixados os que foram tocados. */
    private static void abateSaldo(List<FinanceiroDado> documentos, BigDecimal valor, LocalDate data, List<FinanceiroDado> baixados) {
        BigDecimal restante = valor;
        for (FinanceiroDado documento : documentos) {
            // Abating stops once the amount is used up. Documents with a zero saldo are skipped
            // and left out of baixados.
            if (restante.signum() <= 0) {
                break;
            }
            BigDecimal abatido = restante.min(saldoDe(documento));
            if (abatido.signum() <= 0) {
                continue;
            }
            restante = restante.subtract(abatido);
            // The paid value is overwritten with the abated part, and interest, fine and discount
            // are cleared for the event.
            documento.setValorPago(abatido);
            documento.setDesconto(BigDecimal.ZERO);
            documento.setJuros(BigDecimal.ZERO);
            documento.setMulta(BigDecimal.ZERO);
            documento.setPagamento(data);
            documento.setBaixa2(data);
            documento.setVerificaFinanceiroCliente(false);
            documento.setVerificaNumeroDocumento(false);
            baixados.add(documento);
        }
    }

    /**
     * Grava nos documentos a receber da venda (operacao) o vendedor e a comissao sobre a quitacao, rateada pelo valor de
     * cada documento (valor original e saldo da comissao).
     */
    public void atualizaComissaoQuitacaoDocumentos(Sessao sessao, Operacao operacao, CacheLocal cacheLocal) throws UnicoMensagemUsuarioException {
        if (operacao == null || operacao.getId() == null) {
            return;
        }
        // ComissaoVendedorRN returns representatives and percentages in a map under fixed keys,
        // and the casts fail if other types are stored there.
        java.util.HashMap<String, Object> valores = br.telnerio.commons.modulo.comissao.regranegocio.ComissaoVendedorRN.getInstance()
                .buscarValorComissaoQuitacaoOperacao(sessao, operacao.getId(), cacheLocal);
        // The arguments are, in order: first representative, first percentage, second
        // representative, second percentage.
        aplicaComissaoQuitacao(sessao, buscarListaPorIdOrigemTipoOrigem(TIPO_ORIGEM_OPERACAO, operacao.getId()),
                (Long) valores.get(XorStringDecoderB.decode("")), (BigDecimal) valores.get(XorStringDecoderB.decode("")),
                (Long) valores.get(XorStringDecoderB.decode("")), (BigDecimal) valores.get(XorStringDecoderB.decode("")));
    }

    /** Grava nos documentos da nota fiscal os representantes e o percentual de comissao sobre a quitacao da nota. */
    public void atualizaComissaoQuitacaoDocumentos(Sessao sessao, NotaFiscal notaFiscal, CacheLocal cacheLocal) throws UnicoMensagemUsuarioException {
        if (notaFiscal == null || notaFiscal.getId() == null) {
            return;
        }
        BigDecimal percentual = notaFiscal.getPercentualComissaoQuitacao();
        Long idRepresentante2 = notaFiscal.getIdRepresentante2();
        BigDecimal percentual2 = Util.longNullOuZero(idRepresentante2) ? null : notaFiscal.getPercentualComissaoQuitacao2();
        List<br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem> itens = notaFiscal.getNotaFiscalItens();
        // Item data is used only when the first percentage is missing, or a second representative
        // has no percentage. Items are loaded from NotaFiscalItemCommonRN when the invoice carries
        // none, and the whole step is skipped if there are still none.
        if ((Util.bigDecimalNullOrZero(percentual) || !Util.longNullOuZero(idRepresentante2) && Util.bigDecimalNullOrZero(percentual2))
                && !Util.listNullOrEmpty(itens = Util.listNullOrEmpty(itens)
                        ? br.telnerio.commons.domain.regranegocio.NotaFiscalItemCommonRN.getInstance().buscarListaByIdNotaFiscal(notaFiscal.getId()) : itens)) {
            BigDecimal total = BigDecimal.ZERO;
            BigDecimal comissao = BigDecimal.ZERO;
            BigDecimal comissao2 = BigDecimal.ZERO;
            for (br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem item : itens) {
                BigDecimal totalItem = item.getTotal() == null ? BigDecimal.ZERO : item.getTotal();
                total = total.add(totalItem);
                if (item.getComissaoQuitacao() != null) {
                    // Each item adds its total times its rate, forming a weighted sum.
                    comissao = comissao.add(totalItem.multiply(item.getComissaoQuitacao()));
                }
                br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItemComissao comissaoItem2 = br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemComissaoRN
                        .getInstance().buscarNaListaDoItem(item, idRepresentante2);
                if (comissaoItem2 != null && comissaoItem2.getComissaoQuitacao() != null) {
                    comissao2 = comissao2.add(totalItem.multiply(comissaoItem2.getComissaoQuitacao()));
                }
            }
            if (Util.bigDecimalNullOrZero(percentual)) {
                // Weighted average to 4 decimals: items of 100 at 5 and 300 at 1 give (500 + 300)
                // / 400 = 2.0000.
                percentual = total.signum() == 0 ? BigDecimal.ZERO : comissao.divide(total, 4, java.math.RoundingMode.HALF_EVEN);
            }
            if (!Util.longNullOuZero(idRepresentante2) && Util.bigDecimalNullOrZero(percentual2)) {
                percentual2 = total.signum() == 0 ? BigDecimal.ZERO : comissao2.divide(total, 4, java.math.RoundingMode.HALF_EVEN);
            }
        }
        // These are the documents originated by the invoice (type 2); the first representative
        // comes from the invoice unchanged.
        aplicaComissaoQuitacao(sessao, buscarListaPorIdOrigemTipoOrigem(TIPO_ORIGEM_NOTA_FISCAL, notaFiscal.getId()),
                notaFiscal.getIdRepresentante(), percentual, idRepresentante2, percentual2);
    }

    private void aplicaComissaoQuitacao(Sessao sessao, List<FinanceiroDado> documentos, Long idRepresentante,
            BigDecimal percentual, Long idRepresentante2, BigDecimal percentual2) throws UnicoMensagemUsuarioException {
        if (Util.listNullOrEmpty(documentos)) {
            return;
        }
        for (FinanceiroDado documento : documentos) {
            BigDecimal valor = documento.getValor() == null ? BigDecimal.ZERO : documento.getValor();
            // The commission is value times percentage over 100, to cents: 250.00 at 2.0000 gives
            // 5.00. A null percentage gives zero.
            BigDecimal comissao = percentual == null ? BigDecimal.ZERO
                    : valor.multiply(percentual).divide(new BigDecimal(100), 2, java.math.RoundingMode.HALF_EVEN);
            documento.setIdRepresentante(idRepresentante);
            documento.setPercentualComissaoQuitacao(percentual);
            documento.setValorOriginalComissao(comissao);
            // o saldo e o que falta gerar: as comissoes ja geradas pelas baixas ficam fora dele (como FinanceiroDadoCommonRN.gravar na alteracao)
            documento.setSaldoComissao(Util.longNullOuZero(idRepresentante) ? comissao : comissao.subtract(ComissaoVendedorCommonRN.getInstance().buscarValorComissaoJaGeradaPorDocumento(documento.getId(), idRepresentante)));
            // The second representative's fields are touched only when either value is set;
            // otherwise they keep what was stored.
            if (idRepresentante2 != null || percentual2 != null) {
                BigDecimal comissao2 = percentual2 == null ? BigDecimal.ZERO
                        : valor.multiply(percentual2).divide(new BigDecimal(100), 2, java.math.RoundingMode.HALF_EVEN);
                documento.setIdRepresentante2(idRepresentante2);
                documento.setPercentualComissaoQuitacao2(percentual2);
                documento.setValorOriginalComissao2(comissao2);
                documento.setSaldoComissao2(Util.longNullOuZero(idRepresentante2) ? comissao2 : comissao2.subtract(ComissaoVendedorCommonRN.getInstance().buscarValorComissaoJaGeradaPorDocumento(documento.getId(), idRepresentante2)));
            }
            documento.setVerificaFinanceiroCliente(false);
            documento.setVerificaNumeroDocumento(false);
            // Each document is saved separately, so a failure leaves the earlier ones already
            // altered.
            alterar(documento, sessao);
        }
    }

    /** Como a outra forma, na filial da sessao e com a carteira digital da propria transacao. */
    public void geraFinanceiroTransacaoFinanceira(Sessao sessao, TransacaoFinanceira transacao, Long idContaCorrente, int parcelas,
            boolean baixar) throws UnicoMensagemUsuarioException {
        // Delegates with the session branch and the transaction's own wallet administrator, or
        // null when the transaction is null.
        geraFinanceiroTransacaoFinanceira(sessao, sessao.getIdFilial(), transacao, idContaCorrente,
                transacao == null ? null : transacao.getIdAdmCarteiraDigital(), parcelas, baixar);
    }

    /**
     * Titulos a receber da transacao financeira (e-commerce/carteira digital): um evento de cadastro com uma parcela por
     * mes (parcelas menor que 1 usa as parcelas da transacao, no minimo uma), com origem na transacao. O evento fica
     * gravado na transacao. Os titulos ficam em aberto: quem os liquida e o retorno bancario que os gera
     * (ArquivoRetornoCommonRN, com baixar), pela ocorrencia, que tambem liga a transacao ao evento da baixa.
     */
    public void geraFinanceiroTransacaoFinanceira(Sessao sessao, Long idFilial, TransacaoFinanceira transacao, Long idContaCorrente,
            Long idAdmCarteiraDigital, int parcelas, boolean baixar) throws UnicoMensagemUsuarioException {
        // A null transaction, or a null or non-positive value, returns without creating anything.
        if (transacao == null || transacao.getValor() == null || transacao.getValor().signum() <= 0) {
            return;
        }
        // A positive parcelas argument wins; otherwise the transaction's count is used, with null
        // meaning one. The max then guarantees at least one parcel.
        int quantidade = parcelas > 0 ? parcelas : (transacao.getParcelas() == null ? 1 : transacao.getParcelas());
        quantidade = Math.max(1, quantidade);
        // A wallet administrator selects the CARTEIRA_DIGITAL type, falling back to RECEBER when
        // no type has that action.
        TipoDocumentoFinanceiro tipoDocumento = TipoDocumentoFinanceiroCommonRN.getInstance().getTipoDocumentoPorAcao(
                idAdmCarteiraDigital != null ? TipoAcaoFinanceiro.CARTEIRA_DIGITAL : TipoAcaoFinanceiro.RECEBER);
        if (tipoDocumento == null) {
            tipoDocumento = TipoDocumentoFinanceiroCommonRN.getInstance().getTipoDocumentoPorAcao(TipoAcaoFinanceiro.RECEBER);
        }
        LocalDate emissao = transacao.getDataHora() != null ? transacao.getDataHora().toLocalDate() : DataHoraFactory.getData();
        Long idEntidade = transacao.getIdEntidade();
        Long filial = idFilial != null ? idFilial : sessao.getIdFilial();
        String numero = transacao.getId() == null ? "" : String.valueOf(transacao.getId());

        EventoFinanceiro evento = new EventoFinanceiro(DataHoraFactory.getDataHora(), emissao, XorStringDecoderB.decode("") + numero,
                TIPO_ORIGEM_TRANSACAO_FINANCEIRA, transacao.getValor(), idEntidade, StatusEvento.NORMAL.getId(), transacao.getId(),
                sessao.getIdUsuario(), TipoFinanceiro.RECEBER.getId(), TipoEventoFinanceiro.CADASTRO.getId());
        evento.setTipoOrigem(TIPO_ORIGEM_TRANSACAO_FINANCEIRA);
        evento.setIdOrigem(transacao.getId());
        evento.setIdFilial(filial);
        evento.setListaDocumentos(new ArrayList<>());

        // The parcel value is rounded down and the last parcel takes the rest: 100.00 in 3 gives
        // 33.33, 33.33 and 100.00 - 66.66 = 33.34. The last parcel is therefore never smaller than
        // the others.
        BigDecimal valorParcela = transacao.getValor().divide(new BigDecimal(quantidade), 2, java.math.RoundingMode.DOWN);
        BigDecimal acumulado = BigDecimal.ZERO;
        for (int i = 1; i <= quantidade; i++) {
            BigDecimal valor = i == quantidade ? transacao.getValor().subtract(acumulado) : valorParcela;
            acumulado = acumulado.add(valor);
            FinanceiroDado documento = new FinanceiroDado();
            documento.setStatus(StatusDocumentoFinanceiro.ABERTO.getId());
            documento.setTipo(TipoFinanceiro.RECEBER.getId());
            documento.setTipoOrigem(TIPO_ORIGEM_TRANSACAO_FINANCEIRA);
            documento.setIdOrigem(transacao.getId());
            documento.setIdFilial(filial);
            documento.setIdEntidade(idEntidade);
            documento.setTipoDocumento(tipoDocumento);
            documento.setIdAdministradora(idAdmCarteiraDigital);
            documento.setParcela(i);
            documento.setTotalParcelas(quantidade);
            documento.setDocumento(numero + XorStringDecoderB.decode("") + i);
            documento.setHistorico(XorStringDecoderB.decode("") + numero + XorStringDecoderB.decode("") + i);
            documento.setEmissao(emissao);
            documento.setEntrada(emissao);
            // A single parcel is due at emission; otherwise parcel i falls due i months after
            // emission, so the first falls due one month later.
            documento.setVencimento(emissao.plusMonths(quantidade == 1 ? 0 : i));
            documento.setValor(valor);
            documento.setSaldo(valor);
            documento.setIdUsuario(sessao.getIdUsuario());
            documento.setIdContaCorrente(idContaCorrente);
            documento.setVerificaFinanceiroCliente(false);
            documento.setVerificaNumeroDocumento(false);
            evento.addListaDestinos(documento);
        }
        Long idEvento = EventoFinanceiroCommonRN.getInstance().grava(evento, false, sessao);
        // The cadastro event id is set on the transaction, but the transaction is saved only when
        // it already has an id.
        transacao.setIdEventoFinanceiroCadastro(idEvento);

        if (transacao.getId() != null) {
            br.telnerio.commons.domain.regranegocio.b2c.TransacaoFinanceiraRN.getInstance().alterar(transacao, sessao);
        }
    }

    /**
     * Confere o uso de adiantamento (credito) do cliente: soma os documentos com tipo de adiantamento de cliente, desconta os
     * que ja estavam gravados para a mesma origem (documentosAnteriores, podendo ser nulo) e, com validarSaldo, exige que o
     * saldo de adiantamento da entidade cubra a diferenca.
     */
    public void verificaDocumentoAdiantamento(Sessao sessao, Long idEntidade, int tipoOrigem, Long idOrigem,
            List<FinanceiroDado> documentos, List<FinanceiroDado> documentosAnteriores, boolean validarSaldo)
            throws UnicoMensagemUsuarioException {
        if (idEntidade == null || Util.listNullOrEmpty(documentos)) {
            return;
        }
        // Net use is the advance total now minus the total saved before for the same origin: 150
        // now and 100 before leaves 50 to check.
        BigDecimal usado = somaAdiantamento(documentos).subtract(somaAdiantamento(documentosAnteriores));
        // Without validation, or with a zero or negative difference, the saldo is not queried.
        if (!validarSaldo || usado.signum() <= 0) {
            return;
        }
        BigDecimal saldo = buscaSaldoAdiantamentoPorEntidade(idEntidade);
        saldo = saldo == null ? BigDecimal.ZERO : saldo;
        // Use equal to the saldo passes; above it fails with a message showing both amounts with 2
        // decimals. A null saldo counts as zero.
        if (usado.compareTo(saldo) > 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + Util.formataNumero(saldo, 2) + XorStringDecoderB.decode("")
                            + Util.formataNumero(usado, 2) + XorStringDecoderB.decode(""));
        }
    }

    private static BigDecimal somaAdiantamento(List<FinanceiroDado> documentos) {
        BigDecimal total = BigDecimal.ZERO;
        if (documentos == null) {
            return total;
        }
        for (FinanceiroDado documento : documentos) {
            // Only documents whose type action is ADIANTAMENTO_CLIENTE and that have a value are
            // counted.
            if (documento.getTipoDocumento() != null && documento.getValor() != null
                    && TipoAcaoFinanceiro.ADIANTAMENTO_CLIENTE.equals(documento.getTipoDocumento().getAcao())) {
                total = total.add(documento.getValor());
            }
        }
        return total;
    }

    /** Troca o tipo de cobranca do documento (sem outras alteracoes). */
    public void alterarApenasTipoCobranca(Sessao sessao, FinanceiroDado documento, Long idTipoCobranca) throws UnicoMensagemUsuarioException {
        if (documento == null) {
            return;
        }
        // Only the collection type is changed before saving; verification flags are switched off
        // as in the other single-field updates.
        documento.setIdTipoCobranca(idTipoCobranca);
        documento.setVerificaFinanceiroCliente(false);
        documento.setVerificaNumeroDocumento(false);
        alterar(documento, sessao);
    }

    /** Troca o plano de contas dos documentos. */
    public void alterarPlanoContas(Sessao sessao, List<FinanceiroDado> documentos, Long idPlanoContas) throws UnicoMensagemUsuarioException {
        if (Util.listNullOrEmpty(documentos)) {
            return;
        }
        for (FinanceiroDado documento : documentos) {
            // The same plan account, possibly null, goes to every document, each saved on its own.
            documento.setIdCodigoContabil(idPlanoContas);
            documento.setVerificaFinanceiroCliente(false);
            documento.setVerificaNumeroDocumento(false);
            alterar(documento, sessao);
        }
    }

    /** Apaga o nosso numero (e a marca de remessa) dos documentos, para que o boleto seja gerado de novo. */
    public void zerarNossoNumero(Sessao sessao, List<FinanceiroDado> documentos) throws UnicoMensagemUsuarioException {
        if (Util.listNullOrEmpty(documentos)) {
            return;
        }
        for (FinanceiroDado documento : documentos) {
            // Clearing the nosso número, its check digit and the remessa mark lets
            // verificaSePodeExcluir treat the document as never sent.
            documento.setNossoNumero(null);
            documento.setDvNossoNumero(null);
            documento.setRemessaGerada(false);
            documento.setVerificaFinanceiroCliente(false);
            documento.setVerificaNumeroDocumento(false);
            alterar(documento, sessao);
        }
    }

    /**
     * Exclui os documentos (opcao 1: o usuario escolheu incluir os recorrentes; as demais ocorrencias do pagamento
     * recorrente, gravadas como documentos do mesmo evento, saem com ele, menos as que ja tiveram baixa).
     */
    public void excluirDocumentos(Sessao sessao, List<FinanceiroDado> documentos, int opcao) throws UnicoMensagemUsuarioException {
        if (Util.listNullOrEmpty(documentos)) {
            return;
        }
        List<Long> excluidos = new ArrayList<>();
        for (FinanceiroDado documento : documentos) {
            // excluidos makes sure each id is deleted once, even when a document appears twice or
            // also turns up as a sibling.
            if (!excluidos.contains(documento.getId())) {
                excluidos.add(documento.getId());
                excluir(documento, sessao);
            }
            if (opcao == 1) {
                for (FinanceiroDado recorrente : buscarDocumentosRecorrentes(documento)) {
                    // Siblings that would be denied, such as settled or paid ones, are kept.
                    // Siblings that would only raise a question are deleted without asking.
                    if (!excluidos.contains(recorrente.getId()) && verificaSePodeExcluir(sessao, recorrente, false).getTipoMensagem()
                            != StatusExclusaoEventoFinanceiro.TipoMensagem.NEGACAO) {
                        excluidos.add(recorrente.getId());
                        excluir(recorrente, sessao);
                    }
                }
            }
        }
    }

    /**
     * Grade dos documentos financeiros (a pagar ou a receber) da tela de trabalho do financeiro, com o cliente ou
     * fornecedor de cada documento, dos vencimentos mais antigos para os mais novos.
     */
    public GridControler getGridFinanceiro(Sessao sessao, TipoFinanceiro tipoFinanceiro) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // The first column has zero width and false as its last argument; the other eight have
        // widths and true.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 60, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 250, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 90, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 90, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));

        GridControler grid = new GridControler(sessao, this, colunas);
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
        // The default condition limits the rows to the given type, so tipoFinanceiro must not be
        // null.
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoFinanceiro.getId()));
        grid.setOrdemDefault(new Ordem(XorStringDecoderB.decode(""), false));
        return grid;
    }

    /**
     * Grade dos documentos recebidos pelo DDA (boletos registrados contra a empresa, com código de barras) do tipo
     * financeiro informado.
     */
    public GridControler getGridDda(Sessao sessao, TipoFinanceiro tipoFinanceiro) {
        GridControler grid = getGridFinanceiro(sessao, tipoFinanceiro);
        // Adds an IS NOT NULL condition on top of all the defaults of the financial grid.
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
        return grid;
    }

    /** Troca a administradora, a bandeira e o tipo de documento dos documentos de cartão informados. */
    public void alterarDadosCartao(Sessao sessao, List<FinanceiroDado> documentos, Long idAdministradora, Long idBandeira,
            Long idTipoDocumento) throws UnicoMensagemUsuarioException {
        if (Util.listNullOrEmpty(documentos)) {
            return;
        }
        for (FinanceiroDado documento : documentos) {
            documento.setIdAdministradora(idAdministradora);
            documento.setIdBandeira(idBandeira);
            // sem tipo informado (a tela limpa o tipo quando o usuario o mantem), o documento fica com o seu
            if (!Util.longNullOuZero(idTipoDocumento)) {
                documento.setIdTipoDocumento(idTipoDocumento);
            }
            // Unlike the other updates in this class, the verification flags are left as they are
            // before alterar.
            alterar(documento, sessao);
        }
    }

    /**
     * Valida o desconto da baixa: nunca maior que o valor a pagar (erro sem liberação); acima do percentual de desconto
     * no recebimento permitido ao usuário (que não seja administrador), pede a liberação de um supervisor.
     */
    public void validaDesconto(Sessao sessao, BigDecimal desconto, BigDecimal valorParaPagar, List<PagamentoFinanceiro> pagamentos)
            throws UnicoMensagemUsuarioException {
        BigDecimal valorDesconto = nulo(desconto);
        // A null, zero or negative discount needs no validation.
        if (valorDesconto.signum() <= 0) {
            return;
        }
        BigDecimal valor = nulo(valorParaPagar);
        // A discount equal to the amount due is also rejected, not only a larger one.
        if (valorDesconto.compareTo(valor) >= 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        BigDecimal totalPagamentos = BigDecimal.ZERO;
        if (pagamentos != null) {
            for (PagamentoFinanceiro pagamento : pagamentos) {
                totalPagamentos = totalPagamentos.add(nulo(pagamento.getValor()));
            }
        }
        // This check runs only when there are payments: 80 in payments plus a 25 discount against
        // 100 due fails.
        if (totalPagamentos.signum() > 0 && totalPagamentos.add(valorDesconto).compareTo(valor) > 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        Usuario usuario = sessao != null ? sessao.getUsuario() : null;
        // Administrators, and calls without a session or user, skip the percentage limit.
        if (usuario != null && !usuario.isAdministrador()) {
            BigDecimal permitido = nulo(usuario.getPercentualDescontoRecebimento());
            // The discount's percentage of the amount due is compared with the user's allowed
            // rate, where null means 0%.
            if (Util.percentual(valorDesconto, valor).compareTo(permitido) > 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
        }
    }

    /**
     * Troca o tipo de cobrança de um documento já quitado: registra o evento de troca (com o tipo anterior no lançamento)
     * e, com a conta informada, passa a conta em que o documento foi recebido.
     */
    public void alterarTipoCobranca(Sessao sessao, FinanceiroDado documento, TipoCobranca tipoCobranca, ContaCorrente contaCorrente)
            throws UnicoMensagemUsuarioException {
        if (documento == null || tipoCobranca == null) {
            return;
        }
        // The event is recorded before the change, so the launch stores the previous collection
        // type; its value is zero.
        registrarEventoDocumento(sessao, documento, TipoEventoFinanceiro.TIPO_COBRANCA, DataHoraFactory.getData(), BigDecimal.ZERO,
                XorStringDecoderB.decode("") + Util.all2Atring(documento.getDocumento()), null, novoLancamento());
        documento.setIdTipoCobranca(tipoCobranca.getId());
        if (contaCorrente != null) {
            // Without an account, the account where the document was received keeps its previous
            // value.
            documento.setIdContaCorrenteOrigemDestino(contaCorrente.getId());
        }
        documento.setVerificaFinanceiroCliente(false);
        documento.setVerificaNumeroDocumento(false);
        alterar(documento, sessao);
    }

    /**
     * Reabre o cheque devolvido: o documento volta a ficar em aberto pelo valor do cheque, com vencimento na data da
     * reabertura e o novo tipo de cobrança; na conta corrente informada sai um débito do valor devolvido pelo banco.
     */
    public void reabreCheque(Sessao sessao, FinanceiroDado cheque, TipoCobranca tipoCobranca, ContaCorrente contaCorrente,
            LocalDate dataReabertura) throws UnicoMensagemUsuarioException {
        if (cheque == null) {
            return;
        }
        // Without a date, the reopening happens today.
        LocalDate data = dataReabertura != null ? dataReabertura : DataHoraFactory.getData();
        BigDecimal valor = nulo(cheque.getValor());
        String historico = XorStringDecoderB.decode("") + Util.all2Atring(cheque.getDocumento());
        FinanceiroLancamento lancamento = novoLancamento();
        // o que a reabertura soma ao saldo: o estorno do evento o subtrai de volta
        lancamento.setReabertura(valor.subtract(saldoDe(cheque)));
        // The event value is the full cheque value, whatever the saldo.
        registrarEventoDocumento(sessao, cheque, TipoEventoFinanceiro.CHEQUE_DEVOLVIDO, data, valor, historico, null, lancamento);

        // A debit is written only with an account and a positive value.
        if (contaCorrente != null && valor.signum() > 0) {
            ContaCorrenteLancamento debito = new ContaCorrenteLancamento();
            debito.setIdcontacorrente(contaCorrente.getId());
            debito.setDocumento(cheque.getDocumento());
            debito.setValor(valor);
            debito.setHistorico(historico);
            debito.setIdplanocontas(cheque.getIdCodigoContabil());
            debito.setDatahora(data);
            debito.setIdusuario(sessao.getIdUsuario());
            // lancamento holds the event id, set by registrarEventoDocumento above, which links
            // the debit to this event.
            debito.setEvento(lancamento.getEvento());
            debito.setTipo(TipoLancamentoContaCorrente.DEBITO.getId());
            debito.setIdFilial(cheque.getIdFilial() != null ? cheque.getIdFilial() : sessao.getIdFilial());
            // o debito fica como destino do evento: o estorno da devolucao o exclui por ele (EventoFinanceiroCommonRN.estornaBaixa)
            EventoFinanceiroDestino destino = new EventoFinanceiroDestino();
            destino.setIdEventoFinanceiro(lancamento.getEvento());
            destino.setData(data);
            destino.setValor(valor);
            destino.setHistorico(historico);
            destino.setIdTipoDocumento(cheque.getTipoDocumento() != null ? cheque.getTipoDocumento().getId() : null);
            // The debit is inserted first so its id can be stored in the destination before that
            // is inserted.
            destino.setIdContaCorrenteLancamento(ContaCorrenteLancamentoRN.getInstance().incluir(debito, sessao));
            EventoFinanceiroDestinoCommonRN.getInstance().incluir(destino, sessao);
        }

        cheque.setChequeDevolvido(true);
        // The saldo becomes the full cheque value, due on the reopening date, with the payment and
        // write-off dates cleared.
        cheque.setSaldo(valor);
        cheque.setStatus(StatusDocumentoFinanceiro.ABERTO.getId());
        cheque.setVencimento(data);
        cheque.setVencimentoCalculoEncargos(data);
        cheque.setPagamento(null);
        cheque.setBaixa(null);
        cheque.setBaixa2(null);
        if (tipoCobranca != null) {
            cheque.setIdTipoCobranca(tipoCobranca.getId());
        }
        cheque.setVerificaFinanceiroCliente(false);
        cheque.setVerificaNumeroDocumento(false);
        alterar(cheque, sessao);
    }

    /**
     * Paga pela API do banco da conta os boletos a pagar em aberto, com código digitado, dos documentos informados; os
     * já pagos no banco voltam no retorno sem novo pagamento. Devolve o retorno do banco (um por boleto).
     */
    public BancoOnlineRetorno pagarBoletosViaAPI(Sessao sessao, ContaCorrente contaCorrente, List<FinanceiroDado> documentos)
            throws UnicoMensagemUsuarioException {
        if (contaCorrente == null || Util.listNullOrEmpty(documentos)) {
            return null;
        }
        List<FinanceiroDado> boletos = new ArrayList<>();
        for (FinanceiroDado documento : documentos) {
            // Only open payables with a typed code are sent; the other documents are silently left
            // out.
            if (TipoFinanceiro.PAGAR.getId().equals(documento.getTipo())
                    && StatusDocumentoFinanceiro.ABERTO.getId().equals(documento.getStatus())
                    && !Util.stringNullOrEmpty(documento.getCodigoDigitado())) {
                boletos.add(documento);
            }
        }
        if (boletos.isEmpty()) {
            // When no document qualifies, the method throws with a message rather than returning
            // an empty result.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        IntegracaoBancoOnline integracao = new IntegracaoBancoOnline(sessao, contaCorrente);
        // The account's integration must support online payment, or the call fails before anything
        // is sent.
        if (!integracao.possuiPagamentoOnline()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        return integracao.pagarBoletos(boletos);
    }

    /**
     * Envia por e-mail a cada cliente o texto escolhido com os seus documentos; devolve os clientes que não receberam
     * (sem e-mail ou com erro no envio), um por linha, ou vazio quando todos receberam.
     */
    public String enviarEmailClientes(Sessao sessao, TextoGenerico texto, List<FinanceiroDado> documentos) throws UnicoMensagemUsuarioException {
        StringBuilder erros = new StringBuilder();
        for (Notificacao notificacao : montaNotificacaoClientes(sessao, texto, documentos)) {
            // Without an e-mail no send is tried; the client's name is listed with a fixed text.
            if (Util.stringNullOrEmpty(notificacao.getEmail())) {
                erros.append(notificacao.getUuid()).append(XorStringDecoderB.decode("")).append(Util.newLine());
                continue;
            }
            try {
                // A false return and a UnicoMensagemUsuarioException both list the client, and the
                // exception adds its message. Other exceptions stop the loop.
                if (!Email.enviar(sessao, notificacao.getEmail(), notificacao.getEmailCopia(), notificacao.getAssunto(),
                        notificacao.getMsg(), null, null, false)) {
                    erros.append(notificacao.getUuid()).append(XorStringDecoderB.decode("")).append(Util.newLine());
                }
            } catch (UnicoMensagemUsuarioException e) {
                erros.append(notificacao.getUuid()).append(XorStringDecoderB.decode("")).append(e.getMessage()).append(Util.newLine());
            }
        }
        // An empty string means every client received the message.
        return erros.toString();
    }

    /**
     * Uma notificação por cliente dos documentos: o texto escolhido seguido da lista dos documentos do cliente
     * (documento, vencimento e saldo), com o e-mail (o do financeiro, ou o principal) e o telefone (WhatsApp ou celular).
     */
    public List<Notificacao> montaNotificacaoClientes(Sessao sessao, TextoGenerico texto, List<FinanceiroDado> documentos)
            throws UnicoMensagemUsuarioException {
        if (texto == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        List<Notificacao> notificacoes = new ArrayList<>();
        // Clients are grouped in order of first appearance, and entities that are not found are
        // skipped.
        for (Map.Entry<Long, List<FinanceiroDado>> entrada : separaPorEntidade(documentos).entrySet()) {
            Entidade entidade = EntidadeRN.getInstance().buscarPorId(entrada.getKey());
            if (entidade == null) {
                continue;
            }
            Notificacao notificacao = new Notificacao();
            notificacao.setUuid(entidade.getNome());
            notificacao.setAssunto(texto.getAssunto());
            notificacao.setMsg(montaMensagemCobranca(texto, entidade, entrada.getValue()));
            // The finance e-mail wins, then the main one; WhatsApp wins over mobile for the phone.
            notificacao.setEmail(!Util.stringNullOrEmpty(entidade.getEmailFinanceiro()) ? entidade.getEmailFinanceiro() : entidade.getEmail());
            notificacao.setFone(!Util.stringNullOrEmpty(entidade.getWhatsapp()) ? entidade.getWhatsapp() : entidade.getCelular());
            notificacoes.add(notificacao);
        }
        return notificacoes;
    }

    /** Carta de cobrança de cada cliente dos documentos: o texto escolhido e a tabela dos documentos em aberto dele. */
    public List<Remessa> gerarCartaCobranca(Sessao sessao, TextoGenerico texto, List<FinanceiroDado> documentos)
            throws UnicoMensagemUsuarioException {
        if (texto == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        List<Remessa> cartas = new ArrayList<>();
        for (Map.Entry<Long, List<FinanceiroDado>> entrada : separaPorEntidade(documentos).entrySet()) {
            Entidade entidade = EntidadeRN.getInstance().buscarPorId(entrada.getKey());
            if (entidade == null) {
                continue;
            }
            // One PDF per client, in four columns with relative widths 40, 20, 20 and 20.
            UViewer carta = new UViewer(SaidaRelatorio.PDF, Util.all2Atring(texto.getAssunto()), new int[]{40, 20, 20, 20});
            carta.setIdFilial(sessao.getIdFilial());
            carta.inicioRelatorio();
            carta.escreveTextoSemFundo(entidade.getNome());
            carta.saltaLinha();
            carta.escreveTextoSemFundo(Util.all2Atring(texto.getTexto()));
            carta.saltaLinha();
            carta.inicioTitulo();
            carta.escreveTitulo(XorStringDecoderB.decode(""), false);
            carta.escreveTitulo(XorStringDecoderB.decode(""), false);
            carta.escreveTitulo(XorStringDecoderB.decode(""), false);
            carta.escreveTitulo(XorStringDecoderB.decode(""), true);
            carta.fimTitulo();
            BigDecimal total = BigDecimal.ZERO;
            for (FinanceiroDado documento : entrada.getValue()) {
                carta.inicioLinha();
                carta.escreveColuna(documento.getDocumento());
                carta.escreveColuna(documento.getEmissao());
                carta.escreveColuna(documento.getVencimento());
                // Each row shows the saldo with 2 decimals, and the same saldo adds to the total.
                carta.escreveColuna(saldoDe(documento), 2);
                carta.fimLinha();
                total = total.add(saldoDe(documento));
            }
            carta.inicioRodape();
            // A fixed label goes in footer column 1 and the total in column 4.
            carta.escreveRodape(1, XorStringDecoderB.decode(""));
            carta.escreveRodape(4, total);
            carta.fimRodape();
            carta.fimRelatorio();
            cartas.add(carta.getRemessa());
        }
        return cartas;
    }

    private static Map<Long, List<FinanceiroDado>> separaPorEntidade(List<FinanceiroDado> documentos) {
        Map<Long, List<FinanceiroDado>> porEntidade = new LinkedHashMap<>();
        if (documentos != null) {
            for (FinanceiroDado documento : documentos) {
                if (documento.getIdEntidade() != null) {
                    // A LinkedHashMap keeps first-seen order; documents without an entity are
                    // dropped from every output.
                    porEntidade.computeIfAbsent(documento.getIdEntidade(), id -> new ArrayList<>()).add(documento);
                }
            }
        }
        return porEntidade;
    }

    private static String montaMensagemCobranca(TextoGenerico texto, Entidade entidade, List<FinanceiroDado> documentos) {
        StringBuilder mensagem = new StringBuilder();
        // The message is the name, a blank line, the text, a blank line, one line per document
        // with number, date and saldo, and then the total.
        mensagem.append(entidade.getNome()).append(Util.newLine()).append(Util.newLine());
        mensagem.append(Util.all2Atring(texto.getTexto())).append(Util.newLine()).append(Util.newLine());
        BigDecimal total = BigDecimal.ZERO;
        for (FinanceiroDado documento : documentos) {
            mensagem.append(Util.all2Atring(documento.getDocumento()))
                    .append(XorStringDecoderB.decode(""))
                    .append(Util.formataDataHora(documento.getVencimento(), XorStringDecoderB.decode("")))
                    .append(XorStringDecoderB.decode(""))
                    .append(Util.formataNumero(saldoDe(documento), 2))
                    .append(Util.newLine());
            total = total.add(saldoDe(documento));
        }
        mensagem.append(XorStringDecoderB.decode("")).append(Util.formataNumero(total, 2));
        return mensagem.toString();
    }

    /**
     * Prorroga o documento para o novo vencimento, lançando os juros e a multa cobrados na prorrogação (que somam ao
     * saldo), com os planos de contas e os rateios de centro de custo de cada um.
     */
    public void gravarLancamentoProrrogacao(Sessao sessao, FinanceiroDado documento, LocalDate novoVencimento, BigDecimal juros,
            BigDecimal multa, String observacao, Long idPlanoContasJuros, List<CentroCustoRateio> rateiosJuros,
            Long idPlanoContasMulta, List<CentroCustoRateio> rateiosMulta) throws UnicoMensagemUsuarioException {
        if (documento == null) {
            return;
        }
        // A null document is ignored, but a null new due date is an error.
        if (novoVencimento == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        BigDecimal valorJuros = nulo(juros);
        BigDecimal valorMulta = nulo(multa);
        FinanceiroLancamento lancamento = novoLancamento();
        lancamento.setJuros(valorJuros);
        lancamento.setMulta(valorMulta);
        // Zero plan ids are stored as null.
        lancamento.setIdPlanoContasJuros(Util.longNullOuZero(idPlanoContasJuros) ? null : idPlanoContasJuros);
        lancamento.setIdPlanoContasMulta(Util.longNullOuZero(idPlanoContasMulta) ? null : idPlanoContasMulta);
        // The event value is interest plus fine. The returned launch id ties the cost-center
        // rateios to this launch.
        Long idLancamento = registrarEventoDocumento(sessao, documento, TipoEventoFinanceiro.PRORROGACAO, DataHoraFactory.getData(),
                valorJuros.add(valorMulta), XorStringDecoderB.decode("") + Util.all2Atring(documento.getDocumento()), observacao,
                lancamento);
        gravarRateiosLancamento(sessao, valorJuros, rateiosJuros, OrigemRateioCentroCusto.FINANCEIRO_LANCAMENTO_JUROS, idLancamento);
        gravarRateiosLancamento(sessao, valorMulta, rateiosMulta, OrigemRateioCentroCusto.FINANCEIRO_LANCAMENTO_MULTA, idLancamento);

        documento.setVencimento(novoVencimento);
        documento.setVencimentoCalculoEncargos(novoVencimento);
        // The saldo grows by interest and fine, so 200 with 5 and 4 becomes 209, and charges are
        // recalculated from the new date.
        documento.setSaldo(saldoDe(documento).add(valorJuros).add(valorMulta));
        documento.setVerificaFinanceiroCliente(false);
        documento.setVerificaNumeroDocumento(false);
        alterar(documento, sessao);
    }

    /**
     * Lança o acréscimo ou o desconto informado nos documentos: o valor é repartido pelo saldo de cada documento
     * (tipoDesconto 0) ou em partes iguais (1), a diferença de arredondamento no último; o desconto não passa do saldo
     * e o documento que fica sem saldo é quitado.
     */
    public void gravarLancamentoAcrescimoDesconto(Sessao sessao, TipoFinanceiro tipoFinanceiro, List<FinanceiroDado> documentos,
            TipoEventoFinanceiro tipoLancamento, LocalDate data, BigDecimal valor, String observacao, Long idPlanoContas,
            List<CentroCustoRateio> rateios, int tipoDesconto) throws UnicoMensagemUsuarioException {
        if (Util.listNullOrEmpty(documentos) || tipoLancamento == null) {
            return;
        }
        BigDecimal valorTotal = nulo(valor);
        // A null, zero or negative amount is rejected before anything is computed.
        if (valorTotal.signum() <= 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        boolean desconto = tipoLancamento == TipoEventoFinanceiro.DESCONTO;
        BigDecimal totalSaldo = BigDecimal.ZERO;
        for (FinanceiroDado documento : documentos) {
            totalSaldo = totalSaldo.add(saldoDe(documento));
        }
        // A discount above the total saldo is rejected before any event is saved.
        if (desconto && valorTotal.compareTo(totalSaldo) > 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        LocalDate dataLancamento = data != null ? data : DataHoraFactory.getData();
        BigDecimal rateado = BigDecimal.ZERO;
        for (int i = 0; i < documentos.size(); i++) {
            FinanceiroDado documento = documentos.get(i);
            BigDecimal saldo = saldoDe(documento);
            BigDecimal parte;
            if (i == documentos.size() - 1) {
                // The last document takes the remainder so the parts add up to the total: 10.00
                // split equally over three documents gives 3.33, 3.33 and 3.34.
                parte = valorTotal.subtract(rateado);
            } else if (tipoDesconto == 1 || totalSaldo.signum() == 0) {
                // A zero total saldo also forces an equal split, which avoids dividing by zero.
                parte = valorTotal.divide(BigDecimal.valueOf(documentos.size()), 2, java.math.RoundingMode.DOWN);
            } else {
                // A proportional part is rounded to cents: 10.00 over saldos 100 and 300 gives
                // 2.50, and the last takes 7.50.
                parte = valorTotal.multiply(saldo).divide(totalSaldo, 2, java.math.RoundingMode.HALF_EVEN);
            }
            rateado = rateado.add(parte);
            // A discount part above the document's saldo stops with its number, but the documents
            // handled earlier in the loop were already saved.
            if (desconto && parte.compareTo(saldo) > 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + Util.all2Atring(documento.getDocumento()));
            }
            // A zero part makes no event for that document.
            if (parte.signum() == 0) {
                continue;
            }
            // o evento passa pela baixa do documento (FinanceiroDadoCommonRN.baixaFinanceiroDado): lancamento, saldo, situacao
            // e, no desconto manual, o abatimento da comissao
            documento.setValorPago(BigDecimal.ZERO);
            documento.setJuros(BigDecimal.ZERO);
            documento.setMulta(BigDecimal.ZERO);
            documento.setDesconto(desconto ? parte : BigDecimal.ZERO);
            documento.setAcrescimo(desconto ? BigDecimal.ZERO : parte);
            // A discount that takes the whole saldo also sets the payment and write-off dates.
            if (desconto && parte.compareTo(saldo) == 0) {
                documento.setPagamento(dataLancamento);
                documento.setBaixa2(dataLancamento);
            }
            documento.setVerificaFinanceiroCliente(false);
            documento.setVerificaNumeroDocumento(false);
            // One event per document, with origin type 0, no origin id and the part as its value.
            EventoFinanceiro evento = new EventoFinanceiro(DataHoraFactory.getDataHora(), dataLancamento,
                    XorStringDecoderB.decode("") + Util.all2Atring(documento.getDocumento()), 0, parte, documento.getIdEntidade(),
                    StatusEvento.NORMAL.getId(), null, sessao.getIdUsuario(), documento.getTipo(), tipoLancamento.getId());
            evento.setIdFilial(documento.getIdFilial() != null ? documento.getIdFilial() : sessao.getIdFilial());
            evento.setListaDocumentos(new ArrayList<>(Collections.singletonList(documento)));
            evento.setObservacaoRecibo(observacao);
            evento.setLancamentoManualDesconto(desconto);
            if (desconto) {
                evento.setIdPlanoContasDesconto(Util.longNullOuZero(idPlanoContas) ? null : idPlanoContas);
                evento.setRateiosDesconto(rateios);
            } else {
                evento.setIdPlanoContasAcrescimo(Util.longNullOuZero(idPlanoContas) ? null : idPlanoContas);
                evento.setRateiosAcrescimo(rateios);
            }
            // grava is called with true here, unlike every other flow in this class.
            EventoFinanceiroCommonRN.getInstance().grava(evento, true, sessao);
        }
    }

    /** Lançamento financeiro com todos os valores zerados; quem registra preenche os do evento. */
    private static FinanceiroLancamento novoLancamento() {
        // Every amount starts at zero, so no field of the launch is null; callers fill only what
        // applies.
        FinanceiroLancamento lancamento = new FinanceiroLancamento();
        lancamento.setValor(BigDecimal.ZERO);
        lancamento.setJuros(BigDecimal.ZERO);
        lancamento.setMulta(BigDecimal.ZERO);
        lancamento.setDesconto(BigDecimal.ZERO);
        lancamento.setAcrescimo(BigDecimal.ZERO);
        lancamento.setValorSubstituido(BigDecimal.ZERO);
        lancamento.setValorDevolucao(BigDecimal.ZERO);
        lancamento.setValorBaixa(BigDecimal.ZERO);
        lancamento.setReabertura(BigDecimal.ZERO);
        return lancamento;
    }

    /**
     * Grava o evento financeiro (do tipo informado) de um único documento e o lançamento dele, com os valores que o
     * documento tinha antes (saldo, vencimento, tipo de cobrança e portador); devolve o id do lançamento.
     */
    private Long registrarEventoDocumento(Sessao sessao, FinanceiroDado documento, TipoEventoFinanceiro tipoEvento, LocalDate data,
            BigDecimal valor, String historico, String observacao, FinanceiroLancamento lancamento) throws UnicoMensagemUsuarioException {
        // The event is filled field by field, with origin type 0 and an empty destination list.
        EventoFinanceiro evento = new EventoFinanceiro();
        evento.setLancamento(DataHoraFactory.getDataHora());
        evento.setDataEvento(data);
        evento.setHistorico(historico);
        evento.setTipo(documento.getTipo());
        evento.setTipoevento(tipoEvento.getId());
        evento.setTipoOrigem(0);
        evento.setIdEntidade(documento.getIdEntidade());
        evento.setIdFilial(documento.getIdFilial() != null ? documento.getIdFilial() : sessao.getIdFilial());
        evento.setIdUsuario(sessao.getIdUsuario());
        evento.setStatus(StatusEvento.NORMAL.getId());
        evento.setValor(valor);
        evento.setListaDocumentos(new ArrayList<>(Collections.singletonList(documento)));
        evento.setListaDestinos(new ArrayList<>());
        // The event is saved with incluir rather than grava, and its id links the launch and the
        // origin row.
        Long idEvento = EventoFinanceiroCommonRN.getInstance().incluir(evento, sessao);

        lancamento.setIdfinanceiro(documento.getId());
        lancamento.setEvento(idEvento);
        lancamento.setBaixa(DataHoraFactory.getDataHora());
        lancamento.setBaixa2(data);
        lancamento.setPagamento(documento.getPagamento());
        // These previous values are read from the document before the caller changes it, so
        // callers must call this method before they modify the document.
        lancamento.setValoranterior(saldoDe(documento));
        lancamento.setDataVencimentoAnterior(documento.getVencimento());
        lancamento.setIdTipoCobrancaAnterior(documento.getIdTipoCobranca());
        lancamento.setIdPortadorAnterior(Util.longNullOuZero(documento.getIdPortador()) ? null : documento.getIdPortador());
        lancamento.setNumeroDocumento(documento.getDocumento());
        lancamento.setHistorico(historico);
        lancamento.setObservacao(observacao);
        lancamento.setIdFilialDocumento(documento.getIdFilial());
        lancamento.setIdEntidadeDocumento(documento.getIdEntidade());
        // Only after the launch exists can its id go into the origin row below.
        Long idLancamento = FinanceiroLancamentoCommonRN.getInstance().incluir(lancamento, sessao);

        EventoFinanceiroOrigem origem = new EventoFinanceiroOrigem();
        origem.setIdEventoFinanceiro(idEvento);
        origem.setIdFinanceiroLancamento(documento.getId());
        origem.setIdBaixaFinanceiroLancamento(idLancamento);
        // The origin row ties together the event, the document and the launch, and the launch id
        // is returned for the rateios.
        EventoFinanceiroOrigemCommonRN.getInstance().incluir(origem, sessao);
        return idLancamento;
    }

    private void gravarRateiosLancamento(Sessao sessao, BigDecimal valor, List<CentroCustoRateio> rateios, OrigemRateioCentroCusto origem,
            Long idLancamento) throws UnicoMensagemUsuarioException {
        // Nothing is written without rateios, with a null or zero value, without a launch id, or
        // with the cost-center feature off.
        if (Util.listNullOrEmpty(rateios) || valor == null || valor.signum() == 0 || idLancamento == null
                || !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)) {
            return;
        }
        // The rateios are first scaled to the given value by CentroCustoRateioRN, then stored
        // against the launch.
        CentroCustoRateioRN.getInstance().gravarRateios(sessao,
                CentroCustoRateioRN.getInstance().getRateioDoRateioCentroCusto(valor, rateios), origem, idLancamento);
    }

    /**
     * Eventos financeiros de que o documento participou (como origem ou destino), do mais antigo ao mais novo, um mapa por
     * evento com a data, o tipo, o histórico, o valor e a situação, os lançamentos financeiros e de caixa do evento, os
     * documentos de origem (os do outro tipo, receber/pagar, como endossados) e os incluídos, e os pedidos das transações
     * financeiras ligadas ao evento.
     */
    public List<HashMap<String, Object>> buscarDadosReferencia(FinanceiroDado documento) {
        List<HashMap<String, Object>> dados = new ArrayList<>();
        if (documento == null || documento.getId() == null) {
            return dados;
        }
        for (EventoFinanceiro evento : EventoFinanceiroCommonRN.getInstance().buscaEventosFinanceirosPorDocumento(documento.getId(), false)) {
            HashMap<String, Object> linha = new HashMap<>();
            List<HashMap<String, Object>> origens = new ArrayList<>();
            List<HashMap<String, Object>> endossados = new ArrayList<>();
            List<HashMap<String, Object>> incluidos = new ArrayList<>();
            List<HashMap<String, Object>> pedidos = new ArrayList<>();
            // Documents of the event's own type, or all of them when the event type is null, go to
            // origins and the rest to endorsed. equalsIgnoreCase compares the type ids as text.
            for (FinanceiroDado origem : evento.getListaDocumentos()) {
                (evento.getTipo() == null || evento.getTipo().equalsIgnoreCase(origem.getTipo()) ? origens : endossados).add(linhaDocumento(origem));
            }
            for (FinanceiroDado destino : evento.getListaDestinos()) {
                incluidos.add(linhaDocumento(destino));
            }
            // The transactions settled by the event, plus the one whose cadastro event it is, are
            // each mapped to their order when one exists.
            List<TransacaoFinanceira> transacoes = new ArrayList<>(TransacaoFinanceiraRN.getInstance().buscarPorIdEventoFinanceiroBaixa(evento.getId()));
            TransacaoFinanceira transacaoCadastro = TransacaoFinanceiraRN.getInstance().buscarPorIdEventoFinanceiroCadastro(evento.getId());
            if (transacaoCadastro != null) {
                transacoes.add(transacaoCadastro);
            }
            for (TransacaoFinanceira transacao : transacoes) {
                Pedido pedido = PedidoRN.getInstance().buscarPorTransacaoFinanceira(transacao.getId());
                if (pedido != null) {
                    HashMap<String, Object> linhaPedido = new HashMap<>();
                    linhaPedido.put(XorStringDecoderB.decode(""), pedido.getCodigo());
                    linhaPedido.put(XorStringDecoderB.decode(""), pedido.getData());
                    linhaPedido.put(XorStringDecoderB.decode(""), pedido.getValorTotal());
                    pedidos.add(linhaPedido);
                }
            }
            // The event type is turned into its enum before it goes into the map.
            TipoEventoFinanceiro tipoEvento = EnumUtils.getPorId(TipoEventoFinanceiro.class, evento.getTipoevento());
            linha.put(XorStringDecoderB.decode(""), evento.getId());
            linha.put(XorStringDecoderB.decode(""), evento.getLancamento());
            linha.put(XorStringDecoderB.decode(""), evento.getDataEvento());
            linha.put(XorStringDecoderB.decode(""), tipoEvento);
            linha.put(XorStringDecoderB.decode(""), evento.getHistorico());
            linha.put(XorStringDecoderB.decode(""), evento.getValor());
            linha.put(XorStringDecoderB.decode(""), evento.getStatus());
            // The financial launches and account launches of the event go in as whole lists.
            linha.put(XorStringDecoderB.decode(""), FinanceiroLancamentoCommonRN.getInstance().buscarPorIdEventoFinanceiro(evento.getId()));
            linha.put(XorStringDecoderB.decode(""), ContaCorrenteLancamentoCommonRN.getInstance().buscarPorIdEventoFinanceiro(evento.getId()));
            linha.put(XorStringDecoderB.decode(""), origens);
            linha.put(XorStringDecoderB.decode(""), endossados);
            linha.put(XorStringDecoderB.decode(""), incluidos);
            linha.put(XorStringDecoderB.decode(""), pedidos);
            dados.add(linha);
        }
        return dados;
    }

    private static HashMap<String, Object> linhaDocumento(FinanceiroDado documento) {
        HashMap<String, Object> linha = new HashMap<>();
        // The description is null when the document has no type.
        linha.put(XorStringDecoderB.decode(""), documento.getTipoDocumento() != null ? documento.getTipoDocumento().getDescricao() : null);
        linha.put(XorStringDecoderB.decode(""), documento.getDocumento());
        linha.put(XorStringDecoderB.decode(""), documento.getNomeEntidade());
        linha.put(XorStringDecoderB.decode(""), documento.getEmissao());
        linha.put(XorStringDecoderB.decode(""), documento.getVencimento());
        linha.put(XorStringDecoderB.decode(""), documento.getPagamento());
        linha.put(XorStringDecoderB.decode(""), documento.getValor());
        linha.put(XorStringDecoderB.decode(""), documento.getStatus());
        return linha;
    }

    /**
     * Documentos a receber para a remessa de cobrança (boletos), com os filtros da tela de geração de remessa: vencimento
     * e emissão, cliente (ou a lista de entidades), conta do boleto, situação da remessa (0 todos, 1 sem remessa, 2 com
     * remessa gerada), filiais, tipo de documento e a localização do cliente (estado, cidade, rota); só os em aberto, a
     * menos que incluirBaixados.
     */
    public List<DocumentoCobranca> buscarDocumentosCobranca(Sessao sessao, List<Long> idsDocumentos, LocalDate vencimentoInicial,
            LocalDate vencimentoFinal, LocalDate emissaoInicial, LocalDate emissaoFinal, Long idCliente, Long idContaCorrente,
            Integer tipoListagem, boolean incluirBaixados, List<Long> idsFiliais, Long idTipoDocumento, Long idEstado, Long idCidade,
            Long idRota, Long idListaEntidades) {
        List<Condicao> condicoes = new ArrayList<>();
        // Only receivables are ever returned, whatever the other filters.
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoFinanceiro.RECEBER.getId()));
        if (!incluirBaixados) {
            // Without incluirBaixados only open documents come back.
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusDocumentoFinanceiro.ABERTO.getId()));
        }
        if (!Util.listNullOrEmpty(idsDocumentos)) {
            condicoes.add(new Condicao(AbstractDAO.CAMPO_ID, Operador.CONTIDO_EM, idsDocumentos.toArray(new Long[0])));
        }
        if (vencimentoInicial != null) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, vencimentoInicial));
        }
        if (vencimentoFinal != null) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, vencimentoFinal));
        }
        if (emissaoInicial != null) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, emissaoInicial));
        }
        if (emissaoFinal != null) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, emissaoFinal));
        }
        if (!Util.longNullOuZero(idCliente)) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCliente));
        }
        if (!Util.longNullOuZero(idListaEntidades)) {
            List<Long> idsEntidades = ListaEntidadeItemRN.getInstance().buscarIdsEntidades(idListaEntidades);
            if (Util.listNullOrEmpty(idsEntidades)) {
                // A list that holds no entities returns empty instead of dropping the filter.
                return new ArrayList<>();
            }
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsEntidades.toArray(new Long[0])));
        }
        if (!Util.longNullOuZero(idContaCorrente)) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idContaCorrente));
        }
        // tipoListagem 1 matches 0 and 2 matches 1 in the remessa field; null or 0 adds no
        // condition.
        if (tipoListagem != null && tipoListagem == 1) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        } else if (tipoListagem != null && tipoListagem == 2) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
        }
        if (!Util.listNullOrEmpty(idsFiliais)) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsFiliais.toArray(new Long[0])));
        }
        if (!Util.longNullOuZero(idTipoDocumento)) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idTipoDocumento));
        }
        if (!Util.longNullOuZero(idEstado) || !Util.longNullOuZero(idCidade) || !Util.longNullOuZero(idRota)) {
            // The location filters become a subquery of entity ids. The state filter adds a
            // reference the subquery needs.
            USelect entidades = new USelect(XorStringDecoderB.decode(""));
            entidades.add(new ColunaSQL(XorStringDecoderB.decode("")));
            if (!Util.longNullOuZero(idCidade)) {
                entidades.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCidade));
            }
            if (!Util.longNullOuZero(idEstado)) {
                entidades.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                entidades.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEstado));
            }
            if (!Util.longNullOuZero(idRota)) {
                entidades.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRota));
            }
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, entidades));
        }
        List<DocumentoCobranca> documentos = new ArrayList<>();
        // Results are ordered, and each title is converted to a collection document.
        for (FinanceiroDado titulo : getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[0]))) {
            documentos.add(paraDocumentoCobranca(titulo));
        }
        return documentos;
    }

    /** Documento de cobrança (boleto) montado com os dados do título a receber e da conta e carteira do boleto dele. */
    private static DocumentoCobranca paraDocumentoCobranca(FinanceiroDado titulo) {
        DocumentoCobranca cobranca = new DocumentoCobranca();
        cobranca.setIdFinanceiroDado(titulo.getId());
        cobranca.setIdEntidade(titulo.getIdEntidade());
        cobranca.setDocumento(titulo.getDocumento());
        cobranca.setNossoNumero(titulo.getNossoNumero());
        cobranca.setDvNossoNumero(titulo.getDvNossoNumero());
        cobranca.setNomeSacado(titulo.getNomeEntidade());
        cobranca.setEmissao(titulo.getEmissao());
        cobranca.setVencimento(titulo.getVencimento());
        // titulo ja baixado (saldo zero): a remessa de baixa leva o valor do titulo, o do boleto registrado
        BigDecimal saldo = saldoDe(titulo);
        // Zero saldo with a value sends the value, so a settled title of 150.00 sends 150.00.
        cobranca.setValorDocumento(saldo.signum() == 0 && titulo.getValor() != null ? titulo.getValor() : saldo);
        // A null parcel becomes 0 in the collection document.
        cobranca.setNumeroParcela(titulo.getParcela() != null ? titulo.getParcela() : 0);
        cobranca.setIdContaCorrente(titulo.getIdContaGeraBoleto());
        cobranca.setIdContaCorrenteCarteira(titulo.getIdCarteiraGeradaUBoleto());
        cobranca.setReferenciaExterna(titulo.getReferenciaParceiro());
        cobranca.setRemessaGerada(titulo.isRemessaGerada());
        return cobranca;
    }
}
