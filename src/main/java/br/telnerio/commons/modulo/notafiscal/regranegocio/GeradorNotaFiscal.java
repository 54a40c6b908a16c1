/*
 * Builds a NotaFiscal header and its items in memory, then finalises it on request. The
 * constructors fill in identity, dates, the customer or filial address, series numbering and the
 * header CFOP or operação fiscal. Setters then add transport, payment, referenced documents and
 * items, and each item goes through a GeradorNotaFiscalItem that shares this note, the item list
 * and the current fiscal parameters. getNotaFiscal groups items for some origins, then recomputes
 * cargo, header CFOP, freight apportionment, cost prices, taxes, subtotals, optional installments
 * and generated observations, in that order. The parametrosNotaFiscal field is resolved in the
 * constructor and may be replaced when the header CFOP is recomputed; it steers pricing,
 * installments and consumer presence.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractItemLote;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.CustoInterface;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.EventoFinanceiroDestino;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.b2c.TransacaoFinanceira;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoPOS;
import br.telnerio.commons.domain.pojo.enuns.TipoPagamentoPOS;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoTelefone;
import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;
import br.telnerio.commons.domain.pojo.enuns.TransacaoFinanceiraEntidade;
import br.telnerio.commons.domain.pojo.enuns.TransacaoFinanceiraMeioPagamento;
import br.telnerio.commons.domain.pojo.enuns.nfe.PresencaConsumidorNFE;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoRetaguarda;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalDocumentoReferenciado;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.domain.pojo.vendas.TipoContrato;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemCommonRN;
import br.telnerio.commons.domain.regranegocio.TipoDocumentoFinanceiroCommonRN;
import br.telnerio.commons.domain.regranegocio.b2c.TransacaoFinanceiraRN;
import br.telnerio.commons.domain.regranegocio.notafiscal.UtilNotaFiscal;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.custo.regranegocio.CustoFactory;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroDestinoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PagamentoRN;
import br.telnerio.commons.modulo.produto.regranegocio.AgruparProdutoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import unnamed.XorStringDecoderB;

public class GeradorNotaFiscal extends AbstractRegraNegocioSimplificada {

    /**
     * The note under construction, shared with every item generator; getNotaFiscal returns this
     * same instance.
     */
    private final NotaFiscal notaFiscal;
    /**
     * E-commerce transaction loaded by setTransacaoFinanceira; when null or financeiroProprio,
     * gerarFinanceiro may build installments and getNotaFiscal may default the consumer presence.
     */
    private TransacaoFinanceira transacaoFinanceira;
    /**
     * Origin code used for CFOP default lookups; value 18 switches on the preferred-sale CFOP
     * search and changes how origin 1 notes are handled.
     */
    private final int origemBuscaCFOP;
    private final int origemBuscaDadosProduto;
    private final TipoContrato tipoContrato;
    private final Entidade entidade;
    /**
     * Either the CFOP natureza or the operação fiscal, depending on utilizaOperacaoFiscal; set in
     * the constructor and possibly replaced by atualizarCfopCabecalhoPorMaisUsadaNosItens.
     */
    private ParametrosNotaFiscalInterface parametrosNotaFiscal;
    /**
     * Item list handed to each item generator; getNotaFiscal may replace it with a grouped list,
     * after which the generators still hold the earlier reference.
     */
    private List<NotaFiscalItem> listaItens;
    /**
     * One generator per added item, kept so forcarValoresImpostos can reach them.
     */
    private final List<GeradorNotaFiscalItem> geradorItens;
    /**
     * Set only inside getNotaFiscal, so it is false until the note has been finalised once.
     */
    private boolean itensAgrupados;
    /**
     * Lazily loaded by getFilial; read directly in the transfer check of the CFOP recomputation.
     */
    private Filial filial;
    /**
     * Switched on by a non-zero freight in setDadosTransporte; no code in this class switches it
     * back off.
     */
    private boolean ratearValorFrete;
    /**
     * Cached result of getIdCfopPadraoServico.
     */
    private Long idCfopPadraoServico;
    private boolean possuiItemServico;
    /**
     * Item total declared by setDadosFinanceiroDetalhado, compared in gerarFinanceiro against the
     * recomputed total.
     */
    private BigDecimal valorFinanceiroImportadoParaConferencia;
    private boolean financeiroDetalhado;
    /**
     * Defaults to true, so getNotaFiscal recomputes cargo unless setRecalcularCarga(false) was
     * called.
     */
    private boolean recalcularCarga = Boolean.TRUE;
    private CacheLocal cacheLocal;
    /**
     * Set when a transaction is found; it stays true even if the transaction is later detached,
     * and it makes the header CFOP get recomputed.
     */
    private boolean ecommerce;

    /**
     * Looks the entidade up by code through EntidadeRN and delegates to the full constructor with
     * no serie, user, contract, CFOP, due date, document type or price list.
     * diaFaturamentoContrato is passed as 0, which is not null, so the main constructor stores 0
     * on the note.
     */
    public GeradorNotaFiscal(String codigoEntidade, Long idCondicaoPagto, Long idRepresentante, Long idRepresentante2, String infoCompPersonalizada,
                             TipoNotaFiscal tipoDocumento, Long idOperacaoFiscal, int origemPrincipal, int origemCfop, int origemDadosProduto,
                             TipoEmissaoNotaFiscal tipoEmissao, Long idFilial, Map<Integer, ?> mapOrigens) throws UnicoMensagemUsuarioException {
        this(EntidadeRN.getInstance().buscarPorCodigo(codigoEntidade), idCondicaoPagto, idRepresentante, idRepresentante2, infoCompPersonalizada,
             tipoDocumento, idOperacaoFiscal, origemPrincipal, origemCfop, origemDadosProduto, tipoEmissao, idFilial, null, null, 0, null, null,
             null, null, null, mapOrigens);
    }

    /**
     * Same as the code-based constructor, but the entidade comes from the system cache by id; a
     * null result reaches the main constructor, which then takes state and city from the filial
     * instead of a customer address.
     */
    public GeradorNotaFiscal(Long idEntidade, Long idCondicaoPagto, Long idRepresentante, Long idRepresentante2, String infoCompPersonalizada,
                             TipoNotaFiscal tipoDocumento, Long idOperacaoFiscal, int origemPrincipal, int origemCfop, int origemDadosProduto,
                             TipoEmissaoNotaFiscal tipoEmissao, Long idFilial, Map<Integer, ?> mapOrigens) throws UnicoMensagemUsuarioException {
        this(CacheSistema.getInstance().getEntidade(idEntidade), idCondicaoPagto, idRepresentante, idRepresentante2, infoCompPersonalizada,
             tipoDocumento, idOperacaoFiscal, origemPrincipal, origemCfop, origemDadosProduto, tipoEmissao, idFilial, null, null, 0, null, null,
             null, null, null, mapOrigens);
    }

    /**
     * Main constructor; the others delegate here. Order matters: plain fields and origins come
     * first, setSerie may already need getFilial, setDadosEntidade fills the destination state,
     * and the CFOP or operação fiscal is resolved last because its lookups read the note's state,
     * origin, document type and idCfop. Any lookup may throw UnicoMensagemUsuarioException,
     * leaving no generator.
     */
    public GeradorNotaFiscal(Entidade entidadeNota, Long idCondicaoPagto, Long idRepresentante, Long idRepresentante2, String infoCompPersonalizada,
                             TipoNotaFiscal tipoDocumento, Long idOperacaoFiscal, int origemPrincipal, int origemCfop, int origemDadosProduto,
                             TipoEmissaoNotaFiscal tipoEmissao, Long idFilial, Serie serie, Long idUsuarioInclusao, Integer diaFaturamentoContrato,
                             TipoContrato contrato, Long idCfop, LocalDate dataVencimentoContrato, Long idTipoDocumento, Long pautaPreco,
                             Map<Integer, ?> mapOrigens)
            throws UnicoMensagemUsuarioException {
        super();
        parametrosNotaFiscal = null;
        this.origemBuscaCFOP = origemCfop;
        this.entidade = entidadeNota;
        this.listaItens = new ArrayList<>();
        this.geradorItens = new ArrayList<>();
        this.origemBuscaDadosProduto = origemDadosProduto;
        this.tipoContrato = contrato;
        notaFiscal = new NotaFiscal();
        // A null origins map stays null on the note.
        notaFiscal.setMapOrigens(paraMapOrigens(mapOrigens));
        notaFiscal.setTipoDocumento(tipoDocumento);
        notaFiscal.setIdCondicaoPagto(idCondicaoPagto);
        notaFiscal.setIdRepresentante(idRepresentante);
        notaFiscal.setIdRepresentante2(idRepresentante2);
        notaFiscal.setTipoEmissao(tipoEmissao);
        notaFiscal.setInfoCompPersonalizada(infoCompPersonalizada);
        notaFiscal.setIdFilial(idFilial);
        notaFiscal.setOrigemPrincipal(origemPrincipal);
        // Every note built here starts with NORMAL status and SEMFRETE; setDadosTransporte can
        // change the freight type later.
        notaFiscal.setStatus(StatusNotaFiscal.NORMAL);
        notaFiscal.setIdUsuarioInclusao(idUsuarioInclusao);
        notaFiscal.setTipoFrete(TipoFrete.SEMFRETE);
        notaFiscal.setIdCfop(idCfop);
        notaFiscal.setIdTipoDocumento(idTipoDocumento);
        notaFiscal.setPautaPreco(pautaPreco);
        notaFiscal.setDataVencimentoContrato(dataVencimentoContrato);

        // Only a non-null day is written, so otherwise the note keeps whatever default it has.
        if (diaFaturamentoContrato != null) {
            notaFiscal.setDiaFaturamentoContrato(diaFaturamentoContrato);
        }

        // The date feeds the contract reference month; the date-time is used for emission,
        // entry/exit and inclusion alike.
        LocalDate data = DataHoraFactory.getData();
        LocalDateTime dataHora = DataHoraFactory.getDataHora();

        // Only these commented origin groups get an extra flag. For contracts the reference month
        // is today's date, which gerarFinanceiroContrato uses when no contract due date was given.
        if (origemPrincipal == 20) {  //Contratos
            notaFiscal.setMesAnoReferenciaContrato(data);
        } else if (origemPrincipal == 36) {  //Desagregacao de Insumos
            notaFiscal.setNotaDesagregacaoInsumos(true);
        } else if (origemPrincipal == 21 || origemPrincipal == 38) {  //Transferencia
            notaFiscal.setTransferencia(true);
        }

        notaFiscal.setDataHoraEmissao(dataHora);
        notaFiscal.setDataHoraEntradaSaida(dataHora);
        notaFiscal.setDataInclusao(dataHora);
        // Runs before the customer data, so for a service series the service-location state and
        // city come from the filial.
        setSerie(serie);

        // Contract notes (origin 20) pass false, so no delivery address is copied from the
        // customer for them.
        if (entidadeNota != null) {
            setDadosEntidade(entidadeNota, origemPrincipal != 20);
        } else {
            // Without an entidade, state and city come from the filial; if no filial is found they
            // stay empty.
            Filial filialAtual = getFilial();
            if (filialAtual != null) {
                notaFiscal.setEstado(filialAtual.getEstado());
                notaFiscal.setIdEstado(filialAtual.getIdEstado());
                notaFiscal.setIdCidade(filialAtual.getIdCidade());
            }
        }

        // Runs last because it reads origin, document type, state and preset idCfop from the note;
        // the parametrosNotaFiscal it sets are what adicionarItem passes to each item generator.
        setNaturezaOperacaoOperacaoFiscalCabecalho(idOperacaoFiscal);
    }

    /**
     * For a service series the service-location state and city come from the filial. For any
     * non-null serie, the next number is fetched from SerieRN for this serie and filial,
     * formatted, and stored with the serie's model and code. A null serie leaves numbering
     * untouched; setNumeracaoNotaFiscal can then set it directly.
     */
    public void setSerie(Serie serie)
            throws UnicoMensagemUsuarioException {
        if (serie != null && serie.isNotaFiscalServico()) {
            notaFiscal.setIdEstadoPrestacaoServico(getFilial().getIdEstado());
            notaFiscal.setIdCidadePrestacaoServico(getFilial().getIdCidade());
        }
        if (serie != null) {
            setNumeracaoNotaFiscal(serie.getId(),
                                   Util.formataNumero(SerieRN.getInstance().getProximoNumeroNotaFiscal(serie.getId(), getFilial().getId()),
                                                      XorStringDecoderB.decode(""), 6),
                                   serie.getModelo(), serie.getCodigo());
        }
    }

    /**
     * Writes the four numbering fields exactly as given, with no lookup; setSerie calls it after
     * fetching the next number.
     */
    public void setNumeracaoNotaFiscal(Long idSerie, String numeroNotaFiscal, String modelo, String codigoSerie) {
        notaFiscal.setIdSerie(idSerie);
        notaFiscal.setNumeroNotaFiscal(numeroNotaFiscal);
        notaFiscal.setSerie(codigoSerie);
        notaFiscal.setModelo(modelo);
    }

    /**
     * These values survive getNotaFiscal only after setRecalcularCarga(false), and only if at
     * least one of the three is non-zero.
     */
    public void setInformacoesCarga(BigDecimal pesoBruto, BigDecimal pesoLiquido, BigDecimal quantidade) {
        notaFiscal.setPesoBruto(pesoBruto);
        notaFiscal.setPesoLiquido(pesoLiquido);
        notaFiscal.setQuantidade(quantidade);
    }

    public void setIdMotivoDesconto(Long idMotivoDesconto) {
        notaFiscal.setIdMotivoDesconto(idMotivoDesconto);
    }

    public void setChaveAcesso(String chaveAcesso) {
        notaFiscal.setChaveNfe(chaveAcesso);
    }

    /**
     * If a transaction is found, the note becomes a non-presential internet sale with its
     * marketplace intermediary. When the transaction does not keep its own financeiro, payment
     * data is taken from it in one of the branches below. A transaction with financeiroProprio
     * leaves payment fields alone and lets gerarFinanceiro build the installments.
     */
    public void setTransacaoFinanceira(Long idTransacaoFinanceira) {
        notaFiscal.setIdTransacaoFinanceira(idTransacaoFinanceira);
        transacaoFinanceira = TransacaoFinanceiraRN.getInstance().buscarPorId(notaFiscal.getIdTransacaoFinanceira());
        if (transacaoFinanceira != null) {
            ecommerce = true;
            notaFiscal.setIdIntermediadorMarketplace(transacaoFinanceira.getIdIntermediadorMarketplace());
            notaFiscal.setPresencaConsumidor(PresencaConsumidorNFE.NAO_PRESENCIAL_INTERNET);
            if (!transacaoFinanceira.isFinanceiroProprio()) {
                // Own-entity boleto: the whole transaction value goes to aPrazo, and one financial
                // document is built from the first destination of the registration event that has
                // a launch.
                if (TransacaoFinanceiraEntidade.PROPRIO.equals(transacaoFinanceira.getEntidade()) && TransacaoFinanceiraMeioPagamento.BOLETO
                    .equals(transacaoFinanceira.getMeioPagamento())) {
                    notaFiscal.setAPrazo(transacaoFinanceira.getValor());
                    EventoFinanceiro eventoFinanceiro =
                        EventoFinanceiroRN.getInstance().buscarPorId(transacaoFinanceira.getIdEventoFinanceiroCadastro());
                    if (eventoFinanceiro != null) {
                        FinanceiroDado dado = null;
                        List<EventoFinanceiroDestino> eventoFinanceiroDestinos =
                            EventoFinanceiroDestinoRN.getInstance().buscarPorIdEventoFinanceiro(eventoFinanceiro.getId()).stream()
                                                     .filter(destinoSemLancamento -> !Util
                                                         .longNullOuZero(destinoSemLancamento.getIdFinanceiroLancamento()))
                                                     .collect(Collectors.toList());
                        // Somente o primeiro destino com lancamento e considerado
                        for (EventoFinanceiroDestino destino : eventoFinanceiroDestinos) {
                            dado = FinanceiroDadoRN.getInstance().buscarPorId(destino.getIdFinanceiroLancamento());
                            break;
                        }
                        if (dado != null) {
                            NotaFiscalDocumentoFinanceiro documentoFinanceiro = new NotaFiscalDocumentoFinanceiro();
                            documentoFinanceiro.setVencimento(dado.getVencimento());
                            documentoFinanceiro.setValor(dado.getValor());
                            // For such transactions gerarFinanceiro is skipped, so this document
                            // stays the only installment. The singleton list is immutable, so
                            // adding to it through adicionarDocumentoFinanceiro would throw
                            // UnsupportedOperationException.
                            notaFiscal.setListaDocumentoFinanceiro(Collections.singletonList(documentoFinanceiro));
                        }
                    }
                } else if (transacaoFinanceira.getEntidade().isCarteiraDigital()) {
                    notaFiscal.setAVista(transacaoFinanceira.getValor());
                } else if (TransacaoFinanceiraMeioPagamento.DEFAULT.equals(transacaoFinanceira.getMeioPagamento())) {
                    notaFiscal.setIdTransacaoFinanceira(null);
                    transacaoFinanceira = null;
                }
            }
        }
    }

    public void setLocalRetirada(Long idLocalRetirada) {
        notaFiscal.setIdLocalRetirada(idLocalRetirada);
    }

    public void setDadosComissaoNotaFiscal(BigDecimal percentualComissaoFaturamento, BigDecimal percentualComissaoQuitacao) {
        notaFiscal.setPercentualComissaoFaturamento(percentualComissaoFaturamento);
        notaFiscal.setPercentualComissaoQuitacao(percentualComissaoQuitacao);
    }

    public void setDadosEntregaManualmente(Long idEstadoEntrega, Long idCidadeEntrega, String enderecoEntrega, String numeroEnderecoEntrega,
                                           String complementoEntrega, String bairroEntrega, String cepEntrega, String telefoneEntrega,
                                           String celularEntrega, String razaoSocialNomeEntrega, String emailEntrega, TipoPessoa tipoDocEntrega,
                                           String cnpjCpfEntrega) {
        notaFiscal.setIdEstadoEntrega(idEstadoEntrega);
        notaFiscal.setIdCidadeEntrega(idCidadeEntrega);
        notaFiscal.setEnderecoEntrega(enderecoEntrega);
        notaFiscal.setNumeroEnderecoEntrega(numeroEnderecoEntrega);
        notaFiscal.setComplementoEntrega(complementoEntrega);
        notaFiscal.setBairroEntrega(bairroEntrega);
        notaFiscal.setCepEntrega(cepEntrega);
        notaFiscal.setTelefoneEntrega(telefoneEntrega);
        notaFiscal.setCelularEntrega(celularEntrega);
        notaFiscal.setRazaoSocialNomeEntrega(razaoSocialNomeEntrega);
        notaFiscal.setEmailEntrega(emailEntrega);
        notaFiscal.setTipoDocEntrega(tipoDocEntrega);
        notaFiscal.setCnpjCpfEntrega(cnpjCpfEntrega);
    }

    /**
     * Fills the transporter's document, address, state registration, plate and vehicle state from
     * its registration, with zero quantity and weights and empty especie, marca and numero. A null
     * or unknown id sets nothing, not even the freight type or value.
     */
    public void setDadosTransporte(TipoFrete tipoFrete, BigDecimal frete, Long idTransportadora) {
        Entidade transportadora;
        if (idTransportadora != null && (transportadora = EntidadeRN.getInstance().buscarPorId(idTransportadora)) != null) {
            setDadosTransporte(tipoFrete, frete, idTransportadora, transportadora.getCnpjCpf(), transportadora.getEndereco().getIdEstado(),
                               transportadora.getEndereco().getIdCidade(), transportadora.getEndereco().getEndereco(),
                               transportadora.getInscricaoEstadual(), transportadora.getEndereco().getNumero(), transportadora.getPlacaVeiculo(),
                               transportadora.getIdEstadoVeiculo(), BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, "", "", "");
        }
    }

    /**
     * A non-zero freight turns on ratearValorFrete, which makes getNotaFiscal spread the header
     * freight over the items; a later call with zero freight does not turn it off.
     */
    public void setDadosTransporte(TipoFrete tipoFrete, BigDecimal frete, Long idTransportadora, String cnpjCpfTransportadora,
                                   Long idEstadoTransportadora, Long idCidadeTransportadora, String enderecoTransportadora,
                                   String ieTransportadora, String numeroEnderecoTransportadora, String placaVeiculo, Long idEstadoVeiculo,
                                   BigDecimal quantidade, BigDecimal pesoBruto, BigDecimal pesoLiquido, String especie, String marca,
                                   String numero) {
        notaFiscal.setTipoFrete(tipoFrete);
        notaFiscal.setIdTransportadora(idTransportadora);
        notaFiscal.setFrete(frete);
        if (!Util.bigDecimalNullOrZero(frete)) {
            ratearValorFrete = Boolean.TRUE;
        }
        notaFiscal.setCnpjCpfTransportadora(cnpjCpfTransportadora);
        notaFiscal.setIdEstadoTransportadora(idEstadoTransportadora);
        notaFiscal.setIdCidadeTransportadora(idCidadeTransportadora);
        notaFiscal.setEnderecoTransportadora(enderecoTransportadora);
        notaFiscal.setIeTransportadora(ieTransportadora);
        notaFiscal.setNumeroEnderecoTransportadora(numeroEnderecoTransportadora);
        notaFiscal.setPlacaVeiculo(placaVeiculo);
        notaFiscal.setIdEstadoVeiculo(idEstadoVeiculo);
        // Overwrites any setInformacoesCarga values; while recalcularCarga is true, getNotaFiscal
        // recomputes them from the items anyway.
        notaFiscal.setQuantidade(quantidade);
        notaFiscal.setPesoBruto(pesoBruto);
        notaFiscal.setPesoLiquido(pesoLiquido);
        notaFiscal.setEspecie(especie);
        notaFiscal.setMarca(marca);
        notaFiscal.setNumero(numero);
    }

    public void setLocalEstoque(Long idLocalEstoque) {
        notaFiscal.setIdLocalEstoque(idLocalEstoque);
    }

    /**
     * Replaces all ten payment totals, nulls included; somaDadosFinanceiro adds to the current
     * values instead, so several sources can be accumulated.
     */
    public void setDadosFinanceiro(BigDecimal aVista, BigDecimal aPrazo, BigDecimal dinheiro, BigDecimal cheque, BigDecimal devolucao,
                                   BigDecimal outros, BigDecimal pix, BigDecimal carteiraDigital, BigDecimal posAVista, BigDecimal posAPrazo) {
        notaFiscal.setAVista(aVista);
        notaFiscal.setAPrazo(aPrazo);
        notaFiscal.setDinheiro(dinheiro);
        notaFiscal.setCheque(cheque);
        notaFiscal.setDevolucao(devolucao);
        notaFiscal.setOutros(outros);
        notaFiscal.setPix(pix);
        notaFiscal.setCarteiraDigital(carteiraDigital);
        notaFiscal.setPosAVista(posAVista);
        notaFiscal.setPosAPrazo(posAPrazo);
    }

    public void somaDadosFinanceiro(BigDecimal aVista, BigDecimal aPrazo, BigDecimal dinheiro, BigDecimal cheque, BigDecimal devolucao,
                                    BigDecimal outros, BigDecimal pix, BigDecimal carteiraDigital, BigDecimal posAVista, BigDecimal posAPrazo) {
        notaFiscal.somaAVista(aVista);
        notaFiscal.somaAPrazo(aPrazo);
        notaFiscal.somaDinheiro(dinheiro);
        notaFiscal.somaCheque(cheque);
        notaFiscal.somaDevolucao(devolucao);
        notaFiscal.somaOutros(outros);
        notaFiscal.somaPix(pix);
        notaFiscal.somaCarteiraDigital(carteiraDigital);
        notaFiscal.somaPosAVista(posAVista);
        notaFiscal.somaPosAPrazo(posAPrazo);
    }

    /**
     * Besides the payment totals and the cheque, deposit, pix and wallet details, it records
     * totalFinanceiroItens as the value gerarFinanceiro checks against the recomputed item total.
     * It also marks the financeiro as detailed, so existing installments may be kept instead of
     * regenerated.
     */
    public void setDadosFinanceiroDetalhado(BigDecimal aVista, BigDecimal aPrazo, BigDecimal dinheiro, BigDecimal cheque, BigDecimal devolucao,
                                            BigDecimal outros, BigDecimal posAVista, BigDecimal posAPrazo, BigDecimal totalFinanceiroItens,
                                            String numeroCheque, LocalDate vencimentoCheque, Long idBancoCheque, String agenciaBancoCheque,
                                            String numeroContaCorrenteBancoCheque, String cpfCnpjEmitenteCheque, String nomeEmitenteCheque,
                                            BigDecimal deposito, Long idContaCorrenteDeposito, BigDecimal pix, Long idContaCorrentePix,
                                            BigDecimal carteiraDigital, Long idAdmCarteiraDigital, String codigoAutorizacaoPix) {
        notaFiscal.setAVista(aVista);
        notaFiscal.setAPrazo(aPrazo);
        notaFiscal.setDinheiro(dinheiro);
        notaFiscal.setCheque(cheque);
        notaFiscal.setDevolucao(devolucao);
        notaFiscal.setOutros(outros);
        notaFiscal.setPosAVista(posAVista);
        notaFiscal.setPosAPrazo(posAPrazo);

        notaFiscal.setNumeroCheque(numeroCheque);
        notaFiscal.setVencimentoCheque(vencimentoCheque);
        notaFiscal.setIdBancoCheque(idBancoCheque);
        notaFiscal.setAgenciaBancoCheque(agenciaBancoCheque);
        notaFiscal.setNumeroContaCorrenteBancoCheque(numeroContaCorrenteBancoCheque);
        notaFiscal.setCpfCnpjEmitenteCheque(cpfCnpjEmitenteCheque);
        notaFiscal.setNomeEmitenteCheque(nomeEmitenteCheque);

        notaFiscal.setDeposito(deposito);
        notaFiscal.setIdContaCorrenteDeposito(idContaCorrenteDeposito);

        notaFiscal.setPix(pix);
        notaFiscal.setIdContaCorrentePix(idContaCorrentePix);
        notaFiscal.setCarteiraDigital(carteiraDigital);
        notaFiscal.setIdAdmCarteiraDigital(idAdmCarteiraDigital);
        notaFiscal.setCodigoAutorizacaoPix(codigoAutorizacaoPix);

        notaFiscal.setTotalFinanceiroItens(totalFinanceiroItens);
        valorFinanceiroImportadoParaConferencia = totalFinanceiroItens;
        financeiroDetalhado = Boolean.TRUE;
    }

    /**
     * Appends one installment with bank, cheque and card data and marks the financeiro as
     * detailed. gerarFinanceiro then compares valorFinanceiroImportadoParaConferencia with the
     * item total before deciding whether to keep these installments.
     */
    public void adicionarDocumentoFinanceiro(LocalDate vencimento, BigDecimal valor, String codigoBanco, Long idBanco, String agencia,
                                             String numeroContaCorrente, String numeroCheque, String cpfCnpjEmitente, String nomeEmitente,
                                             Long idAdministradoraPOS, Long idBandeiraPOS, String autorizacaoPOS, Integer parcelasPOS,
                                             TipoPOS tipoPOS, TipoPagamentoPOS tipoPagamentoPOS, String nomeAdministradoraPOS,
                                             String nomeBandeiraPOS) {
        NotaFiscalDocumentoFinanceiro financeiro = new NotaFiscalDocumentoFinanceiro();
        financeiro.setVencimento(vencimento);
        financeiro.setValor(valor);
        financeiro.setCodigoBanco(codigoBanco);
        financeiro.setIdBanco(idBanco);
        financeiro.setAgencia(agencia);
        financeiro.setNumeroContaCorrente(numeroContaCorrente);
        financeiro.setNumeroCheque(numeroCheque);
        financeiro.setCpfCnpjEmitente(cpfCnpjEmitente);
        financeiro.setNomeEmitente(nomeEmitente);
        financeiro.setIdAdministradoraPOS(idAdministradoraPOS);
        financeiro.setIdBandeiraPOS(idBandeiraPOS);
        financeiro.setAutorizacaoPOS(autorizacaoPOS);
        financeiro.setParcelasPOS(parcelasPOS);
        financeiro.setTipoPOS(tipoPOS);
        financeiro.setTipoPagamentoPOS(tipoPagamentoPOS);
        financeiro.setNomeAdministradoraPOS(nomeAdministradoraPOS);
        financeiro.setNomeBandeiraPOS(nomeBandeiraPOS);
        financeiroDetalhado = Boolean.TRUE;
        notaFiscal.getListaDocumentoFinanceiro().add(financeiro);
    }

    /**
     * Each id is looked up on its own; ids whose note is not found are skipped by the overload
     * below.
     */
    public void adicionaNotasReferenciadas(List<Long> idsNotas) {
        for (Long idNota : idsNotas) {
            adicionaNotaReferenciada(idNota);
        }
    }

    public void adicionaNotaReferenciada(Long idNotaFiscal) {
        adicionaNotaReferenciada(NotaFiscalRN.getInstance().buscarPorId(idNotaFiscal));
    }

    /**
     * A null note, such as an unknown id, is ignored.
     */
    public void adicionaNotaReferenciada(NotaFiscal notaReferenciada) {
        if (notaReferenciada != null) {
            notaFiscal.adicionaNotaFiscalReferenciada(notaReferenciada);
        }
    }

    public void setDataPreparacao(LocalDate dataPreparacao) {
        notaFiscal.setDataPreparacao(dataPreparacao);
    }

    // Referencia ao Documento Fiscal manualmente.
    public void setDocumentoFiscalReferenciadoManual(ModeloNotaFiscal modelo, String numero, String serie, String chave, Integer coo, Integer pdv,
                                                     LocalDate data, String serieEcf) {

        // A single manual reference lives in the note's own fields, so a second call overwrites
        // the first, unlike the list-based references below.
        notaFiscal.setModeloDocumentoReferenciado(modelo);
        notaFiscal.setNumeroDocumentoReferenciado(numero);
        notaFiscal.setSerieDocumentoReferenciado(serie);
        notaFiscal.setChaveDocumentoReferenciado(chave);
        notaFiscal.setCooDocumentoReferenciado(coo);
        notaFiscal.setPdvDocumentoReferenciado(pdv);
        notaFiscal.setDataDocumentoReferenciado(data);
        notaFiscal.setEcfSerieDocumentoReferenciado(serieEcf);
    }

    //Referencia ao Documento Fiscal automaticamente. Ex: Referenciar Cupon Fiscal
    public void adicionarIdCupomFiscalReferenciado(Long idOperacao) {
        // An unknown id yields null, and the call below then does nothing.
        adicionarCupomFiscalReferenciado(OperacaoRN.getInstance().buscarPorId(idOperacao));
    }

    /**
     * Adds the operation as a referenced coupon with origin code 1, creating the list on first
     * use. With filial property 644 on, the operation's extra message is appended to the
     * personalised info, after a line break if text is already there.
     */
    public void adicionarCupomFiscalReferenciado(Operacao operacao) {
        if (operacao != null) {
            NotaFiscalDocumentoReferenciado referenciado = new NotaFiscalDocumentoReferenciado();
            referenciado.setNumeroDocumentoOperacao(operacao);
            referenciado.setIdDocumentoReferenciado(operacao.getId());
            referenciado.setOrigem(1);

            if (notaFiscal.getDocumentosReferenciadosOperacao() == null) {
                notaFiscal.setDocumentosReferenciadosOperacao(new ArrayList<>());
            }
            notaFiscal.getDocumentosReferenciadosOperacao().add(referenciado);

            if (PropriedadeRN.getInstance().getPropriedadeBoolean(getFilial(), 644)) {
                if (!Util.stringNullOrEmpty(operacao.getMsgAdicional())) {
                    if (Util.stringNullOrEmpty(notaFiscal.getInfoCompPersonalizada())) {
                        notaFiscal.setInfoCompPersonalizada(operacao.getMsgAdicional());
                    } else {
                        notaFiscal.setInfoCompPersonalizada(notaFiscal.getInfoCompPersonalizada() + Util.newLine() + operacao.getMsgAdicional());
                    }
                }
            }
        }
    }

    public void adicionarIdNfceReferenciada(Long idOperacao) {
        adicionarNfceReferenciada(OperacaoRN.getInstance().buscarPorId(idOperacao));
    }

    /**
     * Same pattern with origin code 35 and its own list; no message is appended here.
     */
    public void adicionarNfceReferenciada(Operacao operacao) {
        if (operacao != null) {
            NotaFiscalDocumentoReferenciado referenciado = new NotaFiscalDocumentoReferenciado();
            referenciado.setNumeroDocumentoOperacao(operacao);
            referenciado.setIdDocumentoReferenciado(operacao.getId());
            referenciado.setOrigem(35);

            if (notaFiscal.getDocumentosReferenciadosNfce() == null) {
                notaFiscal.setDocumentosReferenciadosNfce(new ArrayList<>());
            }
            notaFiscal.getDocumentosReferenciadosNfce().add(referenciado);
        }
    }

    /**
     * Same pattern with origin code 42 and the SAT list; there is no id-based overload for this
     * kind.
     */
    public void adicionarSatReferenciado(Operacao operacao) {
        if (operacao != null) {
            NotaFiscalDocumentoReferenciado referenciado = new NotaFiscalDocumentoReferenciado();
            referenciado.setNumeroDocumentoOperacao(operacao);
            referenciado.setIdDocumentoReferenciado(operacao.getId());
            referenciado.setOrigem(42);

            if (notaFiscal.getDocumentosReferenciadosSat() == null) {
                notaFiscal.setDocumentosReferenciadosSat(new ArrayList<>());
            }
            notaFiscal.getDocumentosReferenciadosSat().add(referenciado);
        }
    }

    public void setInfoCompPersonalizada(String infoCompPersonalizada) {
        notaFiscal.setInfoCompPersonalizada(infoCompPersonalizada);
    }

    /**
     * Short forms of adicionarItem with neutral defaults: no kit, lot, promotion or price table,
     * stock not ignored, a non-service item, idLocalEstoque 0 and origemMercadoria 0.
     */
    public GeradorNotaFiscalItem adicicionarItem(Produto produto, BigDecimal quantidade, BigDecimal valorUnitario, BigDecimal desconto)
            throws UnicoMensagemUsuarioException {
        return adicicionarItem(produto, quantidade, valorUnitario, desconto, null);
    }

    public GeradorNotaFiscalItem adicicionarItem(Produto produto, BigDecimal quantidade, BigDecimal valorUnitario, BigDecimal desconto,
                                                 Long idItemOrigem)
            throws UnicoMensagemUsuarioException {
        return adicionarItem(produto, quantidade, valorUnitario, BigDecimal.ZERO, null, null, null, BigDecimal.ZERO, BigDecimal.ZERO,
                             BigDecimal.ZERO, BigDecimal.ZERO, desconto, TipoKit.SEM_KIT.getId(), null, null, BigDecimal.ZERO,
                             null, null, Boolean.FALSE, 0L, 0, null, Boolean.FALSE, null, null, null, idItemOrigem, null);
    }

    /**
     * Creates an item generator bound to this note, the current item list, the entidade, the
     * product data origin, the current parametrosNotaFiscal and this generator. It fills the
     * generator with the item data and keeps it so forcarValoresImpostos can reach it later.
     */
    public GeradorNotaFiscalItem adicionarItem(Produto produto, BigDecimal quantidade, BigDecimal valorUnitario, BigDecimal acrescimo,
                                               Long idCusto, Long idTabelaPreco, Long idPromocao, BigDecimal descontoSubtotal,
                                               BigDecimal descontoPromocao, BigDecimal descontoFinanciamento, BigDecimal frete,
                                               BigDecimal outrasDespesas, int tipoKit, Long idKit,
                                               List<? extends AbstractItemLote> itensLote, BigDecimal embalagem, String codigoAjuste,
                                               String observacao, boolean ignorarEstoque, Long idLocalEstoque, Integer origemMercadoria,
                                               String situacaoTributaria, boolean itemServico, AbstractPojo referencia,
                                               List<String> numerosSerie, Long idPedidoItem, Long idItemOrigem,
                                               Integer sequencia)
            throws UnicoMensagemUsuarioException {
        GeradorNotaFiscalItem item =
            new GeradorNotaFiscalItem(notaFiscal, listaItens, entidade, origemBuscaDadosProduto, parametrosNotaFiscal, this);
        item.setDadosItem(produto, quantidade, valorUnitario, acrescimo, idCusto, idTabelaPreco, idPromocao, descontoSubtotal, descontoPromocao,
                          descontoFinanciamento, frete, outrasDespesas, tipoKit, idKit, itensLote, embalagem, codigoAjuste, observacao,
                          ignorarEstoque, idLocalEstoque, origemMercadoria, situacaoTributaria, itemServico, referencia, numerosSerie,
                          idPedidoItem, idItemOrigem, sequencia);
        geradorItens.add(item);
        return item;
    }

    /**
     * Os chamadores montam as origens como Map<Integer, List<Long>> ou como HashMap<Integer, Object> com listas de ids:
     * a nota guarda sempre as listas de ids.
     */
    @SuppressWarnings("unchecked")
    private static Map<Integer, List<Long>> paraMapOrigens(Map<Integer, ?> origens) {
        if (origens == null) {
            return null;
        }
        Map<Integer, List<Long>> mapa = new HashMap<>();
        for (Map.Entry<Integer, ?> origem : origens.entrySet()) {
            // The cast is unchecked, so a value that is not a List<Long> is stored anyway and
            // fails with ClassCastException only where ids are read. The result is a new map, so
            // later puts on the caller's map are not seen, though the lists themselves are shared.
            mapa.put(origem.getKey(), (List<Long>) origem.getValue());
        }
        return mapa;
    }

    /**
     * Default finalisation: taxes are computed, and installments are left as they are.
     */
    public NotaFiscal getNotaFiscal() throws UnicoMensagemUsuarioException {
        return getNotaFiscal(Boolean.FALSE, Boolean.TRUE);
    }

    /**
     * Each step reads what the earlier ones wrote: taxes need the final prices, subtotals need the
     * taxes, installments use item totals, and observations describe the finished note.
     * calcularImpostos is also passed as considerarPedido to the header CFOP recomputation.
     */
    public NotaFiscal getNotaFiscal(boolean recalcularFinanceiro, boolean calcularImpostos) throws UnicoMensagemUsuarioException {
        // Grouping applies to origin codes 5, 20, 8, 36, 37 and 1, and to origin 3 only when the
        // commission module is inactive. The flag is kept so forcarValoresImpostos can refuse
        // afterwards.
        itensAgrupados = (notaFiscal.getOrigemPrincipal() == 3 && !ModuloManager.getInstance().isAtivo(Modulo.COMISSAO))
                         || notaFiscal.getOrigemPrincipal() == 5 || notaFiscal.getOrigemPrincipal() == 20 || notaFiscal.getOrigemPrincipal() == 8
                         || notaFiscal.getOrigemPrincipal() == 36 || notaFiscal.getOrigemPrincipal() == 37 || notaFiscal.getOrigemPrincipal() == 1;

        if (itensAgrupados) {
            // listaItens now points to the list returned by the grouping call, not to the list the
            // item generators were given; origin 1 passes true to the grouping.
            listaItens = AgruparProdutoRN.getInstance().agrupaProdutosNotaFiscalItem(listaItens, notaFiscal.getOrigemPrincipal() == 1);
        }
        notaFiscal.setNotaFiscalItens(listaItens);

        // While recalcularCarga is true (the default) cargo is always recomputed from the items.
        // After setRecalcularCarga(false) it is recomputed only when quantity, gross weight and
        // net weight are all null or zero.
        if (recalcularCarga || (Util.bigDecimalNullOrZero(notaFiscal.getQuantidade()) && Util.bigDecimalNullOrZero(notaFiscal.getPesoBruto())
                                && Util.bigDecimalNullOrZero(notaFiscal.getPesoLiquido()))) {
            NotaFiscalRN.getInstance().atualizarInformacoesCargaNotaFiscal(notaFiscal, listaItens);
        }

        // cfopFixado is false here; see the method for the conditions under which the most used
        // item CFOP replaces the header.
        atualizarCfopCabecalhoPorMaisUsadaNosItens(Boolean.FALSE, calcularImpostos);

        // Refreshes the description, because the call above may have changed idCfop.
        NaturezaOperacao naturezaOperacao = CacheSistema.getInstance().getNaturezaOperacao(notaFiscal.getIdCfop());
        if (naturezaOperacao != null) {
            notaFiscal.setDescricaoCfop(naturezaOperacao.getDescricao());
        }

        // Spreads the header freight over the items, only after setDadosTransporte received a
        // non-zero freight.
        if (ratearValorFrete) {
            NotaFiscalItemCommonRN.getInstance()
                                  .calculaRateioValor(listaItens, XorStringDecoderB.decode(""), notaFiscal.getFrete(), Boolean.FALSE,
                                                      Boolean.FALSE);
        }

        // Must come before taxes and subtotals because, for cost-priced transfers, it rewrites
        // unit prices and zeroes discounts and freight.
        atualizarPrecoItens();

        if (calcularImpostos) {
            NotaFiscalRN.getInstance().calcularImpostosNotaFiscal(notaFiscal);
        }

        NotaFiscalRN.getInstance().recalculaValoresSubtotal(notaFiscal, listaItens);

        // Installments are rebuilt only on request, so default callers keep the documents set
        // earlier.
        if (recalcularFinanceiro) {
            gerarFinanceiro();
        }

        notaFiscal.setInfoCompGerada(
            NotaFiscalRN.getInstance().gerarObservacaoNotaFiscal(notaFiscal, notaFiscal.getMapOrigens()));
        notaFiscal.setInfoFiscoGerada(NotaFiscalRN.getInstance().gerarObservacaoFiscoNotaFiscal(notaFiscal));

        // The fiscal parameters' presence is used only when no e-commerce transaction is attached
        // and no presence was set before.
        if (transacaoFinanceira == null && getParametrosNotaFiscal() != null && notaFiscal.getPresencaConsumidor() == null) {
            notaFiscal.setPresencaConsumidor(getParametrosNotaFiscal().getPresencaConsumidor());
        }
        return notaFiscal;
    }

    /**
     * Applies only to origin 38 whose fiscal parameters price at a cost type. Every item loses
     * discounts, freight, insurance, other expenses and promotion, and its unit price becomes the
     * chosen cost times embalagem, rounded half-even to the product's cost decimals (2 when the
     * product is not in the local cache). Example: cost 2.345 with embalagem 12 gives 28.140,
     * stored as 28.14.
     */
    private void atualizarPrecoItens() throws UnicoMensagemUsuarioException {
        ParametrosNotaFiscalInterface parametrosNotaFiscal = getParametrosNotaFiscal();

        if (notaFiscal.getOrigemPrincipal() == 38 && parametrosNotaFiscal != null && parametrosNotaFiscal.getTipoValorPreco() != null
            && parametrosNotaFiscal.getTipoValorPreco().isCusto()) {
            for (NotaFiscalItem item : notaFiscal.getNotaFiscalItens()) {
                item.setDescontoSubtotal(BigDecimal.ZERO);
                item.setDescontoPromocao(BigDecimal.ZERO);
                item.setDesconto(BigDecimal.ZERO);
                item.setDescontoFinanciamento(BigDecimal.ZERO);
                item.setFrete(BigDecimal.ZERO);
                item.setSeguro(BigDecimal.ZERO);
                item.setOutrasDespesas(BigDecimal.ZERO);
                item.setIdPromocao(null);
                CustoInterface custo = CustoFactory.getCusto(item.getIdProduto(), getFilial());
                // A cost type outside the three branches keeps zero here, which leads to the
                // exception below.
                BigDecimal valorCusto = BigDecimal.ZERO;
                if (parametrosNotaFiscal.getTipoValorPreco().equals(TipoValorPreco.CUSTO)) {
                    valorCusto = custo.getCusto();
                } else if (parametrosNotaFiscal.getTipoValorPreco().equals(TipoValorPreco.CUSTO_MEDIO)) {
                    valorCusto = custo.getCustoMedio();
                } else if (parametrosNotaFiscal.getTipoValorPreco().equals(TipoValorPreco.CUSTO_AQUISICAO)) {
                    valorCusto = custo.getCustoAquisicao();
                }

                BigDecimal precoCustoEmbalagem = valorCusto.multiply(item.getEmbalagem());
                int casasDecimais = 2;
                Produto produto = this.getCacheLocal().getProduto(item.getIdProduto());
                if (produto != null) {
                    casasDecimais = produto.getCasasDecimaisPrecoCusto();
                }

                item.setPrecoUnitario(precoCustoEmbalagem.setScale(casasDecimais, RoundingMode.HALF_EVEN));
                item.setDecimaisPreco(casasDecimais);
                // A zero or null cost price stops with a user message naming the product; items
                // processed before it have already been changed.
                if (Util.bigDecimalNullOrZero(precoCustoEmbalagem)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                                                            XorStringDecoderB.decode("") + item.getProduto() + XorStringDecoderB.decode(""));
                }
            }

            // Header discounts, freight, insurance and other expenses are zeroed too, so the
            // subtotal matches the cost-priced items.
            notaFiscal.setDescontoProduto(BigDecimal.ZERO);
            notaFiscal.setDescontoServicos(BigDecimal.ZERO);
            notaFiscal.setDescontoSubtotal(BigDecimal.ZERO);
            notaFiscal.setFrete(BigDecimal.ZERO);
            notaFiscal.setSeguro(BigDecimal.ZERO);
            notaFiscal.setOutrasDespesas(BigDecimal.ZERO);
        }
    }

    /**
     * Runs only when the fiscal parameters integrate with financeiro and there is no e-commerce
     * transaction, or the transaction keeps its own financeiro. A missing document type is filled
     * with the sale default, passing whether the note is SAIDA.
     */
    private void gerarFinanceiro() throws UnicoMensagemUsuarioException {
        boolean deveGerar = Boolean.TRUE;
        if (getParametrosNotaFiscal() != null && getParametrosNotaFiscal().getIntegracao() != null && !getParametrosNotaFiscal().getIntegracao()
                                                                                                            .equals(TipoIntegracaoFinanceiro.NENHUM)
            && (transacaoFinanceira == null || transacaoFinanceira.isFinanceiroProprio())) {

            if (Util.longNullOuZero(notaFiscal.getIdTipoDocumento())) {
                notaFiscal.setIdTipoDocumento(TipoDocumentoFinanceiroCommonRN.getInstance()
                                                                             .buscarTipoDocumentoFinanceiroVendaDefault(getParametrosNotaFiscal(),
                                                                                                                        notaFiscal
                                                                                                                            .getIdEntidade(),
                                                                                                                        TipoNotaFiscal.SAIDA
                                                                                                                            .equals(notaFiscal
                                                                                                                                        .getTipoDocumento())));
            }

            // Detailed installments are kept only when the recomputed item total equals the
            // declared one. compareTo ignores scale, so 150.0 and 150.00 match. A declared 149.90
            // against 150.00 clears all detailed payment data and documents and falls through to
            // regeneration.
            if (financeiroDetalhado) {
                BigDecimal valorFinanceiro = NotaFiscalDocumentoFinanceiroRN.getInstance()
                                                                            .calcularValorTotalFinanceiro(listaItens, getFilial(),
                                                                                                          notaFiscal.getValorVendor());
                if (valorFinanceiro.compareTo(valorFinanceiroImportadoParaConferencia) != 0) {
                    setDadosFinanceiroDetalhado(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                                                null, null, null, null, null, null, null);
                    notaFiscal.setListaDocumentoFinanceiro(null);
                } else {
                    deveGerar = Boolean.FALSE;
                }
            }

            // Without a document type nothing is generated, and the previous installment list
            // stays.
            if (deveGerar && !Util.longNullOuZero(notaFiscal.getIdTipoDocumento())) {

                BigDecimal valorTotal = NotaFiscalDocumentoFinanceiroRN.getInstance()
                                                                       .calcularValorTotalFinanceiro(listaItens, getFilial(),
                                                                                                     notaFiscal.getValorVendor());
                // Contract notes use the contract schedule. Other notes get parcels from the
                // payment condition, entity, dates, contract billing day, filial and ICMS
                // substitution value.
                if (notaFiscal.getOrigemPrincipal() == 20) { // Contratos
                    gerarFinanceiroContrato(valorTotal);
                } else {
                    notaFiscal.setListaDocumentoFinanceiro(
                        NotaFiscalDocumentoFinanceiroRN.getInstance()
                                                       .gerarParcelas(notaFiscal.getIdCondicaoPagto(), valorTotal,
                                                                      TipoNotaFiscal.SAIDA.equals(notaFiscal.getTipoDocumento()),
                                                                      notaFiscal.getIdEntidade(), notaFiscal.getIdTipoDocumento(),
                                                                      notaFiscal.getDataPedido(), notaFiscal.getEmissao(),
                                                                      notaFiscal.getDiaFaturamentoContrato(),
                                                                      notaFiscal.getDataVencimentoContrato(), getFilial(),
                                                                      notaFiscal.getIcmsSubstituicao()));
                }
            }
        }
    }

    /**
     * When the filial CNPJ check and the extra16 pattern both pass, extra16 is split into due days
     * of the current month, giving one installment per day. Otherwise a single installment for the
     * full value falls on the contract due date, or on the billing day of the reference month
     * through Util.getDataValida.
     */
    private void gerarFinanceiroContrato(BigDecimal valorTotal) {
        List<NotaFiscalDocumentoFinanceiro> parcelas = new ArrayList<>();
        String extra16 = entidade.getExtra16();
        if (Util.apenasNumeros(getFilial().getCnpj()).equals("")
            && Pattern.compile(XorStringDecoderB.decode("")).matcher(extra16).matches()) {
            YearMonth yearMonth = YearMonth.now();
            int ultimoDiaDoMes = yearMonth.lengthOfMonth();
            String[] posicoes = extra16.split(XorStringDecoderB.decode(""));
            // The total is divided with 10 decimals, then rounded to cents, and the last
            // installment absorbs the rounding rest. Example: 100.00 over three days gives 33.33
            // each; the running sum reaches 99.99, so the third installment is 33.33 + 0.01 =
            // 33.34.
            BigDecimal valorPorParcela =
                valorTotal.divide(new BigDecimal(posicoes.length), 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);

            BigDecimal somaParcelas = BigDecimal.ZERO;
            for (int i = 0; i < posicoes.length; i++) {
                somaParcelas = somaParcelas.add(valorPorParcela);

                NotaFiscalDocumentoFinanceiro financeiro = new NotaFiscalDocumentoFinanceiro();
                // Days past the month's end are clamped, so day 31 in a 30-day month becomes 30.
                financeiro.setVencimento(DataHoraFactory.of(yearMonth.getYear(), yearMonth.getMonth(),
                                                            Math.min(Integer.parseInt(posicoes[i]), ultimoDiaDoMes)));
                parcelas.add(financeiro);
                if (i == posicoes.length - 1) {
                    financeiro.setValor(valorPorParcela.add(valorTotal.subtract(somaParcelas)));
                } else {
                    financeiro.setValor(valorPorParcela);
                }
            }
        }

        // Reached when the extra16 schedule did not apply or produced no installment.
        if (parcelas.isEmpty()) {
            // Set by the constructor for origin 20, the only origin that reaches this method from
            // gerarFinanceiro.
            LocalDate mesAnoReferenciaContrato = notaFiscal.getMesAnoReferenciaContrato();

            NotaFiscalDocumentoFinanceiro financeiro = new NotaFiscalDocumentoFinanceiro();
            financeiro.setVencimento(notaFiscal.getDataVencimentoContrato() != null ? notaFiscal.getDataVencimentoContrato()
                                                                                    : Util.getDataValida(mesAnoReferenciaContrato.getYear(),
                                                                                                         mesAnoReferenciaContrato
                                                                                                             .getMonthValue(),
                                                                                                         notaFiscal
                                                                                                             .getDiaFaturamentoContrato()));
            financeiro.setValor(valorTotal);
            parcelas.add(financeiro);
        }
        notaFiscal.setListaDocumentoFinanceiro(parcelas);
    }

    /**
     * Pushes forced ICMS, IPI and PIS values through each item generator, then recomputes
     * subtotals and, on request, installments. It is refused once getNotaFiscal has grouped the
     * items, because the generators hold the item list from before grouping.
     */
    public void forcarValoresImpostos(boolean forcarIcms, boolean forcarIpi, boolean forcarPis, boolean recalcularFinanceiro)
            throws UnicoMensagemUsuarioException {
        if (itensAgrupados) {
            throw new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        for (GeradorNotaFiscalItem item : geradorItens) {
            item.forcarValoresImpostos(forcarIcms, forcarIpi, forcarPis);
        }
        NotaFiscalRN.getInstance().recalculaValoresSubtotal(notaFiscal, listaItens);

        if (recalcularFinanceiro) {
            gerarFinanceiro();
        }
    }

    /**
     * Replaces the header CFOP with the most frequent item CFOP, only when no operação fiscal is
     * in use and the condition computed below is true.
     */
    public void atualizarCfopCabecalhoPorMaisUsadaNosItens(boolean cfopFixado, boolean considerarPedido) throws UnicoMensagemUsuarioException {
        // The negated conjunction is true when: the origin is 41, 38, 39, 12, 6, 21, 43, 7 or 3; a
        // service item exists; cfopFixado is true; the note is e-commerce; atualizarCfopPedido
        // returns true; or the origin is 1 with CFOP search origin 18.
        boolean atualizarCfop =
            !(notaFiscal.getOrigemPrincipal() != 41 && notaFiscal.getOrigemPrincipal() != 38
              && notaFiscal.getOrigemPrincipal() != 39 && notaFiscal.getOrigemPrincipal() != 12
              && notaFiscal.getOrigemPrincipal() != 6 && notaFiscal.getOrigemPrincipal() != 21
              && notaFiscal.getOrigemPrincipal() != 43 && notaFiscal.getOrigemPrincipal() != 7
              && notaFiscal.getOrigemPrincipal() != 3 && !isPossuiItemServico() && !cfopFixado && !ecommerce
              && (!atualizarCfopPedido(considerarPedido)) && (notaFiscal.getOrigemPrincipal() != 1 || origemBuscaCFOP != 18));

        if (!utilizaOperacaoFiscal() && atualizarCfop) {
            Optional<NotaFiscalItem> optional;
            // For transfers (origin 21) between CNPJs with the same root, every item needs a
            // transfer CFOP. The first item with a null CFOP, or one not starting with a transfer
            // prefix, aborts with a message naming the product and, if present, its CFOP.
            if (notaFiscal.getOrigemPrincipal() == 21
                && Util.mesmoCnpjRaiz(filial.getCnpj(), notaFiscal.getCnpjCpf())
                && (optional = listaItens.stream().filter(itemLista -> UtilNotaFiscal.getListaCFOPTransferencia().stream()
                                                                                     .noneMatch(
                                                                                         cfopTransferencia -> itemLista.getCfop() != null
                                                                                                              && itemLista.getCfop()
                                                                                                                          .startsWith(
                                                                                                                              cfopTransferencia)))
                                         .findFirst()).isPresent()) {
                NotaFiscalItem item = optional.get();
                String mensagem;
                if (Util.stringNullOrEmpty(item.getCfop())) {
                    mensagem = XorStringDecoderB.decode("") + item.getProduto() + XorStringDecoderB.decode("");
                } else {
                    mensagem = XorStringDecoderB.decode("") + item.getProduto() + XorStringDecoderB.decode("") + item.getCfop()
                               + XorStringDecoderB.decode("");
                }
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), mensagem);
            }

            // Items without a CFOP add null ids, which the counting below treats as one more key.
            List<Long> idsCfop = listaItens.stream().map(NotaFiscalItem::getIdCfop).collect(Collectors.toList());

            // When some of the item CFOPs integrate with financeiro, only those are counted, so a
            // financial CFOP wins over a more frequent non-financial one.
            List<Long> idsComFinanceiro = NaturezaOperacaoRN.getInstance().buscarIdsComIntegracaoComFinanceiro(idsCfop);
            if (!Util.listNullOrEmpty(idsComFinanceiro)) {
                idsCfop = idsCfop.stream().filter(idsComFinanceiro::contains).collect(Collectors.toList());
            }

            Map<Long, Integer> contagemCfop = new HashMap<>();
            // Counts each CFOP, then picks the largest count by calling compararObjetos with its
            // arguments swapped inside min. Example: items A, B, A give A=2 and B=1, so A is
            // chosen; ties depend on HashMap order. get() needs at least one item, otherwise it
            // throws NoSuchElementException.
            idsCfop.forEach(idCfop -> contagemCfop.compute(idCfop, (chave, contagem) -> contagem == null ? 1 : contagem + 1));
            Map.Entry<Long, Integer> entry = contagemCfop.entrySet().stream().min((entrada1, entrada2) -> {
                int comparacao = Util.compararObjetos(entrada2.getValue(), entrada1.getValue());
                return comparacao;
            }).get();
            // The chosen CFOP's natureza replaces parametrosNotaFiscal, so pricing, installments
            // and presence in getNotaFiscal follow it. A transfer whose chosen id has no natureza
            // is rejected.
            parametrosNotaFiscal = CacheSistema.getInstance().getNaturezaOperacao(entry.getKey());
            notaFiscal.setIdCfop(entry.getKey());
            if (parametrosNotaFiscal == null && notaFiscal.getOrigemPrincipal() == 21) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
        }
    }

    /**
     * True only for origin 18 with considerarPedido, no operação fiscal and NaturezaOperacao
     * parameters, and then only when no item CFOP starts with the natureza's operação fiscal CFOP
     * code. If that code is null, no item matches and the result is true.
     */
    private boolean atualizarCfopPedido(boolean considerarPedido) {
        boolean resultado = Boolean.FALSE;
        if (!utilizaOperacaoFiscal() && considerarPedido && notaFiscal.getOrigemPrincipal() == 18
            && parametrosNotaFiscal instanceof NaturezaOperacao) {
            String codigoCfopOperacaoFiscal = ((NaturezaOperacao) parametrosNotaFiscal).getCodigoCfopOperacaoFiscal();
            resultado = listaItens.stream().noneMatch(item -> codigoCfopOperacaoFiscal != null && item.getCfop() != null && item.getCfop()
                                                                                                                                 .startsWith(
                                                                                                                                     codigoCfopOperacaoFiscal));
        }
        return resultado;
    }

    /**
     * Asks NotaFiscalRN whether this filial works with operações fiscais rather than CFOP
     * naturezas, telling it whether the emission is PROPRIA; the class branches on this answer in
     * several places.
     */
    private boolean utilizaOperacaoFiscal() {
        return NotaFiscalRN.getInstance().utilizaOperacaoFiscal(TipoEmissaoNotaFiscal.PROPRIA.equals(notaFiscal.getTipoEmissao()),
                                                                notaFiscal.getIdFilial());
    }

    /**
     * In CFOP mode: an imported note's preset CFOP is realigned to the prefix for its movement and
     * states; contract and coupon-origin notes get their own lookups; any gap is filled with the
     * preferred sale CFOP (search origin 18) or the origin default. In operação fiscal mode the id
     * is mandatory. The origin 3 validation runs in both modes.
     */
    private void setNaturezaOperacaoOperacaoFiscalCabecalho(Long idOperacaoFiscal) throws UnicoMensagemUsuarioException {
        if (!utilizaOperacaoFiscal()) {
            String estadoFilial = getEstadoFilial();

            // Notes with these origin codes keep their preset CFOP but may have its first digit
            // changed.
            boolean importado = notaFiscal.getOrigemPrincipal() == 36
                                || notaFiscal.getOrigemPrincipal() == 37
                                || notaFiscal.getOrigemPrincipal() == 5
                                || notaFiscal.getOrigemPrincipal() == 18
                                || notaFiscal.getOrigemPrincipal() == 40
                                || notaFiscal.getOrigemPrincipal() == 41
                                || notaFiscal.getOrigemPrincipal() == 2;

            if (importado && notaFiscal.getIdCfop() != null) {
                NaturezaOperacao naturezaOperacao = CacheSistema.getInstance().getNaturezaOperacao(notaFiscal.getIdCfop());

                String prefixoCodigoCfop = NaturezaOperacaoRN.getInstance()
                                                             .getPrefixoCodigoCfop(notaFiscal.getTipoDocumento().getTipoMovimento(),
                                                                                   estadoFilial, notaFiscal.getEstado());

                // When the code lacks the expected prefix, its first digit is swapped: code 1234
                // with prefix 5 becomes 5234, looked up in the cache and then by leading digits.
                // If neither lookup finds it, the CFOP is cleared so the defaults below apply.
                if (naturezaOperacao != null && !naturezaOperacao.getCodigo().startsWith(prefixoCodigoCfop)) {
                    NaturezaOperacao naturezaOperacaoPorCodigo =
                        CacheSistema.getInstance().getNaturezaOperacaoPorCodigo(prefixoCodigoCfop + naturezaOperacao.getCodigo().substring(1));
                    if (naturezaOperacaoPorCodigo == null) {
                        naturezaOperacaoPorCodigo = NaturezaOperacaoRN.getInstance()
                                                                      .buscarPorDigitosIniciais(
                                                                          prefixoCodigoCfop + naturezaOperacao.getCodigo().substring(1));
                    }
                    notaFiscal.setIdCfop(naturezaOperacaoPorCodigo != null ? naturezaOperacaoPorCodigo.getId() : null);
                }
            } else {
                if (notaFiscal.getOrigemPrincipal() == 20) {
                    setNaturezaOperacaoContratoCabecalho();
                } else if (notaFiscal.getOrigemPrincipal() == 1 && origemBuscaCFOP != 18) {
                    setNaturezaOperacaoCupomFiscalCabecalho();
                }
            }

            // The preferred sale CFOP is sought only for search origin 18, passing the entidade's
            // contributor type when there is an entidade.
            if (Util.longNullOuZero(notaFiscal.getIdCfop()) && origemBuscaCFOP == 18) {
                notaFiscal.setIdCfop(NaturezaOperacaoRN.getInstance()
                                                       .buscarCFOPPreferencialVenda(notaFiscal.getEstado(), getEstadoFilial(), Boolean.TRUE,
                                                                                    entidade != null ? entidade.getTipoContribuinte() : null,
                                                                                    getFilial()));
            }

            // Last fallback: the default for the search origin and movement, using the note's
            // state, or the filial's when the note has none.
            if (Util.longNullOuZero(notaFiscal.getIdCfop())) {
                if (!Util.stringNullOrEmpty(notaFiscal.getEstado())) {
                    notaFiscal.setIdCfop(
                        NaturezaOperacaoRN.getInstance().getCFOPDefault(origemBuscaCFOP, notaFiscal.getEstado(),
                                                                        notaFiscal.getTipoDocumento().getTipoMovimento(), getFilial()));
                } else {
                    notaFiscal.setIdCfop(
                        NaturezaOperacaoRN.getInstance().getCFOPDefault(origemBuscaCFOP, estadoFilial,
                                                                        notaFiscal.getTipoDocumento().getTipoMovimento(), getFilial()));
                }
            }

            // May be null if the id matches no natureza; origin 3 then fails validation.
            parametrosNotaFiscal = CacheSistema.getInstance().getNaturezaOperacao(notaFiscal.getIdCfop());
        } else {
            // When operações fiscais are in use, a missing or zero id is rejected with a user
            // message.
            if (Util.longNullOuZero(idOperacaoFiscal)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
            notaFiscal.setIdOperacaoFiscal(idOperacaoFiscal);
            parametrosNotaFiscal = CacheSistema.getInstance().getOperacaoFiscal(idOperacaoFiscal);
        }

        validarNaturezaOperacaOperacaoFiscalCabecalho();
    }

    /**
     * Without a preset CFOP, the contract type supplies one for customers in the filial's state or
     * in another state; if it yields none, the origin-20 default for the note's state is used. The
     * chosen natureza also sets the sale document type, and if still none results, the
     * RECEBER-action document type is used.
     */
    private void setNaturezaOperacaoContratoCabecalho() throws UnicoMensagemUsuarioException {
        Long idCfop = notaFiscal.getIdCfop();
        Long idCfopAplicado = idCfop;
        if (Util.longNullOuZero(idCfop) && tipoContrato != null) {
            String estadoFilial = getEstadoFilial();

            if (estadoFilial.equals(notaFiscal.getEstado())) {
                idCfop = tipoContrato.getIdCfopDentroEstado();
                idCfopAplicado = idCfop;
            } else {
                idCfop = tipoContrato.getIdCfopForaEstado();
                idCfopAplicado = idCfop;
            }
        }

        NaturezaOperacao naturezaOperacao;
        if (!Util.longNullOuZero(idCfopAplicado)) {
            naturezaOperacao = CacheSistema.getInstance().getNaturezaOperacao(idCfop);
        } else {
            naturezaOperacao = NaturezaOperacaoRN.getInstance()
                                                 .getObjetoCFOPDefault(20, notaFiscal.getEstado(), TipoMovimento.SAIDA,
                                                                       getFilial());
        }

        if (naturezaOperacao != null) {
            notaFiscal.setIdCfop(naturezaOperacao.getId());
            notaFiscal.setDescricaoCfop(naturezaOperacao.getDescricao());

            notaFiscal.setIdTipoDocumento(
                TipoDocumentoFinanceiroCommonRN.getInstance().buscarTipoDocumentoFinanceiroVendaDefault(naturezaOperacao, notaFiscal.getIdEntidade(),
                                                                                                        true));
        }

        if (Util.longNullOuZero(notaFiscal.getIdTipoDocumento())) {
            TipoDocumentoFinanceiro tipoDocumentoPorAcao =
                TipoDocumentoFinanceiroRN.getInstance().getTipoDocumentoPorAcao(TipoAcaoFinanceiro.RECEBER);
            if (tipoDocumentoPorAcao != null) {
                notaFiscal.setIdTipoDocumento(tipoDocumentoPorAcao.getId());
            }
        }
    }

    /**
     * With FINALIDADE_CFOP_CUPOM_FISCAL active, the CFOP must come from the coupon lookup for the
     * prefix, or the note is refused. Otherwise the code tries the prefix plus the tail of the ECF
     * sale CFOP, then the origin-1 default object, then the origin-1 default id. Only when all
     * three fail is a user message raised, worded by how the note's state relates to the filial's.
     */
    private void setNaturezaOperacaoCupomFiscalCabecalho() throws UnicoMensagemUsuarioException {
        String prefixoCodigoCfop =
            NaturezaOperacaoRN.getInstance().getPrefixoCodigoCfop(TipoMovimento.SAIDA, notaFiscal.getEstado(), getEstadoFilial());
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FINALIDADE_CFOP_CUPOM_FISCAL)) {
            NaturezaOperacao operacao = NaturezaOperacaoRN.getInstance().buscarCFOPCupomFiscal(prefixoCodigoCfop);
            if (operacao == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
            notaFiscal.setIdCfop(operacao.getId());
            notaFiscal.setDescricaoCfop(operacao.getDescricao());
        } else {
            String codigoCfopVendaECF = NotaFiscalCommonRN.getInstance().getCFOPVendaECF();
            NaturezaOperacao operacao = NaturezaOperacaoRN.getInstance().buscarPorDigitosIniciais(prefixoCodigoCfop + codigoCfopVendaECF.substring(1));
            if (operacao == null) {
                operacao = NaturezaOperacaoRN.getInstance()
                                             .getObjetoCFOPDefault(1, notaFiscal.getEstado(), TipoMovimento.SAIDA, getFilial());
            }
            if (operacao != null) {
                notaFiscal.setIdCfop(operacao.getId());
                notaFiscal.setDescricaoCfop(operacao.getDescricao());
            } else {
                Long cfopDefault = NaturezaOperacaoRN.getInstance()
                                                     .getCFOPDefault(1, notaFiscal.getEstado(), TipoMovimento.SAIDA,
                                                                     getFilial());
                notaFiscal.setIdCfop(cfopDefault);
                if (cfopDefault == null) {
                    String estadoFilial = getEstadoFilial();
                    String complementoMensagem;

                    if (notaFiscal.getEstado().equalsIgnoreCase(estadoFilial)) {
                        complementoMensagem = XorStringDecoderB.decode("");
                    } else if (notaFiscal.getEstado().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                        complementoMensagem = XorStringDecoderB.decode("");
                    } else {
                        complementoMensagem = XorStringDecoderB.decode("");
                    }
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                                                            XorStringDecoderB.decode("") + complementoMensagem + XorStringDecoderB.decode(""));
                } else {
                    // The default id found above is resolved through the cache only to fill in the
                    // description.
                    notaFiscal.setDescricaoCfop(CacheSistema.getInstance().getNaturezaOperacao(cfopDefault).getDescricao());
                }
            }
        }
    }

    /**
     * Only origin 3 is checked. Fiscal parameters must exist, and the message includes the
     * expected entry CFOP when one is found. With SALDO_DEVOLUCAO_CONTROLADO_FINANCEIRO active,
     * the parameters must carry a payment condition, which then replaces the note's; the message
     * names a natureza by code and an operação fiscal by description.
     */
    private void validarNaturezaOperacaOperacaoFiscalCabecalho() throws UnicoMensagemUsuarioException {
        if (notaFiscal.getOrigemPrincipal() == 3) {
            if (parametrosNotaFiscal == null) {
                String cfop = NaturezaOperacaoRN.getInstance()
                                                .getCFOP(3, notaFiscal.getEstado(), TipoMovimento.ENTRADA,
                                                         getFilial());
                String mensagem = cfop != null ? XorStringDecoderB.decode("") + cfop + XorStringDecoderB.decode("")
                                               : XorStringDecoderB.decode("");
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), mensagem);
            }
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SALDO_DEVOLUCAO_CONTROLADO_FINANCEIRO)) {
                if (Util.longNullOuZero(parametrosNotaFiscal.getIdCondicaoPagamento())) {
                    String descricao;
                    if (parametrosNotaFiscal instanceof NaturezaOperacao) {
                        descricao = XorStringDecoderB.decode("") + ((NaturezaOperacao) parametrosNotaFiscal).getCodigo()
                                    + XorStringDecoderB.decode("");
                    } else {
                        descricao = XorStringDecoderB.decode("") + parametrosNotaFiscal.getDescricao() + XorStringDecoderB.decode("");
                    }
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + descricao);
                } else {
                    notaFiscal.setIdCondicaoPagto(parametrosNotaFiscal.getIdCondicaoPagamento());
                }
            }
        }
    }

    public void buscarFormaPagamentoCuponsFiscais(List<Long> idsOperacoes) {
        // One operation gets a detailed payment block; several get one line per finalizador name
        // with summed values. An empty list takes the grouped path and appends an empty block.
        if (idsOperacoes.size() == 1) {
            for (Long idOperacao : idsOperacoes) {
                buscarFormaPagamentoCupomFiscal(idOperacao);
            }
        } else {
            buscarFinalizadoresListaCupomFiscal(idsOperacoes);
        }
    }

    /**
     * Payments whose finalizador code is unknown are left out; the lines follow HashMap iteration
     * order, not the order of the operations.
     */
    private void buscarFinalizadoresListaCupomFiscal(List<Long> idsOperacoes) {
        HashMap<String, BigDecimal> totaisFinalizador = new HashMap<>();
        for (Long idOperacao : idsOperacoes) {
            List<Pagamento> pagamentos = PagamentoRN.getInstance().buscarListaPorOperacao(idOperacao);
            if (!Util.listNullOrEmpty(pagamentos)) {
                for (Pagamento pagamento : pagamentos) {
                    Finalizador finalizador = FinalizadorRN.getInstance().buscarPorCodigo(pagamento.getFinalizador());
                    if (finalizador != null) {
                        agruparFinalizador(totaisFinalizador, finalizador.getNome(), pagamento.getValorParcela());
                    }
                }
            }
        }

        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, BigDecimal> entry : totaisFinalizador.entrySet()) {
            builder.append(entry.getKey()).append(XorStringDecoderB.decode(""))
                   .append(Util.bigDecimal2String(entry.getValue(), XorStringDecoderB.decode("")));
            builder.append(Util.newLine());
        }

        if (Util.stringNullOrEmpty(notaFiscal.getInfoCompPersonalizada())) {
            notaFiscal.setInfoCompPersonalizada(builder.toString());
        } else {
            // Existing personalised info is kept, and the totals go after a line break.
            notaFiscal.setInfoCompPersonalizada(notaFiscal.getInfoCompPersonalizada() + Util.newLine() + builder);
        }
    }

    /**
     * Adds the value to the running total for that name. Example: payments of 10.00 and 5.50 under
     * the same finalizer give 15.50.
     */
    private void agruparFinalizador(HashMap<String, BigDecimal> totaisFinalizador, String nomeFinalizador, BigDecimal valor) {
        BigDecimal total = totaisFinalizador.get(nomeFinalizador);
        if (total == null) {
            total = BigDecimal.ZERO;
        }
        totaisFinalizador.put(nomeFinalizador, total.add(valor));
    }

    /**
     * For a found operation with payments, the header names the NFC-e by number and series when it
     * is an electronic consumer note of that model, and otherwise names the PDV; the COO follows.
     * Then comes one line per known finalizador with its value, and the block is appended to the
     * personalised info.
     */
    private void buscarFormaPagamentoCupomFiscal(Long idOperacao) {
        Operacao operacao;
        if ((operacao = OperacaoRN.getInstance().buscarPorId(idOperacao)) != null) {
            List<Pagamento> pagamentos = PagamentoRN.getInstance().buscarListaPorOperacao(idOperacao);
            if (!Util.listNullOrEmpty(pagamentos)) {
                StringBuilder builder = new StringBuilder();

                if (operacao.isNfce() && ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId().equals(operacao.getModeloNfce())) {
                    builder.append(XorStringDecoderB.decode(""));
                    builder.append(operacao.getNumeroNfce()).append("").append(operacao.getSerieNfce());
                } else {
                    builder.append(XorStringDecoderB.decode(""));
                    builder.append(operacao.getPdv());
                    builder.append(XorStringDecoderB.decode(""));
                }
                builder.append(operacao.getCoo());
                builder.append(XorStringDecoderB.decode(""));
                builder.append(Util.newLine());
                for (Pagamento pagamento : pagamentos) {
                    Finalizador finalizador = FinalizadorRN.getInstance().buscarPorCodigo(pagamento.getFinalizador());
                    if (finalizador != null) {
                        boolean naoGeraFinanceiro = finalizador.getTipoRetaguarda().equals(TipoRetaguarda.NAO_GERAR_FINANCEIRO);
                        builder.append(finalizador.getNome()).append(XorStringDecoderB.decode(""))
                               .append(Util.bigDecimal2String(pagamento.getValorParcela(), XorStringDecoderB.decode("")));
                        // The due date is printed only for finalizers whose back-office type
                        // generates financeiro.
                        if (!naoGeraFinanceiro) {
                            builder.append(XorStringDecoderB.decode("")).append(Util.formataDataHora(pagamento.getDataVencimento(), ""));
                        }
                        builder.append(Util.newLine());
                    }
                }
                if (Util.stringNullOrEmpty(notaFiscal.getInfoCompPersonalizada())) {
                    notaFiscal.setInfoCompPersonalizada(builder.toString());
                } else {
                    notaFiscal.setInfoCompPersonalizada(notaFiscal.getInfoCompPersonalizada() + Util.newLine() + builder);
                }
            }
        }
    }

    private void setDadosEntidade(Entidade cliente, boolean considerarEnderecoEntrega) throws UnicoMensagemUsuarioException {
        // The state is loaded once and used both for the country fallback and for the state code
        // checked below.
        Estado estado = EstadoRN.getInstance().buscarPorId(cliente.getEndereco().getIdEstado());
        notaFiscal.setIdEntidade(cliente.getId());
        // Legal entities use the razão social when it is filled in; everyone else, and legal
        // entities without one, use the name.
        notaFiscal.setRazaoSocial(TipoPessoa.JURIDICA.equals(cliente.getTipoPessoa()) && !Util.stringNullOrEmpty(cliente.getRazaoSocial()) ?
                                  cliente.getRazaoSocial() : cliente.getNome());
        notaFiscal.setCep(cliente.getEndereco().getCep());
        notaFiscal.setEndereco(cliente.getEndereco().getEndereco());
        notaFiscal.setNumeroEndereco(cliente.getEndereco().getNumero());
        notaFiscal.setComplemento(cliente.getEndereco().getComplemento());
        notaFiscal.setBairro(cliente.getEndereco().getBairro());
        notaFiscal.setIdCidade(cliente.getEndereco().getIdCidade());
        notaFiscal.setIdEstado(cliente.getEndereco().getIdEstado());

        // The address's country wins; the state's country is used only when the address has none.
        if (!Util.longNullOuZero(cliente.getEndereco().getIdPais())) {
            notaFiscal.setIdPais(cliente.getEndereco().getIdPais());
        } else if (estado != null) {
            notaFiscal.setIdPais(estado.getIdPais());
        }

        // The telephone wins over the celular: the type becomes CELULAR only when the telephone
        // has no digits and the celular has some.
        TipoTelefone telefone = TipoTelefone.TELEFONE;
        String numeroTelefone;
        if (Util.stringNullOrEmpty((numeroTelefone = Util.apenasNumeros(cliente.getTelefone()))) && !Util.stringNullOrEmpty(
            (numeroTelefone = Util.apenasNumeros(cliente.getCelular())))) {
            telefone = TipoTelefone.CELULAR;
        }
        notaFiscal.setTipoTelefone(telefone);
        notaFiscal.setTelefone(numeroTelefone);

        notaFiscal.setCnpjCpf(cliente.getCnpjCpf());
        notaFiscal.setTipoContribuinte(cliente.getTipoContribuinte());
        // The state registration is copied only when the contributor type requires one for this
        // person type.
        if (cliente.getTipoContribuinte() != null && cliente.getTipoContribuinte().isPossuiIE(cliente.getTipoPessoa())) {
            notaFiscal.setInscricaoEstadual(cliente.getInscricaoEstadual());
        }
        // A price list given to the constructor is kept; the customer's is used only when none was
        // given.
        if (Util.longNullOuZero(notaFiscal.getPautaPreco()) && !Util.longNullOuZero(cliente.getPautaPreco())) {
            notaFiscal.setPautaPreco(cliente.getPautaPreco());
        }

        Cidade cidade = CidadeRN.getInstance().buscarPorId(cliente.getEndereco().getIdCidade());
        if (cidade != null) {
            notaFiscal.setCidade(cidade.getNome());
        }
        if (estado != null) {
            notaFiscal.setEstado(estado.getCodigo());
        }
        // A note without a state code cannot be issued, so this throws, with the message worded
        // for entry or exit notes.
        if (Util.stringNullOrEmpty(notaFiscal.getEstado())) {
            String complementoEstado = TipoNotaFiscal.ENTRADA.equals(notaFiscal.getTipoDocumento()) ? XorStringDecoderB.decode("")
                                                                                                    : XorStringDecoderB.decode("");
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                                                    XorStringDecoderB.decode("") + complementoEstado + XorStringDecoderB.decode(""));
        }

        // The delivery address is copied only when asked (non-contract notes), when the
        // ENDERECO_ENTREGA feature is active and when the customer has one.
        if (considerarEnderecoEntrega) {
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ENDERECO_ENTREGA) && EntidadeRN.getInstance()
                                                                                                          .possuiEnderecoEntrega(cliente)) {
                notaFiscal.setIdEstadoEntrega(cliente.getEnderecoEntrega().getIdEstado());
                notaFiscal.setIdCidadeEntrega(cliente.getEnderecoEntrega().getIdCidade());
                notaFiscal.setEnderecoEntrega(cliente.getEnderecoEntrega().getEndereco());
                notaFiscal.setNumeroEnderecoEntrega(cliente.getEnderecoEntrega().getNumero());
                notaFiscal.setComplementoEntrega(cliente.getEnderecoEntrega().getComplemento());
                notaFiscal.setBairroEntrega(cliente.getEnderecoEntrega().getBairro());
                notaFiscal.setCepEntrega(cliente.getEnderecoEntrega().getCep());
                notaFiscal.setTelefoneEntrega(cliente.getContatoEntrega().getTelefone());
                notaFiscal.setCelularEntrega(cliente.getContatoEntrega().getCelular());
                notaFiscal.setRazaoSocialNomeEntrega(cliente.getContatoEntrega().getNome());
                notaFiscal.setEmailEntrega(trataEmailCliente(cliente.getContatoEntrega().getEmail()));
            }
        }
    }

    /**
     * Null gives an empty result. Otherwise the first candidate contained in the e-mail becomes
     * the separator, and only a non-empty separator splits it, treated as a regular expression by
     * split. The first piece is kept when it has at most 60 characters; otherwise the result is
     * empty.
     */
    private String trataEmailCliente(String email) {
        String resultado = "";
        if (email != null) {
            resultado = email;

            String separador = Stream.of("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")).filter(email::contains).findFirst()
                                     .orElse("");
            if (!Util.stringNullOrEmpty(separador)) {
                String[] partes = email.split(separador);
                resultado = partes[0].length() <= 60 ? partes[0] : "";
            }
        }
        return resultado;
    }

    public ParametrosNotaFiscalInterface getParametrosNotaFiscal() {
        return parametrosNotaFiscal;
    }

    /**
     * Loaded on first use from the note's filial id and cached; a null result is looked up again
     * on the next call.
     */
    public Filial getFilial() {
        if (filial == null) {
            filial = FilialCommonRN.getInstance().buscarPorId(notaFiscal.getIdFilial());
        }
        return filial;
    }

    /**
     * Returns the filial state's code from the local cache, or an empty string when no state is
     * found; callers compare it with the note's state.
     */
    public String getEstadoFilial() {
        Estado estado = getCacheLocal().getEstado(getFilial().getIdEstado());
        String codigoEstado = "";
        if (estado != null) {
            codigoEstado = estado.getCodigo();
        }
        return codigoEstado;
    }

    /**
     * Looks up the origin-20 default for the note's state, or the filial's, once and caches it; a
     * null result is looked up again next time. The state is read on the first successful call, so
     * later state changes do not affect the cached id.
     */
    public Long getIdCfopPadraoServico() throws UnicoMensagemUsuarioException {
        if (idCfopPadraoServico == null) {
            String estado;
            if (!Util.stringNullOrEmpty(notaFiscal.getEstado())) {
                estado = notaFiscal.getEstado();
            } else {
                estado = getEstadoFilial();
            }
            idCfopPadraoServico =
                NaturezaOperacaoRN.getInstance()
                                  .getCFOPDefault(20, estado, notaFiscal.getTipoDocumento().getTipoMovimento(), getFilial());
        }
        return idCfopPadraoServico;
    }

    public boolean isPossuiItemServico() {
        return possuiItemServico;
    }

    /**
     * When true, atualizarCfopCabecalhoPorMaisUsadaNosItens counts it as a reason to recompute the
     * header CFOP.
     */
    public void setPossuiItemServico(boolean possuiItemServico) {
        this.possuiItemServico = possuiItemServico;
    }

    /**
     * False keeps cargo values given by setInformacoesCarga or setDadosTransporte, unless all
     * three are null or zero.
     */
    public void setRecalcularCarga(boolean recalcularCarga) {
        this.recalcularCarga = recalcularCarga;
    }

    public int getOrigemBuscaCFOP() {
        return origemBuscaCFOP;
    }

    /**
     * Created on first use and kept for this generator's lifetime; used for state and product
     * lookups.
     */
    public CacheLocal getCacheLocal() {
        if (cacheLocal == null) {
            cacheLocal = new CacheLocal();
        }
        return cacheLocal;
    }
}
