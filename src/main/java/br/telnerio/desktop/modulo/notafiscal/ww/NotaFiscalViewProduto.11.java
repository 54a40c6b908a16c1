package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Kit;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.CampoRateioCalculoImposto;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoContribuinteNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.LeitorRN;
import br.telnerio.commons.domain.regranegocio.notafiscal.CalculoImpostoRateio;
import br.telnerio.commons.domain.regranegocio.notafiscal.UtilNotaFiscal;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.KitRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoFormPanel;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class NotaFiscalViewProduto extends UnicoFormPanel {

    private NotaFiscalItem itemAtual;

    private Long idUltimoProduto;

    private int idxInclusaoProdutoKit = -1;

    private boolean adicionandoProduto = true;

    private void agruparEIncluirItemViaLeitor(NotaFiscalItem itemLido) throws UnicoMensagemUsuarioException {
        NotaFiscalItem itemAgrupado;
        //se o item lido for agrupado com um item já existente na grid, recalcula os impostos deste; senão inclui o item lido
        if ((itemAgrupado = (NotaFiscalItem) LeitorRN.getInstance().agruparItens(itemLido, getTableProduto().getFonteDados())) != null) {
            calcularImpostos(TipoCalculoImposto.getTipoCalculoInicialImposto(EnumUtils.getPorId(TipoRegistroProduto.class, itemAgrupado.getTipo())), itemAgrupado);
            getTableProduto().fireTableDataChanged();
        } else {
            getTableProduto().adicionar(-1, itemLido);
        }
    }

    //recuperar a lista de produtos que compõe o kit.
    //fazer este mesmo procedimento p/ todos os produtos do kit
    private void adicionarKitFilhos() throws UnicoMensagemUsuarioException {
        boolean verificaCCstStPorCfop;

        verificaCCstStPorCfop = UtilNotaFiscal.getListaCFOPBonificacao().stream().anyMatch((cfop) -> (itemAtual.getCfop() != null && itemAtual.getCfop().startsWith(cfop)));

        Long idNaturezaOperacaoProduto = itemAtual.getIdCfop();
        if (itemAtual.getTipoKit() == TipoKit.KIT_PAI.getId()) {

            int indiceKitPaiNaGrid = getTableProduto().getFonteDados().indexOf(itemAtual);
            BigDecimal quantidadeKit = itemAtual.getQuantidade();

            //impostos serão calculados depois, após a inclusão de todos os componentes na grid
            adicionandoProduto = Boolean.FALSE;

            //recupera a listade produtos da tabela kit
            List<Kit> listaKit = KitRN.getInstance().buscarListaPorIdProdutoKit(Contexto.getInstance().getSessao(), itemAtual.getIdProduto());

            //clona item do pai ANTES de altera-lo
            NotaFiscalItem itemKitPai = NotaFiscalItemRN.getInstance().clonar(itemAtual);

            //seta indice para incluida as produtos filhos do pai na grid, bem abaixo do kit pai incluido (indiceKitPaiNaGrid + 1)
            idxInclusaoProdutoKit = indiceKitPaiNaGrid + 1;

            for (Kit kit : listaKit) {
                idUltimoProduto = null;
                Produto produto = CacheSistema.getInstance().getProduto(kit.getIdproduto());

                this.carregaDadosItem(produto, true, false, false);

                if (verificaCCstStPorCfop) {
                    getComboNaturezaOperacaoProduto().setValor(idNaturezaOperacaoProduto);
                }

                BigDecimal qtdRegistroKit = kit.getQuantidade();
                BigDecimal quantidadeItemKit = qtdRegistroKit.multiply(quantidadeKit).setScale(CacheSistema.getInstance().getUnidadeMedida(this.itemAtual.getIdUnidadeMedida()).getCasasdecimais(), RoundingMode.HALF_EVEN);

                //seta informações do componente do kit 
                this.itemAtual.setTipoKit(TipoKit.KIT_COMPONENTE.getId());
                this.itemAtual.setQuantidade(quantidadeItemKit);
                this.itemAtual.setIdProdutoKit(kit.getIdprodutokit());
                this.itemAtual.setTipoValorIPI(itemKitPai.getTipoValorIPI());

                this.itemAtual.setTipoRetiradaEntregaItem(itemKitPai.getTipoRetiradaEntregaItem());
                this.itemAtual.setIdFilialRetiradaEntrega(itemKitPai.getIdFilialRetiradaEntrega());
                this.itemAtual.setIdLocalEstoqueRetiradaEntrega(itemKitPai.getIdLocalEstoqueRetiradaEntrega());

                if (!verificaCCstStPorCfop) {
                    setNaturezaOperacaoItemProduto();
                }

                if (!verificaCCstStPorCfop) {
                    if (this.getNotaFiscalView().utilizaOperacaoFiscal()) {
                        TipoContribuinte tipoContribuinte = null;

                        TipoContribuinteNotaFiscal tipoContribuinteNF = (TipoContribuinteNotaFiscal) this.getNotaFiscalView().getPanelCabecalho().getComboTipoContribuinte().getValor();

                        if (tipoContribuinteNF != null) {
                            tipoContribuinte = tipoContribuinteNF.getTipoContribuinte();
                        }

                        Long idCliente = null;

                        Entidade cliente = this.getNotaFiscalView().getPanelCabecalho().getComboCliente().getEntidade();

                        if (cliente != null) {
                            idCliente = cliente.getId();
                        }

                        Long idNaturezaOperacao = NaturezaOperacaoRN.getInstance().buscarCfopsPorOperacaoFiscal(produto.getId(), this.getNotaFiscalView().getPanelCabecalho().getComboOperacaoFiscal().getValorLong(), tipoContribuinte, this.getNotaFiscalView().getPanelCabecalho().getComboEstado().getTextoSelecionado(), this.getNotaFiscalView().isNotaSaida(), false, Contexto.getInstance().getFilial(), idCliente, this.getNotaFiscalView().getOrigemNotaImportada()).getId();
                        this.getComboNaturezaOperacaoProduto().setValor(idNaturezaOperacao);
                    } else {
                        if (!this.getComboNaturezaOperacaoProduto().getValorLong().equals(itemKitPai.getIdCfop()) && this.getComboNaturezaOperacaoProduto().getValorLong().equals(this.getNotaFiscalView().getPanelCabecalho().getComboNaturezaOperacao().getValorLong())) {
                            this.getComboNaturezaOperacaoProduto().setValor(itemKitPai.getIdCfop());
                        }
                    }
                }

                this.itemAtual.setIdCfop(this.getComboNaturezaOperacaoProduto().getValorLong());

                //calcula o IPI para os componentes do kit
                calcularImpostos(TipoCalculoImposto.CST_IPI, this.itemAtual);

                this.addItem(false);

                idxInclusaoProdutoKit++;
            }

            idxInclusaoProdutoKit = -1;

            //rateia os valores entre os itens do kit.
            calculaRateioTotalKit(indiceKitPaiNaGrid);

            //rateia os impostos do pai entre os componentes ou recalcula os impostos dos itens
            if (getNotaFiscalView().isNotaEntrada() || getNotaFiscalView().isNotaSaida() && getNotaFiscalView().isDigitarImpostoItemManualmente()) {
                rateiaValoresImpostosKit(indiceKitPaiNaGrid);
            } else {
                calcularImpostosItens();
            }

            adicionandoProduto = Boolean.TRUE;
        }
    }

    //a finalidade deste método é aplicar os impostos base definidos no pai para os produtos do Kit
    public void rateiaValoresImpostosKit(int indiceKitPaiNaGrid) throws UnicoMensagemUsuarioException {

        NotaFiscalItem pai = (NotaFiscalItem) getTableProduto().getObjeto(indiceKitPaiNaGrid);

        List<NotaFiscalItem> kits = getNotaFiscalItensKit(indiceKitPaiNaGrid);

        ArrayList<NotaFiscalItem> listaItens = new ArrayList();
        for (NotaFiscalItem item : kits) {
            // recalcula o IPI de cada item
            calcularImpostos(TipoCalculoImposto.CST_IPI, item);

            listaItens.add(item);
        }

        CalculoImpostoRateio.getInstance().ratearValoresDeImpostos(Contexto.getInstance().getFilial(), listaItens, CampoRateioCalculoImposto.BASE_ICMS, pai.getBaseIcms(), this.getNotaFiscalView().getTipoDocumento());
        CalculoImpostoRateio.getInstance().ratearValoresDeImpostos(Contexto.getInstance().getFilial(), listaItens, CampoRateioCalculoImposto.VALOR_ICMS, pai.getIcms(), this.getNotaFiscalView().getTipoDocumento());

        CalculoImpostoRateio.getInstance().ratearValoresDeImpostos(Contexto.getInstance().getFilial(), listaItens, CampoRateioCalculoImposto.BASE_ICMS_ST, pai.getBaseIcmsSubstituicao(), this.getNotaFiscalView().getTipoDocumento());
        CalculoImpostoRateio.getInstance().ratearValoresDeImpostos(Contexto.getInstance().getFilial(), listaItens, CampoRateioCalculoImposto.VALOR_ICMS_ST, pai.getIcmsSubstituicao(), this.getNotaFiscalView().getTipoDocumento());

        CalculoImpostoRateio.getInstance().ratearValoresDeImpostos(Contexto.getInstance().getFilial(), listaItens, CampoRateioCalculoImposto.VALOR_IPI, pai.getIpi(), this.getNotaFiscalView().getTipoDocumento());

        CalculoImpostoRateio.getInstance().ratearValoresDeImpostos(Contexto.getInstance().getFilial(), listaItens, CampoRateioCalculoImposto.VALOR_PIS, pai.getPis(), this.getNotaFiscalView().getTipoDocumento());
        CalculoImpostoRateio.getInstance().ratearValoresDeImpostos(Contexto.getInstance().getFilial(), listaItens, CampoRateioCalculoImposto.VALOR_COFINS, pai.getCofins(), this.getNotaFiscalView().getTipoDocumento());

        CalculoImpostoRateio.getInstance().ratearValoresDeImpostos(Contexto.getInstance().getFilial(), listaItens, CampoRateioCalculoImposto.VALOR_FCP_ST, pai.getIcmsFundoPobrezaST(), this.getNotaFiscalView().getTipoDocumento());

        getNotaFiscalView().getPanelSubTotal().calculaRateioValor(listaItens, XorStringDecoderA.decode(""), pai.getImpostoImportacao(), false, false, true);
        getNotaFiscalView().getPanelSubTotal().calculaRateioValor(listaItens, XorStringDecoderA.decode(""), pai.getIof(), false, false, true);
        getNotaFiscalView().getPanelSubTotal().calculaRateioValor(listaItens, XorStringDecoderA.decode(""), pai.getDespesasAduaneiras(), false, false, true);
        getNotaFiscalView().getPanelSubTotal().calculaRateioValor(listaItens, XorStringDecoderA.decode(""), pai.getBaseImpostoImportacao(), false, false, true);
        getNotaFiscalView().getPanelSubTotal().calculaRateioValor(listaItens, XorStringDecoderA.decode(""), pai.getOutrasDespesas(), false, false, true);

        getNotaFiscalView().getPanelSubTotal().totalizaValores();
    }

    //Recalcular o desconto para cada item, baseado nas quentidades, total e valor unitário.
    public void calculaRateioTotalKit(int indiceKitPaiNaGrid) throws UnicoMensagemUsuarioException {
        NotaFiscalItem itemPai = (NotaFiscalItem) getTableProduto().getObjeto(indiceKitPaiNaGrid);
        //Captura lista com todos os itens componentes do kit
        List<NotaFiscalItem> listaItensKit = getNotaFiscalItensKit(indiceKitPaiNaGrid);

        BigDecimal totalRateioKit = listaItensKit.stream().map(NotaFiscalItem::getQuantidade).reduce(BigDecimal.ZERO, BigDecimal::add);
        
        BigDecimal fatorRateio = totalRateioKit.divide(itemPai.getQuantidade(),10 , RoundingMode.HALF_EVEN);

        BigDecimal custoTotalIcmsTributavelKit = BigDecimal.ZERO;
        for (NotaFiscalItem item : listaItensKit) {
            NaturezaOperacao cfopKit = CacheSistema.getInstance().getNaturezaOperacao(item.getIdCfop());
            TipoValorPreco tipoValorPrecoKit = null;
            if (cfopKit != null) {
                tipoValorPrecoKit = cfopKit.getTipoValorPreco();
            }

            //na emissão própria, define o preço do item conforme a natureza de operação
            if (this.getNotaFiscalView().isEmissaoPropria()) {
                this.getPrecoItem(item, tipoValorPrecoKit);
            } else {
                // casas decimais do produto do item
                Integer intCasasDecimais = ProdutoRN.getInstance().getCasasDecimais(item.getIdProduto());
                BigDecimal precoRateado = itemPai.getPrecoUnitario().divide(fatorRateio, 10, RoundingMode.HALF_EVEN).setScale(intCasasDecimais, RoundingMode.HALF_EVEN);
                item.setPrecoUnitario(precoRateado);
            }
            if (this.getNotaFiscalView().isTransferencia() || getNotaFiscalView().isNotaEntrada()) {
                tipoValorPrecoKit = TipoValorPreco.CUSTO;
            } else if (this.getNotaFiscalView().isNotaSaida()) {
                tipoValorPrecoKit = TipoValorPreco.PRECO;
            }

            //valida se preco unitario do item esta zerado. Se estiver, tenta pegar o preço de venda do produto
            if (Util.bigDecimalNullOrZero(item.getPrecoUnitario())) {
                if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 205)) {
                    this.getPrecoItem(item, TipoValorPreco.PRECO);
                }
                if (Util.bigDecimalNullOrZero(item.getPrecoUnitario())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + item.getProduto() + XorStringDecoderA.decode("")
                            + item.getDescricao() + XorStringDecoderA.decode("")
                            + tipoValorPrecoKit + XorStringDecoderA.decode(""));
                }
            }
            //calcula o total do item
            this.calculaTotalItem(item);

            // desconto zerado para posteriormente ser definido baseado no cálculo de rateio do kit
            item.setDesconto(BigDecimal.ZERO);
            item.setDescontoSubtotal(BigDecimal.ZERO);

            //soma o valor tributavel do priduto calculado
            custoTotalIcmsTributavelKit = custoTotalIcmsTributavelKit.add(item.getTotalTributavel());
        }

        //não prosseguir aqui, pois não há valor tributável a ratear
        if (custoTotalIcmsTributavelKit.compareTo(BigDecimal.ZERO) == 0) {
            return;
        }

        //Descobre a diferença entre o calculado para os componentes e o valor tributável do Pai
        BigDecimal vlrDescontoProporcional = custoTotalIcmsTributavelKit.subtract(itemPai.getTotalTributavel());

        BigDecimal totalDescontoRateio = BigDecimal.ZERO;
        BigDecimal preDesconto = BigDecimal.ZERO;
        NotaFiscalItem itemMaior = null;

        int jaRateou = 0;    //Se ainda não rateou o item
        /*Calcula e Define o Percentual e o Desconto por produto/item do KIT. */
        for (NotaFiscalItem itemK : listaItensKit) {
            if (jaRateou == 0) {
                // calcula o desconto proporcional
                preDesconto = itemK.getTotalTributavel().divide(custoTotalIcmsTributavelKit, 30, RoundingMode.HALF_EVEN).multiply(vlrDescontoProporcional).setScale(2, RoundingMode.HALF_EVEN);

                if (totalDescontoRateio.add(preDesconto).compareTo(vlrDescontoProporcional) == 0) {
                    jaRateou = 1;
                } else if (totalDescontoRateio.add(preDesconto).compareTo(vlrDescontoProporcional) > 0) {
                    preDesconto = vlrDescontoProporcional.subtract(totalDescontoRateio);
                    jaRateou = 1;
                }
                totalDescontoRateio = totalDescontoRateio.add(preDesconto);

                // seta o desconto
                itemK.setDesconto(preDesconto);
                itemK.setTipoValorDesconto(1);

                // calcula o percentual de desconto
                BigDecimal itemPercentualDesconto = Util.percentual(preDesconto, itemK.getTotalBruto());
                itemK.setPercentualDesconto(itemPercentualDesconto);

                // recalcula o total tributavel
                calculaTotalItem(itemK);

                // guarda o item de maior total, que recebe a diferença do rateio
                if (itemMaior == null || itemK.getTotal().compareTo(itemMaior.getTotal()) > 0) {
                    itemMaior = itemK;
                }
            }
        }
        // ajusta a diferença do rateio no item de maior total
        BigDecimal diferenca = vlrDescontoProporcional.subtract(totalDescontoRateio);
        if (itemMaior != null && diferenca.compareTo(BigDecimal.ZERO) != 0) {
            preDesconto = itemMaior.getDesconto();
            preDesconto = preDesconto.add(diferenca).setScale(2, RoundingMode.HALF_EVEN);
            itemMaior.setDesconto(preDesconto);
            calculaTotalItem(itemMaior);
        }
        //Roda novamente a lista, mas agora vai ajustar as casas decimais do precounitario
        if(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 205)){
            for (NotaFiscalItem itemK : listaItensKit) { 
                    //Arredonda o preço unitário para definir o preço unitário por item do Kit
                    BigDecimal precoUnitarioArredondado = itemK.getTotalBruto().divide(itemK.getQuantidade(), CacheSistema.getInstance().getCasasDecimaisProduto(itemK.getIdProduto()), RoundingMode.HALF_EVEN);
                    BigDecimal totalBruto = precoUnitarioArredondado.multiply(itemK.getQuantidade()).setScale(2, RoundingMode.HALF_EVEN); //o total fica com 2 casas decimais
                    BigDecimal desconto = totalBruto.subtract(itemK.getTotalBruto());
                    if (desconto.compareTo(BigDecimal.ZERO) < 0) {
                        precoUnitarioArredondado = itemK.getTotalBruto().divide(itemK.getQuantidade(), CacheSistema.getInstance().getCasasDecimaisProduto(itemK.getIdProduto()), RoundingMode.UP);
                        BigDecimal possivelTotalBruto = precoUnitarioArredondado.multiply(itemK.getQuantidade()).setScale(2, RoundingMode.HALF_EVEN);
                        desconto = possivelTotalBruto.subtract(itemK.getTotalBruto());                    
                    }
                    //DefinirDesconto
                    itemK.setDesconto(desconto);
                    itemK.setTipoValorDesconto(1);
                    //Definir o percential do desconto
                    BigDecimal itemPercentualDesconto = Util.percentual(desconto, itemK.getTotalBruto());
                    itemK.setPercentualDesconto(itemPercentualDesconto);

                    itemK.setPrecoUnitario(precoUnitarioArredondado);
            }
        }
        for (NotaFiscalItem item : listaItensKit) {
            //com desconto negativo, ajusta o preço unitário por item do Kit
            if (item.getDesconto().compareTo(BigDecimal.ZERO) < 0) {
                BigDecimal menorValor = item.getTotalBruto();
                BigDecimal possivelTotalBruto = item.getQuantidade().multiply(item.getPrecoUnitario()).setScale(2, RoundingMode.HALF_EVEN);
                BigDecimal precoUnitarioArredondado = item.getPrecoUnitario();
                BigDecimal desconto = BigDecimal.ZERO;
                BigDecimal totalBruto = possivelTotalBruto;
                //incrementa o preço unitário até o total alcançar o total bruto do item
                while (totalBruto.compareTo(menorValor) < 0) {
                    precoUnitarioArredondado = precoUnitarioArredondado.add(new BigDecimal(XorStringDecoderA.decode("")));
                    totalBruto = item.getQuantidade().multiply(precoUnitarioArredondado).setScale(2, RoundingMode.HALF_EVEN);
                    desconto = totalBruto.subtract(menorValor).setScale(2, RoundingMode.HALF_EVEN);
                }
                //DefinirPreçoUnitário
                item.setPrecoUnitario(precoUnitarioArredondado);
                //DefinirDesconto
                item.setDesconto(desconto);
                //Definir o percential do desconto
                item.setPercentualDesconto(Util.percentual(desconto, item.getTotalBruto()));
            }
        }
    }

    private void calculaTotalItem(NotaFiscalItem item) {
        item.setTotal(item.getTotalTributavel()
                .add(item.getIpi())
                .add(item.getIcmsSubstituicao())
                .subtract(item.getValorIcmsIncentivado())
                .add(item.getIcmsFundoPobrezaST()));
    }
}
