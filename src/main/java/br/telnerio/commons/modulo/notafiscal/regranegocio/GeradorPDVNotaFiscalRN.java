package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.MotivoDesconto;
import br.telnerio.commons.domain.pojo.NotaFiscalItemLote;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.IAT;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemCommonRN;
import br.telnerio.commons.domain.regranegocio.UnidademedidaCommonRN;
import br.telnerio.commons.domain.regranegocio.notafiscal.UtilNotaFiscal;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.MotivoDescontoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Classe para realizar a geração de nota fiscal através de dados recebidos pelo PDV.
 *
 */
public class GeradorPDVNotaFiscalRN extends AbstractRegraNegocioSimplificada {

    /**
     * Sessão.
     */
    private final Sessao sessao;
    /**
     * IDs dos cupons fiscais do PDV.
     */
    private final List<Long> idsCupons;
    /**
     * ID da operação fiscal.
     */
    private final Long idOperacaoFiscal;
    /**
     * Gerador de nota fiscal.
     */
    private GeradorNotaFiscal gerador;
    /**
     * Filial de {@link #operacao}.
     */
    private Filial filialOperacao;
    /**
     * Operação usada na nota fiscal.
     */
    private Operacao operacao;
    /**
     * Itens do PDV.
     */
    private List<Item> itens;

    private static final BigDecimal umCentavo =
            new BigDecimal(XorStringDecoderB.decode(""));

    /**
     * Construtor.
     *
     * @param sessao sessão.
     * @param idsCupons os IDs dos cupons fiscais do PDV.
     * @param idOperacaoFiscal {@link #idOperacaoFiscal}.
     */
    public GeradorPDVNotaFiscalRN(
            final Sessao sessao,
            final List<Long> idsCupons,
            final Long idOperacaoFiscal
    ) {
        super();

        this.sessao = sessao;
        this.idsCupons = idsCupons;
        this.idOperacaoFiscal = idOperacaoFiscal;
    }

    /**
     * Gera a nota fiscal.
     *
     * @return a {@link NotaFiscal} ou <code>null</code> se nenhuma operação for encontrada para os cupons fiscais.
     * @throws UnicoMensagemUsuarioException dependendo das regras aplicadas.
     */
    public NotaFiscal gerarNotaFiscal()
            throws UnicoMensagemUsuarioException {

        this.gerador = null;
        Map<Integer, List<Long>> origens = this.getOrigens();

        for (Long idCupom : this.idsCupons) {
            Operacao operacao = OperacaoRN.getInstance()
                                          .buscarPorId(idCupom);

            if (operacao != null) {
                if (this.gerador == null) {
                    this.filialOperacao = FilialCommonRN.getInstance().buscarPorCodigo(operacao.getFilial());
                    this.operacao = operacao;
                    this.gerador = this.criarGeradorNotaFiscal(this.sessao,
                                                               this.idOperacaoFiscal,
                                                               origens,
                                                               operacao);
                }

                this.adicionarDocumentoFiscalReferenciado(operacao);
                this.adicionarItens(this.sessao,
                                    this.idsCupons,
                                    idCupom);
            }
        }

        this.gravarUltimaOpFiscalUtilizada();

        NotaFiscal notaFiscal = null;

        if (this.gerador != null) {
            this.adicionarFinanceiroNasObservacoes();
            notaFiscal = this.gerador.getNotaFiscal();
        }

        return notaFiscal;
    }

    /**
     * Busca todos os IDs dos documentos de origem.
     *
     * @return {@link Map origens} mapeada.
     */
    protected Map<Integer, List<Long>> getOrigens() {
        Map<Integer, List<Long>> origens = new HashMap<Integer, List<Long>>();
        origens.put(1, this.idsCupons);
        return origens;
    }

    /**
     * Cria o {@link GeradorNotaFiscal gerador} de nota fiscal.
     *
     * @param sessao {@link #sessao}.
     * @param idOperacaoFiscal {@link #idOperacaoFiscal}.
     * @param origens {@link #getOrigens()}.
     * @param operacao {@link #operacao}.
     * @return um {@link GeradorNotaFiscal gerador} de nota fiscal.
     * @throws UnicoMensagemUsuarioException dependendo do {@link GeradorNotaFiscal gerador} utilizado.
     */
    protected GeradorNotaFiscal criarGeradorNotaFiscal(
            final Sessao sessao,
            final Long idOperacaoFiscal,
            final Map<Integer, List<Long>> origens,
            final Operacao operacao
    ) throws UnicoMensagemUsuarioException {
        return new GeradorNotaFiscal(operacao.getCliente(),
                                     null,
                                     null,
                                     null,
                                     null,
                                     TipoNotaFiscal.SAIDA,
                                     idOperacaoFiscal,
                                     1,
                                     1,
                                     1,
                                     TipoEmissaoNotaFiscal.PROPRIA,
                                     sessao.getFilial().getId(),
                                     origens);
    }

    /**
     * Adiciona o documento fiscal referenciado conforme o modelo da operação (SAT, NFC-e ou cupom fiscal).
     *
     * @param operacao a operação do cupom fiscal do PDV.
     */
    protected void adicionarDocumentoFiscalReferenciado(final Operacao operacao) {
        if (operacao.isNfce()) {
            if (ModeloNotaFiscal.CUPOM_FISCAL_SAT.getId().equals(operacao.getModeloNfce())) {
                this.gerador.adicionarSatReferenciado(operacao);
            } else {
                this.gerador.adicionarNfceReferenciada(operacao);
            }

        } else {
            if (!ModeloNotaFiscal.MEI_PDV.getId().equals(operacao.getModeloNfce())) {
                this.gerador.adicionarCupomFiscalReferenciado(operacao);
            }
        }
    }

    /**
     * Adiciona os itens não cancelados através do ID do cupom fiscal do PDV.<p />
     *
     * Método chamado imediatamente após adicionar o documento fiscal referenciado.
     *
     * @param sessao {@link #sessao}.
     * @param idsCupons {@link #idsCupons}.
     * @param idOperacao o ID do cupom fiscal.
     *
     * @throws UnicoMensagemUsuarioException caso haja um problema na lógica dentro do método.
     *
     * @see #adicionarDocumentoFiscalReferenciado(Operacao)
     */
    protected void adicionarItens(
            final Sessao sessao,
            final List<Long> idsCupons,
            final Long idOperacao
    ) throws UnicoMensagemUsuarioException {

        // Itens cancelados são ignorados.
        for (Item item : ItemRN.getInstance().buscarListaPorIdOperacao(idOperacao)) {
            if (item.isCancelado()) {
                continue;
            }

            this.getItens().add(item);
            this.adicionarInformacaoPedido(sessao, idsCupons, item);

            Produto produto = ProdutoRN.getInstance().buscarPorCodigo(item.getProduto());
            int qtdCasasDecimaisProduto = ProdutoRN.getInstance().getCasasDecimais(produto);

            BigDecimal precoUnitario = item.getPrecoUnitario().setScale(qtdCasasDecimaisProduto, RoundingMode.HALF_EVEN);
            BigDecimal precoBruto = item.getPrecoBruto();
            BigDecimal acrescentoItem = item.getAcrescimoItem();
            BigDecimal descontoItem = item.getDescontoItem()
                                          .add(item.getDescontoSubtotal())
                                          .add(item.getDescontoPromocao())
                                          .add(item.getDescontoPromocaoSubtotal());

            if (item.getArredondamento().compareTo(BigDecimal.ZERO) > 0) {
                acrescentoItem = acrescentoItem.add(item.getArredondamento());
            }

            if (item.getArredondamento().compareTo(BigDecimal.ZERO) < 0) {
                descontoItem = descontoItem.add(item.getArredondamento().multiply(new BigDecimal(-1)));
            }

            descontoItem = descontoItem.setScale(2, RoundingMode.HALF_EVEN);

            Long idMotivoDesconto = null;
            MotivoDesconto motivoDesconto = MotivoDescontoRN.getInstance()
                                                            .buscarPorCodigo(item.getMotivoDescontoItem());
            if (motivoDesconto != null) {
                idMotivoDesconto = motivoDesconto.getId();
            }

            /**
             * Para itens com IAT de truncamento, se o total arredondado (preço unitário x quantidade) exceder
             * o preço bruto em um centavo, o centavo é somado ao desconto para compensar a diferença.
             */
            if (IAT.TRUNCAMENTO.equals(item.getIat())) {
                BigDecimal valorTotalItem = item.getPrecoUnitario()
                                                .multiply(item.getQuantidade())
                                                .setScale(2, RoundingMode.HALF_EVEN);
                BigDecimal diferenca = valorTotalItem.subtract(item.getPrecoBruto());

                if (diferenca.compareTo(umCentavo) == 0) {
                    descontoItem = descontoItem.add(umCentavo);
                }
            }

            String descricaoItem = null;

            if (!Util.stringNullOrEmpty(item.getNumeroSerie())) {
                descricaoItem = XorStringDecoderB.decode("") + item.getNumeroSerie();
            }

            if (!Util.stringNullOrEmpty(item.getDescricaoAdicional())) {
                if (descricaoItem == null) {
                    descricaoItem = item.getDescricaoAdicional();
                } else {
                    descricaoItem += "" + item.getDescricaoAdicional();
                }
            }

            Long idUnidadeMedida = null;
            Unidademedida unidadeMedida;
            if (!Util.stringNullOrEmpty(item.getUnidadeMedida())) {
                unidadeMedida = UnidademedidaCommonRN.getInstance().buscarPorCodigo(item.getUnidadeMedida());

                if (unidadeMedida != null) {
                    idUnidadeMedida = unidadeMedida.getId();
                }
            }

            final BigDecimal fatorConversao;

            if (!Util.bigDecimalNullOrZero(item.getFatorConversao())) {
                fatorConversao = item.getFatorConversao();
            } else {
                fatorConversao = BigDecimal.ONE;
            }

            GeradorNotaFiscalItem notaFiscalItem = this.gerador.adicionarItem(
                    produto,
                    item.getQuantidade(),
                    precoUnitario,
                    item.getDescontoPromocao(),
                    null,
                    idUnidadeMedida,
                    item.getIdEmbalagem(),
                    descontoItem,
                    Util.percentual(descontoItem, precoBruto),
                    null,
                    precoBruto,
                    precoBruto.subtract(descontoItem),
                    TipoKit.SEM_KIT.getId(),
                    null,
                    this.getLotes(item),
                    fatorConversao,
                    null,
                    descricaoItem,
                    false,
                    0L,
                    item.getVariacao(),
                    item.getVariacoes(),
                    false,
                    item,
                    Util.stringNullOrEmpty(item.getNumeroSerie()) ? null : Collections.singletonList(item.getNumeroSerie()),
                    idMotivoDesconto,
                    this.buscarNaturezaOperacaoItem(produto, item),
                    null
            );
            notaFiscalItem.setDadosFreteSeguroOutrasDespesas(item.getFrete(), BigDecimal.ZERO, acrescentoItem);

            if (ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)) {
                notaFiscalItem.setDadosControleEntrega(
                        item.getTipoRetiradaEntregaItem(),
                        item.getIdFilialRetirada(),
                        item.getIdLocalEstoqueRetirada()
                );
            }

            final NotaFiscalItem item1 = notaFiscalItem.getItem();

			if (UtilNotaFiscal.isCfopExigeUnidadeMedidaTributavel(CacheSistema.getInstance()
																			  .getNaturezaOperacao(item1.getIdCfop()),
																  null, produto)) {
				final Embalagem embalagem = EmbalagemRN.getInstance()
													   .buscarUnidadeMedidaTributavel(
															   produto.getId(),
															   TipoEmbalagem.COMPRAVENDA,
															   TipoEmbalagem.VENDA);

				if (embalagem != null) {
					item1.setIdUnidadeMedidaTributavel(embalagem.getIdUnidadeMedida());
					item1.setIdEmbalagemTributavel(embalagem.getId());
					item1.setQuantidadeTributavel(
							NotaFiscalItemCommonRN.getInstance()
												  .calcularQuantidadeTributavel(item1.getQuantidade(),
																				embalagem.getId(),
																				item1.getIdEmbalagem())
					);
				}
			}
        }
    }

    private List<NotaFiscalItemLote> getLotes(final Item item) {
        List<NotaFiscalItemLote> lotes = null;
        if (!Util.longNullOuZero(item.getIdLote())) {
            NotaFiscalItemLote lote = new NotaFiscalItemLote();
            lote.setIdLote(item.getIdLote());
            lote.setCodigoLote(item.getNumeroLote());
            lote.setVencimento(item.getVencimentoLote());
            lote.setEmissao(item.getFabricacaoLote());
            lote.setQuantidade(item.getQuantidade());
            lotes = new ArrayList<NotaFiscalItemLote>();
            lotes.add(lote);
        }
        return lotes;
    }

    /**
     * Retorna a lista de itens adicionados, criando-a se necessário.
     *
     * @return {@link #itens}.
     */
    protected List<Item> getItens() {
        if (this.itens == null) {
            this.itens = new ArrayList<Item>();
        }
        return this.itens;
    }

    /**
     * Adicionar informação de pedido.
     *
     * @param sessao {@link #sessao}.
     * @param idsCupons {@link #idsCupons}.
     * @param item o item do PDV.
     */
    protected void adicionarInformacaoPedido(
            final Sessao sessao,
            final List<Long> idsCupons,
            final Item item
    ) {
        if (
                item.getTipoDav().equals(TipoDocumentoDAV.PEDIDO_FATURAMENTO.getId())
                        && !Util.stringNullOrEmpty(item.getNumeroDav())
                        && PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 148)
                        && idsCupons.size() == 1
                ) {
                Pedido pedido = PedidoRN.getInstance().buscarPorCodigoLong(Long.valueOf(item.getNumeroDav()));
                this.gerador.setInfoCompPersonalizada(pedido.getObservacao());
            }
    }

    /**
     * Gravar a última operação fiscal utilizada.
     *
     * @throws UnicoMensagemUsuarioException caso ocorra algum erro na {@link PropriedadeRN} durante a gravação.
     */
    protected void gravarUltimaOpFiscalUtilizada()
            throws UnicoMensagemUsuarioException {

        if (!Util.longNullOuZero(this.idOperacaoFiscal)) {
            PropriedadeRN.getInstance()
                         .setPropriedade(this.sessao,
                                         353,
                                         this.idOperacaoFiscal);
        }
    }

    /**
     * Adiciona as formas de pagamento dos cupons fiscais às observações da nota a ser gerada através da chamada
     * do método {@link GeradorNotaFiscal#buscarFormaPagamentoCuponsFiscais(List)}.
     */
    protected void adicionarFinanceiroNasObservacoes() {
        this.gerador.buscarFormaPagamentoCuponsFiscais(this.idsCupons);
    }

    /**
     * Método para buscar o ID da natureza de operação para o item em questão. Em sua implementação padrão, <b>retorna
     * sempre NULL</b>.
     *
     * @param produto o produto do item.
     * @param item o item do cupom fiscal.
     * @return ID da nova natureza de operação para o item.
     * @throws UnicoMensagemUsuarioException se alguma verificação não for satisfeita dependendo da regra implementada.
     */
    protected Long buscarNaturezaOperacaoItem(final Produto produto, final Item item)
            throws UnicoMensagemUsuarioException {

        return null;
    }

    /**
     * @return {@link #sessao}.
     */
    public Sessao getSessao() {
        return this.sessao;
    }

    /**
     * @return {@link #filialOperacao}.
     */
    public Filial getFilialOperacao() {
        return this.filialOperacao;
    }

    /**
     * @return {@link #operacao}.
     */
    public Operacao getOperacao() {
        return this.operacao;
    }
}
