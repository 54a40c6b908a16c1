/*
 * Recomputes the taxes of stored NFC-e sale operations for the session's branch within a chosen
 * date period, from a dialog with one period field. Confirming the dialog starts a SwingWorker
 * that first records a system event, then queries the matching operations and handles each one in
 * its own transaction. For each operation, every eligible item gets fresh tax rates from the
 * product's current taxation and is recalculated and saved. The ICMS totals of the operation are
 * then rebuilt from those items and saved. Progress text goes to a shared progress window, and
 * done() reports the result or the error.
 */
package br.telnerio.desktop.modulo.pdv.patches;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.EventoSistema;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.CategoriaEventoSistema;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.modulo.cadastros.regranegocio.EventoSistemaRN;
import br.telnerio.commons.modulo.ferramentas.centralpendencias.enums.TipoEventoSistema;
import br.telnerio.commons.modulo.pdv.regranegocio.CalculoImpostoOperacao;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import evdemex.helper.TributacaoHelper;
import evdemex.pojo.Tributacao;

import unnamed.Textos;

/**
* Recalcula os impostos dos itens e os totais das operações de NFC-e da filial no período informado.
*/
@SuppressWarnings("serial")
public class RecalculaImpostoOperacao extends UnicoDialog {

    /**
     * Session, calculator, taxation helper, progress window and product cache belong to the
     * dialog, so the worker reaches them through the outer instance and shares them across all
     * operations.
     */
    private final Sessao sessao = Contexto.getInstance().getSessao();
    private final CalculoImpostoOperacao calc = new CalculoImpostoOperacao(sessao);
    private final TributacaoHelper tribHelper = new TributacaoHelper();
    private final JanelaProgresso progresso = new JanelaProgresso(true);
    /**
     * Product cache keyed by product code. Because it lives on the dialog, products loaded in one
     * run are reused if the dialog runs again.
     */
    private final Map<String, Produto> mapProduto = new HashMap<>();
    private UnicoPeriodoComponente txtPeriodo;

    public RecalculaImpostoOperacao() {
	// The dialog shows itself as soon as it is built, so creating an instance is enough to open
	// it.
	super(Textos.texto(""));
	this.setVisible(true);
    }

    @Override
    protected JPanel criarContentPanel() {
	final UnicoFormPanel panel = new UnicoFormPanel();

	final UnicoForm form = new UnicoForm("");
	form.addFormComponente(Textos.texto(""), Textos.texto(""),
		this.getTxtPeriodo(), 20, 0, false, false);

	panel.add(Textos.texto(""), form, true);

	return panel;
    }

    /**
     * Creates the period field lazily, defaulting to the first through the last day of the current
     * month. Both the form and the worker read the chosen dates through this getter.
     */
    public UnicoPeriodoComponente getTxtPeriodo() {
	if (this.txtPeriodo == null) {
	    this.txtPeriodo = new UnicoPeriodoComponente();
	    this.txtPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
	    this.txtPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
	}

	return this.txtPeriodo;
    }

    @Override
    protected void acaoOk() {

	// Nothing runs unless the user answers OK to the confirmation.
	if (MensagemSistema.showMensagemPerguntaYESNO(Textos.texto(""),
		Textos.texto(""), 1) == JOptionPane.OK_OPTION) {
	    this.progresso.setTitle(Textos.texto(""));
	    // The worker starts before the progress window is shown, and done() always hides it in its
	    // finally block.
	    final TarefaSwingWorker sw = new TarefaSwingWorker();
	    sw.execute();

	    this.progresso.setVisible(true);
	}
    }

    private class TarefaSwingWorker extends SwingWorker<Void, String> {

	@Override
	protected Void doInBackground() throws UnicoMensagemUsuarioException {

	    this.incluirEventoSistema();
	    this.calcularImposto();

	    return null;
	}

	@Override
	protected void done() {
	    try {
		this.get();
		MensagemSistema.showMensagemInformacao(Textos.texto(""),
			Textos.texto(""));
	    } catch (InterruptedException | ExecutionException e) {
		ConnectionSql.rollback();
		if (e.getCause() instanceof UnicoMensagemUsuarioException) {
		    UnicoTratamentoExcecao.tratarErro((UnicoMensagemUsuarioException) e.getCause());
		} else {
		    throw new UnicoException(Textos.texto(""), e);
		}
	    } finally {
		RecalculaImpostoOperacao.this.progresso.setVisible(false);
	    }
	}

	@Override
	protected void process(List<String> linhas) {
	    RecalculaImpostoOperacao.this.progresso.atualizaLabelAcao(linhas.get(0));
	}

	/**
	 * Records who started the recalculation, for which period text and which branch. It runs
	 * before any operation is touched, outside the per-operation transactions.
	 */
	private void incluirEventoSistema() throws UnicoMensagemUsuarioException {
	    final String descricao = String.join("",
		    Textos.texto(""),
		    RecalculaImpostoOperacao.this.getTxtPeriodo().getText(),
		    Textos.texto(""),
		    RecalculaImpostoOperacao.this.sessao.getCodigoFilial());

	    final EventoSistema evento = new EventoSistema();
	    evento.setAvisar(false);
	    evento.setDescricao(descricao);
	    evento.setCategoria(CategoriaEventoSistema.RECALCULO_IMPOSTO_OPERACAO);
	    evento.setTipoEvento(TipoEventoSistema.EVENTO);
	    evento.setIdUsuario(RecalculaImpostoOperacao.this.sessao.getIdUsuario());
	    evento.setMillis(System.currentTimeMillis());
	    EventoSistemaRN.getInstance().incluir(evento, RecalculaImpostoOperacao.this.sessao);
	}

	/**
	 * Each operation id from the query is recalculated between its own begin and commit, so a
	 * failure midway leaves earlier operations saved.
	 */
	private void calcularImposto() throws UnicoMensagemUsuarioException {
	    Sql sql = new Sql(this.getSelect());

	    sql.executaQuery();
	    while (sql.next()) {
		ConnectionSql.inicioTransacao();
		this.calcularOperacao(sql.getLong(""));
		ConnectionSql.commit();
	    }
	    sql.close();
	}

	/**
	 * Totals start at zero and add only the items that are recalculated here. For example, with
	 * one cancelled item, one kit parent and one product item with ICMS base 100 and ICMS 18, the
	 * operation ends with base 100 and ICMS 18.
	 */
	private void calcularOperacao(final Long idOperacao) throws UnicoMensagemUsuarioException {
	    BigDecimal baseIcms = BigDecimal.ZERO;
	    BigDecimal valorIcms = BigDecimal.ZERO;
	    BigDecimal baseIcmsMono = BigDecimal.ZERO;
	    BigDecimal valorIcmsMono = BigDecimal.ZERO;

	    final Operacao operacao = OperacaoRN.getInstance().buscarPorId(idOperacao);
	    // Publishes the operation's date, NFC-e series and number as progress text before its
	    // items are processed.
	    publish(String.join(Textos.texto(""),
		    Util.formataDataHora(operacao.getData(), ""),
		    Textos.texto(""),
		    operacao.getSerieNfce(),
		    Textos.texto(""),
		    operacao.getNumeroNfce()));

	    final List<Item> itens = ItemRN.getInstance().buscarListaPorIdOperacao(idOperacao, true);
	    for (final Item item : itens) {
		if (item.isCancelado()) {
		    continue;
		}

		// itens kit pai não são recalculados
		if (item.getTipoKit() == TipoKit.KIT_PAI.getId().intValue()) {
		    continue;
		}

		// If the item's product cannot be found, calcularItem returns without changing the item.
		// Its stored values are still added to the totals below.
		this.calcularItem(item);

		baseIcms = baseIcms.add(item.getBaseIcmsEfetivo());
		valorIcms = valorIcms.add(item.getValorIcmsEfetivo());
		baseIcmsMono = baseIcmsMono.add(item.getBaseIcmsMonoRetAnterior());
		valorIcmsMono = valorIcmsMono.add(item.getValorIcmsMonoRetAnterior());
	    }
	    operacao.setBaseIcmsEfetivo(baseIcms);
	    operacao.setValorIcmsEfetivo(valorIcms);
	    operacao.setTotalQtdIcmsMonoRetAnterior(baseIcmsMono);
	    operacao.setTotalIcmsMonoRetAnterior(valorIcmsMono);

	    // IBS, CBS and IS totals are gathered by the operation itself from the full item list,
	    // which still includes the skipped items.
	    operacao.accumulateAllIbsCbsIs(itens);

	    OperacaoRN.getInstance().alterar(operacao, RecalculaImpostoOperacao.this.sessao);
	}

	/**
	 * Overwrites the item's tax fields with the product's current taxation for this branch and the
	 * NFC-e model. The calculator then derives the item's tax values, and the item is saved.
	 */
	private void calcularItem(final Item itemNota) throws UnicoMensagemUsuarioException {
	    final Produto produto = this.getProduto(itemNota.getProduto(), RecalculaImpostoOperacao.this.mapProduto);
	    if (produto == null) {
		return;
	    }

	    final Tributacao tributacao = RecalculaImpostoOperacao.this.tribHelper.getTributacao(RecalculaImpostoOperacao.this.sessao.getFilial(), produto,
		    ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA, "");

	    // Product-type items receive the ICMS fields and a product partial-totalizer code. All
	    // other types are treated as services and receive only the ISS rate and a service
	    // totalizer code.
	    if (itemNota.getTipo() == TipoRegistroProduto.PRODUTO) {
		itemNota.setTributacao(tributacao.getTributacaoIcms());
		itemNota.setCstIcms(tributacao.getCst());
		itemNota.setCstSNIcms(tributacao.getCstSN());
		itemNota.setAliquotaIcmsEfetivo(tributacao.getAliquotaEfetiva());
		itemNota.setPercentualRedBaseIcmsEfetivo(tributacao.getPercentualReducaoEfetivo());
		itemNota.setAliquotaIcmsDesonerado(tributacao.getAliquotaDesonerada());
		itemNota.setMotivoDesoneracaoIcms(tributacao.getMotivoDesoneracao());
		itemNota.setPercentualIcms(tributacao.getAliquota());
		itemNota.setAliquotaReducaoIcmsNfceSat(tributacao.getPercentualReducao());
		itemNota.setAliquotaFcpInterno(tributacao.getAliquotaFcp());
		itemNota.setAliquotaIcmsMonoRetAnterior(tributacao.getAliquotaIcmsMonoRetAnterior());
		itemNota.setCodigoTotalizadorParcial(TributacaoHelper.getCodigoTotalizadorParcialProduto(tributacao));
		itemNota.setAliquotaIcmsPresumido(tributacao.getAliquotaIcmsPresumido());
	    } else {
		itemNota.setPercentualIss(tributacao.getAliquota());
		itemNota.setCodigoTotalizadorParcial(TributacaoHelper.getCodigoTotalizadorParcialServico(tributacao));
	    }

	    // PIS/COFINS settings come straight from the product record, whatever the item type.
	    itemNota.setCstPisCofins(produto.getCstPis());
	    itemNota.setPercentualPis(produto.getAliquotaPis());
	    itemNota.setPercentualCofins(produto.getAliquotaCofins());
	    itemNota.setPercentualReducaoPisCofins(produto.getPercRedBasePisCofinsSaida());

	    RecalculaImpostoOperacao.this.calc.calcular(itemNota);
	    ItemRN.getInstance().alterar(itemNota, RecalculaImpostoOperacao.this.sessao);
	}

	/**
	 * Uses containsKey instead of a null check, so a code whose lookup returned null is cached as
	 * null and is not looked up again.
	 */
	private Produto getProduto(final String codigo, final Map<String, Produto> mapProduto) {
	    if (mapProduto.containsKey(codigo)) {
		return mapProduto.get(codigo);
	    }

	    final Produto produto = ProdutoRN.getInstance().buscarPorCodigo(codigo);
	    mapProduto.put(codigo, produto);

	    return produto;
	}

	/**
	 * Builds the query for the operations to recalculate. It limits results to the session's
	 * branch, to sale or loyalty-card redemption operations, to a column equal to 0, to authorized
	 * or contingency statuses, and to the NFC-e model.
	 */
	private USelect getSelect() {
	    final LocalDate dataInicial = RecalculaImpostoOperacao.this.getTxtPeriodo().getDataInicial();
	    final LocalDate dataFinal = RecalculaImpostoOperacao.this.getTxtPeriodo().getDataFinal();

	    final USelect select = new USelect(Textos.texto(""));
	    select.add(new ColunaSQL(""));
	    select.add(new Referencia(Textos.texto("")));
	    select.add(new Referencia(Textos.texto("")));
	    select.add(new Referencia(Textos.texto("")));
	    select.add(new Referencia(Textos.texto("")));
	    select.add(new Referencia(Textos.texto("")));
	    select.add(new Referencia(Textos.texto("")));
	    select.add(new Referencia(Textos.texto("")));
	    select.add(new Referencia(Textos.texto("")));

	    select.add(new Condicao(Textos.texto(""), Operador.IGUAL, RecalculaImpostoOperacao.this.sessao.getCodigoFilial()));
	    select.add(new Condicao(Textos.texto(""), Operador.CONTIDO_EM,
		    TipoOperacao.VENDA.getId(), TipoOperacao.RESGATE_CARTAO_FIDELIDADE.getId()));
	    select.add(new Condicao(Textos.texto(""), Operador.IGUAL, 0));
	    select.add(new Condicao(Textos.texto(""), Operador.CONTIDO_EM,
		    StatusNfce.AUTORIZADA.getId(),
		    StatusNfce.EMITIDA_EM_CONTIGENCIA.getId(),
		    StatusNfce.CONTIGENCIA_REJEITADA.getId()));
	    select.add(new Condicao(Textos.texto(""), Operador.IGUAL,
		    ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId()));

	    // Each date bound is applied only when it is set. A missing bound leaves that side of the
	    // period open.
	    if (dataInicial != null) {
		select.add(new Condicao(Textos.texto(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
	    }

	    if (dataFinal != null) {
		select.add(new Condicao(Textos.texto(""), Operador.MENOR_IGUAL_QUE, dataFinal));
	    }

	    // Three sort columns fix the order in which operations are processed and reported.
	    select.add(new Ordem(Textos.texto("")));
	    select.add(new Ordem(Textos.texto("")));
	    select.add(new Ordem(Textos.texto("")));

	    return select;
	}
    }
}
