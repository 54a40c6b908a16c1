package br.telnerio.commons.domain.regranegocio.notafiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.TipoContribuinteST;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.commons.domain.pojo.notafiscal.IcmsSTAnterior;
import br.telnerio.commons.domain.pojo.notafiscal.ItemTributavelIbsCbsIs;
import br.telnerio.commons.domain.pojo.notafiscal.ItemTributavelInterface;
import br.telnerio.commons.domain.pojo.sped.TributacaoAnteriorProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.FilialParametroFiscalRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemCommonRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.sped.regranegocio.TributacaoAnteriorProdutoRN;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Classe responsável pelo cálculo de impostos sobre itens marcados como
 * tributaveis. A classe ItemTributavelInterface expõe alguns métodos para
 * obtenção dos dados necessários para o cálculo dos impostos.
 */
@SuppressFBWarnings(value = "SF_SWITCH_NO_DEFAULT", justification = "Os switches para cálculo de impostos não possuem break, pois devem executar a partir do tipo enviado até o último.")
public class CalculoImposto extends AbstractRegraNegocioSimplificada {

    /**
     * Calcula os impostos para os itens da lista informada, estes itens devem
     * estar implementando a interface ItemTributavelInterface.
     *
     * @param itens uma lista de ItemTributavelInterface.
     * @param entidade Uma instancia de entidade.
     * @param tipoCalculo Tipo de Cálculo de impostos
     * @param tipoNota Tipo de Nota.
     * @param data Data da Nota ou Data da entrada / Data atual.
     * @param ufDestino UF de destino para cálculo da Nota Fiscal.
     * @param tipoEmissao Tipo de Emissão da Nota.
     * @param parametros parâmetros Fiscais da Nota
     * @param filial Instãncia de Filial
     * @param codigoRegra codigo da regra
     * @throws UnicoMensagemUsuarioException caso os impostos dos itens não
     * possam ser calculados.
     */
    public void calcularImpostos(List<ItemTributavelInterface> itens,
            Entidade entidade, TipoCalculoImposto tipoCalculo, TipoNotaFiscal tipoNota, LocalDate data,
            String ufDestino, TipoEmissaoNotaFiscal tipoEmissao, ParametrosNotaFiscalInterface parametros, Filial filial, int codigoRegra) throws UnicoMensagemUsuarioException {
        for (ItemTributavelInterface iti : itens) {
            calcularImpostos(iti, entidade, tipoCalculo, tipoNota, data, ufDestino, tipoEmissao, parametros, filial, false, codigoRegra);
        }
    }

    /**
     * Calcula os impostos para o item informado.
     *
     * @param item do tipo ItemTributavelInterface.
     * @param entidade Uma instancia de entidade.
     * @param tipoCalculo Tipo de Cálculo de impostos
     * @param tipoNota Tipo de Nota.
     * @param data Data da Nota ou Data da entrada / Data atual.
     * @param ufDestino UF de destino para cálculo da Nota Fiscal.
     * @param tipoEmissao Tipo de Emissão da Nota.
     * @param parametros parâmetros Fiscais da Nota
     * @param filial Instãncia de Filial
     * @param codigoRegra código da regra
     * @throws UnicoMensagemUsuarioException caso os impostos do item não
     * possam ser calculados.
     */
    public void calcularImpostos(ItemTributavelInterface item, Entidade entidade,
            TipoCalculoImposto tipoCalculo, TipoNotaFiscal tipoNota, LocalDate data, String ufDestino,
            TipoEmissaoNotaFiscal tipoEmissao, ParametrosNotaFiscalInterface parametros, Filial filial, int codigoRegra) throws UnicoMensagemUsuarioException {
        calcularImpostos(item, entidade, tipoCalculo, tipoNota, data, ufDestino, tipoEmissao, parametros, filial, false, codigoRegra);
    }

    /**
     * Calcula os impostos para o item informado; com {@code importacao} o
     * cálculo é feito sobre a base de valor do item.
     */
    public void calcularImpostos(ItemTributavelInterface item, Entidade entidade,
            TipoCalculoImposto tipoCalculo, TipoNotaFiscal tipoNota, LocalDate data, String ufDestino,
            TipoEmissaoNotaFiscal tipoEmissao, ParametrosNotaFiscalInterface parametros, Filial filial, boolean importacao, int codigoRegra) throws UnicoMensagemUsuarioException {
        NaturezaOperacao naturezaOperacao = getCache().getNaturezaOperacao(item.getIdCfop());
        Produto produto = CacheSistema.getInstance().getProduto(item.getIdProduto());
        if (naturezaOperacao == null || produto == null) {
            return;
        }
        String codigoUFFilial;
        boolean operacaoInterestadual;
        Estado estado;
        setTipoCalculoImpostoAcionado(tipoCalculo);
        BigDecimal totalTributavel = item.getTotalTributavel();
        BigDecimal totalTributavelComDesconto = item.getTotalTributavelComDesconto();
        BigDecimal totalBruto = item.getTotalBruto();
        BigDecimal totalBrutoComDesconto = item.getTotalBrutoComDesconto();
        BigDecimal quantidade = item.getQuantidade();
        BigDecimal precoUnitario = item.getPrecoUnitario();
        BigDecimal descontoSubtotal = item.getDescontoSubtotal();
        BigDecimal frete = item.getFrete();
        BigDecimal seguro = item.getSeguro();
        BigDecimal outrasDespesas = item.getOutrasDespesas();
        BigDecimal impostoImportacao = item.getImpostoImportacao();
        BigDecimal despesasAduaneiras = item.getDespesasAduaneiras();
        BigDecimal iof = item.getIof();
        boolean veiculoNovo = item.isVeiculoNovo();
        Embalagem embalagem = CacheSistema.getInstance().getEmbalagem(item.getIdEmbalagem());
        int tipoValorIPI = item.getTipoValorIPI();
        BigDecimal taxaSisComex = item.getTaxaSiscomex();
        boolean possuiIcmsStOrigem = !item.isNaoPossuiICMSSTNotaOrigem();
        BigDecimal freteItem = item.getFrete();
        BigDecimal valorAfrmm = item.getValorAfrmm();
        BigDecimal icmsOrigem = item.getIcmsOrigem();
        boolean naoConsiderarValorTotalNota = item.isNaoConsiderarValorTotalNota();

        BigDecimal valorCustoVeiculoUsado = BigDecimal.ZERO;
        if (TipoProdutoEspecifico.VEICULO.equals(produto.getProdutoEspecifico()) && !veiculoNovo) {
            valorCustoVeiculoUsado = NotaFiscalItemRN.getInstance().buscaValorCustoVeiculoUsadoParaCalculoImposto(filial.getId(), produto.getId());
        }

        codigoUFFilial = "";
        if ((estado = getCache().getEstado(filial.getIdEstado())) != null) {
            codigoUFFilial = estado.getCodigo();
        }

        boolean ufIgualDestino = codigoUFFilial.equals(ufDestino);
        operacaoInterestadual = !ufIgualDestino && !XorStringDecoderB.decode("").equals(ufDestino);

        TributacaoAnteriorProduto tributacaoAnterior = TributacaoAnteriorProdutoRN.getInstance().buscarTributacao(produto.getId(), data);
        TipoEnquadramentoFilial tipoEnquadramento = filial.getTipoEnquadramento();
        TipoContribuinteST tipoContribuinteST = filial.getTipoContribuinteST();
        Long idIncentivoFiscal = entidade != null ? entidade.getIdIncentivofiscal() : null;
        TipoEnquadramentoEntidade tipoEnquadramentoEntidade = entidade != null ? entidade.getTipoEnquadramento() : null;
        Long idTipoEntidadeOpFiscal = entidade != null ? entidade.getIdTipoEntidadeOpFiscal() : null;
        boolean cfopImportacao = naturezaOperacao.getCodigo().startsWith("3");
        boolean naoContribuinteICMS = EntidadeCommonRN.getInstance().isNaoContribuinteICMS(entidade);

        IcmsSTAnterior icmsStAnterior = null;
        if (naturezaOperacao.isTipoCalculoICMSRetAnt()) {
            icmsStAnterior = NotaFiscalItemCommonRN.getInstance().buscarIcmsSTUltimaCompra(item.getIdProduto(), filial,
                    item.getQuantidade(), embalagem != null ? embalagem.getFatorConversao() : BigDecimal.ONE,
                    NaturezaOperacaoRN.getInstance().getListaIdCFOPTransferenciaEntrada());
        }

        // Se não possuir o id da natureza não contribuinte proseguimos com a mesma natureza
        if (!Util.longNullOuZero(naturezaOperacao.getIdNaturezaNaoContribuinte())
                && naoContribuinteICMS) {
            naturezaOperacao = getCache().getNaturezaOperacao(naturezaOperacao.getIdNaturezaNaoContribuinte());
        }

        boolean informarTotaisManual = parametros != null
                && parametros.isInformarTotaisManualmente()
                && TipoNotaFiscal.ENTRADA.equals(tipoNota);
        boolean habilitaBaseIpi = parametros != null
                && parametros.isHabilitaBaseIpiItemNota();
        boolean habilitaBasePisCofins = parametros != null
                && parametros.isHabilitaBasePisCofinsItemNota();
        FinalidadeEmissaoNfeCFOP cfop = parametros != null ? parametros.getFinalidadeEmissaoNfe() : FinalidadeEmissaoNfeCFOP.NORMAL;

        BigDecimal quantidadeTributavel = item.getQuantidadeTributavel();

        BigDecimal fafPeriodo = BigDecimal.ZERO;
        if (XorStringDecoderB.decode("").equals(codigoUFFilial)) {
            fafPeriodo = FilialParametroFiscalRN.getInstance().buscarFafPorPeriodo(filial.getId(), data);
        }

        // Carregamos os seguintes valores do item para que eles possam ser atualizados no cálculo
        // de impostos.
        this.getValoresItemTributavel(item);

        // A regra fiscal não é processada quando o cálculo é apenas do total do item
        if (!TipoCalculoImposto.TOTAL_ITEM.equals(tipoCalculo)) {
            this.processarRegraFiscal(entidade, tipoNota, ufDestino, filial, produto,
                    tipoEnquadramento, parametros, codigoRegra);
        }

        // Serviços, base de valor, rateio manual, importação e produto têm cálculos próprios
        if (produto.getTipo().equals(TipoRegistroProduto.SERVICO)) {
            calcularImpostosServico(tipoCalculo, tipoNota, totalTributavel, totalBruto, descontoSubtotal, quantidade, frete, seguro, outrasDespesas, despesasAduaneiras, naturezaOperacao, produto, veiculoNovo, tributacaoAnterior, filial, totalBrutoComDesconto, totalTributavelComDesconto, possuiIcmsStOrigem, tipoEmissao, cfopImportacao, freteItem, valorAfrmm, idIncentivoFiscal, ufDestino, valorCustoVeiculoUsado, naoConsiderarValorTotalNota);
        } else if (importacao) {
            calcularImpostosBaseValor(tipoCalculo, tipoNota, totalTributavel, totalBruto, descontoSubtotal, quantidade, frete, seguro, outrasDespesas, impostoImportacao, despesasAduaneiras, naturezaOperacao, produto, veiculoNovo, embalagem, tipoEmissao, cfopImportacao, tipoValorIPI, taxaSisComex, habilitaBaseIpi, habilitaBasePisCofins, filial, totalBrutoComDesconto, ufDestino, idIncentivoFiscal, possuiIcmsStOrigem, freteItem, valorAfrmm, valorCustoVeiculoUsado, icmsOrigem, naoConsiderarValorTotalNota);
        } else if (informarTotaisManual) {
            calcularImpostosRateioDeImpostos(tipoCalculo, tipoNota, totalTributavel, impostoImportacao, despesasAduaneiras, naturezaOperacao, produto, ufDestino, idIncentivoFiscal, tributacaoAnterior, tipoEnquadramento, tipoEmissao, taxaSisComex, filial, possuiIcmsStOrigem, cfopImportacao, freteItem, valorAfrmm, naoConsiderarValorTotalNota);
        } else if (cfopImportacao) {
            calcularImpostosImportacaoProduto(tipoCalculo, tipoNota, totalTributavel, totalBruto, descontoSubtotal, quantidade, frete, seguro, outrasDespesas, impostoImportacao, despesasAduaneiras, iof, naturezaOperacao, produto, veiculoNovo, ufDestino, idIncentivoFiscal, tributacaoAnterior, tipoEnquadramento, embalagem, tipoEmissao, tipoValorIPI, taxaSisComex, filial, totalBrutoComDesconto, totalTributavelComDesconto, possuiIcmsStOrigem, entidade, tipoContribuinteST, tipoEnquadramentoEntidade, operacaoInterestadual, idTipoEntidadeOpFiscal, freteItem, valorAfrmm, icmsStAnterior, valorCustoVeiculoUsado, cfop, quantidadeTributavel, fafPeriodo, icmsOrigem, naoConsiderarValorTotalNota);
        } else {
            calcularImpostosProduto(entidade, tipoCalculo, tipoNota, totalTributavel, totalBruto, descontoSubtotal, quantidade, frete, seguro, outrasDespesas, impostoImportacao, despesasAduaneiras, iof, naturezaOperacao, produto, veiculoNovo, ufDestino, idIncentivoFiscal, tributacaoAnterior, tipoEnquadramento, tipoEnquadramentoEntidade, tipoContribuinteST, embalagem, tipoEmissao, tipoValorIPI, precoUnitario, taxaSisComex, filial, totalTributavelComDesconto, totalBrutoComDesconto, naoContribuinteICMS, operacaoInterestadual, possuiIcmsStOrigem, idTipoEntidadeOpFiscal, ufIgualDestino, freteItem, valorAfrmm, icmsStAnterior, valorCustoVeiculoUsado, cfop, quantidadeTributavel, fafPeriodo, icmsOrigem, naoConsiderarValorTotalNota);
        }
        // Depois que os impostos foram calculados devemos atualizar os valores finais
        // no item.
        setValoresItemTributavel(item, produto);

        // Cálculo de IBS, CBS e IS.
        if(item instanceof ItemTributavelIbsCbsIs && codigoRegra != 11){
        	ItemTributavelIbsCbsIs itemIbsCbsIs = (ItemTributavelIbsCbsIs)item;
        	CalculoImpostoIbsCbsIs calculoImpotosIbsCbsIs = new CalculoImpostoIbsCbsIs(filial, data, itemIbsCbsIs, ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA, tipoEmissao);
        	calculoImpotosIbsCbsIs.calcular();
        }
    }
}
