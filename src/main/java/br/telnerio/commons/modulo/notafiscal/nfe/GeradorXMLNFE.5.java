package br.telnerio.commons.modulo.notafiscal.nfe;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.IdentificacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ProdutoNFE;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cest;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;
import br.telnerio.commons.domain.pojo.enuns.nfe.LocalDestinoOperacaoNFE;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.CestCommonRN;
import br.telnerio.commons.domain.regranegocio.UnidademedidaCommonRN;
import br.telnerio.commons.domain.regranegocio.notafiscal.UtilNotaFiscal;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.CestRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import java.math.BigDecimal;
import java.math.RoundingMode;

import unnamed.XorStringDecoderB;

public class GeradorXMLNFE extends GeradorXMLIbsCbsIs {

    private NotaFiscal notaFiscal;
    private Filial filial;
    private BigDecimal totalProdutos;
    private BigDecimal totalServicos;

    private ProdutoNFE getProdutoNFE(Sessao sessao, NotaFiscalItem notaFiscalItem, ParametrosNotaFiscalInterface parametrosNotaFiscalInterface, IdentificacaoNFE identificacaoNFE, NaturezaOperacao naturezaOperacao) throws UnicoMensagemUsuarioException {
        Produto produto = ProdutoRN.getInstance().buscarPorId(notaFiscalItem.getIdProduto());
        if (produto == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("")
                            + notaFiscalItem.getDescricao()
                            + XorStringDecoderB.decode(""));
        }
        
        ProdutoNFE produtoNFE = new ProdutoNFE();

        String codigoProduto = notaFiscalItem.getProduto();
        produtoNFE.setCodigo(codigoProduto);
        boolean isImportar = false;
        String ean = ProdutoRN.getInstance().getEANComercial(produto, notaFiscalItem.getIdEmbalagem(), isVersao4OuSuperior(), "", isImportar, notaFiscalItem.getVariacoes(), sessao.getIdFilial());
        String eanTributavel = ProdutoRN.getInstance().getEANTributavel(produto, ean, isImportar);
        produtoNFE.setEan(ean);
        produtoNFE.setEanTrib(eanTributavel);
        produtoNFE.setDescricao(produto.getNome());

        if (notaFiscalItem.getTipo().equalsIgnoreCase(TipoRegistroProduto.SERVICO.getId())) {
            produtoNFE.setNcm(XorStringDecoderB.decode(""));
        } else {
            Long idNcm = null;
            if (Util.longNullOuZero(produto.getIdNcm())) {
                HierarquiaGrupoProduto hierarquiaGrupoProduto;
                if (produto.getIdHierarquia() != null) {
                    hierarquiaGrupoProduto = HierarquiaGrupoProdutoRN.getInstance().buscarPorId(produto.getIdHierarquia());
                    if (hierarquiaGrupoProduto != null && !Util.longNullOuZero(hierarquiaGrupoProduto.getIdNcm())) {
                        idNcm = hierarquiaGrupoProduto.getIdNcm();
                    }
                }
            } else {
                idNcm = produto.getIdNcm();
            }

            Ncm ncm = NcmRN.getInstance().buscarPorId(idNcm);
            if (ncm == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("")
                                + notaFiscalItem.getDescricao()
                                + XorStringDecoderB.decode("")
                                + Util.newLine()
                                + XorStringDecoderB.decode(""));
            }

            produtoNFE.setNcm(ncm.getCodigo());

            String codigoExcecao = Util.apenasNumeros(ncm.getCodigoExcecao());
            if (!Util.stringNullOrEmpty(codigoExcecao)) {
                if (codigoExcecao.length() == 1) {
                    codigoExcecao = "" + codigoExcecao;
                }
                produtoNFE.setExTipi(codigoExcecao);
            }

            if (notaFiscalItem.getIdNcm() == null || !notaFiscalItem.getIdNcm().equals(idNcm)) {
                notaFiscalItem.setIdNcm(idNcm);
                NotaFiscalItemRN.getInstance().alterar(notaFiscalItem, sessao);
            }

            Cest cest;
            if ((produto.isEnviarCestOperacaoSemST()
                    || CestCommonRN.getInstance().isCstExigeCest(notaFiscalItem.getSituacaotributaria(), notaFiscalItem.getSituacaotributariaSN(), filial, notaFiscalItem.getIcmsSubstituicao())) &&
                    (cest = CestRN.getInstance().buscarPorId(produto.getIdCest())) != null) {
                produtoNFE.setCest(cest.getCodigo());

                if (isVersao4OuSuperior()) {
                    produtoNFE.setEscalaRelevante(produto.getEscalaRelevante());

                    if (produto.getEscalaRelevante() != null) {
                        String cnpjFabricante = Util.apenasNumeros(produto.getCnpjFabricante());
                        if (Util.stringNullOrEmpty(cnpjFabricante)) {
                            Entidade fabricante = EntidadeRN.getInstance().buscarPorId(produto.getIdFabricante());
                            if (fabricante != null && fabricante.getTipoPessoa().equals(TipoPessoa.JURIDICA) &&
                                    !Util.stringNullOrEmpty(cnpjFabricante = Util.apenasNumeros(fabricante.getCnpjCpf()))) {
                                produtoNFE.setCnpjFabricante(cnpjFabricante);
                            }
                        } else {
                            produtoNFE.setCnpjFabricante(cnpjFabricante);
                        }
                    }
                }
            }
        }

        getBeneficioFiscal(sessao, notaFiscalItem, parametrosNotaFiscalInterface, naturezaOperacao, produto, produtoNFE);
        getBeneficioFiscalCreditoPresumido(sessao, notaFiscalItem, parametrosNotaFiscalInterface, naturezaOperacao, produto, produtoNFE);

        if (Util.stringNullOrEmpty(naturezaOperacao.getCodigo())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("")
                            + notaFiscalItem.getProduto()
                            + XorStringDecoderB.decode("")
            );
        }

        boolean valido;
        if (notaFiscal.isNotaSaida()) {
            valido = NaturezaOperacaoRN.getInstance().isNaturezaOperacaoSaida(naturezaOperacao.getCodigo());
            if (!valido) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""));
            }
        } else if (notaFiscal.isNotaEntrada()) {
            valido = NaturezaOperacaoRN.getInstance().isNaturezaOperacaoEntrada(naturezaOperacao.getCodigo());
            if (!valido) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""));
            }
        }

        if (naturezaOperacao.getCodigo().length() < 4) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""));
        }

        // CFOP
        Estado estado = CacheSistema.getInstance().getEstado(notaFiscal.getIdEstado());
        String codigoCFOP = naturezaOperacao.getCodigo().substring(0, 4);

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TRIBUTACAO_ESPECIAL)) {
            if (!Util.stringNullOrEmpty(naturezaOperacao.getTributacaoespecial())) {
                String codigoCFOPCorreto = NaturezaOperacaoRN.getInstance().getCodigoCFOPPorTipoMovimento(sessao, codigoCFOP, estado.getCodigo(), notaFiscal.isNotaSaida() ? TipoMovimento.SAIDA : TipoMovimento.ENTRADA);
                if (!codigoCFOP.equalsIgnoreCase(codigoCFOPCorreto)) {
                    NaturezaOperacao noDevolucao = NaturezaOperacaoRN.getInstance().buscarPorId(naturezaOperacao.getIdNaturezaOperacaoInversa());
                    if (noDevolucao != null) {
                        codigoCFOP = noDevolucao.getCodigo();
                    } else {
                        codigoCFOP = codigoCFOPCorreto;
                    }
                }
            }
        }

        produtoNFE.setCfop(codigoCFOP);

        if (identificacaoNFE.getLocalDestinoOperacao() == null) {
            if (codigoCFOP.startsWith(TipoMovimento.ENTRADA.getInicioCFOPEstado()) ||
                    codigoCFOP.startsWith(TipoMovimento.SAIDA.getInicioCFOPEstado())) {
                identificacaoNFE.setLocalDestinoOperacao(LocalDestinoOperacaoNFE.INTERNA);
            } else if (codigoCFOP.startsWith(TipoMovimento.ENTRADA.getInicioCFOPExterior()) ||
                    codigoCFOP.startsWith(TipoMovimento.SAIDA.getInicioCFOPExterior())) {
                identificacaoNFE.setLocalDestinoOperacao(LocalDestinoOperacaoNFE.EXTERIOR);
            } else {
                identificacaoNFE.setLocalDestinoOperacao(LocalDestinoOperacaoNFE.INTERESTADUAL);
            }
        }

        // Unidade de Medida UCOM
        Unidademedida unidademedida = UnidademedidaRN.getInstance().buscarPorId(notaFiscalItem.getIdUnidadeMedida());
        if (unidademedida == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + notaFiscalItem.getProduto()
            );
        }

        int casasDecimaisQuantidade = unidademedida.getCasasdecimais();

        final int CASAS_DECIMAIS_QTDE = 4;
        if (casasDecimaisQuantidade > 0) {
            casasDecimaisQuantidade = CASAS_DECIMAIS_QTDE;
        }

        TipoValorPreco tipoValorPreco = parametrosNotaFiscalInterface.getTipoValorPreco();

        int casasDecimaisValores = 2;
        int casasDecimaisPreco;

        if (notaFiscal.isNotaSaida()) {
            if (TipoValorPreco.CUSTO.equals(tipoValorPreco) || TipoValorPreco.CUSTO_MEDIO.equals(tipoValorPreco) || TipoValorPreco.CUSTO_AQUISICAO.equals(tipoValorPreco)
                    || (tipoValorPreco == null && notaFiscal.getOrigemPrincipal() == -13)) {

                casasDecimaisPreco = CacheSistema.getInstance().getCasasDecimaisCustoProduto(notaFiscalItem.getIdProduto());
            } else {
                casasDecimaisPreco = CacheSistema.getInstance().getCasasDecimaisProduto(notaFiscalItem.getIdProduto());
            }
        } else {
            if ((TipoValorPreco.PRECO.equals(tipoValorPreco)) || (tipoValorPreco == null && notaFiscal.isEmissaoPropria())) {
                casasDecimaisPreco = CacheSistema.getInstance().getCasasDecimaisProduto(notaFiscalItem.getIdProduto());
            } else {
                casasDecimaisPreco = CacheSistema.getInstance().getCasasDecimaisCustoProduto(notaFiscalItem.getIdProduto());
            }
        }

        produtoNFE.setUnidadeMedida(unidademedida.getCodigo());
        produtoNFE.setQuantidade(notaFiscalItem.getQuantidade().setScale(casasDecimaisQuantidade, RoundingMode.HALF_EVEN));
        produtoNFE.setPreco(notaFiscalItem.getPrecoUnitario().setScale(casasDecimaisPreco, RoundingMode.HALF_EVEN));

        boolean isComplementar = notaFiscal.getFinalidadeEmissaoNfe() == FinalidadeEmissaoNfeCFOP.COMPLEMENTAR ||
                notaFiscal.getFinalidadeEmissaoNfe() == FinalidadeEmissaoNfeCFOP.TRANSFERENCIA_CREDITO_ICMS ||
                notaFiscal.getFinalidadeEmissaoNfe() == FinalidadeEmissaoNfeCFOP.CREDITO_ICMS;

        boolean isValorItemZerado = Util.bigDecimalNullOrZero(notaFiscalItem.getPrecoUnitario()) ||
                Util.bigDecimalNullOrZero(notaFiscalItem.getQuantidade());

        BigDecimal valorBrutoProduto;

        if (isComplementar && isValorItemZerado) {
            valorBrutoProduto = notaFiscalItem.getTotalBruto();
        } else {
            valorBrutoProduto = notaFiscalItem.getTotalBrutoComDesconto();
        }

        if (UtilNotaFiscal.isCfopExigeUnidadeMedidaTributavel(parametrosNotaFiscalInterface, naturezaOperacao, produto) &&
                !Util.longNullOuZero(notaFiscalItem.getIdUnidadeMedidaTributavel()) &&
                !notaFiscalItem.getIdUnidadeMedidaTributavel().equals(notaFiscalItem.getIdUnidadeMedida())) {
            Unidademedida unidademedidaTributavel = UnidademedidaCommonRN.getInstance().buscarPorId(notaFiscalItem.getIdUnidadeMedidaTributavel());
            produtoNFE.setUnidadeMedidaTributavel(unidademedidaTributavel != null ? unidademedidaTributavel.getCodigo() : "");
            produtoNFE.setQuantidadeTributavel(notaFiscalItem.getQuantidadeTributavel().setScale(unidademedidaTributavel != null ? unidademedidaTributavel.getCasasdecimais().intValue() : 4, RoundingMode.HALF_EVEN));
            produtoNFE.setPrecoTributavel(notaFiscalItem.getPrecoUnitarioTributavel());
        } else {
            produtoNFE.setUnidadeMedidaTributavel(unidademedida.getCodigo());
            produtoNFE.setQuantidadeTributavel(notaFiscalItem.getQuantidade().setScale(casasDecimaisQuantidade, RoundingMode.HALF_EVEN));
            produtoNFE.setPrecoTributavel(notaFiscalItem.getPrecoUnitario().setScale(casasDecimaisPreco, RoundingMode.HALF_EVEN));
        }

        if (!notaFiscalItem.isNaoConsiderarValorTotalNota()) {
            if (notaFiscalItem.getTipo().equalsIgnoreCase(TipoRegistroProduto.PRODUTO.getId())) {
                totalProdutos = totalProdutos.add(valorBrutoProduto);
            } else {
                totalServicos = totalServicos.add(valorBrutoProduto);
            }
        }

        produtoNFE.setValorBruto(valorBrutoProduto);

        if (notaFiscalItem.getFrete().compareTo(BigDecimal.ZERO) > 0) {
            produtoNFE.setValorFrete(notaFiscalItem.getFrete());
        }

        if (notaFiscalItem.getSeguro().compareTo(BigDecimal.ZERO) > 0) {
            produtoNFE.setValorSeguro(notaFiscalItem.getSeguro());
        }

        BigDecimal totalDesconto = notaFiscalItem.getDesconto().add(notaFiscalItem.getDescontoSubtotal())
                .add(notaFiscalItem.getValorPisIncentivado())
                .add(notaFiscalItem.getValorCofinsIncentivado());

        if (totalDesconto.compareTo(BigDecimal.ZERO) > 0) {
            produtoNFE.setDesconto(totalDesconto);
        }

        if (notaFiscalItem.getOutrasDespesas().compareTo(BigDecimal.ZERO) > 0) {
            produtoNFE.setValorDespesaAcessorios(notaFiscalItem.getOutrasDespesas());
        }

        produtoNFE.setValorItemCompoemTotalNota(!notaFiscalItem.isNaoConsiderarValorTotalNota());
        if (!Util.stringNullOrEmpty(produto.getNumeroFCI())) {
            produtoNFE.setNumeroFCI(produto.getNumeroFCI());
        }
        produtoNFE.setRastreabilidades(getRastreabilidade(notaFiscalItem, produto));
        produtoNFE.setMedicamento(getMedicamento(notaFiscalItem, produto));

        if (parametrosNotaFiscalInterface.isImportacao() && !UtilNotaFiscal.isCfopDevolucaoExportacao(codigoCFOP)) {
            produtoNFE.setDeclaracaoImportacaoNFE(getDeclaracaoImportacaoNFE(notaFiscalItem, codigoProduto));
        }

        if (parametrosNotaFiscalInterface.isImportacao() || parametrosNotaFiscalInterface.isExportacao()) {
            produtoNFE.setDetalheExportacaoItemNFE(getDetalheExportacaoItemNFE(notaFiscalItem, naturezaOperacao));
        }

        if (!Util.stringNullOrEmpty(notaFiscalItem.getNumeroPedidoCompra())) {
            produtoNFE.setNumeroPedido(notaFiscalItem.getNumeroPedidoCompra());
            if (!Util.stringNullOrEmpty(notaFiscalItem.getNumeroItemPedidoCompra())) {
                produtoNFE.setNumeroItemPedido(notaFiscalItem.getNumeroItemPedidoCompra());
            }
        } else if (!Util.stringNullOrEmpty(notaFiscal.getPedido()) && notaFiscal.getPedido().length() <= 15) {
            // Pedido na NFE não permite mais do que 15 caracteres
            produtoNFE.setNumeroPedido(notaFiscal.getPedido());
        }

        // Veículos
        if (TipoProdutoEspecifico.VEICULO.getId().equals(notaFiscalItem.getProdutoEspecifico()) && notaFiscalItem.isVeiculoNovo()) {
            produtoNFE.setVeiculoNFE(getVeiculoNFE(notaFiscalItem));
        }

        // Armas
        if (TipoProdutoEspecifico.ARMA.getId().equals(notaFiscalItem.getProdutoEspecifico())) {
            produtoNFE.setArma(getArmaFogoNFE(notaFiscalItem));
        }

        //Combustivel
        if (!Util.stringNullOrEmpty(produto.getCodigoAnp())) {
            produtoNFE.setCombustivelNFE(getCombustivelNFE(identificacaoNFE, produto, estado, naturezaOperacao, produto.getId()));
        }

        return produtoNFE;
    }

}
