/*
 * Replaces the payment methods of a PDV sale that was already received, in a fixed order. First
 * the sale's financial events are reversed. Then the old payments are subtracted from the daily
 * totals and deleted, and the new payments are built and inserted. The new customer is written
 * only when one is given. Finally the operation is reloaded so its payments are added back to the
 * daily totals and its financial records are generated again. Every call goes through the one
 * Sessao held by the instance, and NFC-e sales also get a reconciliation record.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.VendaNfce;
import br.telnerio.commons.domain.pojo.VendaNfceDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.StatusEvento;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoFinanceiro;
import br.telnerio.commons.domain.regranegocio.EventoFinanceiroCommonRN;
import br.telnerio.commons.domain.regranegocio.fiscal.ConciliacaoFinanceiraRN;

import java.util.ArrayList;
import java.util.List;

import evdemex.processa.ProcessaFinanceiro;
import evdemex.servidor.DocumentoEletronicoDavPagamento;

import unnamed.XorStringDecoderB;

/**
 * Troca os meios de pagamento de uma venda do PDV já recebida na retaguarda: estorna o financeiro gerado pela venda
 * (quando nenhum título dela foi baixado), tira os pagamentos antigos dos totais do dia, grava os novos pagamentos
 * (um por documento financeiro informado, no meio de pagamento escolhido, mais a parte à vista) com o cliente informado e gera de novo o
 * financeiro da venda a partir deles.
 */
public class AlteraMeioPagamentoOperacao {

	/** Origem dos eventos e títulos financeiros gerados pelas operações do PDV. */
	private static final int ORIGEM_OPERACAO = 1;

	/**
	 * Session handed to every business rule, SQL update and financial processing call made during
	 * the change.
	 */
	private final Sessao sessao;

	public AlteraMeioPagamentoOperacao(Sessao sessao) {
		this.sessao = sessao;
	}

	/**
	 * Requires an operation with a non-null, non-zero id. A null entidade keeps the current
	 * customer, and a null documentos list is treated as empty. Throws
	 * UnicoMensagemUsuarioException when the id is missing or when a financial event cannot be
	 * reversed.
	 */
	public void alterar(Operacao operacao, VendaNfce vendaNfce, List<VendaNfceDocumentoFinanceiro> documentos, Entidade entidade) throws UnicoMensagemUsuarioException {
		if (operacao == null || Util.longNullOuZero(operacao.getId())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}

		// Runs before anything else so that a sale with a settled title aborts before its payments
		// or daily totals are modified.
		estornarFinanceiro(operacao);

		// retira dos totais do dia os pagamentos que serão trocados
		TotalDiarioMeiosPagamentoRN.getInstance().gravarTotalDiaMeiosPagamento(sessao, operacao, true);
		// Deletion comes after the subtraction above, so the totals are reduced while the old
		// payments still exist.
		for (Pagamento pagamento : PagamentoRN.getInstance().buscarListaPorOperacao(operacao.getId())) {
			PagamentoRN.getInstance().excluir(pagamento, sessao);
		}

		// Set on the in-memory operation before the new payments are built, because the payment
		// builder receives this operation.
		if (entidade != null) {
			operacao.setCliente(entidade.getCodigo());
		}

		// With no documents, no parcel payments are built.
		List<VendaNfceDocumentoFinanceiro> parcelas = documentos != null ? documentos : new ArrayList<>();
		new DocumentoEletronicoDavPagamento(sessao).addPagamentos(operacao, vendaNfce, parcelas);
		// os pagamentos já trazem a parte à vista (fora das parcelas)
		List<Pagamento> pagamentos = operacao.getPagamentos();

		// Each payment is linked to the operation and inserted. The generated id is written back,
		// so the list on the operation holds stored rows.
		for (Pagamento pagamento : pagamentos) {
			pagamento.setIdOperacao(operacao.getId());
			pagamento.setId(PagamentoRN.getInstance().incluir(pagamento, sessao));
		}
		if (entidade != null) {
			// só o cliente da venda muda: o restante da operação (XML, totais) fica como foi recebido
			Sql sql = new Sql(new UUpdate(OperacaoRN.getInstance().getTabela(), Operacao.class, operacao.getId(),
					new ColunaUPD(XorStringDecoderB.decode(""), entidade.getCodigo())));
			// The finally block closes the statement even when the update throws.
			try {
				sql.executaUpdate();
			} finally {
				sql.close();
			}
		}

		// Reloaded from the database so the totals and the financial processing see the stored
		// payments and customer. If nothing is found, the in-memory operation is used instead.
		Operacao completa = OperacaoRN.getInstance().buscarOperacaoCompletaPorId(operacao.getId());
		if (completa == null) {
			completa = operacao;
		}
		// Called with false here, the counterpart of the true call that removed the old payments.
		TotalDiarioMeiosPagamentoRN.getInstance().gravarTotalDiaMeiosPagamento(sessao, completa, false);
		new ProcessaFinanceiro(sessao, completa, null, TipoEventoFinanceiro.CADASTRO).processar();
		// a troca fica registrada na conciliação financeira da NFC-e, que a tela de conciliação envia à SEFAZ (o CF-e do SAT não tem)
		if (completa.isModeloNfce()) {
			// Uses the id of the operation received, which is the same id the reload used.
			ConciliacaoFinanceiraRN.getInstance().gravarAlteracaoMeioPagamentoPDV(sessao, operacao.getId());
		}
	}

	/** Estorna os eventos financeiros da venda; com algum título já baixado a troca não é feita. */
	private void estornarFinanceiro(Operacao operacao) throws UnicoMensagemUsuarioException {
		EventoFinanceiroCommonRN eventoRN = EventoFinanceiroCommonRN.getInstance();
		for (EventoFinanceiro evento : eventoRN.buscarListaEventos(operacao.getId(), ORIGEM_OPERACAO)) {
			if (evento == null || StatusEvento.ESTORNADO.getId().equals(evento.getStatus())) {
				continue;
			}
			if (!eventoRN.podeEstornarDocumento(evento, true, sessao)) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}
			eventoRN.estornaDocumentoNota(sessao, evento, true);
		}
	}
}
