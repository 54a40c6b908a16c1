/*
 * Builds the request for a consumer electronic invoice from a DAV, either by reloading an Operacao
 * saved earlier or by assembling a new one. criar first tries the saved operation whose id is held
 * on vendaNfce. When there is none, it builds an Operacao header from the session and DavPdv, then
 * turns each ItemDav into a taxed Item. It then spreads the value of gift items as subtotal
 * discount, sums the totals and composes the additional message. Products looked up along the way
 * are cached in mapProduto and given to the request, and gravar stores the saved operation's id on
 * vendaNfce so that a later criar reloads it.
 */
package evdemex.servidor;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.FamiliaProduto;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Lote;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.VendaNfce;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoEntregaOperacao;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.VersaoLayoutNfe;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusProcessamento;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusReplicacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PaisRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.VendaNfceDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.VendaNfceRN;
import br.telnerio.commons.modulo.pdv.regranegocio.CalculoImpostoOperacao;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import evdemex.dto.doceletronico.DocumentoEletronicoRequest;
import evdemex.helper.CfopHelper;
import evdemex.helper.VariacaoHelper;
import evdemex.pojo.CfopDocFiscal;
import evdemex.pojo.Cliente;
import evdemex.pojo.DavPdv;
import evdemex.pojo.ItemDav;
import evdemex.pojo.Tributacao;

import unnamed.XorStringDecoderB;

public class DocumentoEletronicoDav {
    /**
     * Cache of products keyed by product code, filled by getProduto while items are built and
     * handed whole to the request as its product map. Because it lives as long as the instance, a
     * code repeated across items is looked up in ProdutoRN only once.
     */
    private final Map<String, Produto> mapProduto = new HashMap<>();
    private final CfopHelper cfopHelper = new CfopHelper();
    private Sessao sessao;
    private DavPdv davPdv;

    /**
     * Sale record whose idNfce links it to a saved operation. gravar casts it to VendaNfce without
     * a check, so gravar needs a VendaNfce instance or the cast throws ClassCastException.
     */
    private AbstractDav vendaNfce;

    public DocumentoEletronicoDav(Sessao sessao, DavPdv davPdv, AbstractDav vendaNfce) {
        this.sessao = sessao;
        this.davPdv = davPdv;
        this.vendaNfce = vendaNfce;
    }

    /**
     * A saved operation takes precedence over rebuilding from the DAV. Either way, when the DAV
     * has a client, its state, city and country are looked up by id and set on the request
     * afterwards.
     */
    public DocumentoEletronicoRequest criar() throws UnicoMensagemUsuarioException {
        DocumentoEletronicoRequest documentoEletronico = criarApartirOperacaoGravada(vendaNfce.getIdNfce());
        if (documentoEletronico == null) {
            documentoEletronico = criarApartirDav();
        }
        if (davPdv.getCliente() != null) {
            documentoEletronico.setConsumidorEstado(EstadoRN.getInstance().buscarPorId(davPdv.getCliente().getIdEstado()));
            documentoEletronico.setConsumidorCidade(CidadeRN.getInstance().buscarPorId(davPdv.getCliente().getIdCidade()));
            documentoEletronico.setConsumidorPais(PaisRN.getInstance().buscarPorId(davPdv.getCliente().getIdPais()));
        }
        return documentoEletronico;
    }

    /**
     * Persists the full operation and writes the returned id onto vendaNfce before saving it. From
     * then on criar takes the saved-operation path for this sale.
     */
    public void gravar(Operacao operacao) throws UnicoMensagemUsuarioException {
        Long id = OperacaoRN.getInstance().incluirOperacaoCompleta(operacao, sessao);
        vendaNfce.setIdNfce(id);
        VendaNfceRN.getInstance().alterar((VendaNfce) vendaNfce, sessao);
    }

    /**
     * The order of steps matters. Items must be loaded and taxed before ratearValorBrinde reads
     * their net prices, and the gift spread must run before calcularTotaisOperacao so that the
     * totals include the subtotal discounts. The message is built last, from the fully taxed
     * items.
     */
    private DocumentoEletronicoRequest criarApartirDav() throws UnicoMensagemUsuarioException {
        if (vendaNfce instanceof VendaNfce) {
            // The financial check runs before anything is built, so a failure aborts with an
            // exception and no request is produced.
            VendaNfceRN.getInstance().validarFinanceiro(sessao, (VendaNfce) vendaNfce);
        }

        DocumentoEletronicoRequest requestDocumentoEletronico = ServidorPdvHelper.getInstance().novoDocE(sessao, true);

        Operacao operacao = getOperacao();
        carregarItens(operacao, requestDocumentoEletronico);

        requestDocumentoEletronico.setProdutos(mapProduto);
        requestDocumentoEletronico.setOperacao(operacao);

        // The financial documents are fetched as a raw list and are used only by the payment step
        // below.
        List listaVendaNfceDocumentoFinanceiro = VendaNfceDocumentoFinanceiroRN.getInstance().buscarListaPorIdVendaNfce(davPdv.getId());

        if (vendaNfce instanceof VendaNfce) {
            // Finalizers are set only for a VendaNfce. For any other AbstractDav subtype the
            // request keeps whatever novoDocE gave it.
            requestDocumentoEletronico.setFinalizadores(new DocumentoEletronicoDavPagamento(sessao).addPagamentos(operacao, (VendaNfce) vendaNfce, listaVendaNfceDocumentoFinanceiro));
        }

        ratearValorBrinde(operacao);
        calcularTotaisOperacao(operacao);

        String msgAdicional = getMensagemAdicional(operacao.getItens());
        operacao.setMsgAdicional(msgAdicional);
        requestDocumentoEletronico.setMensagem(msgAdicional);

        return requestDocumentoEletronico;
    }

    /**
     * Returns null when the id is null or zero, or when no operation exists for it; criar takes a
     * null result as the signal to rebuild from the DAV.
     */
    private DocumentoEletronicoRequest criarApartirOperacaoGravada(Long idNfce) throws UnicoMensagemUsuarioException {
        if (Util.longNullOuZero(idNfce)) {
            return null;
        }

        Operacao operacao = OperacaoRN.getInstance().buscarOperacaoCompletaPorId(idNfce);
        if (operacao == null) {
            return null;
        }

        // Products are fetched once per distinct code. For example, three items sharing one code
        // cause one ProdutoRN lookup and give a map with one entry.
        Map<String, Produto> mapProdutos = new HashMap<>();
        for (Item item : operacao.getItens()) {
            if (!mapProdutos.containsKey(item.getProduto())) {
                Produto produto = ProdutoRN.getInstance().buscarPorCodigo(item.getProduto());
                mapProdutos.put(item.getProduto(), produto);
            }
        }

        // Same de-duplication for payment finalizers, keyed by the finalizer code of each payment.
        Map mapFinalizadores = new HashMap<>();
        for (Pagamento pagamento : operacao.getPagamentos()) {
            if (!mapFinalizadores.containsKey(pagamento.getFinalizador())) {
                Finalizador finalizador = FinalizadorRN.getInstance().buscarPorCodigo(pagamento.getFinalizador());
                mapFinalizadores.put(pagamento.getFinalizador(), finalizador);
            }
        }

        DocumentoEletronicoRequest request = ServidorPdvHelper.getInstance().novoDocE(sessao, true);
        request.setOperacao(operacao);
        request.setProdutos(mapProdutos);
        request.setFinalizadores(mapFinalizadores);
        request.setMensagem(operacao.getMsgAdicional());

        return request;
    }

    private Operacao getOperacao() throws UnicoMensagemUsuarioException {
        int numeroPdv = sessao.getUsuario().getPreferenciaUsuario().getPdv();
        // A PDV number of zero in the user's preferences stops the build with a user-facing
        // exception whose text includes the user.
        if (numeroPdv == 0) throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + sessao.getUsuario());

        Operacao operacao = new Operacao();
        operacao.setPdv(numeroPdv);
        operacao.setTipo(TipoOperacao.VENDA);
        operacao.setHoraInicial(DataHoraFactory.getDataHora());
        operacao.setHoraFinal(DataHoraFactory.getDataHora());
        operacao.setEmpresa(sessao.getCodigoFilial());
        operacao.setFilial(sessao.getCodigoFilial());
        operacao.setUsuario(sessao.getUsuario().getCodigo());
        // The operation date is taken from the end time, so both describe the same moment.
        operacao.setData(operacao.getHoraFinal().toLocalDate());
        // A new random numeric code is generated for the access key on every build and stored as
        // an integer.
        operacao.setNumeroChaveAcessoNfce(Util.string2Integer(Util.gerarCodigoNumericoNfe()));
        operacao.setAVista(davPdv.getValorAVista());
        operacao.setAPrazo(davPdv.getValorAPrazo());
        operacao.setNfce(true);
        // Each build gets a fresh UUID, so two calls on the same DAV yield operations with
        // different identities.
        operacao.setUuid(UUID.randomUUID());
        operacao.setOperacaoLocal(true);
        operacao.setAutorizacaoLocal(true);
        operacao.setReplicacao(StatusReplicacao.OPERACAO_REPLICADA);
        operacao.setStatusNfce(StatusNfce.EM_EDICAO);
        operacao.setStatusProcessamento(StatusProcessamento.PROCESSADO);
        operacao.setVersaoNfce(VersaoLayoutNfe.V4);
        operacao.setVersaoEvdeMex(UnicoSistema.getVersaoParaSefaz());
        operacao.setAtualizacao(1);
        operacao.setModeloNfce(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId());
        operacao.setEntregaBairro(davPdv.getEntregaBairro());
        operacao.setEntregaCep(davPdv.getEntregaCep());
        operacao.setEntregaCidade(davPdv.getEntregaCidade());
        operacao.setEntregaComplemento(davPdv.getEntregaComplemento());
        operacao.setEntregaCpfCnpj(davPdv.getEntregaCpfCnpj());
        operacao.setEntregaData(davPdv.getEntregaData());
        operacao.setEntregaDdd(davPdv.getEntregaDDD());
        operacao.setEntregaEndereco(davPdv.getEntregaEndereco());
        operacao.setEntregaEstado(davPdv.getEntregaEstado());
        operacao.setEntregaIdCidade(davPdv.getEntregaIdCidade());
        operacao.setEntregaIdEstado(davPdv.getEntregaIdEstado());
        operacao.setEntregaNome(davPdv.getEntregaNome());
        operacao.setEntregaNumero(davPdv.getEntregaNumero());
        operacao.setEntregaObservacao(davPdv.getEntregaObservacao());
        operacao.setEntregaTelefone(davPdv.getEntregaTelefone());
        operacao.setTipoEntrega(TipoEntregaOperacao.DAV);
        operacao.setTipoFrete(davPdv.getTipoFrete());
        operacao.setFrete(davPdv.getValorFrete());

        Cliente cliente = davPdv.getCliente();
        if (cliente != null) {
            operacao.setCliente(cliente.getCodigo());
            operacao.setConsumidorNome(cliente.getNome());
            operacao.setConsumidorCpfCnpj(cliente.getCpfCnpj());
            operacao.setConsumidorEndereco(cliente.getEndereco());
            operacao.setConsumidorComplemento(cliente.getComplemento());
            operacao.setConsumidorBairro(cliente.getBairro());
            operacao.setConsumidorCep(cliente.getCep());
            operacao.setConsumidorIdCidade(cliente.getIdCidade());
            operacao.setConsumidorIdEstado(cliente.getIdEstado());
            operacao.setConsumidorIdPais(cliente.getIdPais());
            operacao.setIdRota(cliente.getIdRota());
            operacao.setIdCliente(cliente.getId());
            // The phone number keeps only its digits and is cut to at most 15 characters. For
            // example, "(11) 98765-4321" becomes "11987654321", which at 11 digits is kept whole.
            String telefone = Util.apenasNumeros(cliente.getTelefone());
            if (telefone.length() > 15) {
                telefone = telefone.substring(0, 15);
            }
            operacao.setConsumidorTelefone(telefone);
        }

        return operacao;
    }

    private void carregarItens(Operacao operacao, DocumentoEletronicoRequest requestDocumentoEletronico) throws UnicoMensagemUsuarioException {
        CalculoImpostoOperacao calculoImporto = new CalculoImpostoOperacao(sessao);

        // The destination state is null when the request has no consumer state; it is passed as is
        // to the CFOP selection in getItem.
        String estadoDestino = requestDocumentoEletronico.getConsumidorEstado() != null ? requestDocumentoEletronico.getConsumidorEstado().getCodigo() : null;
        int sequencia = 1;
        // The CFOP set comes from the request created by novoDocE and is shared by all items.
        CfopDocFiscal cfopDocFiscal = requestDocumentoEletronico.getCfops();

        for (ItemDav itemDav : davPdv.getItensDav()) {
            Item item = getItem(itemDav, estadoDestino, cfopDocFiscal);
            // The sequence starts at 1 and is written to both the counter and the ECF item number.
            // Cancelled items also take a number, so numbering follows the DAV's item order.
            item.setContador(sequencia);
            item.setItemEcf(sequencia);
            sequencia++;

            operacao.addItem(item);
            // Taxes are computed right after each item is added. The net price and tax values
            // produced here are what the gift spread and the totals read later.
            calculoImporto.calcular(item);
        }
    }

    private Item getItem(ItemDav itemDav, String estadoCodigo, CfopDocFiscal cfopDocFiscal) throws UnicoMensagemUsuarioException {
        Produto produto = getProduto(itemDav.getProduto());
        // The gross price is quantity times unit price, rounded to 2 places half-even. For
        // example, 3 × 1.335 = 4.005 becomes 4.00, because the kept digit 0 is even.
        BigDecimal precoBruto = itemDav.getQuantidade().multiply(itemDav.getPrecounitario()).setScale(2, RoundingMode.HALF_EVEN);

        Item item = new Item();
        item.setIdProduto(itemDav.getIdProduto());
        item.setVendedor(davPdv.getVendedor());
        item.setVendedor2(davPdv.getVendedor2());
        item.setProduto(produto.getCodigo());
        // When the DAV item has no synonym, the DAV's product code is used instead.
        item.setSinonimo(Util.stringNullOrEmpty(itemDav.getSinonimo()) ? itemDav.getProduto() : itemDav.getSinonimo());
        item.setNomeProduto(produto.getNome());
        item.setImpressaoCupom(produto.getNome());
        item.setCancelado(itemDav.isCancelado());
        item.setIat(produto.getIat());
        item.setIppt(produto.getIppt());
        item.setUnidadeMedida(itemDav.getUnidade());
        item.setDecimaisQuantidade(itemDav.getCasasDecimaisQuantidade());
        item.setDecimaisPreco(itemDav.getCasasDecimaisPreco());
        item.setTipo(produto.getTipo());
        item.setVariacoes(itemDav.getVariacoes());
        item.setQuantidade(itemDav.getQuantidade());
        item.setPrecoUnitario(itemDav.getPrecounitario());
        item.setDescontoItem(itemDav.getDescontoitem());
        item.setDescontoPromocao(itemDav.getDescontopromocao());
        item.setPrecoBruto(precoBruto);
        item.setPauta(itemDav.getPautaPreco());
        item.setNumeroSerie(itemDav.getNumeroserie());
        item.setPromocao(itemDav.getPromocao());
        // The DAV stores the kit type as an id, which is converted to the TipoKit enum here.
        item.setKit(EnumUtils.getPorId(TipoKit.class, itemDav.getTipoKit()));
        item.setKitPai(itemDav.getKitpai());
        item.setFatorConversao(itemDav.getFatorConversao());
        item.setIdLote(itemDav.getIdLote());
        item.setIdEmbalagem(itemDav.getIdEmbalagem());
        item.setHierarquia(itemDav.getHierarquia());
        item.setFornecedor(itemDav.getFornecedor());
        item.setDescricaoAdicional(getDescricaoAdicional(produto, itemDav));
        item.setBrinde(itemDav.isBrinde());
        item.setPauta(itemDav.getPautaPreco());
        item.setTipoRetiradaEntregaItem(itemDav.getTipoRetiradaEntregaItem());
        item.setFrete(itemDav.getFrete());

        // The criticism type, DAV number and DAV type are copied only when the item's DAV type is
        // not VENDA_NFCE.
        if (!TipoDocumentoDAV.VENDA_NFCE.getId().equals(itemDav.getTipoDav())) {
            item.setTipoCritica(itemDav.getTipoCritica());
            item.setNumeroDav(itemDav.getNumeroDav());
            item.setTipoDav(itemDav.getTipoDav());
        }

        // The DAV item must carry a tributacao, because its fields are read below without a null
        // check.
        Tributacao tributacao = itemDav.getTributacaoIcms();
        item.setTributacao(tributacao.getTributacaoIcms());

        // Services get a zero ISS base and value with only the ISS rate set. All ICMS, PIS/COFINS
        // and benefit fields in the other branch are left unset for them.
        if (produto.getTipo() == TipoRegistroProduto.SERVICO) {
            item.setBaseIss(BigDecimal.ZERO);
            item.setIss(BigDecimal.ZERO);
            item.setPercentualIss(tributacao.getAliquota());
        } else {
            item.setOrigem(produto.getOrigem());

            item.setCstIcms(tributacao.getCst());
            item.setCstSNIcms(tributacao.getCstSN());
            item.setCstIcms(tributacao.getCst());
            item.setCstSNIcms(tributacao.getCstSN());
            item.setAliquotaIcmsEfetivo(tributacao.getAliquotaEfetiva());
            item.setPercentualRedBaseIcmsEfetivo(tributacao.getPercentualReducaoEfetivo());
            item.setAliquotaIcmsDesonerado(tributacao.getAliquotaDesonerada());
            item.setMotivoDesoneracaoIcms(tributacao.getMotivoDesoneracao());
            item.setPercentualIcms(tributacao.getAliquota());
            item.setAliquotaReducaoIcmsNfceSat(tributacao.getPercentualReducao());
            item.setAliquotaFcpInterno(tributacao.getAliquotaFcp());

            // PIS/COFINS and fiscal benefit data come from the DAV item itself, while the ICMS
            // fields come from its tributacao.
            item.setCstPisCofins(itemDav.getCstPisCofins());
            item.setPercentualPis(itemDav.getAliquotaPis());
            item.setPercentualCofins(itemDav.getAliquotaCofins());
            item.setPercentualReducaoPisCofins(itemDav.getPercentualReducaoPisCofins());
            item.setIdBeneficioFiscal(itemDav.getIdBeneficioFiscal());
            item.setCodigoBeneficioFiscal(itemDav.getCodigoBenificioFiscal());

            item.setAliquotaIcmsMonoRetAnterior(tributacao.getAliquotaIcmsMonoRetAnterior());
            item.setAliquotaIcmsPresumido(tributacao.getAliquotaIcmsPresumido());
            item.setIdBeneficioFiscalCredPresu(itemDav.getIdBeneficioFiscalCreditoPresumido());
            item.setCodigoBeneficioFiscalCredPresu(itemDav.getCodigoBenificioFiscalCreditoPresumido());
        }

        // The CFOP is chosen from the product, the tax rule, the destination state and the
        // document CFOP set. The result supplies the item's CFOP code, its id and whether
        // production is registered on sale.
        NaturezaOperacao naturezaOperacao = cfopHelper.getCfop(sessao, produto, tributacao, estadoCodigo, cfopDocFiscal);
        item.setCfop(naturezaOperacao.getCodigo());
        item.setIdCfop(naturezaOperacao.getId());
        item.setRegistraProducao(naturezaOperacao.isRegistrarProducaoVenda());

        // A product family is optional; without one the item's family code stays unset.
        FamiliaProduto familia = FamiliaProdutoRN.getInstance().buscarPorId(produto.getIdFamilia());
        if (familia != null) {
            item.setFamiliaProduto(familia.getCodigo());
        }

        // Updates the item's taxable unit using the product id and the product's specific data. It
        // runs last, on the fully populated item.
        ItemRN.getInstance().atualizarUnidadeTributavel(produto.getId(), produto.getProdutoEspecifico(), item);

        return item;
    }

    /**
     * Spreads the net total of gift items as subtotal discount across all items, gifts included,
     * in proportion to each item's net price. Example: items of 100 and a gift of 50 give a factor
     * of 50/150 = 0.3333333333, shares of 33.33 and 16.67, and a sum of exactly 50.00, so no
     * remainder is left.
     */
    private void ratearValorBrinde(Operacao operacao) throws UnicoMensagemUsuarioException {
        CalculoImpostoOperacao calculo = new CalculoImpostoOperacao(sessao);

        BigDecimal totalBrinde = BigDecimal.ZERO;
        BigDecimal totalLiquido = BigDecimal.ZERO;

        for (Item item : operacao.getItens()) {
            if (item.isBrinde()) {
                totalBrinde = totalBrinde.add(item.getPrecoLiquido());
            }
            totalLiquido = totalLiquido.add(item.getPrecoLiquido());
        }

        // With no gift value there is nothing to spread, and the items keep the values from
        // carregarItens.
        if (totalBrinde.compareTo(BigDecimal.ZERO) == 0) {
            return;
        }

        // The factor is kept at 10 decimal places so that per-item rounding, not the factor,
        // causes most of any remainder.
        BigDecimal fatorRateio = totalBrinde.divide(totalLiquido, 10, RoundingMode.HALF_EVEN);
        BigDecimal totalRateado = BigDecimal.ZERO;
        Item itemMaiorValor = null;

        for (Item item : operacao.getItens()) {
            BigDecimal rateio = item.getPrecoLiquido().multiply(fatorRateio).setScale(2, RoundingMode.HALF_EVEN);
            totalRateado = totalRateado.add(rateio);
            item.setDescontoSubtotal(rateio);

            // Each item is recalculated right after its discount is set, so its net price below
            // already reflects the discount.
            calculo.calcular(item);

            // The largest item is chosen by its post-discount net price. Because the comparison is
            // strict, on a tie the earliest item is kept.
            if (itemMaiorValor == null || item.getPrecoLiquido().compareTo(itemMaiorValor.getPrecoLiquido()) > 0) {
                itemMaiorValor = item;
            }
        }

        // The rounding remainder goes to the largest item. Example: three items of 10, one of them
        // a gift, give shares of 3.33 each summing to 9.99; the 0.01 difference is added to the
        // first item, since all three tie.
        BigDecimal diferenca = totalBrinde.subtract(totalRateado);
        if (itemMaiorValor != null && diferenca.compareTo(BigDecimal.ZERO) != 0) {
            itemMaiorValor.setDescontoSubtotal(itemMaiorValor.getDescontoSubtotal().add(diferenca));
            calculo.calcular(itemMaiorValor);
        }

        // After the spread, any item whose net price is zero or negative aborts the build, and the
        // message names the item's counter.
        for (Item item : operacao.getItens()) {
            if (item.getPrecoLiquido().compareTo(BigDecimal.ZERO) <= 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + item.getContador() + XorStringDecoderB.decode(""));
            }
        }
    }

    /**
     * Sums per-item values into the operation's header totals. Cancelled items and kit parents are
     * skipped, so only the remaining items add to the money totals.
     */
    private void calcularTotaisOperacao(Operacao operacao) {
        BigDecimal totalBruto = BigDecimal.ZERO;
        BigDecimal totalDescontoItem = BigDecimal.ZERO;
        BigDecimal totalDescontoPromocao = BigDecimal.ZERO;
        BigDecimal totalDescontoSubtotal = BigDecimal.ZERO;
        BigDecimal totalLiquido = BigDecimal.ZERO;
        BigDecimal totalBaseIcmsEfetivo = BigDecimal.ZERO;
        BigDecimal totalIcmsEfetivo = BigDecimal.ZERO;
        BigDecimal totalBaseIcmsMonoRetAnterior = BigDecimal.ZERO;
        BigDecimal totalIcmsMonoRetAnterior = BigDecimal.ZERO;

        for (Item item : operacao.getItens()) {
            if (item.isCancelado()) {
                continue;
            }

            if (item.getKit() == TipoKit.KIT_PAI) {
                continue;
            }

            totalBruto = totalBruto.add(item.getPrecoBruto());
            totalDescontoItem = totalDescontoItem.add(item.getDescontoItem());
            totalDescontoPromocao = totalDescontoPromocao.add(item.getDescontoPromocao());
            totalDescontoSubtotal = totalDescontoSubtotal.add(item.getDescontoSubtotal());
            totalLiquido = totalLiquido.add(item.getPrecoLiquido());
            totalBaseIcmsEfetivo = totalBaseIcmsEfetivo.add(item.getBaseIcmsEfetivo());
            totalIcmsEfetivo = totalIcmsEfetivo.add(item.getValorIcmsEfetivo());
            totalBaseIcmsMonoRetAnterior = totalBaseIcmsMonoRetAnterior.add(item.getBaseIcmsMonoRetAnterior());
            totalIcmsMonoRetAnterior = totalIcmsMonoRetAnterior.add(item.getValorIcmsMonoRetAnterior());
        }

        operacao.setValorBruto(totalBruto);
        operacao.setDescontoItem(totalDescontoItem);
        operacao.setDescontoPromocao(totalDescontoPromocao);
        operacao.setDescontoSubtotal(totalDescontoSubtotal);
        operacao.setValorLiquido(totalLiquido);
        // The products total is set to the same net sum as the net value.
        operacao.setTotalProdutos(totalLiquido);
        operacao.setBaseIcmsEfetivo(totalBaseIcmsEfetivo);
        operacao.setValorIcmsEfetivo(totalIcmsEfetivo);
        // Only the mono-phase base total is rounded to 2 places; the other totals keep the scale
        // their summed values produce.
        operacao.setTotalQtdIcmsMonoRetAnterior(totalBaseIcmsMonoRetAnterior.setScale(2, RoundingMode.HALF_EVEN));
        operacao.setTotalIcmsMonoRetAnterior(totalIcmsMonoRetAnterior);
        // IBS/CBS/IS accumulation is given the full item list, without the cancelled and
        // kit-parent filter used above.
        operacao.accumulateAllIbsCbsIs(operacao.getItens());
    }

    /**
     * Builds the item's extra description from packaging, variations, serial number, lot and, when
     * filial property 37 is on, the product's additional information. Parts are joined by single
     * spaces, and the result is capped at 500 characters.
     */
    private String getDescricaoAdicional(Produto produto, ItemDav itemDav) {
        StringBuilder descricao = new StringBuilder(128);
        Embalagem embalagem = EmbalagemRN.getInstance().buscarPorId(itemDav.getIdEmbalagem());

        if (embalagem != null && !Util.stringNullOrEmpty(embalagem.getDescricao())) {
            addDescricaoAdicional(descricao, embalagem.getDescricao());
        }

        if (!Util.stringNullOrEmpty(itemDav.getVariacoes())) {
            addDescricaoAdicional(descricao, VariacaoHelper.getDescricao(produto.getId(), itemDav.getVariacoes()));
        }

        if (!Util.stringNullOrEmpty(itemDav.getNumeroserie())) {
            // A fixed label from XorStringDecoderB is added before the serial number; the lot code
            // below is preceded the same way.
            addDescricaoAdicional(descricao, XorStringDecoderB.decode(""));
            addDescricaoAdicional(descricao, itemDav.getNumeroserie());
        }

        Lote lote = LoteRN.getInstance().buscarPorId(itemDav.getIdLote());
        if (lote != null) {
            addDescricaoAdicional(descricao, XorStringDecoderB.decode(""));
            addDescricaoAdicional(descricao, lote.getCodigo());
        }

        // The product's additional information is included only when the filial's boolean property
        // 37 is true and the text is not empty.
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 37) &&
                !Util.stringNullOrEmpty(produto.getInformacaoAdicional())) {
            addDescricaoAdicional(descricao, produto.getInformacaoAdicional());
        }

        // Anything past 500 characters is cut off, possibly in the middle of a part.
        if (descricao.length() > 500) {
            return descricao.substring(0, 500);
        }
        return descricao.toString();
    }

    /**
     * Null or empty values are ignored, and a space is inserted only between parts, so the result
     * has no leading separator.
     */
    private void addDescricaoAdicional(StringBuilder stringBuilder, String valor) {
        if (!Util.stringNullOrEmpty(valor)) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(" ");
            }
            stringBuilder.append(valor);
        }
    }

    /**
     * Joins the tax messages for the filial's state, computed over all items, and then appends the
     * sale's observation when one is present. The result becomes both the operation's message and
     * the request's message.
     */
    private String getMensagemAdicional(List<Item> itens) {
        String[] mensagem = ItemRN.getInstance().getMensagemImposto(itens, sessao.getFilial().getEstado());
        // The builder's initial capacity is estimated at 80 characters per tax message.
        StringBuilder stringBuilder = new StringBuilder(mensagem.length * 80);
        for (String mensagem1 : mensagem) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append("");
            }
            stringBuilder.append(mensagem1);
        }

        if (!Util.stringNullOrEmpty(vendaNfce.getObservacao())) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append("");
            }
            stringBuilder.append(vendaNfce.getObservacao());
        }

        return stringBuilder.toString();
    }

    /**
     * Looks each code up in ProdutoRN once and caches it. Under Map.computeIfAbsent a null result
     * is not stored, so a code with no product is queried again on every call.
     */
    private Produto getProduto(String codigoProduto) {
        return mapProduto.computeIfAbsent(codigoProduto, k -> ProdutoRN.getInstance().buscarPorCodigo(codigoProduto));
    }
}
