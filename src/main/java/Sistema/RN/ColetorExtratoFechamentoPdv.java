/*
 * Builds a closing statement for the point-of-sale terminal from closing totals grouped in a map,
 * one record per map entry. coletar first obtains that map through getFechamentoModel. When the
 * terminal's closing feature is inactive, it comes from the shared local FechamentoECFModel.
 * Otherwise it comes from the closing service client, falling back to the local model when no
 * result comes back. Each entry is then turned into a record holding operations, cash figures,
 * cancellations, card and digital wallet summaries, and item lists. The fallback sets isOnline,
 * and coletar reads that flag only after the map has been fetched.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.Model.PromocaoKit;
import Sistema.RN.CateriraDigital.PagamentoCarteiraDigital;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusTransacaoCarteiraDigital;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.modulo.financeiro.enums.TipoResumoItensFechamento;
import br.telnerio.commons.modulo.financeiro.regranegocio.TransacaoCarteiraDigitaRN;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.model.FechamentoECFModel;

import java.util.List;
import java.util.Map;

public class ColetorExtratoFechamentoPdv {

    /**
     * User code, user name and branch code are read once, when the object is constructed. The
     * terminal control must therefore already hold a user and a session at that point.
     */
    private final PdvControl pdvControl = PdvControl.getPdvControl();
    /**
     * Shared by the local report path and by getDetalheOrdenado for sorting. Its settings are
     * filled in by getFechamentoAntigo or getFechamentoNovo before getFechamento is called.
     */
    private final FechamentoECFModel model = new FechamentoECFModel();
    private final String codigoUsuario = pdvControl.getUsuario().getCodigo();
    private final String nomeUsuario = pdvControl.getUsuario().getNome();
    private final String codigoFilial = pdvControl.getSessao().getCodigoFilial();
    private boolean agruparVendaCartaoBandeira;
    private boolean isFechamento;
    /**
     * Starts true and is cleared only when getFechamentoNovo falls back to the local model.
     */
    private boolean isOnline = true;

    public ColetorExtratoFechamentoPdv(boolean isFechamento) {
        this.isFechamento = isFechamento;
        // Grouping is on only when the configured integer equals 1. A missing value defaults to 0,
        // so grouping is off.
        agruparVendaCartaoBandeira = pdvControl.getConfiguracao().getInt(
                PromocaoKit.iIiiIiIIIII(""), 0) == 1;
    }

    public ExtratoFechamentoPdv coletar() {
        var extratoFechamentoPdv = new ExtratoFechamentoPdv();
        var fechamentoPdv = pdvControl.getUsuario().getFechamento();
        // This must run before setOffline below, because the fallback inside it is what sets
        // isOnline to false.
        var fechamentoModel = getFechamentoModel();
        // The statement title depends on whether this is a closing or not, chosen by the
        // constructor flag.
        extratoFechamentoPdv.setTitulo(isFechamento ? PagamentoCarteiraDigital.iIiiIiIIIII("") : PromocaoKit.iIiiIiIIIII(""));
        extratoFechamentoPdv.setCodigoFechamento(fechamentoPdv.getCodigo());
        extratoFechamentoPdv.setNumeroPdv(pdvControl.getNumeroPdv());
        extratoFechamentoPdv.setCodigoUsuario(codigoUsuario);
        extratoFechamentoPdv.setNomeUsuario(nomeUsuario);
        extratoFechamentoPdv.setDataHora(DataHoraFactory.getDataHora());
        extratoFechamentoPdv.setOffline(!isOnline);
        // One RegistroExtratoFechamentoPdv is built and added for each entry of the map.
        for (var fechamentoECF : fechamentoModel.values()) {
            var registro = new RegistroExtratoFechamentoPdv();
            // Operations are collected in this fixed sequence. An operation type is silently
            // skipped when the closing has no entry or no finalizers for it. The manual supply and
            // cash withdrawal calls pass an empty title.
            coletarOperacao(PagamentoCarteiraDigital.iIiiIiIIIII(""), fechamentoECF, TipoOperacao.SUPRIMENTO_AUTOMATICO, registro);
            coletarOperacao("", fechamentoECF, TipoOperacao.SUPRIMENTO, registro);
            coletarOperacao(PromocaoKit.iIiiIiIIIII(""), fechamentoECF, TipoOperacao.VENDA, registro);
            coletarOperacao(PagamentoCarteiraDigital.iIiiIiIIIII(""), fechamentoECF, TipoOperacao.EMISSAO_NFE, registro);
            coletarOperacao(PromocaoKit.iIiiIiIIIII(""), fechamentoECF, TipoOperacao.VENDA_MANUAL, registro);
            coletarOperacao(PagamentoCarteiraDigital.iIiiIiIIIII(""), fechamentoECF, TipoOperacao.RPS, registro);
            coletarOperacao(PromocaoKit.iIiiIiIIIII(""), fechamentoECF, TipoOperacao.RECEBIMENTO, registro);
            coletarOperacao(PagamentoCarteiraDigital.iIiiIiIIIII(""), fechamentoECF, TipoOperacao.TROCO_REPIQUE, registro);
            coletarOperacao(PromocaoKit.iIiiIiIIIII(""), fechamentoECF, TipoOperacao.RESGATE_CARTAO_FIDELIDADE, registro);
            coletarOperacao(PagamentoCarteiraDigital.iIiiIiIIIII(""), fechamentoECF, TipoOperacao.CORRESPONDENTE_BANCARIO, registro);
            coletarOperacao(PromocaoKit.iIiiIiIIIII(""), fechamentoECF, TipoOperacao.RECARGA_CELULAR, registro);
            coletarOperacao(PagamentoCarteiraDigital.iIiiIiIIIII(""), fechamentoECF, TipoOperacao.ADIANTAMENTO, registro);
            coletarOperacao(PromocaoKit.iIiiIiIIIII(""), fechamentoECF, TipoOperacao.PRE_PAGO, registro);
            coletarOperacao(PagamentoCarteiraDigital.iIiiIiIIIII(""), fechamentoECF, TipoOperacao.VALE_PRESENTE, registro);
            coletarOperacao("", fechamentoECF, TipoOperacao.SANGRIA, registro);
            coletarOperacao(PromocaoKit.iIiiIiIIIII(""), fechamentoECF, TipoOperacao.SOBRA_CAIXA, registro);
            coletarOperacao(PagamentoCarteiraDigital.iIiiIiIIIII(""), fechamentoECF, TipoOperacao.FALTA_CAIXA, registro);
            // Change, refunded, cheque and cash-in-drawer figures are copied directly from the
            // closing data without further calculation.
            registro.setTrocoDinheiro(fechamentoECF.getTrocoDinheiro());
            registro.setTrocoContraVale(fechamentoECF.getTrocoContraVale());
            registro.setRestituido(fechamentoECF.getRestituido());
            registro.setTotalCheque(fechamentoECF.getTotalCheque());
            registro.setDinheiroEmCaixa(fechamentoECF.getDinheiroEmCaixa());
            coletarCancelamentos(fechamentoECF, registro);
            coletarResumoCartoes(fechamentoECF, registro);
            coletarResumoCarteiraDigital(fechamentoECF, registro);
            registro.setTotalDescontos(fechamentoECF.getDescontos());
            registro.setTotalAcrescimos(fechamentoECF.getAcrescimos());
            // Sold items are added with the cancelled flag false. Cancelled items follow with it
            // true, so both lists share the same record.
            coletarItens(PromocaoKit.iIiiIiIIIII(""), fechamentoECF.getItensVendidos(), false, registro);
            coletarItens(PagamentoCarteiraDigital.iIiiIiIIIII(""), fechamentoECF.getItensCancelados(), true, registro);
            extratoFechamentoPdv.addRegistro(registro);
        }
        return extratoFechamentoPdv;
    }

    /**
     * Reads an integer setting, default 0, and maps it to an enum by id. A value that matches no
     * id yields NENHUM instead of null, which keeps the model from receiving a null summary type.
     */
    private TipoResumoItensFechamento getTipoResumoItensFechamento() {
        var valor = pdvControl.getConfiguracao().getInt(PromocaoKit.iIiiIiIIIII(""), 0);
        var tipoResumoItens = EnumUtils.getPorId(TipoResumoItensFechamento.class, valor);
        if (tipoResumoItens == null) {
            tipoResumoItens = TipoResumoItensFechamento.NENHUM;
        }
        return tipoResumoItens;
    }

    private void coletarCancelamentos(FechamentoECFModel.FechamentoECF fechamentoECF, RegistroExtratoFechamentoPdv registro) {
        if (fechamentoECF.getCancelamento().isEmpty()) {
            return;
        }
        // Each cancellation type becomes one entry carrying its count and total value.
        for (var cancelamento : fechamentoECF.getCancelamento()) {
            registro.addCancelamento(cancelamento.getTipo(), cancelamento.getQuantidadeRegistro(), cancelamento.getValorTotalCancelamento());
        }
    }


    private void coletarResumoCarteiraDigital(FechamentoECFModel.FechamentoECF fechamentoECF, RegistroExtratoFechamentoPdv registro) {
        if (!fechamentoECF.getCarteirasDigitais().isEmpty()) {
            // Wallet summaries are passed to getDetalheOrdenado keyed on getValorTotal, so the
            // ordering follows total value.
            for (var operadoraCartao : model.getDetalheOrdenado(fechamentoECF.getCarteirasDigitais(), FechamentoECFModel.FechamentoECFDetalhe::getValorTotal, true)) {
                registro.addResumoCarteiraDigital(operadoraCartao.getDescricao(), operadoraCartao.getValorTotal(), operadoraCartao.getNumeroOperacoes());
            }
        }

        // The pending flag is set even when this closing has no wallet entries. It is true if any
        // stored transaction has status TIME_OUT, because the lookup is filtered by status alone.
        registro.setTransacoesCartiraDigitalPendentes(!TransacaoCarteiraDigitaRN.getInstance().buscarListaPorStatus(StatusTransacaoCarteiraDigital.TIME_OUT).isEmpty());
    }

    private void coletarResumoCartoes(FechamentoECFModel.FechamentoECF fechamentoECF, RegistroExtratoFechamentoPdv registro) {
        if (!fechamentoECF.getOperadorasCartao().isEmpty()) {
            // Card operator summaries are ordered by total value in the same way as the wallet
            // summaries.
            for (var operadoraCartao : model.getDetalheOrdenado(fechamentoECF.getOperadorasCartao(), FechamentoECFModel.FechamentoECFDetalhe::getValorTotal, true)) {
                registro.addResumoCartao(operadoraCartao.getDescricao(), operadoraCartao.getValorTotal(), operadoraCartao.getNumeroOperacoes());
            }
        }
    }

    private void coletarItens(String titulo, List<FechamentoECFModel.FechamentoECFItem> itens, boolean isCancelado, RegistroExtratoFechamentoPdv registro) {
        // A null or empty list adds nothing to the record.
        if (Util.listNullOrEmpty(itens)) {
            return;
        }
        for (var item : itens) {
            registro.addItem(item.getNome(), item.getQuantidade(), item.getDecimaisQuantidade(), item.getUnidade(), isCancelado);
        }
    }

    private void coletarOperacao(String titulo, FechamentoECFModel.FechamentoECF fechamentoECF, TipoOperacao tipoOperacao, RegistroExtratoFechamentoPdv registro) {
        // Operations are looked up by type. A type with no entry, or with no finalizers, produces
        // no section, even when history exists for it.
        var operacao = fechamentoECF.getOperacoes().get(tipoOperacao);
        if (operacao == null
                || Util.mapNullOrEmpty(operacao.getFinalizadores())) {
            return;
        }
        var operacaoFreenetFechamento = new RegistroExtratoFechamentoPdv.DadosOperacao();
        operacaoFreenetFechamento.setTitulo(titulo);
        var historico = fechamentoECF.getHistorico().get(tipoOperacao);
        // History lines are optional. A null or empty collection just leaves the section without
        // history.
        if (!Util.collectionNullOrEmpty(historico)) {
            for (var detalhe : historico) {
                operacaoFreenetFechamento.addHistorico(detalhe.getDescricao(), detalhe.getValorTotal());
            }
        }
        // Finalizers are ordered by description, unlike the card summaries, which are ordered by
        // value.
        var finalizadoresOrdenado = model.getDetalheOrdenado(
                operacao.getFinalizadores(), FechamentoECFModel.FechamentoECFDetalhe::getDescricao, false);
        for (var finalizador : finalizadoresOrdenado) {
            operacaoFreenetFechamento.addLancamento(finalizador.getDescricao(), finalizador.getValorTotal(), finalizador.getNumeroOperacoes());
        }
        registro.addOperacao(operacaoFreenetFechamento);
    }

    private Map<String, FechamentoECFModel.FechamentoECF> getFechamentoModel() {
        // With the closing feature inactive, the local model is used, and isOnline keeps its true
        // value.
        if (!pdvControl.fechamentoPdvAtivo()) {
            return getFechamentoAntigo();
        } else {
            return getFechamentoNovo();
        }
    }

    private Map<String, FechamentoECFModel.FechamentoECF> getFechamentoAntigo() {
        var usuarioPdv = pdvControl.getUsuario();
        model.setCodigoFilial(codigoFilial);
        model.setAgrupaVendaCartaoNomeBandeira(agruparVendaCartaoBandeira);
        model.setTipoResumoItens(getTipoResumoItensFechamento());
        model.setLocal(true);
        // Without a user closing, the id is set to Long.MIN_VALUE rather than left unset.
        if (usuarioPdv.temFechamento()) {
            model.setIdFechamento(usuarioPdv.getFechamento().getId());
        } else {
            model.setIdFechamento(Long.MIN_VALUE);
        }
        return model.getFechamento();
    }

    private Map<String, FechamentoECFModel.FechamentoECF> getFechamentoNovo() {
        var usuarioPdv = pdvControl.getUsuario();
        Map<String, FechamentoECFModel.FechamentoECF> mapFechamentoECF = null;
        // The service is queried only when the user has a closing. Otherwise the map stays null
        // and the local fallback below runs.
        if (usuarioPdv.temFechamento()) {
            mapFechamentoECF = pdvControl.getClientFechamento().relatorio(
                    codigoFilial, codigoUsuario, agruparVendaCartaoBandeira, usuarioPdv.getFechamento().getId(), getTipoResumoItensFechamento());
        }
        // Sem retorno do serviço de fechamento: monta o relatório localmente e marca como offline
        if (mapFechamentoECF == null) {
            // Read later by coletar through setOffline, so the statement reports offline whenever
            // this fallback is taken.
            isOnline = false;
            // The local report period is set from today's date to today's date, filtered by the
            // current user code.
            var currentDate = DataHoraFactory.getData();
            model.setCodigoFilial(codigoFilial);
            model.setInicio(currentDate);
            model.setFim(currentDate);
            model.setCodUsuario(codigoUsuario);
            model.setTipoResumoItens(getTipoResumoItensFechamento());
            model.setAgrupaVendaCartaoNomeBandeira(agruparVendaCartaoBandeira);
            // The closing id is set only when the user has a closing. Otherwise the model is
            // queried without one by this method.
            if (usuarioPdv.temFechamento()) {
                model.setIdFechamento(usuarioPdv.getFechamento().getId());
            }
            mapFechamentoECF = model.getFechamento();
        }
        return mapFechamentoECF;
    }
}
