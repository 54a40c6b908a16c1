package br.telnerio.commons.modulo.financeiro.regranegocio;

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
}
