/*
 * Applies validation, totals and workflow rules to billing documents whose items carry discounts,
 * freight, other expenses and taxes, on top of a generic save, alter and delete rule base reached
 * through the DAO. gravar prepares the document (table lock, code, stock location, user
 * preferences) before the parent save, and validarObjeto requires header totals to match sums over
 * the items that are neither canceled nor kit parents. recalculaValoresSubtotal rebuilds header
 * totals from the items and is reused by mesclarDocumentos and calcularImpostosMobile.
 * mesclarDocumentos, alterarStatus and estornarPedidoMesclado link and unlink merged documents
 * through their merged-document id and status. The CALCULAR_IMPOSTOS_PEDIDO_ORCAMENTO_FATURAMENTO
 * feature is read throughout and changes which items count, whether taxes are summed and whether
 * freight is folded into the total, while the remaining methods build report parameters,
 * production records and grid columns, or delegate lookups to the DAO.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.model.TipoDadoBase;
import br.telnerio.commons.core.sql.usql.Caso;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Constante;
import br.telnerio.commons.core.sql.usql.Escolha;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.GravarAuditoriaUsuario;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.AbstractFaturamentoDAO;
import br.telnerio.commons.domain.pojo.AbstractFaturamento;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.VendaNfce;
import br.telnerio.commons.domain.pojo.b2c.TransacaoFinanceira;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.StatusRegistroProducao;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.commons.domain.pojo.producao.RegistroProducao;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.domain.regranegocio.b2c.TransacaoFinanceiraRN;
import br.telnerio.commons.domain.regranegocio.notafiscal.CalculoImposto;
import br.telnerio.commons.domain.regranegocio.notafiscal.CalculoImpostoCabecalho;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusPedidoEcommerce;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PreferenciaUsuarioRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.estoque.regranegocio.EstoqueNegativoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.OperacaoFiscalRN;
import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaProdutoRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoOrdemRN;
import br.telnerio.commons.modulo.produto.regranegocio.AgruparProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public abstract class AbstractFaturamentoRN<E extends AbstractFaturamento, DAO extends AbstractFaturamentoDAO<E>, I extends AbstractFaturamentoItem> extends AbstractRegraNegocio<E, DAO> {

    /**
     * The DAO is handed to the parent, which exposes it again through getDao() for every
     * delegating lookup here.
     */
    public AbstractFaturamentoRN(DAO dao) {
        super(dao);
    }

    /**
     * Prepares the document before the parent save in a fixed order: table lock, code,
     * representative checks, user preferences, status, then stock location. After the parent
     * returns the id, the CFOP used is remembered in a branch property. An exception raised in any
     * preparation step stops the sequence before the parent save is reached.
     */
    @Override
    public Long gravar(int tipo, E entidade, Sessao sessao) throws UnicoMensagemUsuarioException {
        // The lock is requested first, ahead of reading the next code from the DAO and ahead of
        // the parent save.
        SemaforoCommonRN.getInstance().travarTabela(sessao, XorStringDecoderB.decode(""));

        // Only a null or zero code is replaced by the DAO's next code; a document that already has
        // one keeps it on later saves.
        if (Util.longNullOuZero(entidade.getCodigo())) {
            entidade.setCodigo(this.getCodigo());
        }

        // For tipo 0 and 7, each filled representative, first and second, is passed to
        // EntidadeCommonRN for its inactive-entity rule; a null or zero id skips the check.
        if (tipo == 0 || tipo == 7) {
            if (!Util.longNullOuZero(entidade.getIdRepresentante())) {
                EntidadeCommonRN.getInstance().permiteSelecionarEntidadeInativa(sessao, entidade.getIdRepresentante());
            }
            if (!Util.longNullOuZero(entidade.getIdRepresentante2())) {
                EntidadeCommonRN.getInstance().permiteSelecionarEntidadeInativa(sessao, entidade.getIdRepresentante2());
            }
        }

        // Needs a session with a user and branch property 399 switched on. The payment condition
        // and financial document type of this document are then written as the user's stored
        // preferences, and also copied into the preference object held by the session user.
        if ((sessao != null) && (sessao.getUsuario() != null) && PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 399)) {
            HashMap<String, Object> preferenciaUsuario;
            preferenciaUsuario = new HashMap<>();
            preferenciaUsuario.put(XorStringDecoderB.decode(""), entidade.getIdcondicaopagamento());
            preferenciaUsuario.put(XorStringDecoderB.decode(""), entidade.getIdTipoDocumentoFinanceiro());
            PreferenciaUsuarioRN.getInstance().alteraPreferencia(sessao.getUsuario().getId(), preferenciaUsuario);

            sessao.getUsuario().getPreferenciaUsuario().setIdUltimoCondicaoPagamentoDav(entidade.getIdcondicaopagamento());
            sessao.getUsuario().getPreferenciaUsuario().setIdUltimoTipoDocumentoDav(entidade.getIdTipoDocumentoFinanceiro());
        }

        // tipo 7 sets the status to FECHADO here, before the parent save, so the record passed on
        // carries the closed status.
        if (tipo == 7) {
            entidade.setStatus(StatusDAV.FECHADO);
        }

        // For tipo 0 or 1, with the LOCAL_ESTOQUE feature active and no location on the document,
        // the user's working location is filled in. With no session user, or no working location,
        // the save is refused before the parent is called.
        if (((tipo == 0) || (tipo == 1))
                && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)
                && Util.longNullOuZero(entidade.getIdLocalEstoque())) {
            Long idLocalEstoque = null;
            if (sessao != null && sessao.getUsuario() != null) {
                idLocalEstoque = sessao.getUsuario().getIdLocalEstoqueTrabalho();
            }

            if (Util.longNullOuZero(idLocalEstoque)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
            entidade.setIdLocalEstoque(idLocalEstoque);
        }
        // The CFOP is remembered only after the parent save returns; an exception from the save
        // leaves the branch properties unchanged.
        Long id = super.gravar(tipo, entidade, sessao);
        gravarUltimaNaturezaOperacaoUtilizada(sessao, entidade, tipo);
        return id;
    }

    /**
     * Acts only for tipo 0. The document's CFOP id is stored in property 433 when the operation
     * code starts with a fixed prefix, and in property 432 otherwise, so each group keeps its own
     * last-used value. An id that finds no operation stores nothing.
     */
    private void gravarUltimaNaturezaOperacaoUtilizada(Sessao sessao, E entidade, int tipo)  throws UnicoMensagemUsuarioException{
        if (tipo == 0) {
            NaturezaOperacao naturezaOperacao = NaturezaOperacaoCommonRN.getInstance().buscarPorId(entidade.getIdCfop());
            if(naturezaOperacao != null){
                if(naturezaOperacao.getCodigo().startsWith(XorStringDecoderB.decode(""))){
                    PropriedadeRN.getInstance().setPropriedade(sessao, 433, entidade.getIdCfop());
                }else{
                    PropriedadeRN.getInstance().setPropriedade(sessao, 432, entidade.getIdCfop());
                }
            }
        }
    }

    /**
     * Runs the parent validation first, then the rules below in order; the first failure throws
     * and later checks are not reached. The total checks apply only to tipo 0, 1 and 7, and the
     * order stock check is skipped for tipo 2.
     */
    @Override
    public void validarObjeto(int tipo, E entidade, Sessao sessao) throws UnicoMensagemUsuarioException {
        super.validarObjeto(tipo, entidade, sessao);

        // A document type whose isFaturamento() is false is rejected before any value is checked.
        if (!entidade.getTipodocumento().isFaturamento()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // VendaNfce documents bypass the minimum value check; every other document class goes
        // through ValidaValorMinimoRN.
        if (!(entidade instanceof VendaNfce)) {
            ValidaValorMinimoRN.getInstance().isValorMinimoAtingido(tipo, entidade);
        }

        if ((tipo != 2)) {
            // Stock is validated here for PEDIDO_FATURAMENTO documents only.
            if (TipoDocumentoDAV.PEDIDO_FATURAMENTO.equals(entidade.getTipodocumento())) {
                EstoqueNegativoRN.getInstance().validaEstoquePedido(sessao, entidade, tipo, true);
            }
        }

        if ((tipo == 1) || (tipo == 0) || (tipo == 7)) {
            BigDecimal totalBruto = entidade.getValorBruto();      // total sem descontos
            BigDecimal totalLiquido = entidade.getValor();
            BigDecimal descontoSubtotal = entidade.getDescontoSubTotal();

            List<? extends AbstractFaturamentoItem> itens = entidade.getItens();
            // The sums are rebuilt only when there are items; with no items the four consistency
            // checks are skipped and only the value checks after this block apply.
            if (!Util.listNullOrEmpty(itens)) {
                // The format is used only to render the sums inside the error messages.
                DecimalFormat df = new DecimalFormat("");

                BigDecimal desconto = BigDecimal.ZERO;
                BigDecimal descontoItem = BigDecimal.ZERO;
                BigDecimal frete = BigDecimal.ZERO;
                BigDecimal outrasDespesas = BigDecimal.ZERO;
                // Canceled items and kit parents are left out of all four sums. Example: active
                // items with discounts 2.00 and 3.00, plus a kit parent with 5.00, give 5.00,
                // which must equal the header discount.
                for (AbstractFaturamentoItem item : itens) {
                    if (!item.isCancelado() && item.getTipoKit() != TipoKit.KIT_PAI.getId()) {
                        descontoItem = descontoItem.add(item.getDescontoSubTotal());
                        desconto = desconto.add(item.getDesconto());
                        frete = frete.add(item.getFrete());
                        outrasDespesas = outrasDespesas.add(item.getOutrasDespesas());
                    }
                }

                // compareTo ignores scale, so 5.0 and 5.00 match; any real difference throws with
                // the item sum and the header value in the message. The checks run in the order
                // discount, subtotal discount, freight, other expenses, and the first mismatch is
                // the one reported.
                if (desconto.compareTo(entidade.getDesconto()) != 0) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + df.format(desconto) + XorStringDecoderB.decode("") + df.format(entidade.getDesconto()) + XorStringDecoderB.decode(""));
                }
                if (descontoItem.compareTo(entidade.getDescontoSubTotal()) != 0) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + df.format(descontoItem) + XorStringDecoderB.decode("") + df.format(entidade.getDescontoSubTotal()) + XorStringDecoderB.decode(""));
                }
                if (frete.compareTo(entidade.getValorFrete()) != 0) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + df.format(frete) + XorStringDecoderB.decode("") + df.format(entidade.getValorFrete()) + XorStringDecoderB.decode(""));
                }
                if (outrasDespesas.compareTo(entidade.getOutrasDespesas()) != 0) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + df.format(outrasDespesas) + XorStringDecoderB.decode("") + df.format(entidade.getOutrasDespesas()) + XorStringDecoderB.decode(""));
                }
            }

            // True only when the list is non-empty and every item, canceled or not, is marked as a
            // gift (brinde 1); an empty or missing list leaves it false.
            boolean brinde = false;
            if (!Util.listNullOrEmpty(itens)) {
                brinde = itens.stream().allMatch(itemBrinde -> itemBrinde.getBrinde() == 1);
            }

            // A zero net value is refused unless the document asks to skip this check, or the tax
            // feature is off and every item is a gift. Example: tax feature off, two gift items,
            // net 0 → accepted; tax feature on with the same items → refused.
            if (!entidade.isIgnoraValidacaoValorZerado()
                && (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_ORCAMENTO_FATURAMENTO) || !brinde)
                && (totalLiquido.compareTo(BigDecimal.ZERO) == 0)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            // A negative net value is refused even when the zero-value check is switched off.
            if (totalLiquido.compareTo(BigDecimal.ZERO) < 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            // subtrai eventual frete e outras despesas do valor liquido do faturamento, para padronizar a comparação
            if (totalLiquido.subtract(entidade.getValorFrete()).subtract(entidade.getOutrasDespesas())
                    .compareTo(totalBruto.subtract(descontoSubtotal)) != 0) {
                // Reached when the net value minus freight and other expenses differs from the
                // gross value minus the subtotal discount. Example: gross 100.00, subtotal
                // discount 10.00, freight 5.00 and other 2.00 need a net of 97.00, since 97 - 5 -
                // 2 = 90 = 100 - 10.
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
        }
    }

    /**
     * Busca o DAV pelo código.
     *
     * @param codigo Código a ser usado como parâmetro da busca.
     * @return Uma instância do objeto E.
     */
    public E buscarPorCodigoLong(Long codigo) {
        return this.getDao().buscarPorCodigoLong(codigo);
    }

    /**
     * Método responsável por buscar a lista do último faturamento por cliente.
     *
     * @param dataInicial data inicial de filtro.
     * @param dataFinal   data final de filtro.
     * @param tipoDocumentoDav tipo de documento de filtro.
     * @return lista de ids de faturamento.
     */
    public List<Long> buscaListaUtimoFaturamentoPorCliente(LocalDate dataInicial, LocalDate dataFinal, TipoDocumentoDAV tipoDocumentoDav) {
        return this.getDao().buscaListaUtimoFaturamentoPorCliente(dataInicial, dataFinal, tipoDocumentoDav);
    }

    /**
     * Retorna o código para o próximo DAV.
     *
     * @return Código para o próximo DAV.
     */
    public Long getCodigo() {
        // gravar and mesclarDocumentos take new document codes from here.
        return this.getDao().getCodigo();
    }

    /**
     * Delegates straight to the DAO with no check on the argument.
     */
    public E buscarPorPedidoCliente(String pedidoCliente) {
        return this.getDao().buscarPorPedidoCliente(pedidoCliente);
    }

    /**
     * Loads the document and does nothing when the id finds none. Stock validation is switched off
     * for the status change. When a merge id is given, the merged link is set and the zero-value
     * flag read by validarObjeto is set too, so source documents of mesclarDocumentos are not
     * refused for a zero total.
     */
    public void alterarStatus(Sessao sessao, Long idFaturamento, StatusDAV status, Long idDavMesclagem) throws UnicoMensagemUsuarioException {
        E faturamento = buscarPorId(idFaturamento);
        if (faturamento != null) {
            // The clone is taken before any setter runs, so the audit entry gets the state as
            // loaded.
            E faturamentoOld = (E) faturamento.clonar();
            faturamento.setIgnoraValidacaoEstoque(true);
            faturamento.setStatus(status);
            if (idDavMesclagem != null) {
                faturamento.setIgnoraValidacaoEstoque(true);
                faturamento.setIdDavMesclada(idDavMesclagem);
                faturamento.setIgnoraValidacaoValorZerado(true);
            }

            alterar(faturamento, sessao);
            // The audit row, with operation 1 and the before and after snapshots, is written after
            // alterar, and only when record auditing is enabled.
            if (AuditoriaRegistroCommonRN.getInstance().isHabilitarAuditoriaRegistro()) {
                GravarAuditoriaUsuario.getInstance().gravar(sessao, this.getTabela(), 1, faturamentoOld, faturamento);
            }
        }
    }

    /**
     * Rebuilds the header totals from the given items and returns the same document object it
     * changed. Kit parents and canceled items are skipped, and gifts are skipped as well when the
     * tax feature is off. impostosCalculados starts as the feature flag and stays true only while
     * every counted item reports its taxes as calculated.
     */
    public E recalculaValoresSubtotal(E faturamento, List<? extends AbstractFaturamentoItem> itensFaturamento) {
        BigDecimal valorTotal = BigDecimal.ZERO;
        BigDecimal baseIcms = BigDecimal.ZERO;
        BigDecimal icms = BigDecimal.ZERO;
        BigDecimal ipi = BigDecimal.ZERO;
        BigDecimal baseIcmsSubstituicao = BigDecimal.ZERO;
        BigDecimal icmsSubstituicao = BigDecimal.ZERO;
        BigDecimal icmsFundoPobrezaST = BigDecimal.ZERO;
        BigDecimal icmsFundoPobrezaInterno = BigDecimal.ZERO;
        BigDecimal pis = BigDecimal.ZERO;
        BigDecimal cofins = BigDecimal.ZERO;
        BigDecimal desconto = BigDecimal.ZERO;
        boolean isCalcularImpostos = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_ORCAMENTO_FATURAMENTO);
        boolean impostosCalculados = isCalcularImpostos;

        for (AbstractFaturamentoItem item : itensFaturamento) {

            if (item.getTipoKit() == TipoKit.KIT_PAI.getId() || item.isCancelado()) {
                continue;
            }

            if (!isCalcularImpostos && item.getBrinde() == 1) {
                continue;
            }

            valorTotal = valorTotal.add(item.getTotal());
            desconto = desconto.add(item.getDesconto());
            // Once one counted item reports its taxes as not calculated, the flag stays false for
            // the rest of the loop.
            if (impostosCalculados) {
                impostosCalculados = item.isImpostosCalculados();
            }
            // soma os impostos somente com o calculo de impostos ativo
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_ORCAMENTO_FATURAMENTO)) {
                baseIcms = baseIcms.add(item.getBaseIcms());
                icms = icms.add(item.getIcms());
                ipi = ipi.add(item.getIpi());
                baseIcmsSubstituicao = baseIcmsSubstituicao.add(item.getBaseIcmsSubstituicao());
                icmsSubstituicao = icmsSubstituicao.add(item.getIcmsSubstituicao());
                icmsFundoPobrezaST = icmsFundoPobrezaST.add(item.getIcmsFundoPobrezaST());
                icmsFundoPobrezaInterno = icmsFundoPobrezaInterno.add(item.getIcmsFundoPobrezaInterno());
                pis = pis.add(item.getPis());
                cofins = cofins.add(item.getCofins());
            }
        }

        // adiciona o frete e outras ao total, caso os impostos nao foram calculados
        if (!impostosCalculados) {
            // Example with the tax feature off: item totals 50.00 and 30.00, freight 10.00 and
            // other 5.00 give a value of 95.00, with zero in every tax field. With the feature on
            // and all counted items calculated, the value stays 80.00 and the header tax
            // calculation runs instead.
            valorTotal = valorTotal.add(faturamento.getValorFrete()).add(faturamento.getOutrasDespesas());
        }

        // Every tax field is overwritten, with zero when the feature is off, so header taxes from
        // an earlier calculation do not survive a recalculation.
        faturamento.setValor(valorTotal);
        faturamento.setDesconto(desconto);
        faturamento.setBaseIcms(baseIcms);
        faturamento.setIcms(icms);
        faturamento.setIpi(ipi);
        faturamento.setIcmsSubstituicao(icmsSubstituicao);
        faturamento.setIcmsFundoPobrezaST(icmsFundoPobrezaST);
        faturamento.setBaseIcmsSubstituicao(baseIcmsSubstituicao);
        faturamento.setPis(pis);
        faturamento.setCofins(cofins);
        faturamento.setIcmsFundoPobrezaInterno(icmsFundoPobrezaInterno);

        // With the feature on and no counted items, the flag is still true and the header
        // calculation runs on zero sums.
        if (impostosCalculados) {
            CalculoImpostoCabecalho.getInstance().calcularImpostos(faturamento, itensFaturamento);
        }

        return faturamento;
    }

    /**
     * Verifica se a funcionalidade de pauta de preço por item está ativa.
     *
     * @return Verdadeiro se tiver ativa.
     */
    public Boolean isHabilitaPautaPrecoItem() {
        return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_ITEM);
    }

    public E buscaPorIdItem(Long idItem) {
        return this.getDao().buscaPorIdItem(idItem);
    }

    public E buscarPorCodigoUnico(String codigoUnico) {
        return this.getDao().buscarPorCodigoUnico(codigoUnico);
    }

    /**
     * Falls back to the unique-code lookup using the id's decimal text, so id 123 not found as a
     * primary key is looked up as the code "123".
     */
    public E buscarPorIdOrCodigoUnico(Long id) {
        E entidade = buscarPorId(id);
        if (entidade == null) {
            entidade = buscarPorCodigoUnico(id.toString());
        }
        return entidade;
    }

    public Integer getStatus(Long idDavPesquisa) {
        return this.getDao().getStatus(idDavPesquisa);
    }

    /**
     * Subclasses supply the item query; incluirRegistroProducao and incluirOrdemProducao read
     * items through it rather than from the loaded document.
     */
    public abstract List<I> buscarListaItensPorIdDocumento(Long idDav);

    /**
     * Método responsável por buscar ultima data do documento.
     *
     * @param idsDocumentos ids a ser usado como parâmetro de filtro.
     * @return Uma instância de LocalDate.
     */
    public LocalDate buscaMaiorData(List<Long> idsDocumentos) {
        return this.getDao().buscaMaiorData(idsDocumentos);
    }

    /**
     * Método responsável por verificar se existe pelo menos um cliente diferente na lista de ids
     *
     * @param idsDavs ids a ser usado como parâmetro de filtro.
     * @return Verdadeiro se houver clientes diferentes.
     */
    public boolean isClientesDiferentes(List<Long> idsDavs) {
        return this.getDao().isClientesDiferentes(idsDavs);
    }

    /**
     * A null code is refused with a user message before the DAO is called; the document type is
     * passed through unchecked.
     */
    public E buscarPorCodigoETipoDocumento(Long codigo, TipoDocumentoDAV tipoDocumentoDAV) throws UnicoMensagemUsuarioException {
        if (codigo == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        return this.getDao().buscarPorCodigoETipoDocumento(codigo, tipoDocumentoDAV);
    }

    /**
     * Computes taxes item by item on the document's own items. Header totals are not recalculated
     * here, so mesclarDocumentos calls recalculaValoresSubtotal afterwards. Tax parameters come
     * from the fiscal operation when one is set, otherwise from the document's CFOP, the same
     * precedence as getParametrosAbstractFaturamento.
     */
    public void calcularImpostos(E faturamento) throws UnicoMensagemUsuarioException {
        Filial empresa = FilialRN.getInstance().buscarPorId(faturamento.getIdFilial());
        Entidade entidade = null;
        // The client is optional; without one the UF stays empty and the calculation receives a
        // null entity.
        if (!Util.longNullOuZero(faturamento.getIdCliente())) {
            entidade = EntidadeRN.getInstance().buscarPorId(faturamento.getIdCliente());
        }
        TipoNotaFiscal tipoNota = TipoNotaFiscal.SAIDA; // faturamento
        LocalDate dataEmissao = faturamento.getData();
        TipoEmissaoNotaFiscal tipoEmissao = TipoEmissaoNotaFiscal.PROPRIA;
        ParametrosNotaFiscalInterface parametros = null;
        if (!Util.longNullOuZero(faturamento.getIdOperacaoFiscal())) {
            parametros = OperacaoFiscalRN.getInstance().buscarPorId(faturamento.getIdOperacaoFiscal());
        } else {
            parametros = NaturezaOperacaoRN.getInstance().buscarPorId(faturamento.getIdCfop());
        }

        String uf = "";
        Estado estado;
        // The UF comes from the state of the client's address; it stays empty when there is no
        // client or the state is not found.
        if ((entidade != null) && ((estado = EstadoCommonRN.getInstance().buscarPorId(entidade.getEndereco().getIdEstado())) != null)) {
            uf = estado.getCodigo();
        }

        TipoRegistroProduto tipoRegistro;
        TipoCalculoImposto tipoCalculoImposto;
        for (AbstractFaturamentoItem item : faturamento.getItens()) {
            Produto produto = ProdutoRN.getInstance().buscarPorId(item.getIdProduto());
            // An item whose product is not found is treated as PRODUTO when the initial
            // calculation type is chosen.
            tipoRegistro = (produto != null) ? produto.getTipo() : TipoRegistroProduto.PRODUTO;
            tipoCalculoImposto = TipoCalculoImposto.getTipoCalculoInicialImposto(tipoRegistro);
            // An item without a CFOP stops the loop with a user message; items before it have
            // already had their taxes recalculated.
            if (Util.longNullOuZero(item.getIdCfop())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            } else {
                CalculoImposto calculo = new CalculoImposto();
                calculo.calcularImpostos(item, entidade, tipoCalculoImposto, tipoNota, dataEmissao, uf, tipoEmissao, parametros, empresa, false, faturamento.getTipodocumento().getOrigem());
            }
        }
    }

    /**
     * Builds one new document from several. The first id's document is loaded as the template, has
     * its id, items, print data, freight, other expenses and CFOP cleared, and receives a new code
     * and the chosen representative. Items are grouped, reset and recalculated, the subtotal
     * discount is summed and redistributed, taxes and totals are rebuilt, and the result is saved
     * through gravar with tipo 0. Every source id is then marked MESCLADO, pointing at the new id.
     */
    public void mesclarDocumentos(Sessao sessao, Long idRepresentante, List<Long> idsOrcamento, List<? extends AbstractFaturamentoItem> itensMesclados
            , AbstractFaturamentoItemRN itemRN) throws UnicoMensagemUsuarioException {

        // An empty or null item list is refused before any document is loaded.
        if (Util.collectionNullOrEmpty(itensMesclados)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        boolean isCalcularImpostos = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_ORCAMENTO_FATURAMENTO);
        // Every header field not reset below is inherited from this first document.
        E faturamento = buscarPorId(idsOrcamento.get(0));
        faturamento.setId(null);
        faturamento.setItens(new ArrayList<>());
        faturamento.setCodigo(this.getCodigo());
        faturamento.setImpresso(false);
        faturamento.setDataHoraImpressao(null);
        faturamento.setValorFrete(BigDecimal.ZERO);
        faturamento.setOutrasDespesas(BigDecimal.ZERO);
        faturamento.setIdCfop(null); // limpa natureza operacao mesclada
        faturamento.setIdRepresentante(idRepresentante);

        // Grouping happens before the discount is summed, so both the sum and the later discount
        // base use the grouped list.
        itensMesclados = AgruparProdutoRN.getInstance().agrupaProdutosVendas(itensMesclados);

        BigDecimal descontoSubTotalMesclagem = BigDecimal.ZERO;
        // The discount is summed from active, non-gift, non-kit-parent items before each item's
        // own subtotal discount is zeroed. Freight and other expenses are zeroed on the items to
        // match the header, which was cleared above.
        for (AbstractFaturamentoItem item : itensMesclados) {
            if (!item.isCancelado() && item.getBrinde() == 0 && item.getTipoKit() != TipoKit.KIT_PAI.getId()) {
                descontoSubTotalMesclagem = descontoSubTotalMesclagem.add(item.getDescontoSubTotal());
            }
            // Ids and the document link are cleared, so each item is added to the new document
            // instead of staying tied to its source.
            item.setId(null);
            item.setIddav(null);
            item.setDescontoSubTotal(BigDecimal.ZERO);
            item.setFrete(BigDecimal.ZERO);
            item.setOutrasDespesas(BigDecimal.ZERO);
            itemRN.calculaTotalItem(item);
            faturamento.addItem(item);

            // With the tax feature on, an item lacking a CFOP aborts the merge; otherwise the
            // first item's CFOP becomes the header's, replacing the one cleared on the template.
            if (isCalcularImpostos && item.getIdCfop() == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            } else if (isCalcularImpostos && faturamento.getIdCfop() == null) {
                faturamento.setIdCfop(item.getIdCfop());
            }
        }

        // The base comes from the grouped items after their subtotal discounts were zeroed. A
        // positive discount equal to or above the base is refused: a discount of 50.00 on a base
        // of 50.00 fails, 49.99 passes, and a zero discount skips the check.
        BigDecimal valorTotalItem = itemRN.buscarBaseDescontoDosItens(itensMesclados, sessao.getFilial());
        if (descontoSubTotalMesclagem.compareTo(BigDecimal.ZERO) > 0
                && (descontoSubTotalMesclagem.compareTo(valorTotalItem) >= 0)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        // Redistribution runs after every item's subtotal discount was set to zero, spreading the
        // summed amount over the grouped items.
        itemRN.ratearDescontoSubTotal(sessao, itensMesclados, descontoSubTotalMesclagem, null);
        faturamento.setData(DataHoraFactory.getData());
        faturamento.setDescontoSubTotal(descontoSubTotalMesclagem);
        // The header keeps the summed discount and its percentage of the base, as computed by
        // Util.percentual.
        faturamento.setPercentualDescontoSubtotal(Util.percentual(descontoSubTotalMesclagem, valorTotalItem));
        if (isCalcularImpostos) {
            calcularImpostos(faturamento);
        }

        // Totals are rebuilt after the per-item taxes so the header sums include them; the invoice
        // load information is then updated from the same items.
        recalculaValoresSubtotal(faturamento, itensMesclados);
        NotaFiscalRN.getInstance().atualizarInformacoesCargaNotaFiscal(faturamento, itensMesclados);
        // Stock validation is switched off on the new document before it is saved.
        faturamento.setIgnoraValidacaoEstoque(true);

        gravar(0, faturamento, sessao);
        // Audit operation 0 with no old snapshot is written after the save, so the new id is
        // known.
        if (AuditoriaRegistroCommonRN.getInstance().isHabilitarAuditoriaRegistro()) {
            GravarAuditoriaUsuario.getInstance().gravar(sessao, this.getTabela(), 0, null, faturamento);
        }

        // The sources, the template's original included, are changed after the save because they
        // need the new document's id as their merged link.
        for (Long id : idsOrcamento) {
            alterarStatus(sessao, id, StatusDAV.MESCLADO, faturamento.getId());
        }
    }

    public Long buscarIdCliente(Long idFaturamento) {
        return this.getDao().buscarIdCliente(idFaturamento);
    }

    /**
     * Collects the values a printed report of the document needs into a map keyed by fixed names.
     * Lookups that find nothing leave their keys absent, so the report has to accept missing
     * entries.
     */
    public HashMap<String, Object> getParametrosImpressao(Sessao sessao, E faturamento, String tituloOriginal, final List<? extends AbstractFaturamentoItem> itens) {
        boolean isCalcularImpostos = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_ORCAMENTO_FATURAMENTO);
        StringBuilder obs = new StringBuilder();
        if (!faturamento.getObservacao().isEmpty()) {
            if (obs.length() > 0) {
                obs.append(Util.newLine());
            }
            obs.append(faturamento.getObservacao());
        }

        HashMap<String, Object> parametros = new HashMap<>();
        BigDecimal valorTotal;
        BigDecimal valorTotalImpressao;
        // With the tax feature on, the printed total is summed from non-kit-parent, non-canceled,
        // non-gift items, and the gross figure adds back the subtotal discount and removes freight
        // and other expenses. Example: items 90.00, subtotal discount 10.00, freight 5.00 and
        // other 0 give a total of 90.00 and a gross of 95.00. With the feature off, the header
        // value and gross value are used as stored.
        if (isCalcularImpostos) {
            valorTotal = BigDecimal.ZERO;
            for (AbstractFaturamentoItem item : itens) {
                if (item.getTipoKit() != TipoKit.KIT_PAI.getId() && !item.isCancelado() && item.getBrinde() == 0) {
                    valorTotal = valorTotal.add(item.getTotal());
                }
            }
            valorTotalImpressao = valorTotal.add(faturamento.getDescontoSubTotal()).subtract(faturamento.getValorFrete()).subtract(faturamento.getOutrasDespesas());
        } else {
            valorTotal = faturamento.getValor();
            valorTotalImpressao = faturamento.getValorBruto();
        }

        parametros.put(XorStringDecoderB.decode(""), faturamento.getId());
        parametros.put(XorStringDecoderB.decode(""), faturamento.getCodigo().toString());
        // A positive COO is padded by Util.zeroEsquerda to width 6; zero or a negative value is
        // put as null.
        parametros.put(XorStringDecoderB.decode(""), faturamento.getCoo().intValue() > 0 ? Util.zeroEsquerda(faturamento.getCoo(), 6) : null);
        parametros.put(XorStringDecoderB.decode(""), obs.toString());
        parametros.put(XorStringDecoderB.decode(""), valorTotalImpressao);
        parametros.put(XorStringDecoderB.decode(""), faturamento.getDescontoSubTotal());
        parametros.put(XorStringDecoderB.decode(""), valorTotal);
        parametros.put(XorStringDecoderB.decode(""), tituloOriginal);
        parametros.put(XorStringDecoderB.decode(""), sessao.getFilial().getEmail());
        parametros.put("", Util.formataDataHora(faturamento.getData(), ""));
        parametros.put(XorStringDecoderB.decode(""), Util.formataDataHora(faturamento.getValidade(), ""));
        parametros.put(XorStringDecoderB.decode(""), faturamento.getTipodocumento().getTituloImpressao().toUpperCase());
        // Branch property 318 is passed through as a boolean for the report to read.
        parametros.put(XorStringDecoderB.decode(""), PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 318));

        // The payment condition and representative names are added only when their ids resolve.
        CondicaoPagamento condPag = CondicaoPagamentoRN.getInstance().buscarPorId(faturamento.getIdcondicaopagamento());
        if (condPag != null) {
            parametros.put(XorStringDecoderB.decode(""), condPag.getDescricao());
        }
        Entidade representante = EntidadeRN.getInstance().buscarPorId(faturamento.getIdRepresentante());
        if (representante != null) {
            parametros.put(XorStringDecoderB.decode(""), representante.getNome());
        }

        // utiliza o endereco principal da filial para completar o cabecalho do relatorio
        Cidade cidade;
        Estado estado;
        Filial filial = FilialRN.getInstance().buscarPorId(faturamento.getIdFilial());
        if (filial != null) {
            parametros.put(XorStringDecoderB.decode(""), filial.getNome());
            parametros.put(XorStringDecoderB.decode(""), filial.getCnpj());
            parametros.put(XorStringDecoderB.decode(""), filial.getEndereco());
            parametros.put(XorStringDecoderB.decode(""), filial.getNumero());
            parametros.put(XorStringDecoderB.decode(""), filial.getComplemento());
            parametros.put(XorStringDecoderB.decode(""), filial.getBairro());
            parametros.put(XorStringDecoderB.decode(""), filial.getCep());
            parametros.put(XorStringDecoderB.decode(""), filial.getTelefone());

            // City and state are separate lookups, each added only when found.
            cidade = CidadeRN.getInstance().buscarPorId(filial.getIdCidade());
            if (cidade != null) {
                parametros.put(XorStringDecoderB.decode(""), cidade.getNome());
            }

            estado = EstadoRN.getInstance().buscarPorId(filial.getIdEstado());
            if (estado != null) {
                parametros.put(XorStringDecoderB.decode(""), estado.getCodigo());
            }
        }

        // The delivery address is used when the document has delivery street text; otherwise the
        // client's registered address is printed.
        boolean utilizaEndereçoEntrega = !Util.stringNullOrEmpty(faturamento.getEnderecoEntrega());
        Entidade cliente = EntidadeRN.getInstance().buscarPorId(faturamento.getIdCliente());
        if (cliente != null) {
            parametros.put(XorStringDecoderB.decode(""), cliente.getNome());
            parametros.put(XorStringDecoderB.decode(""), cliente.getCnpjCpf());
            parametros.put(XorStringDecoderB.decode(""), cliente.getEmail());

            if (utilizaEndereçoEntrega) {
                parametros.put(XorStringDecoderB.decode(""), faturamento.getEnderecoEntrega());
                parametros.put(XorStringDecoderB.decode(""), faturamento.getNumeroEnderecoEntrega());
                parametros.put(XorStringDecoderB.decode(""), faturamento.getComplementoEntrega());
                parametros.put(XorStringDecoderB.decode(""), faturamento.getBairroEntrega());
                parametros.put(XorStringDecoderB.decode(""), faturamento.getCepentrega());
                // Delivery phone and mobile fall back to the client's own numbers when empty.
                parametros.put(XorStringDecoderB.decode(""), !Util.stringNullOrEmpty(faturamento.getTelefoneEntrega()) ? faturamento.getTelefoneEntrega() : cliente.getTelefone());
                parametros.put(XorStringDecoderB.decode(""), !Util.stringNullOrEmpty(faturamento.getCelularEntrega()) ? faturamento.getCelularEntrega() : cliente.getCelular());
            } else {
                parametros.put(XorStringDecoderB.decode(""), cliente.getEndereco().getEndereco());
                parametros.put(XorStringDecoderB.decode(""), cliente.getEndereco().getNumero());
                parametros.put(XorStringDecoderB.decode(""), cliente.getEndereco().getComplemento());
                parametros.put(XorStringDecoderB.decode(""), cliente.getEndereco().getBairro());
                parametros.put(XorStringDecoderB.decode(""), cliente.getEndereco().getCep());
                parametros.put(XorStringDecoderB.decode(""), cliente.getTelefone());
                parametros.put(XorStringDecoderB.decode(""), cliente.getCelular());
            }

            // City and state follow the same choice, using either the delivery ids or the ids from
            // the client's address.
            cidade = CidadeRN.getInstance().buscarPorId(utilizaEndereçoEntrega ? faturamento.getIdCidadeEntrega() : cliente.getEndereco().getIdCidade());
            if (cidade != null) {
                parametros.put(XorStringDecoderB.decode(""), cidade.getNome());
            }

            estado = EstadoRN.getInstance().buscarPorId(utilizaEndereçoEntrega ? faturamento.getIdEstadoEntrega() : cliente.getEndereco().getIdEstado());
            if (estado != null) {
                parametros.put(XorStringDecoderB.decode(""), estado.getCodigo());
            }
        }

        // Freight and other expenses share one value key and one label key. Both nonzero prints
        // their sum; only other expenses prints that amount; every other case prints the freight,
        // even when it is zero or null. Example: freight 0 and other 3.00 → 3.00 with the
        // other-expenses label.
        if (!Util.bigDecimalNullOrZero(faturamento.getValorFrete()) && !Util.bigDecimalNullOrZero(faturamento.getOutrasDespesas())) {
            parametros.put(XorStringDecoderB.decode(""), faturamento.getValorFrete().add(faturamento.getOutrasDespesas()));
            parametros.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        } else if (!Util.bigDecimalNullOrZero(faturamento.getOutrasDespesas())) {
            parametros.put(XorStringDecoderB.decode(""), faturamento.getOutrasDespesas());
            parametros.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        } else {
            parametros.put(XorStringDecoderB.decode(""), faturamento.getValorFrete());
            parametros.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        // The carrier line needs a carrier id. A legal entity with a company name prints that
        // name, otherwise the registered name is printed. The freight type description is added
        // whenever a carrier id is set, even if the carrier is not found.
        if (!Util.longNullOuZero(faturamento.getIdTransportadora())) {
            Entidade transportadora = EntidadeRN.getInstance().buscarPorId(faturamento.getIdTransportadora());
            if (transportadora != null) {
                parametros.put(XorStringDecoderB.decode(""), ((TipoPessoa.JURIDICA.equals(transportadora.getTipoPessoa())) && !Util.stringNullOrEmpty(transportadora.getRazaoSocial()))
                        ? transportadora.getRazaoSocial()
                        : transportadora.getNome());
            }
            parametros.put(XorStringDecoderB.decode(""), faturamento.getTipoFrete().getDescricaoDav());
        }

        return parametros;
    }

    /**
     * Returns true at the first non-canceled item whose quantity differs from its remaining
     * balance, e.g. quantity 10 with balance 4; compareTo ignores scale, so 10.0 and 10.00 count
     * as equal. A document reached with no items stops the check with a user message, and an empty
     * list of documents gives false.
     */
    public boolean isFaturadoParcial(List<E> pedidos) throws UnicoMensagemUsuarioException {
        List<? extends AbstractFaturamentoItem> itensPedido;
        for (E pedido : pedidos) {
            itensPedido = pedido.getItens();
            if (!Util.listNullOrEmpty(itensPedido)) {
                for (AbstractFaturamentoItem item : itensPedido) {
                    if (!item.isCancelado() && (item.getQuantidade().compareTo(item.getSaldoItem()) != 0)) {
                        return true;
                    }
                }
            } else {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
        }

        return false;
    }

    public String buscarCodigosPorListaId(List<Long> idsFaturamento, TipoDocumentoDAV tipoDocumentoDAV) {
        return this.getDao().buscarCodigosPorListaId(idsFaturamento, tipoDocumentoDAV);
    }

    /**
     * With the tax feature off, the header value is returned unchanged. With it on, the result
     * starts at zero and stays zero unless the document's parameters exist and integrate with
     * finance. In that case non-kit-parent item totals are summed, leaving out items whose own
     * CFOP has integration NENHUM when branch property 204 is on. Example: items 40.00 and 60.00,
     * the second item's CFOP without integration, property 204 on → 40.00.
     */
    public BigDecimal calcularValorTotalFinanceiro(E faturamento, List<I> itens, Filial filial) {
        BigDecimal valor = BigDecimal.ZERO;

        if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_ORCAMENTO_FATURAMENTO)) {
            valor = faturamento.getValor();
        } else {
            boolean isIntegracaoFinanceiro = false;
            ParametrosNotaFiscalInterface parametros = getParametrosAbstractFaturamento(faturamento);
            if ((parametros != null) && (!TipoIntegracaoFinanceiro.NENHUM.equals(parametros.getIntegracao()))) {
                isIntegracaoFinanceiro = true;
            }

            if (isIntegracaoFinanceiro) {
                for (AbstractFaturamentoItem item : itens) {
                    if (item.getTipoKit() != TipoKit.KIT_PAI.getId()) {
                        boolean somaItem = true;
                        NaturezaOperacao natureza = NaturezaOperacaoRN.getInstance().buscarPorId(item.getIdCfop());
                        // An item whose CFOP is not found, or whose CFOP has a null integration,
                        // is still summed.
                        if (natureza != null && PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 204)) {
                            if (natureza.getIntegracao() != null) {
                                somaItem = !natureza.getIntegracao().equals(TipoIntegracaoFinanceiro.NENHUM);
                            }
                        }
                        if (somaItem) {
                            valor = valor.add(item.getTotal());
                        }
                    }
                }
            }
        }

        return valor;
    }

    /**
     * The fiscal operation takes precedence; only a null or zero operation id falls back to the
     * CFOP, and either lookup may return null.
     */
    public ParametrosNotaFiscalInterface getParametrosAbstractFaturamento(E faturamento) {
        ParametrosNotaFiscalInterface parametros = null;
        if (!Util.longNullOuZero(faturamento.getIdOperacaoFiscal())) {
            parametros = OperacaoFiscalRN.getInstance().buscarPorId(faturamento.getIdOperacaoFiscal());
        } else {
            parametros = NaturezaOperacaoRN.getInstance().buscarPorId(faturamento.getIdCfop());
        }
        return parametros;
    }

    /**
     * Defaults to true; only with the tax feature on and the item's CFOP found does the CFOP's
     * no-stock flag decide.
     */
    private boolean isVerificarEstoque(AbstractFaturamentoItem item) {
        boolean verificarEstoque = true;
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_ORCAMENTO_FATURAMENTO)) {
            NaturezaOperacao natureza = NaturezaOperacaoRN.getInstance().buscarPorIdLazy(item.getIdCfop());
            if (natureza != null) {
                verificarEstoque = !natureza.isNaoBaixarEstoque();
            }
        }

        return verificarEstoque;
    }

    /**
     * Reads three values of the document in one lookup, and getPorId is given FECHADO as its
     * fallback status. FECHADO, AGUARDANDO_FATURAMENTO, NOTAFISCAL_GERADA and PARCIAL are allowed.
     * Any other status is allowed only when the e-commerce status value is present and equals the
     * NF_EMITIDA_NAO_SINC description, ignoring case.
     */
    public boolean permiterMultiplaSelecao(Long idDavPesquisa) {
        Map<String, Object> mapDav = buscarValoresPorID(idDavPesquisa, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        StatusDAV statusDAV = EnumUtils.getPorId(StatusDAV.class, mapDav.get(XorStringDecoderB.decode("")), StatusDAV.FECHADO);

        if (statusDAV.in(StatusDAV.FECHADO, StatusDAV.AGUARDANDO_FATURAMENTO, StatusDAV.NOTAFISCAL_GERADA, StatusDAV.PARCIAL)) {
            return true;
        } else if (mapDav.get(XorStringDecoderB.decode("")) != null) {
            String ecommerceStatus = (String) mapDav.get(XorStringDecoderB.decode(""));
            return (StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC.getDescricao()).equalsIgnoreCase(ecommerceStatus);
        }

        return false;
    }

    /**
     * A null or zero id gives false without a query; otherwise the result is true when the DAO
     * finds any documents merged into this one.
     */
    public boolean isDocumentoPedidosMesclados(Long idDavPesquisa) {
        if (Util.longNullOuZero(idDavPesquisa)) {
            return false;
        }

        return !Util.listNullOrEmpty(getDao().buscarPedidosMesclados(idDavPesquisa));
    }

    /**
     * Undoes the link on every document the DAO returns for this id and origin type. The generated
     * id is cleared and TRANSFORMADO goes back to FECHADO, while other statuses are kept. Each
     * document is saved on its own with alterar.
     */
    public void estornarDavGerada(Long idDav, TipoDocumentoDAV tipoDocumentoOrigem, Sessao sessao) throws UnicoMensagemUsuarioException {
        List<E> documentos = getDao().buscarDavsGeradas(idDav, tipoDocumentoOrigem);
        for (E documento : documentos) {
            documento.setIdDavGerada(null);
            if (documento.getStatus() == StatusDAV.TRANSFORMADO) {
                documento.setStatus(StatusDAV.FECHADO);
            }

            alterar(documento, sessao);
        }
    }

    /**
     * Reverses mesclarDocumentos. The merged document must be FECHADO or ABERTO, otherwise the
     * message shows its code and status. Each source returns to FECHADO with its link cleared and
     * the stock and zero-value checks skipped. The merged document is deleted only when requested,
     * after its sources are released, and an unknown id does nothing.
     */
    public void estornarPedidoMesclado(Sessao sessao, Long pedidoId, boolean deletarOriginal) throws UnicoMensagemUsuarioException {
        E pedidoMesclado = buscarPorId(pedidoId);
        if (pedidoMesclado != null) {
            if (!StatusDAV.FECHADO.equals(pedidoMesclado.getStatus()) && !StatusDAV.ABERTO.equals(pedidoMesclado.getStatus())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + pedidoMesclado.getCodigo() + XorStringDecoderB.decode("") + pedidoMesclado.getStatus());
            }

            List<E> faturamentos = getDao().buscarPedidosMesclados(pedidoMesclado.getId());
            if (!Util.listNullOrEmpty(faturamentos)) {
                for (E faturamento : faturamentos) {
                    faturamento.setStatus(StatusDAV.FECHADO);
                    faturamento.setIdDavMesclada(null);
                    faturamento.setIgnoraValidacaoEstoque(true);
                    faturamento.setIgnoraValidacaoValorZerado(true);
                    alterar(faturamento, sessao);
                }
            }

            if (deletarOriginal) {
                excluir(pedidoMesclado, sessao);
            }
        }
    }

    public Map<String, Object> incluirRegistroProducao(Sessao sessao, List<Long> idsPedidos) throws UnicoMensagemUsuarioException {
        // Same as the three-argument form, with no production status.
        return incluirRegistroProducao(sessao, idsPedidos, null);
    }

    /**
     * Each order must exist, be FECHADO or AGUARDANDO_FATURAMENTO, have no production record yet
     * and have items; any failure throws and stops the whole batch. Eligible products become one
     * production record per order, saved with tipo 0. The result map holds whether any record was
     * saved and the list of products that were skipped.
     */
    public Map<String, Object> incluirRegistroProducao(Sessao sessao, List<Long> idsPedidos, StatusRegistroProducao statusRegistro) throws UnicoMensagemUsuarioException {
        Map<String, Object> retorno = new HashMap<>();
        List<String> erros = new ArrayList<>();
        boolean retornoRegistro = false;

        for (Long idPedido : idsPedidos) {
            E pedido = buscarPorId(idPedido);
            if (pedido == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            } else if (!StatusDAV.FECHADO.equals(pedido.getStatus()) && !StatusDAV.AGUARDANDO_FATURAMENTO.equals(pedido.getStatus())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + pedido.getTipodocumento().getTituloImpressao() + " " + pedido.getCodigo() + XorStringDecoderB.decode(""));
            }

            RegistroProducao registroExistente = RegistroProducaoRN.getInstance().buscarRegistroProducaoOriginadoPedidoDav(idPedido);
            if (registroExistente != null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + pedido.getCodigo() + XorStringDecoderB.decode("") + registroExistente.getCodigo() + XorStringDecoderB.decode(""));
            }

            List<I> itensDav = buscarListaItensPorIdDocumento(idPedido);
            if (Util.listNullOrEmpty(itensDav)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            GeradorRegistroProducao gerador = null;
            Map<Long, I> mapaItensAgrupados = new HashMap<>();
            // Active items are grouped by product: the first occurrence is cloned, and later ones
            // add to its quantity and merge their variations. Quantities are converted with each
            // item's conversion factor, which is then set to 1. Example: product A with quantity 2
            // and factor 12, plus quantity 3 and factor 1, gives one item with quantity 27 and
            // factor 1.
            for (I itemPedido : itensDav) {
                if (itemPedido.isCancelado()) {
                    continue;
                }
                I itemGuardado = mapaItensAgrupados.get(itemPedido.getIdProduto());

                BigDecimal quantidade = BigDecimal.ZERO;
                if (itemGuardado == null) {
                    itemGuardado = (I) itemPedido.clonar();
                    mapaItensAgrupados.put(itemPedido.getIdProduto(), itemGuardado);
                } else {
                    quantidade = itemGuardado.getQuantidade();
                    String stringFinal = VariacaoRN.getInstance().agruparVariacoes(itemGuardado.getVariacoes(), itemPedido.getVariacoes());
                    itemGuardado.setVariacoes(stringFinal);
                }

                BigDecimal quantidadeFinal = quantidade.add(itemPedido.getQuantidade().multiply(itemPedido.getFatorConversao()));
                itemGuardado.setQuantidade(quantidadeFinal);
                itemGuardado.setFatorConversao(BigDecimal.ONE);
            }

            // HashMap iteration decides the item order in the record, not the order on the
            // document; each grouped item keeps the id of the first item for its product.
            List<I> itens = new ArrayList<>(mapaItensAgrupados.values());
            for (I itemPedido : itens) {
                Produto produto = CacheSistema.getInstance().getProduto(itemPedido.getIdProduto());
                if ((produto == null)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + itemPedido.getIdProduto() + XorStringDecoderB.decode(""));
                }

                // Products not manufactured by the contributor, without a technical sheet, or
                // whose item has lots are listed by code and name in the errors and skipped rather
                // than aborting the order.
                if (!IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE.equals(produto.getIppt())
                        || !FichaTecnicaProdutoCommonRN.getInstance().produtoPossuiFichaTecnica(produto.getId())
                        || !Util.listNullOrEmpty(itemPedido.getLotes())) {
                    erros.add(produto.getCodigo() + XorStringDecoderB.decode("") + produto.getNome());
                    continue;
                }

                // The generator is created on the first eligible product, so an order with none
                // creates no record and is passed over below. Its stock location is the order's,
                // or the user's working location when the order has none.
                if (gerador == null) {
                    gerador = new GeradorRegistroProducao(
                            sessao,
                            RegistroProducaoRN.getInstance().getCodigoUnico(sessao),
                            XorStringDecoderB.decode("") + pedido.getTipodocumento().getTituloImpressao() + XorStringDecoderB.decode("") + pedido.getCodigo(),
                            DataHoraFactory.getDataHora(),
                            pedido.getEntrega(),
                            !Util.longNullOuZero(pedido.getIdLocalEstoque()) ? pedido.getIdLocalEstoque() :
                                    sessao.getUsuario().getIdLocalEstoqueTrabalho(),
                            RegistroProducaoInsumoRN.getInstance().buscaLocalDeEstoqueMovimentacaoInsumos(sessao),
                            null,
                            null,
                            null,
                            pedido.getId(),
                            statusRegistro
                    );
                }

                // The requested quantity is derived from the sold quantity, and the quantity to
                // produce from the requested one, both through the technical sheet.
                BigDecimal quantidadeProducao = FichaTecnicaProdutoRN.getInstance().buscaQuantidadeSolicitadaAtravesVenda(produto, itemPedido.getQuantidade());
                BigDecimal quantidadeProduzir = FichaTecnicaProdutoRN.getInstance().buscaQuantidadeProduzidaParaSolicitacao(produto, quantidadeProducao);

                gerador.addItem(itemPedido.getIdProduto(),
                        produto.getTipoQuantidadeProducao().getTipoQuantidadeRegistroProducao(),
                        quantidadeProducao,
                        quantidadeProduzir,
                        produto.getQuantidadePadrao(),
                        itemPedido.getVariacoes(),
                        null,
                        null,
                        itemPedido.getId());
            }

            if (gerador == null) {
                continue;
            }

            RegistroProducaoRN.getInstance().gravar(0, gerador.getRegistroProducao(), sessao);
            retornoRegistro = true;
        }

        retorno.put(XorStringDecoderB.decode(""), retornoRegistro);
        retorno.put(XorStringDecoderB.decode(""), erros);
        return retorno;
    }

    /**
     * Loads each document and replaces its items with those from buscarListaItensPorIdDocumento
     * before handing the list to ProducaoOrdemRN, whose result string is returned unchanged.
     */
    public String incluirOrdemProducao(Sessao sessao, List<Long> idsPedidos) throws UnicoMensagemUsuarioException {
        List<E> pedidos = idsPedidos.stream()
                .map(id -> {
                    E abstractFaturamento = buscarPorId(id);
                    abstractFaturamento.setItens(buscarListaItensPorIdDocumento(id));
                    return abstractFaturamento;
                })
                .collect(Collectors.toList());

        return ProducaoOrdemRN.getInstance().gerarOrdemProducaoDAV(sessao, pedidos);
    }

    /**
     * Replaces one grid column, matched by name ignoring case, with a CASE expression that shows
     * one constant when its condition holds and another otherwise, at width 80. Every other column
     * is returned as given.
     */
    @Override
    public ColunaSQL atualizaColunaSQLGrid(Sessao sessao, ColunaSQL coluna) {
        if (coluna.getNome().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
            Escolha eCommerceEFaturar = new Escolha(new Caso(new Condicao(XorStringDecoderB.decode("")
                    , Operador.IGUAL, ""), new Constante(XorStringDecoderB.decode(""))), new Constante(XorStringDecoderB.decode("")));

            return new ColunaSQL(eCommerceEFaturar, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true, false);
        }
        return coluna;
    }

    public MapResultSet buscarInformacoesCarga(List<Long> idsPedidos) {
        return getDao().buscarInformacoesCarga(idsPedidos);
    }

    /**
     * The column count depends on the type: null gives 1, other types 2, ORCAMENTO_FATURAMENTO 3,
     * and PEDIDO_FATURAMENTO 3, or 7 when the EXPEDICAO module is active.
     */
    public List<Coluna> getColunaGridCustomizavelDavWW(TipoDocumentoDAV tipoDocumentoDAV) {
        List<Coluna> listColuna = new ArrayList<>();

        listColuna.add(new Coluna(XorStringDecoderB.decode(""), TipoDadoBase.CHARACTER_VARYING, 30, XorStringDecoderB.decode("")));

        if (tipoDocumentoDAV != null) {
            if (TipoDocumentoDAV.PEDIDO_FATURAMENTO.equals(tipoDocumentoDAV)
                || TipoDocumentoDAV.ORCAMENTO_FATURAMENTO.equals(tipoDocumentoDAV)) {
                listColuna.add(new Coluna(XorStringDecoderB.decode(""), TipoDadoBase.CHARACTER_VARYING, 100, XorStringDecoderB.decode("")));
            }

            if (TipoDocumentoDAV.PEDIDO_FATURAMENTO.equals(tipoDocumentoDAV) && ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)) {
                listColuna.add(new Coluna(XorStringDecoderB.decode(""), TipoDadoBase.DATETIME, 100, XorStringDecoderB.decode("")));
                listColuna.add(new Coluna(XorStringDecoderB.decode(""), TipoDadoBase.CHARACTER_VARYING, 100, XorStringDecoderB.decode("")));
                listColuna.add(new Coluna(XorStringDecoderB.decode(""), TipoDadoBase.SMALLINT, 2, XorStringDecoderB.decode("")));
                listColuna.add(new Coluna(XorStringDecoderB.decode(""), TipoDadoBase.CHARACTER_VARYING, 20, XorStringDecoderB.decode("")));
            }
            listColuna.add(new Coluna(XorStringDecoderB.decode(""), TipoDadoBase.CHARACTER_VARYING, 100, XorStringDecoderB.decode("")));
        }
        return listColuna;
    }

    /**
     * Documents for a single client pass. With different clients the merge is refused when the tax
     * feature is on, and otherwise unless branch property 1060 allows it.
     */
    public void verificaPodeMesclarDocumentos(Sessao sessao, List<Long> idsPedidos) throws UnicoMensagemUsuarioException {
        boolean isCalcularImpostos = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_ORCAMENTO_FATURAMENTO);
        boolean permiteMesclarDifClientes = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 1060);

        if (isClientesDiferentes(idsPedidos)) {
            if (isCalcularImpostos) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            } else if (!permiteMesclarDifClientes) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
        }
    }

    public boolean isDavsPossuemMesmoStatus(List<Long> idsDav, StatusDAV statusDAV) {
        return this.getDao().isDavsPossuemMesmoStatus(idsDav, statusDAV);
    }

    public E buscarPorCodigoMobile(final String codigo) {
        return this.getDao().buscarPorCodigoMobile(codigo);
    }

    public void calcularImpostosMobile(final E documento) throws UnicoMensagemUsuarioException {
        // Computes CFOPs and taxes, not only CFOPs.
        calcularImpostosMobile(documento, false);
    }

    /**
     * Leaves the document unchanged when the tax feature is off or branch property 372 is on.
     * Otherwise each item gets a CFOP and the document takes the most frequent one. Unless only
     * CFOPs were asked for, taxes are then computed per item with that header CFOP as the
     * parameters, and the header totals are rebuilt.
     */
    public void calcularImpostosMobile(E documento, boolean somenteCalculoCfop) throws UnicoMensagemUsuarioException {
        Filial filial = FilialRN.getInstance().buscarPorId(documento.getIdFilial());
        if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_ORCAMENTO_FATURAMENTO)
                || PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 372)) {
            return;
        }

        // The client is required here, unlike in calcularImpostos, because its state, contributor
        // type and entity feed the CFOP choice.
        final Entidade entidade = EntidadeRN.getInstance().buscarPorId(documento.getIdCliente());
        if (entidade == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        final Estado estadoEntidade = EstadoCommonRN.getInstance().buscarPorId(entidade.getEndereco().getIdEstado());
        final String uf = estadoEntidade != null ? estadoEntidade.getCodigo() : "";
        final TipoContribuinte tipoContribuinte = entidade.getTipoContribuinte();

        for (AbstractFaturamentoItem itemPedido : documento.getItens()) {
            // primeiro tenta o cfop especial, que tem prioridade sobre o cfop padrao
            NaturezaOperacao natureza = ProdutoRN.getInstance().getCFOPPreferencialTributacaoEspecial(
                    itemPedido.getIdProduto(), uf, filial.getEstado(), true, true, documento.getTipodocumento().getOrigem(),
                    null, false, tipoContribuinte, filial, entidade, null, null);

            // Without a special CFOP, the default for code 18 and outgoing movement is used for
            // the client's UF; with neither, the message names the product code.
            if (natureza == null) {
                natureza = NaturezaOperacaoRN.getInstance().getObjetoCFOPDefault(18, uf, TipoMovimento.SAIDA, filial);
            }

            if (natureza == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + itemPedido.getCodigoProduto() + XorStringDecoderB.decode(""));
            }

            // Both the CFOP id and its code are written to the item.
            itemPedido.setIdCfop(natureza.getId());
            itemPedido.setCfop(natureza.getCodigo());
        }

        // define no documento o cfop com mais ocorrencia nos itens
        final Map<Long, Integer> conjuntoId = new HashMap<>();
        // Counts items per CFOP id. Example: ids 5, 5 and 7 count 5→2 and 7→1, so 5 becomes the
        // header CFOP. Ties are broken by the map's iteration order, not by item order.
        documento.getItens().stream().map(AbstractFaturamentoItem::getIdCfop).collect(Collectors.toList())
                .forEach(chaveCfop -> conjuntoId.compute(chaveCfop, (chaveCalculada, contagem) -> contagem == null ? 1 : contagem + 1));

        NaturezaOperacao natureza = NaturezaOperacaoRN.getInstance().buscarPorId(conjuntoId.entrySet().stream()
                .sorted((entry1, entry2) -> Util.compararObjetos(entry2.getValue(), entry1.getValue())).findFirst().get().getKey());

        // If the winning id does not resolve, the document gets a user message instead of a CFOP.
        if (natureza == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        documento.setIdCfop(natureza.getId());

        // With somenteCalculoCfop, items and header keep their new CFOPs, but no taxes or totals
        // are computed.
        if (somenteCalculoCfop) {
            return;
        }

        for (AbstractFaturamentoItem itemPedido : documento.getItens()) {
            // The item's own type is used when it maps to a known value; otherwise the type is
            // read from the product record.
            TipoRegistroProduto tipoRegistro = EnumUtils.getPorId(TipoRegistroProduto.class, itemPedido.getTipo());
            if (tipoRegistro == null) {
                tipoRegistro = EnumUtils.getPorId(TipoRegistroProduto.class,
                    ProdutoRN.getInstance().buscarValoresPorID(itemPedido.getIdproduto(), XorStringDecoderB.decode("")).get(XorStringDecoderB.decode("")));
            }
            CalculoImposto calculo = new CalculoImposto();
            calculo.calcularImpostos(itemPedido, entidade,                                 // cliente
                                     TipoCalculoImposto.getTipoCalculoInicialImposto(tipoRegistro),
                                     TipoNotaFiscal.SAIDA,                          // saida
                                     documento.getData(),                           // data emissao do pedido
                                     uf,
                                     TipoEmissaoNotaFiscal.PROPRIA,
                                     natureza,
                                     filial,
                                     false,                                         // nao importado
                                     documento.getTipodocumento().getOrigem());
        }
        // Header totals are rebuilt from the updated items after every item's taxes are computed.
        recalculaValoresSubtotal(documento, documento.getItens());
    }

    /**
     * Refuses a document that is missing, with the id in the message, or whose status is PDV,
     * CANCELADO, NOTAFISCAL_GERADA, PREVENDA_GERADO, DUPLICADO, PEDIDO_GERADO, MESCLADO or
     * TRANSFORMADO; any other status returns normally.
     */
    public void verificaSePermiteCancelamento(Long idFaturamento) throws UnicoMensagemUsuarioException {
        E documento = buscarPorId(idFaturamento);
        if (documento == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                                                    idFaturamento + XorStringDecoderB.decode(""));
        }
        Integer statusCodigo = documento.getStatus().getId();
        // A null status id is treated as 0 before the comparisons.
        statusCodigo = (statusCodigo == null) ? 0 : statusCodigo;
        if (statusCodigo.equals(StatusDAV.PDV.getId()) ||
                statusCodigo.equals(StatusDAV.CANCELADO.getId()) ||
                statusCodigo.equals(StatusDAV.NOTAFISCAL_GERADA.getId()) ||
                statusCodigo.equals(StatusDAV.PREVENDA_GERADO.getId()) ||
                statusCodigo.equals(StatusDAV.DUPLICADO.getId()) ||
                statusCodigo.equals(StatusDAV.PEDIDO_GERADO.getId()) ||
                statusCodigo.equals(StatusDAV.MESCLADO.getId()) ||
                statusCodigo.equals(StatusDAV.TRANSFORMADO.getId())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }

    /**
     * Applies only to documents with an e-commerce code. A configuration id must point to an
     * existing configuration of the one integration type accepted here. A transaction id whose
     * transaction exists must have isFinanceiroProprio true. An unset id, or a transaction that is
     * not found, passes.
     */
    public void validaTrocaFilialPedidoEcommerce(AbstractDav dav) throws UnicoMensagemUsuarioException {
        if (dav != null && !Util.stringNullOrEmpty(dav.getCodigoECommerce())) {
            ConfiguracaoEcommerce configuracaoEcommerce = null;
            TransacaoFinanceira transacaoFinanceira = null;
            if (!Util.longNullOuZero(dav.getIdConfiguracaoEcommerce())) {
                configuracaoEcommerce = ConfiguracaoEcommerceCommonRN.getInstance().buscarPorId(dav.getIdConfiguracaoEcommerce());
                if (configuracaoEcommerce == null || !configuracaoEcommerce.getTipoIntegracao().equals(TipoIntegracaoEcommerce.MERCOS)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }
            }
            if (!Util.longNullOuZero(dav.getIdTransacaoFinanceira())) {
                transacaoFinanceira = TransacaoFinanceiraRN.getInstance().buscarPorId(dav.getIdTransacaoFinanceira());
                if (transacaoFinanceira != null && !transacaoFinanceira.isFinanceiroProprio()) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }
            }
        }
    }
}
