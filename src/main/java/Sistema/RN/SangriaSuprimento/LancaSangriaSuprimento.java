/*
 * Base for cash movements: withdrawal, supply, shortage and surplus. Each subclass fixes the
 * operation type, and callers set reason, history, document, supervisor release and closing data
 * through setters before calling lancar. lancar builds an operation with a single payment detail,
 * prints the receipt when enabled, subtotals, persists it, and reports withdrawals and supplies to
 * monitoring. Printing and subtotalling both read the payment detail at index 0, so novaOperacao
 * must run first. Instances keep setter state until lancar and act through the shared PdvControl.
 */
package Sistema.RN.SangriaSuprimento;

import Sistema.Control.GravaSupervisorControlePdv;
import Sistema.Control.PdvControl;
import Sistema.Model.DetalhePagamento;
import Sistema.Model.FinalizadorPdv;
import Sistema.Model.UsuarioPdv;
import Sistema.RN.ComprovanteRpsFactory;
import Sistema.RN.ConsultaOptinDotz;
import Sistema.RN.InicioOperacao;
import Sistema.RN.Operacao.GravarOperacao;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Operacao.ProcessamentoOperacao;
import Sistema.RN.Operacao.SubtotalizarOperacao;
import Sistema.RN.SaldoDia;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.pafecf.MotivoSangriaSuprimento;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public abstract class LancaSangriaSuprimento {
    /**
     * Fetched once per instance when it is constructed.
     */
    protected final PdvControl pc = PdvControl.getPdvControl();
    private final TipoOperacao tipoOperacao;
    private TipoLiberacaoSupervisorPdv tipoLiberacao;
    private MotivoSangriaSuprimento motivo;
    private String historico;
    private String documento;
    private boolean fechamento;
    private BigDecimal valorSobra;
    private boolean sobraGeraSaida;
    private Long idSobraFalta;
    /**
     * Starts as true; turning it off skips the receipt, the drawer and the copy.
     */
    private boolean imprimirComprovante;

    protected LancaSangriaSuprimento(TipoOperacao tipoOperacao) {
        this.tipoOperacao = tipoOperacao;
        imprimirComprovante = true;
    }

    public Long lancar(final BigDecimal valor, final FinalizadorPdv finalizador)
            throws UnicoMensagemUsuarioException {
        // Read before the operation is recorded, so the supply's no-balance flag reflects the
        // balance prior to this supply.
        final BigDecimal valorSaldo = new SaldoDia().getValor();
        final OperacaoContexto contexto = novaOperacao(valor, finalizador);
        if (imprimirComprovante) {
            imprimirComprovante(contexto);
        }
        subtotalizar(contexto);
        gravarOperacao(contexto);
        // Only withdrawal and supply are reported; shortage and surplus operations are not.
        if (tipoOperacao == TipoOperacao.SANGRIA) {
            pc.getMonitoramento().sangria(finalizador, valor, fechamento);
        } else if (tipoOperacao == TipoOperacao.SUPRIMENTO) {
            boolean semValor = valorSaldo.compareTo(BigDecimal.ZERO) <= 0;
            pc.getMonitoramento().suprimento(finalizador, valor, semValor);
        }
        return contexto.getOperacao().getId();
    }

    protected OperacaoContexto novaOperacao(final BigDecimal valor,
            final FinalizadorPdv finalizador) {
        final Pagamento pagamento = new Pagamento();
        pagamento.setDataVencimento(DataHoraFactory.getData());
        pagamento.setValorTotal(valor);
        final DetalhePagamento detalhe = new DetalhePagamento();
        detalhe.setPagamento(pagamento);
        detalhe.setFinalizador(finalizador);
        final OperacaoContexto contexto = new InicioOperacao().iniciaNovaOperacao(tipoOperacao);
        final Operacao operacao = contexto.getOperacao();
        // A missing reason is stored as code 0.
        operacao.setMotivo(motivo == null ? Integer.valueOf(0) : motivo.getCodigo());
        operacao.setDocumento(documento);
        operacao.setFechamentoCaixa(fechamento);
        // The surplus fields are set only by the closing flow; other callers leave them null or
        // false.
        operacao.setSobraCaixa(valorSobra);
        operacao.setSobraGeraSaida(sobraGeraSaida);
        operacao.setIdSobraFalta(idSobraFalta);
        contexto.getDetalhePagamentos().add(detalhe);
        new InicioOperacao().marcaInicioOperacao();
        return contexto;
    }

    /**
     * Opens the drawer before printing. If the printer fails, it reports a fatal error and stops,
     * so the document is not registered and no copy is printed.
     */
    protected void imprimirComprovante(OperacaoContexto contexto) throws UnicoMensagemUsuarioException {
        pc.getImpressoraFiscal().abreGaveta();
        final DetalhePagamento pagamento = contexto.getDetalhePagamentos().get(0);
        // Without a reason, an empty description is printed.
        String motivo01 = "";
        if (motivo != null) {
            motivo01 = motivo.getDescricao();
        }
        final String tipo = tipoOperacao.getDescricao().toUpperCase();
        if (!pc.getImpressoraFiscal().imprimeSangriaSuprimento(tipo, isSangria(), historico, motivo01, pagamento)) {
            pc.erroFatal(ComprovanteRpsFactory.decodeXorString(""), "");
            return;
        }
        pc.getImpressoraFiscalUtil().registraDocumentoEmitidoEcf(0);
        pc.getImpressoraFiscalUtil().atualizaDataMovimentoOperacaoSql();
        imprimirCopia(contexto, pagamento);
    }

    private void imprimirCopia(OperacaoContexto contexto, DetalhePagamento pagamento) {
        // Read with a default of 0; a zero value means no copy is printed.
        final Integer valor = pc.getConfiguracao().getInt(ConsultaOptinDotz.decodeString(""), 0);
        if (valor == 0) {
            return;
        }
        final LocalDateTime horaInicial = contexto.getOperacao().getHoraInicial();
        final UsuarioPdv usuario = pc.getUsuario();
        pc.getImpressoraFiscalUtil().imprimirCopiaSangriaSuprimento(isSangria(), pagamento.getValorLancado(), horaInicial, usuario);
    }

    /**
     * Sends the payment's launched value and the history to the shared subtotal instance, then
     * adds the payment itself.
     */
    protected void subtotalizar(final OperacaoContexto contexto) {
        final DetalhePagamento pagamento = contexto.getDetalhePagamentos().get(0);
        SubtotalizarOperacao.getInstance().subtotaliza(pagamento.getValorLancado(), historico);
        SubtotalizarOperacao.getInstance().adicionaPagamento(pagamento);
    }

    protected void gravarOperacao(final OperacaoContexto contexto) throws UnicoMensagemUsuarioException {
        new GravarOperacao().gravar();
        // The supervisor release is recorded only when a supervisor is present and a release type
        // was set.
        if (pc.getSupervisor() != null && tipoLiberacao != null) {
            GravaSupervisorControlePdv.gravar(pc.getSupervisor(), contexto.getOperacao().getId(), null, tipoLiberacao);
        }
        // NFC-e or SAT terminals finish it as a non-fiscal electronic document; others replicate
        // or process the operation.
        if (pc.isNfceOuSat()) {
            pc.getDocumentoEletronicoUtil().finalizarOperacaoNaoFiscal(contexto.getOperacao());
        } else {
            new ProcessamentoOperacao().replicaOuProcessaOperacao(contexto.getOperacao(), null);
        }
    }

    public MotivoSangriaSuprimento getMotivo() {
        return motivo;
    }

    public void setMotivo(final MotivoSangriaSuprimento motivo) {
        this.motivo = motivo;
    }

    public void setHistorico(final String historico) {
        this.historico = historico;
    }

    public void setDocumento(final String documento) {
        this.documento = documento;
    }

    public void setTipoLiberacao(final TipoLiberacaoSupervisorPdv tipoLiberacao) {
        this.tipoLiberacao = tipoLiberacao;
    }

    public void setFechamento(final boolean fechamento) {
        this.fechamento = fechamento;
    }

    public void setImprimirComprovante(final boolean imprimirComprovante) {
        this.imprimirComprovante = imprimirComprovante;
    }

    public void setValorSobra(final BigDecimal valorSobra) {
        this.valorSobra = valorSobra;
    }

    public void setSobraGeraSaida(final boolean sobraGeraSaida) {
        this.sobraGeraSaida = sobraGeraSaida;
    }

    public void setIdSobraFalta(final Long idSobraFalta) {
        this.idSobraFalta = idSobraFalta;
    }

    /**
     * Shortage prints as a withdrawal; surplus and supply do not.
     */
    protected boolean isSangria() {
        return tipoOperacao == TipoOperacao.SANGRIA || tipoOperacao == TipoOperacao.FALTA_CAIXA;
    }

    // Decodes a string by XOR-ing its characters from the end with two alternating keys.
    public static String decodeText(String str) {
        int s0 = (2 ^ 5) << 4;
        int len = str.length();
        char[] buf = new char[len];
        int s1 = (2 ^ 5) << 4 ^ 5;
        int i;
        int next = i = len - 1;
        int s2 = (2 ^ 5) << 4 ^ 3;
        // Walks backwards from the last character: the last, third-last and so on use s2, the ones
        // just before them use s1. An odd length ends via the break after index 0; an empty string
        // skips the loop and returns empty.
        for (; next >= 0; next = i) {
            int pos = i;
            char c = str.charAt(pos);
            i--;
            buf[pos] = (char) (c ^ s2);
            if (i < 0) {
                break;
            }
            int pos2 = i;
            i--;
            buf[pos2] = (char) (str.charAt(pos2) ^ s1);
        }
        return new String(buf);
    }

    /**
     * Returns its argument unchanged.
     */
    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    /**
     * Returns its argument unchanged.
     */
    public static String obterTextoSangria(String s) {
        return s;
    }
}
