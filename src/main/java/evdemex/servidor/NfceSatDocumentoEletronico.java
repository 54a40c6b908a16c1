/*
 * Builds the request for an electronic consumer fiscal document (NFC-e/SAT) from a completed sale
 * operation. It enriches each item with its product, taxes, CFOP and fiscal benefits, and adds up
 * the mono-phase ICMS totals. It then checks the payments and the total change, fills consumer
 * data from the registered client, and stamps emitter and version fields onto the operation.
 * Finally it attaches the branch, city, state and country, plus an optional DAV order. Both the
 * operation and its items are changed in place while the request is assembled.
 */
package evdemex.servidor;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.FamiliaProduto;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Hierarquia;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.Pais;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.fiscal.BeneficioFiscal;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.regranegocio.BeneficioFiscalRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PaisRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.pdv.regranegocio.CalculoImpostoOperacao;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.GeradorDav;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import evdemex.CriarSessao;
import evdemex.dto.doceletronico.DocumentoEletronicoRequest;
import evdemex.helper.CfopHelper;
import evdemex.helper.TributacaoHelper;
import evdemex.pojo.Tributacao;

import unnamed.XorStringDecoderB;

public class NfceSatDocumentoEletronico {

    /**
     * The operation's items and payments are mutated along the way. A missing product or
     * finalizer, a PRODUTO-type product without NCM, or total change above the limit aborts with a
     * user-facing exception partway through. By then, earlier items or payments may already have
     * been altered.
     */
    public DocumentoEletronicoRequest criarDocumentoEletronicoSatNfce(Operacao operacao, boolean gerarDavSeNecessario) throws UnicoMensagemUsuarioException {
        Sessao sessao = CriarSessao.get(operacao);
        // Both maps are handed to the request before they are filled below. They are keyed by
        // product code and by finalizer code.
        Map<String, Produto> produtos = new HashMap<>();
        Map<Integer, Finalizador> finalizadores = new HashMap<>();

        DocumentoEletronicoRequest docRequest = ServidorPdvHelper.getInstance().novoDocE(sessao, true);
        docRequest.setOperacao(operacao);
        docRequest.setProdutos(produtos);
        docRequest.setFinalizadores(finalizadores);

        // A null or zero id means no consumer city is set on the request. The state check below
        // follows the same rule.
        if (!Util.longNullOuZero(operacao.getConsumidorIdCidade())) {
            docRequest.setConsumidorCidade(CidadeRN.getInstance().buscarPorId(operacao.getConsumidorIdCidade()));
        }

        if (!Util.longNullOuZero(operacao.getConsumidorIdEstado())) {
            docRequest.setConsumidorEstado(EstadoRN.getInstance().buscarPorId(operacao.getConsumidorIdEstado()));
        }

        //Detalhamento NFCe
        CfopHelper cfopHelper = new CfopHelper();
        // The UF comes from the consumer state resolved above, before the client lookup further
        // down. Ids that the client lookup writes onto the operation therefore do not affect the
        // CFOP choice for this document.
        String ufCliente = docRequest.getConsumidorEstado() != null ? docRequest.getConsumidorEstado().getCodigo() : null;

        // These accumulators collect each item's mono-phase base and value after the tax
        // calculation runs for that item.
        BigDecimal somaQtdMonoRet = BigDecimal.ZERO;
        BigDecimal somaValMonoRet = BigDecimal.ZERO;

        for (Item item : operacao.getItens()) {
            Produto produto = ProdutoRN.getInstance().buscarPorCodigo(item.getProduto());
            // An unknown product code stops the whole document, and no partial request is
            // returned.
            if (produto == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + item.getProduto() + XorStringDecoderB.decode(""));
            }

            // Only PRODUTO-type records must carry an NCM. Other record types pass with an empty
            // one.
            if (Util.stringNullOrEmpty(produto.getNcm()) && produto.getTipo() == TipoRegistroProduto.PRODUTO) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + produto.getCodigo()
                );
            }

            // Repeated product codes across items reuse the same key, so the map holds one entry
            // per distinct code.
            produtos.put(item.getProduto(), produto);

            // Método que busca a tributação
            Tributacao trib = new TributacaoHelper().getTributacao(sessao.getFilial(), produto, ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA, "");

            item.setOrigem(produto.getOrigem());

            // The item's sequence number on the document is taken from its counter.
            item.setItemEcf(item.getContador());

            // ICMS fields come from the resolved taxation for the branch and product under the
            // NFC-e model. PIS/COFINS further down come straight from the product record instead.
            item.setTributacao(trib.getTributacaoIcms());
            item.setCstIcms(trib.getCst());
            item.setCstSNIcms(trib.getCstSN());

            item.setCstIcms(trib.getCst());
            item.setCstSNIcms(trib.getCstSN());
            item.setAliquotaIcmsEfetivo(trib.getAliquotaEfetiva());
            item.setPercentualRedBaseIcmsEfetivo(trib.getPercentualReducaoEfetivo());
            item.setAliquotaIcmsDesonerado(trib.getAliquotaDesonerada());
            item.setMotivoDesoneracaoIcms(trib.getMotivoDesoneracao());

            item.setPercentualIcms(trib.getAliquota());
            item.setAliquotaReducaoIcmsNfceSat(trib.getPercentualReducao());
            item.setAliquotaFcpInterno(trib.getAliquotaFcp());

            //IcmsMonofásico
            item.setAliquotaIcmsMonoRetAnterior(trib.getAliquotaIcmsMonoRetAnterior());

            item.setCstPisCofins(produto.getCstPis());
            item.setPercentualPis(produto.getAliquotaPis());
            item.setPercentualCofins(produto.getAliquotaCofins());
            item.setPercentualReducaoPisCofins(produto.getPercRedBasePisCofinsSaida());
            item.setIat(produto.getIat());
            item.setIppt(produto.getIppt());

            item.setDecimaisPreco(produto.getCasasDecimais());
            // The EAN is used when present; otherwise the item's own product code serves as the
            // synonym.
            item.setSinonimo(!Util.stringNullOrEmpty(produto.getEan()) ? produto.getEan() : item.getProduto());
            item.setImpressaoCupom(item.getNomeProduto() + " " + item.getDescricaoAdicional());
            item.setData(operacao.getData());
            item.setCnpjEmissor(Util.apenasNumeros(sessao.getFilial().getCnpj()));

            // A null or zero conversion factor becomes 1, so quantity conversions downstream never
            // use zero.
            if (Util.bigDecimalNullOrZero(item.getFatorConversao())) {
                item.setFatorConversao(BigDecimal.ONE);
            }
            // Family, hierarchy and unit lookups are optional. When one is not found, the matching
            // item field keeps whatever value it already had.
            FamiliaProduto familia = FamiliaProdutoRN.getInstance().buscarPorId(produto.getIdFamilia());
            if (familia != null) {
                item.setFamiliaProduto(familia.getCodigo());
            }
            Hierarquia hierarquia = HierarquiaGrupoProdutoRN.getInstance().buscarPorId(produto.getIdHierarquia());
            if (hierarquia != null) {
                item.setHierarquia(hierarquia.getCodigo());
            }
            Unidademedida unidMedida = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());
            if (unidMedida != null) {
                item.setDecimaisQuantidade(unidMedida.getCasasdecimais());
            }
            Filial filial = sessao.getFilial();
            // The regular fiscal benefit and the presumed-credit benefit are looked up separately.
            // Each is written to the item only when found.
            BeneficioFiscal beneficioFiscal = BeneficioFiscalRN.getInstance().buscarBeneficioOperacao(produto, filial.getId(), filial.getIdEstado());
            if (beneficioFiscal != null) {
                item.setCodigoBeneficioFiscal(beneficioFiscal.getCodigo());
                item.setIdBeneficioFiscal(beneficioFiscal.getId());
            }

            //Crédito presumido
            BeneficioFiscal beneficioFiscalCredPresu = BeneficioFiscalRN.getInstance().buscarBeneficioCreditoPresumidoOperacao(produto, sessao.getIdFilial(), sessao.getFilial().getIdEstado());
            if (beneficioFiscalCredPresu != null) {
                item.setIdBeneficioFiscalCredPresu(beneficioFiscalCredPresu.getId());
                item.setCodigoBeneficioFiscalCredPresu(beneficioFiscalCredPresu.getCodigo());
            }

            //atualizar CFOP
            NaturezaOperacao cfop = cfopHelper.getCfop(sessao, produto, trib, ufCliente, docRequest.getCfops());
            // The CFOP code is passed through Util.left with length 4 before being stored on the
            // item. The id and the production-registration flag come from the same
            // NaturezaOperacao.
            item.setCfop(Util.left(cfop.getCodigo(), 4));
            item.setIdCfop(cfop.getId());
            item.setRegistraProducao(cfop.isRegistrarProducaoVenda());
            item.setAliquotaIcmsPresumido(trib.getAliquotaIcmsPresumido());
            /**
             * Metodo para ser encontrado a unidade tributável
             */
            ItemRN.getInstance().atualizarUnidadeTributavel(produto.getId(), produto.getProdutoEspecifico(), item);

            // The constructed object is not kept. The two sums below read the item's mono-phase
            // base and value afterwards, so they depend on what this calculation leaves on the
            // item.
            new CalculoImpostoOperacao(item, operacao.getTipo(), sessao);
            somaQtdMonoRet = somaQtdMonoRet.add(item.getBaseIcmsMonoRetAnterior());
            somaValMonoRet = somaValMonoRet.add(item.getValorIcmsMonoRetAnterior());
        }
        // This runs only after every item has been calculated, so the IBS/CBS/IS accumulation sees
        // all final item values.
        operacao.accumulateAllIbsCbsIs(operacao.getItens());

        BigDecimal totalTroco = BigDecimal.ZERO;
        // Each payment must reference an existing finalizer, and the change is summed across all
        // payments for the limit check below.
        for (Pagamento pagto : operacao.getPagamentos()) {
            Finalizador finalizador = FinalizadorRN.getInstance().buscarPorCodigo(pagto.getFinalizador());
            if (finalizador == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + pagto.getFinalizador() + XorStringDecoderB.decode(""));
            }

            // Payments with no TEF instalment data get form-of-payment 0.
            if (pagto.getTefParcelamento() == null) {
                pagto.setTefFormaPagamento(0);
            }
            // Instalment values are rounded to cents with banker's rounding: 10.125 becomes 10.12,
            // and 10.135 becomes 10.14.
            pagto.setValorParcela(pagto.getValorParcela().setScale(2, RoundingMode.HALF_EVEN));

            // Several payments with the same finalizer code share one map entry.
            finalizadores.put(pagto.getFinalizador(), finalizador);

            totalTroco = totalTroco.add(pagto.getTroco());

        }
        // The check uses the summed change, so two payments whose change values are each below the
        // limit can still exceed it together.
        if (totalTroco.compareTo(new BigDecimal(XorStringDecoderB.decode(""))) > 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        // The client is kept outside the if block because getDav uses its id. It stays null when
        // no client code is set or the code is not found.
        Entidade entidade = null;
        if (!Util.stringNullOrEmpty(operacao.getCliente())) {
            entidade = EntidadeRN.getInstance().buscarPorCodigo(operacao.getCliente());
            if (entidade != null) {
                // Consumer name, document, address and phone are taken from the client record,
                // overwriting any values already on the operation. Only digits are kept for the
                // CPF/CNPJ, CEP and phone.
                operacao.setConsumidorNome(entidade.getNome());
                operacao.setConsumidorCpfCnpj(Util.apenasNumeros(entidade.getCnpjCpf()));
                operacao.setConsumidorEndereco(entidade.getEndereco().getEndereco());
                operacao.setConsumidorNumero(entidade.getEndereco().getNumero());
                operacao.setConsumidorComplemento(entidade.getEndereco().getComplemento());
                operacao.setConsumidorBairro(entidade.getEndereco().getBairro());
                operacao.setConsumidorCep(Util.apenasNumeros(entidade.getEndereco().getCep()));
                operacao.setConsumidorTelefone(Util.apenasNumeros(entidade.getTelefone()));

                // City and state ids are updated only when the client's city resolves, and the
                // state comes from that city.
                Cidade cidade = CidadeRN.getInstance().buscarPorId(entidade.getEndereco().getIdCidade());
                if (cidade != null) {
                    operacao.setConsumidorIdCidade(cidade.getId());
                    operacao.setConsumidorIdEstado(cidade.getIdEstado());
                }
            }
        }
        operacao.setCnpjEmissor(Util.apenasNumeros(sessao.getFilial().getCnpj()));
        // Only the quantity total is rounded, to two places with HALF_EVEN (for example, 2.345
        // becomes 2.34). The value total is stored at whatever scale the additions produced.
        operacao.setTotalQtdIcmsMonoRetAnterior(somaQtdMonoRet.setScale(2, RoundingMode.HALF_EVEN));
        operacao.setTotalIcmsMonoRetAnterior(somaValMonoRet);

        operacao.setNfce(true);

        operacao.setOperacaoLocal(false);
        // The subtotal discount is stored as a positive amount, so -5.00 becomes 5.00.
        operacao.setDescontoSubtotal(operacao.getDescontoSubtotal().abs());
        operacao.setVersaoEvdeMex(UnicoSistema.getVersaoParaSefaz());

        LocalDateTime dthAtual = DataHoraFactory.getDataHora();
        // The final time is set to now only when the operation is dated today. Operations from
        // another day keep their existing final time.
        if (dthAtual.toLocalDate().isEqual(operacao.getData())) {
            operacao.setHoraFinal(dthAtual);
        }

        // The same joined tax message goes to both the operation and the request.
        String mensagemAdicional = getMensagemAdicional(sessao, operacao.getItens());
        operacao.setMsgAdicional(mensagemAdicional);
        docRequest.setMensagem(mensagemAdicional);

        Filial filialSessao = sessao.getFilial();
        // The state is fetched by the branch's state id and then used to resolve the country.
        Estado estadoSessao = EstadoRN.getInstance().buscarPorId(sessao.getFilial().getIdEstado());
        docRequest.setFilial(filialSessao);
        docRequest.setCidadeFilial(CidadeRN.getInstance().buscarPorId(filialSessao.getIdCidade()));
        docRequest.setSessao(sessao);
        docRequest.setEstadoFilial(estadoSessao);
        docRequest.setPaisFilial(getPais(estadoSessao));

        // The DAV is built only on request, after all item and consumer data above has been
        // filled.
        if (gerarDavSeNecessario) {
            docRequest.setDav(getDav(operacao, entidade, sessao));
        }

        return docRequest;
    }

    /**
     * Builds a PEDIDO-type DAV with status PDV for the operation, linked to the client's id when a
     * client was found. The positional nulls and zeros take the defaults defined by GeradorDav's
     * constructor and adicionarItem.
     */
    private Dav getDav(Operacao operacao, Entidade cliente, Sessao sessao) throws UnicoMensagemUsuarioException {
        GeradorDav dav = new GeradorDav(TipoDocumentoDAV.PEDIDO,
                cliente != null ? cliente.getId() : null,
                null,
                null,
                null,
                null,
                null,
                operacao.getData(),
                operacao.getDescontoSubtotal().abs(),
                operacao.getDescontoItem(),
                StatusDAV.PDV,
                operacao.getValorLiquido(),
                sessao, null, null);

        // Each item is added with its price, quantity, discounts, net price, packaging and pauta.
        // The fixed zero arguments stand in the same positions for every item.
        for (Item item : operacao.getItens()) {
            dav.adicionarItem(
                    item.getProduto(),
                    item.getUnidadeMedida(),
                    item.getPrecoUnitario(),
                    BigDecimal.ZERO,
                    BigDecimal.ZERO,
                    item.getQuantidade(),
                    item.getDescontoItem(),
                    item.getDescontoSubtotal(),
                    BigDecimal.ZERO,
                    item.getPrecoLiquido(),
                    item.getVariacoes(),
                    null,
                    0,
                    null,
                    item.getDescontoPromocao(),
                    item.getFatorConversao(),
                    item.getIdEmbalagem(),
                    null,
                    null,
                    null,
                    null,
                    null,
                    0,
                    null,
                    null,
                    null,
                    item.getPauta(),
                    null,
                    0
            );
        }

        // The abstract DAV is returned, not the generator itself.
        return dav.getAbstractDav();
    }

    /**
     * When the state's country id does not resolve, a fallback country is built in place with a
     * fixed IBGE code. This method therefore never returns null.
     */
    private Pais getPais(Estado estado) {
        Pais pais = PaisRN.getInstance().buscarPorId(estado.getIdPais());
        if (pais == null) {
            pais = new Pais();
            pais.setNome("");
            pais.setCodigoIbge(1058);
        }

        return pais;
    }

    private String getMensagemAdicional(Sessao sessao, List<Item> itens) {
        // Tax messages are computed from the calculated items and the branch's state. Items must
        // have gone through the tax calculation first.
        String[] mensagemAdicionais = ItemRN.getInstance().getMensagemImposto(itens, sessao.getFilial().getEstado());
        // The capacity of 80 characters per message is only a presizing hint and does not limit
        // message length.
        StringBuilder sb = new StringBuilder(mensagemAdicionais.length * 80);

        for (String msg : mensagemAdicionais) {
            // The separator goes only between messages, never before the first. An empty message
            // array yields an empty result.
            if (sb.length() > 0) {
                sb.append("");
            }
            sb.append(msg);
        }

        return sb.toString();
    }
}
