/*
 * Builds an NFC-e (consumer electronic invoice) operation from a non-fiscal operation, such as a
 * receipt or a gift voucher, using only the payments made by card, Pix or digital wallet. gerar
 * finds a product for the operation type, filters the payments and sums them into the total. It
 * then fills the operation returned by clonar as an NFC-e in edit state with blank consumer data,
 * and adds one item priced at that total with the filtered payments. The public getItem finds the
 * product instead through the branch's NFC-e parameters. Both paths use the operacao and filial
 * given to the constructor.
 */
package Sistema.RN;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.ParametroNfceSat;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.VersaoLayoutNfe;
import br.telnerio.commons.domain.pojo.enuns.nfe.FormaPagamentoNFE;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusReplicacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.fiscal.BeneficioFiscal;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.domain.regranegocio.BeneficioFiscalRN;
import br.telnerio.commons.domain.regranegocio.NaturezaOperacaoCommonRN;
import br.telnerio.commons.domain.regranegocio.UnidademedidaCommonRN;
import br.telnerio.commons.modulo.pdv.regranegocio.DefineFormaPagamentoNfce;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PagamentoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import evdemex.helper.TributacaoNfceSat;
import evdemex.pojo.Tributacao;

public class GeraNfceOperacaoNaoFiscal {

    private Operacao operacao;
    private Filial filial;

    public GeraNfceOperacaoNaoFiscal(Operacao operacao, Filial filial) {
        this.operacao = operacao;
        this.filial = filial;
    }

    /**
     * Returns null when no product matches the source type or no payment qualifies. Example: a
     * 50.00 credit payment and a 30.00 Pix payment give a total of 80.00, which becomes the gross,
     * net and product values, and one item of quantity 1 at 80.00.
     */
    public Operacao gerar() {
        Produto produto = new BuscaProdutoNfceOperacaoNaoFiscal().getProduto(operacao.getTipo());
        if (produto == null) {
            return null;
        }
        List<Pagamento> pagamentos = getPagamentosCartaoPixCarteiraDigital();
        if (pagamentos.isEmpty()) {
            return null;
        }
        BigDecimal totalOperacao = pagamentos.stream().map(Pagamento::getValorParcela).reduce(BigDecimal.ZERO, BigDecimal::add);
        LocalDateTime dataAtual = DataHoraFactory.getDataHora();
        // The fields below are set on op, while operacao is still read for the sequence and UUID,
        // so the source values are taken before they could be confused with the new ones.
        Operacao op = (Operacao) operacao.clonar();
        op.setNfce(true);
        op.setCoo(0);
        op.setTipo(TipoOperacao.NFCE_OPERACAO_NAO_FISCAL);
        op.setModeloNfce(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId());
        op.setStatusNfce(StatusNfce.EM_EDICAO);
        // The new operation takes the next sequence number after the source operation.
        op.setSequencia(operacao.getSequencia() + 1);
        op.setValorBruto(totalOperacao);
        op.setValorLiquido(totalOperacao);
        op.setTotalProdutos(totalOperacao);
        op.setHoraInicial(dataAtual);
        op.setHoraFinal(dataAtual);
        op.setData(dataAtual.toLocalDate());
        op.setUuid(UUID.randomUUID());
        op.setReplicacao(StatusReplicacao.OPERACAO_EM_ANDAMENTO);
        op.setVersaoNfce(VersaoLayoutNfe.V4);
        op.setTipoAmbienteNfce(filial.getParametroNfceSat().getTipoAmbienteNfce());
        op.setFormaEmissaoNfce(filial.getParametroNfceSat().getFormaEmissaoNfce());
        // The access-key code comes from Util.gerarCodigoNumericoNfe and is converted from a
        // string to an integer.
        op.setNumeroChaveAcessoNfce(Util.string2Integer(Util.gerarCodigoNumericoNfe()));
        // Stores the source UUID on the new operation, while op gets its own random UUID above.
        op.setUuidOperacaoNaoFiscal(operacao.getUuid());
        op.setCliente("");
        op.setConsumidorBairro("");
        op.setConsumidorCep("");
        op.setConsumidorComplemento("");
        op.setConsumidorCpfCnpj("");
        op.setConsumidorEndereco("");
        op.setConsumidorIdCidade(null);
        op.setConsumidorIdEstado(null);
        op.setConsumidorIdPais(null);
        op.setConsumidorNome("");
        op.setConsumidorNumero("");
        op.setConsumidorTelefone("");
        // This call must come after setValorLiquido, because getItem reads op's net value for all
        // three item prices and op's id for the item's operation id.
        op.addItem(getItem(op, produto));
        op.setPagamentos(pagamentos);
        return op;
    }

    /**
     * The product is chosen by the type of the constructor's operacao, not by operacaoItem. Types
     * missing from the map fall back to a supplier that returns null, so this method returns null.
     * Only the matching supplier runs, so only one product lookup happens.
     */
    public Item getItem(Operacao operacaoItem) {
        Produto produto;
        if ((produto = getTipoOperacoes().getOrDefault(operacao.getTipo(), () -> null).get()) != null) {
            return getItem(operacaoItem, produto);
        }
        return null;
    }

    /**
     * The product must not be null. The unit of measure is used at the decimals and code lines
     * without a null check, so the product's unit id must resolve. The CFOP (tax operation code),
     * by contrast, is optional.
     */
    private Item getItem(Operacao operacaoItem, Produto produto) {
        Unidademedida unidademedida = UnidademedidaCommonRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());
        NaturezaOperacao cfop = NaturezaOperacaoCommonRN.getInstance().buscarPorId(produto.getIdCfopSaidaNfce());
        // Taxation is resolved for the branch and product for the NFC-e model, and both remaining
        // arguments are passed as null.
        Tributacao tributacao = new TributacaoNfceSat().getTributacao(filial, produto, null, null, ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA);
        Item item = new Item();
        item.setIdOperacao(operacaoItem.getId());
        item.setProduto(produto.getCodigo());
        item.setQuantidade(BigDecimal.ONE);
        // Quantity is one, so the unit, gross and net prices all equal the operation's net value.
        item.setPrecoUnitario(operacaoItem.getValorLiquido());
        item.setPrecoBruto(operacaoItem.getValorLiquido());
        item.setPrecoLiquido(operacaoItem.getValorLiquido());
        item.setEan(produto.getEan());
        item.setNomeProduto(produto.getDescricao());
        item.setImpressaoCupom(produto.getNome());
        item.setTributacao(tributacao.getTributacaoIcms());
        item.setHierarquia(produto.getHierarquia());
        item.setFornecedor(produto.getFornecedor());
        item.setSinonimo(produto.getCodigo());
        // Pauta is always set to -1 for these items.
        item.setPauta(-1L);
        item.setTipo(produto.getTipo());
        item.setFatorConversao(BigDecimal.ONE);
        item.setDecimaisPreco(produto.getCasasDecimais());
        item.setDecimaisQuantidade(unidademedida.getCasasdecimais());
        item.setUnidadeMedida(unidademedida.getCodigo());
        item.setIat(produto.getIat());
        item.setOrigem(produto.getOrigem());
        /* PIS / COFINS */
        item.setCstPisCofins(produto.getCstPis());
        item.setPercentualPis(produto.getAliquotaPis());
        item.setPercentualCofins(produto.getAliquotaCofins());
        item.setPercentualReducaoPisCofins(produto.getPercRedBasePisCofinsSaida());
        item.setIppt(produto.getIppt());
        /* ICMS */
        item.setCstIcms(tributacao.getCst());
        item.setCstSNIcms(tributacao.getCstSN());
        item.setAliquotaIcmsEfetivo(tributacao.getAliquotaEfetiva());
        item.setPercentualRedBaseIcmsEfetivo(tributacao.getPercentualReducaoEfetivo());
        item.setAliquotaIcmsDesonerado(tributacao.getAliquotaDesonerada());
        item.setMotivoDesoneracaoIcms(tributacao.getMotivoDesoneracao());
        item.setPercentualIcms(tributacao.getAliquota());
        item.setAliquotaReducaoIcmsNfceSat(tributacao.getPercentualReducao());
        item.setAliquotaFcpInterno(tributacao.getAliquotaFcp());
        item.setAliquotaIcmsMonoRetAnterior(tributacao.getAliquotaIcmsMonoRetAnterior());
        item.setAliquotaIcmsPresumido(tributacao.getAliquotaIcmsPresumido());
        BeneficioFiscal beneficio;
        // The tax benefit is optional. When no benefit is found for the product, branch and state,
        // both benefit fields stay unset.
        if ((beneficio = BeneficioFiscalRN.getInstance().buscarBeneficioOperacao(produto, filial.getId(), filial.getIdEstado())) != null) {
            item.setIdBeneficioFiscal(beneficio.getId());
            item.setCodigoBeneficioFiscal(beneficio.getCodigo());
        }
        if (cfop != null) {
            item.setIdCfop(cfop.getId());
            // Only the first four characters of the CFOP code are kept.
            item.setCfop(Util.left(cfop.getCodigo(), 4));
        }
        return item;
    }

    /**
     * Keeps a payment only when its finalizador code resolves and DefineFormaPagamentoNfce
     * classifies it as credit card, debit card, Pix, static Pix or digital-wallet transfer.
     * Payments whose finalizador is not found are dropped. The returned list can be empty but is
     * never null.
     */
    private List<Pagamento> getPagamentosCartaoPixCarteiraDigital() {
        List<Pagamento> cartoes = new ArrayList<>();
        for (Pagamento pgto : PagamentoRN.getInstance().buscarListaPorOperacao(operacao.getId())) {
            Finalizador finalizador;
            FormaPagamentoNFE formaPagamento;
            if ((finalizador = FinalizadorRN.getInstance().buscarPorCodigo(pgto.getFinalizador())) != null) {
                if ((formaPagamento = new DefineFormaPagamentoNfce(finalizador, pgto).getIt(true)) == FormaPagamentoNFE.CARTAO_CREDITO
                        || formaPagamento == FormaPagamentoNFE.CARTAO_DEBITO
                        || formaPagamento == FormaPagamentoNFE.PIX
                        || formaPagamento == FormaPagamentoNFE.PIX_ESTATICO
                        || formaPagamento == FormaPagamentoNFE.TRANSFERENCIA_CARTEIRA_DIGITAL) {
                    cartoes.add(pgto);
                }
            }
        }
        return cartoes;
    }

    /**
     * A new map is built on each call. It maps seven operation types to suppliers that look up the
     * product ids from the branch's NFC-e parameters. The lookups are deferred until a supplier's
     * get is called.
     */
    private Map<TipoOperacao, Supplier<Produto>> getTipoOperacoes() {
        ParametroNfceSat param = filial.getParametroNfceSat();
        Map<TipoOperacao, Supplier<Produto>> tipoOperacoes = new EnumMap<>(TipoOperacao.class);
        tipoOperacoes.put(TipoOperacao.RECEBIMENTO, () -> getProduto(param.getIdProdutoRecebimento()));
        tipoOperacoes.put(TipoOperacao.VALE_PRESENTE, () -> getProduto(param.getIdProdutoValePresente()));
        tipoOperacoes.put(TipoOperacao.CORRESPONDENTE_BANCARIO, () -> getProduto(param.getIdProdutoCorrespBanc()));
        tipoOperacoes.put(TipoOperacao.RECARGA_CELULAR, () -> getProduto(param.getIdProdutoRecargaCelular()));
        tipoOperacoes.put(TipoOperacao.PRE_PAGO, () -> getProduto(param.getIdProdutoPrePago()));
        tipoOperacoes.put(TipoOperacao.TICKET_REFEICAO, () -> getProduto(param.getIdProdutoTicketRefeicao()));
        tipoOperacoes.put(TipoOperacao.VALE_GAS, () -> getProduto(param.getIdProdutoValeGas()));
        return tipoOperacoes;
    }

    /**
     * Delegates to ProdutoRN and returns whatever it finds for the given id.
     */
    private Produto getProduto(Long idProduto) {
        return ProdutoRN.getInstance().buscarPorId(idProduto);
    }

}
