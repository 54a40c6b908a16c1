/*
 * Builds one sale item from a DetalheItem and stores it. incluir first numbers the item against
 * the rows already stored for the operation. It then works out loyalty points for card redemption,
 * copies product, tax and operation data onto the Item, and writes the item together with any
 * supervisor releases inside one persistence call. The PdvControl singleton, its context and the
 * current operation are captured when the object is created, so the item is linked to that
 * operation.
 */
package Sistema.RN.Operacao;

import Requisitos.Utils.ImpressoraFiscalControle;

import Sistema.Control.GravaSupervisorControlePdv;
import Sistema.Control.PdvControl;
import Sistema.Model.AtributosVenda;
import Sistema.Model.DetalheItem;
import Sistema.Model.ProdutoPdv;
import Sistema.Model.Promocao;
import Sistema.RN.ValidaLimiteCredito;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Lote;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.IAT;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;

import java.math.BigDecimal;
import java.util.UUID;

import evdemex.helper.TributacaoHelper;
import evdemex.pojo.Tributacao;

public class GravarItem {

    /**
     * Field initializers run at construction, so operacao is the context's operation at that
     * moment. A later change of operation in the context does not reach this instance.
     */
    private PdvControl pc = PdvControl.getPdvControl();
    private OperacaoContexto contexto = pc.getOperacaoContexto();
    private Operacao operacao = contexto.getOperacao();
    private DetalheItem detalheItem;

    public GravarItem(DetalheItem detalheItem) {
        this.detalheItem = detalheItem;
    }

    /**
     * The steps run in a fixed order: counters come from the database before insertion, and the
     * derived fields are set before gravarInclusao stores the item.
     */
    public void incluir() {
        ProdutoPdv produto = detalheItem.getProduto();
        Item item = detalheItem.getItem();

        atualizaContadores();

        BigDecimal pCartao = BigDecimal.ZERO;
        // Only loyalty-card redemption earns points: quantity × product points, for example 3 × 50
        // = 150. intValue drops any fraction, so 1.5 × 3 = 4.5 is stored as 4. Every other
        // operation stores 0.
        if (operacao.getTipo() == TipoOperacao.RESGATE_CARTAO_FIDELIDADE) {
            pCartao = item.getQuantidade().multiply(new BigDecimal(produto.getCartaoFidelidadePontos()));
        }

        setDadosItem(operacao, item, produto);

        // The description is passed through Util.left with a limit of 120 before it becomes the
        // receipt text.
        item.setImpressaoCupom(Util.left(detalheItem.getDescricao(), 120));
        item.setCartaoFidelidadePontos(pCartao.intValue());

        if (detalheItem.getUsuarioDesconto() != null) {
            item.setUsuarioDescontoItem(detalheItem.getUsuarioDesconto().getCodigo());
        }

        gravarInclusao(item, operacao);
    }

    public void setDadosItem(Operacao operacao, Item item, ProdutoPdv produto) {
        // Unknown ids for the registration type and the IPPT get the explicit defaults PRODUTO and
        // MERCADORIA_MANUFATURADA_POR_TERCEIROS. The origin lookup is given no default.
        TipoRegistroProduto tipo = EnumUtils.getPorId(TipoRegistroProduto.class, produto.getTipoProduto(), TipoRegistroProduto.PRODUTO);
        IPPT ippt = EnumUtils.getPorId(IPPT.class, produto.getIppt(), IPPT.MERCADORIA_MANUFATURADA_POR_TERCEIROS);
        OrigemProduto origem = EnumUtils.getPorId(OrigemProduto.class, Integer.valueOf(produto.getOrigem()));
        Tributacao tributacao = produto.getTributacao();
        Promocao promocaoValor = produto.getPromocaoValor();

        item.setIdOperacao(operacao.getId());
        item.setEan(produto.getCodigoBarras());
        item.setProduto(produto.getCodigo());
        item.setNomeProduto(produto.getDescricao());
        item.setPrecoUnitario(produto.getPreco());
        item.setTributacao(tributacao.getTributacaoIcms());
        item.setHierarquia(produto.getHierarquia());
        item.setFamiliaProduto(produto.getFamilia());
        item.setUnidadeMedida(produto.getUnidade());
        item.setFornecedor(produto.getFornecedor());
        item.setPromocao(produto.getPromocao());
        item.setContadorPromocao(produto.getContadorPromocao());
        item.setSinonimo(produto.getCodigoOriginal());
        item.setCodigoColecao(produto.getCodigoColecao());
        item.setKitPai(produto.getKitPai());
        item.setKitInteligente(produto.isKitInteligente());
        item.setPauta(produto.getPauta());
        item.setVariacao(produto.getVariacao());
        item.setTabelaFinanciamento(produto.getTabelaFinanciamento());
        item.setPularParaMes(produto.getPularParaMes());
        item.setBrinde(produto.isBrinde());
        item.setTipo(tipo);

        item.setIdEmbalagem(produto.getIdEmbalagem());
        item.setEmbalagemComPreco(produto.isEmbalagemComPreco());
        item.setFatorConversao(produto.getFatorConversao());

        item.setDecimaisPreco(produto.getCasasDecimaisPreco());
        item.setDecimaisQuantidade(produto.getCasasDecimaisUnidade());
        item.setIat(produto.isTruncar() ? IAT.TRUNCAMENTO : IAT.ARREDONDAMENTO);

        item.setTipoEstoque(pc.getConfiguracao().getInt(AtributosVenda.decodeString("")));
        item.setEcfSerie(operacao.getEcfSerie());
        item.setEcfModelo(operacao.getEcfModelo());
        item.setEcfMfAdicional(operacao.getEcfMfAdicional());
        item.setEcfProprietario(operacao.getEcfProprietario());
        item.setCoo(operacao.getCoo());
        item.setCcf(operacao.getCcfgnf());
        // Stores a value derived from the fiscal printer serial through
        // ImpressoraFiscalControle.encriptaNumeroSerie.
        item.setHash2(ImpressoraFiscalControle.encriptaNumeroSerie(operacao.getEcfSerie()));

        item.setOrigem(origem);

        item.setCstPisCofins(produto.getCstPisCofins());
        item.setPercentualPis(produto.getAliquotaPis());
        item.setPercentualCofins(produto.getAliquotaCofins());
        item.setPercentualReducaoPisCofins(produto.getPercentualReducaoPisCofins());

        item.setIppt(ippt);
        item.setTipoRetiradaEntregaItem(produto.getTipoRetiradaEntregaItem());
        item.setIdFilialRetirada(produto.getIdFilialRetirada());
        item.setIdLocalEstoqueRetirada(produto.getIdLocalEstoqueRetirada());

        item.setCnpjEmissor(operacao.getCnpjEmissor());
        item.setData(operacao.getData());
        item.setTipoDocumento(operacao.getTipoDocumento());
        item.setIdBeneficioFiscal(produto.getIdBeneficioFiscal());
        item.setCodigoBeneficioFiscal(produto.getCodigoBeneficioFiscal());
        item.setProdutoEspecifico(produto.getTipoProdutoEspecifico());
        item.setCodigoAnvisa(produto.getCodigoAnvisa());
        item.setMotivoIsencaoCodigoAnvisa(produto.getMotivoIsencaoCodigoAnvisa());

        item.setPesoConferencia(produto.getPesoConferencia());
        item.setNumeroNotaFiscal(operacao.getManualOrdem());
        item.setSerieNotaFiscal(operacao.getManualSerie());
        // Each call assigns a fresh random UUID, so calling this twice on the same item replaces
        // its identifier.
        item.setUuid(UUID.randomUUID());
        item.setIdBeneficioFiscalCredPresu(produto.getIdBeneficioFiscalCredPresu());
        item.setCodigoBeneficioFiscalCredPresu(produto.getCodigoBeneficioFiscalCredPresu());
        item.setPromocaoFinalizador(promocaoValor != null && promocaoValor.temFinalizadores());

        // Products get the ICMS fields. Any other registration type is taxed as a service: the
        // same aliquota becomes the ISS rate. Either way, the partial totalizer code is filled
        // only when the PDV is not an ECF one.
        if (tipo == TipoRegistroProduto.PRODUTO) {
            item.setCstIcms(tributacao.getCst());
            item.setCstSNIcms(tributacao.getCstSN());
            item.setAliquotaIcmsEfetivo(tributacao.getAliquotaEfetiva());
            item.setPercentualRedBaseIcmsEfetivo(tributacao.getPercentualReducaoEfetivo());
            item.setAliquotaIcmsDesonerado(tributacao.getAliquotaDesonerada());
            item.setMotivoDesoneracaoIcms(tributacao.getMotivoDesoneracao());
            item.setDeduzIcmsDesonerado(tributacao.isPossuiIncentivoFiscal());
            item.setPercentualIcms(tributacao.getAliquota());
            item.setAliquotaReducaoIcmsNfceSat(tributacao.getPercentualReducao());
            item.setAliquotaFcpInterno(tributacao.getAliquotaFcp());
            item.setAliquotaIcmsMonoRetAnterior(tributacao.getAliquotaIcmsMonoRetAnterior());
            item.setAliquotaIcmsPresumido(tributacao.getAliquotaIcmsPresumido());

            if (!pc.isPdvEcf()) {
                item.setCodigoTotalizadorParcial(TributacaoHelper.getCodigoTotalizadorParcialProduto(tributacao));
            }
        } else {
            item.setPercentualIss(tributacao.getAliquota());

            if (!pc.isPdvEcf()) {
                item.setCodigoTotalizadorParcial(TributacaoHelper.getCodigoTotalizadorParcialServico(tributacao));
            }
        }

        // CFOP id and code are copied only when the product has a CFOP; the code is passed through
        // Util.left with a limit of 4.
        if (produto.getCfop() != null) {
            item.setIdCfop(produto.getCfop().getId());
            item.setCfop(Util.left(produto.getCfop().getCodigo(), 4));
        }

        // Batch id, code, manufacture and expiry dates are copied only when the product carries a
        // batch.
        if (produto.getLote() != null) {
            Lote lote = produto.getLote();
            item.setIdLote(lote.getId());
            item.setNumeroLote(lote.getCodigo());
            item.setFabricacaoLote(lote.getFabricacao());
            item.setVencimentoLote(lote.getVencimento());
        }

        // Runs last, after every other field is set, handing the item to ItemRN together with the
        // product id and specific-product type.
        ItemRN.getInstance().atualizarUnidadeTributavel(produto.getId(), produto.getTipoProdutoEspecifico(), item);
    }

    /**
     * The insert returns the new item id, which the supervisor records need, so both run inside
     * the same UnicoTransacao.persistir block. A UnicoMensagemUsuarioException is sent to
     * pc.erroFatal; other exceptions propagate.
     */
    private void gravarInclusao(Item item, Operacao operacao) {
        try {
            UnicoTransacao.persistir(() -> {
                Long id = ItemRN.getInstance().incluir(item, pc.getSessao());
                gravarControlesSupervisor(operacao.getId(), id);
            });
        } catch (UnicoMensagemUsuarioException e) {
            pc.erroFatal(e);
        }
    }

    /**
     * A quantity release is linked to the new item id. A weight-check release is stored with a
     * null item id, so it is recorded against the operation only.
     */
    private void gravarControlesSupervisor(Long idOperacao, Long idItem) {
        if (detalheItem.getSupervisorQuantidade() != null) {
            GravaSupervisorControlePdv.gravar(detalheItem.getSupervisorQuantidade(), idOperacao, idItem, TipoLiberacaoSupervisorPdv.LIBERA_QUANTIDADE);
        }

        if (detalheItem.getSupervisorConferenciaPeso() != null) {
            GravaSupervisorControlePdv.gravar(detalheItem.getSupervisorConferenciaPeso(), idOperacao, null, TipoLiberacaoSupervisorPdv.LIBERAR_CONFERENCIA_PESO_AUTO_ATENDIMENTO);
        }
    }

    /**
     * Numbers the item only while both its counter and ECF item number are 0, so an
     * already-numbered item keeps its values. The query takes two MAX values for the operation and
     * adds 1: a max of 4 yields 5.
     */
    public void atualizaContadores() {
        Item item;
        Long idOperacao = operacao.getId();
        if (((item = detalheItem.getItem()).getContador() == 0) && (item.getItemEcf() == 0)) {
            USelect select = new USelect(ValidaLimiteCredito.decodeString(""));
            select.add(new Referencia(AtributosVenda.decodeString("")));
            select.add(new ColunaSQL(Funcao.MAX, ValidaLimiteCredito.decodeString(""), AtributosVenda.decodeString("")));
            select.add(new ColunaSQL(Funcao.MAX, ValidaLimiteCredito.decodeString(""), AtributosVenda.decodeString("")));
            select.add(new Condicao(ValidaLimiteCredito.decodeString(""), Operador.IGUAL, idOperacao));

            Sql sql = new Sql(select);
            sql.executaQuery();
            sql.next();
            item.setContador(sql.getInt(AtributosVenda.decodeString("")) + 1);
            // A kit parent gets a counter but keeps ECF item number 0.
            if (item.getKit() != TipoKit.KIT_PAI) {
                item.setItemEcf(sql.getInt(ValidaLimiteCredito.decodeString("")) + 1);
            }
            sql.close();

            // Items with a positive proposal code also get a product number taken from their DAV
            // item position.
            if (item.getCodigoProposta() > 0) {
                item.setNumeroProduto(getContadorItemDav(item.getItemDav(), idOperacao));
            }
        }
    }

    /**
     * Runs a three-condition query: matching operation, matching DAV item, and a column equal to
     * 0. It returns the value from the first row, or 0 when no row matches.
     */
    private int getContadorItemDav(int itemDav, Long idOperacao) {
        USelect select = new USelect(AtributosVenda.decodeString(""));
        select.add(new Referencia(ValidaLimiteCredito.decodeString("")));
        select.add(new Referencia(AtributosVenda.decodeString("")));
        select.add(new Referencia(ValidaLimiteCredito.decodeString("")));
        select.add(new ColunaSQL(AtributosVenda.decodeString("")));
        select.add(new Condicao(ValidaLimiteCredito.decodeString(""), Operador.IGUAL, idOperacao));
        select.add(new Condicao(AtributosVenda.decodeString(""), Operador.IGUAL, itemDav));
        select.add(new Condicao(ValidaLimiteCredito.decodeString(""), Operador.IGUAL, 0));

        int contador = 0;

        Sql sql = new Sql(select);
        sql.executaQuery();
        if (sql.next()) {
            contador = sql.getInt(AtributosVenda.decodeString(""));
        }

        sql.close();

        return contador;
    }

}
