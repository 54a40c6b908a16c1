/*
 * Validates and converts the header of a document received from the REST API into one of three
 * generators. Problems are gathered through the inherited addErro and addAviso rather than thrown.
 * Any error stops construction before a generator exists, while warnings only drop the bad value.
 * Once validation passes, the constructor creates the generator for the document type. It then
 * fills financial data, freight, delivery address, stock location, other expenses and order type,
 * each only when the payload carries a value. The getters expose the payload, the instalments and
 * whichever generator was built.
 */
package br.telnerio.commons.modulo.r2d2rest.conversor;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.importacao.UnicoImportacaoException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cep;
import br.telnerio.commons.domain.pojo.PautaPreco;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.regranegocio.GeradorAbstractDav;
import br.telnerio.commons.domain.regranegocio.PautaPrecoRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.GeradorOrcamentoFaturamento;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.GeradorPedido;
import br.telnerio.commons.modulo.pvdav.regranegocio.GeradorDav;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.commons.modulo.r2d2rest.pojo.DavREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.PagamentoREST;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Cabecalho do documento recebido pela API REST: valida os codigos (cliente, vendedor, condicao de pagamento, pauta,
 * filial) e monta o gerador do tipo do documento (DAV, pedido ou orcamento de faturamento) com os dados financeiros,
 * de frete, de entrega e o local de estoque. Os itens sao adicionados depois pelos geradores de item.
 */
public class GeradorDAVRestCommon extends GeradorRestCommon {

    /**
     * Only one of the three generators is ever assigned, chosen by tipoDocumento. The other two
     * stay null, and all three stay null when validation fails.
     */
    private final DavREST davRest;
    private final List<PagamentoREST> pagamentos;
    private final TipoDocumentoDAV tipoDocumento;
    private GeradorDav geradorDav;
    private GeradorPedido geradorPedidoFaturamento;
    private GeradorOrcamentoFaturamento geradorOrcamentoFaturamento;

    public GeradorDAVRestCommon(Sessao sessao, DavREST davRest, int linha, List<PagamentoREST> pagamentos)
            throws UnicoMensagemUsuarioException {
        this.davRest = davRest;
        // A null instalment list becomes an empty one, so getPagamentos never returns null.
        this.pagamentos = pagamentos != null ? pagamentos : new ArrayList<>();
        // A missing type defaults to PEDIDO. An id with no matching type gives null, which is
        // recorded as an error and ends construction.
        this.tipoDocumento = davRest.getTipoDocumento() == null ? TipoDocumentoDAV.PEDIDO
                : EnumUtils.getPorId(TipoDocumentoDAV.class, davRest.getTipoDocumento());
        if (this.tipoDocumento == null) {
            addErro(new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, 0, XorStringDecoderB.decode("")));
            return;
        }

        // a API REST envia o id da filial (DavController grava Long.valueOf(getFilial())); codigo como alternativa
        Long idFilial = null;
        // A numeric branch, such as " 12 ", is used directly as id 12 without a lookup.
        // Non-numeric text is looked up as a code, and an unknown code is an error. An empty value
        // leaves the branch null.
        if (!Util.stringNullOrEmpty(davRest.getFilial())) {
            try {
                idFilial = Long.valueOf(davRest.getFilial().trim());
            } catch (NumberFormatException e) {
                idFilial = getModel().getIdFilial(davRest.getFilial());
                if (idFilial == null) {
                    addErro(new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, 0,
                            XorStringDecoderB.decode("") + davRest.getFilial()));
                }
            }
        }

        Long idCliente = null;
        // cliente, condicao de pagamento e pauta vem pelo id (como DavController os envia ao aplicativo); codigo como alternativa
        if (!Util.stringNullOrEmpty(davRest.getCliente()) && (idCliente = idEntidade(davRest.getCliente())) == null) {
            addErro(new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, 0,
                    XorStringDecoderB.decode("") + davRest.getCliente() + XorStringDecoderB.decode("")));
        }
        Long idRepresentante = null;
        // Unlike the client, the salesperson is resolved only by code through the model.
        if (!Util.stringNullOrEmpty(davRest.getVendedor()) && (idRepresentante = getModel().getIdEntidade(davRest.getVendedor())) == null) {
            addErro(new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, 0,
                    XorStringDecoderB.decode("") + davRest.getVendedor() + XorStringDecoderB.decode("")));
        }
        Long idCondicaoPagamento = null;
        if (!Util.stringNullOrEmpty(davRest.getCondicaoPagamento())
                && (idCondicaoPagamento = idCondicaoPagamento(davRest.getCondicaoPagamento())) == null) {
            addErro(new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, 0,
                    XorStringDecoderB.decode("") + davRest.getCondicaoPagamento() + XorStringDecoderB.decode("")));
        }
        Long idPautaPreco = null;
        // The price list is tried as an id, then as a code. Not finding it gives only a warning,
        // and only when the PAUTA_PRECO_CADASTRO feature is active; otherwise it is silently
        // ignored and no price list is used.
        if (!Util.stringNullOrEmpty(davRest.getCodigoPauta())) {
            PautaPreco pauta = null;
            Long idInformado = paraLong(davRest.getCodigoPauta());
            if (idInformado != null) {
                pauta = PautaPrecoRN.getInstance().buscarPorId(idInformado);
            }
            if (pauta == null) {
                pauta = PautaPrecoRN.getInstance().buscarPautaPreco(davRest.getCodigoPauta());
            }
            if (pauta != null) {
                idPautaPreco = pauta.getId();
            } else if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                addAviso(new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, 0,
                        XorStringDecoderB.decode("") + davRest.getCodigoPauta()));
            }
        }
        // A missing discount counts as zero; a negative one is an error.
        BigDecimal desconto = nz(davRest.getDesconto());
        if (desconto.compareTo(BigDecimal.ZERO) < 0) {
            addErro(new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, 0, XorStringDecoderB.decode("")));
        }
        // Every validation above runs before this check, so the caller receives all errors at
        // once. Warnings do not stop construction.
        if (!getErros().isEmpty()) {
            return;
        }

        // A missing date falls back to the system clock through LocalDate.now(). Missing amounts
        // fall back to zero, and the status is always FECHADO.
        LocalDate data = davRest.getData() != null ? davRest.getData() : LocalDate.now();
        BigDecimal valor = nz(davRest.getValor());
        BigDecimal descontoItens = nz(davRest.getValorDescontoItens());
        BigDecimal percentualDescontoSubtotal = nz(davRest.getPercentualDescontoSubtotal());
        StatusDAV status = StatusDAV.FECHADO;

        GeradorAbstractDav<?, ?, ?> gerador;
        // PEDIDO_FATURAMENTO and ORCAMENTO_FATURAMENTO get their own generators. Every other
        // document type goes to GeradorDav with the type passed along.
        if (TipoDocumentoDAV.PEDIDO_FATURAMENTO.equals(tipoDocumento)) {
            geradorPedidoFaturamento = new GeradorPedido(idCliente, idRepresentante, null, idCondicaoPagamento, idPautaPreco,
                    davRest.getTipoDocumentoFinanceiro(), data, desconto, descontoItens, status, valor, sessao,
                    davRest.getObservacao(), percentualDescontoSubtotal);
            // parcelas do aplicativo viram os documentos financeiros do pedido (DavController os grava apos incluir)
            for (PagamentoREST pagamento : this.pagamentos) {
                geradorPedidoFaturamento.adicionarDocumentoFinanceiro(pagamento.getDtVencimento(), pagamento.getVlParcela(), null,
                        null, null, null, null, null, null, null, null, null, null, null, null, null, null);
            }
            gerador = geradorPedidoFaturamento;
        } else if (TipoDocumentoDAV.ORCAMENTO_FATURAMENTO.equals(tipoDocumento)) {
            geradorOrcamentoFaturamento = new GeradorOrcamentoFaturamento(idCliente, idRepresentante, null,
                    idCondicaoPagamento, idPautaPreco, davRest.getTipoDocumentoFinanceiro(), data, desconto, descontoItens,
                    status, valor, sessao, davRest.getObservacao(), false, null, percentualDescontoSubtotal);
            gerador = geradorOrcamentoFaturamento;
        } else {
            geradorDav = new GeradorDav(tipoDocumento, idCliente, idRepresentante, null, idCondicaoPagamento, idPautaPreco,
                    davRest.getTipoDocumentoFinanceiro(), data, desconto, descontoItens, status, valor, sessao,
                    davRest.getObservacao(), percentualDescontoSubtotal);
            gerador = geradorDav;
        }

        // The e-commerce code and the resolved branch id apply to all three generator types.
        gerador.setOutrasInformacoes(davRest.getCodigoECommerce(), null, idFilial);
        // o aplicativo informa o a vista nos campos avista* (os que DavController devolve a ele)
        gerador.setDadosFinanceiro(davRest.getaVista(), davRest.getaPrazo(),
                primeiro(davRest.getAvistaDinheiro(), davRest.getDinheiro()), davRest.getCheque(),
                davRest.getDevolucao(), primeiro(davRest.getAvistaOutros(), davRest.getOutros()),
                primeiro(davRest.getAvistaPix(), davRest.getPix()), davRest.getCarteiraDigital(),
                davRest.getPosAVista(), davRest.getPosAPrazo(),
                primeiro(davRest.getAvistaParcelamento(), davRest.getOutrosParcelamentos()));

        TipoFrete tipoFrete = null;
        // The freight code must parse as an integer enum id. Non-numeric text only gives a warning
        // and leaves the freight type null.
        if (!Util.stringNullOrEmpty(davRest.getCodigoTipoFrete())) {
            try {
                tipoFrete = EnumUtils.getPorId(TipoFrete.class, Integer.valueOf(davRest.getCodigoTipoFrete().trim()));
            } catch (NumberFormatException e) {
                addAviso(new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, 0,
                        XorStringDecoderB.decode("") + davRest.getCodigoTipoFrete()));
            }
        }
        Long idTransportadora = getModel().getIdEntidade(davRest.getCodigoTransportadora());
        // Freight is set only when at least one of value, type or carrier is present, so a payload
        // with no freight data leaves the generator untouched.
        if (davRest.getValorFrete() != null || tipoFrete != null || idTransportadora != null) {
            gerador.setDadosFrete(davRest.getValorFrete(), tipoFrete, idTransportadora);
        }

        // The delivery block runs only when the delivery flag, the CEP or the address is present.
        if (davRest.getEntrega() != null || !Util.stringNullOrEmpty(davRest.getCepEntrega())
                || !Util.stringNullOrEmpty(davRest.getEnderecoEntrega())) {
            // Keeps only the digits of the CEP, so "12.345-678" becomes "12345678".
            String cepEntrega = Util.stringNullOrEmpty(davRest.getCepEntrega()) ? "" : davRest.getCepEntrega().replaceAll("\\D", "");
            Cep cep = null;
            if (!cepEntrega.isEmpty()) {
                cep = getModel().getCep(sessao, cepEntrega);
            }
            // When the CEP is found, state and city come from it. Otherwise the state comes from
            // its text, and the city is looked up by its upper-cased name within that state, which
            // requires both a state and a city name. A bairro sent in the payload is preferred
            // over the CEP's.
            Long idEstado = cep != null ? cep.getIdEstado() : getModel().getIdEstado(davRest.getEstadoEntrega());
            Long idCidade = cep != null ? cep.getIdCidade()
                    : idEstado == null || Util.stringNullOrEmpty(davRest.getCidadeEntrega()) ? null
                            : getModel().getIdCidade(davRest.getCidadeEntrega().toUpperCase(), idEstado);
            String bairro = !Util.stringNullOrEmpty(davRest.getBairroEntrega()) ? davRest.getBairroEntrega()
                    : cep != null ? cep.getBairro() : null;
            gerador.setDadosEntrega(davRest.getEntrega(), cepEntrega, idCidade, bairro, idEstado, davRest.getEnderecoEntrega(),
                    davRest.getComplementoEntrega(), davRest.getNumeroEntrega(), null, null, null, null);
        }

        // The stock location and the order type are applied only when non-null and non-zero.
        // valorOutrasDespesas takes precedence over outrasDespesas.
        if (!Util.longNullOuZero(davRest.getIdLocalEstoque())) {
            gerador.setLocalEstoque(davRest.getIdLocalEstoque());
        }
        if (davRest.getValorOutrasDespesas() != null) {
            gerador.setOutrasDespesas(davRest.getValorOutrasDespesas());
        } else if (davRest.getOutrasDespesas() != null) {
            gerador.setOutrasDespesas(davRest.getOutrasDespesas());
        }
        if (!Util.longNullOuZero(davRest.getTipoPedido())) {
            gerador.setTipoPedido(davRest.getTipoPedido());
        }
    }

    /**
     * A numeric value counts as an id only when that entity exists; otherwise it is looked up as a
     * code. For example, "150" resolves to id 150 when that entity exists, and to the entity with
     * code "150" otherwise.
     */
    private Long idEntidade(String valor) {
        Long id = paraLong(valor);
        if (id != null && EntidadeRN.getInstance().buscarPorId(id) != null) {
            return id;
        }
        return getModel().getIdEntidade(valor);
    }

    /**
     * Same rule for the payment condition: an existing id first, then a code lookup.
     */
    private Long idCondicaoPagamento(String valor) {
        Long id = paraLong(valor);
        if (id != null && CondicaoPagamentoRN.getInstance().buscarPorId(id) != null) {
            return id;
        }
        return getModel().getIdCondPgto(valor);
    }

    /**
     * The value is trimmed before parsing; null or non-numeric input gives null instead of an
     * exception.
     */
    private static Long paraLong(String valor) {
        try {
            return valor == null ? null : Long.valueOf(valor.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static BigDecimal nz(BigDecimal valor) {
        return valor == null ? BigDecimal.ZERO : valor;
    }

    private static BigDecimal primeiro(BigDecimal valor, BigDecimal alternativo) {
        return valor != null ? valor : alternativo;
    }

    public DavREST getDavRest() {
        return davRest;
    }

    /** Parcelas informadas pelo aplicativo para o documento. */
    public List<PagamentoREST> getPagamentos() {
        return pagamentos;
    }

    public TipoDocumentoDAV getTipoDocumento() {
        return tipoDocumento;
    }

    /**
     * Returns null unless the document type is a DAV type and construction got past validation;
     * the other two getters follow the same rule for their own types.
     */
    public GeradorDav getGeradorDav() {
        return geradorDav;
    }

    public GeradorPedido getGeradorPedidoFaturamento() {
        return geradorPedidoFaturamento;
    }

    public GeradorOrcamentoFaturamento getGeradorOrcamentoFaturamento() {
        return geradorOrcamentoFaturamento;
    }
}
