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
import br.telnerio.commons.domain.regranegocio.FinanceiroDadoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.TipoDocumentoFinanceiroCommonRN;
import br.telnerio.commons.modulo.financeiro.dao.FinanceiroDadoDAO;

import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.PagamentoFinanceiro;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.regranegocio.EventoFinanceiroCommonRN;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.TipoRateioCentroCusto;
import br.telnerio.commons.domain.pojo.financeiro.CentroCustoRateio;
import br.telnerio.commons.domain.pojo.enuns.StatusEvento;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoFinanceiro;
import br.telnerio.commons.domain.pojo.Operacao;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class FinanceiroDadoRN extends FinanceiroDadoCommonRN {

    /** Tipo de origem dos documentos gerados por uma operacao de venda (registraContaPagarVendaEntregaFutura). */
    private static final int TIPO_ORIGEM_OPERACAO = 1;

    /** Tipo de origem dos titulos gerados por uma transacao financeira do e-commerce (como em PedidoRN). */
    private static final int TIPO_ORIGEM_TRANSACAO_FINANCEIRA = 32;

    /** Tipo de origem dos titulos e eventos gerados por uma nota fiscal. */
    private static final int TIPO_ORIGEM_NOTA_FISCAL = 2;

    /** Tipo de origem dos titulos gerados pelo faturamento de uma ordem de servico (FaturadorOrdemServico). */
    private static final int TIPO_ORIGEM_ORDEM_SERVICO = -12;

    public FinanceiroDadoRN() {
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
        return getDao().buscaListaDocumento(idEntidade, idFilial, tipoAcao, tipoFinanceiro, incluirDependentes, dataInicial, dataFinal);
    }

    public FinanceiroDado buscarChequePorNumero(Long idConta, String numeroCheque, String codigoBanco, String codigoAgencia) {
        return getDao().buscarChequePorNumero(idConta, numeroCheque, codigoBanco, codigoAgencia);
    }

    public List<FinanceiroDadoWidget> buscarDadosFinanceiroProximoWidgetWeb(List<Long> idsFiliais, TipoFinanceiro tipo, LocalDate dataInicial, LocalDate dataFinal) {
        return getDao().buscarDadosFinanceiroProximoWidgetWeb(idsFiliais, tipo, dataInicial, dataFinal);
    }

    public List<FinanceiroDadoWidget> buscarDadosFinanceiroWidgetWeb(List<Long> idsFiliais, TipoFinanceiro tipo, boolean consolidado) {
        return getDao().buscarDadosFinanceiroWidgetWeb(idsFiliais, tipo, consolidado);
    }

    public List<FinanceiroDado> buscarDocumentosDeNota(Long idEntidade, Long idFilial, String nota) {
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
        return getDao().buscarPorDocumentoEntidadeFilialTipo(documento, idFilial, idEntidade, tipo);
    }

    public FinanceiroDado buscarPorDocumentoEntidadeFilialTipo(String documento, Long idEntidade, Long idFilial, String tipo) {
        return getDao().buscarPorDocumentoEntidadeFilialTipo(documento, idFilial, idEntidade, tipo);
    }

    public FinanceiroDado buscarPorNossoNumero(Long idContaCorrente, String nossoNumero) {
        return getDao().buscarPorNossoNumero(idContaCorrente, nossoNumero);
    }

    public FinanceiroDado buscarPorNossoNumero(ContaCorrente contaCorrente, String nossoNumero) {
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
        return buscarPorNumeroDocumento(idEntidade, numeroDocumento, tipo, Operador.IGUAL);
    }

    public List<FinanceiroDado> buscarPorNumeroDocumento(Long idEntidade, String numeroDocumento, TipoFinanceiro tipo, Operador operador) {
        return getDao().buscarPorNumeroDocumento(idEntidade, numeroDocumento, tipo, operador);
    }

    public FinanceiroDado buscarPorIdOrigemTipoOrirem(Long idOrigem, int tipoOrigem) {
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
     * Parâmetros de encargos do documento: os do tipo de documento, quando ele calcula encargos; senão os da filial.
     */
    public ParametroCalculoEncargo getParametroCalculoEncargo(Long idTipoDocumento, Long idFilial, Long idCarteira) {
        TipoDocumentoFinanceiro tipoDocumento = idTipoDocumento != null ? TipoDocumentoFinanceiroCommonRN.getInstance().buscarPorId(idTipoDocumento) : null;
        if (tipoDocumento != null && tipoDocumento.isCalcularEncargosFinanceiros()) {
            return TipoDocumentoFinanceiroCommonRN.getInstance().getParametrosCalculoEncargoPorTipoDocumento(tipoDocumento);
        }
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
        if (emissao != null && vencimento != null && vencimento.isBefore(emissao)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }

    /**
     * A entrada (lancamento) do documento nao pode ser anterior a emissao nem, na inclusao (modo 0), posterior a data de hoje;
     * tambem precisa ficar antes do vencimento do pagamento recorrente informado.
     */
    public void validaDataEntradaFinanceiro(Filial filial, int modo, LocalDate emissao, LocalDate entrada, PagamentoRecorrente recorrente)
            throws UnicoMensagemUsuarioException {
        if (entrada == null) {
            return;
        }
        if (emissao != null && entrada.isBefore(emissao)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        if (modo == 0 && entrada.isAfter(DataHoraFactory.getData())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        if (recorrente != null && recorrente.getVencimento() != null && entrada.isAfter(recorrente.getVencimento())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }

    public int getNumeroParcela(FinanceiroDado financeiroDado) {
        return financeiroDado.getParcela() > 0 ? financeiroDado.getParcela() : 1;
    }

    public boolean isPossuiDocumentoRecorrenteSelecionado(List<FinanceiroDado> documentos) {
        if (Util.listNullOrEmpty(documentos)) {
            return false;
        }
        for (FinanceiroDado documento : documentos) {
            if (!Util.listNullOrEmpty(documento.getListaPagamentoRecorrente())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Colunas que o usuário pode acrescentar ao grid de contas a pagar/receber.
     */
    public List<Coluna> getColunaGridCustomozavelFinanceiroWW(TipoFinanceiro tipoFinanceiro) {
        List<Coluna> colunas = new ArrayList<>();
        Coluna coluna = new Coluna(XorStringDecoderB.decode(""), TipoDadoBase.CHARACTER_VARYING, 60, XorStringDecoderB.decode(""));
        coluna.setVirtual(true);
        colunas.add(coluna);
        return colunas;
    }

    @Override
    public FinanceiroDadoDAO getDao() {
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
        List<FinanceiroDado> documentos = buscarListaPorIdOrigemTipoOrigem(TIPO_ORIGEM_OPERACAO, idOperacao);
        if (documentos == null) {
            return null;
        }
        for (FinanceiroDado documento : documentos) {
            if (documento.getTipo() != null && TipoFinanceiro.PAGAR.getId().intValue() == documento.getTipo().intValue()) {
                return documento;
            }
        }
        return null;
    }

    /** Documento de uma ocorrencia do pagamento recorrente, montado sobre a copia do documento modelo. */
    public FinanceiroDado convertePagamentoRecorrenteParaFinanceiroDado(PagamentoRecorrente recorrente, FinanceiroDado modelo) {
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
        recorrente.setDataReferencia(documento.getVencimento());
        recorrente.setParcela(documento.getParcela() == null ? 1 : documento.getParcela());
        return recorrente;
    }

    /**
     * Vendas em cartao do evento: cada documento de cartao (com administradora) com o numero da venda a que pertence
     * (o numero do documento sem a parcela), para contar as parcelas de cada venda.
     */
    public List<AdministradoraBandeiraDocumento> separaVendasPorCartoes(Long idEvento) {
        List<AdministradoraBandeiraDocumento> vendas = new ArrayList<>();
        if (idEvento == null) {
            return vendas;
        }
        for (FinanceiroDado documento : buscarDocumentosPorEvento(idEvento)) {
            if (documento.getIdAdministradora() == null) {
                continue;
            }
            String numero = documento.getDocumento() == null ? "" : documento.getDocumento().trim();
            int separador = Math.max(numero.lastIndexOf('/'), numero.lastIndexOf('-'));
            String numeroVenda = separador > 0 ? numero.substring(0, separador) : numero;
            vendas.add(new AdministradoraBandeiraDocumento(documento, numeroVenda));
        }
        return vendas;
    }

    /** Documentos informados que ainda podem ir para remessa de cobranca (com conta de boleto). */
    public List<FinanceiroDado> buscarDocumentosParaRemessa(Sessao sessao, List<Long> idsFinanceiro) {
        List<FinanceiroDado> documentos = new ArrayList<>();
        if (idsFinanceiro == null || idsFinanceiro.isEmpty()) {
            return documentos;
        }
        for (FinanceiroDado documento : getDao().buscarListaPorIdsSqlUnico(idsFinanceiro)) {
            if (documento.getIdContaGeraBoleto() != null) {
                documentos.add(documento);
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
        List<FinanceiroDado> documentos = buscarListaPorIdOrigemTipoOrigem(TIPO_ORIGEM_TRANSACAO_FINANCEIRA, transacao.getId());
        if (documentos == null) {
            return;
        }
        for (FinanceiroDado documento : documentos) {
            if (idCliente == null || idCliente.equals(documento.getIdEntidade())) {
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
        TipoFinanceiro tipo = integracao != null && integracao.getTipoFinanceiro() != null ? integracao.getTipoFinanceiro()
                : (nota.isNotaEntrada() ? TipoFinanceiro.PAGAR : TipoFinanceiro.RECEBER);
        int parcela = 1;
        for (NotaFiscalDocumentoFinanceiro parcelaNota : nota.getListaDocumentoFinanceiro()) {
            if (Util.bigDecimalNullOrZero(parcelaNota.getValor())) {
                continue;
            }
            incluir(criarDocumentoNota(nota, tipo, idPlanoContas, parcelaNota.getValor(),
                    parcelaNota.getVencimento() != null ? parcelaNota.getVencimento() : nota.getEmissao(), parcela++), sessao);
        }
    }

    /** Conta a pagar do frete da nota de entrada de conhecimento de transporte: um titulo com o valor total da nota. */
    public void geraFinanceiroConhecimentoTransporte(NotaFiscal nota, Sessao sessao) throws UnicoMensagemUsuarioException {
        if (nota == null || Util.bigDecimalNullOrZero(nota.getValorTotalNota())) {
            return;
        }
        if (!Util.listNullOrEmpty(buscarListaPorIdOrigemTipoOrigem(TIPO_ORIGEM_NOTA_FISCAL, nota.getId()))) {
            return;
        }
        LocalDate vencimento = nota.getEmissao();
        if (nota.getListaDocumentoFinanceiro() != null && !nota.getListaDocumentoFinanceiro().isEmpty()
                && nota.getListaDocumentoFinanceiro().get(0).getVencimento() != null) {
            vencimento = nota.getListaDocumentoFinanceiro().get(0).getVencimento();
        }
        incluir(criarDocumentoNota(nota, TipoFinanceiro.PAGAR, null, nota.getValorTotalNota(), vencimento, 1), sessao);
    }

    private FinanceiroDado criarDocumentoNota(NotaFiscal nota, TipoFinanceiro tipo, Long idPlanoContas, BigDecimal valor,
            LocalDate vencimento, int parcela) {
        FinanceiroDado documento = new FinanceiroDado();
        documento.setTipo(tipo.getId());
        documento.setIdEntidade(nota.getIdEntidade());
        documento.setIdFilial(nota.getIdFilial());
        documento.setIdOrigem(nota.getId());
        documento.setTipoOrigem(TIPO_ORIGEM_NOTA_FISCAL);
        documento.setDocumento(nota.getNumeroNotaFiscal() + XorStringDecoderB.decode("") + parcela);
        documento.setParcela(parcela);
        documento.setEmissao(nota.getEmissao());
        documento.setEntrada(nota.getEmissao());
        documento.setVencimento(vencimento);
        documento.setValor(valor);
        documento.setHistorico(XorStringDecoderB.decode("") + nota.getNumeroNotaFiscal());
        if (idPlanoContas != null) {
            documento.setIdPlanoContas(idPlanoContas);
        }
        return documento;
    }

    /**
     * Documento que originou o titulo, pela origem gravada nele: nota fiscal, operacao do PDV ou ordem de servico;
     * null quando o titulo foi lancado direto ou a origem nao foi encontrada.
     */
    public RastreabilidadeDocumento getRastreabilidadeOrigem(Long idFinanceiro) {
        FinanceiroDado documento = idFinanceiro == null ? null : buscarPorId(idFinanceiro);
        if (documento == null || documento.getTipoOrigem() == null || documento.getIdOrigem() == null) {
            return null;
        }
        AbstractPojo origem;
        TipoRastreabilidadeDocumento tipo;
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
            default:
                return null;
        }
        return origem == null ? null : new RastreabilidadeDocumento(origem, tipo);
    }

    /** Descricao do documento que originou o titulo (tipo e numero), para a instrucao do boleto; null sem origem. */
    public String buscaDescricaoOrigemDocumentos(FinanceiroDado documento) {
        if (documento == null || documento.getId() == null) {
            return null;
        }
        RastreabilidadeDocumento origem = getRastreabilidadeOrigem(documento.getId());
        if (origem == null || origem.getCodigoDocumento() == null) {
            return null;
        }
        return origem.getTipo().getDescricao() + XorStringDecoderB.decode("") + origem.getCodigoDocumento();
    }

    /** Documentos de cobranca (boletos) dos titulos a receber gerados pela nota fiscal, para gerar a remessa e os boletos. */
    public List<DocumentoCobranca> buscaDocumentosParaRemessaPorIdNotaFiscal(Sessao sessao, Long idNotaFiscal) {
        List<DocumentoCobranca> documentos = new ArrayList<>();
        if (idNotaFiscal == null) {
            return documentos;
        }
        DocumentoCobrancaCommonDAO documentoCobrancaDAO = new DocumentoCobrancaCommonDAO();
        for (FinanceiroDado titulo : buscarListaPorIdOrigemTipoOrigem(TIPO_ORIGEM_NOTA_FISCAL, idNotaFiscal)) {
            if (titulo.getTipo() == null || TipoFinanceiro.RECEBER.getId().intValue() != titulo.getTipo().intValue()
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
     * questiona quando ja foi enviado em remessa de cobranca ou registrado no banco; sem mensagem, libera.
     */
    public StatusExclusaoEventoFinanceiro verificaSePodeExcluir(Sessao sessao, FinanceiroDado dado, boolean excluiDocumentosRecorrentes) {
        StatusExclusaoEventoFinanceiro status = new StatusExclusaoEventoFinanceiro();
        if (dado == null) {
            return status;
        }
        String documento = dado.getDocumento() == null ? "" : dado.getDocumento().trim();
        StatusDocumentoFinanceiro situacao = dado.getStatus() == null ? null
                : EnumUtils.getPorId(StatusDocumentoFinanceiro.class, dado.getStatus());
        if (situacao != null && situacao.in(StatusDocumentoFinanceiro.QUITADO, StatusDocumentoFinanceiro.BAIXADO,
                StatusDocumentoFinanceiro.SUBSTITUIDO)) {
            return new StatusExclusaoEventoFinanceiro(XorStringDecoderB.decode("") + documento + XorStringDecoderB.decode("") + situacao.getDescricao()
                    + XorStringDecoderB.decode(""), StatusExclusaoEventoFinanceiro.TipoMensagem.NEGACAO);
        }
        if (!Util.bigDecimalNullOrZeroOrMenorZero(dado.getValorPago()) || !Util.bigDecimalNullOrZeroOrMenorZero(dado.getValorBaixado())) {
            return new StatusExclusaoEventoFinanceiro(XorStringDecoderB.decode("") + documento
                    + XorStringDecoderB.decode(""), StatusExclusaoEventoFinanceiro.TipoMensagem.NEGACAO);
        }
        if (dado.isRemessaGerada() || !Util.stringNullOrEmpty(dado.getNossoNumero())) {
            return new StatusExclusaoEventoFinanceiro(XorStringDecoderB.decode("") + documento
                    + XorStringDecoderB.decode(""),
                    StatusExclusaoEventoFinanceiro.TipoMensagem.QUESTIONAMENTO);
        }
        return status;
    }

    /**
     * Baixa (quitacao total ou parcial) dos documentos com os pagamentos informados: um evento de baixa com os documentos
     * como origem e um lancamento por pagamento como destino. O total pago menos juros e multa mais o desconto abate o
     * saldo dos documentos na ordem da lista; juros, multa e desconto sao rateados pelo saldo de cada documento.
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
        List<EventoFinanceiro> eventos = new ArrayList<>();
        if (Util.listNullOrEmpty(documentos) || Util.listNullOrEmpty(pagamentos)) {
            return eventos;
        }
        Long idUsuario = usuario != null ? usuario.getId() : sessao.getIdUsuario();
        EventoFinanceiro evento = montaEventoBaixa(sessao, tipoFinanceiro, documentos, pagamentos, nulo(desconto), nulo(juros),
                nulo(multa), dataPagamento, dataBaixa, historico, planoContasPreenchido ? idPlanoContas : null, idUsuario,
                tipoOrigem, idOrigem);
        evento.setIdPlanoContasJuros(idPlanoContasJuros);
        evento.setIdPlanoContasMulta(idPlanoContasMulta);
        evento.setIdPlanoContasDesconto(idPlanoContasDesconto);
        if (rateiosDesconto != null) {
            evento.setRateiosDesconto(rateiosDesconto);
        }
        Long idEvento = EventoFinanceiroCommonRN.getInstance().grava(evento, false, sessao);
        evento.setId(idEvento);
        eventos.add(evento);
        return eventos;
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
        List<EventoFinanceiro> eventos = efetuarBaixaDocumentosFinanceiro(sessao, tipoFinanceiro, documentos, pagamentos,
                desconto, juros, multa, dataPagamento, dataBaixa, historico, observacao, idPlanoContas, planoContasPreenchido,
                usuario, idPlanoContasJuros, idPlanoContasMulta, idPlanoContasDesconto, tipoRateioJuros, rateiosJuros,
                tipoRateioMulta, rateiosMulta, tipoRateioDesconto, rateiosDesconto, tipoOrigem, idOrigem);
        return eventos;
    }

    /** Baixa dos documentos pagos identificados na conciliacao de recebimentos (credito na conta do pagamento). */
    public void baixarDocumentosFinanceiroPorConciliacaoRecebimento(Sessao sessao, List<FinanceiroDado> documentos,
            List<PagamentoFinanceiro> pagamentos, LocalDate dataBaixa, Long idPlanoContas, Long idEntidade, Long idConciliacao)
            throws UnicoMensagemUsuarioException {
        if (Util.listNullOrEmpty(documentos) || Util.listNullOrEmpty(pagamentos)) {
            return;
        }
        TipoFinanceiro tipo = EnumUtils.getPorId(TipoFinanceiro.class, documentos.get(0).getTipo(), TipoFinanceiro.RECEBER);
        EventoFinanceiro evento = montaEventoBaixa(sessao, tipo, documentos, pagamentos, BigDecimal.ZERO, BigDecimal.ZERO,
                BigDecimal.ZERO, dataBaixa, dataBaixa, XorStringDecoderB.decode("") + (idConciliacao == null ? "" : idConciliacao),
                idPlanoContas, sessao.getIdUsuario(), 0, null);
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
        LocalDate pagamentoData = dataPagamento != null ? dataPagamento : DataHoraFactory.getData();
        LocalDate baixaData = dataBaixa != null ? dataBaixa : pagamentoData;
        Integer tipo = tipoFinanceiro != null ? tipoFinanceiro.getId() : TipoFinanceiro.RECEBER.getId();

        BigDecimal totalPago = BigDecimal.ZERO;
        for (PagamentoFinanceiro pagamento : pagamentos) {
            totalPago = totalPago.add(nulo(pagamento.getValor()));
        }
        BigDecimal totalSaldo = BigDecimal.ZERO;
        for (FinanceiroDado documento : documentos) {
            totalSaldo = totalSaldo.add(saldoDe(documento));
        }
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
            BigDecimal fracao = totalSaldo.signum() == 0 ? BigDecimal.ZERO
                    : saldo.divide(totalSaldo, 10, java.math.RoundingMode.HALF_EVEN);
            BigDecimal jurosDoc = ultimo ? juros.subtract(jurosRateado) : juros.multiply(fracao).setScale(2, java.math.RoundingMode.HALF_EVEN);
            BigDecimal multaDoc = ultimo ? multa.subtract(multaRateada) : multa.multiply(fracao).setScale(2, java.math.RoundingMode.HALF_EVEN);
            BigDecimal descontoDoc = ultimo ? desconto.subtract(descontoRateado)
                    : desconto.multiply(fracao).setScale(2, java.math.RoundingMode.HALF_EVEN);
            jurosRateado = jurosRateado.add(jurosDoc);
            multaRateada = multaRateada.add(multaDoc);
            descontoRateado = descontoRateado.add(descontoDoc);

            BigDecimal abatido = principal.min(saldo).max(BigDecimal.ZERO);
            principal = principal.subtract(abatido);
            // o valor pago nao inclui o desconto concedido
            BigDecimal pago = abatido.subtract(descontoDoc).max(BigDecimal.ZERO);
            documento.setValorPago(pago);
            documento.setDesconto(descontoDoc);
            documento.setJuros(jurosDoc);
            documento.setMulta(multaDoc);
            documento.setPagamento(pagamentoData);
            documento.setBaixa2(baixaData);
            documento.setVerificaFinanceiroCliente(false);
            documento.setVerificaNumeroDocumento(false);
            if (numeros.length() > 0) {
                numeros.append(XorStringDecoderB.decode(""));
            }
            numeros.append(documento.getDocumento() == null ? "" : documento.getDocumento().trim());
        }

        FinanceiroDado primeiro = documentos.get(0);
        String historicoEvento = !Util.stringNullOrEmpty(historico) ? historico
                : (TipoFinanceiro.PAGAR.getId().equals(tipo) ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("")) + numeros;

        EventoFinanceiro evento = new EventoFinanceiro(DataHoraFactory.getDataHora(), pagamentoData, historicoEvento,
                tipoOrigem, totalPago, primeiro.getIdEntidade(), StatusEvento.NORMAL.getId(), idOrigem, idUsuario, tipo,
                TipoEventoFinanceiro.BAIXA.getId());
        evento.setTipoOrigem(tipoOrigem);
        evento.setIdOrigem(idOrigem);
        evento.setIdFilial(primeiro.getIdFilial() != null ? primeiro.getIdFilial() : sessao.getIdFilial());
        evento.setListaDocumentos(new ArrayList<>(documentos));

        List<FinanceiroDado> destinos = new ArrayList<>();
        for (PagamentoFinanceiro pagamento : pagamentos) {
            if (nulo(pagamento.getValor()).signum() == 0) {
                continue;
            }
            TipoDocumentoFinanceiro tipoDocumento = CacheSistema.getInstance().getTipoDocumentoFinanceiro(pagamento.getIdFormaPagamento());
            if (tipoDocumento == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + pagamento.getIdFormaPagamento() + XorStringDecoderB.decode(""));
            }
            FinanceiroDado lancamento = new FinanceiroDado();
            lancamento.setTipo(tipo);
            lancamento.setTipoDocumento(tipoDocumento);
            lancamento.setValor(pagamento.getValor());
            lancamento.setIdEntidade(!Util.longNullOuZero(pagamento.getIdEntidade()) ? pagamento.getIdEntidade() : primeiro.getIdEntidade());
            lancamento.setIdFilial(!Util.longNullOuZero(pagamento.getIdFilial()) ? pagamento.getIdFilial() : evento.getIdFilial());
            lancamento.setDocumento(!Util.stringNullOrEmpty(pagamento.getDocumento()) ? pagamento.getDocumento() : numeros.toString());
            lancamento.setHistorico(historicoEvento);
            lancamento.setEmissao(pagamento.getEmissao() != null ? pagamento.getEmissao() : pagamentoData);
            lancamento.setVencimento(pagamento.getVencimento() != null ? pagamento.getVencimento() : pagamentoData);
            lancamento.setPagamento(pagamentoData);
            lancamento.setBaixa(DataHoraFactory.getData());
            lancamento.setBaixa2(baixaData);
            lancamento.setIdUsuario(idUsuario);
            lancamento.setIdContaCorrenteOrigemDestino(pagamento.getIdDestino());
            lancamento.setIdCodigoContabil(idPlanoContas != null ? idPlanoContas : primeiro.getIdCodigoContabil());
            lancamento.setVerificaFinanceiroCliente(false);
            lancamento.setVerificaNumeroDocumento(false);
            if (pagamento.isNovoDocumento()) {
                lancamento.setStatus(StatusDocumentoFinanceiro.ABERTO.getId());
                lancamento.setSaldo(pagamento.getValor());
                lancamento.setIdAdministradora(pagamento.getIdAdministradora());
                lancamento.setIdBandeira(pagamento.getIdBandeira());
                lancamento.setIdPortador(pagamento.getIdPortador());
            }
            destinos.add(lancamento);
        }
        evento.setListaDestinos(destinos);
        return evento;
    }

    private static BigDecimal saldoDe(FinanceiroDado documento) {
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
        if (Util.listNullOrEmpty(documentosNovos)) {
            return;
        }
        List<FinanceiroDado> origens = new ArrayList<>();
        if (documentosOrigem != null) {
            for (FinanceiroDado documento : documentosOrigem) {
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
        BigDecimal compensado = totalOrigem.min(totalNovos);
        Long idUsuario = usuario != null ? usuario.getId() : sessao.getIdUsuario();
        LocalDate hoje = DataHoraFactory.getData();

        List<FinanceiroDado> baixados = new ArrayList<>();
        abateSaldo(origens, compensado, hoje, baixados);
        abateSaldo(documentosNovos, compensado, hoje, baixados);

        FinanceiroDado primeiro = documentosNovos.get(0);
        EventoFinanceiro evento = new EventoFinanceiro(DataHoraFactory.getDataHora(), hoje, primeiro.getHistorico(), tipoOrigem,
                compensado, idPessoa, StatusEvento.NORMAL.getId(), idDestino, idUsuario, primeiro.getTipo(),
                TipoEventoFinanceiro.BAIXA.getId());
        evento.setTipoOrigem(tipoOrigem);
        evento.setIdOrigem(idDestino);
        evento.setIdFilial(primeiro.getIdFilial() != null ? primeiro.getIdFilial() : sessao.getIdFilial());
        evento.setListaDocumentos(baixados);

        List<FinanceiroDado> destinos = new ArrayList<>();
        BigDecimal diferenca = totalNovos.subtract(compensado);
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
        atualizaDadosBoletoFinanceiro(retorno, true);
    }

    /**
     * Grava nos documentos (identificados pelo id enviado como identificação do boleto na empresa) o que o banco devolveu
     * para cada boleto: a situação da cobrança online, o QR code e, com retornoNossoNumero, o nosso número gerado pelo banco.
     */
    public void atualizaDadosBoletoFinanceiro(BancoOnlineRetorno retorno, boolean retornoNossoNumero) throws UnicoMensagemUsuarioException {
        if (retorno == null || Util.listNullOrEmpty(retorno.getBoletos())) {
            return;
        }
        Sessao sessao = Contexto.getInstance().getSessao();
        for (BancoOnlineRetornoBoleto boleto : retorno.getBoletos()) {
            String identificacao = boleto.getIdentificacaoBoletoEmpresa();
            if (Util.stringNullOrEmpty(identificacao) || !Util.isApenasNumeros(identificacao.trim())) {
                continue;
            }
            FinanceiroDado documento = buscarPorId(Long.valueOf(identificacao.trim()));
            if (documento == null) {
                continue;
            }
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
                documento.setRemessaGerada(true);
            }
            documento.setVerificaFinanceiroCliente(false);
            documento.setVerificaNumeroDocumento(false);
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
            if (restante.signum() <= 0) {
                break;
            }
            BigDecimal abatido = restante.min(saldoDe(documento));
            if (abatido.signum() <= 0) {
                continue;
            }
            restante = restante.subtract(abatido);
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
        java.util.HashMap<String, Object> valores = br.telnerio.commons.modulo.comissao.regranegocio.ComissaoVendedorRN.getInstance()
                .buscarValorComissaoQuitacaoOperacao(sessao, operacao.getId(), cacheLocal);
        aplicaComissaoQuitacao(sessao, buscarListaPorIdOrigemTipoOrigem(TIPO_ORIGEM_OPERACAO, operacao.getId()),
                (Long) valores.get("idRepresentante"), (BigDecimal) valores.get("percentualComissaoQuitacao"),
                (Long) valores.get("idRepresentante2"), (BigDecimal) valores.get("percentualComissaoQuitacao2"));
    }

    /** Grava nos documentos da nota fiscal os representantes e o percentual de comissao sobre a quitacao da nota. */
    public void atualizaComissaoQuitacaoDocumentos(Sessao sessao, NotaFiscal notaFiscal, CacheLocal cacheLocal) throws UnicoMensagemUsuarioException {
        if (notaFiscal == null || notaFiscal.getId() == null) {
            return;
        }
        BigDecimal percentual = notaFiscal.getPercentualComissaoQuitacao();
        if (Util.bigDecimalNullOrZero(percentual) && !Util.listNullOrEmpty(notaFiscal.getNotaFiscalItens())) {
            BigDecimal total = BigDecimal.ZERO;
            BigDecimal comissao = BigDecimal.ZERO;
            for (br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem item : notaFiscal.getNotaFiscalItens()) {
                BigDecimal totalItem = item.getTotal() == null ? BigDecimal.ZERO : item.getTotal();
                total = total.add(totalItem);
                if (item.getComissaoQuitacao() != null) {
                    comissao = comissao.add(totalItem.multiply(item.getComissaoQuitacao()));
                }
            }
            percentual = total.signum() == 0 ? BigDecimal.ZERO : comissao.divide(total, 4, java.math.RoundingMode.HALF_EVEN);
        }
        aplicaComissaoQuitacao(sessao, buscarListaPorIdOrigemTipoOrigem(TIPO_ORIGEM_NOTA_FISCAL, notaFiscal.getId()),
                notaFiscal.getIdRepresentante(), percentual, notaFiscal.getIdRepresentante2(), null);
    }

    private void aplicaComissaoQuitacao(Sessao sessao, List<FinanceiroDado> documentos, Long idRepresentante,
            BigDecimal percentual, Long idRepresentante2, BigDecimal percentual2) throws UnicoMensagemUsuarioException {
        if (Util.listNullOrEmpty(documentos)) {
            return;
        }
        for (FinanceiroDado documento : documentos) {
            BigDecimal valor = documento.getValor() == null ? BigDecimal.ZERO : documento.getValor();
            BigDecimal comissao = percentual == null ? BigDecimal.ZERO
                    : valor.multiply(percentual).divide(new BigDecimal(100), 2, java.math.RoundingMode.HALF_EVEN);
            documento.setIdRepresentante(idRepresentante);
            documento.setPercentualComissaoQuitacao(percentual);
            documento.setValorOriginalComissao(comissao);
            documento.setSaldoComissao(comissao);
            if (idRepresentante2 != null || percentual2 != null) {
                BigDecimal comissao2 = percentual2 == null ? BigDecimal.ZERO
                        : valor.multiply(percentual2).divide(new BigDecimal(100), 2, java.math.RoundingMode.HALF_EVEN);
                documento.setIdRepresentante2(idRepresentante2);
                documento.setPercentualComissaoQuitacao2(percentual2);
                documento.setValorOriginalComissao2(comissao2);
                documento.setSaldoComissao2(comissao2);
            }
            documento.setVerificaFinanceiroCliente(false);
            documento.setVerificaNumeroDocumento(false);
            alterar(documento, sessao);
        }
    }

    /** Como a outra forma, na filial da sessao e com a carteira digital da propria transacao. */
    public void geraFinanceiroTransacaoFinanceira(Sessao sessao, TransacaoFinanceira transacao, Long idContaCorrente, int parcelas,
            boolean baixar) throws UnicoMensagemUsuarioException {
        geraFinanceiroTransacaoFinanceira(sessao, sessao.getIdFilial(), transacao, idContaCorrente,
                transacao == null ? null : transacao.getIdAdmCarteiraDigital(), parcelas, baixar);
    }

    /**
     * Titulos a receber da transacao financeira (e-commerce/carteira digital): um evento de cadastro com uma parcela por
     * mes (parcelas menor que 1 usa as parcelas da transacao, no minimo uma), com origem na transacao. O evento fica
     * gravado na transacao; com baixar, os titulos sao baixados logo na conta corrente informada.
     */
    public void geraFinanceiroTransacaoFinanceira(Sessao sessao, Long idFilial, TransacaoFinanceira transacao, Long idContaCorrente,
            Long idAdmCarteiraDigital, int parcelas, boolean baixar) throws UnicoMensagemUsuarioException {
        if (transacao == null || transacao.getValor() == null || transacao.getValor().signum() <= 0) {
            return;
        }
        int quantidade = parcelas > 0 ? parcelas : (transacao.getParcelas() == null ? 1 : transacao.getParcelas());
        quantidade = Math.max(1, quantidade);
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

        BigDecimal valorParcela = transacao.getValor().divide(new BigDecimal(quantidade), 2, java.math.RoundingMode.DOWN);
        BigDecimal acumulado = BigDecimal.ZERO;
        List<FinanceiroDado> documentos = new ArrayList<>();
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
            documento.setVencimento(emissao.plusMonths(quantidade == 1 ? 0 : i));
            documento.setValor(valor);
            documento.setSaldo(valor);
            documento.setIdUsuario(sessao.getIdUsuario());
            documento.setIdContaCorrente(idContaCorrente);
            documento.setVerificaFinanceiroCliente(false);
            documento.setVerificaNumeroDocumento(false);
            documentos.add(documento);
            evento.addListaDestinos(documento);
        }
        Long idEvento = EventoFinanceiroCommonRN.getInstance().grava(evento, false, sessao);
        transacao.setIdEventoFinanceiroCadastro(idEvento);

        if (baixar && idContaCorrente != null) {
            TipoDocumentoFinanceiro contaCorrente = TipoDocumentoFinanceiroCommonRN.getInstance().getTipoDocumentoPorAcao(TipoAcaoFinanceiro.CONTA_CORRENTE);
            if (contaCorrente != null) {
                PagamentoFinanceiro pagamento = new PagamentoFinanceiro();
                pagamento.setNovoDocumento(false);
                pagamento.setValor(transacao.getValor());
                pagamento.setIdDestino(idContaCorrente);
                pagamento.setIdFormaPagamento(contaCorrente.getId());
                efetuarBaixaDocumentosFinanceiro(sessao, TipoFinanceiro.RECEBER, documentos,
                        java.util.Collections.singletonList(pagamento), BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, emissao,
                        DataHoraFactory.getData(), XorStringDecoderB.decode("") + numero, null, null, false, null, null, null, null,
                        null, null, null, null, null, null, TIPO_ORIGEM_TRANSACAO_FINANCEIRA, transacao.getId());
            }
        }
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
        BigDecimal usado = somaAdiantamento(documentos).subtract(somaAdiantamento(documentosAnteriores));
        if (!validarSaldo || usado.signum() <= 0) {
            return;
        }
        BigDecimal saldo = buscaSaldoAdiantamentoPorEntidade(idEntidade);
        saldo = saldo == null ? BigDecimal.ZERO : saldo;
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
            documento.setNossoNumero(null);
            documento.setDvNossoNumero(null);
            documento.setRemessaGerada(false);
            documento.setVerificaFinanceiroCliente(false);
            documento.setVerificaNumeroDocumento(false);
            alterar(documento, sessao);
        }
    }

    /**
     * Exclui os documentos (opcao 1: o usuario escolheu incluir os recorrentes; as ocorrencias futuras do pagamento
     * recorrente ficam gravadas no proprio documento e saem com ele).
     */
    public void excluirDocumentos(Sessao sessao, List<FinanceiroDado> documentos, int opcao) throws UnicoMensagemUsuarioException {
        if (Util.listNullOrEmpty(documentos)) {
            return;
        }
        for (FinanceiroDado documento : documentos) {
            excluir(documento, sessao);
        }
    }

    /**
     * Grade dos documentos financeiros (a pagar ou a receber) da tela de trabalho do financeiro, com o cliente ou
     * fornecedor de cada documento, dos vencimentos mais antigos para os mais novos.
     */
    public GridControler getGridFinanceiro(Sessao sessao, TipoFinanceiro tipoFinanceiro) {
        List<ColunaSQL> colunas = new ArrayList<>();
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
            documento.setIdTipoDocumento(idTipoDocumento);
            alterar(documento, sessao);
        }
    }
}
