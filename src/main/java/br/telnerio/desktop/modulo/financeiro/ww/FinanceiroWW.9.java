package br.telnerio.desktop.modulo.financeiro.ww;
import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.EventoFinanceiroDestino;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.FinanceiroLancamento;
import br.telnerio.commons.domain.pojo.ParametroCalculoEncargo;
import br.telnerio.commons.domain.pojo.enuns.EnumOrigemSms;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteLancamento;
import br.telnerio.commons.domain.pojo.financeiro.TipoCobranca;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.regranegocio.TipoDocumentoFinanceiroCommonRN;
import br.telnerio.commons.modulo.entidade.regranegocio.ContatoEntidadeRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteLancamentoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.DescontoDocumentoFinanceiroItemRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroDestinoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroLancamentoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoCobrancaRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoMenuItem;
import br.telnerio.desktop.modulo.c3po.sms.ww.FilaSMSUtil;
import br.telnerio.desktop.modulo.vendas.ww.JanelaRastreabilidade;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class FinanceiroWW extends JanelaTrabalharCom<FinanceiroDadoRN> {

    private TipoFinanceiro tipoFinanceiro;
    private Map<Long, ParametroCalculoEncargo> parametros;
    private Map<Long, ParametroCalculoEncargo> parametrosTiposDocumentos;
    private Map<Long, ParametroCalculoEncargo> parametrosEncargosPorContaCorrente;
    private UnicoButton btnEnviarSMS;

    private void reabrirCheque() throws UnicoMensagemUsuarioException {

        JPanel pnlFiltro = new JPanel(new GridLayout(3, 1));
        UnicoComboBox jcCobranca = new UnicoComboBox("");
        UnicoComboBox jcContaCorrente = new UnicoComboBox("");
        jcContaCorrente.setEnabled(false);

        pnlFiltro.add(new JLabel(XorStringDecoderA.decryptWithFixedKey("")));
        pnlFiltro.add(getDataReabertura());
        
        getDataReabertura().setValor(DataHoraFactory.getData());
        
        pnlFiltro.add(new JLabel(XorStringDecoderA.decryptWithFixedKey("")));
        pnlFiltro.add(jcCobranca);
        pnlFiltro.add(new JLabel(XorStringDecoderA.decryptWithFixedKey("")));
        pnlFiltro.add(jcContaCorrente);

        List<FinanceiroDado> lista = getListaDocumentosSelecionados(false, false);
        /*
         * Verificando se só um documento está marcado
         */
        if (lista.size() > 1) {

            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
            return;

        }

        if (lista.size() == 0) {

            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
            return;

        }

        for (FinanceiroDado financeiroDado : lista) {

            FinanceiroDado documento = financeiroDado;
            FinanceiroDado copiaDocumento = (FinanceiroDado) financeiroDado.clonar();

            if (!StatusDocumentoFinanceiro.QUITADO.getId().equals(documento.getStatus())
                    && !StatusDocumentoFinanceiro.BAIXADO.getId().equals(documento.getStatus())) {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""));
                return;

            }

            if (!(TipoAcaoFinanceiro.CHEQUE.equals(documento.getTipoDocumento().getAcao())
                    || TipoAcaoFinanceiro.CHEQUE_TERCEIRO.equals(documento.getTipoDocumento().getAcao()))) {

                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""));
                return;

            }

            List<TipoCobranca> cobrancas = TipoCobrancaRN.getInstance().buscarLista();

            for (TipoCobranca cobranca : cobrancas) {
                if (documento.getTipoDocumento().getId().equals(cobranca.getIdTipoDocumentoFinanceiro())) {
                    jcCobranca.addItem(cobranca);
                }

                if (cobranca.getId().equals(documento.getIdTipoCobranca())) {
                    jcCobranca.setSelectedItem(cobranca);
                }

            }

            List<FinanceiroLancamento> lancamentos = FinanceiroLancamentoRN.getInstance()
                    .buscarPorIdFinanceiro(documento.getId());
            Long idContaCorrente = null;
            LocalDateTime dataUltimoLancamento = null;
            FinanceiroLancamento lancamentoBaixa = null;
            if (!Util.listNullOrEmpty(lancamentos)) {

                // conta corrente do lancamento com a baixa mais recente
                for (FinanceiroLancamento lancamento : lancamentos) {

                    if (dataUltimoLancamento == null) {
                        dataUltimoLancamento = lancamento.getBaixa();
                        lancamentoBaixa = lancamento;
                    }

                    if (dataUltimoLancamento.compareTo(lancamento.getBaixa()) == -1) {
                        dataUltimoLancamento = lancamento.getBaixa();
                        lancamentoBaixa = lancamento;
                    }

                }

                if (lancamentoBaixa != null) {

                    List<EventoFinanceiroDestino> destinos = EventoFinanceiroDestinoRN.getInstance()
                            .buscarPorIdEventoFinanceiro(lancamentoBaixa.getEvento());
                    for (EventoFinanceiroDestino eventoFinanceiroDestino : destinos) {
                        ContaCorrenteLancamento contaLancamento = ContaCorrenteLancamentoRN
                                .getInstance().buscarPorId(eventoFinanceiroDestino.getIdContaCorrenteLancamento());

                        if (contaLancamento != null) {
                            idContaCorrente = contaLancamento.getIdcontacorrente();

                        }

                    }

                }

            }

            if (Util.longNullOuZero(idContaCorrente)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""));
            }

            ContaCorrente contaCorrente = ContaCorrenteRN.getInstance().buscarPorId(idContaCorrente);

            if (contaCorrente != null) {

                jcContaCorrente.addItem(contaCorrente);

            }

            int resultado = JOptionPane.showConfirmDialog(null, pnlFiltro,
                    XorStringDecoderA.decryptWithFixedKey(""), JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.PLAIN_MESSAGE);

            if (resultado == JOptionPane.OK_OPTION) {

                if (getDataReabertura().getLocalDate() == null) {

                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""));
                    return;
                }

                if (documento.getPagamento().compareTo(getDataReabertura().getLocalDate()) > 0) {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""));
                    return;
                }

                if (getDataReabertura().getLocalDate().compareTo(DataHoraFactory.getData()) == 1) {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""));
                    return;
                }

                TipoCobranca tipoCobranca = (TipoCobranca) jcCobranca.getSelectedItem();

                if (tipoCobranca == null) {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""));
                    return;
                }

                ConnectionSql.inicioTransacao();
                documento.setChequeDevolvido(true);
                FinanceiroDadoRN.getInstance().reabreCheque(Contexto.getInstance().getSessao(), documento,
                        tipoCobranca, contaCorrente, getDataReabertura().getLocalDate());

                String historico = new StringBuilder()
                        .append(XorStringDecoderA.decryptWithFixedKey("")).append(documento.getDocumento())
                        .append(XorStringDecoderA.decryptWithFixedKey(""))
                        .append(documento.getValor()).append(XorStringDecoderA.decryptWithFixedKey(""))
                        .toString();
                ContatoEntidadeRN.getInstance().gravaHistoricoEntidade(Contexto.getInstance().getSessao(),
                        documento.getIdEntidade(), historico);
                ConnectionSql.commit();
                atualizaTabela();

            }

        }

    }

    private UnicoMenuItem btnRastreabilidade;
    private UnicoMenuItem btnDesconto;

    private UnicoMenuItem getBtnDesconto() {
        if (btnDesconto == null) {
            btnDesconto = new UnicoMenuItem(XorStringDecoderA.decryptWithFixedKey(""));
            btnDesconto.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnDesconto.addActionListener(e -> {
                try {
                    desconto();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return btnDesconto;
    }

    private void desconto() throws UnicoMensagemUsuarioException {
        List<Long> idDocumentos = new ArrayList<>();
        List<LinkedHashMap> linhasMarcadas = getTablePanel().getLinhasMarcadas();

        if (linhasMarcadas.isEmpty()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
        }

        for (LinkedHashMap mapDados : linhasMarcadas) {
            Long idFinanceirodado = (Long) mapDados.get("");
            FinanceiroDado dados = FinanceiroDadoRN.getInstance().buscarPorId(idFinanceirodado);
            if (dados != null) {
                if (!dados.getStatus().equals(StatusDocumentoFinanceiro.ABERTO.getId())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""));
                }
                idDocumentos.add(idFinanceirodado);
            }
        }
        DescontoDocumentoFinanceiroTransacao.gerarDocumentoDesconto(
                DescontoDocumentoFinanceiroItemRN.getInstance().getItensDesconto(idDocumentos, DataHoraFactory.getData(), false));
    }

    private List<Long> getListIdEntidade() {
        List<Long> idsEntidade = new ArrayList<>();
        for (Iterator iterator = getTablePanel().getLinhasMarcadas().iterator(); iterator.hasNext(); idsEntidade.add((Long) ((LinkedHashMap) iterator.next()).get(XorStringDecoderA.decryptWithFixedKey(""))));
        return idsEntidade;
    }

    private UnicoButton getBtnEnviarSMS() {
        if (btnEnviarSMS == null) {
            btnEnviarSMS = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.SMS);
            btnEnviarSMS.setText(XorStringDecoderA.decryptWithFixedKey(""));
            btnEnviarSMS.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnEnviarSMS.addActionListener(e -> {
                FilaSMSUtil.enfileirarParaEntidades(getListIdEntidade(), EnumOrigemSms.FINANCEIRO);
            });
        }
        return btnEnviarSMS;
    }

    @Override
    protected boolean podeAlterar() throws UnicoMensagemUsuarioException {
        boolean result = super.podeAlterar();
        if (this.isLinhaSelecionada()) {
            Long idFinanceiro = getValorFromLinhaSelecionadaLong("");
            if (!Util.longNullOuZero(idFinanceiro)) {
                result = !DescontoDocumentoFinanceiroItemRN.getInstance().isDocumentoExisteEmDescontoNaoEfetivado(null, idFinanceiro, false);
                if (!result) {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                }
            }
        }

        return result;
    }

    private UnicoMenuItem getBtnRastreabilidade() {
        if (btnRastreabilidade == null) {

            btnRastreabilidade = new UnicoMenuItem(XorStringDecoderA.decryptWithFixedKey(""));
            btnRastreabilidade.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnRastreabilidade.setToolTipText(XorStringDecoderA.decryptWithFixedKey(""));
            btnRastreabilidade.addActionListener(new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent evento) {
                    if (isLinhaSelecionada()) {
                        JanelaRastreabilidade janRastreabilidade = new JanelaRastreabilidade(FinanceiroDadoRN.getInstance()
                                .buscarListaRastreabilidade(getValorFromLinhaSelecionadaLong("")), true);
                        janRastreabilidade.setVisible(true);

                    }

                }
            });

        }
        return btnRastreabilidade;
    }

    private boolean isFiltrarContasDataAtual(boolean flag) {

        return flag ? (tipoFinanceiro.equals(TipoFinanceiro.PAGAR)
                && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 279)
                || tipoFinanceiro.equals(TipoFinanceiro.RECEBER)
                && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 591)) :
                (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 279)
                        || PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 591));

    }

    private boolean isFiltrarContasPorFilialCorrente() {

        return (tipoFinanceiro.equals(TipoFinanceiro.PAGAR)
                && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 932)
                || tipoFinanceiro.equals(TipoFinanceiro.RECEBER)
                && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 933));

    }

    public Map<Long, ParametroCalculoEncargo> getParametros() {

        if (parametros == null) {
            parametros = FinanceiroDadoRN.getInstance().getParametrosCalculoEncargo();
        }

        return parametros;

    }

    public Map<Long, ParametroCalculoEncargo> getParametrosEncargosPorContaCorrente() {

        if (parametrosEncargosPorContaCorrente == null) {
            parametrosEncargosPorContaCorrente = ContaCorrenteRN.getInstance()
                    .getParametrosCalculoEncargoPorContaCorrente();
        }
        return parametrosEncargosPorContaCorrente;

    }

    public Map<Long, ParametroCalculoEncargo> getParametrosTiposDocumentos() {

        if (parametrosTiposDocumentos == null) {
            parametrosTiposDocumentos = TipoDocumentoFinanceiroCommonRN.getInstance()
                    .getParametrosCalculoEncargoPorTipoDocumento();
        }

        return parametrosTiposDocumentos;

    }

    private void limparParametrosCalculoEncargos() {
        this.parametros = null;
        this.parametrosTiposDocumentos = null;
        this.parametrosEncargosPorContaCorrente = null;
    }

    public void filtrarPorOrigem(Long id, int origem) {
        getTablePanel().getGridControler().limparCondicoes();
        getTablePanel().getGridControler()
                .addCondicao(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, id));
        getTablePanel().getGridControler()
                .addCondicao(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, origem));

        this.atualizaTabela();
    }
}
